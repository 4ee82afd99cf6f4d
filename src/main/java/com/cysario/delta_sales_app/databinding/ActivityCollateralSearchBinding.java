/*
 * Gives typed access to the views of activity_collateral_search: an app bar and toolbar, an
 * EditText named svCollaterals, a RecyclerView, two TextViews and a floating action button.
 * Instances come from the inflate overloads or from bind on an already inflated view. The
 * overloads without a component argument supply DataBindingUtil's default and forward to the
 * @Deprecated ones, which pass R.layout.activity_collateral_search to ViewDataBinding. Unlike the
 * collateral list layouts, this one has no CardView or SwipeRefreshLayout field.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class ActivityCollateralSearchBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FloatingActionButton fabAddCollaterals;

  @NonNull
  public final RecyclerView rvCollaterals;

  @NonNull
  public final EditText svCollaterals;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvNothing;

  @NonNull
  public final TextView tvSearch;

  /**
   * Hands the first three arguments to ViewDataBinding, then stores each view unchanged. A
   * subclass must supply all seven views, already cast, in this order.
   */
  protected ActivityCollateralSearchBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appbar, FloatingActionButton fabAddCollaterals,
      RecyclerView rvCollaterals, EditText svCollaterals, Toolbar toolbar, TextView tvNothing,
      TextView tvSearch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.fabAddCollaterals = fabAddCollaterals;
    this.rvCollaterals = rvCollaterals;
    this.svCollaterals = svCollaterals;
    this.toolbar = toolbar;
    this.tvNothing = tvNothing;
    this.tvSearch = tvSearch;
  }

  @NonNull
  public static ActivityCollateralSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and defers to the four-argument version.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCollateralSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the search layout into root, attaching it only if attachToRoot is true, and returns
    // the binding wrapping the inflated views.
    return ViewDataBinding.<ActivityCollateralSearchBinding>inflateInternal(inflater, R.layout.activity_collateral_search, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCollateralSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Leads to an inflate with no parent and attachToRoot false, leaving the caller to place
    // getRoot() in the view tree.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCollateralSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCollateralSearchBinding>inflateInternal(inflater, R.layout.activity_collateral_search, null, false, component);
  }

  public static ActivityCollateralSearchBinding bind(@NonNull View view) {
    // Binds a view that was inflated from the search layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCollateralSearchBinding bind(@NonNull View view, @Nullable Object component) {
    // The binding is resolved by layout id and then cast to this class.
    return (ActivityCollateralSearchBinding)bind(component, view, R.layout.activity_collateral_search);
  }
}
