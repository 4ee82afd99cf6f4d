/*
 * Holds typed references to the views of the activity_dispatch_detail layout and offers static
 * factories to inflate it or bind to an existing tree. The layout has an app bar with a toolbar
 * and a scroll container of label and value text view pairs. It also has a RecyclerView for
 * products, a RelativeLayout panel, a no-data text view and a floating edit button. The overloads
 * without a component argument pass DataBindingUtil's default component to the deprecated
 * overloads. Those pass R.layout.activity_dispatch_detail to ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind. Nothing here fills text or sets visibility, so callers must do both
 * through these fields after inflation.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class ActivityDispatchDetailBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  /**
   * A ConstraintLayout Barrier; it positions neighbouring views from the extent of the views it
   * references and shows nothing itself.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final FloatingActionButton fabEdit;

  /**
   * lgl and lgr are ConstraintLayout Guidelines, invisible anchors that other views in the layout
   * constrain against.
   */
  @NonNull
  public final Guideline lgl;

  @NonNull
  public final Guideline lgr;

  /**
   * No visibility is set here, so showing or hiding this panel and tvNoData is up to the caller.
   */
  @NonNull
  public final RelativeLayout rlNoInternetView;

  /**
   * No adapter or layout manager is attached here; the caller must supply both before any product
   * rows appear.
   */
  @NonNull
  public final RecyclerView rvProduct;

  @NonNull
  public final ScrollView svContainer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The TextViews come in label and value pairs such as tvBillNumLabel and tvBillNumVal; only the
   * value views are expected to change at run time.
   */
  @NonNull
  public final TextView tvBillNumLabel;

  @NonNull
  public final TextView tvBillNumVal;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDateVal;

  @NonNull
  public final TextView tvDispatchBy;

  @NonNull
  public final TextView tvDispatchByVal;

  @NonNull
  public final TextView tvDispatchCode;

  @NonNull
  public final TextView tvDispatchCodeVal;

  /**
   * tvDispatchPalace and tvDispatchPalaceVal keep these names as given; code that looks them up
   * must use the same spelling.
   */
  @NonNull
  public final TextView tvDispatchPalace;

  @NonNull
  public final TextView tvDispatchPalaceVal;

  @NonNull
  public final TextView tvNoData;

  @NonNull
  public final TextView tvNoteLabel;

  @NonNull
  public final TextView tvNoteVal;

  @NonNull
  public final TextView tvOrderNo;

  @NonNull
  public final TextView tvOrderNoVal;

  @NonNull
  public final TextView tvPartyName;

  @NonNull
  public final TextView tvPartyNameVal;

  @NonNull
  public final TextView tvProductsLabel;

  @NonNull
  public final TextView tvStatusLabel;

  @NonNull
  public final TextView tvStatusVal;

  @NonNull
  public final TextView tvTransportNameLabel;

  @NonNull
  public final TextView tvTransportNameVal;

  @NonNull
  public final TextView tvTransportNumLabel;

  @NonNull
  public final TextView tvTransportNumVal;

  @NonNull
  public final TextView tvWarehouse;

  @NonNull
  public final TextView tvWarehouseVal;

  /**
   * The parameters follow the fields in name order, not the order of views in the layout. A
   * subclass must pass each view in exactly this sequence; swapping two adjacent TextView
   * arguments would still compile but put text in the wrong place.
   */
  protected ActivityDispatchDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbar, Barrier barrier, FloatingActionButton fabEdit, Guideline lgl,
      Guideline lgr, RelativeLayout rlNoInternetView, RecyclerView rvProduct, ScrollView svContainer,
      Toolbar toolbar, TextView tvBillNumLabel, TextView tvBillNumVal, TextView tvDate,
      TextView tvDateVal, TextView tvDispatchBy, TextView tvDispatchByVal, TextView tvDispatchCode,
      TextView tvDispatchCodeVal, TextView tvDispatchPalace, TextView tvDispatchPalaceVal,
      TextView tvNoData, TextView tvNoteLabel, TextView tvNoteVal, TextView tvOrderNo,
      TextView tvOrderNoVal, TextView tvPartyName, TextView tvPartyNameVal,
      TextView tvProductsLabel, TextView tvStatusLabel, TextView tvStatusVal,
      TextView tvTransportNameLabel, TextView tvTransportNameVal, TextView tvTransportNumLabel,
      TextView tvTransportNumVal, TextView tvWarehouse, TextView tvWarehouseVal) {
    // The field count given here sizes the base class's observer table; subclasses with nothing to
    // observe pass 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.barrier = barrier;
    this.fabEdit = fabEdit;
    this.lgl = lgl;
    this.lgr = lgr;
    this.rlNoInternetView = rlNoInternetView;
    this.rvProduct = rvProduct;
    this.svContainer = svContainer;
    this.toolbar = toolbar;
    this.tvBillNumLabel = tvBillNumLabel;
    this.tvBillNumVal = tvBillNumVal;
    this.tvDate = tvDate;
    this.tvDateVal = tvDateVal;
    this.tvDispatchBy = tvDispatchBy;
    this.tvDispatchByVal = tvDispatchByVal;
    this.tvDispatchCode = tvDispatchCode;
    this.tvDispatchCodeVal = tvDispatchCodeVal;
    this.tvDispatchPalace = tvDispatchPalace;
    this.tvDispatchPalaceVal = tvDispatchPalaceVal;
    this.tvNoData = tvNoData;
    this.tvNoteLabel = tvNoteLabel;
    this.tvNoteVal = tvNoteVal;
    this.tvOrderNo = tvOrderNo;
    this.tvOrderNoVal = tvOrderNoVal;
    this.tvPartyName = tvPartyName;
    this.tvPartyNameVal = tvPartyNameVal;
    this.tvProductsLabel = tvProductsLabel;
    this.tvStatusLabel = tvStatusLabel;
    this.tvStatusVal = tvStatusVal;
    this.tvTransportNameLabel = tvTransportNameLabel;
    this.tvTransportNameVal = tvTransportNameVal;
    this.tvTransportNumLabel = tvTransportNumLabel;
    this.tvTransportNumVal = tvTransportNumVal;
    this.tvWarehouse = tvWarehouse;
    this.tvWarehouseVal = tvWarehouseVal;
  }

  /**
   * Passes the default component; root and attachToRoot behave as in LayoutInflater.inflate, so
   * attachment happens only when root is non-null and the flag is true.
   */
  @NonNull
  public static ActivityDispatchDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component argument is handed through unchanged; a null value reaches inflateInternal as
   * is.
   */
  @Deprecated
  @NonNull
  public static ActivityDispatchDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDispatchDetailBinding>inflateInternal(inflater, R.layout.activity_dispatch_detail, root, attachToRoot, component);
  }

  /**
   * Inflates a parentless tree through the two-argument overload, using null root and false
   * attach.
   */
  @NonNull
  public static ActivityDispatchDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDispatchDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityDispatchDetailBinding>inflateInternal(inflater, R.layout.activity_dispatch_detail, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from activity_dispatch_detail, using the default
   * component.
   */
  public static ActivityDispatchDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDispatchDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the general binding that the base bind returns for this layout id.
    return (ActivityDispatchDetailBinding)bind(component, view, R.layout.activity_dispatch_detail);
  }
}
