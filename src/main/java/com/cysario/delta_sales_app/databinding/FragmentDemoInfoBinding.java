/*
 * Exposes the ivDemo ImageView and the tvDesc and tvTitle TextViews of fragment_demo_info as final
 * fields, with static factories to inflate the layout or bind a view that already exists. All
 * inflate overloads lead to ViewDataBinding.inflateInternal with R.layout.fragment_demo_info, and
 * both bind overloads to ViewDataBinding.bind with that id. When no component is given,
 * DataBindingUtil.getDefaultComponent fills it in.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;

/**
 * Views of fragment_demo_info, as the data binding compiler generates them.
 */
public abstract class FragmentDemoInfoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivDemo;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  /**
   * The subclass passes the three views already cast; they are stored unchanged, and
   * _localFieldCount is forwarded to the superclass.
   */
  protected FragmentDemoInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivDemo,
      TextView tvDesc,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivDemo = ivDemo;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static FragmentDemoInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing a root gives the inflated view its layout params even with attachToRoot false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDemoInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDemoInfoBinding>inflateInternal(inflater, R.layout.fragment_demo_info, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDemoInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDemoInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false return the root detached and without parent layout
    // params.
    return ViewDataBinding.<FragmentDemoInfoBinding>inflateInternal(inflater, R.layout.fragment_demo_info, null, false, component);
  }

  public static FragmentDemoInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDemoInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an inflated fragment_demo_info layout for the result to be of this
    // type.
    return (FragmentDemoInfoBinding)bind(component, view, R.layout.fragment_demo_info);
  }
}
