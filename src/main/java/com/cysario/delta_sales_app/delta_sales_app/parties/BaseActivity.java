/*
 * Applies the stored theme, language and activity reminder when an activity is created, and again
 * on resume. It also keeps a blocking "enable location" dialog in step with the device's location
 * setting. onCreate records the current location state and shows or hides the dialog to match. It
 * then registers a receiver for provider changes, which repeats that check only when the state
 * actually flips. The dialog is built and used only outside LoginActivity and MainSyncActivity,
 * and only when demo mode is off; onDestroy unregisters the receiver and dismisses the dialog.
 */
package com.cysario.delta_sales_app.delta_sales_app.parties;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;

public class BaseActivity extends AppCompatActivity {
    public Context mContext;
    private BroadcastReceiver gpsBroadCastReceiver;
    /**
     * Last observed location state. The receiver compares each broadcast against it, so repeated
     * broadcasts with no real change do nothing, and manageGpsStatus reads it to choose between
     * showing and hiding.
     */
    private boolean prevGpsStatus;
    /**
     * Stays null in LoginActivity, MainSyncActivity and demo mode. Every method that touches it
     * runs under that same three-part condition, so a change to one check must be made to all of
     * them.
     */
    private AlertDialog gpsAlertDialog;
    private boolean demoMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        MFunction.setMyTheme(this);
        MFunction.setMyLanguage(this);
        MFunction.setActivityReminder(this);

        // Must be read before createAlertDialog, which uses it to decide whether the dialog is
        // built at all.
        demoMode = SharedPreManager.getBoolean("demo-mode",mContext);

        createAlertDialog();
        // Captured before the first manageGpsStatus call, which relies on it.
        prevGpsStatus = MFunction.isLocationEnabled(mContext);
        if (!mContext.getClass().getSimpleName().equals("LoginActivity") && !mContext.getClass().getSimpleName().equals("MainSyncActivity") && !demoMode) {
            manageGpsStatus();
        }
        // Re-evaluate the GPS dialog whenever the location provider is switched on or off
        gpsBroadCastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("android.location.PROVIDERS_CHANGED")) {
                    boolean isGpsOn = MFunction.isLocationEnabled(mContext);
                    if (prevGpsStatus != isGpsOn) {
                        prevGpsStatus = isGpsOn;
                        if (!mContext.getClass().getSimpleName().equals("LoginActivity") && !mContext.getClass().getSimpleName().equals("MainSyncActivity") && !demoMode) {
                            manageGpsStatus();
                        }
                    }
                }
            }
        };
        // From API 33 a receiver registration takes an export flag. RECEIVER_EXPORTED lets the
        // system-sent PROVIDERS_CHANGED broadcast reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(gpsBroadCastReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"), RECEIVER_EXPORTED);
        } else {
            registerReceiver(gpsBroadCastReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
        }
    }
    private void createAlertDialog() {
        if (!mContext.getClass().getSimpleName().equals("LoginActivity") && !mContext.getClass().getSimpleName().equals("MainSyncActivity") && !demoMode)
            gpsAlertDialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(getString(R.string.app_name))
                    .setMessage("You Should Enable Your Location")
                    .setPositiveButton("OK", (dialog, which) -> {
                    })
                    .create();
        Log.i("TAG", "createAlertDialog: "+ mContext.getClass().getSimpleName());
    }

    private void manageGpsStatus() {
        // Reads the stored state rather than querying again, so callers must update prevGpsStatus
        // first.
        if (prevGpsStatus) {
            hideGpsDialog();
        } else
            showGpsDialog();
    }

    private void hideGpsDialog() {
        if (gpsAlertDialog.isShowing())
            gpsAlertDialog.dismiss();
    }

    private void showGpsDialog() {
        // getButton returns null until the dialog is shown, so the listener is attached after
        // show(). Replacing the listener also stops OK from dismissing the dialog, so this
        // non-cancelable dialog stays up and OK opens location settings.
        gpsAlertDialog.show();
        gpsAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // setMyTheme returns the stored theme name as well as applying it. "Blue" picks
        // AppTheme_Blue, and any name other than "Green" or "Blue" falls back to AppTheme.
        if (MFunction.setMyTheme(mContext).equals("Green")) {
            MFunction.setMyTheme(this);
        } else if (MFunction.setMyTheme(mContext).equals("Blue")) {
            mContext.setTheme(R.style.AppTheme_Blue);
        } else {
            mContext.setTheme(R.style.AppTheme);
        }

        // Locale and reminder settings are refreshed only when automatic time is on; otherwise the
        // user just gets the activation dialog.
        if (!MFunction.isTimeAutomatic(mContext)) {
            MFunction.showActivateAutoTimeDialog(mContext);
        } else {
            // Any stored language code other than hi, ne, ar, es, fr or pt falls back to "en".
            if (MFunction.setMyLanguage(mContext).equals("hi")) {
                MFunction.setLocale("hi", mContext);
            } else if (MFunction.setMyLanguage(mContext).equals("ne")) {
                MFunction.setLocale("ne", mContext);
            }else if (MFunction.setMyLanguage(mContext).equals("ar")) {
                MFunction.setLocale("ar", mContext);
            }else if (MFunction.setMyLanguage(mContext).equals("es")) {
                MFunction.setLocale("es", mContext);
            }else if (MFunction.setMyLanguage(mContext).equals("fr")) {
                MFunction.setLocale("fr", mContext);
            }else if (MFunction.setMyLanguage(mContext).equals("pt")) {
                MFunction.setLocale("pt", mContext);
            } else {
                MFunction.setLocale("en", mContext);
            }
            // The reminder label maps to minutes, for example "30 min" stores 30 under
            // act_remind_before. Any other label stores 0. commit() writes synchronously, so the
            // value is saved before onResume returns.
            if (MFunction.setActivityReminder(mContext).equals("15 min")) {
                SharedPreferences preferences = mContext.getSharedPreferences("ActivityReminder", MODE_PRIVATE);
                preferences.edit().putInt("act_remind_before", 15).commit();
            } else if (MFunction.setActivityReminder(mContext).equals("30 min")) {
                SharedPreferences preferences = mContext.getSharedPreferences("ActivityReminder", MODE_PRIVATE);
                preferences.edit().putInt("act_remind_before", 30).commit();
            } else if (MFunction.setActivityReminder(mContext).equals("45 min")) {
                SharedPreferences preferences = mContext.getSharedPreferences("ActivityReminder", MODE_PRIVATE);
                preferences.edit().putInt("act_remind_before", 45).commit();
            } else if (MFunction.setActivityReminder(mContext).equals("60 min")) {
                SharedPreferences preferences = mContext.getSharedPreferences("ActivityReminder", MODE_PRIVATE);
                preferences.edit().putInt("act_remind_before", 60).commit();
            } else {
                mContext.getSharedPreferences("ActivityReminder", MODE_PRIVATE).edit().putInt("act_remind_before", 0).commit();
            }
        }


    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate; the receiver is registered
        // unconditionally, so it is always unregistered here.
        unregisterReceiver(gpsBroadCastReceiver);
        if (!mContext.getClass().getSimpleName().equals("LoginActivity") && !mContext.getClass().getSimpleName().equals("MainSyncActivity") && !demoMode) {
            if (gpsAlertDialog.isShowing()) {
                gpsAlertDialog.dismiss();
            }
        }
        super.onDestroy();
    }
}
