/*
 * Connects the sixteen @BindView fields of ActivityApprovalExpenseDetail to views in its layout
 * when ButterKnife.bind runs, and clears them again on unbind. Each lookup uses
 * Utils.findRequiredViewAsType, which fails with an exception naming the field if the id is absent
 * or the view has another type, so the layout and the fields must stay in step. The target is held
 * until unbind, which nulls every field once and refuses a second call.
 */
package com.cysario.delta_sales_app.delta_sales_app.expenses;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class ActivityApprovalExpenseDetail_ViewBinding implements Unbinder {
  private ActivityApprovalExpenseDetail target;

  /**
   * Searches from the window's decor view, so the content view must already be set, which is why
   * the activity binds only after setContentView.
   */
  public ActivityApprovalExpenseDetail_ViewBinding(ActivityApprovalExpenseDetail target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Writes straight into the target's fields, so those fields cannot be private.
   */
  public ActivityApprovalExpenseDetail_ViewBinding(ActivityApprovalExpenseDetail target,
      View source) {
    this.target = target;

    target.tvCompanyNameVal = Utils.findRequiredViewAsType(source, R.id.tvCompanyNameVal, "field 'tvCompanyNameVal'", TextView.class);
    target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tvCompanyName, "field 'tvCompanyName'", TextView.class);
    target.tvAmountVal = Utils.findRequiredViewAsType(source, R.id.tvAmountVal, "field 'tvAmountVal'", TextView.class);
    target.tvDescriptionVal = Utils.findRequiredViewAsType(source, R.id.tvDescriptionVal, "field 'tvDescriptionVal'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.tvStatusVal = Utils.findRequiredViewAsType(source, R.id.tvStatusVal, "field 'tvStatusVal'", TextView.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tvRemark, "field 'tvRemark'", TextView.class);
    target.tvRemarkVal = Utils.findRequiredViewAsType(source, R.id.tvRemarkVal, "field 'tvRemarkVal'", TextView.class);
    target.rvImages = Utils.findRequiredViewAsType(source, R.id.rvImages, "field 'rvImages'", RecyclerView.class);
    target.tvImages = Utils.findRequiredViewAsType(source, R.id.tvImages, "field 'tvImages'", TextView.class);
    target.tvTypeVal = Utils.findRequiredViewAsType(source, R.id.tvTypeVal, "field 'tvTypeVal'", TextView.class);
    target.tvEDateVal = Utils.findRequiredViewAsType(source, R.id.tvEDateVal, "field 'tvEDateVal'", TextView.class);
    target.tvEntryExpenseDateVal = Utils.findRequiredViewAsType(source, R.id.tvEntryExpenseDateVal, "field 'tvEntryExpenseDateVal'", TextView.class);
    target.btnApproved = Utils.findRequiredViewAsType(source, R.id.btnApproved, "field 'btnApproved'", Button.class);
    target.btnRejected = Utils.findRequiredViewAsType(source, R.id.btnRejected, "field 'btnRejected'", Button.class);
    target.llBtn = Utils.findRequiredViewAsType(source, R.id.llBtn, "field 'llBtn'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ActivityApprovalExpenseDetail target = this.target;
    // A null target means unbind already ran, and a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views.
    target.tvCompanyNameVal = null;
    target.tvCompanyName = null;
    target.tvAmountVal = null;
    target.tvDescriptionVal = null;
    target.tvStatus = null;
    target.tvStatusVal = null;
    target.tvRemark = null;
    target.tvRemarkVal = null;
    target.rvImages = null;
    target.tvImages = null;
    target.tvTypeVal = null;
    target.tvEDateVal = null;
    target.tvEntryExpenseDateVal = null;
    target.btnApproved = null;
    target.btnRejected = null;
    target.llBtn = null;
  }
}
