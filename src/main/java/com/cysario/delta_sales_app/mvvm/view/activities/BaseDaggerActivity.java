/*
 * Base activity that applies the saved theme and, unless a stored demo-mode flag is set, keeps a
 * non-cancelable dialog up while location is off. prevGpsStatus holds the last seen location
 * state. onCreate, onResume and the providers-changed receiver compare it with the current state
 * and call manageGpsStatus only when it flips, which shows or hides the single dialog built in
 * onCreate. The receiver is registered in onResume only when automatic time is on, and
 * gpsReceiverRegistered tells onDestroy whether to unregister it.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;

import dagger.android.support.DaggerAppCompatActivity;

public class BaseDaggerActivity extends DaggerAppCompatActivity {

    private Context mContext;
    private boolean demoMode;

    // gps dialog
    private BroadcastReceiver gpsBroadCastReceiver;
    private boolean prevGpsStatus;
    private AlertDialog gpsAlertDialog;
    // receiver is only registered once automatic time has been confirmed
    private boolean gpsReceiverRegistered;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        MFunction.setMyTheme(this);
        // The flag is read only here, so it stays fixed for the life of this activity.
        demoMode = SharedPreManager.getBoolean("demo-mode", mContext);
        // This must run after demoMode is read. In demo mode no dialog is built and gpsAlertDialog
        // stays null, so every manageGpsStatus call is guarded by !demoMode and onDestroy
        // null-checks the dialog.
        createAlertDialog();

        // This is the starting state: when it is false and demo mode is off, the dialog is shown
        // right away.
        prevGpsStatus = MFunction.isLocationEnabled(mContext);
        if (!demoMode) {
            manageGpsStatus();
        }

        gpsBroadCastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                    boolean currentGpsStatus = MFunction.isLocationEnabled(mContext);
                    // The receiver reacts only to a real change, so repeated provider broadcasts
                    // with the same state do not show the dialog again.
                    if (prevGpsStatus != currentGpsStatus) {
                        prevGpsStatus = currentGpsStatus;
                        if (!demoMode) {
                            manageGpsStatus();
                        }
                    }
                }
            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume();


        // The name returned by MFunction.setMyTheme picks the style: "Green" reapplies it through
        // setMyTheme, "Blue" sets AppTheme_Blue, and anything else sets AppTheme.
        if(MFunction.setMyTheme(mContext).equals("Green")) {
            MFunction.setMyTheme(this);
        }
        else if(MFunction.setMyTheme(mContext).equals("Blue")){
            mContext.setTheme(R.style.AppTheme_Blue);
        }else{
            mContext.setTheme(R.style.AppTheme);
        }


        // This catches a location change made while the activity was paused, for example in the
        // settings screen that the dialog's OK button opens.
        boolean currentGpsStatus = MFunction.isLocationEnabled(mContext);
        if (prevGpsStatus != currentGpsStatus) {
            prevGpsStatus = currentGpsStatus;
            if (!demoMode) {
                manageGpsStatus();
            }
        }

        // check time Automatic
        if (!MFunction.isTimeAutomatic(mContext)) {
            MFunction.showActivateAutoTimeDialog(mContext);
        } else {
            // The receiver is registered only on the automatic-time branch. Otherwise the time
            // dialog is shown, and location changes are noticed only at the next resume.
            registerReceiver(gpsBroadCastReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
            gpsReceiverRegistered = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gpsReceiverRegistered) {
            unregisterReceiver(gpsBroadCastReceiver);
            gpsReceiverRegistered = false;
        }
        if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
            gpsAlertDialog.dismiss();
        }
    }


    private void createAlertDialog() {
        if (!demoMode) {
            gpsAlertDialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(getString(R.string.app_name))
                    .setMessage("You Should Enable Your Location")
                    .setPositiveButton("OK", (dialog1, which) -> {

                    })
                    .create();
        }
    }

    private void manageGpsStatus() {
        if (prevGpsStatus) {
            hideGpsDialog();
        } else {
            showGpsDialog();
        }
    }

    private void hideGpsDialog() {
        if (gpsAlertDialog.isShowing()) {
            gpsAlertDialog.dismiss();
        }
    }

    private void showGpsDialog() {
        // The OK listener is replaced after show because the dialog's buttons exist only once it
        // is shown. This listener opens location settings without dismissing the dialog, which
        // stays up until hideGpsDialog runs.
        gpsAlertDialog.show();
        gpsAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        });
    }



}
