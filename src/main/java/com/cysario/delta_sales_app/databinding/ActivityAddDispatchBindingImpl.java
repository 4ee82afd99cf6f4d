/*
 * Creates the concrete binding for activity_add_dispatch. mapBindings scans the inflated tree once
 * and fills an array with the LinearLayout root and each view whose id appears in sViewsWithIds.
 * The private constructor then feeds those entries to the superclass's final fields. With no
 * variables or observed fields in the layout, the dirty flag only marks that a rebind was
 * requested, and executeBindings applies nothing.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cysario.delta_sales_app.R;

/** Binding for activity_add_dispatch: no variables, so executeBindings only clears the dirty flags. */
public class ActivityAddDispatchBindingImpl extends ActivityAddDispatchBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id gets a fixed slot in the bindings array; slot 0 belongs to the root, so the
        // thirteen ids take slots 1 to 13.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.tilPartyName, 2);
        sViewsWithIds.put(R.id.etPartyName, 3);
        sViewsWithIds.put(R.id.tilWarehouse, 4);
        sViewsWithIds.put(R.id.svWarehouse, 5);
        sViewsWithIds.put(R.id.etDate, 6);
        sViewsWithIds.put(R.id.etPlace, 7);
        sViewsWithIds.put(R.id.etTransportName, 8);
        sViewsWithIds.put(R.id.etTransportNum, 9);
        sViewsWithIds.put(R.id.etBuiltyNum, 10);
        sViewsWithIds.put(R.id.etNotes, 11);
        sViewsWithIds.put(R.id.rvProduct, 12);
        sViewsWithIds.put(R.id.btnAdd, 13);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityAddDispatchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 14 is the root slot plus the thirteen mapped ids, so the largest index
        // read below is 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityAddDispatchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are taken by slot to match the superclass's parameter order; for example,
        // etBuiltyNum comes from slot 10 and btnAdd from slot 13.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[13]
            , (android.widget.EditText) bindings[10]
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[11]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[8]
            , (android.widget.EditText) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (android.widget.Spinner) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that let mapBindings recognise the root, and setRootTag then stores this
        // binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Sets the one flag bit this binding has, then requestRebind schedules executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Stays true from construction, when invalidateAll leaves the flag at 0x1, until
        // executeBindings clears it.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a change never triggers a rebind.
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
            // Snapshots and resets the flags under the lock that invalidateAll also takes, so a
            // request made during this call is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
}
