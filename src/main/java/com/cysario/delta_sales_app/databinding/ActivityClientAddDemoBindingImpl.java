/*
 * Concrete binding for the activity_client_add_demo layout. It tells ViewDataBinding.mapBindings
 * which view IDs to collect, then hands the collected views to ActivityClientAddDemoBinding's
 * constructor. The static SparseIntArray maps each view ID to a slot in a 72-entry array, and slot
 * 0 holds the root ConstraintLayout. No variables or observable fields exist here, so the dirty
 * flag only moves between pending and clear: invalidateAll sets it and requests a rebind, and
 * executeBindings clears it without touching any view. After construction, every read and write of
 * mDirtyFlags happens while holding this object's monitor.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;

public class ActivityClientAddDemoBindingImpl extends ActivityClientAddDemoBinding  {

    /**
     * Null, so mapBindings is given no table of included layouts to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots run from 1 to 71 with no gaps or repeats; with slot 0 for the root, they account
        // for the 72 passed to mapBindings. Adding an ID to this table needs a larger count below
        // and a matching cast argument in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.gll, 3);
        sViewsWithIds.put(R.id.glr, 4);
        sViewsWithIds.put(R.id.glm, 5);
        sViewsWithIds.put(R.id.image_frame, 6);
        sViewsWithIds.put(R.id.profile_image, 7);
        sViewsWithIds.put(R.id.tilCompanyName, 8);
        sViewsWithIds.put(R.id.etCompanyName, 9);
        sViewsWithIds.put(R.id.sSetPartyType, 10);
        sViewsWithIds.put(R.id.clDynamicPartyTypeHolder, 11);
        sViewsWithIds.put(R.id.tvPartyType, 12);
        sViewsWithIds.put(R.id.spinPartyType, 13);
        sViewsWithIds.put(R.id.clSuperiorHolder, 14);
        sViewsWithIds.put(R.id.tvSourceOfInfo, 15);
        sViewsWithIds.put(R.id.spinSuperiorClients, 16);
        sViewsWithIds.put(R.id.tvChooseSuperior, 17);
        sViewsWithIds.put(R.id.clBTypeHolder, 18);
        sViewsWithIds.put(R.id.tvBType, 19);
        sViewsWithIds.put(R.id.spinBType, 20);
        sViewsWithIds.put(R.id.tilName, 21);
        sViewsWithIds.put(R.id.etName, 22);
        sViewsWithIds.put(R.id.tilClientCode, 23);
        sViewsWithIds.put(R.id.etClientCode, 24);
        sViewsWithIds.put(R.id.tilWebsite, 25);
        sViewsWithIds.put(R.id.etWebsite, 26);
        sViewsWithIds.put(R.id.tilEmail, 27);
        sViewsWithIds.put(R.id.etEmail, 28);
        sViewsWithIds.put(R.id.tvLocationLabel, 29);
        sViewsWithIds.put(R.id.tvLocation, 30);
        sViewsWithIds.put(R.id.progressBar, 31);
        sViewsWithIds.put(R.id.cgLocationInfo, 32);
        sViewsWithIds.put(R.id.tvCountryLabel, 33);
        sViewsWithIds.put(R.id.clSpinCountry, 34);
        sViewsWithIds.put(R.id.spinCountry, 35);
        sViewsWithIds.put(R.id.tvStateLabel, 36);
        sViewsWithIds.put(R.id.clSpinState, 37);
        sViewsWithIds.put(R.id.spinState, 38);
        sViewsWithIds.put(R.id.tvCityLabel, 39);
        sViewsWithIds.put(R.id.clSpinCity, 40);
        sViewsWithIds.put(R.id.spinCity, 41);
        sViewsWithIds.put(R.id.tilAddress1, 42);
        sViewsWithIds.put(R.id.etAddress1, 43);
        sViewsWithIds.put(R.id.tilAddress2, 44);
        sViewsWithIds.put(R.id.etAddress2, 45);
        sViewsWithIds.put(R.id.tilPincode, 46);
        sViewsWithIds.put(R.id.etPincode, 47);
        sViewsWithIds.put(R.id.tilPhonecode, 48);
        sViewsWithIds.put(R.id.etPhonecode, 49);
        sViewsWithIds.put(R.id.tilPhone, 50);
        sViewsWithIds.put(R.id.etPhone, 51);
        sViewsWithIds.put(R.id.tilMobile, 52);
        sViewsWithIds.put(R.id.etMobile, 53);
        sViewsWithIds.put(R.id.clMarketAreaHolder, 54);
        sViewsWithIds.put(R.id.tvMarketArea, 55);
        sViewsWithIds.put(R.id.spinMarketArea, 56);
        sViewsWithIds.put(R.id.tilPan, 57);
        sViewsWithIds.put(R.id.etPan, 58);
        sViewsWithIds.put(R.id.tilOpeningBalance, 59);
        sViewsWithIds.put(R.id.tilAbout, 60);
        sViewsWithIds.put(R.id.etAbout, 61);
        sViewsWithIds.put(R.id.etLocation, 62);
        sViewsWithIds.put(R.id.clBeatHolder, 63);
        sViewsWithIds.put(R.id.tvBeats, 64);
        sViewsWithIds.put(R.id.clBeatsDialogueHolder, 65);
        sViewsWithIds.put(R.id.tvBeatName, 66);
        sViewsWithIds.put(R.id.tvCustomFieldLabel, 67);
        sViewsWithIds.put(R.id.custom_fields_container, 68);
        sViewsWithIds.put(R.id.category_text, 69);
        sViewsWithIds.put(R.id.category_wise_rate, 70);
        sViewsWithIds.put(R.id.btnAdd, 71);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * mapBindings walks root's view tree and fills a 72-slot array, placing each view whose ID
     * appears in sViewsWithIds at its mapped slot. Building the array inside the this(...)
     * argument lets it exist before super(...) runs, which Java requires to come first.
     */
    public ActivityClientAddDemoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 72, sIncludes, sViewsWithIds));
    }
    /**
     * Each argument casts one slot to the type the parent constructor expects, in that
     * constructor's order. For example, the second argument is bindings[71], the slot
     * sViewsWithIds gives R.id.btnAdd, so it becomes btnAdd. A view of another class in a slot
     * throws ClassCastException here. The 0 passed as the local field count means no observable
     * fields are tracked.
     */
    private ActivityClientAddDemoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.widget.Button) bindings[71]
            , (android.widget.TextView) bindings[69]
            , (android.widget.LinearLayout) bindings[70]
            , (androidx.constraintlayout.widget.Group) bindings[32]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[63]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[65]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[54]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[40]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[34]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[37]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[68]
            , (android.widget.EditText) bindings[61]
            , (android.widget.EditText) bindings[43]
            , (android.widget.EditText) bindings[45]
            , (android.widget.EditText) bindings[24]
            , (android.widget.EditText) bindings[9]
            , (android.widget.EditText) bindings[28]
            , (android.widget.EditText) bindings[62]
            , (android.widget.EditText) bindings[53]
            , (android.widget.EditText) bindings[22]
            , (android.widget.EditText) bindings[58]
            , (android.widget.EditText) bindings[51]
            , (android.widget.EditText) bindings[49]
            , (android.widget.EditText) bindings[47]
            , (android.widget.EditText) bindings[26]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (android.widget.FrameLayout) bindings[6]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[7]
            , (android.widget.ProgressBar) bindings[31]
            , (android.widget.Switch) bindings[10]
            , (android.widget.Spinner) bindings[20]
            , (android.widget.Spinner) bindings[41]
            , (android.widget.Spinner) bindings[35]
            , (android.widget.Spinner) bindings[56]
            , (android.widget.Spinner) bindings[13]
            , (android.widget.Spinner) bindings[38]
            , (android.widget.Spinner) bindings[16]
            , (com.google.android.material.textfield.TextInputLayout) bindings[60]
            , (com.google.android.material.textfield.TextInputLayout) bindings[42]
            , (com.google.android.material.textfield.TextInputLayout) bindings[44]
            , (com.google.android.material.textfield.TextInputLayout) bindings[23]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[27]
            , (com.google.android.material.textfield.TextInputLayout) bindings[52]
            , (com.google.android.material.textfield.TextInputLayout) bindings[21]
            , (com.google.android.material.textfield.TextInputLayout) bindings[59]
            , (com.google.android.material.textfield.TextInputLayout) bindings[57]
            , (com.google.android.material.textfield.TextInputLayout) bindings[50]
            , (com.google.android.material.textfield.TextInputLayout) bindings[48]
            , (com.google.android.material.textfield.TextInputLayout) bindings[46]
            , (com.google.android.material.textfield.TextInputLayout) bindings[25]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[66]
            , (android.widget.TextView) bindings[64]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[67]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[55]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[36]
            );
        // Slot 0 holds the root view of the layout; it is kept privately rather than exposed as a
        // public field.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag on the root view so the marker used while mapping does not stay there for
        // code that later reads getTag().
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, so a later bind or DataBindingUtil.getBinding call
        // on that view returns this instance instead of building another.
        setRootTag(root);
        // Marks the binding dirty and schedules its first executeBindings. mDirtyFlags already
        // starts as all ones, so the binding already counts as pending before this call.
        invalidateAll();
    }

    /**
     * Replaces all bits with bit 0, the single flag this binding uses. requestRebind is called
     * after the synchronized block, so scheduling never runs while the monitor is held.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true whenever any bit is set, for example 1 after invalidateAll, and false once
     * executeBindings has reset the flags to 0.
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
     * Keeps nothing: it accepts any variableId and value and returns true, since this binding has
     * no variable fields to assign.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Always returns false. With a local field count of 0, no observable field is registered, so
     * no change is reported and no rebind is requested.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only resets the dirty flags under the lock; no view is updated because there are no binding
     * expressions. After this, hasPendingBindings returns false until invalidateAll runs again.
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
