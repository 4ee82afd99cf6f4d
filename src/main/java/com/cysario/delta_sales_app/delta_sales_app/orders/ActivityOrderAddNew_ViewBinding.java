/*
 * Connects an order-entry screen's layout to the view fields of an ActivityOrderAddNew, then
 * detaches them again. A constructor looks up about forty views by resource id under a root view
 * and writes each one straight into a field of the activity. unbind later sets every one of those
 * fields to null. The two steps pair up: one binding can be unbound exactly once, and a second
 * call fails.
 */
package com.cysario.delta_sales_app.delta_sales_app.orders;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

/**
 * Implements the ButterKnife Unbinder contract, so the owner keeps the returned instance and calls
 * unbind when its views should be released.
 */
public class ActivityOrderAddNew_ViewBinding implements Unbinder {
    /**
     * Holds the activity whose fields were filled; it is non-null from construction until the
     * first unbind, and null after that marks the binding as spent.
     */
    private ActivityOrderAddNew target;

    /**
     * Binds against the activity's whole window, so every id below must exist somewhere in the
     * content the activity has already set; calling this before a layout is in place fails on the
     * first lookup.
     */
    public ActivityOrderAddNew_ViewBinding(ActivityOrderAddNew target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Accepts an explicit root, which lets the same bindings be resolved under any view that
     * contains the layout, not only the window decor view.
     */
    public ActivityOrderAddNew_ViewBinding(ActivityOrderAddNew target, View source) {
        this.target = target;

        // Each lookup throws instead of returning null when the id is absent under source or the
        // view is not of the stated class, so every field set here is non-null after a successful
        // construction; the quoted field name only feeds the error message.
        target.cvClient = Utils.findRequiredViewAsType(source, R.id.cvClient, "field 'cvClient'", ConstraintLayout.class);
        target.tvAddClient = Utils.findRequiredViewAsType(source, R.id.tvAddClient, "field 'tvAddClient'", TextView.class);
        target.clClient = Utils.findRequiredViewAsType(source, R.id.clClient, "field 'clClient'", ConstraintLayout.class);
        // Field names and resource ids do not always match here (mainLayout uses layout_main,
        // layoutOrderTo uses holder_order_to), so a search by one name will not find the other.
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.layout_main, "field 'mainLayout'", ConstraintLayout.class);
        target.mainProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_main, "field 'mainProgressBar'", ProgressBar.class);
        target.layoutOrderTo = Utils.findRequiredViewAsType(source, R.id.holder_order_to, "field 'layoutOrderTo'", LinearLayout.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
        target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tvCompany, "field 'tvCompany'", TextView.class);
        target.etIssueDate = Utils.findRequiredViewAsType(source, R.id.etIssueDate, "field 'etIssueDate'", EditText.class);
        target.etOrderNo = Utils.findRequiredViewAsType(source, R.id.etOrderNo, "field 'etOrderNo'", EditText.class);
        target.btnAddProduct = Utils.findRequiredViewAsType(source, R.id.btnAddProduct, "field 'btnAddProduct'", Button.class);
        target.rvOrderProductLine = Utils.findRequiredViewAsType(source, R.id.rvOrderProductLine, "field 'rvOrderProductLine'", RecyclerView.class);
        // rvSchemeProductLine is filled from the id rvOrderSchemeLine; renaming either the id or
        // the field means editing this line to keep them paired.
        target.rvSchemeProductLine = Utils.findRequiredViewAsType(source, R.id.rvOrderSchemeLine, "field 'rvSchemeProductLine'", RecyclerView.class);
        target.tvWithoutDTVal = Utils.findRequiredViewAsType(source, R.id.tvWithoutDTVal, "field 'tvWithoutDTVal'", TextView.class);
        target.tvWithDVal = Utils.findRequiredViewAsType(source, R.id.tvWithDVal, "field 'tvWithDVal'", TextView.class);
        target.tvGrandTotalVal = Utils.findRequiredViewAsType(source, R.id.tvGrandTotalVal, "field 'tvGrandTotalVal'", TextView.class);
        target.tvDiscount = Utils.findRequiredViewAsType(source, R.id.tvDiscount, "field 'tvDiscount'", TextView.class);
        target.etDiscount = Utils.findRequiredViewAsType(source, R.id.etDiscount, "field 'etDiscount'", EditText.class);
        target.spinDiscountType = Utils.findRequiredViewAsType(source, R.id.spinDiscountType, "field 'spinDiscountType'", Spinner.class);
        target.etOrderNote = Utils.findRequiredViewAsType(source, R.id.etOrderNote, "field 'etOrderNote'", EditText.class);
        target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", Button.class);
        // The client-balance ids use snake_case while most others use camelCase; each string must
        // match the layout's id exactly, because R.id is resolved at compile time.
        target.llClientBalance = Utils.findRequiredViewAsType(source, R.id.ll_client_balance, "field 'llClientBalance'", LinearLayout.class);
        target.tvCreditLimit = Utils.findRequiredViewAsType(source, R.id.tv_credit_limit, "field 'tvCreditLimit'", TextView.class);
        target.tvOSAmount = Utils.findRequiredViewAsType(source, R.id.tv_os_amount, "field 'tvOSAmount'", TextView.class);
        target.tvDueAmount = Utils.findRequiredViewAsType(source, R.id.tv_due_amount, "field 'tvDueAmount'", TextView.class);
        target.layoutSchemeHolder = Utils.findRequiredViewAsType(source, R.id.layout_scheme_holder, "field 'layoutSchemeHolder'", ConstraintLayout.class);
        target.btnAddScheme = Utils.findRequiredViewAsType(source, R.id.btnAddScheme, "field 'btnAddScheme'", Button.class);
        target.textViewSchemeAmtOff = Utils.findRequiredViewAsType(source, R.id.tvSchemeAmtOff, "field 'textViewSchemeAmtOff'", TextView.class);
        target.textViewSchemeAmtOffVal = Utils.findRequiredViewAsType(source, R.id.tvSchemeAmtOffVal, "field 'textViewSchemeAmtOffVal'", TextView.class);
        target.tvEmptyList = Utils.findRequiredViewAsType(source, R.id.tvEmptyList, "field 'tvEmptyList'", TextView.class);
        target.tvEmptyListScheme = Utils.findRequiredViewAsType(source, R.id.tvEmptyListScheme, "field 'tvEmptyListScheme'", TextView.class);
        target.tvDeliveryChargeTotal = Utils.findRequiredViewAsType(source, R.id.tvDeliveryChargeTotal, "field 'tvDeliveryChargeTotal'", TextView.class);
        // Despite the ev prefix, this field is looked up and typed as a TextView, so the
        // activity's field must be a TextView or one of its supertypes for the assignment to
        // compile.
        target.evDeliveryChargeTotalVal = Utils.findRequiredViewAsType(source, R.id.evDeliveryChargeTotalVal, "field 'evDeliveryChargeTotalVal'", TextView.class);
        target.spinnerOrderTo = Utils.findRequiredViewAsType(source, R.id.spinner_order_to, "field 'spinnerOrderTo'", Spinner.class);
        target.tvCredit = Utils.findRequiredViewAsType(source, R.id.tvCredit, "field 'tvCredit'", TextView.class);
        target.tvCreditVal = Utils.findRequiredViewAsType(source, R.id.tvCreditVal, "field 'tvCreditVal'", TextView.class);
        target.tvDueAmt = Utils.findRequiredViewAsType(source, R.id.tvDueAmt, "field 'tvDueAmt'", TextView.class);
        target.tvDueAmtVal = Utils.findRequiredViewAsType(source, R.id.tvDueAmtVal, "field 'tvDueAmtVal'", TextView.class);
        target.btnApplyClaim = Utils.findRequiredViewAsType(source, R.id.btnApplyClaim, "field 'btnApplyClaim'", Button.class);
    }

    @Override
    public void unbind() {
        ActivityOrderAddNew target = this.target;
        // Guards against a double unbind; without this check a second call would set the fields of
        // the wrong or a stale activity to null, or fail later on a null target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clears the stored reference before clearing the fields, so the binding stops holding the
        // activity even though the local copy is still used below.
        this.target = null;

        // Setting each field to null drops the activity's references to views that may be
        // destroyed, and any later use of these fields by the activity will throw a
        // NullPointerException.
        target.cvClient = null;
        target.tvAddClient = null;
        target.clClient = null;
        target.mainLayout = null;
        target.mainProgressBar = null;
        target.layoutOrderTo = null;
        target.tvName = null;
        target.tvAddress = null;
        target.tvCompany = null;
        target.etIssueDate = null;
        target.etOrderNo = null;
        target.btnAddProduct = null;
        target.rvOrderProductLine = null;
        target.rvSchemeProductLine = null;
        target.tvWithoutDTVal = null;
        target.tvWithDVal = null;
        target.tvGrandTotalVal = null;
        target.tvDiscount = null;
        target.etDiscount = null;
        target.spinDiscountType = null;
        target.etOrderNote = null;
        target.btnAdd = null;
        target.llClientBalance = null;
        target.tvCreditLimit = null;
        target.tvOSAmount = null;
        target.tvDueAmount = null;
        target.layoutSchemeHolder = null;
        target.btnAddScheme = null;
        target.textViewSchemeAmtOff = null;
        target.textViewSchemeAmtOffVal = null;
        target.tvEmptyList = null;
        target.tvEmptyListScheme = null;
        target.tvDeliveryChargeTotal = null;
        target.evDeliveryChargeTotalVal = null;
        target.spinnerOrderTo = null;
        target.tvCredit = null;
        target.tvCreditVal = null;
        target.tvDueAmt = null;
        target.tvDueAmtVal = null;
        // Every field assigned in the constructor is cleared here in the same order; a field added
        // there but not here would keep its view after unbind.
        target.btnApplyClaim = null;
    }
}
