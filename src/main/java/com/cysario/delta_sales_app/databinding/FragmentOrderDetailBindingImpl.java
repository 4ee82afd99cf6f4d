/*
 * Concrete binding for fragment_order_detail, the largest layout here, with 75 id'd views. Among
 * them are guidelines, constraint groups, card views, text inputs, two RecyclerViews, a WebView
 * and two floating action buttons. mapBindings fills a 76-slot array from the root's tree, and the
 * private constructor casts each slot to its view class and passes it to the base class.
 * invalidateAll, hasPendingBindings and executeBindings share mDirtyFlags under the object's lock,
 * and executeBindings only clears it.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cysario.delta_sales_app.R;

/** Binding for fragment_order_detail: no variables, so executeBindings only clears the dirty flags. */
public class FragmentOrderDetailBindingImpl extends FragmentOrderDetailBinding  {

    /**
     * No included layouts are mapped, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each layout id to its slot in the bindings array; it is filled once in the static block
     * and shared by every instance.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots are numbered 1 to 75 with no gaps, and slot 0 is the root. Adding an id takes a
        // new slot and a larger size in the mapBindings call below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.lgl, 1);
        sViewsWithIds.put(R.id.lgm, 2);
        sViewsWithIds.put(R.id.lgr, 3);
        sViewsWithIds.put(R.id.cvClient, 4);
        sViewsWithIds.put(R.id.clClient, 5);
        sViewsWithIds.put(R.id.tvCompanyName, 6);
        sViewsWithIds.put(R.id.tvAddress, 7);
        sViewsWithIds.put(R.id.tvName, 8);
        sViewsWithIds.put(R.id.tvAddClient, 9);
        sViewsWithIds.put(R.id.layout_holder_order_to, 10);
        sViewsWithIds.put(R.id.tv_order_to, 11);
        sViewsWithIds.put(R.id.cvDeliveryStatus, 12);
        sViewsWithIds.put(R.id.gllDeliveryStatus, 13);
        sViewsWithIds.put(R.id.glmDeliveryStatus, 14);
        sViewsWithIds.put(R.id.glrDeliveryStatus, 15);
        sViewsWithIds.put(R.id.ll_d_status, 16);
        sViewsWithIds.put(R.id.tvDeliveryStatusVal, 17);
        sViewsWithIds.put(R.id.ll_d_date, 18);
        sViewsWithIds.put(R.id.tvDeliveryDateLabel, 19);
        sViewsWithIds.put(R.id.tvDeliveryDateVal, 20);
        sViewsWithIds.put(R.id.ll_d_place, 21);
        sViewsWithIds.put(R.id.tvDeliveryPlaceLabel, 22);
        sViewsWithIds.put(R.id.tvDeliveryPlaceVal, 23);
        sViewsWithIds.put(R.id.ll_d_person, 24);
        sViewsWithIds.put(R.id.tvDeliveryPersonLabel, 25);
        sViewsWithIds.put(R.id.tvDeliveryPersonVal, 26);
        sViewsWithIds.put(R.id.ll_d_note, 27);
        sViewsWithIds.put(R.id.tvDeliveryNoteLabel, 28);
        sViewsWithIds.put(R.id.tvDeliveryNoteVal, 29);
        sViewsWithIds.put(R.id.ll_t_name, 30);
        sViewsWithIds.put(R.id.tvTransportNameLabel, 31);
        sViewsWithIds.put(R.id.tvTransportNameVal, 32);
        sViewsWithIds.put(R.id.ll_t_num, 33);
        sViewsWithIds.put(R.id.tvTransportNumLabel, 34);
        sViewsWithIds.put(R.id.tvTransportNumVal, 35);
        sViewsWithIds.put(R.id.ll_b_num, 36);
        sViewsWithIds.put(R.id.tvBilltyNumLabel, 37);
        sViewsWithIds.put(R.id.tvBilltyNumVal, 38);
        sViewsWithIds.put(R.id.vImagesTop, 39);
        sViewsWithIds.put(R.id.tilOrderNo, 40);
        sViewsWithIds.put(R.id.etOrderNo, 41);
        sViewsWithIds.put(R.id.tilIssueDate, 42);
        sViewsWithIds.put(R.id.etIssueDate, 43);
        sViewsWithIds.put(R.id.tvProducts, 44);
        sViewsWithIds.put(R.id.rvOrderProductLine, 45);
        sViewsWithIds.put(R.id.tvSchemes, 46);
        sViewsWithIds.put(R.id.rvOrderSchemeLine, 47);
        sViewsWithIds.put(R.id.btnAddProduct, 48);
        sViewsWithIds.put(R.id.vBelowAddProduct, 49);
        sViewsWithIds.put(R.id.cgAmountViews, 50);
        sViewsWithIds.put(R.id.tvSchemeAmountOff, 51);
        sViewsWithIds.put(R.id.tvSchemeAmountOffVal, 52);
        sViewsWithIds.put(R.id.tvSubtotal, 53);
        sViewsWithIds.put(R.id.tvSubtotalVal, 54);
        sViewsWithIds.put(R.id.tvDiscount, 55);
        sViewsWithIds.put(R.id.tvDiscountVal, 56);
        sViewsWithIds.put(R.id.cgTotalDiscount, 57);
        sViewsWithIds.put(R.id.tvDeliveryCharge, 58);
        sViewsWithIds.put(R.id.tvDeliveryChargeVal, 59);
        sViewsWithIds.put(R.id.vTopTotal, 60);
        sViewsWithIds.put(R.id.tvWithDiscount, 61);
        sViewsWithIds.put(R.id.tvWithDiscountVal, 62);
        sViewsWithIds.put(R.id.tvTaxImplied, 63);
        sViewsWithIds.put(R.id.llTaxes, 64);
        sViewsWithIds.put(R.id.tvTotal, 65);
        sViewsWithIds.put(R.id.tvTotalVal, 66);
        sViewsWithIds.put(R.id.tvCredit, 67);
        sViewsWithIds.put(R.id.tvCreditVal, 68);
        sViewsWithIds.put(R.id.tvDueAmt, 69);
        sViewsWithIds.put(R.id.tvDueAmtVal, 70);
        sViewsWithIds.put(R.id.tvOrderNoteLabel, 71);
        sViewsWithIds.put(R.id.tvOrderNote, 72);
        // Slot 73 is the WebView, cast to android.webkit.WebView in the constructor.
        sViewsWithIds.put(R.id.wvPrintView, 73);
        sViewsWithIds.put(R.id.fabAddDispatch, 74);
        sViewsWithIds.put(R.id.fabEdit, 75);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Inflation-side entry point: the 76 passed to mapBindings is the 75 ids plus the root slot,
     * so the size must stay one above the highest slot number.
     */
    public FragmentOrderDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 76, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot is cast to its class, and a layout view of another type makes the cast throw
     * ClassCastException while the binding is being built.
     */
    private FragmentOrderDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order. It starts with
        // slot 48 (btnAddProduct), then the Groups at slots 50 and 57, and it ends with the
        // WebView at slot 73. The leading 0 is the count of observed local fields.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[48]
            , (androidx.constraintlayout.widget.Group) bindings[50]
            , (androidx.constraintlayout.widget.Group) bindings[57]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[4]
            , (androidx.cardview.widget.CardView) bindings[12]
            , (android.widget.EditText) bindings[43]
            , (android.widget.EditText) bindings[41]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[74]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[75]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[14]
            , (androidx.constraintlayout.widget.Guideline) bindings[15]
            , (android.widget.LinearLayout) bindings[10]
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (android.widget.LinearLayout) bindings[36]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.LinearLayout) bindings[64]
            , (androidx.recyclerview.widget.RecyclerView) bindings[45]
            , (androidx.recyclerview.widget.RecyclerView) bindings[47]
            , (com.google.android.material.textfield.TextInputLayout) bindings[42]
            , (com.google.android.material.textfield.TextInputLayout) bindings[40]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[67]
            , (android.widget.TextView) bindings[68]
            , (android.widget.TextView) bindings[58]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[55]
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[69]
            , (android.widget.TextView) bindings[70]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[72]
            , (android.widget.TextView) bindings[71]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[51]
            , (android.widget.TextView) bindings[52]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TextView) bindings[63]
            , (android.widget.TextView) bindings[65]
            , (android.widget.TextView) bindings[66]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[62]
            , (android.view.View) bindings[49]
            , (android.view.View) bindings[39]
            , (android.view.View) bindings[60]
            , (android.webkit.WebView) bindings[73]
            );
        // The root ConstraintLayout sits in slot 0 and stays private, since the base class gets
        // only the id'd views.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Removes the layout marker tag that data binding reads to find the layout, so it does not
        // stay on the root.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, which lets a later bind call on the same view
        // return this object.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    /**
     * Sets the single dirty bit and asks ViewDataBinding to schedule a binding pass; the
     * constructor relies on this to replace the all-ones starting flags.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True from construction until executeBindings clears the flags, and true again after each
     * later invalidateAll.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no variables in this binding, any id and value are dropped and true is returned.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * The base class is given a local field count of 0, so there is no field id to dispatch and
     * the result is always false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Reads and zeroes the flags inside the lock, so an invalidateAll running at the same time is
     * either taken by this pass or left for the next one. There are no expressions, so no view is
     * touched.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
}
