/*
 * Declares three POST endpoints, each taking the caller's header map and a JSON body.
 * changePassword and uploadProfilePicture decode a flat string map through Gson, while
 * getSchemeOfId comes back as raw text through ApiClient's String converter.
 */
package com.cysario.delta_sales_app.RetrofitUtil;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The common calls made through ApiClient.getCommonRestApi(). Paths are relative to the
 * .../api/v2/ base URL.
 */
public interface CommonRestApi {

    @POST("changePassword")
    Call<Map<String, String>> changePassword(
            @HeaderMap Map<String, String> headers,
            @Body JsonObject jsonObject
    );

    @POST("uploadProfilePicture")
    Call<Map<String, String>> uploadProfilePicture(
            @HeaderMap Map<String, String> headers,
            @Body JsonObject jsonObject
    );

    @POST("getSchemeOfId")
    Call<String> getSchemeOfId(
            @HeaderMap Map<String, String> headers,
            @Body JsonObject jsonObject
    );
}
