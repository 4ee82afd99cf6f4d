/*
 * Binds the RecyclerView, SwipeRefreshLayout and SearchView fields of ActivityChequeList by ID and
 * nulls them on unbind. The one-argument constructor searches from the window's decor view, so it
 * needs the layout already set.
 */
package com.cysario.delta_sales_app.delta_sales_app;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class ActivityChequeList_ViewBinding implements Unbinder {
  private ActivityChequeList target;

  public ActivityChequeList_ViewBinding(ActivityChequeList target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityChequeList_ViewBinding(ActivityChequeList target, View source) {
    this.target = target;

    // Each lookup fails at bind time if its ID is absent or has a different view type, rather than
    // leaving a null field.
    target.rvCheques = Utils.findRequiredViewAsType(source, R.id.rvCheques, "field 'rvCheques'", RecyclerView.class);
    target.srlCheques = Utils.findRequiredViewAsType(source, R.id.srlCheques, "field 'srlCheques'", SwipeRefreshLayout.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
  }

  @Override
  public void unbind() {
    ActivityChequeList target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCheques = null;
    target.srlCheques = null;
    target.searchView = null;
  }
}
