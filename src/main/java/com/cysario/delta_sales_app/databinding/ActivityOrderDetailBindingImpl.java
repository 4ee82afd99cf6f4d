/*
 * Ties an already inflated order-detail view tree to typed view references. A static table gives
 * each view id a slot. The slots are filled from the tree and cast into the parent binding's
 * constructor, with the root layout in slot 0. A single long of dirty flags, read and written
 * under the instance lock, records whether a rebind is pending: invalidateAll sets it and
 * schedules a rebind, and executeBindings clears it. No variable or observed field feeds any view,
 * so a rebind only resets the flag.
 */
package com.cysario.delta_sales_app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;

public class ActivityOrderDetailBindingImpl extends ActivityOrderDetailBinding {

    /**
     * Kept null, so mapBindings gets no included layouts to bind and every filled slot holds a
     * plain view.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array, from 1 through 69. Slot 0 is left for
     * the root, which is why the public constructor asks mapBindings for 70 entries.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // A slot number here must match the index cast in the private constructor. For example,
        // R.id.fabEdit maps to 69 and bindings[69] is cast to FloatingActionButton. Changing one
        // side without the other either throws ClassCastException or wires the wrong view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.tlClient, 3);
        sViewsWithIds.put(R.id.container, 4);
        sViewsWithIds.put(R.id.lgl, 5);
        sViewsWithIds.put(R.id.lgm, 6);
        sViewsWithIds.put(R.id.lgr, 7);
        sViewsWithIds.put(R.id.cvClient, 8);
        sViewsWithIds.put(R.id.clClient, 9);
        sViewsWithIds.put(R.id.tvCompanyName, 10);
        sViewsWithIds.put(R.id.tvAddress, 11);
        sViewsWithIds.put(R.id.tvName, 12);
        sViewsWithIds.put(R.id.tvAddClient, 13);
        sViewsWithIds.put(R.id.layout_holder_order_to, 14);
        sViewsWithIds.put(R.id.tv_order_to, 15);
        sViewsWithIds.put(R.id.cvDeliveryStatus, 16);
        sViewsWithIds.put(R.id.gllDeliveryStatus, 17);
        sViewsWithIds.put(R.id.glmDeliveryStatus, 18);
        sViewsWithIds.put(R.id.glrDeliveryStatus, 19);
        sViewsWithIds.put(R.id.ll_d_status, 20);
        sViewsWithIds.put(R.id.tvDeliveryStatusVal, 21);
        sViewsWithIds.put(R.id.ll_d_date, 22);
        sViewsWithIds.put(R.id.tvDeliveryDateLabel, 23);
        sViewsWithIds.put(R.id.tvDeliveryDateVal, 24);
        sViewsWithIds.put(R.id.ll_d_place, 25);
        sViewsWithIds.put(R.id.tvDeliveryPlaceLabel, 26);
        sViewsWithIds.put(R.id.tvDeliveryPlaceVal, 27);
        sViewsWithIds.put(R.id.ll_d_person, 28);
        sViewsWithIds.put(R.id.tvDeliveryPersonLabel, 29);
        sViewsWithIds.put(R.id.tvDeliveryPersonVal, 30);
        sViewsWithIds.put(R.id.ll_d_note, 31);
        sViewsWithIds.put(R.id.tvDeliveryNoteLabel, 32);
        sViewsWithIds.put(R.id.tvDeliveryNoteVal, 33);
        sViewsWithIds.put(R.id.ll_t_name, 34);
        sViewsWithIds.put(R.id.tvTransportNameLabel, 35);
        sViewsWithIds.put(R.id.tvTransportNameVal, 36);
        sViewsWithIds.put(R.id.ll_t_num, 37);
        sViewsWithIds.put(R.id.tvTransportNumLabel, 38);
        sViewsWithIds.put(R.id.tvTransportNumVal, 39);
        sViewsWithIds.put(R.id.tvBilltyNumLabel, 40);
        sViewsWithIds.put(R.id.tvBilltyNumVal, 41);
        sViewsWithIds.put(R.id.vImagesTop, 42);
        sViewsWithIds.put(R.id.tilOrderNo, 43);
        sViewsWithIds.put(R.id.etOrderNo, 44);
        sViewsWithIds.put(R.id.tilIssueDate, 45);
        sViewsWithIds.put(R.id.etIssueDate, 46);
        sViewsWithIds.put(R.id.tvProducts, 47);
        sViewsWithIds.put(R.id.rvOrderProductLine, 48);
        sViewsWithIds.put(R.id.tvSchemes, 49);
        sViewsWithIds.put(R.id.rvOrderSchemeLine, 50);
        sViewsWithIds.put(R.id.btnAddProduct, 51);
        sViewsWithIds.put(R.id.vBelowAddProduct, 52);
        sViewsWithIds.put(R.id.cgAmountViews, 53);
        sViewsWithIds.put(R.id.tvSchemeAmountOff, 54);
        sViewsWithIds.put(R.id.tvSchemeAmountOffVal, 55);
        sViewsWithIds.put(R.id.tvSubtotal, 56);
        sViewsWithIds.put(R.id.tvSubtotalVal, 57);
        sViewsWithIds.put(R.id.tvDiscount, 58);
        sViewsWithIds.put(R.id.tvDiscountVal, 59);
        sViewsWithIds.put(R.id.vTopTotal, 60);
        sViewsWithIds.put(R.id.tvWithDiscount, 61);
        sViewsWithIds.put(R.id.tvWithDiscountVal, 62);
        sViewsWithIds.put(R.id.tvTaxImplied, 63);
        sViewsWithIds.put(R.id.llTaxes, 64);
        sViewsWithIds.put(R.id.tvTotal, 65);
        sViewsWithIds.put(R.id.tvTotalVal, 66);
        sViewsWithIds.put(R.id.tvOrderNoteLabel, 67);
        sViewsWithIds.put(R.id.tvOrderNote, 68);
        sViewsWithIds.put(R.id.fabEdit, 69);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Used when a view tree already exists: mapBindings walks root, fills a 70-slot array by
     * looking up each view's id in sViewsWithIds, and hands the array to the private constructor.
     */
    public ActivityOrderDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 70, sIncludes, sViewsWithIds));
    }
    private ActivityOrderDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must take the slot for the same id as the parent constructor parameter in that
        // position, since two TextView slots swapped would still compile. The 0 is the count of
        // observable fields, and none are tracked here.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.widget.Button) bindings[51]
            , (androidx.constraintlayout.widget.Group) bindings[53]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.viewpager.widget.ViewPager) bindings[4]
            , (androidx.cardview.widget.CardView) bindings[8]
            , (androidx.cardview.widget.CardView) bindings[16]
            , (android.widget.EditText) bindings[46]
            , (android.widget.EditText) bindings[44]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[69]
            , (androidx.constraintlayout.widget.Guideline) bindings[17]
            , (androidx.constraintlayout.widget.Guideline) bindings[18]
            , (androidx.constraintlayout.widget.Guideline) bindings[19]
            , (android.widget.LinearLayout) bindings[14]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.LinearLayout) bindings[64]
            , (androidx.recyclerview.widget.RecyclerView) bindings[48]
            , (androidx.recyclerview.widget.RecyclerView) bindings[50]
            , (com.google.android.material.textfield.TextInputLayout) bindings[45]
            , (com.google.android.material.textfield.TextInputLayout) bindings[43]
            , (com.google.android.material.tabs.TabLayout) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[58]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[68]
            , (android.widget.TextView) bindings[67]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TextView) bindings[55]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[63]
            , (android.widget.TextView) bindings[65]
            , (android.widget.TextView) bindings[66]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[62]
            , (android.view.View) bindings[52]
            , (android.view.View) bindings[42]
            , (android.view.View) bindings[60]
            );
        // Slot 0 holds the root ConstraintLayout, which mapBindings fills itself rather than
        // through the id table. Its tag is cleared before setRootTag stores this binding on root,
        // so later lookups of root's binding find this object.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules the first rebind. This runs after field
        // initializers, so it overwrites the all-ones start value of mDirtyFlags with 0x1.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        // The lock keeps this write from interleaving with the read in hasPendingBindings or the
        // clear in executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called outside the lock. requestRebind schedules executeBindings instead of running it
        // here, so the flag stays set until that scheduled run.
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // True from construction until executeBindings has run once, and again after each later
        // invalidateAll.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every variableId, known or not, is answered with true and the value is not kept; no code in
     * this class reads a variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * No observable fields are registered, since the constructor passes a count of 0, so a field
     * change never asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * No view is updated here; running the bindings only zeroes the flags so that
     * hasPendingBindings turns false.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
