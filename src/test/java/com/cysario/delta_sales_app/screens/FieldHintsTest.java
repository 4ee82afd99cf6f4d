/*
 * Checks that each listed input field carries a hint, either on the field itself or on a Material
 * TextInputLayout above it. One activity built by Robolectric serves as the inflation context for
 * every layout. Each layout is inflated on its own with no parent, and each listed id is looked up
 * inside it. The first field without a hint fails the test, and the message names the layout and
 * the field by their resource entry names.
 */
package com.cysario.delta_sales_app.screens;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.cysario.delta_sales_app.R;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every field a user types or picks into says what it is for: a hint on the field, or on the text input layout around it. */
@RunWith(RobolectricTestRunner.class)
public class FieldHintsTest {

    @Test
    public void eachFieldSaysWhatItIsFor() {
        // Each row starts with a layout resource and is followed by the ids of the fields to check
        // in that layout, so a row with only a layout checks nothing. Every listed id must exist
        // in its layout and be an EditText or a subclass. A missing id gives a null field and
        // fails on getHint, and a view of another type fails on the cast, before the assertion can
        // name the field.
        int[][] fields = {
                {R.layout.activity_add_beatplan, R.id.etDate, R.id.etEndTime, R.id.etRemark, R.id.etStartTime, R.id.etTitle},
                {R.layout.activity_add_visits, R.id.etComment}, {R.layout.activity_edit_visits, R.id.etComment},
                {R.layout.activity_client_add, R.id.etLocation}, {R.layout.activity_client_add_demo, R.id.etLocation},
                {R.layout.activity_collection_add, R.id.etDuePayment, R.id.etNextDate, R.id.etPaymentDate, R.id.etPaymentNote,
                        R.id.etPaymentReceived, R.id.etChequeDate, R.id.etChequeNumber},
                {R.layout.activity_expense_add, R.id.etAmount, R.id.etDate, R.id.etDescription},
                {R.layout.activity_meeting_add, R.id.etDateTime, R.id.etLocation, R.id.etRemark},
                {R.layout.activity_nearby_party, R.id.etStartLocation, R.id.etEndLocation},
                {R.layout.activity_placepicker, R.id.sv_location},
                {R.layout.activity_task_add, R.id.et_new_task_description, R.id.et_title, R.id.tvDateTime, R.id.tvDuration},
                {R.layout.custom_dialog_file, R.id.etFolderName},
                {R.layout.dialog_add_odometer, R.id.etStartMeter, R.id.etStartLocation, R.id.etSetTime, R.id.etRemark},
                {R.layout.dialog_approvals_all, R.id.tvRemarks}, {R.layout.dialog_cheque_edit, R.id.tilEditNote},
                {R.layout.dialog_leave_add, R.id.etStartDate, R.id.etEndDate, R.id.etRemark},
                {R.layout.dialog_leave_detail, R.id.etStartDate, R.id.etEndDate, R.id.etRemark},
                {R.layout.dialog_product_quantity, R.id.etAmount}, {R.layout.dialog_remark_add, R.id.etRemark},
                {R.layout.dialog_stop_odometer, R.id.etSetTime, R.id.etStartLocation, R.id.etStartMeter, R.id.etStartMeter2, R.id.etEndTime, R.id.etRemark},
                {R.layout.dialog_tourplan_add, R.id.etStartDate, R.id.etEndDate, R.id.etPlace, R.id.etPurpose},
                {R.layout.layout_beat_selection, R.id.et_search},
                {R.layout.rv_dispatch_item, R.id.quantity}, {R.layout.rv_stocklist_row, R.id.quantity}};
        // a screen inflates them: some hold fragments, which only an activity can inflate
        Context context = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        for (int[] layout : fields) {
            // Inflating with a null parent builds the view tree without attaching it to anything.
            // Only the tree is needed here, not its layout params or a window.
            View screen = LayoutInflater.from(context).inflate(layout[0], null);
            for (int i = 1; i < layout.length; i++) {
                EditText field = screen.findViewById(layout[i]);
                // An empty hint starts the ancestor walk below, and a non-empty one skips it.
                CharSequence hint = field.getHint();
                // a text input layout takes its field's hint and shows it itself
                for (View p = field; TextUtils.isEmpty(hint) && p.getParent() instanceof View; p = (View) p.getParent())
                    if (p.getParent() instanceof TextInputLayout) hint = ((TextInputLayout) p.getParent()).getHint();
                // The failure message reads like "activity_expense_add etAmount", built from the
                // entry names of the layout and the field ids.
                assertTrue(context.getResources().getResourceEntryName(layout[0]) + " " + context.getResources().getResourceEntryName(layout[i]),
                        !TextUtils.isEmpty(hint));
            }
        }
    }
}
