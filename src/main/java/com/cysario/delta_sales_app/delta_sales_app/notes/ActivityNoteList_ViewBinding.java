/*
 * Fills ActivityNoteList's four @BindView fields with views found by id, and sets them to null
 * again on unbind; the one-argument constructor searches the activity window's decor view.
 */
package com.cysario.delta_sales_app.delta_sales_app.notes;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ActivityNoteList_ViewBinding implements Unbinder {
  private ActivityNoteList target;

  public ActivityNoteList_ViewBinding(ActivityNoteList target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityNoteList_ViewBinding(ActivityNoteList target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view is of another type; the
    // quoted text names the field in that error.
    target.rvMeeting = Utils.findRequiredViewAsType(source, R.id.rvMeeting, "field 'rvMeeting'", RecyclerView.class);
    target.srlMeeting = Utils.findRequiredViewAsType(source, R.id.srlMeeting, "field 'srlMeeting'", SwipeRefreshLayout.class);
    target.fabAdd = Utils.findRequiredViewAsType(source, R.id.fabAdd, "field 'fabAdd'", FloatingActionButton.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
  }

  @Override
  public void unbind() {
    ActivityNoteList target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMeeting = null;
    target.srlMeeting = null;
    target.fabAdd = null;
    target.searchView = null;
  }
}
