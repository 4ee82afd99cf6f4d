/*
 * Wires the four bound fields of ActivityAnnouncement to the views with matching ids under a root
 * view, and clears them again in unbind. ButterKnife.bind in onCreate runs after setContentView,
 * so the ids are present when these lookups happen.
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

public class ActivityAnnouncement_ViewBinding implements Unbinder {
  private ActivityAnnouncement target;

  /**
   * Uses the window's decor view as the root, so the whole screen is searched.
   */
  public ActivityAnnouncement_ViewBinding(ActivityAnnouncement target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is missing or the view has another type, naming the quoted field
   * in the error.
   */
  public ActivityAnnouncement_ViewBinding(ActivityAnnouncement target, View source) {
    this.target = target;

    target.srlAnnouncement = Utils.findRequiredViewAsType(source, R.id.srlAnnouncement, "field 'srlAnnouncement'", SwipeRefreshLayout.class);
    target.rvAnnouncements = Utils.findRequiredViewAsType(source, R.id.rvAnnouncements, "field 'rvAnnouncements'", RecyclerView.class);
    target.btnLoadMoreAnnc = Utils.findRequiredViewAsType(source, R.id.btnLoadMoreAnnc, "field 'btnLoadMoreAnnc'", Button.class);
    target.nesScrollView = Utils.findRequiredViewAsType(source, R.id.nesScrollView, "field 'nesScrollView'", NestedScrollView.class);
  }

  /**
   * Callable only once: the target is cleared before the fields, so a repeat call throws.
   */
  @Override
  public void unbind() {
    ActivityAnnouncement target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlAnnouncement = null;
    target.rvAnnouncements = null;
    target.btnLoadMoreAnnc = null;
    target.nesScrollView = null;
  }
}
