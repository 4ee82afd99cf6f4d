/*
 * Connects ActivityCustomFormDetail's layoutMainHolder field to its view, looked up under the
 * activity's decor view unless another root view is passed in. unbind nulls that field and forgets
 * the target.
 */
package com.cysario.delta_sales_app.delta_sales_app.custiom_module;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class ActivityCustomFormDetail_ViewBinding implements Unbinder {
  private ActivityCustomFormDetail target;

  public ActivityCustomFormDetail_ViewBinding(ActivityCustomFormDetail target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityCustomFormDetail_ViewBinding(ActivityCustomFormDetail target, View source) {
    this.target = target;

    // The view id differs from the field name. The description string names the field in
    // ButterKnife's error if the view is missing or is not a LinearLayout.
    target.layoutMainHolder = Utils.findRequiredViewAsType(source, R.id.layoutCustomFormDetailHolder, "field 'layoutMainHolder'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ActivityCustomFormDetail target = this.target;
    // Because target is nulled just below, a second unbind throws here instead of clearing fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutMainHolder = null;
  }
}
