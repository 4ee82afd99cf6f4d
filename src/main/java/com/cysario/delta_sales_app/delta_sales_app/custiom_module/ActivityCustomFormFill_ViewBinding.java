/*
 * Connects ActivityCustomFormFill's layoutMainHolder and buttonSubmit to views found under the
 * decor view or a given root, and clears both on unbind. A second unbind throws
 * IllegalStateException because target is already null by then.
 */
package com.cysario.delta_sales_app.delta_sales_app.custiom_module;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class ActivityCustomFormFill_ViewBinding implements Unbinder {
  private ActivityCustomFormFill target;

  public ActivityCustomFormFill_ViewBinding(ActivityCustomFormFill target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityCustomFormFill_ViewBinding(ActivityCustomFormFill target, View source) {
    this.target = target;

    // layoutMainHolder is bound to R.id.layoutMain, not to an id with the field's own name.
    target.layoutMainHolder = Utils.findRequiredViewAsType(source, R.id.layoutMain, "field 'layoutMainHolder'", LinearLayout.class);
    target.buttonSubmit = Utils.findRequiredViewAsType(source, R.id.button_submit, "field 'buttonSubmit'", Button.class);
  }

  @Override
  public void unbind() {
    ActivityCustomFormFill target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutMainHolder = null;
    target.buttonSubmit = null;
  }
}
