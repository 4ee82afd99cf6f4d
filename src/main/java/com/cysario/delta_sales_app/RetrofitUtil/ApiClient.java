/*
 * Lazily builds one Retrofit instance and one CommonRestApi proxy on it, and builds the JSON and
 * auth headers sent with each call. getCommonRestApi is synchronized and is the only caller of
 * getClient, so the Retrofit is built once under that lock. The String-only converter is added
 * before Gson because Retrofit asks converter factories in order and uses the first non-null
 * converter.
 */
package com.cysario.delta_sales_app.RetrofitUtil;

import android.os.Looper;
import android.os.Handler;
import com.cysario.delta_sales_app.utility.MFunction;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit holder for CommonRestApi. A String reply (getSchemeOfId) is handed over as the raw
 * body text; every other type goes through Gson.
 */
public class ApiClient {

    public static final String BASE_URL = "https://backend.example/api/v2/";

    /**
     * Both are created on first use and then reused for the life of the process.
     */
    private static Retrofit retrofit;
    private static CommonRestApi commonRestApi;

    private static Retrofit getClient() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    // replies reach their callbacks on the main thread, as on a device
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(new Converter.Factory() {
                        @Override
                        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                            // Returning null for any other type passes it on to the Gson factory.
                            // For String the whole body is read as text and not parsed as JSON.
                            return type == String.class ? (Converter<ResponseBody, String>) ResponseBody::string : null;
                        }
                    })
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static synchronized CommonRestApi getCommonRestApi() {
        if (commonRestApi == null) {
            // The proxy turns each interface method call into a Call on the Retrofit built above.
            commonRestApi = getClient().create(CommonRestApi.class);
        }
        return commonRestApi;
    }

    public static Map<String, String> getCommonHeader() {
        // A new map on each call, so callers may add to it without affecting other requests.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        try {
            // The token is read on every call, so a changed token is used from the next request
            // on. If reading it throws, the trace is printed and the map goes out without
            // Authorization.
            headers.put("Authorization", MFunction.getAuthToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headers;
    }
}
