/*
 * Assigns the five view fields of FragmentClientImages from an inflated layout and clears them
 * again. The constructor does the lookup, and unbind sets the same fields back to null.
 */
package com.cysario.delta_sales_app.delta_sales_app.fragment;

import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FragmentClientImages_ViewBinding implements Unbinder {
  private FragmentClientImages target;

  /**
   * Each id is looked up with Utils.findRequiredViewAsType, which throws if the view is missing or
   * has another type.
   */
  public FragmentClientImages_ViewBinding(FragmentClientImages target, View source) {
    this.target = target;

    target.svImage = Utils.findRequiredViewAsType(source, R.id.searchViewFile, "field 'svImage'", SearchView.class);
    target.srlImages = Utils.findRequiredViewAsType(source, R.id.srlImages, "field 'srlImages'", SwipeRefreshLayout.class);
    target.rvImages = Utils.findRequiredViewAsType(source, R.id.rvImages, "field 'rvImages'", RecyclerView.class);
    target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.fabNew, "field 'floatingActionButton'", FloatingActionButton.class);
    target.textViewNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'textViewNoData'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentClientImages target = this.target;
    // unbind may run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svImage = null;
    target.srlImages = null;
    target.rvImages = null;
    target.floatingActionButton = null;
    target.textViewNoData = null;
  }
}
