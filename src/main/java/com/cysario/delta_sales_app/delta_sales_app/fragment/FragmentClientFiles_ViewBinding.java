/*
 * Looks up the five views that the fragment marks with @BindView in an inflated layout and stores
 * them in the fragment's fields, and unbind later sets those fields back to null. Each lookup
 * throws an exception naming the field when its id is missing or the view has a different type.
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

public class FragmentClientFiles_ViewBinding implements Unbinder {
  private FragmentClientFiles target;

  public FragmentClientFiles_ViewBinding(FragmentClientFiles target, View source) {
    // Keeps the fragment so that unbind can clear the same fields later.
    this.target = target;

    target.svFile = Utils.findRequiredViewAsType(source, R.id.searchViewFile, "field 'svFile'", SearchView.class);
    target.srlFiles = Utils.findRequiredViewAsType(source, R.id.srlFiles, "field 'srlFiles'", SwipeRefreshLayout.class);
    target.rvFiles = Utils.findRequiredViewAsType(source, R.id.rvFiles, "field 'rvFiles'", RecyclerView.class);
    target.fabCreateNewFolder = Utils.findRequiredViewAsType(source, R.id.fabNew, "field 'fabCreateNewFolder'", FloatingActionButton.class);
    target.textViewNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'textViewNoData'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentClientFiles target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svFile = null;
    target.srlFiles = null;
    target.rvFiles = null;
    target.fabCreateNewFolder = null;
    target.textViewNoData = null;
  }
}
