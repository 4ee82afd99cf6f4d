/*
 * Holds a final reference to each view in the activity_client_add_demo layout, so callers reach
 * the client form's inputs, spinners and labels without findViewById lookups. Every entry point
 * ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.activity_client_add_demo. The overloads that take no component fill in
 * DataBindingUtil.getDefaultComponent(). The class is abstract: a subclass such as
 * ActivityClientAddDemoBindingImpl finds the views and passes them to the protected constructor in
 * its exact parameter order. Each field is set once there and never reassigned.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ActivityClientAddDemoBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Button btnAdd;

  @NonNull
  public final TextView categoryText;

  @NonNull
  public final LinearLayout categoryWiseRate;

  /**
   * A ConstraintLayout Group, so a visibility change on it applies to every view it references
   * rather than to a single widget.
   */
  @NonNull
  public final Group cgLocationInfo;

  @NonNull
  public final ConstraintLayout clBTypeHolder;

  @NonNull
  public final ConstraintLayout clBeatHolder;

  @NonNull
  public final ConstraintLayout clBeatsDialogueHolder;

  @NonNull
  public final ConstraintLayout clDynamicPartyTypeHolder;

  @NonNull
  public final ConstraintLayout clMarketAreaHolder;

  @NonNull
  public final ConstraintLayout clSpinCity;

  @NonNull
  public final ConstraintLayout clSpinCountry;

  @NonNull
  public final ConstraintLayout clSpinState;

  @NonNull
  public final ConstraintLayout clSuperiorHolder;

  @NonNull
  public final LinearLayout customFieldsContainer;

  @NonNull
  public final EditText etAbout;

  @NonNull
  public final EditText etAddress1;

  @NonNull
  public final EditText etAddress2;

  @NonNull
  public final EditText etClientCode;

  @NonNull
  public final EditText etCompanyName;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etLocation;

  @NonNull
  public final EditText etMobile;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etPan;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final EditText etPhonecode;

  @NonNull
  public final EditText etPincode;

  @NonNull
  public final EditText etWebsite;

  /**
   * Guidelines are invisible positioning anchors inside a ConstraintLayout; they are held here
   * like any other view in the layout.
   */
  @NonNull
  public final Guideline gll;

  @NonNull
  public final Guideline glm;

  @NonNull
  public final Guideline glr;

  @NonNull
  public final FrameLayout imageFrame;

  /**
   * CircleImageView is an ImageView subclass from the hdodenhof library that draws its image
   * clipped to a circle.
   */
  @NonNull
  public final CircleImageView profileImage;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Switch sSetPartyType;

  @NonNull
  public final Spinner spinBType;

  @NonNull
  public final Spinner spinCity;

  @NonNull
  public final Spinner spinCountry;

  @NonNull
  public final Spinner spinMarketArea;

  @NonNull
  public final Spinner spinPartyType;

  @NonNull
  public final Spinner spinState;

  @NonNull
  public final Spinner spinSuperiorClients;

  @NonNull
  public final TextInputLayout tilAbout;

  @NonNull
  public final TextInputLayout tilAddress1;

  @NonNull
  public final TextInputLayout tilAddress2;

  @NonNull
  public final TextInputLayout tilClientCode;

  @NonNull
  public final TextInputLayout tilCompanyName;

  @NonNull
  public final TextInputLayout tilEmail;

  @NonNull
  public final TextInputLayout tilMobile;

  @NonNull
  public final TextInputLayout tilName;

  @NonNull
  public final TextInputLayout tilOpeningBalance;

  @NonNull
  public final TextInputLayout tilPan;

  @NonNull
  public final TextInputLayout tilPhone;

  @NonNull
  public final TextInputLayout tilPhonecode;

  @NonNull
  public final TextInputLayout tilPincode;

  @NonNull
  public final TextInputLayout tilWebsite;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvBType;

  @NonNull
  public final TextView tvBeatName;

  @NonNull
  public final TextView tvBeats;

  @NonNull
  public final TextView tvChooseSuperior;

  @NonNull
  public final TextView tvCityLabel;

  @NonNull
  public final TextView tvCountryLabel;

  @NonNull
  public final TextView tvCustomFieldLabel;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvLocationLabel;

  @NonNull
  public final TextView tvMarketArea;

  @NonNull
  public final TextView tvPartyType;

  @NonNull
  public final TextView tvSourceOfInfo;

  @NonNull
  public final TextView tvStateLabel;

  /**
   * Arguments are matched by position, and their order follows the field names sorted by character
   * code ("clBTypeHolder" before "clBeatHolder", since 'T' sorts before 'e'). A subclass must pass
   * views in exactly this order. Many neighbouring parameters share a type, such as etAddress1 and
   * etAddress2, both EditText, so a swapped pair still compiles and silently binds the wrong view.
   */
  protected ActivityClientAddDemoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbar, Button btnAdd, TextView categoryText, LinearLayout categoryWiseRate,
      Group cgLocationInfo, ConstraintLayout clBTypeHolder, ConstraintLayout clBeatHolder,
      ConstraintLayout clBeatsDialogueHolder, ConstraintLayout clDynamicPartyTypeHolder,
      ConstraintLayout clMarketAreaHolder, ConstraintLayout clSpinCity,
      ConstraintLayout clSpinCountry, ConstraintLayout clSpinState,
      ConstraintLayout clSuperiorHolder, LinearLayout customFieldsContainer, EditText etAbout,
      EditText etAddress1, EditText etAddress2, EditText etClientCode, EditText etCompanyName,
      EditText etEmail, EditText etLocation, EditText etMobile, EditText etName, EditText etPan,
      EditText etPhone, EditText etPhonecode, EditText etPincode, EditText etWebsite, Guideline gll,
      Guideline glm, Guideline glr, FrameLayout imageFrame, CircleImageView profileImage,
      ProgressBar progressBar, Switch sSetPartyType, Spinner spinBType, Spinner spinCity,
      Spinner spinCountry, Spinner spinMarketArea, Spinner spinPartyType, Spinner spinState,
      Spinner spinSuperiorClients, TextInputLayout tilAbout, TextInputLayout tilAddress1,
      TextInputLayout tilAddress2, TextInputLayout tilClientCode, TextInputLayout tilCompanyName,
      TextInputLayout tilEmail, TextInputLayout tilMobile, TextInputLayout tilName,
      TextInputLayout tilOpeningBalance, TextInputLayout tilPan, TextInputLayout tilPhone,
      TextInputLayout tilPhonecode, TextInputLayout tilPincode, TextInputLayout tilWebsite,
      Toolbar toolbar, TextView tvBType, TextView tvBeatName, TextView tvBeats,
      TextView tvChooseSuperior, TextView tvCityLabel, TextView tvCountryLabel,
      TextView tvCustomFieldLabel, TextView tvLocation, TextView tvLocationLabel,
      TextView tvMarketArea, TextView tvPartyType, TextView tvSourceOfInfo, TextView tvStateLabel) {
    // _localFieldCount tells ViewDataBinding how many observable fields it tracks;
    // ActivityClientAddDemoBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.btnAdd = btnAdd;
    this.categoryText = categoryText;
    this.categoryWiseRate = categoryWiseRate;
    this.cgLocationInfo = cgLocationInfo;
    this.clBTypeHolder = clBTypeHolder;
    this.clBeatHolder = clBeatHolder;
    this.clBeatsDialogueHolder = clBeatsDialogueHolder;
    this.clDynamicPartyTypeHolder = clDynamicPartyTypeHolder;
    this.clMarketAreaHolder = clMarketAreaHolder;
    this.clSpinCity = clSpinCity;
    this.clSpinCountry = clSpinCountry;
    this.clSpinState = clSpinState;
    this.clSuperiorHolder = clSuperiorHolder;
    this.customFieldsContainer = customFieldsContainer;
    this.etAbout = etAbout;
    this.etAddress1 = etAddress1;
    this.etAddress2 = etAddress2;
    this.etClientCode = etClientCode;
    this.etCompanyName = etCompanyName;
    this.etEmail = etEmail;
    this.etLocation = etLocation;
    this.etMobile = etMobile;
    this.etName = etName;
    this.etPan = etPan;
    this.etPhone = etPhone;
    this.etPhonecode = etPhonecode;
    this.etPincode = etPincode;
    this.etWebsite = etWebsite;
    this.gll = gll;
    this.glm = glm;
    this.glr = glr;
    this.imageFrame = imageFrame;
    this.profileImage = profileImage;
    this.progressBar = progressBar;
    this.sSetPartyType = sSetPartyType;
    this.spinBType = spinBType;
    this.spinCity = spinCity;
    this.spinCountry = spinCountry;
    this.spinMarketArea = spinMarketArea;
    this.spinPartyType = spinPartyType;
    this.spinState = spinState;
    this.spinSuperiorClients = spinSuperiorClients;
    this.tilAbout = tilAbout;
    this.tilAddress1 = tilAddress1;
    this.tilAddress2 = tilAddress2;
    this.tilClientCode = tilClientCode;
    this.tilCompanyName = tilCompanyName;
    this.tilEmail = tilEmail;
    this.tilMobile = tilMobile;
    this.tilName = tilName;
    this.tilOpeningBalance = tilOpeningBalance;
    this.tilPan = tilPan;
    this.tilPhone = tilPhone;
    this.tilPhonecode = tilPhonecode;
    this.tilPincode = tilPincode;
    this.tilWebsite = tilWebsite;
    this.toolbar = toolbar;
    this.tvBType = tvBType;
    this.tvBeatName = tvBeatName;
    this.tvBeats = tvBeats;
    this.tvChooseSuperior = tvChooseSuperior;
    this.tvCityLabel = tvCityLabel;
    this.tvCountryLabel = tvCountryLabel;
    this.tvCustomFieldLabel = tvCustomFieldLabel;
    this.tvLocation = tvLocation;
    this.tvLocationLabel = tvLocationLabel;
    this.tvMarketArea = tvMarketArea;
    this.tvPartyType = tvPartyType;
    this.tvSourceOfInfo = tvSourceOfInfo;
    this.tvStateLabel = tvStateLabel;
  }

  /**
   * Inflates the layout with no parent and the default component, through the two-argument
   * overload. With no parent, the root view's XML layout parameters are not applied at inflation
   * time.
   */
  @NonNull
  public static ActivityClientAddDemoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * When root is non-null it supplies layout parameters for the inflated root view, and
   * attachToRoot true also adds the view to it. With a null root, attachToRoot has no effect.
   */
  @NonNull
  public static ActivityClientAddDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload ends here or in the one below. inflateInternal inflates
   * R.layout.activity_client_add_demo and returns the binding created for it, with a non-null
   * component handed through in place of the default.
   */
  @NonNull
  @Deprecated
  public static ActivityClientAddDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityClientAddDemoBinding>inflateInternal(inflater, R.layout.activity_client_add_demo, root, attachToRoot, component);
  }

  /**
   * Same as the four-argument form with root null and attachToRoot false, so the inflated view
   * stays detached.
   */
  @NonNull
  @Deprecated
  public static ActivityClientAddDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityClientAddDemoBinding>inflateInternal(inflater, R.layout.activity_client_add_demo, null, false, component);
  }

  /**
   * Wraps a view that is already inflated instead of creating one; the view is expected to be the
   * root of an activity_client_add_demo layout, because that layout ID is what the lookup uses.
   */
  public static ActivityClientAddDemoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityClientAddDemoBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind looks up the binding for this layout ID and returns it as a plain
    // ViewDataBinding; the cast narrows it to this class.
    return (ActivityClientAddDemoBinding)bind(component, view, R.layout.activity_client_add_demo);
  }
}
