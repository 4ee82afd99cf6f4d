/*
 * Declares the binding for the rv_stat_item layout, which holds the tvLabel and tvValue TextViews
 * in public final fields. Instances come from the static inflate and bind methods, which hand the
 * layout id to ViewDataBinding with the default component unless one is passed.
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

public abstract class RvStatItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvValue;

  /**
   * The concrete binding calls this with both views already found. The value _localFieldCount
   * tells the base class how many observable fields to track.
   */
  protected RvStatItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvLabel, TextView tvValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvLabel = tvLabel;
    this.tvValue = tvValue;
  }

  @NonNull
  public static RvStatItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload so both paths share one inflateInternal call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RvStatItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RvStatItemBinding>inflateInternal(inflater, R.layout.rv_stat_item, root, attachToRoot, component);
  }

  @NonNull
  public static RvStatItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RvStatItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RvStatItemBinding>inflateInternal(inflater, R.layout.rv_stat_item, null, false, component);
  }

  public static RvStatItemBinding bind(@NonNull View view) {
    // Use this on a view already inflated from rv_stat_item, since the cast below assumes that
    // layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RvStatItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (RvStatItemBinding)bind(component, view, R.layout.rv_stat_item);
  }
}
