/*
 * Holds typed references to the views of the activity_employee_profile layout: an app bar with a
 * toolbar, two image views, label and value text pairs, a password text view and a Button. Static
 * factories inflate the layout or wrap an existing tree. Each overload without a component
 * supplies DataBindingUtil's default component and forwards to the deprecated overload that takes
 * one, which passes R.layout.activity_employee_profile to the base class. No text, images or
 * listeners are set here; callers do that through the fields.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;
import com.google.android.material.appbar.AppBarLayout;

public abstract class ActivityEmployeeProfileBinding extends ViewDataBinding {
  /**
   * The text views pair a label with a value, such as empDOBLabel and empDOBVal; the value views
   * are the ones callers fill.
   */
  @NonNull
  public final TextView empDOBLabel;

  @NonNull
  public final TextView empDOBVal;

  @NonNull
  public final TextView empEmailLabel;

  @NonNull
  public final TextView empEmailVal;

  @NonNull
  public final TextView empLabelPassword;

  @NonNull
  public final TextView empNameLabel;

  @NonNull
  public final TextView empNameVal;

  @NonNull
  public final TextView empNumberLabel;

  @NonNull
  public final TextView empNumberVal;

  @NonNull
  public final TextView empPasswordVal;

  @NonNull
  public final TextView empSuperiorLabel;

  @NonNull
  public final TextView empSuperiorVal;

  /**
   * ivAddProfileImage and profileImage are separate ImageViews; nothing here loads an image into
   * either.
   */
  @NonNull
  public final ImageView ivAddProfileImage;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final AppBarLayout toolBarPar;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Declared as a TextView, unlike updateProfile, which is a Button, so only TextView methods are
   * available on it without a cast.
   */
  @NonNull
  public final TextView updatePasswordBtn;

  @NonNull
  public final Button updateProfile;

  /**
   * Parameters run in field name order, which differs from the order of views in the layout. A
   * subclass must keep this sequence, since many adjacent parameters share the TextView type and a
   * swap would still compile.
   */
  protected ActivityEmployeeProfileBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView empDOBLabel, TextView empDOBVal, TextView empEmailLabel,
      TextView empEmailVal, TextView empLabelPassword, TextView empNameLabel, TextView empNameVal,
      TextView empNumberLabel, TextView empNumberVal, TextView empPasswordVal,
      TextView empSuperiorLabel, TextView empSuperiorVal, ImageView ivAddProfileImage,
      ImageView profileImage, AppBarLayout toolBarPar, Toolbar toolbar, TextView updatePasswordBtn,
      Button updateProfile) {
    super(_bindingComponent, _root, _localFieldCount);
    this.empDOBLabel = empDOBLabel;
    this.empDOBVal = empDOBVal;
    this.empEmailLabel = empEmailLabel;
    this.empEmailVal = empEmailVal;
    this.empLabelPassword = empLabelPassword;
    this.empNameLabel = empNameLabel;
    this.empNameVal = empNameVal;
    this.empNumberLabel = empNumberLabel;
    this.empNumberVal = empNumberVal;
    this.empPasswordVal = empPasswordVal;
    this.empSuperiorLabel = empSuperiorLabel;
    this.empSuperiorVal = empSuperiorVal;
    this.ivAddProfileImage = ivAddProfileImage;
    this.profileImage = profileImage;
    this.toolBarPar = toolBarPar;
    this.toolbar = toolbar;
    this.updatePasswordBtn = updatePasswordBtn;
    this.updateProfile = updateProfile;
  }

  @NonNull
  public static ActivityEmployeeProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; the tree is added to root only when root is non-null and
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityEmployeeProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityEmployeeProfileBinding>inflateInternal(inflater, R.layout.activity_employee_profile, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityEmployeeProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a tree without a parent by passing null root and false attach through the component
    // overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityEmployeeProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityEmployeeProfileBinding>inflateInternal(inflater, R.layout.activity_employee_profile, null, false, component);
  }

  /**
   * Wraps an existing activity_employee_profile view instead of inflating a new one.
   */
  public static ActivityEmployeeProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEmployeeProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind picks the binding by layout id and returns a general type, so it is cast back
    // here.
    return (ActivityEmployeeProfileBinding)bind(component, view, R.layout.activity_employee_profile);
  }
}
