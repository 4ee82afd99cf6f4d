/*
 * Drives the target, end-of-day and performance screens from their dashboard tiles against the
 * StubServerRule. Data is seeded either on the server, as copies of the first order row with new
 * ids and dates, or in the local store, as a Remark and an OrderNew saved before a screen opens.
 * Each test then waits with idleUntil until the screen shows the expected counts. The EOD tests
 * share the report, resolve the shared URI to a file in the public Documents folder and read page
 * one's text with iText.
 */
package com.cysario.delta_sales_app.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.eod_report.ActivityEodReport;
import com.cysario.delta_sales_app.delta_sales_app.target.ActivityTarget;
import com.cysario.delta_sales_app.delta_sales_app.target.ActivityTargetFilter;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.mvvm.models.Remark;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityPerformanceReport;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.LocalDate;
import java.util.List;

/** Targets, the end-of-day report and the performance report, opened from their dashboard tiles. */
@RunWith(RobolectricTestRunner.class)
public class ReportsJobsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /** FileProvider keeps its roots in a static cache across tests: the next test's share reads its own storage. */
    @After
    public void forgetFileProviderRoots() throws Exception {
        // sCache is a private field of the library. If it were renamed, getDeclaredField would
        // throw NoSuchFieldException and every test here would fail during teardown.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Returns a TextView's text as a string, and throws ClassCastException if the id names another
     * kind of view.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void eodAndPerformanceShowTheirFigures() throws Exception {
        Session.login(server);

        // EOD: nothing recorded today, so sharing is refused; a day remark and an order then show in the report
        ActivityEodReport empty = Session.start(ActivityEodReport.class, Session.tapTile(R.string.menu_eod_report));
        // With nothing saved for today, sharing shows the no-data toast instead of starting an
        // intent.
        shadowOf(empty).clickMenuItem(R.id.action_menu_share);
        assertEquals(empty.getString(R.string.text_no_data_to_share), ShadowToast.getTextOfLatestToast());
        // A remark dated today for employee "2" and company "1", with fresh unique ids from
        // MFunction.getUID. Its remarks and remark_details share one text, which the PDF check
        // below looks for.
        Remark remark = new Remark();
        remark.unique_id = MFunction.getUID();
        remark.employee_id = "2";
        remark.company_id = "1";
        remark.remarks = remark.remark_details = "Market closed early";
        remark.remark_date = MFunction.getCurrentDate();
        remark.remark_datetime = remark.created_at = MFunction.getCurrentDateTime();
        remark.detail_unique_id = MFunction.getUID();
        remark.save();
        // The first server order becomes a local order whose created_at equals the remark's time,
        // so both fall on today and the order count reads 1.
        OrderNew order = new OrderNew(server.server().rows("orders").get(0));  // the salesman's DD1, as taken today
        order.created_at = remark.remark_datetime;
        order.save();
        ActivityEodReport eod = Session.start(ActivityEodReport.class, Session.tapTile(R.string.menu_eod_report));
        server.idleUntil(() -> ((RecyclerView) eod.findViewById(R.id.rvRemarks)).getAdapter() != null, 5000);
        assertEquals("Ravi Karki", text(eod, R.id.tvSalesmanName));
        assertEquals("1", text(eod, R.id.tvNoOfOrders));
        // the day's date, name and counts are on the screen or scroll onto it
        for (int id : new int[]{R.id.tvPresentDate, R.id.tvSalesmanName, R.id.tvNoOfOrders, R.id.tvNoOfUnscheduledOrder, R.id.rvRemarks})
            Session.reach(eod.findViewById(id));
        // Exactly one remark is listed: the one saved above.
        assertEquals(1, ((RecyclerView) eod.findViewById(R.id.rvRemarks)).getAdapter().getItemCount());
        // share: the day's PDF, written to the public Documents folder (under the storage root, as on a device)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Grants READ_MEDIA_IMAGES before sharing, so that the permission is already held when the
        // share runs.
        shadowOf(eod.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf(eod).clickMenuItem(R.id.action_menu_share);
        Intent send = shadowOf(eod).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Column 0 of the shared URI's row is taken as the file name and joined to the Documents
        // folder to open the written PDF.
        Cursor c = eod.getContentResolver().query(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class), null, null, null, null);
        assertTrue(c.moveToFirst());
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), c.getString(0));
        String pdfText = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        // Page one must hold the order count, a product line, the formatted grand total and the
        // remark text.
        for (String value : new String[]{"NO. OF ORDERS:\n1", "LED Bulb 9W", "Grand Total: Rs 2,825", "Market closed early"})
            assertTrue(pdfText, pdfText.contains(value));

        // performance: all-time counters computed by the server from its stored orders
        ActivityPerformanceReport perf = Session.start(ActivityPerformanceReport.class, Session.tapTile(R.string.menu_performance));
        // The expected total counts every server order whose employee_id is "2". It is computed
        // before the wait, so the lambda compares against a fixed value.
        long orders = server.server().rows("orders").stream().filter(o -> "2".equals(o.get("employee_id").getAsString())).count();
        server.idleUntil(() -> String.valueOf(orders).equals(text(perf, R.id.tvTotalOrders)), 15000);
        // the period, the figures, the sync time and the top parties scroll onto the screen, each with room to show
        for (int id : new int[]{R.id.spAnalyticsDate, R.id.tvTotalOrders, R.id.tvTotalOrderValue, R.id.tvSyncTime, R.id.viewPager})
            Session.reach(perf.findViewById(id));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void eodPdfWithoutAmountsPrintsEachLinesQuantityAndTheTotal() throws Exception {
        Session.login(server);
        // orders taken without rates: the report's order table holds party, product and quantity only
        JsonObject settings = com.google.gson.JsonParser.parseString(MFunction.getMyPrefVal("company_settings", RuntimeEnvironment.getApplication())).getAsJsonObject();
        // Setting order_with_amt to "1" in the stored company settings makes the report show
        // quantities only. It is written before the EOD screen opens.
        settings.addProperty("order_with_amt", "1");
        MFunction.putMyPrefVal("company_settings", settings.toString(), RuntimeEnvironment.getApplication());
        OrderNew order = new OrderNew(server.server().rows("orders").get(0));  // the salesman's DD1, as taken today
        order.created_at = MFunction.getCurrentDateTime();
        order.save();
        ActivityEodReport eod = Session.start(ActivityEodReport.class, Session.tapTile(R.string.menu_eod_report));
        server.idleUntil(() -> "1".equals(text(eod, R.id.tvNoOfOrders)), 5000);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        shadowOf(eod.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf(eod).clickMenuItem(R.id.action_menu_share);
        Intent send = shadowOf(eod).getNextStartedActivity();
        Cursor c = eod.getContentResolver().query(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class), null, null, null, null);
        assertTrue(c.moveToFirst());
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), c.getString(0));
        String pdfText = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        // The PDF must list the product with its quantity and a Total Units line instead of
        // amounts.
        for (String value : new String[]{"LED Bulb 9W", "10 pcs", "Total Units"})
            assertTrue(pdfText, pdfText.contains(value));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void targetsShowThisMonthAgainstAchievementAndTheFilterEarlierMonths() throws InterruptedException {
        Session.login(server);
        // an order of last month on the server: only the filter's first period (a month back) counts it
        JsonObject old = server.server().rows("orders").get(0).deepCopy();
        LocalDate now = LocalDate.now();
        old.addProperty("id", "90");
        old.addProperty("order_date", now.minusMonths(1).withDayOfMonth(5).toString());
        server.server().rows("orders").add(old);
        // targets: the tile shows once the first sync's common data sets has_target; this month's
        // order-count target (20 in the seed) against the server's achievement
        server.idleUntil(() -> "1".equals(MFunction.getMyPrefVal("has_target", "0", RuntimeEnvironment.getApplication())), 30000);
        ActivityTarget target = Session.start(ActivityTarget.class, Session.tapTile(R.string.menu_targets));
        server.idleUntil(() -> target.findViewById(R.id.container).getVisibility() == View.VISIBLE, 15000);
        // This month's order target of 20 must appear in the order value text.
        assertTrue(text(target, R.id.tvMOrderVal), text(target, R.id.tvMOrderVal).contains("20"));
        Session.reach(target.findViewById(R.id.tvMTotalCallVal));
        shadowOf(target).clickMenuItem(R.id.calendar);
        ActivityTargetFilter filter = Session.next(target, ActivityTargetFilter.class);
        server.idleUntil(() -> filter.findViewById(R.id.container).getVisibility() == View.VISIBLE, 15000);
        // The filter lists three past months, and substring(0, 7) keeps the year-month part of
        // each ISO date. Last month shows 1/20 because of the copied order, two months back shows
        // 0/20, and three months back is shown as well.
        assertEquals(now.minusMonths(1).toString().substring(0, 7), text(filter, R.id.tvTargetText));
        assertEquals(" : 1/20 ", text(filter, R.id.tvTOrderVal));
        assertEquals(now.minusMonths(2).toString().substring(0, 7), text(filter, R.id.tvAchievementText));
        assertEquals(" : 0/20 ", text(filter, R.id.tvOrderVal));
        assertEquals(now.minusMonths(3).toString().substring(0, 7), text(filter, R.id.tvMTargetText));
        // the past months' figures, down to the last, scroll onto the screen
        for (int id : new int[]{R.id.tvOrderVal, R.id.tvMTargetText, R.id.tvMTotalCallVal})
            Session.reach(filter.findViewById(id));
    }

    /** The period a user picks on the performance report is the one the figures are asked for; Custom opens the range picker. */
    @Test
    public void performancePeriodPickedIsTheOneApplied() throws InterruptedException {
        Session.login(server);
        List<JsonObject> orders = server.server().rows("orders");
        LocalDate today = LocalDate.now();
        // Adds three copies of the first order with ids 91 to 93: two dated today and one dated
        // yesterday, so each period checked below has at least one order.
        String[][] added = {{"91", today.toString()}, {"92", today.toString()}, {"93", today.minusDays(1).toString()}};
        for (String[] o : added) {
            JsonObject copy = orders.get(0).deepCopy();
            copy.addProperty("id", o[0]);
            copy.addProperty("order_date", o[1]);
            orders.add(copy);
        }
        ActivityPerformanceReport perf = Session.start(ActivityPerformanceReport.class, Session.tapTile(R.string.menu_performance));
        Spinner period = perf.findViewById(R.id.spAnalyticsDate);
        String all = String.valueOf(orders.stream().filter(o -> "2".equals(o.get("employee_id").getAsString())).count());
        // The default period is all-time, so the total must match every order of employee "2", the
        // added copies included.
        server.idleUntil(() -> all.equals(text(perf, R.id.tvTotalOrders)), 15000);

        // After Yesterday is selected, the figure must change to yesterday's count, which is at
        // least the one added copy.
        pick(period, "Yesterday");
        String yesterday = String.valueOf(ordersOn(orders, today.minusDays(1)));
        server.idleUntil(() -> yesterday.equals(text(perf, R.id.tvTotalOrders)), 15000);

        // Custom: the range picker opens; today tapped alone is a one-day range
        pick(period, "Custom");
        // The range picker is the latest dialog, and a tap lands on today's cell in its calendar.
        Dialog range = ShadowDialog.getLatestDialog();
        View calendar = range.findViewById(R.id.calendar);
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.set(java.util.Calendar.DAY_OF_MONTH, 1);
        // cell is today's index in a month grid starting on Sunday: the day of the month minus
        // one, plus the weekday offset of the 1st. For example, the 10th of a month whose 1st is a
        // Tuesday (DAY_OF_WEEK 3) gives 9 + 3 − 1 = 11, which is row 1, column 4.
        int cell = today.getDayOfMonth() - 1 + first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        // x is the centre of column cell % 7 of seven equal columns. y is the centre of row cell /
        // 7 in eight equal bands, offset by two bands; for cell 11 that is 4.5/7 of the width and
        // 3.5/8 of the height.
        float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7, y = (cell / 7 + 2.5f) * calendar.getHeight() / 8;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 20 ms apart form one tap, which selects only today.
        // Done then applies a one-day range.
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        range.findViewById(R.id.btnDone).performClick();
        String onToday = String.valueOf(ordersOn(orders, today));
        server.idleUntil(() -> onToday.equals(text(perf, R.id.tvTotalOrders)), 15000);
    }

    /**
     * Selects the first entry equal to label and idles the main looper so the selection listener
     * runs. If no entry matches, it throws AssertionError, so a renamed period fails the test
     * here.
     */
    private static void pick(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    /**
     * Counts orders of employee "2" whose order_date string equals the day's ISO form. A stored
     * value that also carried a time would not match.
     */
    private static long ordersOn(List<JsonObject> orders, LocalDate day) {
        return orders.stream().filter(o -> "2".equals(o.get("employee_id").getAsString()) && day.toString().equals(o.get("order_date").getAsString())).count();
    }
}
