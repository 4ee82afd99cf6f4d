/*
 * Turns the activity_party_new_order_detail view tree into typed references. mapBindings walks the
 * root and fills a 69-slot array, placing each of the 68 ids listed in sViewsWithIds at its slot.
 * The private constructor casts slots 1 to 68 into the superclass's fields in parameter order and
 * keeps slot 0 as the root ConstraintLayout. After construction, one bit guarded by the object's
 * lock marks whether a rebind pass is queued: invalidateAll sets it, hasPendingBindings reads it,
 * and executeBindings zeroes it.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cysario.delta_sales_app.R;

/** Binding for activity_party_new_order_detail: no variables, so executeBindings only clears the dirty flags. */
public class ActivityPartyNewOrderDetailBindingImpl extends ActivityPartyNewOrderDetailBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots are handed out in the order the ids are listed here, from 1 to 68. Slot 0 belongs
        // to the root and has no entry.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        // lgl, lgm and lgr (slots 3 to 5) are cast to Guideline in the super call.
        sViewsWithIds.put(R.id.lgl, 3);
        sViewsWithIds.put(R.id.lgm, 4);
        sViewsWithIds.put(R.id.lgr, 5);
        // cvClient is cast to CardView and clClient to ConstraintLayout; slots 8 to 11 that follow
        // are TextViews.
        sViewsWithIds.put(R.id.cvClient, 6);
        sViewsWithIds.put(R.id.clClient, 7);
        sViewsWithIds.put(R.id.tvCompanyName, 8);
        sViewsWithIds.put(R.id.tvAddress, 9);
        sViewsWithIds.put(R.id.tvName, 10);
        sViewsWithIds.put(R.id.tvAddClient, 11);
        // Slot 12 is cast to LinearLayout and slot 13 (tv_order_to) to TextView.
        sViewsWithIds.put(R.id.layout_holder_order_to, 12);
        sViewsWithIds.put(R.id.tv_order_to, 13);
        // cvDeliveryStatus is a CardView, and the three ids after it (slots 15 to 17) are
        // Guidelines, passed before slots 3 to 5 because of the superclass parameter order.
        sViewsWithIds.put(R.id.cvDeliveryStatus, 14);
        sViewsWithIds.put(R.id.gllDeliveryStatus, 15);
        sViewsWithIds.put(R.id.glmDeliveryStatus, 16);
        sViewsWithIds.put(R.id.glrDeliveryStatus, 17);
        // Each ll_ id is a LinearLayout followed by its TextViews. ll_d_status at 18 has only a
        // value view at 19. Every later row has a label and a value, for example ll_d_date at 20
        // with 21 and 22, up to ll_b_num at 38 with 39 and 40.
        sViewsWithIds.put(R.id.ll_d_status, 18);
        sViewsWithIds.put(R.id.tvDeliveryStatusVal, 19);
        sViewsWithIds.put(R.id.ll_d_date, 20);
        sViewsWithIds.put(R.id.tvDeliveryDateLabel, 21);
        sViewsWithIds.put(R.id.tvDeliveryDateVal, 22);
        sViewsWithIds.put(R.id.ll_d_place, 23);
        sViewsWithIds.put(R.id.tvDeliveryPlaceLabel, 24);
        sViewsWithIds.put(R.id.tvDeliveryPlaceVal, 25);
        sViewsWithIds.put(R.id.ll_d_person, 26);
        sViewsWithIds.put(R.id.tvDeliveryPersonLabel, 27);
        sViewsWithIds.put(R.id.tvDeliveryPersonVal, 28);
        sViewsWithIds.put(R.id.ll_d_note, 29);
        sViewsWithIds.put(R.id.tvDeliveryNoteLabel, 30);
        sViewsWithIds.put(R.id.tvDeliveryNoteVal, 31);
        sViewsWithIds.put(R.id.ll_t_name, 32);
        sViewsWithIds.put(R.id.tvTransportNameLabel, 33);
        sViewsWithIds.put(R.id.tvTransportNameVal, 34);
        sViewsWithIds.put(R.id.ll_t_num, 35);
        sViewsWithIds.put(R.id.tvTransportNumLabel, 36);
        sViewsWithIds.put(R.id.tvTransportNumVal, 37);
        sViewsWithIds.put(R.id.ll_b_num, 38);
        sViewsWithIds.put(R.id.tvBilltyNumLabel, 39);
        sViewsWithIds.put(R.id.tvBilltyNumVal, 40);
        // vImagesTop (41), vBelowAddProduct (51) and vTopTotal (59) are passed as plain View and
        // are the last three super arguments.
        sViewsWithIds.put(R.id.vImagesTop, 41);
        // Slots 42 to 45 alternate a TextInputLayout with its EditText: 42 with 43, and 44 with
        // 45.
        sViewsWithIds.put(R.id.tilOrderNo, 42);
        sViewsWithIds.put(R.id.etOrderNo, 43);
        sViewsWithIds.put(R.id.tilIssueDate, 44);
        sViewsWithIds.put(R.id.etIssueDate, 45);
        sViewsWithIds.put(R.id.tvProducts, 46);
        // Slots 47 and 49 are the two RecyclerViews, each preceded by a TextView at 46 and 48.
        sViewsWithIds.put(R.id.rvOrderProductLine, 47);
        sViewsWithIds.put(R.id.tvSchemes, 48);
        sViewsWithIds.put(R.id.rvOrderSchemeLine, 49);
        sViewsWithIds.put(R.id.btnAddProduct, 50);
        sViewsWithIds.put(R.id.vBelowAddProduct, 51);
        // Slot 52 is cast to a ConstraintLayout Group rather than a view container.
        sViewsWithIds.put(R.id.cgAmountViews, 52);
        sViewsWithIds.put(R.id.tvSchemeAmountOff, 53);
        sViewsWithIds.put(R.id.tvSchemeAmountOffVal, 54);
        sViewsWithIds.put(R.id.tvSubtotal, 55);
        sViewsWithIds.put(R.id.tvSubtotalVal, 56);
        sViewsWithIds.put(R.id.tvDiscount, 57);
        sViewsWithIds.put(R.id.tvDiscountVal, 58);
        sViewsWithIds.put(R.id.vTopTotal, 59);
        sViewsWithIds.put(R.id.tvWithDiscount, 60);
        sViewsWithIds.put(R.id.tvWithDiscountVal, 61);
        sViewsWithIds.put(R.id.tvTaxImplied, 62);
        // llTaxes at 63 is a LinearLayout, and the TextViews after it run through slot 67.
        sViewsWithIds.put(R.id.llTaxes, 63);
        sViewsWithIds.put(R.id.tvTotal, 64);
        sViewsWithIds.put(R.id.tvTotalVal, 65);
        sViewsWithIds.put(R.id.tvOrderNoteLabel, 66);
        sViewsWithIds.put(R.id.tvOrderNote, 67);
        // fabEdit has the highest slot, 68, which sets the array size used below.
        sViewsWithIds.put(R.id.fabEdit, 68);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityPartyNewOrderDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 69 is slot 68 plus one, so the array covers slot 0 through slot 68. Any id added to the
        // table needs this raised to match.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 69, sIncludes, sViewsWithIds));
    }
    private ActivityPartyNewOrderDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 68 arguments follow the superclass constructor's parameter order, so slot numbers
        // are mixed: bindings[50] (btnAddProduct) comes second and bindings[52] third. Each slot
        // from 1 to 68 appears exactly once. A view whose type in the layout differs from its cast
        // here throws ClassCastException when the binding is created.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.widget.Button) bindings[50]
            , (androidx.constraintlayout.widget.Group) bindings[52]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.cardview.widget.CardView) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[14]
            , (android.widget.EditText) bindings[45]
            , (android.widget.EditText) bindings[43]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[68]
            , (androidx.constraintlayout.widget.Guideline) bindings[15]
            , (androidx.constraintlayout.widget.Guideline) bindings[16]
            , (androidx.constraintlayout.widget.Guideline) bindings[17]
            , (android.widget.LinearLayout) bindings[12]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (android.widget.LinearLayout) bindings[38]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[63]
            , (androidx.recyclerview.widget.RecyclerView) bindings[47]
            , (androidx.recyclerview.widget.RecyclerView) bindings[49]
            , (com.google.android.material.textfield.TextInputLayout) bindings[44]
            , (com.google.android.material.textfield.TextInputLayout) bindings[42]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[58]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[67]
            , (android.widget.TextView) bindings[66]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[55]
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[62]
            , (android.widget.TextView) bindings[64]
            , (android.widget.TextView) bindings[65]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[60]
            , (android.widget.TextView) bindings[61]
            , (android.view.View) bindings[51]
            , (android.view.View) bindings[41]
            , (android.view.View) bindings[59]
            );
        // Slot 0 is the root, filled by mapBindings directly rather than through the id table.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers this binding on the root view so it can be retrieved from that view.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag used here; it replaces the all-ones starting value, and
                // any nonzero value counts as pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared for this layout; each id is accepted and nothing is kept.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields are registered (0 local fields in the super call), so the switch
        // matches nothing and no rebind is requested.
        switch (localFieldId) {
        }
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing happen under the same lock as invalidateAll, so a request made
            // after this reset sets the bit again for another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
}
