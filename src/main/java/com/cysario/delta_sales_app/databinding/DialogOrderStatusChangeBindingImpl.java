/*
 * Concrete binding for the order-status-change dialog. Its constructor walks the inflated view
 * tree once, casts what it finds into the parent class's fields, and starts a dirty flag that the
 * ViewDataBinding rebind cycle reads. No expression values are computed here, so a rebind only
 * clears the flag. hasPendingBindings reports true from construction until executeBindings has
 * run.
 */
package com.cysario.delta_sales_app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cysario.delta_sales_app.R;

public class DialogOrderStatusChangeBindingImpl extends DialogOrderStatusChangeBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the array that mapBindings fills. Slot 0 is kept for
        // the root, so the 18 ids use slots 1 to 18 and the array size passed below is 19.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.linearLayout2, 1);
        sViewsWithIds.put(R.id.dialogTitle, 2);
        sViewsWithIds.put(R.id.ibClose, 3);
        sViewsWithIds.put(R.id.clDeliveryTypeolder, 4);
        sViewsWithIds.put(R.id.tvBType, 5);
        sViewsWithIds.put(R.id.spinBType, 6);
        sViewsWithIds.put(R.id.tilDispatchDate, 7);
        sViewsWithIds.put(R.id.etDispatchDate, 8);
        sViewsWithIds.put(R.id.tilDeliveryPlace, 9);
        sViewsWithIds.put(R.id.etDeliveryPlace, 10);
        sViewsWithIds.put(R.id.tilTransportName, 11);
        sViewsWithIds.put(R.id.etTransportName, 12);
        sViewsWithIds.put(R.id.tilTransportNum, 13);
        sViewsWithIds.put(R.id.etTransportNum, 14);
        sViewsWithIds.put(R.id.tilBuiltyNumber, 15);
        sViewsWithIds.put(R.id.etBuiltyNum, 16);
        sViewsWithIds.put(R.id.tilDispatchNotes, 17);
        sViewsWithIds.put(R.id.etDispatchNotes, 18);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public DialogOrderStatusChangeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings scans the subtree of root and returns a 19-slot array. For example, the view
        // with R.id.etBuiltyNum lands in slot 16 and is then passed as the third view argument to
        // super.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private DialogOrderStatusChangeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.EditText) bindings[16]
            , (android.widget.EditText) bindings[10]
            , (android.widget.EditText) bindings[8]
            , (android.widget.EditText) bindings[18]
            , (android.widget.EditText) bindings[12]
            , (android.widget.EditText) bindings[14]
            , (android.widget.ImageButton) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.Spinner) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[15]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[17]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (android.widget.TextView) bindings[5]
            );
        // Slot 0 is the root ScrollView. Clearing its tag drops the layout marker that mapBindings
        // read, and setRootTag then records this binding on root so a later lookup from that view
        // finds this instance.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The field initializer has already set every bit of mDirtyFlags; invalidateAll narrows it
        // to 0x1 and requests the first rebind.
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
