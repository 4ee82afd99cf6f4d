/*
 * Connects the seven detail TextView fields of ActivityTaskDetail to views in its layout by id,
 * and unbind releases them. Each lookup fails at once if a view is missing or has the wrong type.
 */
package com.cysario.delta_sales_app.delta_sales_app.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class ActivityTaskDetail_ViewBinding implements Unbinder {
  private ActivityTaskDetail target;

  public ActivityTaskDetail_ViewBinding(ActivityTaskDetail target) {
    // Without an explicit root, the views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityTaskDetail_ViewBinding(ActivityTaskDetail target, View source) {
    this.target = target;

    // The description string names the field in the error that is thrown when this id is missing
    // or is not a TextView.
    target.tvTitleVal = Utils.findRequiredViewAsType(source, R.id.tvTitleVal, "field 'tvTitleVal'", TextView.class);
    target.tvPartyNameVal = Utils.findRequiredViewAsType(source, R.id.tvPartyNameVal, "field 'tvPartyNameVal'", TextView.class);
    target.tvAssignedFromVal = Utils.findRequiredViewAsType(source, R.id.tvAssignedFromVal, "field 'tvAssignedFromVal'", TextView.class);
    target.tvDueDateVal = Utils.findRequiredViewAsType(source, R.id.tvDueDateVal, "field 'tvDueDateVal'", TextView.class);
    target.tvStatusVal = Utils.findRequiredViewAsType(source, R.id.tvStatusVal, "field 'tvStatusVal'", TextView.class);
    target.tvPriorityVal = Utils.findRequiredViewAsType(source, R.id.tvPriorityVal, "field 'tvPriorityVal'", TextView.class);
    target.tvDescriptionVal = Utils.findRequiredViewAsType(source, R.id.tvDescriptionVal, "field 'tvDescriptionVal'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityTaskDetail target = this.target;
    // Clearing target first makes a second unbind call fail with this exception instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views.
    target.tvTitleVal = null;
    target.tvPartyNameVal = null;
    target.tvAssignedFromVal = null;
    target.tvDueDateVal = null;
    target.tvStatusVal = null;
    target.tvPriorityVal = null;
    target.tvDescriptionVal = null;
  }
}
