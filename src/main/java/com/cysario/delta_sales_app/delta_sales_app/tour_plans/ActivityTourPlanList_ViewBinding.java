/*
 * Looks up four views in an ActivityTourPlanList window by resource id, stores them in that
 * activity's fields, and sets those fields back to null in unbind. The activity can rely on these
 * fields only after this binding is constructed and before unbind runs.
 */
package com.cysario.delta_sales_app.delta_sales_app.tour_plans;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class ActivityTourPlanList_ViewBinding implements Unbinder {
    private ActivityTourPlanList target;

    /**
     * Searches from the window's decor view, so the activity's content must already be set, or the
     * required lookups throw.
     */
    public ActivityTourPlanList_ViewBinding(ActivityTourPlanList target) {
        this(target, target.getWindow().getDecorView());
    }

    public ActivityTourPlanList_ViewBinding(ActivityTourPlanList target, View source) {
        this.target = target;

        target.srlLeave = Utils.findRequiredViewAsType(source, R.id.srlLeave, "field 'srlLeave'", SwipeRefreshLayout.class);
        // Ids and fields differ here: the three tour lists come from rvLeave, rvLeave1 and
        // rvLeave2, so renaming an id means editing the matching line.
        target.rvUpcomingTours = Utils.findRequiredViewAsType(source, R.id.rvLeave, "field 'rvUpcomingTours'", RecyclerView.class);
        target.rvPastTours = Utils.findRequiredViewAsType(source, R.id.rvLeave1, "field 'rvPastTours'", RecyclerView.class);
        target.rvRejectedTours = Utils.findRequiredViewAsType(source, R.id.rvLeave2, "field 'rvRejectedTours'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ActivityTourPlanList target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.srlLeave = null;
        target.rvUpcomingTours = null;
        target.rvPastTours = null;
        target.rvRejectedTours = null;
    }
}
