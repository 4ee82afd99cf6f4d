/*
 * Connects ActivityTaskList's search box, suggestion text, pull-to-refresh layout, empty-state
 * text and new-task button to its layout by id. unbind drops those references again.
 */
package com.cysario.delta_sales_app.delta_sales_app.activities;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ActivityTaskList_ViewBinding implements Unbinder {
  private ActivityTaskList target;

  public ActivityTaskList_ViewBinding(ActivityTaskList target) {
    // Uses the activity window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityTaskList_ViewBinding(ActivityTaskList target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not the expected class, naming the
    // field in the error.
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.tvSuggText = Utils.findRequiredViewAsType(source, R.id.tv_sugg_text, "field 'tvSuggText'", TextView.class);
    target.srlActivities = Utils.findRequiredViewAsType(source, R.id.srlActivities, "field 'srlActivities'", SwipeRefreshLayout.class);
    target.tvNothing = Utils.findRequiredViewAsType(source, R.id.tvNothing, "field 'tvNothing'", TextView.class);
    target.fab_new_task = Utils.findRequiredViewAsType(source, R.id.fab_new_task, "field 'fab_new_task'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    ActivityTaskList target = this.target;
    // A second unbind finds target already null and throws, so bindings are cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the activity's hold on these views.
    target.searchView = null;
    target.tvSuggText = null;
    target.srlActivities = null;
    target.tvNothing = null;
    target.fab_new_task = null;
  }
}
