/*
 * Binds twenty-nine views of a FragmentOrderDetail layout into that fragment's fields by resource
 * id, and clears them on unbind. The constructor assigns every field at once, and unbind sets
 * every field back to null; each instance can be unbound only once.
 */
package com.cysario.delta_sales_app.delta_sales_app.fragment;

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

public class FragmentOrderDetail_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks this binding as cleared.
   */
  private FragmentOrderDetail target;

  /**
   * Must be called with the inflated layout that contains every listed id, because each lookup is
   * required.
   */
  public FragmentOrderDetail_ViewBinding(FragmentOrderDetail target, View source) {
    this.target = target;

    // The quoted string names the field so that a missing or mistyped view fails with a readable
    // message.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tvCompanyName, "field 'tvCompanyName'", TextView.class);
    target.tvDeliveryStatusVal = Utils.findRequiredViewAsType(source, R.id.tvDeliveryStatusVal, "field 'tvDeliveryStatusVal'", TextView.class);
    target.tvDeliveryDateVal = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDateVal, "field 'tvDeliveryDateVal'", TextView.class);
    target.tvDeliveryPlaceVal = Utils.findRequiredViewAsType(source, R.id.tvDeliveryPlaceVal, "field 'tvDeliveryPlaceVal'", TextView.class);
    target.tvDeliveryPersonVal = Utils.findRequiredViewAsType(source, R.id.tvDeliveryPersonVal, "field 'tvDeliveryPersonVal'", TextView.class);
    target.tvDeliveryNoteVal = Utils.findRequiredViewAsType(source, R.id.tvDeliveryNoteVal, "field 'tvDeliveryNoteVal'", TextView.class);
    target.etOrderNo = Utils.findRequiredViewAsType(source, R.id.etOrderNo, "field 'etOrderNo'", EditText.class);
    target.etIssueDate = Utils.findRequiredViewAsType(source, R.id.etIssueDate, "field 'etIssueDate'", EditText.class);
    target.tvSubtotalVal = Utils.findRequiredViewAsType(source, R.id.tvSubtotalVal, "field 'tvSubtotalVal'", TextView.class);
    target.tvDiscountVal = Utils.findRequiredViewAsType(source, R.id.tvDiscountVal, "field 'tvDiscountVal'", TextView.class);
    target.tvWithDiscountVal = Utils.findRequiredViewAsType(source, R.id.tvWithDiscountVal, "field 'tvWithDiscountVal'", TextView.class);
    target.tvTaxImplied = Utils.findRequiredViewAsType(source, R.id.tvTaxImplied, "field 'tvTaxImplied'", TextView.class);
    // The type argument is checked against the actual view, so a layout that changes this
    // container's class fails here.
    target.llTaxes = Utils.findRequiredViewAsType(source, R.id.llTaxes, "field 'llTaxes'", LinearLayout.class);
    target.tvTotalVal = Utils.findRequiredViewAsType(source, R.id.tvTotalVal, "field 'tvTotalVal'", TextView.class);
    target.tvOrderNote = Utils.findRequiredViewAsType(source, R.id.tvOrderNote, "field 'tvOrderNote'", TextView.class);
    target.tvOrderNoteLabel = Utils.findRequiredViewAsType(source, R.id.tvOrderNoteLabel, "field 'tvOrderNoteLabel'", TextView.class);
    // Bound as a CardView, not a TextView like the rows above it.
    target.cvDeliveryStatus = Utils.findRequiredViewAsType(source, R.id.cvDeliveryStatus, "field 'cvDeliveryStatus'", CardView.class);
    target.tvBilltyNumVal = Utils.findRequiredViewAsType(source, R.id.tvBilltyNumVal, "field 'tvBilltyNumVal'", TextView.class);
    target.tvTransportNameVal = Utils.findRequiredViewAsType(source, R.id.tvTransportNameVal, "field 'tvTransportNameVal'", TextView.class);
    target.tvTransportNumVal = Utils.findRequiredViewAsType(source, R.id.tvTransportNumVal, "field 'tvTransportNumVal'", TextView.class);
    // The ids of this and the next view are snake-case, while their fields are camel-case;
    // tvOderTo is bound from R.id.tv_order_to.
    target.layoutHolderOrderTo = Utils.findRequiredViewAsType(source, R.id.layout_holder_order_to, "field 'layoutHolderOrderTo'", LinearLayout.class);
    target.tvOderTo = Utils.findRequiredViewAsType(source, R.id.tv_order_to, "field 'tvOderTo'", TextView.class);
    // One of two RecyclerViews; the other is bound from rvOrderSchemeLine below.
    target.rvOrderProductLine = Utils.findRequiredViewAsType(source, R.id.rvOrderProductLine, "field 'rvOrderProductLine'", RecyclerView.class);
    // Bound with the material FloatingActionButton type.
    target.fabEdit = Utils.findRequiredViewAsType(source, R.id.fabEdit, "field 'fabEdit'", FloatingActionButton.class);
    target.tvSchemes = Utils.findRequiredViewAsType(source, R.id.tvSchemes, "field 'tvSchemes'", TextView.class);
    target.rvOrderSchemeLine = Utils.findRequiredViewAsType(source, R.id.rvOrderSchemeLine, "field 'rvOrderSchemeLine'", RecyclerView.class);
    target.tvSchemeAmountOff = Utils.findRequiredViewAsType(source, R.id.tvSchemeAmountOff, "field 'tvSchemeAmountOff'", TextView.class);
    target.tvSchemeAmountOffVal = Utils.findRequiredViewAsType(source, R.id.tvSchemeAmountOffVal, "field 'tvSchemeAmountOffVal'", TextView.class);
  }

  /**
   * Releases every bound view so the fragment holds no references to a destroyed layout.
   */
  @Override
  public void unbind() {
    // Copied to a local variable so the field can be cleared before the views are released.
    FragmentOrderDetail target = this.target;
    // A second call throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this first means any later call hits the guard above.
    this.target = null;

    // Fields are nulled in the same order they were bound, one for each lookup in the constructor.
    target.tvName = null;
    target.tvCompanyName = null;
    target.tvDeliveryStatusVal = null;
    target.tvDeliveryDateVal = null;
    target.tvDeliveryPlaceVal = null;
    target.tvDeliveryPersonVal = null;
    target.tvDeliveryNoteVal = null;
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
    target.layoutHolderOrderTo = null;
    target.tvOderTo = null;
    target.rvOrderProductLine = null;
    target.fabEdit = null;
    target.tvSchemes = null;
    target.rvOrderSchemeLine = null;
    target.tvSchemeAmountOff = null;
    target.tvSchemeAmountOffVal = null;
  }
}
