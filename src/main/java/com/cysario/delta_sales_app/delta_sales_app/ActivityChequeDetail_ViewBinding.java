/*
 * Binds the eight TextView fields of ActivityChequeDetail to views found by ID, and releases them
 * on unbind. The one-argument constructor uses the window's decor view as the search root and
 * passes it to the two-argument constructor, which does the lookups. unbind nulls every field and
 * works only once.
 */
package com.cysario.delta_sales_app.delta_sales_app;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class ActivityChequeDetail_ViewBinding implements Unbinder {
  private ActivityChequeDetail target;

  public ActivityChequeDetail_ViewBinding(ActivityChequeDetail target) {
    // The decor view contains the whole content layout, so this form only finds the views after
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityChequeDetail_ViewBinding(ActivityChequeDetail target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the ID is missing or the view is not a TextView. The quoted
    // field name is only used in that error message.
    target.tvPartyNameVal = Utils.findRequiredViewAsType(source, R.id.tvPartyNameVal, "field 'tvPartyNameVal'", TextView.class);
    target.tvPaymentReceivedVal = Utils.findRequiredViewAsType(source, R.id.tvPaymentReceivedVal, "field 'tvPaymentReceivedVal'", TextView.class);
    target.tvPaymentDateVal = Utils.findRequiredViewAsType(source, R.id.tvPaymentDateVal, "field 'tvPaymentDateVal'", TextView.class);
    target.tvDueDateVal = Utils.findRequiredViewAsType(source, R.id.tvDueDateVal, "field 'tvDueDateVal'", TextView.class);
    target.tvChequeNumVal = Utils.findRequiredViewAsType(source, R.id.tvChequeNumVal, "field 'tvChequeNumVal'", TextView.class);
    target.tvStatusVal = Utils.findRequiredViewAsType(source, R.id.tvStatusVal, "field 'tvStatusVal'", TextView.class);
    target.tvBankVal = Utils.findRequiredViewAsType(source, R.id.tvBankVal, "field 'tvBankVal'", TextView.class);
    target.tvChequeNoteVal = Utils.findRequiredViewAsType(source, R.id.tvChequeNoteVal, "field 'tvChequeNoteVal'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityChequeDetail target = this.target;
    // The target is cleared before the fields are nulled, so a second unbind call throws instead
    // of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPartyNameVal = null;
    target.tvPaymentReceivedVal = null;
    target.tvPaymentDateVal = null;
    target.tvDueDateVal = null;
    target.tvChequeNumVal = null;
    target.tvStatusVal = null;
    target.tvBankVal = null;
    target.tvChequeNoteVal = null;
  }
}
