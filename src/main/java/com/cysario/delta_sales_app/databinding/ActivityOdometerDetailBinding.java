/*
 * Exposes typed, final references to the views of the activity_odometer_detail layout. These are a
 * scroll view, two image views, constraint guidelines, a barrier and many text views. Static
 * factories inflate that layout or bind an already inflated view. Each factory ends in
 * ViewDataBinding with that layout id, and the concrete subclass supplies the views through the
 * protected constructor.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Instances come only from the inflate and bind factories below.
 */
public abstract class ActivityOdometerDetailBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  /**
   * A ConstraintLayout Barrier, which places itself at the outer edge of the views it references.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ConstraintLayout container;

  /**
   * gll and glr are ConstraintLayout Guidelines, which are invisible anchors that other views
   * constrain to, not content views.
   */
  @NonNull
  public final Guideline gll;

  @NonNull
  public final Guideline glr;

  @NonNull
  public final ImageView ivEnd;

  @NonNull
  public final ImageView ivStart;

  @NonNull
  public final ScrollView layoutScrollView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvCompanyName;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvDistanceTravelled;

  @NonNull
  public final TextView tvEndDate;

  @NonNull
  public final TextView tvEndMeter;

  @NonNull
  public final TextView tvExpenseDate;

  @NonNull
  public final TextView tvExpenseEntryDate;

  @NonNull
  public final TextView tvNotes;

  @NonNull
  public final TextView tvSelectLabel;

  @NonNull
  public final TextView tvSelectLabelEnd;

  @NonNull
  public final TextView tvStartDate;

  @NonNull
  public final TextView tvStartLoc;

  @NonNull
  public final TextView tvStartLocation;

  @NonNull
  public final TextView tvStartMeter;

  @NonNull
  public final TextView tvStopLoc;

  @NonNull
  public final TextView tvStopLocation;

  @NonNull
  public final TextView tvType;

  /**
   * Twenty-seven views arrive by position after the base arguments. Long runs of TextView
   * parameters, such as tvStartLoc, tvStartLocation and tvStartMeter, mean a subclass passing two
   * of them swapped still compiles but shows text in the wrong place. _localFieldCount goes
   * straight to ViewDataBinding.
   */
  protected ActivityOdometerDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appbar, Barrier barrier, ConstraintLayout container,
      Guideline gll, Guideline glr, ImageView ivEnd, ImageView ivStart,
      ScrollView layoutScrollView, Toolbar toolbar, TextView tvAmount, TextView tvCompanyName,
      TextView tvDescription, TextView tvDistanceTravelled, TextView tvEndDate, TextView tvEndMeter,
      TextView tvExpenseDate, TextView tvExpenseEntryDate, TextView tvNotes, TextView tvSelectLabel,
      TextView tvSelectLabelEnd, TextView tvStartDate, TextView tvStartLoc,
      TextView tvStartLocation, TextView tvStartMeter, TextView tvStopLoc, TextView tvStopLocation,
      TextView tvType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.barrier = barrier;
    this.container = container;
    this.gll = gll;
    this.glr = glr;
    this.ivEnd = ivEnd;
    this.ivStart = ivStart;
    this.layoutScrollView = layoutScrollView;
    this.toolbar = toolbar;
    this.tvAmount = tvAmount;
    this.tvCompanyName = tvCompanyName;
    this.tvDescription = tvDescription;
    this.tvDistanceTravelled = tvDistanceTravelled;
    this.tvEndDate = tvEndDate;
    this.tvEndMeter = tvEndMeter;
    this.tvExpenseDate = tvExpenseDate;
    this.tvExpenseEntryDate = tvExpenseEntryDate;
    this.tvNotes = tvNotes;
    this.tvSelectLabel = tvSelectLabel;
    this.tvSelectLabelEnd = tvSelectLabelEnd;
    this.tvStartDate = tvStartDate;
    this.tvStartLoc = tvStartLoc;
    this.tvStartLocation = tvStartLocation;
    this.tvStartMeter = tvStartMeter;
    this.tvStopLoc = tvStopLoc;
    this.tvStopLocation = tvStopLocation;
    this.tvType = tvType;
  }

  @NonNull
  public static ActivityOdometerDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default-component overload; attachToRoot true adds the inflated root to root right away.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOdometerDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_odometer_detail and returns the binding the library maps to it.
    return ViewDataBinding.<ActivityOdometerDetailBinding>inflateInternal(inflater, R.layout.activity_odometer_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityOdometerDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOdometerDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the root unattached, so the caller adds it, for
    // example through setContentView.
    return ViewDataBinding.<ActivityOdometerDetailBinding>inflateInternal(inflater, R.layout.activity_odometer_detail, null, false, component);
  }

  public static ActivityOdometerDetailBinding bind(@NonNull View view) {
    // Meant for a view already inflated from activity_odometer_detail, since the binding lookup is
    // keyed on that id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOdometerDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the library returning this layout's subclass.
    return (ActivityOdometerDetailBinding)bind(component, view, R.layout.activity_odometer_detail);
  }
}
