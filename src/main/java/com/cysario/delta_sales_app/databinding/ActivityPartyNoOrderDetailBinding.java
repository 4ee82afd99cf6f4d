/*
 * Declares typed, final view fields for activity_party_no_order_detail and the static ways to
 * obtain them. The inflate overloads build the view tree through inflateInternal with
 * R.layout.activity_party_no_order_detail. bind wraps a view that already holds that layout. The
 * overloads without a component pass DataBindingUtil.getDefaultComponent() to the component forms.
 * A concrete subclass supplies the seven views once, through the protected constructor.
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Views of activity_party_no_order_detail, as the data binding compiler generates them.
 */
public abstract class ActivityPartyNoOrderDetailBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton fabEdit;

  @NonNull
  public final RecyclerView rvImages;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvCompanyNameVal;

  @NonNull
  public final TextView tvDateVal;

  @NonNull
  public final TextView tvImages;

  @NonNull
  public final TextView tvNoteVal;

  /**
   * The parameters are sorted by field name, and this order fixes the argument order a subclass
   * must use. The local field count goes straight to ViewDataBinding.
   */
  protected ActivityPartyNoOrderDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton fabEdit,
      RecyclerView rvImages,
      Toolbar toolbar,
      TextView tvCompanyNameVal,
      TextView tvDateVal,
      TextView tvImages,
      TextView tvNoteVal) {
    super(_bindingComponent, _root, _localFieldCount);
    // Each view is stored as passed, with no null check despite the @NonNull fields, so the
    // subclass must hand in real views.
    this.fabEdit = fabEdit;
    this.rvImages = rvImages;
    this.toolbar = toolbar;
    this.tvCompanyNameVal = tvCompanyNameVal;
    this.tvDateVal = tvDateVal;
    this.tvImages = tvImages;
    this.tvNoteVal = tvNoteVal;
  }

  @NonNull
  public static ActivityPartyNoOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; with attachToRoot true, the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPartyNoOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id passed here decides which XML is inflated and which binding class handles it.
    return ViewDataBinding.<ActivityPartyNoOrderDetailBinding>inflateInternal(inflater, R.layout.activity_party_no_order_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPartyNoOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false for attaching, so the returned binding's root view is not added
    // to any parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPartyNoOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPartyNoOrderDetailBinding>inflateInternal(inflater, R.layout.activity_party_no_order_detail, null, false, component);
  }

  public static ActivityPartyNoOrderDetailBinding bind(@NonNull View view) {
    // Looks up the binding for an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPartyNoOrderDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result for this layout id to this type.
    return (ActivityPartyNoOrderDetailBinding)bind(component, view, R.layout.activity_party_no_order_detail);
  }
}
