package com.cysario.delta_sales_app.records;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.orm.Client;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Small steps the record screens share: follow a started screen, pick a party, lay out a list, confirm a dialog. */
final class Screens {
    private Screens() {
    }

    /** Starts the screen that {@code from} started, checking it is the expected one. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Answers the party picker that {@code on} just started, the way ActivityClientListDialog does. */
    static void pickParty(Activity on, String companyName) {
        Bundle bundle = new Bundle();
        bundle.putString("party", new Gson().toJson(Client.findClientByCompanyName(companyName)));
        shadowOf(on).receiveResult(shadowOf(on).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("bundle", bundle));
    }

    /** Opens the picker that {@code on} just started, taps its row and hands the picker's result back. */
    static void pickRow(Activity on, Class<? extends Activity> picker, int listId, int position) {
        Intent started = shadowOf(on).getNextStartedActivity();
        Activity p = Robolectric.buildActivity(picker, started).setup().get();
        row(p.findViewById(listId), position).itemView.performClick();
        shadowOf(on).receiveResult(started, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position);
    }

    static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
