/*
 * Connects the views of the add-beat-plan screen to fields of ActivityAddBeatPlan, and later
 * releases them. The constructor finds each view by resource id under the given root view and
 * casts it to the field's declared type. unbind sets the same fields back to null so the activity
 * stops holding the views. The binding must be built before unbind is called, and unbind works
 * only once.
 */
package com.cysario.delta_sales_app.delta_sales_app.beatplans;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;
import com.google.android.material.textfield.TextInputLayout;

public class ActivityAddBeatPlan_ViewBinding implements Unbinder {
  private ActivityAddBeatPlan target;

  public ActivityAddBeatPlan_ViewBinding(ActivityAddBeatPlan target) {
    // The one-argument form searches from the window's decor view, which covers the whole activity
    // layout. It therefore only works after the activity has set its content view.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityAddBeatPlan_ViewBinding(ActivityAddBeatPlan target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view has a different
    // type. The quoted field name appears in that error. A layout missing any of these fifteen ids
    // makes construction fail right here.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", Button.class);
    target.tvParty = Utils.findRequiredViewAsType(source, R.id.tvParty, "field 'tvParty'", TextView.class);
    target.etDate = Utils.findRequiredViewAsType(source, R.id.etDate, "field 'etDate'", EditText.class);
    target.etStartTime = Utils.findRequiredViewAsType(source, R.id.etStartTime, "field 'etStartTime'", EditText.class);
    target.etEndTime = Utils.findRequiredViewAsType(source, R.id.etEndTime, "field 'etEndTime'", EditText.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.etTitle, "field 'etTitle'", EditText.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.etRemark, "field 'etRemark'", EditText.class);
    target.tilStartTime = Utils.findRequiredViewAsType(source, R.id.tilStartTime, "field 'tilStartTime'", TextInputLayout.class);
    target.tilEndTime = Utils.findRequiredViewAsType(source, R.id.tilEndTime, "field 'tilEndTime'", TextInputLayout.class);
    // The field is spelled tilTiltle but is bound to R.id.tilTitle. Renaming either one means
    // updating this line and the matching line in unbind.
    target.tilTiltle = Utils.findRequiredViewAsType(source, R.id.tilTitle, "field 'tilTiltle'", TextInputLayout.class);
    target.tilRemark = Utils.findRequiredViewAsType(source, R.id.tilRemark, "field 'tilRemark'", TextInputLayout.class);
    target.tilDate = Utils.findRequiredViewAsType(source, R.id.tilDate, "field 'tilDate'", TextInputLayout.class);
    target.tvPartyType = Utils.findRequiredViewAsType(source, R.id.tvPartyType, "field 'tvPartyType'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityAddBeatPlan target = this.target;
    // Clearing target before nulling the views makes any second unbind throw IllegalStateException
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity keeps no references to its views, and any later access
    // through these fields sees null.
    target.progressBar = null;
    target.scrollView = null;
    target.btnAdd = null;
    target.tvParty = null;
    target.etDate = null;
    target.etStartTime = null;
    target.etEndTime = null;
    target.etTitle = null;
    target.etRemark = null;
    target.tilStartTime = null;
    target.tilEndTime = null;
    target.tilTiltle = null;
    target.tilRemark = null;
    target.tilDate = null;
    target.tvPartyType = null;
  }
}
