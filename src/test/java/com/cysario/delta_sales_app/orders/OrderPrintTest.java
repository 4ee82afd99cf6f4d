package com.cysario.delta_sales_app.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.print.PrintAttributes;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderDetailNew;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityOrderListNew;
import com.cysario.delta_sales_app.orm.OrderScheme;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.cysario.delta_sales_app.utility.worker.FetchCustomInvoiceFieldsWorker;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import stubprint.LoadedWebView;
import stubprint.PrintJobs;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.UUID;

/** Job 2: the order detail's print view and its PDF share, for the salesman's seeded order DD1. */
@RunWith(RobolectricTestRunner.class)
public class OrderPrintTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /** FileProvider keeps its roots in a static cache across tests: the next test's share reads its own storage. */
    @After
    public void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Opens DD1 from the order list, with the invoice fields stored and images readable. */
    private ActivityOrderDetailNew openFirstOrder() throws Exception {
        Session.login(server);
        ActivityOrderListNew list = Session.start(ActivityOrderListNew.class, Session.tapTile(R.string.title_orders));
        RecyclerView orders = list.findViewById(R.id.rvOrder);
        server.idleUntil(() -> orders.getAdapter().getItemCount() > 0, 30000);
        RecyclerView.ViewHolder row = Session.shown(orders, 0);
        assertEquals("DD1", ((TextView) row.itemView.findViewById(R.id.tvOrderNum)).getText().toString());
        Session.tap(row.itemView.findViewById(R.id.tvOrderNum));
        ActivityOrderDetailNew detail = Session.next(list, ActivityOrderDetailNew.class);
        server.idleUntil(() -> !((TextView) detail.findViewById(R.id.etOrderNo)).getText().toString().isEmpty(), 30000);
        // the invoice fields as the first sync's worker stores them
        new FetchCustomInvoiceFieldsWorker(detail, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null)).doWork();
        server.idleUntil(() -> !MyApp.appDbMainThread.getCustomizeInvoiceDao().getAll().isEmpty(), 10000);
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        return detail;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp", shadows = {LoadedWebView.class, PrintJobs.class})
    public void printsAndSharesTheOrderInvoice() throws Exception {
        ActivityOrderDetailNew detail = openFirstOrder();

        // print: the invoice page, once loaded, goes to the print manager as one job
        assertTrue(((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_print).isVisible());
        shadowOf(detail).clickMenuItem(R.id.action_print);
        server.idleUntil(() -> PrintJobs.name != null, 10000);
        assertEquals("Document", PrintJobs.name);
        assertSame(LoadedWebView.adapter, PrintJobs.adapter);
        assertEquals(PrintAttributes.MediaSize.PRC_2, PrintJobs.attributes.getMediaSize());
        for (String value : new String[]{"Annapurna Electronics", "Hari Thapa", "Ward 1", "LED Bulb 9W", "Rs 250.00", "10 pcs", "Rs 2500.00", "Rs 2825.00"})
            assertTrue(value, LoadedWebView.html.contains(value));

        // share: as on a device, the public Documents folder lies under the external storage root
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        shadowOf(detail).clickMenuItem(R.id.action_share);
        Intent send = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri pdf = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(pdf.getLastPathSegment().startsWith("Order_DD1_"));
        // the provider resolves the uri to the written file (reading through it needs java.io opened to Robolectric)
        Cursor c = detail.getContentResolver().query(pdf, null, null, null, null);
        assertTrue(c.moveToFirst());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), c.getString(0));
        assertEquals(file.length(), c.getLong(1));
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(file.getPath()), 1);
        for (String value : new String[]{"DD1", "Annapurna Electronics", "LED Bulb 9W", "10 pcs", "Grand Total: Rs 2,825"})
            assertTrue(value, text.contains(value));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp", shadows = {LoadedWebView.class, PrintJobs.class})
    public void sharedInvoicePrintsTheSchemeAmountOffAlone() throws Exception {
        ActivityOrderDetailNew detail = openFirstOrder();
        // DD1 (order id 1, sub total 2500) earned Rs 50 off through an amount scheme
        OrderScheme scheme = new OrderScheme();
        scheme.order_id = "1";
        scheme.scheme_id = "1";
        scheme.is_amount = "1";
        scheme.discount_amount = "50";
        scheme.save();

        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        shadowOf(detail).clickMenuItem(R.id.action_share);
        Intent send = shadowOf(detail).getNextStartedActivity();
        Cursor c = detail.getContentResolver().query(send.getParcelableExtra(Intent.EXTRA_STREAM), null, null, null, null);
        assertTrue(c.moveToFirst());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), c.getString(0));
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(file.getPath()), 1);
        // the label wraps in its narrow cell: "Scheme Amount" and the value share the first line
        assertTrue(text, text.contains("Scheme Amount Rs 50"));
    }
}
