/*
 * Binds the two @BindView fields of ActivityNotificationList to views found by id and clears them
 * on unbind. The one-argument constructor searches the window's decor view. A view that is missing
 * or of the wrong type makes the lookup throw.
 */
package com.cysario.delta_sales_app.delta_sales_app;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class ActivityNotificationList_ViewBinding implements Unbinder {
  private ActivityNotificationList target;

  public ActivityNotificationList_ViewBinding(ActivityNotificationList target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityNotificationList_ViewBinding(ActivityNotificationList target, View source) {
    this.target = target;

    target.srlNotification = Utils.findRequiredViewAsType(source, R.id.srlNotification, "field 'srlNotification'", SwipeRefreshLayout.class);
    target.rvNotification = Utils.findRequiredViewAsType(source, R.id.rvNotification, "field 'rvNotification'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityNotificationList target = this.target;
    // A second unbind finds target already null, so it fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlNotification = null;
    target.rvNotification = null;
  }
}
