/*
 * Gives typed, non-null references to the toolbar, search view, swipe-refresh layout, activity
 * list, progress layout and add button of the activity_acitivity_new_activities layout. Callers
 * obtain an instance through an inflate overload, which builds the view tree from the layout, or
 * through bind, which wraps a tree that already exists; both paths end in ViewDataBinding, which
 * creates the matching Impl subclass. The fields are final and filled once in the constructor, so
 * they keep pointing at the views of a single inflated tree.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Views of activity_acitivity_new_activities, as the data binding compiler generates them.
 */
public abstract class ActivityAcitivityNewActivitiesBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton fabAddActivity;

  @NonNull
  public final LinearLayout layoutProgress;

  @NonNull
  public final RecyclerView rvActivity;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final SwipeRefreshLayout srl;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The view arguments arrive already cast by the subclass; _localFieldCount is how many
   * observable fields the binding watches, which the Impl passes as zero.
   */
  protected ActivityAcitivityNewActivitiesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton fabAddActivity,
      LinearLayout layoutProgress,
      RecyclerView rvActivity,
      SearchView searchView,
      SwipeRefreshLayout srl,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fabAddActivity = fabAddActivity;
    this.layoutProgress = layoutProgress;
    this.rvActivity = rvActivity;
    this.searchView = searchView;
    this.srl = srl;
    this.toolbar = toolbar;
  }

  /**
   * Uses the default binding component; root supplies layout parameters and, only when
   * attachToRoot is true, also becomes the parent of the new tree.
   */
  @NonNull
  public static ActivityAcitivityNewActivitiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAcitivityNewActivitiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAcitivityNewActivitiesBinding>inflateInternal(inflater, R.layout.activity_acitivity_new_activities, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout parameters from a
   * container; this is the form suited to setContentView.
   */
  @NonNull
  public static ActivityAcitivityNewActivitiesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAcitivityNewActivitiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAcitivityNewActivitiesBinding>inflateInternal(inflater, R.layout.activity_acitivity_new_activities, null, false, component);
  }

  /**
   * The view has to be the root of a tree already inflated from activity_acitivity_new_activities;
   * the result is cast to this type.
   */
  public static ActivityAcitivityNewActivitiesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAcitivityNewActivitiesBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityAcitivityNewActivitiesBinding)bind(component, view, R.layout.activity_acitivity_new_activities);
  }
}
