/*
 * Holds non-null references to seven views of the returns list screen: app bar, toolbar, search
 * card and search view, pull-to-refresh container, submitted list and an add button. The static
 * factories either inflate R.layout.activity_returns or find the binding of a view already
 * inflated from it. Overloads that take no component use the default binding component, and the
 * deprecated ones do the work. Only the protected constructor assigns the final fields, so a
 * subclass must supply the views in parameter order.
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

public abstract class ActivityReturnsBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FloatingActionButton fabAddReturns;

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

  protected ActivityReturnsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbar, FloatingActionButton fabAddReturns, RecyclerView rvSubmittedList,
      CardView searchHolder, SearchView svSubmitted, SwipeRefreshLayout swipeRefreshLayout,
      Toolbar toolbar) {
    // _localFieldCount sets how many observed fields the superclass tracks for the subclass.
    super(_bindingComponent, _root, _localFieldCount);
    // Views bind by argument position only, so views of compatible types passed in the wrong order
    // still compile but land in the wrong fields.
    this.appbar = appbar;
    this.fabAddReturns = fabAddReturns;
    this.rvSubmittedList = rvSubmittedList;
    this.searchHolder = searchHolder;
    this.svSubmitted = svSubmitted;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityReturnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component; attachToRoot decides whether the inflated layout is added to
    // root or root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityReturnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing R.layout.activity_returns here is what makes the generic return type hold.
    return ViewDataBinding.<ActivityReturnsBinding>inflateInternal(inflater, R.layout.activity_returns, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityReturnsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root is left unattached for the caller to place.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityReturnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityReturnsBinding>inflateInternal(inflater, R.layout.activity_returns, null, false, component);
  }

  public static ActivityReturnsBinding bind(@NonNull View view) {
    // For a view already inflated from activity_returns, returns its binding using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityReturnsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the layout ID given with the view being activity_returns.
    return (ActivityReturnsBinding)bind(component, view, R.layout.activity_returns);
  }
}
