/*
 * Holds the two Buttons, the Toolbar, the RecyclerView and the date and party-name TextViews of
 * fragment_confirm_stock as final fields. It provides static inflate and bind factories for that
 * layout. Each inflate path reaches ViewDataBinding.inflateInternal with
 * R.layout.fragment_confirm_stock, and each bind path reaches ViewDataBinding.bind with the same
 * id. The overloads without a component use DataBindingUtil.getDefaultComponent.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;

/**
 * Views of fragment_confirm_stock, as the data binding compiler generates them.
 */
public abstract class FragmentConfirmStockBinding extends ViewDataBinding {
  @NonNull
  public final Button btnabrot;

  @NonNull
  public final Button btnconfirm;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final RecyclerView rvbeforeConfirm;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvPartyName;

  /**
   * Called by the subclass with the six views already cast; the parameter order here decides the
   * argument order the subclass has to use, and the views are stored unchanged.
   */
  protected FragmentConfirmStockBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnabrot,
      Button btnconfirm,
      Toolbar myToolbar,
      RecyclerView rvbeforeConfirm,
      TextView tvDate,
      TextView tvPartyName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnabrot = btnabrot;
    this.btnconfirm = btnconfirm;
    this.myToolbar = myToolbar;
    this.rvbeforeConfirm = rvbeforeConfirm;
    this.tvDate = tvDate;
    this.tvPartyName = tvPartyName;
  }

  @NonNull
  public static FragmentConfirmStockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root provides layout params for the inflated root even when attachToRoot is false; with true
    // the root is also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentConfirmStockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Marked deprecated, but still the path every three-argument inflate takes, with the default
    // component filled in.
    return ViewDataBinding.<FragmentConfirmStockBinding>inflateInternal(inflater, R.layout.fragment_confirm_stock, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentConfirmStockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentConfirmStockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the root is returned without parent
    // layout params.
    return ViewDataBinding.<FragmentConfirmStockBinding>inflateInternal(inflater, R.layout.fragment_confirm_stock, null, false, component);
  }

  public static FragmentConfirmStockBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentConfirmStockBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects view to be the root of an inflated fragment_confirm_stock layout; the library result
    // is cast to this type.
    return (FragmentConfirmStockBinding)bind(component, view, R.layout.fragment_confirm_stock);
  }
}
