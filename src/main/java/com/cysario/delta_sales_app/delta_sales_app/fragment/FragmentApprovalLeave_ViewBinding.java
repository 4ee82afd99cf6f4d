/*
 * Assigns the three views of the leave-approval layout to the fragment's fields when
 * ButterKnife.bind(fragment, view) runs, and sets them back to null in unbind. A lookup fails at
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

public class FragmentApprovalLeave_ViewBinding implements Unbinder {
  private FragmentApprovalLeave target;

  public FragmentApprovalLeave_ViewBinding(FragmentApprovalLeave target, View source) {
    this.target = target;

    target.swipeApLeave = Utils.findRequiredViewAsType(source, R.id.swipeApLeave, "field 'swipeApLeave'", SwipeRefreshLayout.class);
    target.apRvLeave = Utils.findRequiredViewAsType(source, R.id.apRvLeave, "field 'apRvLeave'", RecyclerView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentApprovalLeave target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared first so that the guard above rejects any repeated call.
    this.target = null;

    target.swipeApLeave = null;
    target.apRvLeave = null;
    target.tvNoData = null;
  }
}
