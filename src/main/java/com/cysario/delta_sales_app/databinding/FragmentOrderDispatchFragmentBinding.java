/*
 * Abstract binding for fragment_order_dispatch_fragment that holds its four views as public final
 * fields, set once in the constructor. Callers get an instance by inflating
 * R.layout.fragment_order_dispatch_fragment or by binding a view already inflated from it. Each
 * overload without a component argument fills in DataBindingUtil.getDefaultComponent() and
 * forwards to its deprecated counterpart. Those counterparts call ViewDataBinding, which returns
 * FragmentOrderDispatchFragmentBindingImpl cast to this type.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Views of fragment_order_dispatch_fragment, as the data binding compiler generates them.
 */
public abstract class FragmentOrderDispatchFragmentBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton fabAddDispatch;

  @NonNull
  public final RelativeLayout rlNoInternetView;

  @NonNull
  public final RecyclerView rvDispatch;

  @NonNull
  public final SwipeRefreshLayout srlDispatchItem;

  /**
   * Stores the views exactly as given; FragmentOrderDispatchFragmentBindingImpl passes them in
   * this parameter order with a local field count of 0.
   */
  protected FragmentOrderDispatchFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton fabAddDispatch,
      RelativeLayout rlNoInternetView,
      RecyclerView rvDispatch,
      SwipeRefreshLayout srlDispatchItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fabAddDispatch = fabAddDispatch;
    this.rlNoInternetView = rlNoInternetView;
    this.rvDispatch = rvDispatch;
    this.srlDispatchItem = srlDispatchItem;
  }

  @NonNull
  public static FragmentOrderDispatchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Use this overload when a parent ViewGroup is known, for example a fragment's container, so
    // the root gets the parent's layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOrderDispatchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot follows LayoutInflater: true adds the inflated tree to root, false uses root
    // only to size the layout parameters.
    return ViewDataBinding.<FragmentOrderDispatchFragmentBinding>inflateInternal(inflater, R.layout.fragment_order_dispatch_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentOrderDispatchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOrderDispatchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a container itself.
    return ViewDataBinding.<FragmentOrderDispatchFragmentBinding>inflateInternal(inflater, R.layout.fragment_order_dispatch_fragment, null, false, component);
  }

  public static FragmentOrderDispatchFragmentBinding bind(@NonNull View view) {
    // For a view that was already inflated from fragment_order_dispatch_fragment; it returns that
    // view's binding using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOrderDispatchFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id is passed along and the result is cast to this type, so the view must come
    // from this layout.
    return (FragmentOrderDispatchFragmentBinding)bind(component, view, R.layout.fragment_order_dispatch_fragment);
  }
}
