/*
 * Declares the LinearLayout and three TextViews of rv_remark_item as public final fields, together
 * with static factories. The inflate overloads without a component fill in
 * DataBindingUtil.getDefaultComponent(), and all of them reach inflateInternal with
 * R.layout.rv_remark_item. bind wraps a view that already exists.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;

/**
 * Views of rv_remark_item, as the data binding compiler generates them.
 */
public abstract class RvRemarkItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llDetail;

  @NonNull
  public final TextView tvDays;

  @NonNull
  public final TextView tvMonths;

  @NonNull
  public final TextView tvRemark;

  /**
   * The views arrive in the field declaration order: llDetail, tvDays, tvMonths, tvRemark. A
   * subclass must pass them in that order.
   */
  protected RvRemarkItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llDetail,
      TextView tvDays,
      TextView tvMonths,
      TextView tvRemark) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llDetail = llDetail;
    this.tvDays = tvDays;
    this.tvMonths = tvMonths;
    this.tvRemark = tvRemark;
  }

  @NonNull
  public static RvRemarkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated four-argument form with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RvRemarkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root and attachToRoot arguments pass through unchanged, so a caller that uses this for a
    // list row usually passes the parent and false.
    return ViewDataBinding.<RvRemarkItemBinding>inflateInternal(inflater, R.layout.rv_remark_item, root, attachToRoot, component);
  }

  @NonNull
  public static RvRemarkItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RvRemarkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so no layout params come from a container.
    return ViewDataBinding.<RvRemarkItemBinding>inflateInternal(inflater, R.layout.rv_remark_item, null, false, component);
  }

  public static RvRemarkItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RvRemarkItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the library choose the binding class, and the cast assumes the view came
    // from rv_remark_item.
    return (RvRemarkItemBinding)bind(component, view, R.layout.rv_remark_item);
  }
}
