/*
 * Binds the odometer-detail layout to typed view fields. A static table gives each view id a slot
 * in a 28-entry array. The public constructor fills that array by walking the inflated root, and
 * the private constructor casts each slot and passes the views to the superclass. The layout
 * declares no variables, so a binding pass only clears a dirty flag: invalidateAll sets it and
 * schedules a rebind, executeBindings clears it, and hasPendingBindings reports whether it is set.
 * mDirtyFlags is the only mutable state, and every read or write of it shown here happens under
 * the instance lock.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cysario.delta_sales_app.R;

public class ActivityOdometerDetailBindingImpl extends ActivityOdometerDetailBinding  {

    /**
     * Null because this layout includes no other layouts, so mapBindings has no included bindings
     * to create.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id is given the index its view takes in the bindings array. Slot 0 is kept for the
        // root ConstraintLayout, which has no entry here, so the mapped indexes run from 1 to 27.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.layoutScrollView, 3);
        sViewsWithIds.put(R.id.container, 4);
        sViewsWithIds.put(R.id.gll, 5);
        sViewsWithIds.put(R.id.glr, 6);
        sViewsWithIds.put(R.id.barrier, 7);
        sViewsWithIds.put(R.id.tvExpenseDate, 8);
        sViewsWithIds.put(R.id.tv_start_date, 9);
        sViewsWithIds.put(R.id.tvExpenseEntryDate, 10);
        sViewsWithIds.put(R.id.tv_end_date, 11);
        sViewsWithIds.put(R.id.tvAmount, 12);
        sViewsWithIds.put(R.id.tv_start_meter, 13);
        sViewsWithIds.put(R.id.tvType, 14);
        sViewsWithIds.put(R.id.tv_end_meter, 15);
        sViewsWithIds.put(R.id.tvDescription, 16);
        sViewsWithIds.put(R.id.tv_distance_travelled, 17);
        sViewsWithIds.put(R.id.tvStartLocation, 18);
        sViewsWithIds.put(R.id.tv_startLoc, 19);
        sViewsWithIds.put(R.id.tvStopLocation, 20);
        sViewsWithIds.put(R.id.tv_StopLoc, 21);
        sViewsWithIds.put(R.id.tvCompanyName, 22);
        sViewsWithIds.put(R.id.tv_notes, 23);
        sViewsWithIds.put(R.id.tvSelectLabel, 24);
        sViewsWithIds.put(R.id.ivStart, 25);
        sViewsWithIds.put(R.id.tvSelectLabelEnd, 26);
        sViewsWithIds.put(R.id.ivEnd, 27);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * The 28 passed to mapBindings sizes the array as one root slot plus the 27 mapped ids. A new
     * id given index 28 would need this count raised to 29.
     */
    public ActivityOdometerDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private ActivityOdometerDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable local fields. Each cast takes the slot its id was
        // given above; for example, bindings[1] is the AppBarLayout because R.id.appbar maps to 1.
        // The argument order follows the superclass constructor's parameters, not slot order.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (androidx.constraintlayout.widget.Barrier) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ScrollView) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[14]
            );
        // Slot 0 holds the root ConstraintLayout; its tag is cleared once mapping has used it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root view so a later bind call on the same view can find it.
        setRootTag(root);
        // Starts with one pending pass, so hasPendingBindings is true until executeBindings has
        // run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit covers the whole layout because there are no variables to track
                // separately; the value is assigned, not OR-ed in.
                mDirtyFlags = 0x1L;
        }
        // Called outside the synchronized block so scheduling does not hold the lock.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Non-zero means a pass is due. The field starts at all ones, so this is also true
            // before the first invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so nothing is stored and true is returned for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observable fields registered, no change can arrive, so it reports false.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass: there are no expressions to evaluate, so views
            // keep whatever values are set on them directly.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
