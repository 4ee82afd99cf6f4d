/*
 * Holds typed references to the views of the activity_collateral_files layout: an app bar with a
 * toolbar, a CardView holding a SearchView, a SwipeRefreshLayout, a RecyclerView, a TextView and a
 * floating action button. Callers get an instance from an inflate overload, or from bind on a view
 * already inflated from this layout. The shorter overloads fill in DataBindingUtil's default
 * component and forward to the longer ones, and only those longer ones pass the layout id to
 * ViewDataBinding. The constructor just stores the views it is handed, so a subclass must look
 * them up and cast them first.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public abstract class ActivityCollateralFilesBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FloatingActionButton fabAddCollaterals;

  @NonNull
  public final RecyclerView rvCollaterals;

  @NonNull
  public final CardView searchHolder;

  @NonNull
  public final SearchView svCollaterals;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvNothing;

  /**
   * Passes the component, root and local field count up to ViewDataBinding, then keeps each view
   * as a final field exactly as given. The caller must therefore supply non-null views in this
   * parameter order.
   */
  protected ActivityCollateralFilesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbar, FloatingActionButton fabAddCollaterals, RecyclerView rvCollaterals,
      CardView searchHolder, SearchView svCollaterals, SwipeRefreshLayout swipeRefreshLayout,
      Toolbar toolbar, TextView tvNothing) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.fabAddCollaterals = fabAddCollaterals;
    this.rvCollaterals = rvCollaterals;
    this.searchHolder = searchHolder;
    this.svCollaterals = svCollaterals;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbar = toolbar;
    this.tvNothing = tvNothing;
  }

  @NonNull
  public static ActivityCollateralFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and forwards to the four-argument overload, so both entry
    // points inflate the same layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCollateralFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_collateral_files against root and attaches the
    // result only when attachToRoot is true. It then returns the binding for the new views.
    return ViewDataBinding.<ActivityCollateralFilesBinding>inflateInternal(inflater, R.layout.activity_collateral_files, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCollateralFilesBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards to the two-argument overload, which inflates with a null parent and attachToRoot
    // false. The caller must add getRoot() to a parent itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCollateralFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCollateralFilesBinding>inflateInternal(inflater, R.layout.activity_collateral_files, null, false, component);
  }

  public static ActivityCollateralFilesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCollateralFilesBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind resolves the binding for this layout id on the given view, and the
    // result is cast to this type.
    return (ActivityCollateralFilesBinding)bind(component, view, R.layout.activity_collateral_files);
  }
}
