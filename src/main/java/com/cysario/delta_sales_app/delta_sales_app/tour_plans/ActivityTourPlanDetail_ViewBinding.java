/*
 * Binds ActivityTourPlanDetail's ten view fields, nine TextViews plus the floating action button
 * fabUpdate, to views found by id under a root view, by default the activity's decor view. Each
 * lookup throws if its id is absent or the view has the wrong type, naming the field in the
 * message. unbind nulls the target reference and then all ten fields; a second call finds target
 * null and throws IllegalStateException.
 */
package com.cysario.delta_sales_app.delta_sales_app.tour_plans;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ActivityTourPlanDetail_ViewBinding implements Unbinder {
  private ActivityTourPlanDetail target;

  public ActivityTourPlanDetail_ViewBinding(ActivityTourPlanDetail target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityTourPlanDetail_ViewBinding(ActivityTourPlanDetail target, View source) {
    this.target = target;

    target.tvVisitPlaceVal = Utils.findRequiredViewAsType(source, R.id.tvVisitPlaceVal, "field 'tvVisitPlaceVal'", TextView.class);
    target.tvVisitPurposeVal = Utils.findRequiredViewAsType(source, R.id.tvVisitPurposeVal, "field 'tvVisitPurposeVal'", TextView.class);
    target.tvNoOfDaysVal = Utils.findRequiredViewAsType(source, R.id.tvNoOfDaysVal, "field 'tvNoOfDaysVal'", TextView.class);
    // As in the approval screen, tvStartDate and tvEndDate are filled from the ids
    // tvStartDateLabel and tvEndDateLabel.
    target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tvStartDateLabel, "field 'tvStartDate'", TextView.class);
    target.tvStartDateVal = Utils.findRequiredViewAsType(source, R.id.tvStartDateVal, "field 'tvStartDateVal'", TextView.class);
    target.tvStatusVal = Utils.findRequiredViewAsType(source, R.id.tvStatusVal, "field 'tvStatusVal'", TextView.class);
    target.tvRemarkVal = Utils.findRequiredViewAsType(source, R.id.tvRemarkVal, "field 'tvRemarkVal'", TextView.class);
    target.tvEndDateVal = Utils.findRequiredViewAsType(source, R.id.tvEndDateVal, "field 'tvEndDateVal'", TextView.class);
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tvEndDateLabel, "field 'tvEndDate'", TextView.class);
    // fabUpdate is the only binding here that is not a TextView; this class binds no remark label,
    // button row or approve and reject buttons.
    target.fabUpdate = Utils.findRequiredViewAsType(source, R.id.fabUpdate, "field 'fabUpdate'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    ActivityTourPlanDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVisitPlaceVal = null;
    target.tvVisitPurposeVal = null;
    target.tvNoOfDaysVal = null;
    target.tvStartDate = null;
    target.tvStartDateVal = null;
    target.tvStatusVal = null;
    target.tvRemarkVal = null;
    target.tvEndDateVal = null;
    target.tvEndDate = null;
    target.fabUpdate = null;
  }
}
