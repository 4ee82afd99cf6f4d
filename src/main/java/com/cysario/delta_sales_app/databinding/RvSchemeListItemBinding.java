/*
 * Declares the binding type for the rv_scheme_list_item layout. Ten views of the row are held in
 * public final fields that the constructor sets once. Callers get an instance through the static
 * inflate and bind methods, which pass the layout id to ViewDataBinding and fall back to the
 * default component when none is given.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;

public abstract class RvSchemeListItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivSchemePrd;

  @NonNull
  public final Guideline lgl;

  @NonNull
  public final Guideline lgr;

  @NonNull
  public final LinearLayout llDetail;

  @NonNull
  public final Guideline tgl;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvEndDate;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvQuantity;

  @NonNull
  public final View vVertical;

  /**
   * The concrete binding calls this with views it has already looked up. The value
   * _localFieldCount is the number of observable fields the base class tracks.
   */
  protected RvSchemeListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivSchemePrd, Guideline lgl, Guideline lgr, LinearLayout llDetail, Guideline tgl,
      TextView tvDesc, TextView tvEndDate, TextView tvName, TextView tvQuantity, View vVertical) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSchemePrd = ivSchemePrd;
    this.lgl = lgl;
    this.lgr = lgr;
    this.llDetail = llDetail;
    this.tgl = tgl;
    this.tvDesc = tvDesc;
    this.tvEndDate = tvEndDate;
    this.tvName = tvName;
    this.tvQuantity = tvQuantity;
    this.vVertical = vVertical;
  }

  /**
   * With attachToRoot true, the inflated row is added to root at once. With false, root only
   * supplies layout parameters and the caller adds the row.
   */
  @NonNull
  public static RvSchemeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RvSchemeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RvSchemeListItemBinding>inflateInternal(inflater, R.layout.rv_scheme_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static RvSchemeListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RvSchemeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root's layout attributes are not resolved against any container.
    return ViewDataBinding.<RvSchemeListItemBinding>inflateInternal(inflater, R.layout.rv_scheme_list_item, null, false, component);
  }

  public static RvSchemeListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RvSchemeListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from rv_scheme_list_item.
    return (RvSchemeListItemBinding)bind(component, view, R.layout.rv_scheme_list_item);
  }
}
