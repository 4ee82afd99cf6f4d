/*
 * Binds ActivityVisits' seven view fields, which are buttons, lists, a refresh layout, a container
 * and text views, to views looked up by id in a root view, and unbind sets them back to null.
 */
package com.cysario.delta_sales_app.delta_sales_app.visits;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class ActivityVisits_ViewBinding implements Unbinder {
    private ActivityVisits target;

    public ActivityVisits_ViewBinding(ActivityVisits target) {
        // Takes the window decor view as the root, so it must run after the layout is inflated.
        this(target, target.getWindow().getDecorView());
    }

    public ActivityVisits_ViewBinding(ActivityVisits source, View view) {
        this.target = source;

        // A missing id or a view of the wrong type makes this throw during binding.
        source.btnAdd = Utils.findRequiredViewAsType(view, R.id.btnAdd, "field 'btnAdd'", Button.class);
        source.rvVisits = Utils.findRequiredViewAsType(view, R.id.rvVisits, "field 'rvVisits'", RecyclerView.class);
        source.btnRunning=Utils.findRequiredViewAsType(view, R.id.btnRunning, "field 'btnRunning'", Button.class);
        source.srlVisits = Utils.findRequiredViewAsType(view, R.id.srlVisits, "field 'srlVisits'", SwipeRefreshLayout.class);
        source.visitRunning=Utils.findRequiredViewAsType(view, R.id.visitRunning, "field 'visitRunning'", LinearLayout.class);
        source.tvPresentDate=Utils.findRequiredViewAsType(view, R.id.tvPresentDate, "field 'tvPresentDate'", TextView.class);
        source.tvNoData=Utils.findRequiredViewAsType(view, R.id.tvNoData, "field 'tvNoData'",  TextView.class);

    }

    @Override
    public void unbind() {
        ActivityVisits target = this.target;
        // Only the first unbind succeeds; a repeat call throws because the target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnAdd = null;
        target.rvVisits = null;
        target.btnRunning = null;
        target.srlVisits = null;
        target.visitRunning = null;
        target.tvPresentDate=null;
        target.tvNoData=null;

    }
}
