/*
 * Gives typed access to the close ImageButton and the spinBType Spinner of
 * dialog_custom_status_field_change, along with static ways to create or attach the binding. The
 * short inflate and bind overloads add DataBindingUtil.getDefaultComponent and forward to the
 * overloads marked deprecated. Those overloads call ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.dialog_custom_status_field_change and return the
 * layout-specific binding.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;

/**
 * Views of dialog_custom_status_field_change, as the data binding compiler generates them.
 */
public abstract class DialogCustomStatusFieldChangeBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final Spinner spinBType;

  /**
   * The subclass supplies both views already resolved and cast; they are stored as-is in the final
   * fields.
   */
  protected DialogCustomStatusFieldChangeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton ibClose,
      Spinner spinBType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ibClose = ibClose;
    this.spinBType = spinBType;
  }

  @NonNull
  public static DialogCustomStatusFieldChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout params for the inflated root even when attachToRoot is false; with true
    // the layout is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogCustomStatusFieldChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogCustomStatusFieldChangeBinding>inflateInternal(inflater, R.layout.dialog_custom_status_field_change, root, attachToRoot, component);
  }

  @NonNull
  public static DialogCustomStatusFieldChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogCustomStatusFieldChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout_ attributes on the layout's root view have no parent to apply
    // them, so the caller must set layout params when adding it.
    return ViewDataBinding.<DialogCustomStatusFieldChangeBinding>inflateInternal(inflater, R.layout.dialog_custom_status_field_change, null, false, component);
  }

  public static DialogCustomStatusFieldChangeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogCustomStatusFieldChangeBinding bind(@NonNull View view, @Nullable Object component) {
    // Works only on a view that is the root of this layout; the result is cast to this binding
    // type.
    return (DialogCustomStatusFieldChangeBinding)bind(component, view, R.layout.dialog_custom_status_field_change);
  }
}
