/*
 * Looks up the views of a PartyNewOrderDetail screen and stores each one into the matching field
 * of that target, and later clears them. The one-argument constructor searches the target's whole
 * window, and the two-argument one searches any given root view. Each lookup uses
 * Utils.findRequiredViewAsType, which fails at bind time if an id is missing or has an unexpected
 * view type. unbind() nulls every bound field and drops the target, so it can run only once per
 * binding.
 */
package com.cysario.delta_sales_app.delta_sales_app.parties;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class PartyNewOrderDetail_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); null is the marker that the bindings were already
   * cleared.
   */
  private PartyNewOrderDetail target;

  public PartyNewOrderDetail_ViewBinding(PartyNewOrderDetail target) {
    // The window's decor view is used as the root so ids anywhere in the window are found; the
    // content view must already be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public PartyNewOrderDetail_ViewBinding(PartyNewOrderDetail target, View source) {
    this.target = target;

    // The quoted description is used only in the error message when the id is absent or of a
    // different type, so it should keep naming the target field.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tvCompanyName, "field 'tvCompanyName'", TextView.class);
    target.tvDeliveryStatusVal = Utils.findRequiredViewAsType(source, R.id.tvDeliveryStatusVal, "field 'tvDeliveryStatusVal'", TextView.class);
    target.tvDeliveryDateVal = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDateVal, "field 'tvDeliveryDateVal'", TextView.class);
    target.tvDeliveryPlaceVal = Utils.findRequiredViewAsType(source, R.id.tvDeliveryPlaceVal, "field 'tvDeliveryPlaceVal'", TextView.class);
    target.tvDeliveryPersonVal = Utils.findRequiredViewAsType(source, R.id.tvDeliveryPersonVal, "field 'tvDeliveryPersonVal'", TextView.class);
    target.tvDeliveryNoteVal = Utils.findRequiredViewAsType(source, R.id.tvDeliveryNoteVal, "field 'tvDeliveryNoteVal'", TextView.class);
    // Some field names differ from their ids (layoutHolderOrderTo uses layout_holder_order_to,
    // tvOderTo uses tv_order_to), so a rename must change both halves of the pair by hand.
    target.layoutHolderOrderTo = Utils.findRequiredViewAsType(source, R.id.layout_holder_order_to, "field 'layoutHolderOrderTo'", LinearLayout.class);
    target.tvOderTo = Utils.findRequiredViewAsType(source, R.id.tv_order_to, "field 'tvOderTo'", TextView.class);
    target.etOrderNo = Utils.findRequiredViewAsType(source, R.id.etOrderNo, "field 'etOrderNo'", EditText.class);
    target.etIssueDate = Utils.findRequiredViewAsType(source, R.id.etIssueDate, "field 'etIssueDate'", EditText.class);
    target.tvSubtotalVal = Utils.findRequiredViewAsType(source, R.id.tvSubtotalVal, "field 'tvSubtotalVal'", TextView.class);
    target.tvDiscountVal = Utils.findRequiredViewAsType(source, R.id.tvDiscountVal, "field 'tvDiscountVal'", TextView.class);
    target.tvWithDiscountVal = Utils.findRequiredViewAsType(source, R.id.tvWithDiscountVal, "field 'tvWithDiscountVal'", TextView.class);
    target.tvTaxImplied = Utils.findRequiredViewAsType(source, R.id.tvTaxImplied, "field 'tvTaxImplied'", TextView.class);
    target.llTaxes = Utils.findRequiredViewAsType(source, R.id.llTaxes, "field 'llTaxes'", LinearLayout.class);
    target.tvTotalVal = Utils.findRequiredViewAsType(source, R.id.tvTotalVal, "field 'tvTotalVal'", TextView.class);
    target.tvOrderNote = Utils.findRequiredViewAsType(source, R.id.tvOrderNote, "field 'tvOrderNote'", TextView.class);
    target.tvOrderNoteLabel = Utils.findRequiredViewAsType(source, R.id.tvOrderNoteLabel, "field 'tvOrderNoteLabel'", TextView.class);
    target.cvDeliveryStatus = Utils.findRequiredViewAsType(source, R.id.cvDeliveryStatus, "field 'cvDeliveryStatus'", CardView.class);
    target.tvBilltyNumVal = Utils.findRequiredViewAsType(source, R.id.tvBilltyNumVal, "field 'tvBilltyNumVal'", TextView.class);
    target.tvTransportNameVal = Utils.findRequiredViewAsType(source, R.id.tvTransportNameVal, "field 'tvTransportNameVal'", TextView.class);
    target.tvTransportNumVal = Utils.findRequiredViewAsType(source, R.id.tvTransportNumVal, "field 'tvTransportNumVal'", TextView.class);
    target.rvOrderProductLine = Utils.findRequiredViewAsType(source, R.id.rvOrderProductLine, "field 'rvOrderProductLine'", RecyclerView.class);
    target.fabEdit = Utils.findRequiredViewAsType(source, R.id.fabEdit, "field 'fabEdit'", FloatingActionButton.class);
    target.tvSchemes = Utils.findRequiredViewAsType(source, R.id.tvSchemes, "field 'tvSchemes'", TextView.class);
    target.rvOrderSchemeLine = Utils.findRequiredViewAsType(source, R.id.rvOrderSchemeLine, "field 'rvOrderSchemeLine'", RecyclerView.class);
    target.tvSchemeAmountOff = Utils.findRequiredViewAsType(source, R.id.tvSchemeAmountOff, "field 'tvSchemeAmountOff'", TextView.class);
    target.tvSchemeAmountOffVal = Utils.findRequiredViewAsType(source, R.id.tvSchemeAmountOffVal, "field 'tvSchemeAmountOffVal'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before the views are cleared, so a
    // second unbind() call finds null and throws IllegalStateException.
    PartyNewOrderDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor has a matching null here; adding a binding without a
    // line in this list leaves the activity holding that view after unbind().
    target.tvName = null;
    target.tvCompanyName = null;
    target.tvDeliveryStatusVal = null;
    target.tvDeliveryDateVal = null;
    target.tvDeliveryPlaceVal = null;
    target.tvDeliveryPersonVal = null;
    target.tvDeliveryNoteVal = null;
    target.layoutHolderOrderTo = null;
    target.tvOderTo = null;
    target.etOrderNo = null;
    target.etIssueDate = null;
    target.tvSubtotalVal = null;
    target.tvDiscountVal = null;
    target.tvWithDiscountVal = null;
    target.tvTaxImplied = null;
    target.llTaxes = null;
    target.tvTotalVal = null;
    target.tvOrderNote = null;
    target.tvOrderNoteLabel = null;
    target.cvDeliveryStatus = null;
    target.tvBilltyNumVal = null;
    target.tvTransportNameVal = null;
    target.tvTransportNumVal = null;
    target.rvOrderProductLine = null;
    target.fabEdit = null;
    target.tvSchemes = null;
    target.rvOrderSchemeLine = null;
    target.tvSchemeAmountOff = null;
    target.tvSchemeAmountOffVal = null;
  }
}
