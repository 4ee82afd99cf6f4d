/*
 * Connects ActivityClientListDialog's searchView field to the SearchView with id searchView. If
 * only the activity is given, the window's decor view is searched. unbind clears the field, and a
 * second call throws IllegalStateException.
 */
package com.cysario.delta_sales_app.delta_sales_app.parties;

import android.view.View;

import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class ActivityClientListDialog_ViewBinding implements Unbinder {
  private ActivityClientListDialog target;

  public ActivityClientListDialog_ViewBinding(ActivityClientListDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityClientListDialog_ViewBinding(ActivityClientListDialog target, View source) {
    this.target = target;

    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
  }

  @Override
  public void unbind() {
    ActivityClientListDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
  }
}
