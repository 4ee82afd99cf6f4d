/*
 * Gives typed, non-null references to the views of the activity_change_password layout: the
 * toolbar, old password, new password and confirm fields, a verification code field inside
 * clVerificationHolder, the done button, a TextInputLayout, a LinearLayout and two Guidelines.
 * Callers get an instance from an inflate overload, which builds the tree from the layout, or from
 * bind, which wraps a tree that is already inflated. Both routes go through ViewDataBinding, which
 * returns the concrete subclass. Every field is final and assigned once in the constructor, so the
 * references stay tied to one view tree.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Views of activity_change_password, as the data binding compiler generates them.
 */
public abstract class ActivityChangePasswordBinding extends ViewDataBinding {
  @NonNull
  public final Button btnDone;

  @NonNull
  public final ConstraintLayout clVerificationHolder;

  @NonNull
  public final EditText etNewPassword;

  @NonNull
  public final EditText etNewPasswordConfirm;

  @NonNull
  public final EditText etOldPassword;

  @NonNull
  public final EditText etVerificationCode;

  @NonNull
  public final Guideline gll;

  @NonNull
  public final Guideline glr;

  @NonNull
  public final TextInputLayout holder2;

  @NonNull
  public final LinearLayout loginBox;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The views arrive already cast by the subclass in this parameter order; _localFieldCount is the
   * number of observed fields the subclass watches.
   */
  protected ActivityChangePasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnDone,
      ConstraintLayout clVerificationHolder,
      EditText etNewPassword,
      EditText etNewPasswordConfirm,
      EditText etOldPassword,
      EditText etVerificationCode,
      Guideline gll,
      Guideline glr,
      TextInputLayout holder2,
      LinearLayout loginBox,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDone = btnDone;
    this.clVerificationHolder = clVerificationHolder;
    this.etNewPassword = etNewPassword;
    this.etNewPasswordConfirm = etNewPasswordConfirm;
    this.etOldPassword = etOldPassword;
    this.etVerificationCode = etVerificationCode;
    this.gll = gll;
    this.glr = glr;
    this.holder2 = holder2;
    this.loginBox = loginBox;
    this.toolbar = toolbar;
  }

  /**
   * Uses the default binding component; root provides layout parameters and, when attachToRoot is
   * true, also becomes the parent of the inflated tree.
   */
  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit component instead of the default one and passes it straight to
   * inflateInternal.
   */
  @NonNull
  @Deprecated
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityChangePasswordBinding>inflateInternal(inflater, R.layout.activity_change_password, root, attachToRoot, component);
  }

  /**
   * Inflates with a null parent and without attaching, so no container layout parameters reach the
   * root; this suits setContentView.
   */
  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityChangePasswordBinding>inflateInternal(inflater, R.layout.activity_change_password, null, false, component);
  }

  /**
   * The view is expected to be the root of a tree inflated from activity_change_password; the
   * binding obtained is cast to this type.
   */
  public static ActivityChangePasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChangePasswordBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityChangePasswordBinding)bind(component, view, R.layout.activity_change_password);
  }
}
