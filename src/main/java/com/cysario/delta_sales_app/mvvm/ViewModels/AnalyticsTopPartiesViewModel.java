/*
 * Fetches the top-parties analytics from AnalyticsTopPartiesRepo and exposes the result, a status
 * code and error text as LiveData. Unlike the other analytics ViewModels it sends only a JSON
 * body, with no url. init creates the repository once and sends the first request; reloadData
 * repeats it and throws if init has not run. Status becomes 0 while loading, 1 after data is
 * posted and -1 on failure.
 */
package com.cysario.delta_sales_app.mvvm.ViewModels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cysario.delta_sales_app.mvvm.Repository.AnalyticsTopPartiesRepo;
import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RetroRepoCallBacks;
import com.cysario.delta_sales_app.mvvm.models.AnalyticsTopPartiesResponseModel;
import com.google.gson.JsonObject;

public class AnalyticsTopPartiesViewModel extends ViewModel implements RetroRepoCallBacks {

    private static final String TAG = AnalyticsTopPartiesViewModel.class.getCanonicalName();
    private AnalyticsTopPartiesRepo analyticsRepo;
    private MutableLiveData<AnalyticsTopPartiesResponseModel.Data> dataList = new MutableLiveData<>();
    private MutableLiveData<Integer> status = new MutableLiveData<>();
    private MutableLiveData<String> errorMessage = new MutableLiveData<>();


    public void init( JsonObject body) {
        // Repeated init calls stop here, so only the first body is ever sent by init.
        if (analyticsRepo != null)
            return;
        analyticsRepo = new AnalyticsTopPartiesRepo();
        analyticsRepo.getData(this,body);
    }

    public void reloadData(JsonObject body) {
        if (analyticsRepo == null)
            throw new NullPointerException("Please call init() first");
        analyticsRepo.getData(this, body);
    }

    public LiveData<AnalyticsTopPartiesResponseModel.Data> getDataList(){ return dataList;};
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
        // The cast assumes the repository delivers an AnalyticsTopPartiesResponseModel.Data; no
        // type check is made.
        dataList.postValue((AnalyticsTopPartiesResponseModel.Data) dataModel);
        status.postValue(1);
    }

    @Override
    public void onFailure(boolean isRemote, String response) {
        status.postValue(-1);
        errorMessage.postValue(response);
    }

}
