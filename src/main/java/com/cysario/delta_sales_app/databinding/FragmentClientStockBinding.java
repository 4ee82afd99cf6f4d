/*
 * Exposes the add FloatingActionButton, the submitted-list RecyclerView, the stock Switch and the
 * SwipeRefreshLayout of fragment_client_stock as final fields. It also provides static ways to
 * obtain the binding. The inflate overloads that take no component fill in
 * DataBindingUtil.getDefaultComponent and delegate to the deprecated overloads, which call
 * ViewDataBinding.inflateInternal with R.layout.fragment_client_stock. bind does the same for an
 * existing view through ViewDataBinding.bind.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Views of fragment_client_stock, as the data binding compiler generates them.
 */
public abstract class FragmentClientStockBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton fabAddStock;

  @NonNull
  public final RecyclerView rvSubmittedList;

  @NonNull
  public final Switch stockSwitch;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * The four views arrive already resolved and cast by the subclass and are stored unchanged;
   * _localFieldCount goes to the superclass, which sizes its observer tracking from it.
   */
  protected FragmentClientStockBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton fabAddStock,
      RecyclerView rvSubmittedList,
      Switch stockSwitch,
      SwipeRefreshLayout swipeRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fabAddStock = fabAddStock;
    this.rvSubmittedList = rvSubmittedList;
    this.stockSwitch = stockSwitch;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public static FragmentClientStockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout params for the inflated root even when attachToRoot is false; with true
    // the layout is also added as a child of root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentClientStockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentClientStockBinding>inflateInternal(inflater, R.layout.fragment_client_stock, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentClientStockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentClientStockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the root's layout_ attributes cannot be applied, so whoever adds the
    // returned root to a container must supply layout params.
    return ViewDataBinding.<FragmentClientStockBinding>inflateInternal(inflater, R.layout.fragment_client_stock, null, false, component);
  }

  public static FragmentClientStockBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentClientStockBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an inflated fragment_client_stock layout for the returned binding
    // to be of this type.
    return (FragmentClientStockBinding)bind(component, view, R.layout.fragment_client_stock);
  }
}
