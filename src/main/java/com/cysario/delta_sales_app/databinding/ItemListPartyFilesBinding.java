/*
 * Gives typed access to the five views of the item_list_party_files layout and the static ways to
 * obtain it. The inflate overloads build a new view tree from that layout, and bind wraps a view
 * tree that was already inflated from it. The overloads without a component supply
 * DataBindingUtil's default component and forward to the component-taking forms. The object
 * returned is the concrete subclass the library builds for this layout id,
 * ItemListPartyFilesBindingImpl, whose constructor fills the final view fields.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;

public abstract class ItemListPartyFilesBinding extends ViewDataBinding {
  /**
   * Each view field is final and set only in the constructor, so a binding always refers to the
   * views of the one row it was made for.
   */
  @NonNull
  public final ImageView ivDownloaded;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ConstraintLayout partyFileItemHolder;

  @NonNull
  public final TextView tvFileLastmodified;

  @NonNull
  public final TextView tvFileName;

  /**
   * Receives views already located by the subclass. _localFieldCount sizes the base class's slots
   * for observed fields, and the subclass passes 0.
   */
  protected ItemListPartyFilesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivDownloaded, ImageView ivLogo, ConstraintLayout partyFileItemHolder,
      TextView tvFileLastmodified, TextView tvFileName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivDownloaded = ivDownloaded;
    this.ivLogo = ivLogo;
    this.partyFileItemHolder = partyFileItemHolder;
    this.tvFileLastmodified = tvFileLastmodified;
    this.tvFileName = tvFileName;
  }

  @NonNull
  public static ItemListPartyFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is read at call time, so a component installed earlier through
    // DataBindingUtil.setDefaultComponent applies to rows inflated here.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_list_party_files, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemListPartyFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the view
    // itself, as a list adapter does with a row.
    return ViewDataBinding.<ItemListPartyFilesBinding>inflateInternal(inflater, R.layout.item_list_party_files, root, attachToRoot, component);
  }

  @NonNull
  public static ItemListPartyFilesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row's own layout parameters are not resolved against any
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_list_party_files, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemListPartyFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemListPartyFilesBinding>inflateInternal(inflater, R.layout.item_list_party_files, null, false, component);
  }

  public static ItemListPartyFilesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemListPartyFilesBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding to build, so the view must come from
    // item_list_party_files.
    return (ItemListPartyFilesBinding)bind(component, view, R.layout.item_list_party_files);
  }
}
