/*
 * Holds final, typed references to the views of the activity_party_new_order_detail layout: app
 * bar, toolbar, cards, guidelines, linear rows, edit fields, two lists, many text views and a
 * floating button. Screen code can reach them without findViewById. A concrete subclass finds the
 * views in a tree and passes them all to the protected constructor in one fixed order. The static
 * inflate overloads create a new tree from that layout, and the bind overloads attach to an
 * existing one. Each short overload supplies DataBindingUtil's default component to its deprecated
 * counterpart.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Left abstract: the rebind methods ViewDataBinding requires are not implemented in this class, so
 * inflateInternal and bind must produce a concrete subclass for this layout.
 */
public abstract class ActivityPartyNewOrderDetailBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Button btnAddProduct;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references. Setting
   * visibility on this one field therefore shows or hides several views together.
   */
  @NonNull
  public final Group cgAmountViews;

  @NonNull
  public final ConstraintLayout clClient;

  @NonNull
  public final CardView cvClient;

  @NonNull
  public final CardView cvDeliveryStatus;

  @NonNull
  public final EditText etIssueDate;

  @NonNull
  public final EditText etOrderNo;

  @NonNull
  public final FloatingActionButton fabEdit;

  /**
   * These three guidelines, like lgl, lgm and lgr below, only position other views in a
   * ConstraintLayout and draw nothing themselves. Moving one shifts every view constrained to it.
   */
  @NonNull
  public final Guideline gllDeliveryStatus;

  @NonNull
  public final Guideline glmDeliveryStatus;

  @NonNull
  public final Guideline glrDeliveryStatus;

  @NonNull
  public final LinearLayout layoutHolderOrderTo;

  @NonNull
  public final Guideline lgl;

  @NonNull
  public final Guideline lgm;

  @NonNull
  public final Guideline lgr;

  @NonNull
  public final LinearLayout llBNum;

  @NonNull
  public final LinearLayout llDDate;

  @NonNull
  public final LinearLayout llDNote;

  @NonNull
  public final LinearLayout llDPerson;

  @NonNull
  public final LinearLayout llDPlace;

  @NonNull
  public final LinearLayout llDStatus;

  @NonNull
  public final LinearLayout llTName;

  @NonNull
  public final LinearLayout llTNum;

  @NonNull
  public final LinearLayout llTaxes;

  /**
   * Like rvOrderProductLine, rvOrderSchemeLine shows no rows until a layout manager and an adapter
   * are set on it.
   */
  @NonNull
  public final RecyclerView rvOrderProductLine;

  @NonNull
  public final RecyclerView rvOrderSchemeLine;

  @NonNull
  public final TextInputLayout tilIssueDate;

  @NonNull
  public final TextInputLayout tilOrderNo;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAddClient;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvBilltyNumLabel;

  @NonNull
  public final TextView tvBilltyNumVal;

  @NonNull
  public final TextView tvCompanyName;

  @NonNull
  public final TextView tvDeliveryDateLabel;

  @NonNull
  public final TextView tvDeliveryDateVal;

  @NonNull
  public final TextView tvDeliveryNoteLabel;

  @NonNull
  public final TextView tvDeliveryNoteVal;

  @NonNull
  public final TextView tvDeliveryPersonLabel;

  @NonNull
  public final TextView tvDeliveryPersonVal;

  @NonNull
  public final TextView tvDeliveryPlaceLabel;

  @NonNull
  public final TextView tvDeliveryPlaceVal;

  @NonNull
  public final TextView tvDeliveryStatusVal;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvDiscountVal;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOrderNote;

  @NonNull
  public final TextView tvOrderNoteLabel;

  @NonNull
  public final TextView tvOrderTo;

  @NonNull
  public final TextView tvProducts;

  @NonNull
  public final TextView tvSchemeAmountOff;

  @NonNull
  public final TextView tvSchemeAmountOffVal;

  @NonNull
  public final TextView tvSchemes;

  @NonNull
  public final TextView tvSubtotal;

  @NonNull
  public final TextView tvSubtotalVal;

  @NonNull
  public final TextView tvTaxImplied;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvTotalVal;

  @NonNull
  public final TextView tvTransportNameLabel;

  @NonNull
  public final TextView tvTransportNameVal;

  @NonNull
  public final TextView tvTransportNumLabel;

  @NonNull
  public final TextView tvTransportNumVal;

  @NonNull
  public final TextView tvWithDiscount;

  @NonNull
  public final TextView tvWithDiscountVal;

  @NonNull
  public final View vBelowAddProduct;

  @NonNull
  public final View vImagesTop;

  @NonNull
  public final View vTopTotal;

  /**
   * Each parameter is copied straight into the final field of the same name. A subclass passing
   * views by position must keep exactly this order, because swapping two adjacent TextView
   * arguments would compile and silently swap the views.
   */
  protected ActivityPartyNewOrderDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appbar, Button btnAddProduct, Group cgAmountViews,
      ConstraintLayout clClient, CardView cvClient, CardView cvDeliveryStatus, EditText etIssueDate,
      EditText etOrderNo, FloatingActionButton fabEdit, Guideline gllDeliveryStatus,
      Guideline glmDeliveryStatus, Guideline glrDeliveryStatus, LinearLayout layoutHolderOrderTo,
      Guideline lgl, Guideline lgm, Guideline lgr, LinearLayout llBNum, LinearLayout llDDate,
      LinearLayout llDNote, LinearLayout llDPerson, LinearLayout llDPlace, LinearLayout llDStatus,
      LinearLayout llTName, LinearLayout llTNum, LinearLayout llTaxes,
      RecyclerView rvOrderProductLine, RecyclerView rvOrderSchemeLine, TextInputLayout tilIssueDate,
      TextInputLayout tilOrderNo, Toolbar toolbar, TextView tvAddClient, TextView tvAddress,
      TextView tvBilltyNumLabel, TextView tvBilltyNumVal, TextView tvCompanyName,
      TextView tvDeliveryDateLabel, TextView tvDeliveryDateVal, TextView tvDeliveryNoteLabel,
      TextView tvDeliveryNoteVal, TextView tvDeliveryPersonLabel, TextView tvDeliveryPersonVal,
      TextView tvDeliveryPlaceLabel, TextView tvDeliveryPlaceVal, TextView tvDeliveryStatusVal,
      TextView tvDiscount, TextView tvDiscountVal, TextView tvName, TextView tvOrderNote,
      TextView tvOrderNoteLabel, TextView tvOrderTo, TextView tvProducts,
      TextView tvSchemeAmountOff, TextView tvSchemeAmountOffVal, TextView tvSchemes,
      TextView tvSubtotal, TextView tvSubtotalVal, TextView tvTaxImplied, TextView tvTotal,
      TextView tvTotalVal, TextView tvTransportNameLabel, TextView tvTransportNameVal,
      TextView tvTransportNumLabel, TextView tvTransportNumVal, TextView tvWithDiscount,
      TextView tvWithDiscountVal, View vBelowAddProduct, View vImagesTop, View vTopTotal) {
    // _localFieldCount tells ViewDataBinding how many observable fields it must track for this
    // binding. The subclass chooses it, for example 0 when nothing is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.btnAddProduct = btnAddProduct;
    this.cgAmountViews = cgAmountViews;
    this.clClient = clClient;
    this.cvClient = cvClient;
    this.cvDeliveryStatus = cvDeliveryStatus;
    this.etIssueDate = etIssueDate;
    this.etOrderNo = etOrderNo;
    this.fabEdit = fabEdit;
    this.gllDeliveryStatus = gllDeliveryStatus;
    this.glmDeliveryStatus = glmDeliveryStatus;
    this.glrDeliveryStatus = glrDeliveryStatus;
    this.layoutHolderOrderTo = layoutHolderOrderTo;
    this.lgl = lgl;
    this.lgm = lgm;
    this.lgr = lgr;
    this.llBNum = llBNum;
    this.llDDate = llDDate;
    this.llDNote = llDNote;
    this.llDPerson = llDPerson;
    this.llDPlace = llDPlace;
    this.llDStatus = llDStatus;
    this.llTName = llTName;
    this.llTNum = llTNum;
    this.llTaxes = llTaxes;
    this.rvOrderProductLine = rvOrderProductLine;
    this.rvOrderSchemeLine = rvOrderSchemeLine;
    this.tilIssueDate = tilIssueDate;
    this.tilOrderNo = tilOrderNo;
    this.toolbar = toolbar;
    this.tvAddClient = tvAddClient;
    this.tvAddress = tvAddress;
    this.tvBilltyNumLabel = tvBilltyNumLabel;
    this.tvBilltyNumVal = tvBilltyNumVal;
    this.tvCompanyName = tvCompanyName;
    this.tvDeliveryDateLabel = tvDeliveryDateLabel;
    this.tvDeliveryDateVal = tvDeliveryDateVal;
    this.tvDeliveryNoteLabel = tvDeliveryNoteLabel;
    this.tvDeliveryNoteVal = tvDeliveryNoteVal;
    this.tvDeliveryPersonLabel = tvDeliveryPersonLabel;
    this.tvDeliveryPersonVal = tvDeliveryPersonVal;
    this.tvDeliveryPlaceLabel = tvDeliveryPlaceLabel;
    this.tvDeliveryPlaceVal = tvDeliveryPlaceVal;
    this.tvDeliveryStatusVal = tvDeliveryStatusVal;
    this.tvDiscount = tvDiscount;
    this.tvDiscountVal = tvDiscountVal;
    this.tvName = tvName;
    this.tvOrderNote = tvOrderNote;
    this.tvOrderNoteLabel = tvOrderNoteLabel;
    this.tvOrderTo = tvOrderTo;
    this.tvProducts = tvProducts;
    this.tvSchemeAmountOff = tvSchemeAmountOff;
    this.tvSchemeAmountOffVal = tvSchemeAmountOffVal;
    this.tvSchemes = tvSchemes;
    this.tvSubtotal = tvSubtotal;
    this.tvSubtotalVal = tvSubtotalVal;
    this.tvTaxImplied = tvTaxImplied;
    this.tvTotal = tvTotal;
    this.tvTotalVal = tvTotalVal;
    this.tvTransportNameLabel = tvTransportNameLabel;
    this.tvTransportNameVal = tvTransportNameVal;
    this.tvTransportNumLabel = tvTransportNumLabel;
    this.tvTransportNumVal = tvTransportNumVal;
    this.tvWithDiscount = tvWithDiscount;
    this.tvWithDiscountVal = tvWithDiscountVal;
    this.vBelowAddProduct = vBelowAddProduct;
    this.vImagesTop = vImagesTop;
    this.vTopTotal = vTopTotal;
  }

  @NonNull
  public static ActivityPartyNewOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component, which is null unless
    // DataBindingUtil.setDefaultComponent was called. When attachToRoot is true the inflated tree
    // is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPartyNewOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout through DataBindingUtil, which builds the binding
    // registered for that layout id. The type argument only fixes the return type, so the layout
    // id and this class must refer to the same layout.
    return ViewDataBinding.<ActivityPartyNewOrderDetailBinding>inflateInternal(inflater, R.layout.activity_party_new_order_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPartyNewOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the deprecated two-argument form with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPartyNewOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the root's layout_ attributes have no parent
    // to resolve against. The caller must add the view itself, for example with
    // setContentView(binding.getRoot()).
    return ViewDataBinding.<ActivityPartyNewOrderDetailBinding>inflateInternal(inflater, R.layout.activity_party_new_order_detail, null, false, component);
  }

  public static ActivityPartyNewOrderDetailBinding bind(@NonNull View view) {
    // Hands the default component to the deprecated two-argument form.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPartyNewOrderDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    // DataBindingUtil returns the binding already stored on view, or creates one for
    // activity_party_new_order_detail. The cast throws ClassCastException if the binding found
    // belongs to another type.
    return (ActivityPartyNewOrderDetailBinding)bind(component, view, R.layout.activity_party_new_order_detail);
  }
}
