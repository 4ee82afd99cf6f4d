/*
 * Abstract binding for fragment_login_animation that holds one image view and three text views as
 * public final fields, each set once in the constructor. The static factories either inflate
 * R.layout.fragment_login_animation or return the binding for a view already inflated from it. The
 * overloads without a component fill in DataBindingUtil.getDefaultComponent() and forward to the
 * deprecated ones, which call into ViewDataBinding. FragmentLoginAnimationBindingImpl builds the
 * instances and supplies the views.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;

/**
 * Views of fragment_login_animation, as the data binding compiler generates them.
 */
public abstract class FragmentLoginAnimationBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivComLog;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPleaseWait;

  @NonNull
  public final TextView tvSignIn;

  protected FragmentLoginAnimationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivComLog,
      TextView tvName,
      TextView tvPleaseWait,
      TextView tvSignIn) {
    // The local field count tells ViewDataBinding how many observable fields to track;
    // FragmentLoginAnimationBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivComLog = ivComLog;
    this.tvName = tvName;
    this.tvPleaseWait = tvPleaseWait;
    this.tvSignIn = tvSignIn;
  }

  @NonNull
  public static FragmentLoginAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoginAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot follows LayoutInflater: true adds the inflated tree to root, while false uses
    // root only for layout parameters.
    return ViewDataBinding.<FragmentLoginAnimationBinding>inflateInternal(inflater, R.layout.fragment_login_animation, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLoginAnimationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoginAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the tree is inflated detached, and its root gets
    // no parent layout parameters.
    return ViewDataBinding.<FragmentLoginAnimationBinding>inflateInternal(inflater, R.layout.fragment_login_animation, null, false, component);
  }

  public static FragmentLoginAnimationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLoginAnimationBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from fragment_login_animation, because the layout id is passed along and
    // the result is cast to this type.
    return (FragmentLoginAnimationBinding)bind(component, view, R.layout.fragment_login_animation);
  }
}
