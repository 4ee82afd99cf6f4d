/*
 * Connects ActivityReachUs to seven of its views. The constructor looks each one up by id in
 * source, or in the window's decor view for the one-argument form, and writes it into the
 * activity's field; unbind sets those fields back to null. findRequiredViewAsType throws when a
 * view is absent or has another type, so the layout must contain all seven ids.
 */
package com.cysario.delta_sales_app.delta_sales_app;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

/**
 * Binds the @BindView fields of ActivityReachUs; unbind clears them.
 */
public class ActivityReachUs_ViewBinding implements Unbinder {
  private ActivityReachUs target;

  public ActivityReachUs_ViewBinding(ActivityReachUs target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityReachUs_ViewBinding(ActivityReachUs target, View source) {
    this.target = target;

    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tvEmail, "field 'tvEmail'", LinearLayout.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'tvPhone'", LinearLayout.class);
    target.tvWatsapp = Utils.findRequiredViewAsType(source, R.id.tvWatsapp, "field 'tvWatsapp'", LinearLayout.class);
    target.tvPricingLink = Utils.findRequiredViewAsType(source, R.id.tvPricingLink, "field 'tvPricingLink'", Button.class);
    // The field is backArrow but the id is back_button; the string only names the field for the
    // error message.
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'backArrow'", ImageView.class);
    target.btnBookDemo = Utils.findRequiredViewAsType(source, R.id.b_book_demo, "field 'btnBookDemo'", Button.class);
    target.btnFreeTrial = Utils.findRequiredViewAsType(source, R.id.btn_free_trial, "field 'btnFreeTrial'", Button.class);
  }

  @Override
  public void unbind() {
    ActivityReachUs target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEmail = null;
    target.tvPhone = null;
    target.tvWatsapp = null;
    target.tvPricingLink = null;
    target.backArrow = null;
    target.btnBookDemo = null;
    target.btnFreeTrial = null;
  }
}
