/*
 * Gives typed, non-null references to the views of the activity_add_inactive_order layout: the
 * toolbar, a client information text, date and notes fields, an upload image, an image list, an
 * "add more" text and the add button. An inflate overload builds the tree from the layout, while
 * bind wraps a tree that already exists; ViewDataBinding creates the Impl subclass in both cases.
 * The final fields are assigned once in the constructor.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;

/**
 * Views of activity_add_inactive_order, as the data binding compiler generates them.
 */
public abstract class ActivityAddInactiveOrderBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAdd;

  @NonNull
  public final EditText etDate;

  @NonNull
  public final EditText etNotes;

  @NonNull
  public final ImageView ivUploadImage;

  @NonNull
  public final RecyclerView rvImages;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAddMore;

  @NonNull
  public final TextView tvClientInfo;

  /**
   * The subclass supplies the views already cast; _localFieldCount counts watched observable
   * fields and is zero from the Impl.
   */
  protected ActivityAddInactiveOrderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAdd,
      EditText etDate,
      EditText etNotes,
      ImageView ivUploadImage,
      RecyclerView rvImages,
      Toolbar toolbar,
      TextView tvAddMore,
      TextView tvClientInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAdd = btnAdd;
    this.etDate = etDate;
    this.etNotes = etNotes;
    this.ivUploadImage = ivUploadImage;
    this.rvImages = rvImages;
    this.toolbar = toolbar;
    this.tvAddMore = tvAddMore;
    this.tvClientInfo = tvClientInfo;
  }

  /**
   * Delegates with the default binding component; root provides layout parameters and becomes the
   * parent only when attachToRoot is true.
   */
  @NonNull
  public static ActivityAddInactiveOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAddInactiveOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAddInactiveOrderBinding>inflateInternal(inflater, R.layout.activity_add_inactive_order, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent or attaching, so the root has no layout parameters from a container.
   */
  @NonNull
  public static ActivityAddInactiveOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAddInactiveOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAddInactiveOrderBinding>inflateInternal(inflater, R.layout.activity_add_inactive_order, null, false, component);
  }

  /**
   * Expects the root of a tree inflated from activity_add_inactive_order; the binding found is
   * cast to this type.
   */
  public static ActivityAddInactiveOrderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAddInactiveOrderBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityAddInactiveOrderBinding)bind(component, view, R.layout.activity_add_inactive_order);
  }
}
