/*
 * Concrete binding for the new-add layout. A static table gives twenty-two view ids slots 1 to 22.
 * The public constructor lets mapBindings collect them from the root into a 23-slot array whose
 * slot 0 is the root LinearLayout, and the private constructor casts each slot into the matching
 * parent field. With no variables and no observed fields, the binding cycle only raises and clears
 * one dirty bit, and executeBindings updates no view.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;

public class ActivityNewAddBindingImpl extends ActivityNewAddBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * The indexes here fix which array slot each view lands in, and the private constructor reads
     * the slots by these same numbers.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.tilTitle, 3);
        sViewsWithIds.put(R.id.et_title, 4);
        sViewsWithIds.put(R.id.et_new_task_description, 5);
        sViewsWithIds.put(R.id.tvDateTime, 6);
        sViewsWithIds.put(R.id.tvDuration, 7);
        sViewsWithIds.put(R.id.spinTypes, 8);
        sViewsWithIds.put(R.id.tvPriority, 9);
        sViewsWithIds.put(R.id.spinPriority, 10);
        sViewsWithIds.put(R.id.tv_assigned_to, 11);
        sViewsWithIds.put(R.id.tvAssignedToVal, 12);
        sViewsWithIds.put(R.id.ll_client, 13);
        sViewsWithIds.put(R.id.tvPartyName, 14);
        sViewsWithIds.put(R.id.ibCancelParty, 15);
        sViewsWithIds.put(R.id.tv_new_task_priority_str, 16);
        sViewsWithIds.put(R.id.tv_new_task_priority, 17);
        sViewsWithIds.put(R.id.tv_linkto, 18);
        sViewsWithIds.put(R.id.tv_new_task_listchoose, 19);
        sViewsWithIds.put(R.id.cbIsCompleted, 20);
        sViewsWithIds.put(R.id.bt_new_task_cancel, 21);
        sViewsWithIds.put(R.id.btnAddTask, 22);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityNewAddBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 counts slot 0 for the root plus the twenty-two ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private ActivityNewAddBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read out of order to match the parent's parameters: bt_new_task_cancel at slot
        // 21 is passed second, right after appbar at slot 1. The 0 means no observable fields are
        // tracked.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.widget.Button) bindings[21]
            , (android.widget.Button) bindings[22]
            , (android.widget.CheckBox) bindings[20]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[4]
            , (android.widget.ImageButton) bindings[15]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.Spinner) bindings[10]
            , (android.widget.Spinner) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[7]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[9]
            );
        // Slot 0 holds the root, here a LinearLayout, which the table never lists.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root with this binding after the root's own tag has been cleared.
        setRootTag(root);
        // Schedules the first binding pass by marking the binding dirty.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used because nothing is tracked individually.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flags under the same lock that guards the writes.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Treats any id as set without keeping the value, since no variables exist.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so changes never request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets the flags; there are no expressions to push into views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
