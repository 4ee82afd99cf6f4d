/*
 * Exposes typed references to the 63 views of the client-overview layout, and static helpers that
 * inflate R.layout.fragment_client_overview or bind a view already inflated from it. The views
 * range from layout containers and ConstraintLayout helpers to a map, a circular profile image, a
 * floating action button and a long run of TextViews. The overloads without a component forward
 * DataBindingUtil.getDefaultComponent() to those that call ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind. The class is abstract, so every instance is a subclass that passes its
 * views to the protected constructor once.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;
import com.google.android.gms.maps.MapView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class FragmentClientOverviewBinding extends ViewDataBinding {
  /**
   * Barrier and the two Guideline fields, lgl and lgr, are ConstraintLayout helpers that position
   * other children rather than show content. Code that changes them at run time, for example with
   * setGuidelinePercent, moves every view constrained to them.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FloatingActionButton fabEditClient;

  @NonNull
  public final FrameLayout imageFrame;

  @NonNull
  public final ImageView ivMapTransparent;

  @NonNull
  public final Guideline lgl;

  @NonNull
  public final Guideline lgr;

  @NonNull
  public final LinearLayout llCategoryRateContainer;

  /**
   * llClientBalance, tvCreditLimit, tvDueAmount and tvOsAmount share their names with fields of
   * FragmentAccountingDetailBinding. They are separate views in a separate layout, so updating one
   * binding never changes the other.
   */
  @NonNull
  public final LinearLayout llClientBalance;

  @NonNull
  public final LinearLayout llCustomContainer;

  /**
   * llPhoneVal is a LinearLayoutCompat, which does not extend the platform LinearLayout used by
   * the other ll fields, so code expecting a LinearLayout cannot take it.
   */
  @NonNull
  public final LinearLayoutCompat llPhoneVal;

  /**
   * A Google Maps MapView renders nothing until its host forwards the lifecycle calls to it
   * (onCreate, onStart, onResume, onPause, onStop, onDestroy, onLowMemory and
   * onSaveInstanceState). The map object itself is delivered asynchronously through getMapAsync.
   */
  @NonNull
  public final MapView mvLocation;

  /**
   * CircleImageView crops its drawable to a circle and accepts only the CENTER_CROP scale type.
   * Setting any other scale type, or enabling adjustViewBounds, throws.
   */
  @NonNull
  public final CircleImageView profileImage;

  /**
   * svOverview is a ScrollView, which allows only one direct child, so extra content must go
   * inside that child.
   */
  @NonNull
  public final ScrollView svOverview;

  @NonNull
  public final TextView tvAbout;

  @NonNull
  public final TextView tvAboutVal;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvAddress2;

  @NonNull
  public final TextView tvAddressVal;

  @NonNull
  public final TextView tvAddressVal2;

  @NonNull
  public final TextView tvBType;

  @NonNull
  public final TextView tvBeat;

  @NonNull
  public final TextView tvBeatVal;

  @NonNull
  public final TextView tvBtypeVal;

  @NonNull
  public final TextView tvCategoryRateLabel;

  @NonNull
  public final TextView tvCity;

  @NonNull
  public final TextView tvCityVal;

  @NonNull
  public final TextView tvClientType;

  @NonNull
  public final TextView tvClientTypeVal;

  @NonNull
  public final TextView tvCodeVal;

  @NonNull
  public final TextView tvCompanyName;

  @NonNull
  public final TextView tvCompanyNameVal;

  @NonNull
  public final TextView tvCountry;

  @NonNull
  public final TextView tvCountryVal;

  @NonNull
  public final TextView tvCreditLimit;

  @NonNull
  public final TextView tvCustomFieldLabel;

  @NonNull
  public final TextView tvCustomRate;

  @NonNull
  public final TextView tvCustomRateVal;

  @NonNull
  public final TextView tvDueAmount;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvEmailVal;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvMarketArea;

  @NonNull
  public final TextView tvMarketAreaVal;

  @NonNull
  public final TextView tvMobile;

  @NonNull
  public final TextView tvMobileVal;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNameVal;

  @NonNull
  public final TextView tvNothing;

  @NonNull
  public final TextView tvOsAmount;

  @NonNull
  public final TextView tvPan;

  @NonNull
  public final TextView tvPanVal;

  @NonNull
  public final TextView tvPartyCode;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvPin;

  @NonNull
  public final TextView tvPinVal;

  @NonNull
  public final TextView tvState;

  @NonNull
  public final TextView tvStateVal;

  @NonNull
  public final TextView tvSuperior;

  @NonNull
  public final TextView tvSuperiorVal;

  @NonNull
  public final TextView tvWebsite;

  @NonNull
  public final TextView tvWebsiteVal;

  /**
   * tvWhatsapp is typed as an ImageView, not a TextView, so text setters are unavailable on it;
   * only image and click handling apply.
   */
  @NonNull
  public final ImageView tvWhatsapp;

  /**
   * Stores 63 views by position in alphabetical field order. The 48 TextView parameters run almost
   * back to back, so a shifted argument in the subclass call still compiles but shows data in the
   * wrong view.
   */
  protected FragmentClientOverviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Barrier barrier, ConstraintLayout container,
      FloatingActionButton fabEditClient, FrameLayout imageFrame, ImageView ivMapTransparent,
      Guideline lgl, Guideline lgr, LinearLayout llCategoryRateContainer,
      LinearLayout llClientBalance, LinearLayout llCustomContainer, LinearLayoutCompat llPhoneVal,
      MapView mvLocation, CircleImageView profileImage, ScrollView svOverview, TextView tvAbout,
      TextView tvAboutVal, TextView tvAddress, TextView tvAddress2, TextView tvAddressVal,
      TextView tvAddressVal2, TextView tvBType, TextView tvBeat, TextView tvBeatVal,
      TextView tvBtypeVal, TextView tvCategoryRateLabel, TextView tvCity, TextView tvCityVal,
      TextView tvClientType, TextView tvClientTypeVal, TextView tvCodeVal, TextView tvCompanyName,
      TextView tvCompanyNameVal, TextView tvCountry, TextView tvCountryVal, TextView tvCreditLimit,
      TextView tvCustomFieldLabel, TextView tvCustomRate, TextView tvCustomRateVal,
      TextView tvDueAmount, TextView tvEmail, TextView tvEmailVal, TextView tvLocation,
      TextView tvMarketArea, TextView tvMarketAreaVal, TextView tvMobile, TextView tvMobileVal,
      TextView tvName, TextView tvNameVal, TextView tvNothing, TextView tvOsAmount, TextView tvPan,
      TextView tvPanVal, TextView tvPartyCode, TextView tvPhone, TextView tvPin, TextView tvPinVal,
      TextView tvState, TextView tvStateVal, TextView tvSuperior, TextView tvSuperiorVal,
      TextView tvWebsite, TextView tvWebsiteVal, ImageView tvWhatsapp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.container = container;
    this.fabEditClient = fabEditClient;
    this.imageFrame = imageFrame;
    this.ivMapTransparent = ivMapTransparent;
    this.lgl = lgl;
    this.lgr = lgr;
    this.llCategoryRateContainer = llCategoryRateContainer;
    this.llClientBalance = llClientBalance;
    this.llCustomContainer = llCustomContainer;
    this.llPhoneVal = llPhoneVal;
    this.mvLocation = mvLocation;
    this.profileImage = profileImage;
    this.svOverview = svOverview;
    this.tvAbout = tvAbout;
    this.tvAboutVal = tvAboutVal;
    this.tvAddress = tvAddress;
    this.tvAddress2 = tvAddress2;
    this.tvAddressVal = tvAddressVal;
    this.tvAddressVal2 = tvAddressVal2;
    this.tvBType = tvBType;
    this.tvBeat = tvBeat;
    this.tvBeatVal = tvBeatVal;
    this.tvBtypeVal = tvBtypeVal;
    this.tvCategoryRateLabel = tvCategoryRateLabel;
    this.tvCity = tvCity;
    this.tvCityVal = tvCityVal;
    this.tvClientType = tvClientType;
    this.tvClientTypeVal = tvClientTypeVal;
    this.tvCodeVal = tvCodeVal;
    this.tvCompanyName = tvCompanyName;
    this.tvCompanyNameVal = tvCompanyNameVal;
    this.tvCountry = tvCountry;
    this.tvCountryVal = tvCountryVal;
    this.tvCreditLimit = tvCreditLimit;
    this.tvCustomFieldLabel = tvCustomFieldLabel;
    this.tvCustomRate = tvCustomRate;
    this.tvCustomRateVal = tvCustomRateVal;
    this.tvDueAmount = tvDueAmount;
    this.tvEmail = tvEmail;
    this.tvEmailVal = tvEmailVal;
    this.tvLocation = tvLocation;
    this.tvMarketArea = tvMarketArea;
    this.tvMarketAreaVal = tvMarketAreaVal;
    this.tvMobile = tvMobile;
    this.tvMobileVal = tvMobileVal;
    this.tvName = tvName;
    this.tvNameVal = tvNameVal;
    this.tvNothing = tvNothing;
    this.tvOsAmount = tvOsAmount;
    this.tvPan = tvPan;
    this.tvPanVal = tvPanVal;
    this.tvPartyCode = tvPartyCode;
    this.tvPhone = tvPhone;
    this.tvPin = tvPin;
    this.tvPinVal = tvPinVal;
    this.tvState = tvState;
    this.tvStateVal = tvStateVal;
    this.tvSuperior = tvSuperior;
    this.tvSuperiorVal = tvSuperiorVal;
    this.tvWebsite = tvWebsite;
    this.tvWebsiteVal = tvWebsiteVal;
    this.tvWhatsapp = tvWhatsapp;
  }

  /**
   * root provides layout parameters, and with attachToRoot true it becomes the parent of the
   * inflated tree, so the caller must not add that view again.
   */
  @NonNull
  public static FragmentClientOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_client_overview, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentClientOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentClientOverviewBinding>inflateInternal(inflater, R.layout.fragment_client_overview, root, attachToRoot, component);
  }

  /**
   * Parentless inflation: the inflated tree is attached nowhere until the caller places getRoot()
   * in a container or returns it as the fragment's view.
   */
  @NonNull
  public static FragmentClientOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_client_overview, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentClientOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentClientOverviewBinding>inflateInternal(inflater, R.layout.fragment_client_overview, null, false, component);
  }

  /**
   * The view must have been inflated from fragment_client_overview, because the overload below
   * casts the looked-up binding to this type.
   */
  public static FragmentClientOverviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentClientOverviewBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentClientOverviewBinding)bind(component, view, R.layout.fragment_client_overview);
  }
}
