/*
 * Looks up the views a PartyCollectionDetail screen needs and stores them in its fields, then
 * clears those fields again on unbind. Both constructors fetch each view by resource id from a
 * source view and cast it to the field's type. The one-argument form searches the activity's
 * window decor view, so it can only find views after the layout has been set. unbind must come
 * after construction and works once.
 */
package com.cysario.delta_sales_app.delta_sales_app.parties;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class PartyCollectionDetail_ViewBinding implements Unbinder {
  /**
   * Screen whose fields are filled; set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private PartyCollectionDetail target;

  /**
   * Searches the whole window, so the activity's content view must already be set or the lookups
   * below fail.
   */
  public PartyCollectionDetail_ViewBinding(PartyCollectionDetail target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: a missing id or a view of another type makes findRequiredViewAsType
   * throw, naming the field in the message. A failure partway through leaves the fields before it
   * assigned.
   */
  public PartyCollectionDetail_ViewBinding(PartyCollectionDetail target, View source) {
    this.target = target;

    // Assignment order does not matter, since each field is set from its own id.
    target.tvCompanyNameVal = Utils.findRequiredViewAsType(source, R.id.tvCompanyNameVal, "field 'tvCompanyNameVal'", TextView.class);
    target.tvPaymentReceivedVal = Utils.findRequiredViewAsType(source, R.id.tvPaymentReceivedVal, "field 'tvPaymentReceivedVal'", TextView.class);
    target.tvPaymentDate = Utils.findRequiredViewAsType(source, R.id.tvPaymentDate, "field 'tvPaymentDate'", TextView.class);
    target.tvPaymentDateVal = Utils.findRequiredViewAsType(source, R.id.tvPaymentDateVal, "field 'tvPaymentDateVal'", TextView.class);
    target.tvPaymentModeVal = Utils.findRequiredViewAsType(source, R.id.tvPaymentModeVal, "field 'tvPaymentModeVal'", TextView.class);
    target.tvChequeDate = Utils.findRequiredViewAsType(source, R.id.tvChequeDate, "field 'tvChequeDate'", TextView.class);
    target.tvChequeDateVal = Utils.findRequiredViewAsType(source, R.id.tvChequeDateVal, "field 'tvChequeDateVal'", TextView.class);
    target.tvBankName = Utils.findRequiredViewAsType(source, R.id.tvBankName, "field 'tvBankName'", TextView.class);
    target.tvBankNameVal = Utils.findRequiredViewAsType(source, R.id.tvBankNameVal, "field 'tvBankNameVal'", TextView.class);
    target.tvChequeStatus = Utils.findRequiredViewAsType(source, R.id.tvChequeStatus, "field 'tvChequeStatus'", TextView.class);
    target.tvChequeStatusVal = Utils.findRequiredViewAsType(source, R.id.tvChequeStatusVal, "field 'tvChequeStatusVal'", TextView.class);
    target.tvNoteVal = Utils.findRequiredViewAsType(source, R.id.tvNoteVal, "field 'tvNoteVal'", TextView.class);
    target.tvImages = Utils.findRequiredViewAsType(source, R.id.tvImages, "field 'tvImages'", TextView.class);
    target.rvImages = Utils.findRequiredViewAsType(source, R.id.rvImages, "field 'rvImages'", RecyclerView.class);
    target.fabEdit = Utils.findRequiredViewAsType(source, R.id.fabEdit, "field 'fabEdit'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and cleared before its fields, so a second call throws
    // instead of nulling fields twice.
    PartyCollectionDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every reference lets the views be collected and makes any later use of these fields
    // fail fast with a null.
    target.tvCompanyNameVal = null;
    target.tvPaymentReceivedVal = null;
    target.tvPaymentDate = null;
    target.tvPaymentDateVal = null;
    target.tvPaymentModeVal = null;
    target.tvChequeDate = null;
    target.tvChequeDateVal = null;
    target.tvBankName = null;
    target.tvBankNameVal = null;
    target.tvChequeStatus = null;
    target.tvChequeStatusVal = null;
    target.tvNoteVal = null;
    target.tvImages = null;
    target.rvImages = null;
    target.fabEdit = null;
  }
}
