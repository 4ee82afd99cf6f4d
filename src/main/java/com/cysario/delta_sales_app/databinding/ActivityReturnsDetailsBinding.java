/*
 * Holds non-null references to eight views of the return details screen. These include text views
 * for date, order number, party name and total amount, an order amount row and a list of returned
 * lines. Static factories inflate R.layout.activity_returns_details or find the binding of a view
 * already inflated from it. Overloads without a component supply the default one and forward to
 * the deprecated variants. Only the protected constructor sets the final fields, so a subclass
 * must pass views in its parameter order.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.google.android.material.appbar.AppBarLayout;

public abstract class ActivityReturnsDetailsBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final LinearLayoutCompat llOrderAmt;

  @NonNull
  public final RecyclerView rvreturnlist;

  @NonNull
  public final Toolbar toolbar;

  /**
   * tvDate through tvTotalAmt are four TextView parameters in a row, so passing them out of order
   * would still compile.
   */
  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvOrderNo;

  @NonNull
  public final TextView tvPartyName;

  @NonNull
  public final TextView tvTotalAmt;

  protected ActivityReturnsDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appbar, LinearLayoutCompat llOrderAmt,
      RecyclerView rvreturnlist, Toolbar toolbar, TextView tvDate, TextView tvOrderNo,
      TextView tvPartyName, TextView tvTotalAmt) {
    // The local field count goes to the superclass before any view reference is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.llOrderAmt = llOrderAmt;
    this.rvreturnlist = rvreturnlist;
    this.toolbar = toolbar;
    this.tvDate = tvDate;
    this.tvOrderNo = tvOrderNo;
    this.tvPartyName = tvPartyName;
    this.tvTotalAmt = tvTotalAmt;
  }

  @NonNull
  public static ActivityReturnsDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; with attachToRoot false, root only supplies layout params to the
    // inflated view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityReturnsDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout ID fixes which XML is inflated and backs the binding's return type.
    return ViewDataBinding.<ActivityReturnsDetailsBinding>inflateInternal(inflater, R.layout.activity_returns_details, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityReturnsDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller must add the returned root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityReturnsDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityReturnsDetailsBinding>inflateInternal(inflater, R.layout.activity_returns_details, null, false, component);
  }

  public static ActivityReturnsDetailsBinding bind(@NonNull View view) {
    // Looks up the binding of a view inflated from activity_returns_details, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityReturnsDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because the layout ID passed alongside the view is
    // activity_returns_details.
    return (ActivityReturnsDetailsBinding)bind(component, view, R.layout.activity_returns_details);
  }
}
