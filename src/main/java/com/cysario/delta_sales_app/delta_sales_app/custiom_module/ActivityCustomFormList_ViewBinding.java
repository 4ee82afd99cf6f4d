/*
 * Binds four views of ActivityCustomFormList by id: the search box, the swipe-refresh layout, the
 * recycler view and the add button. They are found under the decor view or a supplied root. Each
 * lookup fails with an error naming the field if its view is absent or of another type, so the
 * layout must hold all four. unbind clears the same four fields and the target.
 */
package com.cysario.delta_sales_app.delta_sales_app.custiom_module;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ActivityCustomFormList_ViewBinding implements Unbinder {
  private ActivityCustomFormList target;

  public ActivityCustomFormList_ViewBinding(ActivityCustomFormList target) {
    // Searching the decor view means the content layout must already be set on the window, or none
    // of the four ids is found.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityCustomFormList_ViewBinding(ActivityCustomFormList target, View source) {
    this.target = target;

    target.searchViewCustomModuleForm = Utils.findRequiredViewAsType(source, R.id.searchViewCustomModuleForm, "field 'searchViewCustomModuleForm'", SearchView.class);
    target.srlCustomModulesForm = Utils.findRequiredViewAsType(source, R.id.srlCustomModulesForm, "field 'srlCustomModulesForm'", SwipeRefreshLayout.class);
    target.rvCustomModuleFormData = Utils.findRequiredViewAsType(source, R.id.rvCustomModuleFormData, "field 'rvCustomModuleFormData'", RecyclerView.class);
    target.fabAddNew = Utils.findRequiredViewAsType(source, R.id.fabAddNew, "field 'fabAddNew'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    ActivityCustomFormList target = this.target;
    // Nulling target before the fields makes any repeat call fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchViewCustomModuleForm = null;
    target.srlCustomModulesForm = null;
    target.rvCustomModuleFormData = null;
    target.fabAddNew = null;
  }
}
