/*
 * Binds the search view, swipe-refresh layout and recycler view that ActivityCustomModule marks
 * with @BindView. ButterKnife.bind in that activity runs after setContentView, so these lookups
 * find the inflated views. unbind sets all three fields and the target to null.
 */
package com.cysario.delta_sales_app.delta_sales_app.custiom_module;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class ActivityCustomModule_ViewBinding implements Unbinder {
  private ActivityCustomModule target;

  public ActivityCustomModule_ViewBinding(ActivityCustomModule target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityCustomModule_ViewBinding(ActivityCustomModule target, View source) {
    this.target = target;

    // If any of these ids is missing from activity_custom_module, or its view has another type,
    // binding throws with the quoted field name.
    target.searchViewCustomModule = Utils.findRequiredViewAsType(source, R.id.searchViewCustomModule, "field 'searchViewCustomModule'", SearchView.class);
    target.srlCustomModules = Utils.findRequiredViewAsType(source, R.id.srlCustomModules, "field 'srlCustomModules'", SwipeRefreshLayout.class);
    target.rvCustomModules = Utils.findRequiredViewAsType(source, R.id.rvCustomModules, "field 'rvCustomModules'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ActivityCustomModule target = this.target;
    // Clearing target first means a repeat unbind throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchViewCustomModule = null;
    target.srlCustomModules = null;
    target.rvCustomModules = null;
  }
}
