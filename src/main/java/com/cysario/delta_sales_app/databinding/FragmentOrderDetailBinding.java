/*
 * Holds typed references to the views of the fragment_order_detail layout and offers static
 * inflate and bind entry points. The views include a client card and a delivery status card with
 * Label and Val TextView pairs. They also include order number and issue date inputs, two
 * RecyclerViews for product and scheme lines, and amount TextViews such as subtotal, discount,
 * total and due amount. Rounding these out are floating action buttons, ConstraintLayout
 * Guidelines and Groups, and a WebView. Each field is final and set once by the constructor. The
 * component-free overloads fetch DataBindingUtil's default component and delegate to the
 * Object-taking overloads, which pass R.layout.fragment_order_detail to ViewDataBinding.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Extends ViewDataBinding, which keeps the root view and schedules rebinds; this class adds only
 * view fields and factories, with no layout variables.
 */
public abstract class FragmentOrderDetailBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAddProduct;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references, so changing the
   * visibility of cgAmountViews or cgTotalDiscount shows or hides all of that Group's views at
   * once.
   */
  @NonNull
  public final Group cgAmountViews;

  @NonNull
  public final Group cgTotalDiscount;

  @NonNull
  public final ConstraintLayout clClient;

  @NonNull
  public final CardView cvClient;

  @NonNull
  public final CardView cvDeliveryStatus;

  /**
   * The EditText fields expose the inputs directly; getText() returns the current content, and
   * setting text replaces whatever the user typed.
   */
  @NonNull
  public final EditText etIssueDate;

  @NonNull
  public final EditText etOrderNo;

  @NonNull
  public final FloatingActionButton fabAddDispatch;

  @NonNull
  public final FloatingActionButton fabEdit;

  /**
   * Guidelines draw nothing and only serve as anchors for constraints, so moving one of these
   * three shifts every view constrained to it.
   */
  @NonNull
  public final Guideline gllDeliveryStatus;

  @NonNull
  public final Guideline glmDeliveryStatus;

  @NonNull
  public final Guideline glrDeliveryStatus;

  @NonNull
  public final LinearLayout layoutHolderOrderTo;

  /**
   * These three Guidelines likewise draw nothing; views constrained to them move when their
   * position changes.
   */
  @NonNull
  public final Guideline lgl;

  @NonNull
  public final Guideline lgm;

  @NonNull
  public final Guideline lgr;

  /**
   * These are container LinearLayouts; setting one to GONE hides whatever the layout places inside
   * it without changing the children's own visibility.
   */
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
   * Each RecyclerView needs an adapter and layout manager from the code holding this binding
   * before it shows rows; this class supplies neither.
   */
  @NonNull
  public final RecyclerView rvOrderProductLine;

  @NonNull
  public final RecyclerView rvOrderSchemeLine;

  /**
   * A TextInputLayout shows hint and error text for the field it wraps, so setError on one of
   * these puts the message under that field.
   */
  @NonNull
  public final TextInputLayout tilIssueDate;

  @NonNull
  public final TextInputLayout tilOrderNo;

  @NonNull
  public final TextView tvAddClient;

  @NonNull
  public final TextView tvAddress;

  /**
   * Label and Val names come in pairs, for example tvDeliveryDateLabel with tvDeliveryDateVal, and
   * each is its own field, so filling or hiding a row means touching both views or their
   * container.
   */
  @NonNull
  public final TextView tvBilltyNumLabel;

  @NonNull
  public final TextView tvBilltyNumVal;

  @NonNull
  public final TextView tvCompanyName;

  @NonNull
  public final TextView tvCredit;

  @NonNull
  public final TextView tvCreditVal;

  @NonNull
  public final TextView tvDeliveryCharge;

  @NonNull
  public final TextView tvDeliveryChargeVal;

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
  public final TextView tvDueAmt;

  @NonNull
  public final TextView tvDueAmtVal;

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

  /**
   * These are plain View fields with no more specific type; their size and drawing come from the
   * layout alone.
   */
  @NonNull
  public final View vBelowAddProduct;

  @NonNull
  public final View vImagesTop;

  @NonNull
  public final View vTopTotal;

  /**
   * The class only stores this WebView reference; loading content into it or printing from it is
   * left to the code that holds the binding.
   */
  @NonNull
  public final WebView wvPrintView;

  /**
   * Parameters follow field-name order, not layout order. Many share the type TextView or
   * LinearLayout, so a subclass that swaps two arguments of the same type still compiles but
   * stores each view in the other's field.
   */
  protected FragmentOrderDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAddProduct, Group cgAmountViews, Group cgTotalDiscount, ConstraintLayout clClient,
      CardView cvClient, CardView cvDeliveryStatus, EditText etIssueDate, EditText etOrderNo,
      FloatingActionButton fabAddDispatch, FloatingActionButton fabEdit, Guideline gllDeliveryStatus,
      Guideline glmDeliveryStatus, Guideline glrDeliveryStatus, LinearLayout layoutHolderOrderTo,
      Guideline lgl, Guideline lgm, Guideline lgr, LinearLayout llBNum, LinearLayout llDDate,
      LinearLayout llDNote, LinearLayout llDPerson, LinearLayout llDPlace, LinearLayout llDStatus,
      LinearLayout llTName, LinearLayout llTNum, LinearLayout llTaxes,
      RecyclerView rvOrderProductLine, RecyclerView rvOrderSchemeLine, TextInputLayout tilIssueDate,
      TextInputLayout tilOrderNo, TextView tvAddClient, TextView tvAddress,
      TextView tvBilltyNumLabel, TextView tvBilltyNumVal, TextView tvCompanyName, TextView tvCredit,
      TextView tvCreditVal, TextView tvDeliveryCharge, TextView tvDeliveryChargeVal,
      TextView tvDeliveryDateLabel, TextView tvDeliveryDateVal, TextView tvDeliveryNoteLabel,
      TextView tvDeliveryNoteVal, TextView tvDeliveryPersonLabel, TextView tvDeliveryPersonVal,
      TextView tvDeliveryPlaceLabel, TextView tvDeliveryPlaceVal, TextView tvDeliveryStatusVal,
      TextView tvDiscount, TextView tvDiscountVal, TextView tvDueAmt, TextView tvDueAmtVal,
      TextView tvName, TextView tvOrderNote, TextView tvOrderNoteLabel, TextView tvOrderTo,
      TextView tvProducts, TextView tvSchemeAmountOff, TextView tvSchemeAmountOffVal,
      TextView tvSchemes, TextView tvSubtotal, TextView tvSubtotalVal, TextView tvTaxImplied,
      TextView tvTotal, TextView tvTotalVal, TextView tvTransportNameLabel,
      TextView tvTransportNameVal, TextView tvTransportNumLabel, TextView tvTransportNumVal,
      TextView tvWithDiscount, TextView tvWithDiscountVal, View vBelowAddProduct, View vImagesTop,
      View vTopTotal, WebView wvPrintView) {
    // Component, root and _localFieldCount go to ViewDataBinding before any view is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddProduct = btnAddProduct;
    this.cgAmountViews = cgAmountViews;
    this.cgTotalDiscount = cgTotalDiscount;
    this.clClient = clClient;
    this.cvClient = cvClient;
    this.cvDeliveryStatus = cvDeliveryStatus;
    this.etIssueDate = etIssueDate;
    this.etOrderNo = etOrderNo;
    // Assignments run in parameter order; each field is written exactly once here and, being
    // final, cannot be reassigned later.
    this.fabAddDispatch = fabAddDispatch;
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
    this.tvAddClient = tvAddClient;
    this.tvAddress = tvAddress;
    this.tvBilltyNumLabel = tvBilltyNumLabel;
    this.tvBilltyNumVal = tvBilltyNumVal;
    this.tvCompanyName = tvCompanyName;
    this.tvCredit = tvCredit;
    this.tvCreditVal = tvCreditVal;
    this.tvDeliveryCharge = tvDeliveryCharge;
    this.tvDeliveryChargeVal = tvDeliveryChargeVal;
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
    this.tvDueAmt = tvDueAmt;
    this.tvDueAmtVal = tvDueAmtVal;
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
    this.wvPrintView = wvPrintView;
  }

  @NonNull
  public static FragmentOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated layout is added to root or whether root only lends
    // its layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.fragment_order_detail through the data binding library and returns the
    // binding typed by the explicit type argument.
    return ViewDataBinding.<FragmentOrderDetailBinding>inflateInternal(inflater, R.layout.fragment_order_detail, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated hierarchy is detached and gets no parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false for attachToRoot give the same detached result as the one-argument
    // overload.
    return ViewDataBinding.<FragmentOrderDetailBinding>inflateInternal(inflater, R.layout.fragment_order_detail, null, false, component);
  }

  public static FragmentOrderDetailBinding bind(@NonNull View view) {
    // Binds to a hierarchy that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentOrderDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a fragment_order_detail hierarchy, the layout whose id
    // is passed.
    return (FragmentOrderDetailBinding)bind(component, view, R.layout.fragment_order_detail);
  }
}
