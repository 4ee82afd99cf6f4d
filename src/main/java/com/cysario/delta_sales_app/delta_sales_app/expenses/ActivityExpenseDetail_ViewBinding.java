/*
 * Binds the sixteen view fields of ActivityExpenseDetail to views in its layout by id, then clears
 * them again. The one-argument constructor searches the activity's window decor view, while the
 * two-argument one searches any given root. Each lookup throws when the id is missing or the view
 * has the wrong type, naming the field in the message. unbind nulls the same sixteen fields and
 * works once; a second call throws IllegalStateException.
 */
package com.cysario.delta_sales_app.delta_sales_app.expenses;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ActivityExpenseDetail_ViewBinding implements Unbinder {
  /**
   * Bound activity; set to null by unbind to mark the bindings as cleared.
   */
  private ActivityExpenseDetail target;

  public ActivityExpenseDetail_ViewBinding(ActivityExpenseDetail target) {
    // The decor view holds the inflated layout, so this only works after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityExpenseDetail_ViewBinding(ActivityExpenseDetail target, View source) {
    this.target = target;

    // The quoted field description is used only in the exception message when the lookup fails.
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
    target.fabEdit = Utils.findRequiredViewAsType(source, R.id.fabEdit, "field 'fabEdit'", FloatingActionButton.class);
    target.tvTypeVal = Utils.findRequiredViewAsType(source, R.id.tvTypeVal, "field 'tvTypeVal'", TextView.class);
    target.tvEDateVal = Utils.findRequiredViewAsType(source, R.id.tvEDateVal, "field 'tvEDateVal'", TextView.class);
    target.tvEntryExpenseDateVal = Utils.findRequiredViewAsType(source, R.id.tvEntryExpenseDateVal, "field 'tvEntryExpenseDateVal'", TextView.class);
    target.tvAcceptedRejectedBy = Utils.findRequiredViewAsType(source, R.id.tvAcceptedRejectedBy, "field 'tvAcceptedRejectedBy'", TextView.class);
    target.tvAcceptedRejectedByVal = Utils.findRequiredViewAsType(source, R.id.tvAcceptedRejectedByVal, "field 'tvAcceptedRejectedByVal'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityExpenseDetail target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the activity from holding views after unbind.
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
    target.fabEdit = null;
    target.tvTypeVal = null;
    target.tvEDateVal = null;
    target.tvEntryExpenseDateVal = null;
    target.tvAcceptedRejectedBy = null;
    target.tvAcceptedRejectedByVal = null;
  }
}
