/*
 * Declares the binding for the rv_simple_text layout, which exposes one TextView. The static
 * inflate and bind methods are the ways to get an instance; they pass the layout id to
 * ViewDataBinding and use the default component when none is supplied.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;

public abstract class RvSimpleTextBinding extends ViewDataBinding {
  @NonNull
  public final TextView text;

  /**
   * The concrete binding passes in the TextView it found, and the field is assigned once.
   */
  protected RvSimpleTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.text = text;
  }

  @NonNull
  public static RvSimpleTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only supplies layout parameters and the caller must add the
    // view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RvSimpleTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RvSimpleTextBinding>inflateInternal(inflater, R.layout.rv_simple_text, root, attachToRoot, component);
  }

  @NonNull
  public static RvSimpleTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RvSimpleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This inflates with no parent, so the root's layout attributes are not resolved.
    return ViewDataBinding.<RvSimpleTextBinding>inflateInternal(inflater, R.layout.rv_simple_text, null, false, component);
  }

  public static RvSimpleTextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RvSimpleTextBinding bind(@NonNull View view, @Nullable Object component) {
    return (RvSimpleTextBinding)bind(component, view, R.layout.rv_simple_text);
  }
}
