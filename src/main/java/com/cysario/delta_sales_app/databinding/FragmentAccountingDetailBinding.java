/*
 * Holds typed references to the views of the accounting-detail layout, and static helpers that
 * inflate R.layout.fragment_accounting_detail or bind a view already inflated from it. The
 * overloads without a component forward DataBindingUtil.getDefaultComponent() to the overloads
 * that call ViewDataBinding.inflateInternal or ViewDataBinding.bind.
 * FragmentAccountingDetailBindingImpl supplies the views to the protected constructor, which keeps
 * them in final fields.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cysario.delta_sales_app.R;

public abstract class FragmentAccountingDetailBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llClientBalance;

  @NonNull
  public final SwipeRefreshLayout srlAccDetail;

  @NonNull
  public final TextView tvCreditLimit;

  @NonNull
  public final TextView tvDueAmount;

  @NonNull
  public final TextView tvNoData;

  @NonNull
  public final TextView tvOsAmount;

  @NonNull
  public final TextView tvUnUsedCredit;

  /**
   * Each argument is stored by position, so the subclass must pass the views in exactly this
   * order, llClientBalance first and tvUnUsedCredit last. The layout ids mix naming styles; for
   * example, R.id.ll_client_balance feeds llClientBalance and R.id.srlAccDetail feeds
   * srlAccDetail.
   */
  protected FragmentAccountingDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout llClientBalance, SwipeRefreshLayout srlAccDetail,
      TextView tvCreditLimit, TextView tvDueAmount, TextView tvNoData, TextView tvOsAmount,
      TextView tvUnUsedCredit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llClientBalance = llClientBalance;
    this.srlAccDetail = srlAccDetail;
    this.tvCreditLimit = tvCreditLimit;
    this.tvDueAmount = tvDueAmount;
    this.tvNoData = tvNoData;
    this.tvOsAmount = tvOsAmount;
    this.tvUnUsedCredit = tvUnUsedCredit;
  }

  /**
   * root supplies layout parameters, and when attachToRoot is true it also becomes the parent of
   * the inflated view.
   */
  @NonNull
  public static FragmentAccountingDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_accounting_detail, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentAccountingDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAccountingDetailBinding>inflateInternal(inflater, R.layout.fragment_accounting_detail, root, attachToRoot, component);
  }

  /**
   * The result is attached to no parent; the caller adds getRoot() to its container or returns it
   * as the fragment's view.
   */
  @NonNull
  public static FragmentAccountingDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_accounting_detail, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentAccountingDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAccountingDetailBinding>inflateInternal(inflater, R.layout.fragment_accounting_detail, null, false, component);
  }

  /**
   * The view must have been inflated from fragment_accounting_detail, because the overload below
   * casts the result to this type.
   */
  public static FragmentAccountingDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentAccountingDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentAccountingDetailBinding)bind(component, view, R.layout.fragment_accounting_detail);
  }
}
