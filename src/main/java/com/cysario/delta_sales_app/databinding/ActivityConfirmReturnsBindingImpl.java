/*
 * Resolves the views of activity_confirm_returns once and hands them to the abstract parent
 * binding. A static id table assigns each view a slot in the array that mapBindings fills, and the
 * constructor casts those slots into the parent's twelve fields. The layout has no variables or
 * observed fields, so the only state is a dirty-flag word: invalidateAll sets it, executeBindings
 * clears it, and hasPendingBindings reports it.
 */
package com.cysario.delta_sales_app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;

public class ActivityConfirmReturnsBindingImpl extends ActivityConfirmReturnsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Twelve ids take slots 1 to 12 and the root takes slot 0, hence the 13 passed to
        // mapBindings. The ids my_toolbar and progress_bar land in the fields myToolbar and
        // progressBar.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnabrot, 1);
        sViewsWithIds.put(R.id.btnconfirm, 2);
        sViewsWithIds.put(R.id.tvDate, 3);
        sViewsWithIds.put(R.id.tvPartyName, 4);
        sViewsWithIds.put(R.id.llOrderAmt, 5);
        sViewsWithIds.put(R.id.tvOrderNo, 6);
        sViewsWithIds.put(R.id.tvTotalAmt, 7);
        sViewsWithIds.put(R.id.glm, 8);
        sViewsWithIds.put(R.id.rvbeforeConfirm, 9);
        sViewsWithIds.put(R.id.appbar, 10);
        sViewsWithIds.put(R.id.my_toolbar, 11);
        sViewsWithIds.put(R.id.progress_bar, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityConfirmReturnsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityConfirmReturnsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parent's parameter order rather than slot order. For example,
        // appbar reads slot 10 while btnabrot reads slot 1, so any renumbering above must be
        // mirrored here.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[10]
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[5]
            , (androidx.appcompat.widget.Toolbar) bindings[11]
            , (android.widget.ProgressBar) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag before setRootTag records this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with 0x1 and asks for a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag value counts as pending, so a new binding reports pending work
            // until it executes once.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, yet true is returned whatever variableId is passed.
        boolean variableSet = true;
        return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so field changes never request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Execution only zeroes the flags, because there are no bound expressions to apply.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
