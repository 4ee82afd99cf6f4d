/*
 * ButterKnife view binder for ActivityOdometer. The constructor finds seven views by id (a
 * RecyclerView, two TextViews, a LinearLayout, a Button, a Switch and a CardView) and stores them
 * in the activity's fields, and unbind sets those fields back to null. Each lookup throws if its
 * view is missing or has the wrong type, so the layout must contain all seven.
 */
package com.cysario.delta_sales_app.delta_sales_app.odometer;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class ActivityOdometer_ViewBinding implements Unbinder {
  private ActivityOdometer target;

  public ActivityOdometer_ViewBinding(ActivityOdometer target) {
    // Uses the window decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityOdometer_ViewBinding(ActivityOdometer target, View source) {
    this.target = target;

    target.rvOdometer = Utils.findRequiredViewAsType(source, R.id.rvOdometer, "field 'rvOdometer'", RecyclerView.class);
    target.tvMonth = Utils.findRequiredViewAsType(source, R.id.tvMonth, "field 'tvMonth'", TextView.class);
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.tvDay, "field 'tvDay'", TextView.class);
    target.linearLayout3 = Utils.findRequiredViewAsType(source, R.id.linearLayout3, "field 'linearLayout3'", LinearLayout.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", Button.class);
    // The odometerSwitch field is filled from the view with id orderSwitch, so the layout must use
    // that id.
    target.odometerSwitch = Utils.findRequiredViewAsType(source, R.id.orderSwitch, "field 'odometerSwitch'", Switch.class);
    target.cView = Utils.findRequiredViewAsType(source, R.id.cView, "field 'cView'", CardView.class);
  }

  @Override
  public void unbind() {
    ActivityOdometer target = this.target;
    // Unbinding twice throws IllegalStateException, because target is set to null on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvOdometer = null;
    target.tvMonth = null;
    target.tvDay = null;
    target.linearLayout3 = null;
    target.btnAdd = null;
    target.odometerSwitch = null;
    target.cView = null;
  }
}
