/*
 * Binds ActivityVisitsDetail's nine view fields to views looked up by id in a root view, and
 * unbind clears them again.
 */
package com.cysario.delta_sales_app.delta_sales_app.visits;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ActivityVisitsDetail_ViewBinding implements Unbinder {
    private ActivityVisitsDetail target;

    public ActivityVisitsDetail_ViewBinding(ActivityVisitsDetail target) {
        // Uses the window's decor view as the root, so it only works after the activity has set
        // its content view.
        this(target, target.getWindow().getDecorView());
    }

    public ActivityVisitsDetail_ViewBinding(ActivityVisitsDetail source, View view) {
        this.target = source;

        // Each lookup throws if the id is missing or the view has another type, so a layout
        // without one of these views fails at bind time, not later.
        source.tvPartyNameVal = Utils.findRequiredViewAsType(view, R.id.tvPartyNameVal, "field 'tvPartyNameVal'", TextView.class);
        source.tvVisitPurposeVal = Utils.findRequiredViewAsType(view, R.id.tvVisitPurposeVal, "field 'tvVisitPurposeVal'", TextView.class);
        source.tvStartDateVal = Utils.findRequiredViewAsType(view, R.id.tvStartDateVal, "field 'tvStartDateVal'", TextView.class);
        source.tvVisitTimeVal = Utils.findRequiredViewAsType(view, R.id.tvVisitTimeVal, "field 'tvVisitTimeVal'", TextView.class);

        source.tvCommentsVal = Utils.findRequiredViewAsType(view, R.id.tvCommentsVal, "field 'tvCommentsVal'", TextView.class);
        source.tvImages = Utils.findRequiredViewAsType(view, R.id.tvImages, "field 'tvImages'", TextView.class);
        source.rvImages = Utils.findRequiredViewAsType(view, R.id.rvImages, "field 'rvImages'", RecyclerView.class);
        source.fabEdit = Utils.findRequiredViewAsType(view, R.id.fabEdit, "field 'fabEdit'", FloatingActionButton.class);
        source.tvTimeDiffVal = Utils.findRequiredViewAsType(view, R.id.tvTimeDiffVal, "field 'tvTimeDiffVal'", TextView.class);
    }

    @Override
    public void unbind() {
        ActivityVisitsDetail target = this.target;
        // unbind may be called only once; the target is cleared first, so a second call throws.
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
