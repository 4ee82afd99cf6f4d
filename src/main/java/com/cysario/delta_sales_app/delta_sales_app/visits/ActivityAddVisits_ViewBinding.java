/*
 * Finds eighteen views in an ActivityAddVisits window by resource id, writes each into a field of
 * that activity, and in unbind sets the same eighteen fields back to null. The activity may use
 * these fields only between construction of this binding and its unbind call. A second unbind
 * throws instead of clearing twice.
 */
package com.cysario.delta_sales_app.delta_sales_app.visits;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ActivityAddVisits_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; becoming null is what marks the bindings as cleared.
     */
    private ActivityAddVisits target;

    public ActivityAddVisits_ViewBinding(ActivityAddVisits target) {
        // Searches from the window's decor view, which covers the whole window including the
        // activity's content view.
        this(target, target.getWindow().getDecorView());
    }

    public ActivityAddVisits_ViewBinding(ActivityAddVisits target, View source) {
        this.target = target;

        // Each lookup takes the id, a description used in the failure message, and the expected
        // class. A missing view, or one of another type, makes the call throw, so the layout must
        // contain every id listed here with a matching type.
        target.rvImages = Utils.findRequiredViewAsType(source, R.id.rvImages, "field 'rvImages'", RecyclerView.class);
        target.ivOne = Utils.findRequiredViewAsType(source, R.id.ivOne, "field 'ivOne'", ImageView.class);
        target.tvAddMore = Utils.findRequiredViewAsType(source, R.id.addMore, "field 'tvAddMore'", TextView.class);
        target.partyVal = Utils.findRequiredViewAsType(source, R.id.partyVal, "field 'partyVal'", TextView.class);
        target.etComment = Utils.findRequiredViewAsType(source, R.id.etComment, "field 'etComment'", EditText.class);
        target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", Button.class);
        target.fabAddBtn = Utils.findRequiredViewAsType(source, R.id.fabBtnAdd, "field 'fabAddBtn'", FloatingActionButton.class);
        // The layout_unplan ids map to differently named fields, for example layout_unplan_noorder
        // fills addZeroOrder and layout_unplan_order fills addOrder.
        target.addOrder = Utils.findRequiredViewAsType(source, R.id.layout_unplan_order, "field 'addOrder'", LinearLayout.class);
        target.addZeroOrder = Utils.findRequiredViewAsType(source, R.id.layout_unplan_noorder, "field 'addZeroOrder'", LinearLayout.class);
        target.llCollections = Utils.findRequiredViewAsType(source, R.id.layout_unplan_collections, "field 'llCollections'", LinearLayout.class);
        target.llNotes = Utils.findRequiredViewAsType(source, R.id.layout_unplan_notes, "field 'llNotes'", LinearLayout.class);
        target.llStocks = Utils.findRequiredViewAsType(source, R.id.layout_unplan_stocks, "field 'llStocks'", LinearLayout.class);
        target.llReturns = Utils.findRequiredViewAsType(source, R.id.layout_unplan_returns, "field 'llReturns'", LinearLayout.class);
        target.llExpense = Utils.findRequiredViewAsType(source, R.id.layout_unplan_expense, "field 'llExpense'", LinearLayout.class);
        target.llActivity = Utils.findRequiredViewAsType(source, R.id.layout_unplan_activity, "field 'llActivity'", LinearLayout.class);
        // The id ends in blurred_backgrounds with a trailing s, while the field name drops it.
        target.blurred_background = Utils.findRequiredViewAsType(source, R.id.blurred_backgrounds, "field 'blurred_background'", LinearLayout.class);
        target.fabConstraints = Utils.findRequiredViewAsType(source, R.id.fabConstraints, "field 'fabConstraints'", ConstraintLayout.class);
        // Uses the untyped lookup, so the field receives a plain View and no type check takes
        // place.
        target.transparentBg = Utils.findRequiredView(source, R.id.transparentBg, "field 'transparentBg'");
    }

    @Override
    public void unbind() {
        ActivityAddVisits target = this.target;
        // The field is copied to a local and nulled before the views are cleared, so any repeated
        // unbind finds null here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to the views, so code running after
        // unbind must not touch them.
        target.rvImages = null;
        target.ivOne = null;
        target.tvAddMore = null;
        target.partyVal = null;
        target.etComment = null;
        target.btnAdd = null;
        target.fabAddBtn = null;
        target.addOrder = null;
        target.addZeroOrder = null;
        target.llCollections = null;
        target.llNotes = null;
        target.llStocks = null;
        target.llReturns = null;
        target.llExpense = null;
        target.llActivity = null;
        target.blurred_background = null;
        target.fabConstraints = null;
        target.transparentBg = null;
    }
}
