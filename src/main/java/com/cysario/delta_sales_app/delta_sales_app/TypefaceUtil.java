package com.cysario.delta_sales_app.delta_sales_app;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;

/**
 * Replaces one of the platform's default typefaces (e.g. "SERIF") with a font from the assets, so
 * views using that family show the app font.
 */
public class TypefaceUtil {

    @SuppressWarnings("unchecked")
    public static void overrideFont(Context context, String defaultFontName, String fontAssetPath) {
        try {
            Typeface font = Typeface.createFromAsset(context.getAssets(), fontAssetPath);
            // Newer platforms look family names up in sSystemFontMap; older ones read the field.
            try {
                Field map = Typeface.class.getDeclaredField("sSystemFontMap");
                map.setAccessible(true);
                ((Map<String, Typeface>) map.get(null)).put(defaultFontName.toLowerCase(Locale.ROOT), font);
            } catch (Exception ignored) {
                // no family map on this platform
            }
            Field field = Typeface.class.getDeclaredField(defaultFontName);
            field.setAccessible(true);
            field.set(null, font);
        } catch (Exception e) {
            Log.e("TypefaceUtil", "Can not set font " + fontAssetPath + " for " + defaultFontName, e);
        }
    }
}
