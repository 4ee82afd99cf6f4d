/*
 * Generated ButterKnife binding: the constructor finds the fragment's four views by ID in the
 * inflated layout and assigns them to its fields, and unbind clears them again.
 */
package com.cysario.delta_sales_app.delta_sales_app.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FragmentClientReminder_ViewBinding implements Unbinder {
  private FragmentClientReminder target;

  /**
   * findRequiredViewAsType throws if an ID is missing or the view has another type, so the layout
   * must contain all four views.
   */
  public FragmentClientReminder_ViewBinding(FragmentClientReminder target, View source) {
    this.target = target;

    target.srlTask = Utils.findRequiredViewAsType(source, R.id.srlTask, "field 'srlTask'", SwipeRefreshLayout.class);
    target.rvTask = Utils.findRequiredViewAsType(source, R.id.rvTask, "field 'rvTask'", RecyclerView.class);
    target.fabNew = Utils.findRequiredViewAsType(source, R.id.fabNew, "field 'fabNew'", FloatingActionButton.class);
    target.fetchingMsg=Utils.findRequiredViewAsType(source,R.id.layout_progress,"field 'fetchingMsg'",LinearLayout.class);
  }

  @Override
  public void unbind() {
    FragmentClientReminder target = this.target;
    // A second unbind throws, because the first call clears target before it nulls the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlTask = null;
    target.rvTask = null;
    target.fabNew = null;
    target.fetchingMsg=null;
  }
}
