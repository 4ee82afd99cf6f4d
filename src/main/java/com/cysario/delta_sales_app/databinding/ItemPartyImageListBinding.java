/*
 * Gives typed access to the eight views of the item_party_image_list layout, including the image
 * holder and four icon views. The inflate overloads create that view tree, with or without a
 * parent and attach flag, and the bind overloads wrap a tree that already exists. Every overload
 * without a component passes DataBindingUtil's default component on to its component-taking
 * sibling, so only two methods reach the library. The instance returned is
 * ItemPartyImageListBindingImpl, which locates the views and passes them to this class's
 * constructor.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;

public abstract class ItemPartyImageListBinding extends ViewDataBinding {
  /**
   * Views are held in final fields set once by the constructor, so callers can read them
   * repeatedly without searching the view tree.
   */
  @NonNull
  public final ImageView delete;

  @NonNull
  public final ImageView download;

  @NonNull
  public final ImageView downloaded;

  @NonNull
  public final ImageView edit;

  @NonNull
  public final RelativeLayout imageHolder;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ConstraintLayout partyFileItemHolder;

  @NonNull
  public final TextView textViewImageName;

  /**
   * The parameters are in alphabetical order by field name, and the subclass must pass its located
   * views in exactly this order or a view of the same type lands in the wrong field. For example,
   * delete, download, downloaded and edit are all ImageViews.
   */
  protected ItemPartyImageListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView delete, ImageView download, ImageView downloaded, ImageView edit,
      RelativeLayout imageHolder, ImageView imageView, ConstraintLayout partyFileItemHolder,
      TextView textViewImageName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.delete = delete;
    this.download = download;
    this.downloaded = downloaded;
    this.edit = edit;
    this.imageHolder = imageHolder;
    this.imageView = imageView;
    this.partyFileItemHolder = partyFileItemHolder;
    this.textViewImageName = textViewImageName;
  }

  @NonNull
  public static ItemPartyImageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the current default component, the form a RecyclerView adapter normally calls
    // with attachToRoot false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_party_image_list, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemPartyImageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root's layout parameters shape the inflated view even when it is not attached.
    return ViewDataBinding.<ItemPartyImageListBinding>inflateInternal(inflater, R.layout.item_party_image_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPartyImageListBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, layout parameters set on the layout's root element may not be applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_party_image_list, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemPartyImageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This is the same path as the four-argument inflate with root fixed to null and attachToRoot
    // fixed to false.
    return ViewDataBinding.<ItemPartyImageListBinding>inflateInternal(inflater, R.layout.item_party_image_list, null, false, component);
  }

  public static ItemPartyImageListBinding bind(@NonNull View view) {
    // Use this when the view was inflated elsewhere, for example by a plain LayoutInflater, but a
    // typed wrapper is still wanted.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemPartyImageListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is sound only when the view was inflated from item_party_image_list, because the
    // layout id selects which binding class is built.
    return (ItemPartyImageListBinding)bind(component, view, R.layout.item_party_image_list);
  }
}
