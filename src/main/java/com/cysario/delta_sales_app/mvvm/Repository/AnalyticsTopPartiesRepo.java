/*
 * Posts a JSON query for top parties, with JSON content headers and the stored auth token, and
 * turns the reply into callbacks. onProgress fires first. Then exactly one of onSuccess, carrying
 * the Data payload, or onFailure, carrying a message, fires once Retrofit delivers the result,
 * after getData has already returned.
 */
package com.cysario.delta_sales_app.mvvm.Repository;

import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RetroRepoCallBacks;
import com.cysario.delta_sales_app.mvvm.models.AnalyticsTopPartiesResponseModel;
import com.cysario.delta_sales_app.mvvm.rest.ApiClient;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the top parties by order and collection sums through Retrofit. Results are reported
 * through RetroRepoCallBacks.
 */
public class AnalyticsTopPartiesRepo {

    /**
     * onProgress fires before the request is queued.
     */
    public void getData(RetroRepoCallBacks callBacks, JsonObject jsonObject) {
        callBacks.onProgress();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        // If the token cannot be read, the exception is only printed and the request still goes
        // out without an Authorization header.
        try {
            headers.put("Authorization", MFunction.getAuthToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiClient.getSbAppInterface().getTopParties(headers, jsonObject).enqueue(new Callback<AnalyticsTopPartiesResponseModel>() {
            @Override
            public void onResponse(Call<AnalyticsTopPartiesResponseModel> call, Response<AnalyticsTopPartiesResponseModel> response) {
                AnalyticsTopPartiesResponseModel analyticsResponse = response.body();
                // A 2xx status with a body is not enough: the body's success flag must be exactly
                // TRUE, and a null flag counts as failure.
                if (response.isSuccessful() && analyticsResponse != null) {
                    if (Boolean.TRUE.equals(analyticsResponse.getSuccess())) {
                        callBacks.onSuccess(true, analyticsResponse.getData(), AnalyticsTopPartiesResponseModel.Data.class);
                    } else {
                        callBacks.onFailure(true, analyticsResponse.getMessage());
                    }
                } else {
                    // Non-2xx statuses and 2xx replies with no parsed body both get this generic
                    // message.
                    callBacks.onFailure(true, "Something went wrong. Please try again");
                }
            }

            @Override
            public void onFailure(Call<AnalyticsTopPartiesResponseModel> call, Throwable t) {
                // Retrofit reports transport and response-conversion errors here, and all of them
                // are shown as missing connectivity.
                callBacks.onFailure(true, "No Internet Access. Please check your connectivity");
            }
        });
    }
}
