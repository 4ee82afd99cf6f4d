/*
 * Declares typed, final view fields for activity_productlist and the static factories that create
 * or find them. The inflate overloads build the view tree through inflateInternal with
 * R.layout.activity_productlist, and bind wraps a view that already holds that layout. The
 * overloads without a component pass DataBindingUtil.getDefaultComponent() to the component forms.
 * A concrete subclass passes all twelve views through the protected constructor, which stores each
 * one once.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

/**
 * Views of activity_productlist, as the data binding compiler generates them.
 */
public abstract class ActivityProductlistBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final LinearLayout layoutProgress;

  @NonNull
  public final ProgressBar localfetchProgress;

  /**
   * rvCategory and rvProduct are separate RecyclerViews; each needs its own adapter and layout
   * manager.
   */
  @NonNull
  public final RecyclerView rvCategory;

  @NonNull
  public final RecyclerView rvProduct;

  @NonNull
  public final CardView searchHolder;

  /**
   * This is the appcompat SearchView, not android.widget.SearchView, so listener and query code
   * must use the androidx.appcompat.widget types.
   */
  @NonNull
  public final SearchView searchView;

  /**
   * A SwipeRefreshLayout from androidx.swiperefreshlayout; its refresh listener and spinner state
   * are managed by callers, not here.
   */
  @NonNull
  public final SwipeRefreshLayout srlProduct;

  @NonNull
  public final Button submitstock;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvNoInternet;

  @NonNull
  public final TextView year;

  /**
   * The twelve view parameters are sorted by field name, and this order fixes the argument order a
   * subclass must use. The local field count goes to ViewDataBinding unchanged.
   */
  protected ActivityProductlistBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbar,
      LinearLayout layoutProgress,
      ProgressBar localfetchProgress,
      RecyclerView rvCategory,
      RecyclerView rvProduct,
      CardView searchHolder,
      SearchView searchView,
      SwipeRefreshLayout srlProduct,
      Button submitstock,
      Toolbar toolbar,
      TextView tvNoInternet,
      TextView year) {
    super(_bindingComponent, _root, _localFieldCount);
    // The fields are assigned as passed, without null checks despite @NonNull, so a subclass must
    // supply every view.
    this.appbar = appbar;
    this.layoutProgress = layoutProgress;
    this.localfetchProgress = localfetchProgress;
    this.rvCategory = rvCategory;
    this.rvProduct = rvProduct;
    this.searchHolder = searchHolder;
    this.searchView = searchView;
    this.srlProduct = srlProduct;
    this.submitstock = submitstock;
    this.toolbar = toolbar;
    this.tvNoInternet = tvNoInternet;
    this.year = year;
  }

  @NonNull
  public static ActivityProductlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default component; with attachToRoot true, the new view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProductlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // R.layout.activity_productlist selects both the XML to inflate and the binding class that
    // handles it.
    return ViewDataBinding.<ActivityProductlistBinding>inflateInternal(inflater, R.layout.activity_productlist, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityProductlistBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the inflated root is left unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProductlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With root null and attachToRoot false, the caller must add the returned root view to a
    // parent itself.
    return ViewDataBinding.<ActivityProductlistBinding>inflateInternal(inflater, R.layout.activity_productlist, null, false, component);
  }

  public static ActivityProductlistBinding bind(@NonNull View view) {
    // Uses the default component to find or create the binding for an existing view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityProductlistBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result for this layout id to this type.
    return (ActivityProductlistBinding)bind(component, view, R.layout.activity_productlist);
  }
}
