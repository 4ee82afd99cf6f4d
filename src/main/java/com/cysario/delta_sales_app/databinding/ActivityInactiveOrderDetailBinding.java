/*
 * Gives typed, final references to the views of the activity_inactive_order_detail layout. Static
 * factories either inflate that layout or wrap a view already inflated from it. Every factory ends
 * in ViewDataBinding, through inflateInternal or bind with the same layout id. The data binding
 * library picks the concrete subclass, which fills the fields through the protected constructor.
 * Overloads without a component argument pass DataBindingUtil's default component, and those that
 * take one are deprecated.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Abstract, so instances come only from the factories below; the fields are public and final, so
 * each view reference is fixed once construction finishes.
 */
public abstract class ActivityInactiveOrderDetailBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FloatingActionButton fabEdit;

  @NonNull
  public final Guideline gll;

  @NonNull
  public final Guideline glr;

  @NonNull
  public final RecyclerView rvImages;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvCompanyName;

  @NonNull
  public final TextView tvCompanyNameVal;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDateVal;

  @NonNull
  public final TextView tvImages;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final TextView tvNoteVal;

  /**
   * A subclass passes the views by position in exactly this order, so swapping two neighbours of
   * the same type, such as gll and glr or tvNote and tvNoteVal, still compiles but points each
   * field at the wrong view.
   */
  protected ActivityInactiveOrderDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appbar, Barrier barrier, ConstraintLayout container,
      FloatingActionButton fabEdit, Guideline gll, Guideline glr, RecyclerView rvImages,
      Toolbar toolbar, TextView tvCompanyName, TextView tvCompanyNameVal, TextView tvDate,
      TextView tvDateVal, TextView tvImages, TextView tvNote, TextView tvNoteVal) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.barrier = barrier;
    this.container = container;
    this.fabEdit = fabEdit;
    this.gll = gll;
    this.glr = glr;
    this.rvImages = rvImages;
    this.toolbar = toolbar;
    this.tvCompanyName = tvCompanyName;
    this.tvCompanyNameVal = tvCompanyNameVal;
    this.tvDate = tvDate;
    this.tvDateVal = tvDateVal;
    this.tvImages = tvImages;
    this.tvNote = tvNote;
    this.tvNoteVal = tvNoteVal;
  }

  @NonNull
  public static ActivityInactiveOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing a parent with attachToRoot false lets the layout's root take layout params from that
    // parent without being added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityInactiveOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding the library has mapped to that
    // layout id.
    return ViewDataBinding.<ActivityInactiveOrderDetailBinding>inflateInternal(inflater, R.layout.activity_inactive_order_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityInactiveOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityInactiveOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated tree is detached, and its root's XML layout params are not
    // resolved against any container.
    return ViewDataBinding.<ActivityInactiveOrderDetailBinding>inflateInternal(inflater, R.layout.activity_inactive_order_detail, null, false, component);
  }

  /**
   * The view must be the root inflated from activity_inactive_order_detail, since the lookup is
   * keyed on that layout id.
   */
  public static ActivityInactiveOrderDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityInactiveOrderDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds because the library returns the subclass it maps to this layout id.
    return (ActivityInactiveOrderDetailBinding)bind(component, view, R.layout.activity_inactive_order_detail);
  }
}
