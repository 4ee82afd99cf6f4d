/*
 * Exposes the views of activity_collaterals: an app bar and toolbar, a CardView, a
 * SwipeRefreshLayout wrapping a RecyclerView, two TextViews and a floating action button. The
 * field set matches the collateral files binding, except that svCollaterals is typed as a plain
 * TextView rather than a SearchView, so SearchView methods cannot be called through it. Callers
 * obtain an instance through inflate or bind. The overloads without a component fill in
 * DataBindingUtil's default, and the rest pass the layout id to ViewDataBinding.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cysario.delta_sales_app.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class ActivityCollateralsBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FloatingActionButton fabAddCollaterals;

  @NonNull
  public final RecyclerView rvCollaterals;

  @NonNull
  public final CardView searchHolder;

  @NonNull
  public final TextView svCollaterals;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvNothing;

  /**
   * Forwards the binding component, root and field count to ViewDataBinding and records each view
   * as given. Non-null views are expected in exactly this parameter order.
   */
  protected ActivityCollateralsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbar, FloatingActionButton fabAddCollaterals, RecyclerView rvCollaterals,
      CardView searchHolder, TextView svCollaterals, SwipeRefreshLayout swipeRefreshLayout,
      Toolbar toolbar, TextView tvNothing) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.fabAddCollaterals = fabAddCollaterals;
    this.rvCollaterals = rvCollaterals;
    this.searchHolder = searchHolder;
    this.svCollaterals = svCollaterals;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbar = toolbar;
    this.tvNothing = tvNothing;
  }

  @NonNull
  public static ActivityCollateralsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component and forwards to the overload that takes one explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCollateralsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_collaterals against root, attaching it only when
    // attachToRoot is true.
    return ViewDataBinding.<ActivityCollateralsBinding>inflateInternal(inflater, R.layout.activity_collaterals, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCollateralsBinding inflate(@NonNull LayoutInflater inflater) {
    // Ends in an inflate with a null parent and attachToRoot false, so the returned root is not
    // yet attached anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCollateralsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCollateralsBinding>inflateInternal(inflater, R.layout.activity_collaterals, null, false, component);
  }

  public static ActivityCollateralsBinding bind(@NonNull View view) {
    // Wraps a view inflated from activity_collaterals using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCollateralsBinding bind(@NonNull View view, @Nullable Object component) {
    // The library looks up the binding for this layout id on the view, and the result is cast to
    // this type.
    return (ActivityCollateralsBinding)bind(component, view, R.layout.activity_collaterals);
  }
}
