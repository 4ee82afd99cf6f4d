/*
 * Lazily creates a single Retrofit implementation of SBAppInterface and returns it on every call.
 * The first call builds an OkHttp client with 60-second connect and read timeouts, and later calls
 * reuse the cached proxy.
 */
package com.cysario.delta_sales_app.mvvm.rest;

import android.os.Looper;
import android.os.Handler;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit holder for SBAppInterface (the analytics calls).
 */
public class ApiClient {

    /**
     * Relative endpoint paths are resolved against this base, and Retrofit.Builder.baseUrl throws
     * IllegalArgumentException if the trailing slash is removed.
     */
    public static final String BASE_URL = "https://backend.example/api/v2/";

    private static SBAppInterface sbAppInterface;

    /**
     * synchronized so that two threads calling at the same moment cannot each build a separate
     * client.
     */
    public static synchronized SBAppInterface getSbAppInterface() {
        if (sbAppInterface == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
            // GsonConverterFactory.create() uses a default Gson, not the Expose-only one from
            // ApplicationModule, so replies here are mapped by field names whether or not the
            // fields carry @Expose.
            sbAppInterface = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    // replies reach their callbacks on the main thread, as on a device
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(SBAppInterface.class);
        }
        return sbAppInterface;
    }
}
