/*
 * Concrete binding for item_party_image_list. A static table places seven id-tagged views into
 * array slots 1 to 7, with the root in slot 0. The constructor reorders those slots into the base
 * constructor's arguments and schedules one rebind. No variables or observed fields exist, so the
 * dirty flag is the only state a rebind touches.
 */
package com.cysario.delta_sales_app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;

public class ItemPartyImageListBindingImpl extends ItemPartyImageListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so only the id table guides mapBindings. For example, R.id.delete
        // maps to slot 7.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageHolder, 1);
        sViewsWithIds.put(R.id.imageView, 2);
        sViewsWithIds.put(R.id.textViewImageName, 3);
        sViewsWithIds.put(R.id.downloaded, 4);
        sViewsWithIds.put(R.id.download, 5);
        sViewsWithIds.put(R.id.edit, 6);
        sViewsWithIds.put(R.id.delete, 7);
    }

    public ItemPartyImageListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count is 8, one slot per entry in the table plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemPartyImageListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot read for each argument must match the table above. For example, delete is
        // bindings[7] and edit is bindings[6], so renumbering the table without changing this list
        // swaps views.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            );
        // Removes the tag used during mapping, then ties this binding to the root view.
        this.partyFileItemHolder.setTag(null);
        setRootTag(root);
        // Marks one pending rebind so the first frame runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This write happens under the instance lock, so hasPendingBindings sees it from
                // another thread.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the all-ones value the field starts
            // with.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This returns true whatever the id, and the value is discarded.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // This always returns false, since no observed field is registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // A rebind has no views to update, so resetting the flag completes it.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
