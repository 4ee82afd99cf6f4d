/*
 * Declares typed handles to the views of the activity_client_add layout and the static entry
 * points that produce them. inflate builds a new tree from that layout, and bind wraps a tree that
 * already exists. The overloads without a component pass DataBindingUtil.getDefaultComponent() to
 * the deprecated overloads, which call into ViewDataBinding. The object returned is a concrete
 * subclass that sets every field once in the constructor, and because the fields are final they
 * never change afterwards.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Abstract, so that a concrete subclass supplies the views. Callers hold this type and reach each
 * view through its public field instead of searching the tree.
 */
public abstract class ActivityClientAddBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Button btnAdd;

  @NonNull
  public final TextView categoryText;

  @NonNull
  public final LinearLayout categoryWiseRate;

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

  /**
   * Only the views passed to the constructor are held. Children added to container layouts like
   * this one at run time get no field in this class.
   */
  @NonNull
  public final LinearLayout customFieldsContainer;

  @NonNull
  public final EditText etAbout;

  @NonNull
  public final EditText etAddress1;

  @NonNull
  public final EditText etAddress2;

  @NonNull
  public final EditText etCityVal;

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
  public final EditText etStateVal;

  @NonNull
  public final EditText etWebsite;

  /**
   * gll, glm and glr are ConstraintLayout Guidelines, which only position other views and draw
   * nothing.
   */
  @NonNull
  public final Guideline gll;

  @NonNull
  public final Guideline glm;

  @NonNull
  public final Guideline glr;

  @NonNull
  public final ImageButton ibCancelBeat;

  @NonNull
  public final FrameLayout imageFrame;

  @NonNull
  public final ImageView ivSelectBeat;

  @NonNull
  public final LinearLayout llCustomRateContainer;

  @NonNull
  public final CircleImageView profileImage;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Switch sSetPartyType;

  @NonNull
  public final Spinner spinBType;

  @NonNull
  public final Spinner spinCountry;

  @NonNull
  public final Spinner spinMarketArea;

  @NonNull
  public final Spinner spinPartyType;

  @NonNull
  public final Spinner spinSuperiorClients;

  @NonNull
  public final Spinner svCustomRate;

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
   * _localFieldCount tells the base how many observable fields this binding may watch. Every view
   * parameter is positional, and many share a type, so only the caller's argument order decides
   * which view lands in which field.
   */
  protected ActivityClientAddBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbar, Button btnAdd, TextView categoryText, LinearLayout categoryWiseRate,
      ConstraintLayout clBTypeHolder, ConstraintLayout clBeatHolder,
      ConstraintLayout clBeatsDialogueHolder, ConstraintLayout clDynamicPartyTypeHolder,
      ConstraintLayout clMarketAreaHolder, ConstraintLayout clSpinCity,
      ConstraintLayout clSpinCountry, ConstraintLayout clSpinState,
      ConstraintLayout clSuperiorHolder, LinearLayout customFieldsContainer, EditText etAbout,
      EditText etAddress1, EditText etAddress2, EditText etCityVal, EditText etClientCode,
      EditText etCompanyName, EditText etEmail, EditText etLocation, EditText etMobile,
      EditText etName, EditText etPan, EditText etPhone, EditText etPhonecode, EditText etPincode,
      EditText etStateVal, EditText etWebsite, Guideline gll, Guideline glm, Guideline glr,
      ImageButton ibCancelBeat, FrameLayout imageFrame, ImageView ivSelectBeat,
      LinearLayout llCustomRateContainer, CircleImageView profileImage, ProgressBar progressBar,
      Switch sSetPartyType, Spinner spinBType, Spinner spinCountry, Spinner spinMarketArea,
      Spinner spinPartyType, Spinner spinSuperiorClients, Spinner svCustomRate,
      TextInputLayout tilAbout, TextInputLayout tilAddress1, TextInputLayout tilAddress2,
      TextInputLayout tilClientCode, TextInputLayout tilCompanyName, TextInputLayout tilEmail,
      TextInputLayout tilMobile, TextInputLayout tilName, TextInputLayout tilOpeningBalance,
      TextInputLayout tilPan, TextInputLayout tilPhone, TextInputLayout tilPhonecode,
      TextInputLayout tilPincode, TextInputLayout tilWebsite, Toolbar toolbar, TextView tvBType,
      TextView tvBeatName, TextView tvBeats, TextView tvChooseSuperior, TextView tvCityLabel,
      TextView tvCountryLabel, TextView tvCustomFieldLabel, TextView tvLocation,
      TextView tvLocationLabel, TextView tvMarketArea, TextView tvPartyType,
      TextView tvSourceOfInfo, TextView tvStateLabel) {
    // The base keeps the component and root. The assignments below only copy references and do no
    // lookups.
    super(_bindingComponent, _root, _localFieldCount);
    // The fields are assigned in name order, upper case before lower (clBTypeHolder before
    // clBeatHolder), which is also the parameter order a subclass must follow.
    this.appbar = appbar;
    this.btnAdd = btnAdd;
    this.categoryText = categoryText;
    this.categoryWiseRate = categoryWiseRate;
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
    this.etCityVal = etCityVal;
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
    this.etStateVal = etStateVal;
    this.etWebsite = etWebsite;
    this.gll = gll;
    this.glm = glm;
    this.glr = glr;
    this.ibCancelBeat = ibCancelBeat;
    this.imageFrame = imageFrame;
    this.ivSelectBeat = ivSelectBeat;
    this.llCustomRateContainer = llCustomRateContainer;
    this.profileImage = profileImage;
    this.progressBar = progressBar;
    this.sSetPartyType = sSetPartyType;
    this.spinBType = spinBType;
    this.spinCountry = spinCountry;
    this.spinMarketArea = spinMarketArea;
    this.spinPartyType = spinPartyType;
    this.spinSuperiorClients = spinSuperiorClients;
    this.svCustomRate = svCustomRate;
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
   * Uses the default component. When attachToRoot is true the new tree is added to root; otherwise
   * root, if not null, only supplies layout parameters for the tree's top view.
   */
  @NonNull
  public static ActivityClientAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated form that takes the component as a plain Object. The three-argument overload ends
   * here, and inflateInternal both inflates the layout and returns its binding, typed by the
   * explicit type argument.
   */
  @Deprecated
  @NonNull
  public static ActivityClientAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityClientAddBinding>inflateInternal(inflater, R.layout.activity_client_add, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the top view is not attached anywhere and takes no layout
   * parameters from a parent; the caller has to add it itself.
   */
  @NonNull
  public static ActivityClientAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes null and false for the parent and attachment, which gives the same result as the
   * single-argument overload with a caller-chosen component.
   */
  @Deprecated
  @NonNull
  public static ActivityClientAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityClientAddBinding>inflateInternal(inflater, R.layout.activity_client_add, null, false, component);
  }

  /**
   * Wraps a tree that is already inflated, using the default component.
   */
  @NonNull
  public static ActivityClientAddBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes view is the top of an activity_client_add tree. The base bind looks up the
   * binder for that layout id and returns it as a ViewDataBinding.
   */
  @Deprecated
  @NonNull
  public static ActivityClientAddBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityClientAddBinding)bind(component, view, R.layout.activity_client_add);
  }
}
