/*
 * Loads the total-number-of-orders analytics from AnalyticsTotalNoOfOrderRepo and publishes the
 * result with a status code and error text. init creates the repository once and requests url with
 * body; reloadData repeats the request and throws if init has not been called. The repository's
 * callbacks set status to 0 while loading, to 1 after posting the data, and to -1 with the error
 * text on failure.
 */
package com.cysario.delta_sales_app.mvvm.ViewModels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cysario.delta_sales_app.mvvm.Repository.AnalyticsTotalNoOfOrderRepo;
import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RetroRepoCallBacks;
import com.cysario.delta_sales_app.mvvm.models.AnalyticsTotalNoOfOrderResponse;
import com.google.gson.JsonObject;

public class AnalyticsTotalNoOfOrderViewModel extends ViewModel implements RetroRepoCallBacks {

    private static final String TAG = AnalyticsCounterViewModel.class.getCanonicalName();
    private AnalyticsTotalNoOfOrderRepo analyticsRepo;
    private MutableLiveData<AnalyticsTotalNoOfOrderResponse.Data> dataList = new MutableLiveData<>();
    private MutableLiveData<Integer> status = new MutableLiveData<>();
    private MutableLiveData<String> errorMessage = new MutableLiveData<>();


    public void init(String url, JsonObject body) {
        // Returning early keeps the first repository and skips a second request when init is
        // called again.
        if (analyticsRepo != null)
            return;
        analyticsRepo = new AnalyticsTotalNoOfOrderRepo();
        analyticsRepo.getData(this,url, body);
    }

    public void reloadData(String url, JsonObject body) {
        if (analyticsRepo == null)
            throw new NullPointerException("Please call init() first");
        analyticsRepo.getData(this,url, body);
    }

    public LiveData<AnalyticsTotalNoOfOrderResponse.Data> getDataList(){ return dataList;};
    public LiveData<Integer> getStatus(){return status;}

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    @Override
    public void onProgress() {
        status.postValue(0);
    }

    @Override
    public <T> void onSuccess(boolean isRemote, T dataModel, Class<T> modelName ) {
        // Cast without a type check, so the repository must pass an
        // AnalyticsTotalNoOfOrderResponse.Data.
        dataList.postValue((AnalyticsTotalNoOfOrderResponse.Data) dataModel);
        status.postValue(1);
    }

    @Override
    public void onFailure(boolean isRemote, String response) {
        status.postValue(-1);
        errorMessage.postValue(response);
    }

}
