/*
 * Binds the sixty-three identified views of fragment_client_overview in one pass over the view
 * tree, from the scroll view and guidelines to the map, profile image and edit button.
 * sViewsWithIds gives each id a slot, and mapBindings fills a 64-entry array starting at the root
 * view. The private constructor then casts each slot to its widget type and passes the views in
 * the order the superclass constructor expects. One dirty flag, set by invalidateAll and cleared
 * by executeBindings, is the only state, because no variables are bound.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cysario.delta_sales_app.R;

/** Binding for fragment_client_overview: no variables, so executeBindings only clears the dirty flags. */
public class FragmentClientOverviewBindingImpl extends FragmentClientOverviewBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots run 1 to 63 in the order the ids are put here; slot 0 is the root
        // ConstraintLayout, which has no entry.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.svOverview, 1);
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(R.id.lgl, 3);
        sViewsWithIds.put(R.id.lgr, 4);
        sViewsWithIds.put(R.id.barrier, 5);
        sViewsWithIds.put(R.id.imageFrame, 6);
        // Slot 7 is cast to CircleImageView in the constructor, so the view carrying this id must
        // be of that type or construction throws ClassCastException.
        sViewsWithIds.put(R.id.profile_image, 7);
        sViewsWithIds.put(R.id.tvCompanyName, 8);
        sViewsWithIds.put(R.id.tvCompanyNameVal, 9);
        sViewsWithIds.put(R.id.tvPartyCode, 10);
        sViewsWithIds.put(R.id.tvCodeVal, 11);
        sViewsWithIds.put(R.id.tvClientType, 12);
        sViewsWithIds.put(R.id.tvClientTypeVal, 13);
        sViewsWithIds.put(R.id.tvBType, 14);
        sViewsWithIds.put(R.id.tvBtypeVal, 15);
        sViewsWithIds.put(R.id.tvSuperior, 16);
        sViewsWithIds.put(R.id.tvSuperiorVal, 17);
        sViewsWithIds.put(R.id.tvName, 18);
        sViewsWithIds.put(R.id.tvNameVal, 19);
        sViewsWithIds.put(R.id.tvMobile, 20);
        sViewsWithIds.put(R.id.tvMobileVal, 21);
        sViewsWithIds.put(R.id.tvPhone, 22);
        sViewsWithIds.put(R.id.llPhoneVal, 23);
        // R.id.tvWhatsapp lands in slot 24, which the constructor casts to ImageView and passes as
        // the last argument, unlike the TextView casts around it.
        sViewsWithIds.put(R.id.tvWhatsapp, 24);
        sViewsWithIds.put(R.id.tvEmail, 25);
        sViewsWithIds.put(R.id.tvEmailVal, 26);
        sViewsWithIds.put(R.id.tvWebsite, 27);
        sViewsWithIds.put(R.id.tvWebsiteVal, 28);
        sViewsWithIds.put(R.id.tvPan, 29);
        sViewsWithIds.put(R.id.tvPanVal, 30);
        sViewsWithIds.put(R.id.tvCountry, 31);
        sViewsWithIds.put(R.id.tvCountryVal, 32);
        sViewsWithIds.put(R.id.tvState, 33);
        sViewsWithIds.put(R.id.tvStateVal, 34);
        sViewsWithIds.put(R.id.tvCity, 35);
        sViewsWithIds.put(R.id.tvCityVal, 36);
        sViewsWithIds.put(R.id.tvAddress, 37);
        sViewsWithIds.put(R.id.tvAddressVal, 38);
        sViewsWithIds.put(R.id.tvAddress2, 39);
        sViewsWithIds.put(R.id.tvAddressVal2, 40);
        sViewsWithIds.put(R.id.tvPin, 41);
        sViewsWithIds.put(R.id.tvPinVal, 42);
        sViewsWithIds.put(R.id.tvMarketArea, 43);
        sViewsWithIds.put(R.id.tvMarketAreaVal, 44);
        sViewsWithIds.put(R.id.tvBeat, 45);
        sViewsWithIds.put(R.id.tvBeatVal, 46);
        sViewsWithIds.put(R.id.tvAbout, 47);
        sViewsWithIds.put(R.id.tvAboutVal, 48);
        sViewsWithIds.put(R.id.tvCustomRate, 49);
        sViewsWithIds.put(R.id.tvCustomRateVal, 50);
        sViewsWithIds.put(R.id.ll_client_balance, 51);
        sViewsWithIds.put(R.id.tv_credit_limit, 52);
        sViewsWithIds.put(R.id.tv_os_amount, 53);
        sViewsWithIds.put(R.id.tv_due_amount, 54);
        sViewsWithIds.put(R.id.tvCustomFieldLabel, 55);
        sViewsWithIds.put(R.id.ll_custom_container, 56);
        sViewsWithIds.put(R.id.tvCategoryRateLabel, 57);
        sViewsWithIds.put(R.id.ll_category_rate_container, 58);
        sViewsWithIds.put(R.id.tvLocation, 59);
        // Slot 60 is cast to the Google Maps MapView, and slot 61 below to a plain ImageView.
        sViewsWithIds.put(R.id.mvLocation, 60);
        sViewsWithIds.put(R.id.ivMapTransparent, 61);
        sViewsWithIds.put(R.id.tvNothing, 62);
        // 63 is the highest slot, which is why mapBindings is asked for an array of 64.
        sViewsWithIds.put(R.id.fabEditClient, 63);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentClientOverviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root once and stores each view whose id is in
        // sViewsWithIds at its slot, with root at slot 0; because sIncludes is null, no included
        // layouts are resolved.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 64, sIncludes, sViewsWithIds));
    }
    private FragmentClientOverviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameter order, not slot order: bindings[5]
        // (barrier) comes first and bindings[2] (container) second. If slots change above, every
        // index here has to change to match.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[63]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.ImageView) bindings[61]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (android.widget.LinearLayout) bindings[58]
            , (android.widget.LinearLayout) bindings[51]
            , (android.widget.LinearLayout) bindings[56]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[23]
            , (com.google.android.gms.maps.MapView) bindings[60]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[7]
            , (android.widget.ScrollView) bindings[1]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[52]
            , (android.widget.TextView) bindings[55]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[62]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.ImageView) bindings[24]
            );
        // Slot 0 is the root ConstraintLayout, kept privately because the superclass receives no
        // parameter for it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Removes the plain tag that mapBindings read from the root.
        this.mboundView0.setTag(null);
        // Stores this binding on the root, so a later lookup of that view's binding returns this
        // instance.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used. Construction turns the all-ones start value into 0x1, so
                // hasPendingBindings is true from then until executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        // Asks the library to run executeBindings on a later frame rather than immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock that invalidateAll and executeBindings use for their writes,
        // so the answer reflects the latest finished update.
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
        // The constructor registers 0 observable fields, so there is no case to handle and every
        // call returns false.
        switch (localFieldId) {
        }
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Swapping the value out under the lock means a concurrent invalidateAll either lands
            // first and is consumed here, or lands after and leaves a rebind pending.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
}
