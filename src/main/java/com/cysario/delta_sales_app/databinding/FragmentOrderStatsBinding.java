/*
 * Abstract binding for fragment_order_stats that exposes two public final views: an MPAndroidChart
 * LineChart and a RecyclerView, both set once in the constructor. The static factories inflate
 * R.layout.fragment_order_stats or return the binding of a view already inflated from it. Each
 * overload without a component uses DataBindingUtil.getDefaultComponent() and forwards to a
 * deprecated overload that calls ViewDataBinding.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.github.mikephil.charting.charts.LineChart;

/**
 * Views of fragment_order_stats, as the data binding compiler generates them.
 */
public abstract class FragmentOrderStatsBinding extends ViewDataBinding {
  @NonNull
  public final LineChart chartTotalOrders;

  @NonNull
  public final RecyclerView rvStats;

  protected FragmentOrderStatsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LineChart chartTotalOrders,
      RecyclerView rvStats) {
    // FragmentOrderStatsBindingImpl passes 0 here, since it observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.chartTotalOrders = chartTotalOrders;
    this.rvStats = rvStats;
  }

  @NonNull
  public static FragmentOrderStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOrderStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // true for attachToRoot adds the tree to root, while false only borrows root's layout
    // parameters, as in LayoutInflater.
    return ViewDataBinding.<FragmentOrderStatsBinding>inflateInternal(inflater, R.layout.fragment_order_stats, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentOrderStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOrderStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent, so the returned root has no parent layout parameters until the
    // caller adds it.
    return ViewDataBinding.<FragmentOrderStatsBinding>inflateInternal(inflater, R.layout.fragment_order_stats, null, false, component);
  }

  public static FragmentOrderStatsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOrderStatsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires the view to come from fragment_order_stats, whose layout id is passed
    // along.
    return (FragmentOrderStatsBinding)bind(component, view, R.layout.fragment_order_stats);
  }
}
