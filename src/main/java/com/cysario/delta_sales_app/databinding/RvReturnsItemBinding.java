/*
 * Declares the five views of rv_returns_item that callers use, and the static ways to obtain a
 * binding for that layout. Each inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.rv_returns_item, while bind wraps a view that is already inflated. In both cases the
 * library builds the concrete subclass, which passes the views to the protected constructor. The
 * overloads without a component argument use DataBindingUtil.getDefaultComponent().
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
 * Views of rv_returns_item, as the data binding compiler generates them.
 */
public abstract class RvReturnsItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llDetail;

  @NonNull
  public final TextView tvCompanyName;

  @NonNull
  public final TextView tvDays;

  @NonNull
  public final TextView tvMonths;

  @NonNull
  public final TextView tvReturnNo;

  /**
   * Called only by subclasses; the view arguments arrive in alphabetical order of the field names
   * and are stored as given.
   */
  protected RvReturnsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llDetail,
      TextView tvCompanyName,
      TextView tvDays,
      TextView tvMonths,
      TextView tvReturnNo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llDetail = llDetail;
    this.tvCompanyName = tvCompanyName;
    this.tvDays = tvDays;
    this.tvMonths = tvMonths;
    this.tvReturnNo = tvReturnNo;
  }

  @NonNull
  public static RvReturnsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RvReturnsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the row is added to root; in either case root supplies the layout
    // parameters.
    return ViewDataBinding.<RvReturnsItemBinding>inflateInternal(inflater, R.layout.rv_returns_item, root, attachToRoot, component);
  }

  @NonNull
  public static RvReturnsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RvReturnsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the returned row gets no layout parameters
    // from a parent.
    return ViewDataBinding.<RvReturnsItemBinding>inflateInternal(inflater, R.layout.rv_returns_item, null, false, component);
  }

  public static RvReturnsItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RvReturnsItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from rv_returns_item; the cast relies on that.
    return (RvReturnsItemBinding)bind(component, view, R.layout.rv_returns_item);
  }
}
