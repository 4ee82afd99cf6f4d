/*
 * Checks Firebase Remote Config for a required update and, when the published version code is
 * higher than the installed one, passes the store URL to a listener. Callers can chain
 * with(context).onUpdateNeeded(listener).check(): the Builder's check builds the UpdateChecker and
 * runs its check at once, while build alone defers it. check reads from the FirebaseRemoteConfig
 * that MyApp returns and starts no fetch itself, so it sees whatever values that instance
 * currently holds.
 */
package com.cysario.delta_sales_app.utility;

import android.content.Context;
import android.util.Log;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class UpdateChecker {

    public static final String KEY_UPDATE_REQUIRED = "update_required";
    public static final String KEY_CURRENT_VERSION = "current_version";
    public static final String KEY_STORE_URL = "store_url";
    public static final String KEY_ENABLE_LOG = "enable_log";
    private static final String TAG = "UpdateChecker";
    private Context context;
    private OnUpdateNeededListener onUpdateNeededListener;
    public static Builder with(Context context){
        return new Builder(context);
    }

    public UpdateChecker(Context context, OnUpdateNeededListener onUpdateNeededListener){
        this.context = context;
        this.onUpdateNeededListener = onUpdateNeededListener;
    }

    public static class Builder{
        private Context context;
        private OnUpdateNeededListener onUpdateNeededListener;
        //constructor
        public Builder(Context context){
            this.context = context;
        }

        public Builder onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener){
            this.onUpdateNeededListener = onUpdateNeededListener;
            return this;
        }

        public UpdateChecker build(){
            return new UpdateChecker(context, onUpdateNeededListener);
        }
        public UpdateChecker check(){
            UpdateChecker updateChecker = build();
            updateChecker.check();
            return updateChecker;
        }
    }

    public interface OnUpdateNeededListener{
        void onUpdateNeeded(String storeURL);
    }

    public void check(){
        FirebaseRemoteConfig firebaseRemoteConfig = MyApp.getFirebaseRemoteConfig();
        // The version fields are read only when update_required is true.
        boolean doUpdare = firebaseRemoteConfig.getBoolean(KEY_UPDATE_REQUIRED);
        Log.i(TAG, "doUpdare:"+String.valueOf(doUpdare));
        if(doUpdare){
            // current_version must be a plain integer string; anything else makes Integer.valueOf
            // throw NumberFormatException out of check.
            int currentVersion = Integer.valueOf(firebaseRemoteConfig.getString(KEY_CURRENT_VERSION));
            int currentAppVersion = MFunction.getVersionCode();
            String storeURL = firebaseRemoteConfig.getString(KEY_STORE_URL);
            // Strictly greater only: with an installed version code of 41, a remote value of 42
            // notifies and a remote value of 41 does not.
            boolean newVersion= currentVersion > currentAppVersion;
            Log.i(TAG, String.valueOf(newVersion));
            if(newVersion){
                // Without a listener, a detected update has no effect.
                if(onUpdateNeededListener!=null) {
                    onUpdateNeededListener.onUpdateNeeded(storeURL);
                }
            }
        }
    }
}
