/*
 * Binds the four views of the expense list screen (list, swipe layout, add button, search box)
 * into fields of ActivityExpenseList and clears them again in unbind. The lookups run once, in the
 * constructor, and unbind may run only once, because a second call throws IllegalStateException.
 */
package com.cysario.delta_sales_app.delta_sales_app.expenses;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class ActivityExpenseList_ViewBinding implements Unbinder {
  private ActivityExpenseList target;

  /**
   * Uses the window's decor view as the search root, so every id is looked up across the whole
   * activity layout.
   */
  public ActivityExpenseList_ViewBinding(ActivityExpenseList target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityExpenseList_ViewBinding(ActivityExpenseList target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is absent or the view has another class, so a
    // layout change shows up here and not later in the activity.
    target.rvExpense = Utils.findRequiredViewAsType(source, R.id.rvExpense, "field 'rvExpense'", RecyclerView.class);
    target.srlExpense = Utils.findRequiredViewAsType(source, R.id.srlExpense, "field 'srlExpense'", SwipeRefreshLayout.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", Button.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
  }

  @Override
  public void unbind() {
    ActivityExpenseList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvExpense = null;
    target.srlExpense = null;
    target.btnAdd = null;
    target.searchView = null;
  }
}
