/*
 * Fills the client-add binding from an inflated tree. A static table gives seventy-four view ids
 * the slots 1 to 74, and mapBindings collects the matching views into a seventy-five-slot array
 * whose slot 0 holds a ConstraintLayout. The private constructor then casts each slot and passes
 * it to the parent. The parent takes views in order of field name rather than slot number, so the
 * cast list is the only place where a slot meets its field. No variables or observable fields are
 * bound, so the rebind cycle only sets, reads and clears mDirtyFlags.
 */
package com.cysario.delta_sales_app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;

public class ActivityClientAddBindingImpl extends ActivityClientAddBinding {

    /**
     * Null because this binding maps no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each value is a slot in the bindings array and has to fit the 75-slot array. For
        // example, R.id.btnAdd maps to 74, so bindings[74] is the Button passed second to the
        // parent.
        sViewsWithIds = new SparseIntArray();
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
        sViewsWithIds.put(R.id.tvCountryLabel, 32);
        sViewsWithIds.put(R.id.clSpinCountry, 33);
        sViewsWithIds.put(R.id.spinCountry, 34);
        sViewsWithIds.put(R.id.tvStateLabel, 35);
        sViewsWithIds.put(R.id.clSpinState, 36);
        sViewsWithIds.put(R.id.etStateVal, 37);
        sViewsWithIds.put(R.id.tvCityLabel, 38);
        sViewsWithIds.put(R.id.clSpinCity, 39);
        sViewsWithIds.put(R.id.etCityVal, 40);
        sViewsWithIds.put(R.id.tilAddress1, 41);
        sViewsWithIds.put(R.id.etAddress1, 42);
        sViewsWithIds.put(R.id.tilAddress2, 43);
        sViewsWithIds.put(R.id.etAddress2, 44);
        sViewsWithIds.put(R.id.tilPincode, 45);
        sViewsWithIds.put(R.id.etPincode, 46);
        sViewsWithIds.put(R.id.tilPhonecode, 47);
        sViewsWithIds.put(R.id.etPhonecode, 48);
        sViewsWithIds.put(R.id.tilPhone, 49);
        sViewsWithIds.put(R.id.etPhone, 50);
        sViewsWithIds.put(R.id.tilMobile, 51);
        sViewsWithIds.put(R.id.etMobile, 52);
        sViewsWithIds.put(R.id.clMarketAreaHolder, 53);
        sViewsWithIds.put(R.id.tvMarketArea, 54);
        sViewsWithIds.put(R.id.spinMarketArea, 55);
        sViewsWithIds.put(R.id.tilPan, 56);
        sViewsWithIds.put(R.id.etPan, 57);
        sViewsWithIds.put(R.id.tilOpeningBalance, 58);
        sViewsWithIds.put(R.id.tilAbout, 59);
        sViewsWithIds.put(R.id.etAbout, 60);
        sViewsWithIds.put(R.id.etLocation, 61);
        sViewsWithIds.put(R.id.clBeatHolder, 62);
        sViewsWithIds.put(R.id.tvBeats, 63);
        sViewsWithIds.put(R.id.clBeatsDialogueHolder, 64);
        sViewsWithIds.put(R.id.tvBeatName, 65);
        sViewsWithIds.put(R.id.ivSelectBeat, 66);
        sViewsWithIds.put(R.id.ibCancelBeat, 67);
        sViewsWithIds.put(R.id.tvCustomFieldLabel, 68);
        sViewsWithIds.put(R.id.custom_fields_container, 69);
        sViewsWithIds.put(R.id.category_text, 70);
        sViewsWithIds.put(R.id.category_wise_rate, 71);
        sViewsWithIds.put(R.id.ll_custom_rate_container, 72);
        sViewsWithIds.put(R.id.svCustomRate, 73);
        sViewsWithIds.put(R.id.btnAdd, 74);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityClientAddBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 75 is slot 0 plus the 74 ids above. Adding a view to the table means raising this count
        // and adding a cast below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 75, sIncludes, sViewsWithIds));
    }
    private ActivityClientAddBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parent's field-name order, so the slot numbers jump around. For
        // example, gll, glm and glr arrive as slots 3, 5 and 4, because glm was given slot 5 in
        // the table. The leading 0 means no observable fields are watched.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.widget.Button) bindings[74]
            , (android.widget.TextView) bindings[70]
            , (android.widget.LinearLayout) bindings[71]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[62]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[64]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[53]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[39]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[33]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[36]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[69]
            , (android.widget.EditText) bindings[60]
            , (android.widget.EditText) bindings[42]
            , (android.widget.EditText) bindings[44]
            , (android.widget.EditText) bindings[40]
            , (android.widget.EditText) bindings[24]
            , (android.widget.EditText) bindings[9]
            , (android.widget.EditText) bindings[28]
            , (android.widget.EditText) bindings[61]
            , (android.widget.EditText) bindings[52]
            , (android.widget.EditText) bindings[22]
            , (android.widget.EditText) bindings[57]
            , (android.widget.EditText) bindings[50]
            , (android.widget.EditText) bindings[48]
            , (android.widget.EditText) bindings[46]
            , (android.widget.EditText) bindings[37]
            , (android.widget.EditText) bindings[26]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (android.widget.ImageButton) bindings[67]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.ImageView) bindings[66]
            , (android.widget.LinearLayout) bindings[72]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[7]
            , (android.widget.ProgressBar) bindings[31]
            , (android.widget.Switch) bindings[10]
            , (android.widget.Spinner) bindings[20]
            , (android.widget.Spinner) bindings[34]
            , (android.widget.Spinner) bindings[55]
            , (android.widget.Spinner) bindings[13]
            , (android.widget.Spinner) bindings[16]
            , (android.widget.Spinner) bindings[73]
            , (com.google.android.material.textfield.TextInputLayout) bindings[59]
            , (com.google.android.material.textfield.TextInputLayout) bindings[41]
            , (com.google.android.material.textfield.TextInputLayout) bindings[43]
            , (com.google.android.material.textfield.TextInputLayout) bindings[23]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[27]
            , (com.google.android.material.textfield.TextInputLayout) bindings[51]
            , (com.google.android.material.textfield.TextInputLayout) bindings[21]
            , (com.google.android.material.textfield.TextInputLayout) bindings[58]
            , (com.google.android.material.textfield.TextInputLayout) bindings[56]
            , (com.google.android.material.textfield.TextInputLayout) bindings[49]
            , (com.google.android.material.textfield.TextInputLayout) bindings[47]
            , (com.google.android.material.textfield.TextInputLayout) bindings[45]
            , (com.google.android.material.textfield.TextInputLayout) bindings[25]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[65]
            , (android.widget.TextView) bindings[63]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[68]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[35]
            );
        // No id in the table maps to slot 0, so this ConstraintLayout gets no public field in the
        // parent and is kept only here.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // This clears only the plain tag on that view; setRootTag on the next line records the
        // binding on root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and asks for a first rebind as soon as construction ends.
        invalidateAll();
    }

    /**
     * Lowers mDirtyFlags from its starting value of all bits set to 0x1L, the only flag bit this
     * binding uses, then has the base schedule a pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Any nonzero flag counts as pending. The read takes the same lock that invalidateAll and
     * executeBindings take when they write.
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
     * Accepts any id and value and returns true without storing either.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * Returns false for every change, because the constructor registered no observable fields.
     */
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
