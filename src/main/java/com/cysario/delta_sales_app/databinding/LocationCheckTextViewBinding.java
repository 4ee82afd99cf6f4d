package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;

/**
 * Holds the disclaimer text and the privacy policy checkbox of the location_check_text_view
 * layout, so callers can read the checkbox state directly.
 */
public abstract class LocationCheckTextViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView disclaimer;

  @NonNull
  public final CheckBox privacyPolicy;

  /**
   * The two views are passed in already located and kept in final fields for the life of the
   * binding.
   */
  protected LocationCheckTextViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView disclaimer, CheckBox privacyPolicy) {
    super(_bindingComponent, _root, _localFieldCount);
    this.disclaimer = disclaimer;
    this.privacyPolicy = privacyPolicy;
  }

  /**
   * Uses the default binding component; when attachToRoot is true the inflated view is also added
   * to root.
   */
  @NonNull
  public static LocationCheckTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.location_check_text_view, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static LocationCheckTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LocationCheckTextViewBinding>inflateInternal(inflater, R.layout.location_check_text_view, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and does not attach, so the caller must place the returned root view
   * itself.
   */
  @NonNull
  public static LocationCheckTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.location_check_text_view, null, false, component)
   */
  @NonNull
  @Deprecated
  public static LocationCheckTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LocationCheckTextViewBinding>inflateInternal(inflater, R.layout.location_check_text_view, null, false, component);
  }

  /**
   * The view must be the root of a location_check_text_view layout, because the result is cast to
   * this type.
   */
  public static LocationCheckTextViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static LocationCheckTextViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (LocationCheckTextViewBinding)bind(component, view, R.layout.location_check_text_view);
  }
}
