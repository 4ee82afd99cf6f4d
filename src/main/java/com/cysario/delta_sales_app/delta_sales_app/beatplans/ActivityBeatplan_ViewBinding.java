/*
 * Connects twenty-three views of the beat-plan screen to fields of ActivityBeatplan and releases
 * them again. The constructor finds each resource id under the given root view and casts the view
 * to the field's declared type. unbind nulls the same fields and rejects any second call. Several
 * field names differ from their ids, for example mapActivityIB is bound to R.id.imageButton, so
 * renaming an id in the layout or a field in the activity means updating the matching line here.
 */
package com.cysario.delta_sales_app.delta_sales_app.beatplans;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.circularindicator.CircularIndicator;
import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ActivityBeatplan_ViewBinding implements Unbinder {
  private ActivityBeatplan target;

  public ActivityBeatplan_ViewBinding(ActivityBeatplan target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityBeatplan_ViewBinding(ActivityBeatplan target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view's type differs from the
    // field's class. The quoted field name appears in that error.
    target.svClients = Utils.findRequiredViewAsType(source, R.id.svClients, "field 'svClients'", SearchView.class);
    target.mapActivityIB = Utils.findRequiredViewAsType(source, R.id.imageButton, "field 'mapActivityIB'", ImageButton.class);
    target.tvNothing = Utils.findRequiredViewAsType(source, R.id.tvNothing, "field 'tvNothing'", TextView.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.view_more, "field 'tvMore'", TextView.class);
    target.rvClients = Utils.findRequiredViewAsType(source, R.id.rvClients, "field 'rvClients'", RecyclerView.class);
    target.detailLayout = Utils.findRequiredViewAsType(source, R.id.layout_details, "field 'detailLayout'", ConstraintLayout.class);
    // progressDesc is bound to R.id.progressBar_beatDesc. On this screen btnAdd is a
    // FloatingActionButton, so the layout must declare that type at R.id.btnAdd.
    target.progressDesc = Utils.findRequiredViewAsType(source, R.id.progressBar_beatDesc, "field 'progressDesc'", ProgressBar.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", FloatingActionButton.class);
    // The three FABs here are paired with the three LinearLayouts bound further down: layout_plan,
    // layout_unplan_order and layout_unplan_noorder.
    target.planFAB = Utils.findRequiredViewAsType(source, R.id.fab_plan, "field 'planFAB'", FloatingActionButton.class);
    target.unplanOrderFAB = Utils.findRequiredViewAsType(source, R.id.fab_unplan_order, "field 'unplanOrderFAB'", FloatingActionButton.class);
    target.unplanNoOrderFAB = Utils.findRequiredViewAsType(source, R.id.fab_unplan_noorder, "field 'unplanNoOrderFAB'", FloatingActionButton.class);
    target.showFAB = Utils.findRequiredViewAsType(source, R.id.fab_showDesc, "field 'showFAB'", FloatingActionButton.class);
    target.layoutPLan = Utils.findRequiredViewAsType(source, R.id.layout_plan, "field 'layoutPLan'", LinearLayout.class);
    target.layoutUnpLanOrder = Utils.findRequiredViewAsType(source, R.id.layout_unplan_order, "field 'layoutUnpLanOrder'", LinearLayout.class);
    target.layoutUnpLanNoOrder = Utils.findRequiredViewAsType(source, R.id.layout_unplan_noorder, "field 'layoutUnpLanNoOrder'", LinearLayout.class);
    // The layout must declare the view at R.id.circularIndicator as
    // com.cysario.circularindicator.CircularIndicator, otherwise the type check fails.
    target.circularIndicator = Utils.findRequiredViewAsType(source, R.id.circularIndicator, "field 'circularIndicator'", CircularIndicator.class);
    target.beatsContainer = Utils.findRequiredViewAsType(source, R.id.layout_beatscontainer, "field 'beatsContainer'", LinearLayout.class);
    target.tvBeats = Utils.findRequiredViewAsType(source, R.id.tvBeats, "field 'tvBeats'", TextView.class);
    target.cvHeader = Utils.findRequiredViewAsType(source, R.id.cvHeader, "field 'cvHeader'", CardView.class);
    target.ivSync = Utils.findRequiredViewAsType(source, R.id.iv_sync, "field 'ivSync'", ImageView.class);
    // tvdatePicker is bound to R.id.tv_calPicker, and tvNewBeatPlan below is bound to
    // R.id.tv_newBeatplan.
    target.tvdatePicker = Utils.findRequiredViewAsType(source, R.id.tv_calPicker, "field 'tvdatePicker'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvNewBeatPlan = Utils.findRequiredViewAsType(source, R.id.tv_newBeatplan, "field 'tvNewBeatPlan'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityBeatplan target = this.target;
    // Clearing target before nulling the views means any second unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields nulled here match the ones assigned in the constructor, so adding or removing a
    // binding means changing both places.
    target.svClients = null;
    target.mapActivityIB = null;
    target.tvNothing = null;
    target.tvMore = null;
    target.rvClients = null;
    target.detailLayout = null;
    target.progressDesc = null;
    target.btnAdd = null;
    target.planFAB = null;
    target.unplanOrderFAB = null;
    target.unplanNoOrderFAB = null;
    target.showFAB = null;
    target.layoutPLan = null;
    target.layoutUnpLanOrder = null;
    target.layoutUnpLanNoOrder = null;
    target.circularIndicator = null;
    target.beatsContainer = null;
    target.tvBeats = null;
    target.cvHeader = null;
    target.ivSync = null;
    target.tvdatePicker = null;
    target.ivBack = null;
    target.tvNewBeatPlan = null;
  }
}
