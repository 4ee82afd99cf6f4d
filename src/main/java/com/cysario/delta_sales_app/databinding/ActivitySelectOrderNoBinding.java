/*
 * Exposes the toolbar, searchView and rvOrderNo views of activity_select_order_no as public final
 * fields. New instances come from the inflate overloads and existing view trees are wrapped by
 * bind; each overload lacking a component supplies DataBindingUtil.getDefaultComponent() and
 * forwards to its deprecated counterpart, which passes R.layout.activity_select_order_no to
 * ViewDataBinding.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;

/**
 * Views of activity_select_order_no, as the data binding compiler generates them.
 */
public abstract class ActivitySelectOrderNoBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvOrderNo;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields to track; the subclass
   * passes 0.
   */
  protected ActivitySelectOrderNoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvOrderNo,
      SearchView searchView,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvOrderNo = rvOrderNo;
    this.searchView = searchView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivitySelectOrderNoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySelectOrderNoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout under root, attaching it only when attachToRoot is true,
    // and returns the binding created for it.
    return ViewDataBinding.<ActivitySelectOrderNoBinding>inflateInternal(inflater, R.layout.activity_select_order_no, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySelectOrderNoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySelectOrderNoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent and false returns a detached tree whose root layout params are not
    // resolved against any parent.
    return ViewDataBinding.<ActivitySelectOrderNoBinding>inflateInternal(inflater, R.layout.activity_select_order_no, null, false, component);
  }

  public static ActivitySelectOrderNoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySelectOrderNoBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the library pick the binding for activity_select_order_no; the result is
    // then cast to this type.
    return (ActivitySelectOrderNoBinding)bind(component, view, R.layout.activity_select_order_no);
  }
}
