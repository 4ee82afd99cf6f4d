/*
 * Connects FragmentApprovalTourplan's three annotated view fields to its inflated layout, and
 * later clears them. The constructor looks up each id in the source view and assigns it to the
 * fragment's field, failing if a view is missing or has the wrong type. unbind sets those fields
 * back to null.
 */
package com.cysario.delta_sales_app.delta_sales_app.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class FragmentApprovalTourplan_ViewBinding implements Unbinder {
  private FragmentApprovalTourplan target;

  public FragmentApprovalTourplan_ViewBinding(FragmentApprovalTourplan target, View source) {
    this.target = target;

    target.swipeApTourPlan = Utils.findRequiredViewAsType(source, R.id.swipeApTourPlan, "field 'swipeApTourPlan'", SwipeRefreshLayout.class);
    target.apRvTourPlan = Utils.findRequiredViewAsType(source, R.id.apRvTourPlan, "field 'apRvTourPlan'", RecyclerView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentApprovalTourplan target = this.target;
    // Because target is cleared below, a second unbind call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeApTourPlan = null;
    target.apRvTourPlan = null;
    target.tvNoData = null;
  }
}
