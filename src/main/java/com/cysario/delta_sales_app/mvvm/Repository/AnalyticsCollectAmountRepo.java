/*
 * Fetches collection-amount analytics over Retrofit for either parties or employees, choosing the
 * endpoint by the type string, and reports through RetroRepoCallBacks. getData signals progress
 * first. getDataFromServer then builds JSON and Authorization headers, enqueues the call, and maps
 * each outcome either to onSuccess with the response data or to onFailure with a message.
 */
package com.cysario.delta_sales_app.mvvm.Repository;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RetroRepoCallBacks;
import com.cysario.delta_sales_app.mvvm.models.AnalyticsCollectionAmountResponse;
import com.cysario.delta_sales_app.mvvm.rest.ApiClient;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnalyticsCollectAmountRepo {

    /**
     * type is matched case-insensitively against "Parties" and "Employee". Any other value sends
     * no request, so the caller gets onProgress and nothing after it.
     */
    public void getData(RetroRepoCallBacks callBacks,String type, JsonObject jsonObject) {
        callBacks.onProgress();
        getDataFromServer(callBacks,type, jsonObject);
    }

    private void getDataFromServer(RetroRepoCallBacks callBacks, String type, JsonObject jsonObject) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        // If reading the auth token throws, the trace is printed and the request still goes out
        // without an Authorization header.
        try {
            headers.put("Authorization", MFunction.getAuthToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (type.equalsIgnoreCase("Parties")) {
            ApiClient.getSbAppInterface().getPartiesCollectionAmount(headers, jsonObject).enqueue(new retrofit2.Callback<AnalyticsCollectionAmountResponse>() {
                @Override
                public void onResponse(Call<AnalyticsCollectionAmountResponse> call, Response<AnalyticsCollectionAmountResponse> response) {
                    // A non-2xx status or an empty body gives the app's generic server-error
                    // string. A body whose success flag is false passes on the server's own
                    // message instead.
                    if (response.isSuccessful()) {
                        AnalyticsCollectionAmountResponse analyticsResponse = response.body();
                        if (analyticsResponse != null) {
                            if (analyticsResponse.getSuccess()) {
                                callBacks.onSuccess(true, analyticsResponse.getData(), AnalyticsCollectionAmountResponse.Data.class);
                            } else {
                                callBacks.onFailure(true, analyticsResponse.getMessage());
                            }
                        } else {
                            callBacks.onFailure(true, MyApp.getContext().getString(R.string.api_server_error));
                        }
                    } else {
                        callBacks.onFailure(true, MyApp.getContext().getString(R.string.api_server_error));
                    }
                }

                // In the parties branch, transport failures such as no connection, a timeout or an
                // unparsable body also report the generic server-error string.
                @Override
                public void onFailure(Call<AnalyticsCollectionAmountResponse> call, Throwable t) {
                    callBacks.onFailure(true, MyApp.getContext().getString(R.string.api_server_error));
                }
            });
        } else if (type.equalsIgnoreCase("Employee")) {
            ApiClient.getSbAppInterface().getCollectionAmount(headers, jsonObject).enqueue(new Callback<AnalyticsCollectionAmountResponse>() {
                @Override
                public void onResponse(Call<AnalyticsCollectionAmountResponse> call, Response<AnalyticsCollectionAmountResponse> response) {
                    if (response.isSuccessful()) {
                        AnalyticsCollectionAmountResponse analyticsResponse = response.body();
                        if (analyticsResponse != null) {
                            if (analyticsResponse.getSuccess()) {
                                callBacks.onSuccess(true, analyticsResponse.getData(), AnalyticsCollectionAmountResponse.Data.class);
                            } else {
                                callBacks.onFailure(true, analyticsResponse.getMessage());
                            }
                        } else {
                            callBacks.onFailure(true, MyApp.getContext().getString(R.string.api_server_error));
                        }
                    } else {
                        callBacks.onFailure(true, MyApp.getContext().getString(R.string.api_server_error));
                    }
                }

                // Unlike the parties branch, a transport failure here reports a fixed no-internet
                // message, whatever the actual cause.
                @Override
                public void onFailure(Call<AnalyticsCollectionAmountResponse> call, Throwable t) {
                    callBacks.onFailure(true, "No Internet Access. Please check your connectivity");
                }
            });
        }
    }
}
