/*
 * Concrete binding for the accounting-detail layout. The constructor maps the view tree into an
 * 8-slot array, casts each slot into the parent's fields and schedules an initial rebind. Nothing
 * is bound by expression, so the dirty-flag methods only track whether that rebind has run yet.
 */
package com.cysario.delta_sales_app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cysario.delta_sales_app.R;

public class FragmentAccountingDetailBindingImpl extends FragmentAccountingDetailBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root FrameLayout, so the seven ids take slots 1 to 7. For example,
        // R.id.tvNoData sits in slot 7 and becomes the fifth view argument to super.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.srlAccDetail, 1);
        sViewsWithIds.put(R.id.ll_client_balance, 2);
        sViewsWithIds.put(R.id.tv_credit_limit, 3);
        sViewsWithIds.put(R.id.tv_os_amount, 4);
        sViewsWithIds.put(R.id.tv_due_amount, 5);
        sViewsWithIds.put(R.id.tv_un_used_credit, 6);
        sViewsWithIds.put(R.id.tvNoData, 7);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentAccountingDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentAccountingDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            );
        // Removes the layout marker tag from the root once mapping is done, then stores this
        // binding on root so a lookup on that view returns this instance.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any variableId without keeping the value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
