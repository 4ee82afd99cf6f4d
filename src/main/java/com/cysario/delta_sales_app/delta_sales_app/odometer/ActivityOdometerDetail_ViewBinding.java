/*
 * ButterKnife view binder for ActivityOdometerDetail. The constructor looks up each of the eight
 * detail text views by id in a source view and assigns it to the matching activity field, and
 * unbind sets those fields back to null. ButterKnife.bind(this) in ActivityOdometerDetail.onCreate
 * is what constructs it.
 */
package com.cysario.delta_sales_app.delta_sales_app.odometer;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class ActivityOdometerDetail_ViewBinding implements Unbinder {
  private ActivityOdometerDetail target;

  public ActivityOdometerDetail_ViewBinding(ActivityOdometerDetail target) {
    // The one-argument form searches the window decor view, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityOdometerDetail_ViewBinding(ActivityOdometerDetail target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not a
    // TextView; the quoted field name goes into that error message.
    target.tv_start_date = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'tv_start_date'", TextView.class);
    target.tv_end_date = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tv_end_date'", TextView.class);
    target.tv_start_meter = Utils.findRequiredViewAsType(source, R.id.tv_start_meter, "field 'tv_start_meter'", TextView.class);
    target.tv_end_meter = Utils.findRequiredViewAsType(source, R.id.tv_end_meter, "field 'tv_end_meter'", TextView.class);
    target.tv_distance_travelled = Utils.findRequiredViewAsType(source, R.id.tv_distance_travelled, "field 'tv_distance_travelled'", TextView.class);
    target.tv_notes = Utils.findRequiredViewAsType(source, R.id.tv_notes, "field 'tv_notes'", TextView.class);
    target.tvStartLoc = Utils.findRequiredViewAsType(source, R.id.tv_startLoc, "field 'tvStartLoc'", TextView.class);
    target.tvStopLoc = Utils.findRequiredViewAsType(source, R.id.tv_StopLoc, "field 'tvStopLoc'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityOdometerDetail target = this.target;
    // A second unbind throws, because target is cleared on the first call, so each instance can
    // unbind only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_start_date = null;
    target.tv_end_date = null;
    target.tv_start_meter = null;
    target.tv_end_meter = null;
    target.tv_distance_travelled = null;
    target.tv_notes = null;
    target.tvStartLoc = null;
    target.tvStopLoc = null;
  }
}
