/*
 * Connects ActivityApprovalTourplanDetail's thirteen view fields to views looked up by id under a
 * root view, and clears them again. The one-argument constructor uses the activity window's decor
 * view as that root, and the two-argument one does the lookups. Each lookup goes through
 * Utils.findRequiredViewAsType, which throws if the id is missing or the view has another type,
 * with the description string naming the field in that error. unbind clears the target reference
 * first and then nulls every field, so a second call throws IllegalStateException.
 */
package com.cysario.delta_sales_app.delta_sales_app.tour_plans;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class ActivityApprovalTourplanDetail_ViewBinding implements Unbinder {
  private ActivityApprovalTourplanDetail target;

  public ActivityApprovalTourplanDetail_ViewBinding(ActivityApprovalTourplanDetail target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityApprovalTourplanDetail_ViewBinding(ActivityApprovalTourplanDetail target,
      View source) {
    this.target = target;

    target.tvVisitPlaceVal = Utils.findRequiredViewAsType(source, R.id.tvVisitPlaceVal, "field 'tvVisitPlaceVal'", TextView.class);
    target.tvVisitPurposeVal = Utils.findRequiredViewAsType(source, R.id.tvVisitPurposeVal, "field 'tvVisitPurposeVal'", TextView.class);
    target.tvNoOfDaysVal = Utils.findRequiredViewAsType(source, R.id.tvNoOfDaysVal, "field 'tvNoOfDaysVal'", TextView.class);
    // The two label fields read ids that differ from their names: tvStartDate uses
    // tvStartDateLabel and tvEndDate uses tvEndDateLabel.
    target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tvStartDateLabel, "field 'tvStartDate'", TextView.class);
    target.tvStartDateVal = Utils.findRequiredViewAsType(source, R.id.tvStartDateVal, "field 'tvStartDateVal'", TextView.class);
    target.tvStatusVal = Utils.findRequiredViewAsType(source, R.id.tvStatusVal, "field 'tvStatusVal'", TextView.class);
    target.tvRemarkVal = Utils.findRequiredViewAsType(source, R.id.tvRemarkVal, "field 'tvRemarkVal'", TextView.class);
    target.tvEndDateVal = Utils.findRequiredViewAsType(source, R.id.tvEndDateVal, "field 'tvEndDateVal'", TextView.class);
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tvEndDateLabel, "field 'tvEndDate'", TextView.class);
    target.tvRemarkLabel = Utils.findRequiredViewAsType(source, R.id.tvRemarkLabel, "field 'tvRemarkLabel'", TextView.class);
    target.llBtn = Utils.findRequiredViewAsType(source, R.id.llBtn, "field 'llBtn'", LinearLayout.class);
    target.btnApproved = Utils.findRequiredViewAsType(source, R.id.btnApproved, "field 'btnApproved'", Button.class);
    target.btnRejected = Utils.findRequiredViewAsType(source, R.id.btnRejected, "field 'btnRejected'", Button.class);
  }

  @Override
  public void unbind() {
    ActivityApprovalTourplanDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments any use of the fields gives NullPointerException, and the activity
    // no longer holds its views through them.
    target.tvVisitPlaceVal = null;
    target.tvVisitPurposeVal = null;
    target.tvNoOfDaysVal = null;
    target.tvStartDate = null;
    target.tvStartDateVal = null;
    target.tvStatusVal = null;
    target.tvRemarkVal = null;
    target.tvEndDateVal = null;
    target.tvEndDate = null;
    target.tvRemarkLabel = null;
    target.llBtn = null;
    target.btnApproved = null;
    target.btnRejected = null;
  }
}
