/*
 * Connects ActivityCollectionDetail's fields to the views of its layout. The constructor looks up
 * each view by id under a root view, casts it to the field's type and assigns it straight to the
 * activity's field, so those fields are usable right after construction. unbind() reverses this
 * once by nulling every field it set and dropping its own reference to the activity.
 */
package com.cysario.delta_sales_app.delta_sales_app.collections;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ActivityCollectionDetail_ViewBinding implements Unbinder {
    /**
     * The bound activity, set by the constructor and nulled by unbind(); a null value is how a
     * second unbind() call is detected.
     */
    private ActivityCollectionDetail target;

    /**
     * Uses the window's decor view as the search root, so any view anywhere in the activity's
     * window hierarchy can be found by id.
     */
    public ActivityCollectionDetail_ViewBinding(ActivityCollectionDetail target) {
        this(target, target.getWindow().getDecorView());
    }

    public ActivityCollectionDetail_ViewBinding(ActivityCollectionDetail target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if no view with the id exists under source or it is not of
        // the given class; the quoted text names the field in that error message.
        target.tvCompanyNameVal = Utils.findRequiredViewAsType(source, R.id.tvCompanyNameVal, "field 'tvCompanyNameVal'", TextView.class);
        target.tvPaymentReceivedVal = Utils.findRequiredViewAsType(source, R.id.tvPaymentReceivedVal, "field 'tvPaymentReceivedVal'", TextView.class);
        target.tvPaymentDate = Utils.findRequiredViewAsType(source, R.id.tvPaymentDate, "field 'tvPaymentDate'", TextView.class);
        target.tvPaymentDateVal = Utils.findRequiredViewAsType(source, R.id.tvPaymentDateVal, "field 'tvPaymentDateVal'", TextView.class);
        target.tvPaymentModeVal = Utils.findRequiredViewAsType(source, R.id.tvPaymentModeVal, "field 'tvPaymentModeVal'", TextView.class);
        target.tvChequeDate = Utils.findRequiredViewAsType(source, R.id.tvChequeDate, "field 'tvChequeDate'", TextView.class);
        target.tvChequeDateVal = Utils.findRequiredViewAsType(source, R.id.tvChequeDateVal, "field 'tvChequeDateVal'", TextView.class);
        target.tvBankName = Utils.findRequiredViewAsType(source, R.id.tvBankName, "field 'tvBankName'", TextView.class);
        target.tvBankNameVal = Utils.findRequiredViewAsType(source, R.id.tvBankNameVal, "field 'tvBankNameVal'", TextView.class);
        target.tvChequeStatus = Utils.findRequiredViewAsType(source, R.id.tvChequeStatus, "field 'tvChequeStatus'", TextView.class);
        target.tvChequeStatusVal = Utils.findRequiredViewAsType(source, R.id.tvChequeStatusVal, "field 'tvChequeStatusVal'", TextView.class);
        target.tvNoteVal = Utils.findRequiredViewAsType(source, R.id.tvNoteVal, "field 'tvNoteVal'", TextView.class);
        target.tvImages = Utils.findRequiredViewAsType(source, R.id.tvImages, "field 'tvImages'", TextView.class);
        target.rvImages = Utils.findRequiredViewAsType(source, R.id.rvImages, "field 'rvImages'", RecyclerView.class);
        target.fabEdit = Utils.findRequiredViewAsType(source, R.id.fabEdit, "field 'fabEdit'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        // Copied to a local before the field is nulled so the activity's fields can still be
        // cleared below.
        ActivityCollectionDetail target = this.target;
        // A second unbind() fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the same fields the constructor set, so the activity stops referencing these views
        // after unbinding.
        target.tvCompanyNameVal = null;
        target.tvPaymentReceivedVal = null;
        target.tvPaymentDate = null;
        target.tvPaymentDateVal = null;
        target.tvPaymentModeVal = null;
        target.tvChequeDate = null;
        target.tvChequeDateVal = null;
        target.tvBankName = null;
        target.tvBankNameVal = null;
        target.tvChequeStatus = null;
        target.tvChequeStatusVal = null;
        target.tvNoteVal = null;
        target.tvImages = null;
        target.rvImages = null;
        target.fabEdit = null;
    }
}
