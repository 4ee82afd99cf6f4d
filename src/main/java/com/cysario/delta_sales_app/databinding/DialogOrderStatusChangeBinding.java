/*
 * Holds typed references to the views of the order-status-change dialog layout, and static entry
 * points that either inflate that layout or attach to a view already inflated from it. Every
 * inflate and bind overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.dialog_order_status_change. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the ones that take a component.
 * DialogOrderStatusChangeBindingImpl finds the views and hands them to the protected constructor,
 * which stores them in the final fields callers read.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;
import com.google.android.material.textfield.TextInputLayout;

public abstract class DialogOrderStatusChangeBinding extends ViewDataBinding {
  /**
   * Each view field is final and set once in the constructor, so a binding keeps pointing at the
   * same views for its whole life; new views need a new binding.
   */
  @NonNull
  public final ConstraintLayout clDeliveryTypeolder;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final EditText etBuiltyNum;

  @NonNull
  public final EditText etDeliveryPlace;

  @NonNull
  public final EditText etDispatchDate;

  @NonNull
  public final EditText etDispatchNotes;

  @NonNull
  public final EditText etTransportName;

  @NonNull
  public final EditText etTransportNum;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final ConstraintLayout linearLayout2;

  @NonNull
  public final Spinner spinBType;

  @NonNull
  public final TextInputLayout tilBuiltyNumber;

  @NonNull
  public final TextInputLayout tilDeliveryPlace;

  @NonNull
  public final TextInputLayout tilDispatchDate;

  @NonNull
  public final TextInputLayout tilDispatchNotes;

  @NonNull
  public final TextInputLayout tilTransportName;

  @NonNull
  public final TextInputLayout tilTransportNum;

  @NonNull
  public final TextView tvBType;

  /**
   * Parameters come in the alphabetical order of the fields, not the layout order, and are
   * assigned by position. Swapping two same-typed arguments in the subclass call would silently
   * wire a view to the wrong field. _localFieldCount goes to ViewDataBinding, which sizes its
   * observed-field tracking from it; the Impl passes 0.
   */
  protected DialogOrderStatusChangeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clDeliveryTypeolder, TextView dialogTitle, EditText etBuiltyNum,
      EditText etDeliveryPlace, EditText etDispatchDate, EditText etDispatchNotes,
      EditText etTransportName, EditText etTransportNum, ImageButton ibClose,
      ConstraintLayout linearLayout2, Spinner spinBType, TextInputLayout tilBuiltyNumber,
      TextInputLayout tilDeliveryPlace, TextInputLayout tilDispatchDate,
      TextInputLayout tilDispatchNotes, TextInputLayout tilTransportName,
      TextInputLayout tilTransportNum, TextView tvBType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clDeliveryTypeolder = clDeliveryTypeolder;
    this.dialogTitle = dialogTitle;
    this.etBuiltyNum = etBuiltyNum;
    this.etDeliveryPlace = etDeliveryPlace;
    this.etDispatchDate = etDispatchDate;
    this.etDispatchNotes = etDispatchNotes;
    this.etTransportName = etTransportName;
    this.etTransportNum = etTransportNum;
    this.ibClose = ibClose;
    this.linearLayout2 = linearLayout2;
    this.spinBType = spinBType;
    this.tilBuiltyNumber = tilBuiltyNumber;
    this.tilDeliveryPlace = tilDeliveryPlace;
    this.tilDispatchDate = tilDispatchDate;
    this.tilDispatchNotes = tilDispatchNotes;
    this.tilTransportName = tilTransportName;
    this.tilTransportNum = tilTransportNum;
    this.tvBType = tvBType;
  }

  /**
   * With attachToRoot true, the inflated view is added to root; with false, root still supplies
   * the layout parameters for the layout's top element.
   */
  @NonNull
  public static DialogOrderStatusChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_order_status_change, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static DialogOrderStatusChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogOrderStatusChangeBinding>inflateInternal(inflater, R.layout.dialog_order_status_change, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the result is attached nowhere and the caller must add the
   * returned root view to a container itself.
   */
  @NonNull
  public static DialogOrderStatusChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_order_status_change, null, false, component)
   */
  @NonNull
  @Deprecated
  public static DialogOrderStatusChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogOrderStatusChangeBinding>inflateInternal(inflater, R.layout.dialog_order_status_change, null, false, component);
  }

  /**
   * The view passed in must have been inflated from dialog_order_status_change, because the
   * overload below casts the looked-up binding to this type.
   */
  public static DialogOrderStatusChangeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static DialogOrderStatusChangeBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogOrderStatusChangeBinding)bind(component, view, R.layout.dialog_order_status_change);
  }
}
