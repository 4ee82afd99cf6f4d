/*
 * Gives typed, final access to eight views of the activity_client_detail layout, including a
 * ViewPager, a TabLayout, a ListView and two FloatingActionButtons. A subclass finds the views and
 * passes them to the protected constructor, whose parameters follow the field names in sorted
 * order. The inflate overloads and bind go through ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.activity_client_detail, and use
 * DataBindingUtil.getDefaultComponent() when no component is given.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.cysario.delta_sales_app.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public abstract class ActivityClientDetailBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final LinearLayout blurredBackground;

  @NonNull
  public final ViewPager container;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ListView lvNavItems;

  @NonNull
  public final FloatingActionButton showList;

  @NonNull
  public final TabLayout tlClient;

  @NonNull
  public final Toolbar toolbar;

  /**
   * fab and showList are both FloatingActionButton, so a subclass that swaps them still compiles
   * but silently binds the wrong button to each field.
   */
  protected ActivityClientDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appbar, LinearLayout blurredBackground, ViewPager container,
      FloatingActionButton fab, ListView lvNavItems, FloatingActionButton showList,
      TabLayout tlClient, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.blurredBackground = blurredBackground;
    this.container = container;
    this.fab = fab;
    this.lvNavItems = lvNavItems;
    this.showList = showList;
    this.tlClient = tlClient;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityClientDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityClientDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a non-null root, the inflated view takes root's layout parameters, and attachToRoot
    // true also adds it to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityClientDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityClientDetailBinding>inflateInternal(inflater, R.layout.activity_client_detail, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityClientDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // root is null and attachToRoot is false, so the inflated view stays detached from any parent.
    return ViewDataBinding.<ActivityClientDetailBinding>inflateInternal(inflater, R.layout.activity_client_detail, null, false, component);
  }

  public static ActivityClientDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityClientDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the ViewDataBinding that bind looks up for this layout ID to
    // ActivityClientDetailBinding.
    return (ActivityClientDetailBinding)bind(component, view, R.layout.activity_client_detail);
  }
}
