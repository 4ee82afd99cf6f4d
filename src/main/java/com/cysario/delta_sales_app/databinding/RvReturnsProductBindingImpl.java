/*
 * Binds the views of a product row whose root is a CardView. A static table numbers each view id,
 * mapBindings fills a 17-slot array from the root, and the constructor passes the typed views to
 * the superclass, tags the root and schedules a first rebind. With no variables or observable
 * fields, the dirty flag is the only state: invalidateAll sets it, executeBindings clears it and
 * hasPendingBindings reads it.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cysario.delta_sales_app.R;

public class RvReturnsProductBindingImpl extends RvReturnsProductBinding  {

    /**
     * The layout has no included layouts, so mapBindings reserves no slots for include tags.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each entry gives a view id its index in the bindings array, and index 0 is left for the
        // root CardView.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.lgl, 1);
        sViewsWithIds.put(R.id.lgm, 2);
        sViewsWithIds.put(R.id.lgr, 3);
        sViewsWithIds.put(R.id.iv_star, 4);
        sViewsWithIds.put(R.id.tvProductName, 5);
        sViewsWithIds.put(R.id.tvBrandName, 6);
        sViewsWithIds.put(R.id.tvVarientName, 7);
        sViewsWithIds.put(R.id.minusstock, 8);
        sViewsWithIds.put(R.id.quantity, 9);
        sViewsWithIds.put(R.id.tvUnit, 10);
        sViewsWithIds.put(R.id.addstock, 11);
        sViewsWithIds.put(R.id.spinTypes, 12);
        sViewsWithIds.put(R.id.amount, 13);
        sViewsWithIds.put(R.id.batch, 14);
        sViewsWithIds.put(R.id.mfd, 15);
        sViewsWithIds.put(R.id.ivSelected, 16);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;

    public RvReturnsProductBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 17 is slot 0 for the root plus the 16 ids above. Adding an id to the table
        // means raising this count and passing the new view below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private RvReturnsProductBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's parameter order, not slot numbers, so each
        // cast must match its parameter. The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.EditText) bindings[13]
            , (android.widget.EditText) bindings[14]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (android.widget.EditText) bindings[15]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.EditText) bindings[9]
            , (android.widget.Spinner) bindings[12]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the all-ones starting value with a single bit, and any nonzero
                // value counts as pending.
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
        boolean variableSet = true;
            return variableSet;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so binding only clears the flag.
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
            return false;
    }
}
