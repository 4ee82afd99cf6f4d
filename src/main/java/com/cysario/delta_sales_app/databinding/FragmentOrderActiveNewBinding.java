/*
 * Holds typed references to the five views of the fragment_order_active_new layout: a floating
 * action button, a progress LinearLayout, a RecyclerView, and a search CardView with its
 * SearchView. Unlike FragmentOrderActiveBinding, it has no SwipeRefreshLayout. The overloads
 * without a component look up DataBindingUtil's default one. They then delegate to the overloads
 * taking it as an Object, which hand R.layout.fragment_order_active_new to ViewDataBinding.
 * FragmentOrderActiveNewBindingImpl extends this class and passes the views to its constructor.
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

import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class FragmentOrderActiveNewBinding extends ViewDataBinding {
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

  /**
   * Views arrive already found in the inflated hierarchy and are each stored once;
   * _localFieldCount goes to ViewDataBinding with the component and root.
   */
  protected FragmentOrderActiveNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton fabAddOrder, LinearLayout layoutProgress, RecyclerView rvOrder,
      CardView searchHolder, SearchView searchView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fabAddOrder = fabAddOrder;
    this.layoutProgress = layoutProgress;
    this.rvOrder = rvOrder;
    this.searchHolder = searchHolder;
    this.searchView = searchView;
  }

  @NonNull
  public static FragmentOrderActiveNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated layout is added to root or whether root only
    // supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentOrderActiveNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentOrderActiveNewBinding>inflateInternal(inflater, R.layout.fragment_order_active_new, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentOrderActiveNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentOrderActiveNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the inflated layout has no parent and no parent layout
    // parameters.
    return ViewDataBinding.<FragmentOrderActiveNewBinding>inflateInternal(inflater, R.layout.fragment_order_active_new, null, false, component);
  }

  public static FragmentOrderActiveNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentOrderActiveNewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a fragment_order_active_new hierarchy, the layout whose
    // id is passed.
    return (FragmentOrderActiveNewBinding)bind(component, view, R.layout.fragment_order_active_new);
  }
}
