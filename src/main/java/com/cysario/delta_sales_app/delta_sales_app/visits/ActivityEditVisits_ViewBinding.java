/*
 * Finds eight views in an ActivityEditVisits window by resource id, assigns them to that
 * activity's fields, and clears the same fields in unbind. Every id must exist in the layout with
 * the listed type, or construction throws partway with the earlier fields already set.
 */
package com.cysario.delta_sales_app.delta_sales_app.visits;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class ActivityEditVisits_ViewBinding implements Unbinder {
    private ActivityEditVisits target;

    public ActivityEditVisits_ViewBinding(ActivityEditVisits target) {
        // The one-argument form searches the whole window through its decor view.
        this(target, target.getWindow().getDecorView());
    }

    public ActivityEditVisits_ViewBinding(ActivityEditVisits target, View source) {
        this.target = target;

        target.visitDateVal = Utils.findRequiredViewAsType(source, R.id.visitDateVal, "field 'visitDateVal'", TextView.class);
        target.etComment = Utils.findRequiredViewAsType(source, R.id.etComment, "field 'etComment'", EditText.class);
        target.tvClientInfo = Utils.findRequiredViewAsType(source, R.id.tvClientInfo, "field 'tvClientInfo'", TextView.class);
        target.ivOne = Utils.findRequiredViewAsType(source, R.id.ivOne, "field 'ivOne'", ImageView.class);
        target.rvImages = Utils.findRequiredViewAsType(source, R.id.rvImages, "field 'rvImages'", RecyclerView.class);
        // The addMore id fills the tvAddMore field, the only id here whose name differs from its
        // field.
        target.tvAddMore = Utils.findRequiredViewAsType(source, R.id.addMore, "field 'tvAddMore'", TextView.class);
        target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", Button.class);
        target.visitTimeVal = Utils.findRequiredViewAsType(source, R.id.visitTimeVal, "field 'visitTimeVal'", TextView.class);
    }

    @Override
    public void unbind() {
        ActivityEditVisits target = this.target;
        // A null target means unbind already ran, so a second call throws rather than silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.visitDateVal = null;
        target.etComment = null;
        target.tvClientInfo = null;
        target.ivOne = null;
        target.rvImages = null;
        target.tvAddMore = null;
        target.btnAdd = null;
        target.visitTimeVal = null;
    }
}
