/*
 * Holds typed, final references to the floating action button, progress bar and toolbar of the
 * order-add layout, plus static factories that produce the binding. The overloads without a
 * component argument forward to their deprecated twins with DataBindingUtil's default component.
 * Those twins call ViewDataBinding with R.layout.activity_order_add and cast the result to this
 * type.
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

import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class ActivityOrderAddBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ProgressBar progressMain;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Each view field is assigned exactly once here. _localFieldCount is handed to ViewDataBinding,
   * and ActivityOrderAddBindingImpl passes 0.
   */
  protected ActivityOrderAddBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton fab, ProgressBar progressMain, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fab = fab;
    this.progressMain = progressMain;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityOrderAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOrderAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout under root, attaching it only when attachToRoot is true,
    // and returns the binding cast to this type.
    return ViewDataBinding.<ActivityOrderAddBinding>inflateInternal(inflater, R.layout.activity_order_add, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityOrderAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOrderAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attach false, the inflated tree stands alone; the caller must add its
    // root view to a window or parent.
    return ViewDataBinding.<ActivityOrderAddBinding>inflateInternal(inflater, R.layout.activity_order_add, null, false, component);
  }

  public static ActivityOrderAddBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOrderAddBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from activity_order_add; bind looks up or creates the binding
    // for that view and layout id.
    return (ActivityOrderAddBinding)bind(component, view, R.layout.activity_order_add);
  }
}
