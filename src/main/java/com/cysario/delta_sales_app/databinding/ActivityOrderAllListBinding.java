/*
 * Holds final, typed references to the app bar, ViewPager, progress bar, TabLayout and toolbar of
 * the order-all-list layout. It offers static factories to inflate that layout or bind an existing
 * view of it. Each overload without a component argument forwards to its deprecated twin with
 * DataBindingUtil's default component. The twin calls ViewDataBinding with
 * R.layout.activity_order_all_list and casts the binding it returns.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.cysario.delta_sales_app.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public abstract class ActivityOrderAllListBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ViewPager container;

  @NonNull
  public final ProgressBar mainProgressBar;

  @NonNull
  public final TabLayout tlOrder;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The parameters after _localFieldCount arrive in field order and are stored unchanged. Swapping
   * two arguments of compatible types in a subclass call would compile but wire the wrong view.
   */
  protected ActivityOrderAllListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appbar, ViewPager container, ProgressBar mainProgressBar,
      TabLayout tlOrder, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.container = container;
    this.mainProgressBar = mainProgressBar;
    this.tlOrder = tlOrder;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityOrderAllListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOrderAllListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The view is attached under root only when attachToRoot is true; otherwise root, if given,
    // only supplies layout parameters during inflation.
    return ViewDataBinding.<ActivityOrderAllListBinding>inflateInternal(inflater, R.layout.activity_order_all_list, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityOrderAllListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOrderAllListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attach is false, so the returned root view is not attached anywhere
    // until the caller adds it.
    return ViewDataBinding.<ActivityOrderAllListBinding>inflateInternal(inflater, R.layout.activity_order_all_list, null, false, component);
  }

  public static ActivityOrderAllListBinding bind(@NonNull View view) {
    // This is the entry point for a view already inflated from this layout, such as one set as an
    // activity's content.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOrderAllListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from activity_order_all_list; bind is asked for
    // that layout id explicitly.
    return (ActivityOrderAllListBinding)bind(component, view, R.layout.activity_order_all_list);
  }
}
