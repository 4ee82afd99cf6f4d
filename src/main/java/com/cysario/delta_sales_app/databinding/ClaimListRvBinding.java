/*
 * Holds the four views of claim_list_rv, an EditText evUseAmt and three TextViews, as public final
 * fields, and creates or wraps instances through static inflate and bind. Overloads without a
 * component fill in DataBindingUtil's default component and forward to the deprecated overload
 * that calls ViewDataBinding with R.layout.claim_list_rv.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;

/**
 * Views of claim_list_rv, as the data binding compiler generates them.
 */
public abstract class ClaimListRvBinding extends ViewDataBinding {
  /**
   * The only EditText among the four fields; the rest are TextViews.
   */
  @NonNull
  public final EditText evUseAmt;

  @NonNull
  public final TextView tvClaimAmt;

  @NonNull
  public final TextView tvCreatedDate;

  @NonNull
  public final TextView tvRemaingAmt;

  /**
   * The four views arrive already cast by the subclass, which takes them from slots 4, 2, 1 and 3
   * of its bindings array.
   */
  protected ClaimListRvBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText evUseAmt,
      TextView tvClaimAmt,
      TextView tvCreatedDate,
      TextView tvRemaingAmt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.evUseAmt = evUseAmt;
    this.tvClaimAmt = tvClaimAmt;
    this.tvCreatedDate = tvCreatedDate;
    this.tvRemaingAmt = tvRemaingAmt;
  }

  @NonNull
  public static ClaimListRvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; with attachToRoot false the new tree is returned without being added to
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ClaimListRvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ClaimListRvBinding>inflateInternal(inflater, R.layout.claim_list_rv, root, attachToRoot, component);
  }

  @NonNull
  public static ClaimListRvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ClaimListRvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ClaimListRvBinding>inflateInternal(inflater, R.layout.claim_list_rv, null, false, component);
  }

  public static ClaimListRvBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ClaimListRvBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id passed here tells the library which binding to build for view before the cast
    // to ClaimListRvBinding.
    return (ClaimListRvBinding)bind(component, view, R.layout.claim_list_rv);
  }
}
