package com.cysario.delta_sales_app.orders;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderAddNew;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityProductListDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.LoginActivity;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainSyncActivity;
import com.cysario.delta_sales_app.mvvm.models.Permissions;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;

import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

/** Logs the seeded salesman in through the real login screen and lets the first sync store the company's settings. */
final class OrdersSession {
    private OrdersSession() {
    }

    static void login(StubServerRule server) throws InterruptedException {
        JOBS_RUN.clear();
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etCompany)).setText("demo");
        ((EditText) login.findViewById(R.id.etMobileEmail)).setText("9800000002");
        ((EditText) login.findViewById(R.id.etPassword)).setText("secret123");
        ((CheckBox) login.findViewById(R.id.privacyPolicy)).setChecked(true);
        ((Button) login.findViewById(R.id.btnLoginMobile)).performClick();
        server.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 30000);
        Intent sync = shadowOf(login).getNextStartedActivity();
        Robolectric.buildActivity(MainSyncActivity.class, sync).setup();
        server.idleUntil(() -> !MFunction.getCompanySetting("title", app).isEmpty()
                && "1".equals(Permissions.getStatus("zeroorder", "create")), 60000);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(27.70);
        here.setLongitude(85.31);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
    }

    /** Runs the android-job requests the app scheduled (Robolectric never starts their scheduler). */
    static void runPendingJobs() {
        Context context = ApplicationProvider.getApplicationContext();
        for (JobRequest request : JobManager.instance().getAllJobRequests()) {
            if (JOBS_RUN.add(request.getJobId()))
                new JobProxy.Common(context, new JobCat("test"), request.getJobId()).executeJobRequest(request, null);
        }
    }

    private static final Set<Integer> JOBS_RUN = new HashSet<>();


    /** Add product on the order screen: picks the product in the real picker, types the quantity, hands the pick back. */
    static void pickProduct(StubServerRule server, ActivityOrderAddNew order, String product, String qty) throws InterruptedException {
        // add product -> the picker, which loads the seeded products from the server
        ((Button) order.findViewById(R.id.btnAddProduct)).performClick();
        Intent pick = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals(ActivityProductListDialog.class.getName(), pick.getComponent().getClassName());
        ActivityProductListDialog picker = OrdersSession.start(ActivityProductListDialog.class, pick);
        RecyclerView products = picker.findViewById(R.id.rvProduct);
        server.idleUntil(() -> {
            OrdersSession.runPendingJobs();
            return products.getAdapter() != null && products.getAdapter().getItemCount() > 0;
        }, 60000);
        products.measure(1080, 5000);
        products.layout(0, 0, 1080, 5000);
        int bulb = -1;
        for (int i = 0; i < products.getChildCount(); i++) {
            TextView name = products.getChildAt(i).findViewById(R.id.tvProductName);
                if (name.getText().toString().contains(product)) bulb = i;
        }
        products.getChildAt(bulb).performClick();

        Dialog quantity = ShadowDialog.getLatestDialog();
        ((EditText) quantity.findViewById(R.id.etQty)).setText(qty);
        ((AlertDialog) quantity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertNotNull("toast: " + ShadowToast.getTextOfLatestToast(), result);
        shadowOf(order).receiveResult(pick, Activity.RESULT_OK, result);
    }

    static ActivityOrderAddNew openOrderFor(StubServerRule server, String partyId) {
        Bundle party = new Bundle();
        party.putString("party", partyJson(server, partyId));
        Intent open = new Intent(ApplicationProvider.getApplicationContext(), ActivityOrderAddNew.class);
        open.putExtra("bundle", party);
        return start(ActivityOrderAddNew.class, open);
    }

    /** The seeded party as the party list hands it to the order screens. */
    static String partyJson(StubServerRule server, String id) {
        JsonObject row = server.server().find("clients", id);
        Client client = new Client(row);
        return new Gson().toJson(client);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
