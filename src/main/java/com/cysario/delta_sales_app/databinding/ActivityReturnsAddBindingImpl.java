/*
 * Builds the add-returns binding by collecting the layout's views into numbered slots. It
 * registers seventeen view IDs, and mapBindings gathers the matching views into an eighteen-entry
 * array. The constructor passes slots 1 to 17, each cast to its widget type, to the superclass in
 * parameter order. It keeps slot 0, the root layout, for itself. With no variables or observed
 * fields, the rebind cycle only sets and clears a one-bit dirty flag.
 */
package com.cysario.delta_sales_app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;

public class ActivityReturnsAddBindingImpl extends ActivityReturnsAddBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is kept for the root, so IDs run from 1 to 17. Resource names need not match
        // field names: R.id.ll_client fills slot 7, which becomes llClient, and
        // R.id.swipe_refresh_layout fills slot 13.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.llOrderSearch, 3);
        sViewsWithIds.put(R.id.llOrderNo, 4);
        sViewsWithIds.put(R.id.tvOrderNo, 5);
        sViewsWithIds.put(R.id.ibOrderNoSearch, 6);
        sViewsWithIds.put(R.id.ll_client, 7);
        sViewsWithIds.put(R.id.tvClientInfo, 8);
        sViewsWithIds.put(R.id.ibCancelParty, 9);
        sViewsWithIds.put(R.id.searchHolder, 10);
        sViewsWithIds.put(R.id.searchView, 11);
        sViewsWithIds.put(R.id.rvCategory, 12);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 13);
        sViewsWithIds.put(R.id.rvProduct, 14);
        sViewsWithIds.put(R.id.etTotalAmt, 15);
        sViewsWithIds.put(R.id.submitreturns, 16);
        sViewsWithIds.put(R.id.glm, 17);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityReturnsAddBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the array length: root plus seventeen registered IDs. With sIncludes null, no
        // included layouts are expanded.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivityReturnsAddBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count, since nothing is observed. The casts follow the
        // superclass parameter order, not slot order: slot 1 comes first, then 15, 17 and 9, so
        // each slot number must match its view's ID above.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.widget.EditText) bindings[15]
            , (androidx.constraintlayout.widget.Guideline) bindings[17]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[4]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (androidx.cardview.widget.CardView) bindings[10]
            , (androidx.appcompat.widget.SearchView) bindings[11]
            , (android.widget.Button) bindings[16]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[13]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            );
        // The root ConstraintLayout in slot 0 is not a superclass field, so it is kept here.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the root's tag and then calling setRootTag stores this binding on the root
        // view, so a lookup from that view finds this instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, which leaves the flag at 1 and schedules one bind
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag used; any nonzero value means a pass is pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock that invalidateAll and executeBindings write under, so a
            // flag set on another thread is seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so any id is reported as set and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields to react to, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view is updated; clearing the flag is the whole effect and ends the pending
            // state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
