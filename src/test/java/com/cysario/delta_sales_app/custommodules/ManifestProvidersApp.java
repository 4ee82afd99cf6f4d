package com.cysario.delta_sales_app.custommodules;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;

/**
 * The app as Android starts it: Android installs the manifest's content providers before Application.onCreate, which
 * Robolectric 4.18 leaves out (it makes a provider only when its authority is first used), so FirebaseInitProvider
 * never ran and FirebaseApp stayed uninitialized. Name it with @Config(application = ...).
 */
public class ManifestProvidersApp extends MyApp {
    @Override
    public void onCreate() {
        try {
            for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers)
                ((ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance()).attachInfo(this, info);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
