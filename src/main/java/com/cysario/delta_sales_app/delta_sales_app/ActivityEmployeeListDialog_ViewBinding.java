/*
 * Binds the SearchView field of ActivityEmployeeListDialog by ID and nulls it on unbind. The other
 * views of that activity are looked up by the activity itself.
 */
package com.cysario.delta_sales_app.delta_sales_app;

import android.view.View;

import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class ActivityEmployeeListDialog_ViewBinding implements Unbinder {
  private ActivityEmployeeListDialog target;

  public ActivityEmployeeListDialog_ViewBinding(ActivityEmployeeListDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityEmployeeListDialog_ViewBinding(ActivityEmployeeListDialog target, View source) {
    this.target = target;

    // Fails at bind time if R.id.searchView is missing or is not an androidx SearchView.
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
  }

  @Override
  public void unbind() {
    ActivityEmployeeListDialog target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
  }
}
