/*
 * Declares nine TextViews of rv_return_product_detail as public final fields and provides static
 * inflate and bind factories. Each inflate overload ends in inflateInternal with
 * R.layout.rv_return_product_detail. The forms that take no component pass
 * DataBindingUtil.getDefaultComponent(), and bind casts the result for a view that is already
 * inflated. Because every field is a TextView, callers set their contents directly.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;

/**
 * Views of rv_return_product_detail, as the data binding compiler generates them.
 */
public abstract class RvReturnProductDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView available;

  @NonNull
  public final TextView batch;

  @NonNull
  public final TextView mfd;

  @NonNull
  public final TextView reason;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvBrandName;

  @NonNull
  public final TextView tvProductName;

  @NonNull
  public final TextView tvVarientName;

  @NonNull
  public final TextView txtQty;

  /**
   * The parameters follow the field declaration order: available, batch, mfd, reason, tvAmount,
   * tvBrandName, tvProductName, tvVarientName, txtQty. A subclass must pass its views in exactly
   * that sequence.
   */
  protected RvReturnProductDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView available,
      TextView batch,
      TextView mfd,
      TextView reason,
      TextView tvAmount,
      TextView tvBrandName,
      TextView tvProductName,
      TextView tvVarientName,
      TextView txtQty) {
    // The base class gets the component, the root and the local field count before any view field
    // is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.available = available;
    this.batch = batch;
    this.mfd = mfd;
    this.reason = reason;
    this.tvAmount = tvAmount;
    this.tvBrandName = tvBrandName;
    this.tvProductName = tvProductName;
    this.tvVarientName = tvVarientName;
    this.txtQty = txtQty;
  }

  @NonNull
  public static RvReturnProductDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated four-argument form with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RvReturnProductDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root and attachToRoot arguments pass straight to inflation, so they decide whether the
    // new tree joins root.
    return ViewDataBinding.<RvReturnProductDetailBinding>inflateInternal(inflater, R.layout.rv_return_product_detail, root, attachToRoot, component);
  }

  @NonNull
  public static RvReturnProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RvReturnProductDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with a null root and false, so no parent supplies layout params.
    return ViewDataBinding.<RvReturnProductDetailBinding>inflateInternal(inflater, R.layout.rv_return_product_detail, null, false, component);
  }

  public static RvReturnProductDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RvReturnProductDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks the binding class, and the cast expects the view to come from
    // rv_return_product_detail.
    return (RvReturnProductDetailBinding)bind(component, view, R.layout.rv_return_product_detail);
  }
}
