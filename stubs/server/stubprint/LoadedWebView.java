// Stand-in for the web renderer behind android.webkit.WebView, which Robolectric lacks (its WebView never finishes
// loading and gives no print adapter). This Robolectric shadow reports loaded data as a finished page ("about:blank"
// for a null base URL) and gives an empty print adapter; it keeps the last page's HTML. It lays out and writes
// nothing. Register with @Config(shadows = LoadedWebView.class). Test scope (it needs Robolectric).
package stubprint;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class LoadedWebView extends ShadowWebView {
    public static String html;
    public static PrintDocumentAdapter adapter;
    @RealObject
    WebView real;

    @Implementation
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        html = data;
        new Handler(Looper.getMainLooper()).post(() -> getWebViewClient().onPageFinished(real, "about:blank"));
    }

    @Implementation
    protected PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
        return adapter = new PrintDocumentAdapter() {
            public void onLayout(PrintAttributes o, PrintAttributes n, CancellationSignal c, LayoutResultCallback r, Bundle b) {
            }

            public void onWrite(PageRange[] p, ParcelFileDescriptor d, CancellationSignal c, WriteResultCallback r) {
            }
        };
    }
}
