/*
 * Concrete binding for activity_dispatch_detail that locates the layout's views and passes them to
 * the abstract parent's constructor. A static SparseIntArray gives each view id a slot number, and
 * mapBindings walks the root tree to fill an array at those slots. The private constructor then
 * casts each slot to its view type. A long of dirty flags, guarded by synchronized(this), records
 * whether a rebind is pending. Because the class holds no variables or observable fields,
 * executeBindings only clears those flags.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cysario.delta_sales_app.R;

public class ActivityDispatchDetailBindingImpl extends ActivityDispatchDetailBinding {

    /**
     * Null because the layout includes no other layouts that need their own bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array mapBindings returns; slot 0 is left for the
        // root.
        sViewsWithIds = new android.util.SparseIntArray();
        // For example R.id.appbar maps to 1, so the app bar is read from bindings[1] when the
        // constructor casts it.
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.svContainer, 3);
        sViewsWithIds.put(R.id.lgl, 4);
        sViewsWithIds.put(R.id.lgr, 5);
        sViewsWithIds.put(R.id.barrier, 6);
        sViewsWithIds.put(R.id.tvDate, 7);
        sViewsWithIds.put(R.id.tvDateVal, 8);
        sViewsWithIds.put(R.id.tvDispatchBy, 9);
        sViewsWithIds.put(R.id.tvDispatchByVal, 10);
        sViewsWithIds.put(R.id.tvWarehouse, 11);
        sViewsWithIds.put(R.id.tvWarehouseVal, 12);
        sViewsWithIds.put(R.id.tvPartyName, 13);
        sViewsWithIds.put(R.id.tvPartyNameVal, 14);
        sViewsWithIds.put(R.id.tvDispatchCode, 15);
        sViewsWithIds.put(R.id.tvDispatchCodeVal, 16);
        sViewsWithIds.put(R.id.tvOrderNo, 17);
        sViewsWithIds.put(R.id.tvOrderNoVal, 18);
        sViewsWithIds.put(R.id.tvDispatchPalace, 19);
        sViewsWithIds.put(R.id.tvDispatchPalaceVal, 20);
        sViewsWithIds.put(R.id.tvTransportNameLabel, 21);
        sViewsWithIds.put(R.id.tvTransportNameVal, 22);
        sViewsWithIds.put(R.id.tvTransportNumLabel, 23);
        sViewsWithIds.put(R.id.tvTransportNumVal, 24);
        sViewsWithIds.put(R.id.tvBillNumLabel, 25);
        sViewsWithIds.put(R.id.tvBillNumVal, 26);
        sViewsWithIds.put(R.id.tvStatusLabel, 27);
        sViewsWithIds.put(R.id.tvStatusVal, 28);
        sViewsWithIds.put(R.id.tvNoteLabel, 29);
        sViewsWithIds.put(R.id.tvNoteVal, 30);
        sViewsWithIds.put(R.id.tvProductsLabel, 31);
        sViewsWithIds.put(R.id.rvProduct, 32);
        // The view id rl_no_internet_view uses underscores, yet its slot 33 feeds the field
        // rlNoInternetView.
        sViewsWithIds.put(R.id.rl_no_internet_view, 33);
        sViewsWithIds.put(R.id.tvNoData, 34);
        sViewsWithIds.put(R.id.fabEdit, 35);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Requests 36 slots, one for each of the 35 mapped ids plus slot 0 for the root view.
     */
    public ActivityDispatchDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    /**
     * The casts are ordered by the parent's constructor parameters, not by slot. For example
     * fabEdit is third here but comes from bindings[35], because R.id.fabEdit was mapped to 35
     * above.
     */
    private ActivityDispatchDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (androidx.constraintlayout.widget.Barrier) bindings[6]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[35]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (android.widget.RelativeLayout) bindings[33]
            , (androidx.recyclerview.widget.RecyclerView) bindings[32]
            , (android.widget.ScrollView) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            );
        // Slot 0 holds the root ConstraintLayout, kept privately since no public field exposes it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag so it no longer carries the layout tag used during inflation.
        this.mboundView0.setTag(null);
        // Registers this binding on the root view so later lookups on the same view can find it.
        setRootTag(root);
        // Starts with a rebind pending; executeBindings has no view updates, so the first pass
        // only clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // mDirtyFlags is read and written only under this lock, so a flag set here cannot be lost
        // to a concurrent clear.
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings through the base class rather than running it now.
        requestRebind();
    }

    /**
     * The field starts at all ones and the constructor sets it to 1, so a fresh binding reports
     * pending work until executeBindings has run.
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
     * Returns true for any id and stores nothing, since this class has no variable fields to set.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Returns false because no observable fields are registered; the parent was given a local
     * field count of 0.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is the only work, which is what makes hasPendingBindings report false
        // afterwards.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
