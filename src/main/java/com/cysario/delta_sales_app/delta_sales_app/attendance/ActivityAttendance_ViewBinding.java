/*
 * Binds three views of ActivityAttendance by id (the attendance list, its swipe-refresh container
 * and the empty-state text) with Butterknife's required-view lookup, and clears them again on
 * unbind.
 */
package com.cysario.delta_sales_app.delta_sales_app.attendance;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class ActivityAttendance_ViewBinding implements Unbinder {
  private ActivityAttendance target;

  public ActivityAttendance_ViewBinding(ActivityAttendance target) {
    // With no view given, lookups run against the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityAttendance_ViewBinding(ActivityAttendance target, View source) {
    this.target = target;

    target.rvAttendance = Utils.findRequiredViewAsType(source, R.id.rvAttendance, "field 'rvAttendance'", RecyclerView.class);
    target.srlAttendance = Utils.findRequiredViewAsType(source, R.id.srlAttendance, "field 'srlAttendance'", SwipeRefreshLayout.class);
    target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.tvEmptyView, "field 'tvEmptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityAttendance target = this.target;
    // unbind works once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAttendance = null;
    target.srlAttendance = null;
    target.tvEmptyView = null;
  }
}
