/*
 * Assigns the three views of the expense-approval layout to the fragment's fields when
 * ButterKnife.bind(fragment, root) runs, and sets them back to null in unbind. A lookup fails at
 * once if an id is missing or has another view type, and a second unbind throws
 * IllegalStateException.
 */
package com.cysario.delta_sales_app.delta_sales_app.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class FragmentApprovalExpense_ViewBinding implements Unbinder {
  private FragmentApprovalExpense target;

  public FragmentApprovalExpense_ViewBinding(FragmentApprovalExpense target, View source) {
    this.target = target;

    target.swipeApExpense = Utils.findRequiredViewAsType(source, R.id.swipeApExpense, "field 'swipeApExpense'", SwipeRefreshLayout.class);
    target.apRvExpense = Utils.findRequiredViewAsType(source, R.id.apRvExpense, "field 'apRvExpense'", RecyclerView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentApprovalExpense target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared first so that the guard above rejects any repeated call.
    this.target = null;

    target.swipeApExpense = null;
    target.apRvExpense = null;
    target.tvNoData = null;
  }
}
