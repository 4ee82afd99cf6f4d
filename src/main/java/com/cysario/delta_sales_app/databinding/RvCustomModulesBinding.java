/*
 * Gives typed access to three views of the rv_custom_modules layout: a RelativeLayout, a TextView
 * and an ImageView. Instances come from the static inflate methods for new views or from bind for
 * a tree already inflated from this layout. Each overload without a component passes
 * DataBindingUtil's default component to the component-taking form, which makes the library call
 * with this layout's id. The library returns the concrete subclass for that id, which hands the
 * located views to this class's constructor.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;

public abstract class RvCustomModulesBinding extends ViewDataBinding {
  /**
   * Each view field is final, is set once in the constructor, and keeps pointing to the same view
   * afterwards.
   */
  @NonNull
  public final RelativeLayout holderLayout;

  @NonNull
  public final TextView idName;

  @NonNull
  public final ImageView imageView;

  /**
   * Each parameter has a different view type here, so a wrong order would surface as a type
   * mismatch at the call site.
   */
  protected RvCustomModulesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout holderLayout, TextView idName, ImageView imageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.holderLayout = holderLayout;
    this.idName = idName;
    this.imageView = imageView;
  }

  @NonNull
  public static RvCustomModulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever default component is installed at call time.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.rv_custom_modules, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static RvCustomModulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed to rv_custom_modules, and the caller chooses the parent and whether
    // the view is attached to it.
    return ViewDataBinding.<RvCustomModulesBinding>inflateInternal(inflater, R.layout.rv_custom_modules, root, attachToRoot, component);
  }

  @NonNull
  public static RvCustomModulesBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with the default component and no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.rv_custom_modules, null, false, component)
   */
  @NonNull
  @Deprecated
  public static RvCustomModulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No root is given, so attachToRoot must be false.
    return ViewDataBinding.<RvCustomModulesBinding>inflateInternal(inflater, R.layout.rv_custom_modules, null, false, component);
  }

  public static RvCustomModulesBinding bind(@NonNull View view) {
    // Use this to get typed access to a view tree that was not inflated through this class.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static RvCustomModulesBinding bind(@NonNull View view, @Nullable Object component) {
    // The view passed in must have been inflated from rv_custom_modules, because the layout id
    // selects the binding that is built.
    return (RvCustomModulesBinding)bind(component, view, R.layout.rv_custom_modules);
  }
}
