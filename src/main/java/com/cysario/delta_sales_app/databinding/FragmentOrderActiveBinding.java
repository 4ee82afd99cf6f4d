/*
 * Holds typed references to the six views of the fragment_order_active layout and offers static
 * ways to obtain them. The views are a floating action button, a progress LinearLayout, a
 * RecyclerView, a search CardView with its SearchView, and a SwipeRefreshLayout. The inflate and
 * bind overloads that take no component fetch DataBindingUtil's default component. They then
 * delegate to the overloads that take the component as an Object, which pass
 * R.layout.fragment_order_active to ViewDataBinding. FragmentOrderActiveBindingImpl extends this
 * class and supplies the views to its constructor, which stores each one once in a final field.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class FragmentOrderActiveBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton fabAddOrder;

  @NonNull
  public final LinearLayout layoutProgress;

  @NonNull
  public final RecyclerView rvOrder;

  @NonNull
  public final CardView searchHolder;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final SwipeRefreshLayout srlOrder;

  /**
   * Takes the views already found in the inflated hierarchy, with each argument landing in the
   * field of the same name; component, root and _localFieldCount go on to ViewDataBinding.
   */
  protected FragmentOrderActiveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton fabAddOrder, LinearLayout layoutProgress, RecyclerView rvOrder,
      CardView searchHolder, SearchView searchView, SwipeRefreshLayout srlOrder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fabAddOrder = fabAddOrder;
    this.layoutProgress = layoutProgress;
    this.rvOrder = rvOrder;
    this.searchHolder = searchHolder;
    this.searchView = searchView;
    this.srlOrder = srlOrder;
  }

  @NonNull
  public static FragmentOrderActiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters for the new hierarchy.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentOrderActiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentOrderActiveBinding>inflateInternal(inflater, R.layout.fragment_order_active, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentOrderActiveBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the result is neither attached nor given parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentOrderActiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentOrderActiveBinding>inflateInternal(inflater, R.layout.fragment_order_active, null, false, component);
  }

  public static FragmentOrderActiveBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentOrderActiveBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding to build; the cast assumes view is the root of
    // a fragment_order_active hierarchy.
    return (FragmentOrderActiveBinding)bind(component, view, R.layout.fragment_order_active);
  }
}
