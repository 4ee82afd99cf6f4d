/*
 * Declares the sixteen views of rv_returns_product, including three Guideline views, and the
 * static factories that create a binding for it. inflate goes through
 * ViewDataBinding.inflateInternal with R.layout.rv_returns_product, and bind wraps a view already
 * inflated from that layout. In both cases the library builds the concrete subclass, which hands
 * the views to the protected constructor in alphabetical order of the field names. Overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;

/**
 * Views of rv_returns_product, as the data binding compiler generates them.
 */
public abstract class RvReturnsProductBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton addstock;

  @NonNull
  public final EditText amount;

  @NonNull
  public final EditText batch;

  @NonNull
  public final ImageView ivSelected;

  @NonNull
  public final ImageView ivStar;

  /**
   * lgl, lgm and lgr are Guideline views, invisible layout anchors; they are exposed here like any
   * other view with an id.
   */
  @NonNull
  public final Guideline lgl;

  @NonNull
  public final Guideline lgm;

  @NonNull
  public final Guideline lgr;

  @NonNull
  public final EditText mfd;

  @NonNull
  public final ImageButton minusstock;

  @NonNull
  public final EditText quantity;

  @NonNull
  public final Spinner spinTypes;

  @NonNull
  public final TextView tvBrandName;

  @NonNull
  public final TextView tvProductName;

  @NonNull
  public final TextView tvUnit;

  @NonNull
  public final TextView tvVarientName;

  /**
   * Subclasses must pass the views in the listed order, or each field ends up holding another
   * view. The fields are final, so they are set once here and cannot be replaced later.
   */
  protected RvReturnsProductBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton addstock,
      EditText amount,
      EditText batch,
      ImageView ivSelected,
      ImageView ivStar,
      Guideline lgl,
      Guideline lgm,
      Guideline lgr,
      EditText mfd,
      ImageButton minusstock,
      EditText quantity,
      Spinner spinTypes,
      TextView tvBrandName,
      TextView tvProductName,
      TextView tvUnit,
      TextView tvVarientName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addstock = addstock;
    this.amount = amount;
    this.batch = batch;
    this.ivSelected = ivSelected;
    this.ivStar = ivStar;
    this.lgl = lgl;
    this.lgm = lgm;
    this.lgr = lgr;
    this.mfd = mfd;
    this.minusstock = minusstock;
    this.quantity = quantity;
    this.spinTypes = spinTypes;
    this.tvBrandName = tvBrandName;
    this.tvProductName = tvProductName;
    this.tvUnit = tvUnit;
    this.tvVarientName = tvVarientName;
  }

  @NonNull
  public static RvReturnsProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; the deprecated overload below does the inflating.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RvReturnsProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the view
    // itself.
    return ViewDataBinding.<RvReturnsProductBinding>inflateInternal(inflater, R.layout.rv_returns_product, root, attachToRoot, component);
  }

  @NonNull
  public static RvReturnsProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RvReturnsProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root gets no layout parameters from one.
    return ViewDataBinding.<RvReturnsProductBinding>inflateInternal(inflater, R.layout.rv_returns_product, null, false, component);
  }

  public static RvReturnsProductBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RvReturnsProductBinding bind(@NonNull View view, @Nullable Object component) {
    // Creates the binding for a view inflated from rv_returns_product; the cast relies on that
    // layout.
    return (RvReturnsProductBinding)bind(component, view, R.layout.rv_returns_product);
  }
}
