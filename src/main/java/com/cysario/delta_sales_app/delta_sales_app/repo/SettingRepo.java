package com.cysario.delta_sales_app.delta_sales_app.repo;

import android.util.Log;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Refreshes the stored company settings after the server reports a change.
 */
public class SettingRepo {

    /** Reads the user data again and stores its company_settings where getCompanySetting reads them. */
    public static void fetchClientSetting() {
        new MainSyncRepo().fetchUserCompanyAndPermissionData((response, code, message) -> {
            if (response == null) return;
            try {
                JsonObject data = new JsonParser().parse(response.getString("data")).getAsJsonObject();
                String settings = MFunction.getStringVal(data, "company_settings");
                if (settings.isEmpty()) return;
                MFunction.putMyPrefVal("company_settings", settings, MyApp.getContext());
                MFunction.resetCompanySetting();
            } catch (Exception e) {
                Log.e("SettingRepo", "fetchClientSetting: " + e.getMessage());
            }
        });
    }
}
