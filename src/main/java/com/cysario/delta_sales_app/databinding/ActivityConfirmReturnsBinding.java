/*
 * Provides typed fields for the views of activity_confirm_returns: an app bar with a toolbar, two
 * Buttons, a Guideline, a LinearLayoutCompat, a ProgressBar, a RecyclerView and four TextViews.
 * Instances are created by the inflate overloads or attached to existing views by bind. Overloads
 * without a component use DataBindingUtil's default and delegate to the @Deprecated ones, which
 * give R.layout.activity_confirm_returns to ViewDataBinding. The constructor stores the twelve
 * views it receives without looking anything up itself.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.google.android.material.appbar.AppBarLayout;

public abstract class ActivityConfirmReturnsBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Button btnabrot;

  @NonNull
  public final Button btnconfirm;

  @NonNull
  public final Guideline glm;

  @NonNull
  public final LinearLayoutCompat llOrderAmt;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvbeforeConfirm;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvOrderNo;

  @NonNull
  public final TextView tvPartyName;

  @NonNull
  public final TextView tvTotalAmt;

  /**
   * Passes component, root and local field count to ViewDataBinding, then saves each view
   * unchanged. A subclass must pass all twelve views, already cast and non-null, in this order.
   */
  protected ActivityConfirmReturnsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appbar, Button btnabrot, Button btnconfirm, Guideline glm,
      LinearLayoutCompat llOrderAmt, Toolbar myToolbar, ProgressBar progressBar,
      RecyclerView rvbeforeConfirm, TextView tvDate, TextView tvOrderNo, TextView tvPartyName,
      TextView tvTotalAmt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.btnabrot = btnabrot;
    this.btnconfirm = btnconfirm;
    this.glm = glm;
    this.llOrderAmt = llOrderAmt;
    this.myToolbar = myToolbar;
    this.progressBar = progressBar;
    this.rvbeforeConfirm = rvbeforeConfirm;
    this.tvDate = tvDate;
    this.tvOrderNo = tvOrderNo;
    this.tvPartyName = tvPartyName;
    this.tvTotalAmt = tvTotalAmt;
  }

  @NonNull
  public static ActivityConfirmReturnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component so both paths inflate the same layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityConfirmReturnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_confirm_returns against root, attaching it only when attachToRoot is true,
    // and returns the binding for the inflated tree.
    return ViewDataBinding.<ActivityConfirmReturnsBinding>inflateInternal(inflater, R.layout.activity_confirm_returns, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityConfirmReturnsBinding inflate(@NonNull LayoutInflater inflater) {
    // Ends in an inflate with a null parent and attachToRoot false. The caller attaches getRoot()
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityConfirmReturnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityConfirmReturnsBinding>inflateInternal(inflater, R.layout.activity_confirm_returns, null, false, component);
  }

  public static ActivityConfirmReturnsBinding bind(@NonNull View view) {
    // Binds an already inflated activity_confirm_returns view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityConfirmReturnsBinding bind(@NonNull View view, @Nullable Object component) {
    // The library resolves the binding registered for this layout id, and the result is cast to
    // this type.
    return (ActivityConfirmReturnsBinding)bind(component, view, R.layout.activity_confirm_returns);
  }
}
