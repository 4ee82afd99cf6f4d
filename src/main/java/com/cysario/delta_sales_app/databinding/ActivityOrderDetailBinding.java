/*
 * Holds a final, typed reference for each id-bearing view in the order-detail layout, and offers
 * static factories that inflate that layout or bind an existing view of it. The protected
 * constructor takes the ViewDataBinding arguments followed by one view per field, in the same
 * order as the field declarations, and stores each one. The inflate and bind overloads without a
 * component argument forward to deprecated twins using DataBindingUtil's default component. Those
 * twins call ViewDataBinding with R.layout.activity_order_detail and cast the result to this type.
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
import androidx.viewpager.widget.ViewPager;

import com.cysario.delta_sales_app.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

public abstract class ActivityOrderDetailBinding extends ViewDataBinding {
  /**
   * Every field below is annotated non-null and set once by the constructor, so callers read views
   * directly instead of calling findViewById.
   */
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Button btnAddProduct;

  /**
   * Setting visibility on a ConstraintLayout Group applies it to every view the group references,
   * so this field shows or hides those views together.
   */
  @NonNull
  public final Group cgAmountViews;

  @NonNull
  public final ConstraintLayout clClient;

  /**
   * A ViewPager shows no pages until an adapter is set on it; this field only exposes the widget.
   */
  @NonNull
  public final ViewPager container;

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
   * A Guideline's position can be changed at runtime, for example with setGuidelinePercent, which
   * moves every view constrained to it.
   */
  @NonNull
  public final Guideline gllDeliveryStatus;

  @NonNull
  public final Guideline glmDeliveryStatus;

  @NonNull
  public final Guideline glrDeliveryStatus;

  /**
   * Plain LinearLayout containers; changing their visibility affects all their children at once.
   */
  @NonNull
  public final LinearLayout layoutHolderOrderTo;

  @NonNull
  public final Guideline lgl;

  @NonNull
  public final Guideline lgm;

  @NonNull
  public final Guideline lgr;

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
   * Each RecyclerView needs its own layout manager and adapter before it displays any rows; the
   * two fields here are independent lists.
   */
  @NonNull
  public final RecyclerView rvOrderProductLine;

  @NonNull
  public final RecyclerView rvOrderSchemeLine;

  /**
   * TextInputLayout wrappers; hints and error messages are set on these, not on the inner text
   * fields.
   */
  @NonNull
  public final TextInputLayout tilIssueDate;

  @NonNull
  public final TextInputLayout tilOrderNo;

  /**
   * A TabLayout does not switch pages by itself; it must be linked to a pager or given a
   * tab-selected listener.
   */
  @NonNull
  public final TabLayout tlClient;

  @NonNull
  public final Toolbar toolbar;

  /**
   * TextView fields follow a naming pattern of a Label view next to a Val view, where both exist,
   * such as tvDeliveryDateLabel and tvDeliveryDateVal, so updating a value touches only the Val
   * field.
   */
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

  /**
   * These three are typed only as View, so only base View methods such as setVisibility are
   * available without a cast.
   */
  @NonNull
  public final View vBelowAddProduct;

  @NonNull
  public final View vImagesTop;

  @NonNull
  public final View vTopTotal;

  /**
   * The arguments must match field order exactly. Many are TextViews or Guidelines of the same
   * type, so a misordered call compiles and silently assigns one view to another's field.
   */
  protected ActivityOrderDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appbar, Button btnAddProduct, Group cgAmountViews,
      ConstraintLayout clClient, ViewPager container, CardView cvClient,
      CardView cvDeliveryStatus, EditText etIssueDate, EditText etOrderNo,
      FloatingActionButton fabEdit, Guideline gllDeliveryStatus, Guideline glmDeliveryStatus,
      Guideline glrDeliveryStatus, LinearLayout layoutHolderOrderTo, Guideline lgl, Guideline lgm,
      Guideline lgr, LinearLayout llDDate, LinearLayout llDNote, LinearLayout llDPerson,
      LinearLayout llDPlace, LinearLayout llDStatus, LinearLayout llTName, LinearLayout llTNum,
      LinearLayout llTaxes, RecyclerView rvOrderProductLine, RecyclerView rvOrderSchemeLine,
      TextInputLayout tilIssueDate, TextInputLayout tilOrderNo, TabLayout tlClient, Toolbar toolbar,
      TextView tvAddClient, TextView tvAddress, TextView tvBilltyNumLabel, TextView tvBilltyNumVal,
      TextView tvCompanyName, TextView tvDeliveryDateLabel, TextView tvDeliveryDateVal,
      TextView tvDeliveryNoteLabel, TextView tvDeliveryNoteVal, TextView tvDeliveryPersonLabel,
      TextView tvDeliveryPersonVal, TextView tvDeliveryPlaceLabel, TextView tvDeliveryPlaceVal,
      TextView tvDeliveryStatusVal, TextView tvDiscount, TextView tvDiscountVal, TextView tvName,
      TextView tvOrderNote, TextView tvOrderNoteLabel, TextView tvOrderTo, TextView tvProducts,
      TextView tvSchemeAmountOff, TextView tvSchemeAmountOffVal, TextView tvSchemes,
      TextView tvSubtotal, TextView tvSubtotalVal, TextView tvTaxImplied, TextView tvTotal,
      TextView tvTotalVal, TextView tvTransportNameLabel, TextView tvTransportNameVal,
      TextView tvTransportNumLabel, TextView tvTransportNumVal, TextView tvWithDiscount,
      TextView tvWithDiscountVal, View vBelowAddProduct, View vImagesTop, View vTopTotal) {
    // The binding component, root view and observable field count go to ViewDataBinding before any
    // view field is stored.
    super(_bindingComponent, _root, _localFieldCount);
    // The assignments run in declaration order and copy each reference as given.
    this.appbar = appbar;
    this.btnAddProduct = btnAddProduct;
    this.cgAmountViews = cgAmountViews;
    this.clClient = clClient;
    this.container = container;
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
    this.tlClient = tlClient;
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
  public static ActivityOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component so callers need not supply one; the result is the same as the
    // four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates activity_order_detail, attaching to root only when attachToRoot is
    // true, and returns the matching binding.
    return ViewDataBinding.<ActivityOrderDetailBinding>inflateInternal(inflater, R.layout.activity_order_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload, which inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attach false, the caller must attach the returned root view, for
    // example as activity content.
    return ViewDataBinding.<ActivityOrderDetailBinding>inflateInternal(inflater, R.layout.activity_order_detail, null, false, component);
  }

  public static ActivityOrderDetailBinding bind(@NonNull View view) {
    // For a view already inflated from this layout; uses the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOrderDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // bind is asked for activity_order_detail by id, and the cast assumes the view really came
    // from that layout.
    return (ActivityOrderDetailBinding)bind(component, view, R.layout.activity_order_detail);
  }
}
