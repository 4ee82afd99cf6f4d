/*
 * Reacts to a connectivity broadcast, but only below Android N, by checking the network 10 seconds
 * later. If the device is connected, the user is logged in and demo mode is off, it schedules the
 * sync job, fetches all data and changes, and sends a local "internet_is_back" broadcast.
 * isConnected is a separate static check that also counts a network that is still connecting.
 */
package com.cysario.delta_sales_app.delta_sales_app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.cysario.delta_sales_app.utility.jobs.JobSync;

public class ReceiverConnectivity extends BroadcastReceiver {
    private static String TAG = "ReceiverConnectivity";

    @Override
    public void onReceive(final Context mContext, Intent intent) {
        Log.d(TAG, "onReceive is called");
        // From Android N (API 24) onward the receiver returns at once, so the sync below only runs
        // on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return;

        // The Handler posts to the receiving thread's looper; demo mode is read now, but the
        // network and login state are read only after the 10000 ms (10 s) delay.
        Handler handler = new Handler();
        final boolean demoMode = SharedPreManager.getBoolean("demo-mode", mContext);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                boolean isLogin = MFunction.isLogin(mContext);

                // The null check comes first because activeNetwork is null when there is no
                // default network.
                if (activeNetwork != null && isConnected && isLogin && !demoMode) {
                    Log.i("MFUNCTION", "fetchAllData: called from Receiver connectivity");
                    JobSync.scheduleJob();
                    MFunction.fetchAllData();
                    MFunction.fetchAllChanges();
                    // The local broadcast goes out after the fetch calls have been made, so in-app
                    // listeners are told the connection is back.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("internet_is_back"));
                }
            }
        },10000);
    }

    /**
     * Uses the application context from MyApp, so it can be called without a Context; a network
     * that is still connecting also counts as connected.
     */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) MyApp.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null
                && activeNetwork.isConnectedOrConnecting();
    }
}
