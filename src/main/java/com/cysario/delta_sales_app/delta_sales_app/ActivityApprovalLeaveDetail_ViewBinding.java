/*
 * Looks up each view of the leave detail screen and stores it in the matching activity field, then
 * clears those fields again on unbind. The one-argument constructor uses the window's decor view
 * as the root, and the other searches under the view it is given. A missing view or one of the
 * wrong type fails with the field name in the message. unbind nulls every field and may run only
 * once.
 */
package com.cysario.delta_sales_app.delta_sales_app;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class ActivityApprovalLeaveDetail_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private ActivityApprovalLeaveDetail target;

  public ActivityApprovalLeaveDetail_ViewBinding(ActivityApprovalLeaveDetail target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityApprovalLeaveDetail_ViewBinding(ActivityApprovalLeaveDetail target, View source) {
    this.target = target;

    // Several ids differ from their field names; for example, tvTitleVal fills tvLeaveTypeVal and
    // tvStartDateLabel fills tvStartDate.
    target.tvLeaveTypeVal = Utils.findRequiredViewAsType(source, R.id.tvTitleVal, "field 'tvLeaveTypeVal'", TextView.class);
    target.tvNoOfDaysVal = Utils.findRequiredViewAsType(source, R.id.tvNoOfDaysVal, "field 'tvNoOfDaysVal'", TextView.class);
    target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tvStartDateLabel, "field 'tvStartDate'", TextView.class);
    target.tvStartDateVal = Utils.findRequiredViewAsType(source, R.id.tvStartDateVal, "field 'tvStartDateVal'", TextView.class);
    target.tvDescriptionVal = Utils.findRequiredViewAsType(source, R.id.tvDescVal, "field 'tvDescriptionVal'", TextView.class);
    target.tvStatusVal = Utils.findRequiredViewAsType(source, R.id.tvStatusVal, "field 'tvStatusVal'", TextView.class);
    target.tvReasonVal = Utils.findRequiredViewAsType(source, R.id.tvReasonVal, "field 'tvReasonVal'", TextView.class);
    target.tvEndDateVal = Utils.findRequiredViewAsType(source, R.id.tvEndDateVal, "field 'tvEndDateVal'", TextView.class);
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tvEndDateLabel, "field 'tvEndDate'", TextView.class);
    target.btnApproved = Utils.findRequiredViewAsType(source, R.id.btnApproved, "field 'btnApproved'", Button.class);
    target.btnRejected = Utils.findRequiredViewAsType(source, R.id.btnRejected, "field 'btnRejected'", Button.class);
    target.tvReasonLabel = Utils.findRequiredViewAsType(source, R.id.tvReasonLabel, "field 'tvReasonLabel'", TextView.class);
    target.llBtn = Utils.findRequiredViewAsType(source, R.id.llBtn, "field 'llBtn'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ActivityApprovalLeaveDetail target = this.target;
    // A second call throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLeaveTypeVal = null;
    target.tvNoOfDaysVal = null;
    target.tvStartDate = null;
    target.tvStartDateVal = null;
    target.tvDescriptionVal = null;
    target.tvStatusVal = null;
    target.tvReasonVal = null;
    target.tvEndDateVal = null;
    target.tvEndDate = null;
    target.btnApproved = null;
    target.btnRejected = null;
    target.tvReasonLabel = null;
    target.llBtn = null;
  }
}
