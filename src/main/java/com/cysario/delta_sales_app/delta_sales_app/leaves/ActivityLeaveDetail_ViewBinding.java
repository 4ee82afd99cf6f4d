/*
 * Connects the leave-detail screen's nine text views and three floating action buttons to fields
 * of an ActivityLeaveDetail, looking each one up by id under a root view with ButterKnife's Utils.
 * unbind nulls those same fields again. The one-argument constructor searches the activity's
 * window decor view, so it only works once the layout holding these ids has been set. A binding
 * can be unbound only once.
 */
package com.cysario.delta_sales_app.delta_sales_app.leaves;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ActivityLeaveDetail_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the activity's fields; null after unbind marks this binding as
   * released.
   */
  private ActivityLeaveDetail target;

  public ActivityLeaveDetail_ViewBinding(ActivityLeaveDetail target) {
    // The decor view is the window's top-level view, so every id in the activity's content layout
    // can be found under it.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityLeaveDetail_ViewBinding(ActivityLeaveDetail target, View source) {
    // Stored before the lookups because unbind later clears exactly these fields through this
    // reference.
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // quoted text names the field in that error. Field names need not match ids: tvLeaveTypeVal is
    // bound to R.id.tvTitleVal.
    target.tvLeaveTypeVal = Utils.findRequiredViewAsType(source, R.id.tvTitleVal, "field 'tvLeaveTypeVal'", TextView.class);
    target.tvNoOfDaysVal = Utils.findRequiredViewAsType(source, R.id.tvNoOfDaysVal, "field 'tvNoOfDaysVal'", TextView.class);
    // tvStartDate and tvEndDate below hold the label views (ids ending in Label), not the value
    // views.
    target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tvStartDateLabel, "field 'tvStartDate'", TextView.class);
    target.tvStartDateVal = Utils.findRequiredViewAsType(source, R.id.tvStartDateVal, "field 'tvStartDateVal'", TextView.class);
    target.tvDescriptionVal = Utils.findRequiredViewAsType(source, R.id.tvDescVal, "field 'tvDescriptionVal'", TextView.class);
    target.tvStatusVal = Utils.findRequiredViewAsType(source, R.id.tvStatusVal, "field 'tvStatusVal'", TextView.class);
    target.tvReasonVal = Utils.findRequiredViewAsType(source, R.id.tvReasonVal, "field 'tvReasonVal'", TextView.class);
    target.tvEndDateVal = Utils.findRequiredViewAsType(source, R.id.tvEndDateVal, "field 'tvEndDateVal'", TextView.class);
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tvEndDateLabel, "field 'tvEndDate'", TextView.class);
    target.fabActionLeave = Utils.findRequiredViewAsType(source, R.id.fabActionLeave, "field 'fabActionLeave'", FloatingActionButton.class);
    target.fabCancelLeave = Utils.findRequiredViewAsType(source, R.id.fabCancelLeave, "field 'fabCancelLeave'", FloatingActionButton.class);
    target.fabUpdateLeave = Utils.findRequiredViewAsType(source, R.id.fabUpdateLeave, "field 'fabUpdateLeave'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    // The reference is copied and cleared first, so a second unbind call fails here instead of
    // silently clearing fields again.
    ActivityLeaveDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the activity's hold on its views after they are no longer in use.
    target.tvLeaveTypeVal = null;
    target.tvNoOfDaysVal = null;
    target.tvStartDate = null;
    target.tvStartDateVal = null;
    target.tvDescriptionVal = null;
    target.tvStatusVal = null;
    target.tvReasonVal = null;
    target.tvEndDateVal = null;
    target.tvEndDate = null;
    target.fabActionLeave = null;
    target.fabCancelLeave = null;
    target.fabUpdateLeave = null;
  }
}
