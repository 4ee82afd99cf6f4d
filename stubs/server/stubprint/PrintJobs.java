// Stand-in for the device's print service, which Robolectric lacks: this shadow of PrintManager keeps the last job
// handed to it (name, adapter, attributes) and prints nothing. Register with @Config(shadows = PrintJobs.class).
// Test scope (it needs Robolectric).
package stubprint;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PrintManager.class)
public class PrintJobs {
    public static String name;
    public static PrintDocumentAdapter adapter;
    public static PrintAttributes attributes;

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter adapter, PrintAttributes attrs) {
        name = printJobName;
        PrintJobs.adapter = adapter;
        attributes = attrs;
        return null;
    }
}
