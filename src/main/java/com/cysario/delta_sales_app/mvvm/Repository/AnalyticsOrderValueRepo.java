/*
 * Fetches order-value analytics for parties or employees over Retrofit and reports through
 * RetroRepoCallBacks. getData signals progress first. getDataFromServer then builds headers, picks
 * the endpoint by type, and maps the response either to onSuccess with its data or to onFailure
 * with a message.
 */
package com.cysario.delta_sales_app.mvvm.Repository;

import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RetroRepoCallBacks;
import com.cysario.delta_sales_app.mvvm.models.AnalyticsOrderValueResponse;
import com.cysario.delta_sales_app.mvvm.rest.ApiClient;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnalyticsOrderValueRepo {

    /**
     * Any type other than "Parties" or "Employee" (case ignored) enqueues nothing, which leaves
     * the caller with only onProgress.
     */
    public void getData(RetroRepoCallBacks callBacks,String type, JsonObject jsonObject) {
        callBacks.onProgress();
        getDataFromServer(callBacks,type, jsonObject);
    }

    private void getDataFromServer(RetroRepoCallBacks callBacks, String type, JsonObject jsonObject) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        // If reading the auth token fails, the error is printed and the request proceeds without
        // the Authorization header.
        try {
            headers.put("Authorization", MFunction.getAuthToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (type.equalsIgnoreCase("Parties")) {
            ApiClient.getSbAppInterface().getPartiesOrderValue(headers, jsonObject).enqueue(new retrofit2.Callback<AnalyticsOrderValueResponse>() {
                @Override
                public void onResponse(Call<AnalyticsOrderValueResponse> call, Response<AnalyticsOrderValueResponse> response) {
                    // Here a non-2xx status or an empty body reports response.message(), the HTTP
                    // reason phrase (for example "Not Found" for a 404), rather than a fixed
                    // string. A body whose success is false reports the server's message.
                    if (response.isSuccessful()) {
                        AnalyticsOrderValueResponse analyticsResponse = response.body();
                        if (analyticsResponse != null) {
                            if (analyticsResponse.getSuccess()) {
                                callBacks.onSuccess(true, analyticsResponse.getData(), AnalyticsOrderValueResponse.Data.class);
                            } else {
                                callBacks.onFailure(true, analyticsResponse.getMessage());
                            }
                        } else {
                            callBacks.onFailure(true, response.message());
                        }
                    } else {
                        callBacks.onFailure(true, response.message());
                    }
                }

                // Parties transport failures pass on the throwable's localized message, which can
                // be null for some exceptions.
                @Override
                public void onFailure(Call<AnalyticsOrderValueResponse> call, Throwable t) {
                    callBacks.onFailure(true, t.getLocalizedMessage());
                }
            });
        } else if (type.equalsIgnoreCase("Employee")) {
            ApiClient.getSbAppInterface().getOrderValue(headers, jsonObject).enqueue(new Callback<AnalyticsOrderValueResponse>() {
                @Override
                public void onResponse(Call<AnalyticsOrderValueResponse> call, Response<AnalyticsOrderValueResponse> response) {
                    if (response.isSuccessful()) {
                        AnalyticsOrderValueResponse analyticsResponse = response.body();
                        if (analyticsResponse != null) {
                            if (analyticsResponse.getSuccess()) {
                                callBacks.onSuccess(true, analyticsResponse.getData(), AnalyticsOrderValueResponse.Data.class);
                            } else {
                                callBacks.onFailure(true, analyticsResponse.getMessage());
                            }
                        } else {
                            callBacks.onFailure(true, response.message());
                        }
                    } else {
                        callBacks.onFailure(true, response.message());
                    }
                }

                @Override
                public void onFailure(Call<AnalyticsOrderValueResponse> call, Throwable t) {
                    callBacks.onFailure(true, "No Internet Access. Please check your connectivity");

                }
            });
        }
    }
}
