/*
 * Fills ActivityClientList's view fields by looking up each id in the given root view, or in the
 * window's decor view when only the activity is passed. Every lookup is required and must match
 * the declared type, so a missing view fails during binding rather than later. The swipe-refresh
 * field takes its view from id swipe_refresh_layout, and the progress layout is kept as a plain
 * View. unbind nulls all six fields and forgets the activity; calling it again throws
 * IllegalStateException.
 */
package com.cysario.delta_sales_app.delta_sales_app.parties;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class ActivityClientList_ViewBinding implements Unbinder {
  private ActivityClientList target;

  public ActivityClientList_ViewBinding(ActivityClientList target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityClientList_ViewBinding(ActivityClientList target, View source) {
    this.target = target;

    target.svClients = Utils.findRequiredViewAsType(source, R.id.svClients, "field 'svClients'", SearchView.class);
    target.svClientsSearch = Utils.findRequiredViewAsType(source, R.id.svClientsSearch, "field 'svClientsSearch'", EditText.class);
    target.rvClients = Utils.findRequiredViewAsType(source, R.id.rvClients, "field 'rvClients'", RecyclerView.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", Button.class);
    target.srlClient = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'srlClient'", SwipeRefreshLayout.class);
    target.layoutProgress = Utils.findRequiredView(source, R.id.layout_progress, "field 'layoutProgress'");
  }

  @Override
  public void unbind() {
    ActivityClientList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svClients = null;
    target.svClientsSearch = null;
    target.rvClients = null;
    target.btnAdd = null;
    target.srlClient = null;
    target.layoutProgress = null;
  }
}
