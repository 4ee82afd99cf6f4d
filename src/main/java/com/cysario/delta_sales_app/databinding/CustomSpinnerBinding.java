/*
 * Lets callers create a custom_spinner view tree as a binding or wrap an existing one; no view
 * fields are held, as the layout exposes none by id. Overloads without a component use
 * DataBindingUtil's default component and forward to the deprecated ones that call ViewDataBinding
 * with R.layout.custom_spinner.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;

/**
 * Views of custom_spinner, as the data binding compiler generates them.
 */
public abstract class CustomSpinnerBinding extends ViewDataBinding {
  /**
   * No views are stored; only the component, root view and local field count reach
   * ViewDataBinding.
   */
  protected CustomSpinnerBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static CustomSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CustomSpinnerBinding>inflateInternal(inflater, R.layout.custom_spinner, root, attachToRoot, component);
  }

  @NonNull
  public static CustomSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false return a tree not attached to any ViewGroup.
    return ViewDataBinding.<CustomSpinnerBinding>inflateInternal(inflater, R.layout.custom_spinner, null, false, component);
  }

  public static CustomSpinnerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomSpinnerBinding bind(@NonNull View view, @Nullable Object component) {
    // view must come from custom_spinner; the layout id selects the binding built for it.
    return (CustomSpinnerBinding)bind(component, view, R.layout.custom_spinner);
  }
}
