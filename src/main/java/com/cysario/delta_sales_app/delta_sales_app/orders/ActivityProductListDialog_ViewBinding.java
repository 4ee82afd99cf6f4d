/*
 * Binds the search box, category list, pull-to-refresh layout, product list and loading views of
 * ActivityProductListDialog, using the window's decor view or a given root. Binding fails on the
 * first id that is absent or of the wrong type. The fields are nulled again on unbind, which may
 * run only once.
 */
package com.cysario.delta_sales_app.delta_sales_app.orders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class ActivityProductListDialog_ViewBinding implements Unbinder {
  private ActivityProductListDialog target;

  @UiThread
  public ActivityProductListDialog_ViewBinding(ActivityProductListDialog target) {
    // The activity's content view must already be set, since lookups search the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityProductListDialog_ViewBinding(ActivityProductListDialog target, View source) {
    this.target = target;

    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.rvCategory = Utils.findRequiredViewAsType(source, R.id.rvCategory, "field 'rvCategory'", RecyclerView.class);
    target.srlProduct = Utils.findRequiredViewAsType(source, R.id.srlProduct, "field 'srlProduct'", SwipeRefreshLayout.class);
    target.rvProduct = Utils.findRequiredViewAsType(source, R.id.rvProduct, "field 'rvProduct'", RecyclerView.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layoutProgress'", LinearLayout.class);
    // The progress bar field is filled from the id localfetch_progress, whose name differs from
    // the field's.
    target.progressBarForLoading = Utils.findRequiredViewAsType(source, R.id.localfetch_progress, "field 'progressBarForLoading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityProductListDialog target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.rvCategory = null;
    target.srlProduct = null;
    target.rvProduct = null;
    target.layoutProgress = null;
    target.progressBarForLoading = null;
  }
}
