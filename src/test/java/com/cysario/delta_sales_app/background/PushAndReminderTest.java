/*
 * Handing a type 50 push straight to MyFirebaseMessagingService must start MyPartyMergeServices.
 * The test then runs that service from the very intent the push produced. It passes once the
 * emptied client table has rows again and the service has stopped itself. Login against the stub
 * server comes first, and the record of started services is cleared before the push so the intent
 * read back is the push's own.
 */
package com.cysario.delta_sales_app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.mvvm.models.ActivityNew;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Notification;
import com.cysario.delta_sales_app.service.MyFirebaseMessagingService;
import com.cysario.delta_sales_app.service.MyPartyMergeServices;
import com.cysario.delta_sales_app.service.PendingActivityAlarmReceiver;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.cysario.delta_sales_app.utility.jobs.JobSyncReminder;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Push case 50 (parties merged) and the activity reminders armed by JobSyncReminder. */
@RunWith(RobolectricTestRunner.class)
public class PushAndReminderTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void mergeCompletePushRefetchesAllParties() throws InterruptedException {
        Session.login(server);
        // Without this, a service started earlier, such as during login, could be the one
        // getNextStartedService returns below.
        shadowOf((android.app.Application) context).clearStartedServices();
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The payload travels as a JSON string under the "data" key; its "type" of "50" picks the
        // parties-merged case.
        push.onMessageReceived(new RemoteMessage.Builder("app").addData("data",
                "{\"type\":\"50\",\"message\":{\"title\":\"Parties merged\",\"description\":\"Parties were merged\"},\"data\":\"mrgcomp\"}").build());

        Intent started = shadowOf((android.app.Application) context).getNextStartedService();
        assertEquals(MyPartyMergeServices.class.getName(), started.getComponent().getClassName());

        // With the client table emptied, any count above zero afterwards can only come from the
        // merge service fetching the parties again.
        Client.deleteAll(Client.class);
        // startCommand(0, 1) hands the started intent to onStartCommand with flags 0 and start id
        // 1, as the system would.
        MyPartyMergeServices merge = Robolectric.buildService(MyPartyMergeServices.class, started).create().startCommand(0, 1).get();
        // Both conditions must hold within 30000 ms: parties were stored, and the service called
        // stopSelf once it was done.
        server.idleUntil(() -> Client.count(Client.class) > 0 && shadowOf(merge).isStoppedBySelf(), 30000);
    }

}
