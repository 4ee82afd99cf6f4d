/*
 * Concrete binding for activity_employee_profile. A static table gives each view id a slot,
 * mapBindings fills an array from the root tree, and the private constructor casts each slot into
 * the parent's fields. The RelativeLayout root is kept privately. A dirty flag guarded by
 * synchronized(this) tracks whether a rebind is pending; since no variables are bound,
 * executeBindings only clears it.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cysario.delta_sales_app.R;

public class ActivityEmployeeProfileBindingImpl extends ActivityEmployeeProfileBinding {

    /**
     * Null because this layout pulls in no included layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots start at 1 because mapBindings puts the root view in slot 0.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolBarPar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.profileImage, 3);
        sViewsWithIds.put(R.id.ivAddProfileImage, 4);
        sViewsWithIds.put(R.id.empNameLabel, 5);
        sViewsWithIds.put(R.id.empNameVal, 6);
        sViewsWithIds.put(R.id.empEmailLabel, 7);
        sViewsWithIds.put(R.id.empEmailVal, 8);
        sViewsWithIds.put(R.id.empNumberLabel, 9);
        sViewsWithIds.put(R.id.empNumberVal, 10);
        sViewsWithIds.put(R.id.empSuperiorLabel, 11);
        sViewsWithIds.put(R.id.empSuperiorVal, 12);
        sViewsWithIds.put(R.id.empDOBLabel, 13);
        sViewsWithIds.put(R.id.empDOBVal, 14);
        sViewsWithIds.put(R.id.empLabelPassword, 15);
        sViewsWithIds.put(R.id.empPasswordVal, 16);
        sViewsWithIds.put(R.id.updatePasswordBtn, 17);
        sViewsWithIds.put(R.id.updateProfile, 18);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * Asks for 19 slots: 18 mapped ids plus the root.
     */
    public ActivityEmployeeProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    /**
     * Cast order follows the parent's parameters, not slot numbers. For example empDOBLabel comes
     * first but is read from bindings[13], the slot R.id.empDOBLabel was given above.
     */
    private ActivityEmployeeProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.TextView) bindings[17]
            , (android.widget.Button) bindings[18]
            );
        // The root RelativeLayout lives in slot 0 and has no public field.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Drops the inflation tag on the root before this binding registers itself there.
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view so later lookups on that view can return it.
        setRootTag(root);
        // Leaves one flag set so the first scheduled pass runs and clears it.
        invalidateAll();
    }

    /**
     * Sets the flag under the lock, then asks the base class to schedule executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reads the flag under the same lock as writers; it is true from construction until the first
     * executeBindings.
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
     * Accepts any id and keeps nothing, because this binding declares no variables.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * No observable fields are tracked, matching the count of 0 passed to the parent.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only resets the flag, since no view values depend on bound data.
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
