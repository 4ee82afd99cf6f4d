/*
 * Holds typed references to the disclaimer TextView and privacyPolicy Button of the
 * demo_agree_button layout. It also offers static factories that either inflate that layout or
 * attach to a view that is already inflated. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.demo_agree_button, and both bind overloads go
 * through ViewDataBinding.bind with the same layout id.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;

/**
 * Views of demo_agree_button, as the data binding compiler generates them.
 */
public abstract class DemoAgreeButtonBinding extends ViewDataBinding {
  @NonNull
  public final TextView disclaimer;

  @NonNull
  public final Button privacyPolicy;

  /**
   * A subclass calls this once it has looked up and cast each view; _localFieldCount is the number
   * of observable fields the subclass tracks and is passed on unchanged.
   */
  protected DemoAgreeButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView disclaimer,
      Button privacyPolicy) {
    super(_bindingComponent, _root, _localFieldCount);
    this.disclaimer = disclaimer;
    this.privacyPolicy = privacyPolicy;
  }

  @NonNull
  public static DemoAgreeButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the component registered through DataBindingUtil.setDefaultComponent, which is null if
    // none was registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DemoAgreeButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DemoAgreeButtonBinding>inflateInternal(inflater, R.layout.demo_agree_button, root, attachToRoot, component);
  }

  @NonNull
  public static DemoAgreeButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DemoAgreeButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the inflated root comes back detached and
    // keeps no parent layout params.
    return ViewDataBinding.<DemoAgreeButtonBinding>inflateInternal(inflater, R.layout.demo_agree_button, null, false, component);
  }

  public static DemoAgreeButtonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DemoAgreeButtonBinding bind(@NonNull View view, @Nullable Object component) {
    // view has to be the root of an inflated demo_agree_button layout for the result to be of this
    // type.
    return (DemoAgreeButtonBinding)bind(component, view, R.layout.demo_agree_button);
  }
}
