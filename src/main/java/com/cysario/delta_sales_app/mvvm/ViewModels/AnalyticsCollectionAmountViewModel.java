/*
 * Loads one collection-amount result from AnalyticsCollectAmountRepo and publishes it together
 * with a status code and error text. init creates the repository once and requests url with body;
 * reloadData repeats the request and requires init to have run first. The repository reports back
 * through the RetroRepoCallBacks methods, which set status to 0 while loading, to 1 with the
 * posted data on success, and to -1 with the error message on failure.
 */
package com.cysario.delta_sales_app.mvvm.ViewModels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cysario.delta_sales_app.mvvm.Repository.AnalyticsCollectAmountRepo;
import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RetroRepoCallBacks;
import com.cysario.delta_sales_app.mvvm.models.AnalyticsCollectionAmountResponse;
import com.google.gson.JsonObject;

public class AnalyticsCollectionAmountViewModel extends ViewModel implements RetroRepoCallBacks {

    private static final String TAG = AnalyticsCollectionAmountViewModel.class.getCanonicalName();
    private AnalyticsCollectAmountRepo analyticsRepo;
    private MutableLiveData<AnalyticsCollectionAmountResponse.Data> dataList = new MutableLiveData<>();
    private MutableLiveData<Integer> status = new MutableLiveData<>();
    private MutableLiveData<String> errorMessage = new MutableLiveData<>();


    public void init(String url, JsonObject body) {
        // A second init call does nothing, so it neither builds a new repository nor sends a
        // second request.
        if (analyticsRepo != null)
            return;
        analyticsRepo = new AnalyticsCollectAmountRepo();
        analyticsRepo.getData(this,url, body);
    }

    public void reloadData(String url, JsonObject body) {
        if (analyticsRepo == null)
            throw new NullPointerException("Please call init() first");
        analyticsRepo.getData(this,url, body);
    }

    public LiveData<AnalyticsCollectionAmountResponse.Data> getDataList(){ return dataList;};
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
        // Cast without a type check, so the repository must deliver an
        // AnalyticsCollectionAmountResponse.Data here.
        dataList.postValue((AnalyticsCollectionAmountResponse.Data) dataModel);
        status.postValue(1);
    }

    @Override
    public void onFailure(boolean isRemote, String response) {
        status.postValue(-1);
        errorMessage.postValue(response);
    }

}
