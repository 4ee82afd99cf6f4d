/*
 * Connects ActivityNearbyParty's three ButterKnife fields to their views by id, looking them up
 * under a given root view, or under the window's decor view when none is given. unbind clears the
 * same fields and refuses to run twice.
 */
package com.cysario.delta_sales_app.delta_sales_app.parties;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class ActivityNearbyParty_ViewBinding implements Unbinder {
    private ActivityNearbyParty target;

    public ActivityNearbyParty_ViewBinding(ActivityNearbyParty target) {
        // Uses the window's decor view as the root, so the layout must already be set before
        // binding.
        this(target, target.getWindow().getDecorView());
    }

    public ActivityNearbyParty_ViewBinding(ActivityNearbyParty target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType throws when a view is missing or has the wrong type, and
        // the field description names the field in that error.
        target.rvClients = Utils.findRequiredViewAsType(source, R.id.rvClients, "field 'rvClients'", RecyclerView.class);
        target.etStartLocation = Utils.findRequiredViewAsType(source, R.id.etStartLocation, "field 'etStartLocation'", EditText.class);
        target.etEndLocation = Utils.findRequiredViewAsType(source, R.id.etEndLocation, "field 'etEndLocation'", EditText.class);

    }

    @Override
    public void unbind() {
        ActivityNearbyParty target = this.target;
        // target is nulled below, so a second unbind always reaches this throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvClients = null;
        target.etStartLocation = null;
        target.etEndLocation = null;
    }
}
