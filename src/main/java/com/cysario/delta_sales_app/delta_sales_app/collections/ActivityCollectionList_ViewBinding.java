/*
 * Connects ActivityCollectionList's list, refresh layout, add button and search view fields to
 * views found by id under a root view. A missing or wrongly typed view makes the constructor
 * throw. unbind() nulls those fields and can run only once.
 */
package com.cysario.delta_sales_app.delta_sales_app.collections;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ActivityCollectionList_ViewBinding implements Unbinder {
    private ActivityCollectionList target;

    public ActivityCollectionList_ViewBinding(ActivityCollectionList target) {
        // Searches from the window's decor view, so the views can sit anywhere in the activity's
        // window.
        this(target, target.getWindow().getDecorView());
    }

    public ActivityCollectionList_ViewBinding(ActivityCollectionList target, View source) {
        this.target = target;

        // The quoted text names the field in the error thrown when the view is missing or has
        // another type.
        target.rvCollection = Utils.findRequiredViewAsType(source, R.id.rvCollection, "field 'rvCollection'", RecyclerView.class);
        target.srlCollection = Utils.findRequiredViewAsType(source, R.id.srlCollection, "field 'srlCollection'", SwipeRefreshLayout.class);
        target.fabAddCollection = Utils.findRequiredViewAsType(source, R.id.fabAddCollection, "field 'fabAddCollection'", FloatingActionButton.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    }

    @Override
    public void unbind() {
        ActivityCollectionList target = this.target;
        // A second unbind() throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvCollection = null;
        target.srlCollection = null;
        target.fabAddCollection = null;
        target.searchView = null;
    }
}
