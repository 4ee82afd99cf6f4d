/*
 * Attaches ActivityRemarksDetails' four @BindView fields to their views. The constructor looks up
 * each id under the window's decor view, or under a given root view, and throws if a view is
 * missing or of the wrong type. unbind sets the fields back to null. ButterKnife.bind(this) in
 * onCreate builds this binding.
 */
package com.cysario.delta_sales_app.delta_sales_app.day_remarks;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ActivityRemarksDetails_ViewBinding implements Unbinder {
  private ActivityRemarksDetails target;

  public ActivityRemarksDetails_ViewBinding(ActivityRemarksDetails target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityRemarksDetails_ViewBinding(ActivityRemarksDetails target, View source) {
    this.target = target;

    target.fabEdit = Utils.findRequiredViewAsType(source, R.id.fabEdit, "field 'fabEdit'", FloatingActionButton.class);
    target.tvDateVal = Utils.findRequiredViewAsType(source, R.id.tvDateVal, "field 'tvDateVal'", TextView.class);
    target.tvDayRemarksVal = Utils.findRequiredViewAsType(source, R.id.tvDayRemarksVal, "field 'tvDayRemarksVal'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ActivityRemarksDetails target = this.target;
    // A second unbind throws, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fabEdit = null;
    target.tvDateVal = null;
    target.tvDayRemarksVal = null;
    target.toolbar = null;
  }
}
