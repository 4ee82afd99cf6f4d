/*
 * Binds the three @BindView fields of ActivityProductList to views found by id and clears them
 * again on unbind. The one-argument constructor searches the whole window decor view. A view that
 * is missing or not of the declared type makes the constructor throw. unbind works only once: it
 * drops its reference to the activity first, so a second call throws IllegalStateException.
 */
package com.cysario.delta_sales_app.delta_sales_app;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class ActivityProductList_ViewBinding implements Unbinder {
  private ActivityProductList target;

  public ActivityProductList_ViewBinding(ActivityProductList target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityProductList_ViewBinding(ActivityProductList target, View source) {
    this.target = target;

    target.rvProduct = Utils.findRequiredViewAsType(source, R.id.rvProduct, "field 'rvProduct'", RecyclerView.class);
    target.srlProduct = Utils.findRequiredViewAsType(source, R.id.srlProduct, "field 'srlProduct'", SwipeRefreshLayout.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityProductList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvProduct = null;
    target.srlProduct = null;
    target.searchView = null;
  }
}
