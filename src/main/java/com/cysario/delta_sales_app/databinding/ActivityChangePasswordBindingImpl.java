/*
 * Wraps an inflated change-password view tree. A static table gives eleven view ids the slots 1 to
 * 11, and mapBindings collects those views into a twelve-slot array. Slot 0 of that array holds a
 * LinearLayout. The constructor casts each slot and passes it to the parent as a typed field. No
 * variables are bound, so invalidateAll, hasPendingBindings and executeBindings only set, read and
 * clear mDirtyFlags.
 */
package com.cysario.delta_sales_app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;

public class ActivityChangePasswordBindingImpl extends ActivityChangePasswordBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each value is a slot in the bindings array. For example, R.id.btnDone maps to 11, so
        // bindings[11] becomes the Button passed first to the parent.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.login_box, 2);
        sViewsWithIds.put(R.id.etOldPassword, 3);
        sViewsWithIds.put(R.id.etNewPassword, 4);
        sViewsWithIds.put(R.id.etNewPasswordConfirm, 5);
        sViewsWithIds.put(R.id.clVerificationHolder, 6);
        sViewsWithIds.put(R.id.gll, 7);
        sViewsWithIds.put(R.id.glr, 8);
        sViewsWithIds.put(R.id.holder2, 9);
        sViewsWithIds.put(R.id.etVerificationCode, 10);
        sViewsWithIds.put(R.id.btnDone, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityChangePasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 12 is slot 0 plus the eleven ids above, so it has to change whenever the table does.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityChangePasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments are positional, and four of them are EditTexts, so swapping two compiles
        // but binds the wrong views. The 0 means no observable fields are watched.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[10]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // This clears only the plain tag on the slot 0 view; setRootTag records the binding on
        // root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The field starts with all bits set once the parent constructor returns; the call from the
     * constructor lowers it to the single flag 0x1L.
     */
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

    /**
     * Accepts any id and value and returns true without storing either.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * With nothing bound, a pass only clears the flags, so hasPendingBindings reports false until
     * invalidateAll runs again.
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
