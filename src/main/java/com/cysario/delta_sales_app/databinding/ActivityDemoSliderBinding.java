/*
 * Holds typed references to the five views of the activity_demo_slider layout: a button, three
 * text views and a ViewPager. Static factories either inflate that layout or wrap a view tree
 * already inflated from it. Each overload without a component argument supplies DataBindingUtil's
 * default component and forwards to the deprecated overload that takes one. Those overloads hand
 * the layout id to ViewDataBinding.inflateInternal or ViewDataBinding.bind. The views reach the
 * fields only through the protected constructor, so a concrete subclass must locate and pass every
 * one.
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
import androidx.viewpager.widget.ViewPager;

import com.cysario.delta_sales_app.R;

public abstract class ActivityDemoSliderBinding extends ViewDataBinding {
  @NonNull
  public final Button bDemo;

  @NonNull
  public final TextView tvDemoDesc;

  @NonNull
  public final TextView tvDemoText;

  @NonNull
  public final TextView tvViewPagerIndicator;

  @NonNull
  public final ViewPager vpDemo;

  /**
   * Stores the views a subclass has already located; the fields are final, so the binding stays
   * tied to one view tree for its whole life.
   */
  protected ActivityDemoSliderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button bDemo, TextView tvDemoDesc, TextView tvDemoText, TextView tvViewPagerIndicator,
      ViewPager vpDemo) {
    // _localFieldCount sizes the base class's table of observed fields, which it uses to track
    // change listeners.
    super(_bindingComponent, _root, _localFieldCount);
    this.bDemo = bDemo;
    this.tvDemoDesc = tvDemoDesc;
    this.tvDemoText = tvDemoText;
    this.tvViewPagerIndicator = tvViewPagerIndicator;
    this.vpDemo = vpDemo;
  }

  /**
   * Uses the default component; when root is non-null and attachToRoot is true the new tree is
   * added to root, otherwise root only supplies layout parameters.
   */
  @NonNull
  public static ActivityDemoSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDemoSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDemoSliderBinding>inflateInternal(inflater, R.layout.activity_demo_slider, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view has no parent layout parameters until it is attached
   * somewhere.
   */
  @NonNull
  public static ActivityDemoSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDemoSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityDemoSliderBinding>inflateInternal(inflater, R.layout.activity_demo_slider, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_demo_slider instead of inflating a new one.
   */
  public static ActivityDemoSliderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDemoSliderBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind looks up the binding class by layout id and returns a general ViewDataBinding,
    // hence the cast.
    return (ActivityDemoSliderBinding)bind(component, view, R.layout.activity_demo_slider);
  }
}
