/*
 * Connects the leave-list screen's swipe-refresh container and three RecyclerViews to fields of an
 * ActivityLeaveList, looking each up by id. unbind sets them back to null. The binding can be
 * unbound only once, and each lookup throws if its view is missing.
 */
package com.cysario.delta_sales_app.delta_sales_app.leaves;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class ActivityLeaveList_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private ActivityLeaveList target;

  public ActivityLeaveList_ViewBinding(ActivityLeaveList target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityLeaveList_ViewBinding(ActivityLeaveList target, View source) {
    this.target = target;

    // Each required lookup fails with an error naming the field if the layout lacks the id or
    // holds a different view type.
    target.srlLeave = Utils.findRequiredViewAsType(source, R.id.srlLeave, "field 'srlLeave'", SwipeRefreshLayout.class);
    target.rvLeave = Utils.findRequiredViewAsType(source, R.id.rvLeave, "field 'rvLeave'", RecyclerView.class);
    target.rvLeave1 = Utils.findRequiredViewAsType(source, R.id.rvLeave1, "field 'rvLeave1'", RecyclerView.class);
    target.rvLeave2 = Utils.findRequiredViewAsType(source, R.id.rvLeave2, "field 'rvLeave2'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ActivityLeaveList target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlLeave = null;
    target.rvLeave = null;
    target.rvLeave1 = null;
    target.rvLeave2 = null;
  }
}
