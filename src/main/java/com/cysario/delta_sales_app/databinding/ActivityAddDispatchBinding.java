/*
 * Gives typed, non-null references to the views of the activity_add_dispatch layout: the toolbar,
 * party name field and its input layout, warehouse spinner and its input layout, and the text
 * fields for date, place, transport name, transport number, builty number and notes. It also
 * covers the product list and the add button. Instances come from an inflate overload, which
 * builds the tree from the layout, or from bind, which wraps a tree that is already inflated; both
 * routes go through ViewDataBinding, which returns the Impl subclass. Every field is final and set
 * once in the constructor.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Views of activity_add_dispatch, as the data binding compiler generates them.
 */
public abstract class ActivityAddDispatchBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAdd;

  @NonNull
  public final EditText etBuiltyNum;

  @NonNull
  public final EditText etDate;

  @NonNull
  public final EditText etNotes;

  @NonNull
  public final EditText etPartyName;

  @NonNull
  public final EditText etPlace;

  @NonNull
  public final EditText etTransportName;

  @NonNull
  public final EditText etTransportNum;

  @NonNull
  public final RecyclerView rvProduct;

  @NonNull
  public final Spinner svWarehouse;

  @NonNull
  public final TextInputLayout tilPartyName;

  @NonNull
  public final TextInputLayout tilWarehouse;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Receives the views already cast by the subclass, in this parameter order; _localFieldCount is
   * the number of observed fields, which the Impl passes as zero.
   */
  protected ActivityAddDispatchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAdd,
      EditText etBuiltyNum,
      EditText etDate,
      EditText etNotes,
      EditText etPartyName,
      EditText etPlace,
      EditText etTransportName,
      EditText etTransportNum,
      RecyclerView rvProduct,
      Spinner svWarehouse,
      TextInputLayout tilPartyName,
      TextInputLayout tilWarehouse,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAdd = btnAdd;
    this.etBuiltyNum = etBuiltyNum;
    this.etDate = etDate;
    this.etNotes = etNotes;
    this.etPartyName = etPartyName;
    this.etPlace = etPlace;
    this.etTransportName = etTransportName;
    this.etTransportNum = etTransportNum;
    this.rvProduct = rvProduct;
    this.svWarehouse = svWarehouse;
    this.tilPartyName = tilPartyName;
    this.tilWarehouse = tilWarehouse;
    this.toolbar = toolbar;
  }

  /**
   * Falls back to the default binding component; root gives layout parameters and, when
   * attachToRoot is true, becomes the parent.
   */
  @NonNull
  public static ActivityAddDispatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAddDispatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAddDispatchBinding>inflateInternal(inflater, R.layout.activity_add_dispatch, root, attachToRoot, component);
  }

  /**
   * Inflates with a null parent and without attaching, so no container layout parameters are
   * applied to the root.
   */
  @NonNull
  public static ActivityAddDispatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The explicit component is passed through unchanged, and null is accepted.
   */
  @NonNull
  @Deprecated
  public static ActivityAddDispatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAddDispatchBinding>inflateInternal(inflater, R.layout.activity_add_dispatch, null, false, component);
  }

  /**
   * The view is expected to be the root of a tree inflated from activity_add_dispatch; the
   * returned binding is cast to this type.
   */
  public static ActivityAddDispatchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAddDispatchBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityAddDispatchBinding)bind(component, view, R.layout.activity_add_dispatch);
  }
}
