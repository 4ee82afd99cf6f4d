/*
 * Gives typed access to the five views of the rv_file_search_item layout: two ImageViews and three
 * TextViews, among them label. The static inflate methods create the view tree from that layout,
 * and the bind methods wrap one that already exists. Methods without a component parameter look up
 * DataBindingUtil's default component and delegate, so each family ends in one library call keyed
 * by R.layout.rv_file_search_item. The concrete subclass the library returns passes the located
 * views to the protected constructor.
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

public abstract class RvFileSearchItemBinding extends ViewDataBinding {
  /**
   * Each field is final and set once by the constructor, so it keeps the same view for the life of
   * the binding.
   */
  @NonNull
  public final ImageView ivDownloaded;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvFileSize;

  /**
   * Three parameters share the TextView type, so the subclass must pass label, tvFileName and
   * tvFileSize in this order or the texts end up in the wrong views.
   */
  protected RvFileSearchItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivDownloaded, ImageView ivLogo, TextView label, TextView tvFileName,
      TextView tvFileSize) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivDownloaded = ivDownloaded;
    this.ivLogo = ivLogo;
    this.label = label;
    this.tvFileName = tvFileName;
    this.tvFileSize = tvFileSize;
  }

  @NonNull
  public static RvFileSearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component to the four-argument inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.rv_file_search_item, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static RvFileSearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root may be null here. In that case attachToRoot must be false and the view's own layout
    // parameters apply only once a parent adds it.
    return ViewDataBinding.<RvFileSearchItemBinding>inflateInternal(inflater, R.layout.rv_file_search_item, root, attachToRoot, component);
  }

  @NonNull
  public static RvFileSearchItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with the default component and inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.rv_file_search_item, null, false, component)
   */
  @NonNull
  @Deprecated
  public static RvFileSearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Behaves like the four-argument form with a null root and attachToRoot set to false.
    return ViewDataBinding.<RvFileSearchItemBinding>inflateInternal(inflater, R.layout.rv_file_search_item, null, false, component);
  }

  public static RvFileSearchItemBinding bind(@NonNull View view) {
    // Wraps an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static RvFileSearchItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds for views inflated from rv_file_search_item, the layout id that tells the
    // library which binding to create.
    return (RvFileSearchItemBinding)bind(component, view, R.layout.rv_file_search_item);
  }
}
