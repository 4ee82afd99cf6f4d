/*
 * Fills each view field of a PartyVisitDetail with its layout view by id, failing if a view is
 * missing or of the wrong type, and clears those fields again on unbind. ButterKnife.bind in the
 * activity's onCreate relies on these assignments, so a field added with @BindView needs a
 * matching line in both the constructor and unbind.
 */
package com.cysario.delta_sales_app.delta_sales_app.parties;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class PartyVisitDetail_ViewBinding implements Unbinder {
  private PartyVisitDetail target;

  /**
   * Looks up views from the activity window's decor view, so it must run after setContentView.
   */
  public PartyVisitDetail_ViewBinding(PartyVisitDetail target) {
    this(target, target.getWindow().getDecorView());
  }

  public PartyVisitDetail_ViewBinding(PartyVisitDetail target, View source) {
    this.target = target;

    target.tvPartyNameVal = Utils.findRequiredViewAsType(source, R.id.tvPartyNameVal, "field 'tvPartyNameVal'", TextView.class);
    target.tvVisitPurposeVal = Utils.findRequiredViewAsType(source, R.id.tvVisitPurposeVal, "field 'tvVisitPurposeVal'", TextView.class);
    target.tvStartDateVal = Utils.findRequiredViewAsType(source, R.id.tvStartDateVal, "field 'tvStartDateVal'", TextView.class);
    target.tvVisitTimeVal = Utils.findRequiredViewAsType(source, R.id.tvVisitTimeVal, "field 'tvVisitTimeVal'", TextView.class);
    target.tvCommentsVal = Utils.findRequiredViewAsType(source, R.id.tvCommentsVal, "field 'tvCommentsVal'", TextView.class);
    target.tvImages = Utils.findRequiredViewAsType(source, R.id.tvImages, "field 'tvImages'", TextView.class);
    target.rvImages = Utils.findRequiredViewAsType(source, R.id.rvImages, "field 'rvImages'", RecyclerView.class);
    target.fabEdit = Utils.findRequiredViewAsType(source, R.id.fabEdit, "field 'fabEdit'", FloatingActionButton.class);
    target.tvTimeDiffVal = Utils.findRequiredViewAsType(source, R.id.tvTimeDiffVal, "field 'tvTimeDiffVal'", TextView.class);
  }

  @Override
  public void unbind() {
    PartyVisitDetail target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPartyNameVal = null;
    target.tvVisitPurposeVal = null;
    target.tvStartDateVal = null;
    target.tvVisitTimeVal = null;
    target.tvCommentsVal = null;
    target.tvImages = null;
    target.rvImages = null;
    target.fabEdit = null;
    target.tvTimeDiffVal = null;
  }
}
