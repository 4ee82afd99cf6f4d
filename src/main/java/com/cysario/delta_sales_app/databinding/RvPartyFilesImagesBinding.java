/*
 * Declares the four views of rv_party_files_images as public final fields and offers static
 * factories that return an instance. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.rv_party_files_images, while bind attaches to a
 * view that is already inflated. The overloads that take no component pass
 * DataBindingUtil.getDefaultComponent() to their deprecated counterpart.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;

/**
 * Views of rv_party_files_images, as the data binding compiler generates them.
 */
public abstract class RvPartyFilesImagesBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout holderLayout;

  @NonNull
  public final TextView tvFolderName;

  @NonNull
  public final TextView tvLastModifiedDate;

  @NonNull
  public final TextView tvTotalItems;

  /**
   * The fields are final and set only here, so a subclass must supply every view at construction.
   * _localFieldCount is passed straight to ViewDataBinding.
   */
  protected RvPartyFilesImagesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout holderLayout,
      TextView tvFolderName,
      TextView tvLastModifiedDate,
      TextView tvTotalItems) {
    super(_bindingComponent, _root, _localFieldCount);
    this.holderLayout = holderLayout;
    this.tvFolderName = tvFolderName;
    this.tvLastModifiedDate = tvLastModifiedDate;
    this.tvTotalItems = tvTotalItems;
  }

  @NonNull
  public static RvPartyFilesImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RvPartyFilesImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root and attachToRoot arguments go to the layout inflation unchanged, so they decide
    // whether the new tree joins root.
    return ViewDataBinding.<RvPartyFilesImagesBinding>inflateInternal(inflater, R.layout.rv_party_files_images, root, attachToRoot, component);
  }

  @NonNull
  public static RvPartyFilesImagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RvPartyFilesImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and false, the row is inflated detached and without a parent's layout
    // params.
    return ViewDataBinding.<RvPartyFilesImagesBinding>inflateInternal(inflater, R.layout.rv_party_files_images, null, false, component);
  }

  public static RvPartyFilesImagesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RvPartyFilesImagesBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects a view inflated from rv_party_files_images. The layout id tells the library
    // which binding class to create.
    return (RvPartyFilesImagesBinding)bind(component, view, R.layout.rv_party_files_images);
  }
}
