/*
 * Wires the four bound fields of ActivityAccounting to the views with matching ids under a root
 * view, and clears them again in unbind. The activity calls ButterKnife.bind after setContentView,
 * so the ids exist when the lookups run.
 */
package com.cysario.delta_sales_app.delta_sales_app;

import android.view.View;
import android.widget.Button;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class ActivityAccounting_ViewBinding implements Unbinder {
  private ActivityAccounting target;

  /**
   * Searches the whole window, starting from its decor view.
   */
  public ActivityAccounting_ViewBinding(ActivityAccounting target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is absent or the view is not of the requested type, and the
   * quoted field name appears in that error message.
   */
  public ActivityAccounting_ViewBinding(ActivityAccounting target, View source) {
    this.target = target;

    target.srlAccounting = Utils.findRequiredViewAsType(source, R.id.srlAccounting, "field 'srlAccounting'", SwipeRefreshLayout.class);
    target.rvAccounting = Utils.findRequiredViewAsType(source, R.id.rvAccounting, "field 'rvAccounting'", RecyclerView.class);
    target.btnLoadMore = Utils.findRequiredViewAsType(source, R.id.btnLoadMore, "field 'btnLoadMore'", Button.class);
    target.nesScrollView = Utils.findRequiredViewAsType(source, R.id.nesScrollView, "field 'nesScrollView'", NestedScrollView.class);
  }

  /**
   * Works only once: the target is cleared first, so a second call throws instead of nulling the
   * fields again.
   */
  @Override
  public void unbind() {
    ActivityAccounting target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlAccounting = null;
    target.rvAccounting = null;
    target.btnLoadMore = null;
    target.nesScrollView = null;
  }
}
