/*
 * ButterKnife binding for FragmentClientExpense. The constructor finds each view by id in the
 * inflated layout and assigns it to the matching fragment field, and it fails with a message
 * naming the field if a view is missing or has the wrong type. unbind nulls those same fields.
 */
package com.cysario.delta_sales_app.delta_sales_app.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FragmentClientExpense_ViewBinding implements Unbinder {
    private FragmentClientExpense target;

    public FragmentClientExpense_ViewBinding(FragmentClientExpense target, View source) {
        this.target = target;

        target.srlExpense = Utils.findRequiredViewAsType(source, R.id.srlExpense, "field 'srlExpense'", NestedScrollView.class);
        target.rvExpense = Utils.findRequiredViewAsType(source, R.id.rvExpense, "field 'rvExpense'", RecyclerView.class);
        target.fabNew = Utils.findRequiredViewAsType(source, R.id.fabNew, "field 'fabNew'", FloatingActionButton.class);
        target.expenseSwitch=Utils.findRequiredViewAsType(source, R.id.expenseSwitch, "field 'expenseSwitch'", Switch.class);
        // The layout id "button" is bound to the myButton field.
        target.myButton=Utils.findRequiredViewAsType(source, R.id.button, "field 'myButton'", Button.class);
    }

    @Override
    public void unbind() {
        FragmentClientExpense target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means a second unbind hits the check above and throws
        // IllegalStateException.
        this.target = null;

        target.srlExpense = null;
        target.rvExpense = null;
        target.fabNew = null;
        target.expenseSwitch=null;
        target.myButton=null;
    }
}
