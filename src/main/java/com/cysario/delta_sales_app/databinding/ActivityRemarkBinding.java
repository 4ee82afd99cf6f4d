/*
 * Holds non-null references to seven views of the remark screen layout. It offers static factories
 * that either inflate R.layout.activity_remark or attach to a view already inflated from it. Each
 * overload that takes no component supplies the default binding component and forwards to its
 * counterpart. That counterpart calls inflateInternal or bind with the layout ID. The protected
 * constructor is the only place the final fields are set, so a subclass must pass the views in the
 * order the parameters list them.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cysario.delta_sales_app.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class ActivityRemarkBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FloatingActionButton fabAddRemark;

  @NonNull
  public final RecyclerView rvSubmittedList;

  @NonNull
  public final CardView searchHolder;

  @NonNull
  public final SearchView svSubmitted;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final Toolbar toolbar;

  protected ActivityRemarkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbar, FloatingActionButton fabAddRemark, RecyclerView rvSubmittedList,
      CardView searchHolder, SearchView svSubmitted, SwipeRefreshLayout swipeRefreshLayout,
      Toolbar toolbar) {
    // _localFieldCount tells the superclass how many observed fields the subclass tracks before
    // the view references are stored.
    super(_bindingComponent, _root, _localFieldCount);
    // Arguments match parameters by position only, so a caller swapping two views of compatible
    // types would compile but bind the wrong view.
    this.appbar = appbar;
    this.fabAddRemark = fabAddRemark;
    this.rvSubmittedList = rvSubmittedList;
    this.searchHolder = searchHolder;
    this.svSubmitted = svSubmitted;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityRemarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; when attachToRoot is true the inflated layout is added to root,
    // otherwise root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRemarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout ID fixes which XML is inflated, which is what makes the returned binding's type
    // correct.
    return ViewDataBinding.<ActivityRemarkBinding>inflateInternal(inflater, R.layout.activity_remark, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRemarkBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root is not attached to any container and gets no layout
    // params from one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRemarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRemarkBinding>inflateInternal(inflater, R.layout.activity_remark, null, false, component);
  }

  public static ActivityRemarkBinding bind(@NonNull View view) {
    // For a view already inflated from activity_remark, gets its binding using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRemarkBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast rests on the layout ID passed alongside the view being activity_remark.
    return (ActivityRemarkBinding)bind(component, view, R.layout.activity_remark);
  }
}
