/*
 * Abstract binding for fragment_select_claim that exposes a Button, an ImageButton, a RecyclerView
 * and a TextView as public final fields assigned once in the constructor. Instances come from
 * inflating R.layout.fragment_select_claim or from binding a view already inflated from it. Each
 * overload without a component fills in DataBindingUtil.getDefaultComponent() and forwards to a
 * deprecated overload that calls ViewDataBinding.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;

/**
 * Views of fragment_select_claim, as the data binding compiler generates them.
 */
public abstract class FragmentSelectClaimBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAdd;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final RecyclerView rvClaim;

  @NonNull
  public final TextView tvTotalUseClaimAmt;

  protected FragmentSelectClaimBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAdd,
      ImageButton btnClose,
      RecyclerView rvClaim,
      TextView tvTotalUseClaimAmt) {
    // _localFieldCount sizes ViewDataBinding's tracking of observable fields, and the remaining
    // arguments become the public view fields unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAdd = btnAdd;
    this.btnClose = btnClose;
    this.rvClaim = rvClaim;
    this.tvTotalUseClaimAmt = tvTotalUseClaimAmt;
  }

  @NonNull
  public static FragmentSelectClaimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing the parent container lets the root take that parent's layout parameters even when
    // attachToRoot is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSelectClaimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot follows LayoutInflater: true adds the inflated tree to root, false uses root
    // only for layout parameters.
    return ViewDataBinding.<FragmentSelectClaimBinding>inflateInternal(inflater, R.layout.fragment_select_claim, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSelectClaimBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSelectClaimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and attachToRoot false: the caller must attach the returned root to a container.
    return ViewDataBinding.<FragmentSelectClaimBinding>inflateInternal(inflater, R.layout.fragment_select_claim, null, false, component);
  }

  public static FragmentSelectClaimBinding bind(@NonNull View view) {
    // For a view already inflated from fragment_select_claim; the default component is used.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSelectClaimBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id is passed along and the result is cast to this type, so the view must belong
    // to this layout.
    return (FragmentSelectClaimBinding)bind(component, view, R.layout.fragment_select_claim);
  }
}
