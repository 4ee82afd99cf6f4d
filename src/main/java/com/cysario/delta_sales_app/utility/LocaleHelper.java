/*
 * Keeps the app language as one code string in the default shared preferences and applies it to
 * the JVM default locale and to the given context's resources. getLanguage reads the stored code,
 * falling back to the device's default language. setLocale writes the code before updating
 * resources, so a later getLanguage returns the new code.
 */
package com.cysario.delta_sales_app.utility;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.preference.PreferenceManager;

import java.util.Locale;

/**
 * The app language: the chosen code is kept in the default preferences and applied to the
 * resources of the given context.
 */
public class LocaleHelper {

    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    public static String getLanguage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SELECTED_LANGUAGE, Locale.getDefault().getLanguage());
    }

    public static Context setLocale(Context context, String language) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SELECTED_LANGUAGE, language).apply();
        // The code is used as given, e.g. "en"; the layout direction is set from the same locale,
        // so right-to-left languages also flip view layouts.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // The same context comes back, with its resources updated in place rather than wrapped in
        // a new configuration context.
        return context;
    }
}
