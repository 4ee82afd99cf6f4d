/*
 * Resets the app into demo mode on a background AsyncTask thread. It wipes both preference stores
 * and the app data, sets the demo-mode flag, builds demo data, and then calls onSuccess with null
 * data as a completion signal.
 */
package com.cysario.delta_sales_app.mvvm.Repository;

import android.os.AsyncTask;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Utils.DemoUtils;
import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RepoCallbacks;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;

public class DemoRepo {
    public void createDemoData(RepoCallbacks callbacks) {
        callbacks.onProgress();
        AsyncTask.execute(() -> {
            MFunction.clearMyPrefVal(MyApp.getContext());
            SharedPreManager.clear(MyApp.getContext());
            MFunction.clearAppDataForLogout();
            // Written after the clears so that they cannot erase it.
            SharedPreManager.putBoolean("demo-mode", true, MyApp.getContext());

            new DemoUtils().createDemoData();
            callbacks.onSuccess(false, null, null, null);
        });
    }
}
