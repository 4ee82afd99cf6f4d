/*
 * Fetches performance counters through Retrofit and publishes them as three LiveData streams for
 * the screen to observe: the data, a status code and an error message. init runs the first query
 * only once per ViewModel, so a recreated screen that calls it again reuses the result. Later
 * queries go through reloadData, which requires init to have run. Each fetch posts status 0, then
 * either the data followed by 1, or -1 followed by a message.
 */
package com.cysario.delta_sales_app.mvvm.ViewModels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cysario.delta_sales_app.mvvm.models.AnalyticsCounterResponseModel;
import com.cysario.delta_sales_app.mvvm.rest.ApiClient;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Performance counters (count-parameters) for a date range. Status is 0 while loading, 1 on
 * success and -1 on failure.
 */
public class AnalyticsCounterViewModel extends ViewModel {

    /**
     * Set by the first init call, and checked by both init and reloadData.
     */
    private boolean initialised;
    private MutableLiveData<AnalyticsCounterResponseModel.Data> dataList = new MutableLiveData<>();
    private MutableLiveData<Integer> status = new MutableLiveData<>();
    private MutableLiveData<String> errorMessage = new MutableLiveData<>();

    /**
     * Only the first call starts a fetch; reloadData is needed for a new query.
     */
    public void init(JsonObject body) {
        if (initialised)
            return;
        initialised = true;
        getData(body);
    }

    public void reloadData(JsonObject body) {
        if (!initialised)
            throw new NullPointerException("Please call init() first");
        getData(body);
    }

    public LiveData<AnalyticsCounterResponseModel.Data> getDataList() {
        return dataList;
    }

    public LiveData<Integer> getStatus() {
        return status;
    }

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    private void getData(JsonObject body) {
        // postValue can be called from any thread and delivers later on the main thread. Values
        // posted in quick succession may be merged, so an observer might see only the last one.
        status.postValue(0);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        try {
            headers.put("Authorization", MFunction.getAuthToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiClient.getSbAppInterface().getAllAnalyticsCounterData(headers, body).enqueue(new Callback<AnalyticsCounterResponseModel>() {
            @Override
            public void onResponse(Call<AnalyticsCounterResponseModel> call, Response<AnalyticsCounterResponseModel> response) {
                AnalyticsCounterResponseModel analyticsResponse = response.body();
                // A reply counts as a success only with a 2xx status, a parsed body, and a success
                // flag that is exactly TRUE.
                if (response.isSuccessful() && analyticsResponse != null && Boolean.TRUE.equals(analyticsResponse.getSuccess())) {
                    dataList.postValue(analyticsResponse.getData());
                    // The data is posted before status 1, so it is queued for delivery ahead of
                    // the status that announces it.
                    status.postValue(1);
                } else {
                    status.postValue(-1);
                    // When a body exists, the server's own message is used even if its flag is not
                    // TRUE. A non-2xx reply such as a 500 has no parsed body and gets the generic
                    // text.
                    errorMessage.postValue(analyticsResponse != null ? analyticsResponse.getMessage() : "Something went wrong");
                }
            }

            @Override
            public void onFailure(Call<AnalyticsCounterResponseModel> call, Throwable t) {
                status.postValue(-1);
                errorMessage.postValue("No Internet Access. Please check your connectivity");
            }
        });
    }
}
