/*
 * Fills the view fields of ActivityOrderDetailNew by looking up each id in a root view and
 * checking its type, and nulls the fields again on unbind. The one-argument constructor uses the
 * activity window's decor view as the root, so the activity's content view must be set first.
 * Every lookup is required: Utils.findRequiredViewAsType throws, naming the quoted field in its
 * message, when the id is absent or the view has another type.
 */
package com.cysario.delta_sales_app.delta_sales_app.orders;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ActivityOrderDetailNew_ViewBinding implements Unbinder {
  /**
   * Non-null only between binding and unbind, so it also marks whether the bindings are still
   * live.
   */
  private ActivityOrderDetailNew target;

  @UiThread
  public ActivityOrderDetailNew_ViewBinding(ActivityOrderDetailNew target) {
    // Searching from the decor view covers the toolbar and every other view in the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityOrderDetailNew_ViewBinding(ActivityOrderDetailNew target, View source) {
    this.target = target;

    // Lookups are independent of each other, but the first missing id stops the constructor, and
    // the fields after it stay unassigned.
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
    target.llTaxes = Utils.findRequiredViewAsType(source, R.id.llTaxes, "field 'llTaxes'", LinearLayout.class);
    target.tvTotalVal = Utils.findRequiredViewAsType(source, R.id.tvTotalVal, "field 'tvTotalVal'", TextView.class);
    target.tvOrderNote = Utils.findRequiredViewAsType(source, R.id.tvOrderNote, "field 'tvOrderNote'", TextView.class);
    target.tvOrderNoteLabel = Utils.findRequiredViewAsType(source, R.id.tvOrderNoteLabel, "field 'tvOrderNoteLabel'", TextView.class);
    target.layoutHolderOrderTo = Utils.findRequiredViewAsType(source, R.id.layout_holder_order_to, "field 'layoutHolderOrderTo'", LinearLayout.class);
    // Layout ids map to fields by this table, not by spelling: tv_order_to fills the field
    // tvOderTo.
    target.tvOderTo = Utils.findRequiredViewAsType(source, R.id.tv_order_to, "field 'tvOderTo'", TextView.class);
    target.rvOrderProductLine = Utils.findRequiredViewAsType(source, R.id.rvOrderProductLine, "field 'rvOrderProductLine'", RecyclerView.class);
    target.fabEdit = Utils.findRequiredViewAsType(source, R.id.fabEdit, "field 'fabEdit'", FloatingActionButton.class);
    target.tvSchemes = Utils.findRequiredViewAsType(source, R.id.tvSchemes, "field 'tvSchemes'", TextView.class);
    target.rvOrderSchemeLine = Utils.findRequiredViewAsType(source, R.id.rvOrderSchemeLine, "field 'rvOrderSchemeLine'", RecyclerView.class);
    target.tvSchemeAmountOff = Utils.findRequiredViewAsType(source, R.id.tvSchemeAmountOff, "field 'tvSchemeAmountOff'", TextView.class);
    target.tvSchemeAmountOffVal = Utils.findRequiredViewAsType(source, R.id.tvSchemeAmountOffVal, "field 'tvSchemeAmountOffVal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityOrderDetailNew target = this.target;
    // Unbinding can happen only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, which is what makes a repeat call fail.
    this.target = null;

    // Nulling each field drops the activity's references to the views, so after unbind any use of
    // these fields hits null.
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
