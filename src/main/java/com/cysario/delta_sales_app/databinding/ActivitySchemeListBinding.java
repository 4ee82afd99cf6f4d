/*
 * Holds the three views of activity_scheme_list as public final fields and offers static ways to
 * get an instance: the inflate overloads build a new view tree for the layout, and bind wraps one
 * that already exists. The overloads without a component argument fill in DataBindingUtil's
 * default component and forward to the deprecated overloads, which call ViewDataBinding with the
 * layout id.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;

/**
 * Views of activity_scheme_list, as the data binding compiler generates them.
 */
public abstract class ActivitySchemeListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvSchemeList;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvNoData;

  /**
   * Each field is set once here; the subclass passes the views it found for the rvSchemeList,
   * toolbar and tvNoData ids.
   */
  protected ActivitySchemeListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvSchemeList,
      Toolbar toolbar,
      TextView tvNoData) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvSchemeList = rvSchemeList;
    this.toolbar = toolbar;
    this.tvNoData = tvNoData;
  }

  @NonNull
  public static ActivitySchemeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root and attachToRoot keep their LayoutInflater meaning: with attachToRoot false, root only
    // supplies layout params and the tree is returned unattached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySchemeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySchemeListBinding>inflateInternal(inflater, R.layout.activity_scheme_list, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySchemeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySchemeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root's layout params have no parent to resolve against and the
    // tree comes back detached.
    return ViewDataBinding.<ActivitySchemeListBinding>inflateInternal(inflater, R.layout.activity_scheme_list, null, false, component);
  }

  public static ActivitySchemeListBinding bind(@NonNull View view) {
    // view must already be inflated from activity_scheme_list; the layout id passed below selects
    // the binding to build for it.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySchemeListBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySchemeListBinding)bind(component, view, R.layout.activity_scheme_list);
  }
}
