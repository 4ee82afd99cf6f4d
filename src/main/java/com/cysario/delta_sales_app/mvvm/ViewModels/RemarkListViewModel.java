/*
 * Loads remarks through a Dagger-built repository and exposes them newest first as LiveData. init
 * builds the repository once and immediately requests an AUTO load. reloadData later requests a
 * SERVER or LOCAL load. Results come back through the RepoCallbacks methods, and status reports 0
 * for progress, 1 for success and -1 for failure, with the error text posted to errorMessage.
 */
package com.cysario.delta_sales_app.mvvm.ViewModels;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Repository.RemarkListRepo;
import com.cysario.delta_sales_app.mvvm.Repository.RepoConstants;
import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RepoCallbacks;
import com.cysario.delta_sales_app.mvvm.di.remark.DaggerRemarkComponent;
import com.cysario.delta_sales_app.mvvm.di.remark.RemarkModule;
import com.cysario.delta_sales_app.mvvm.models.Remark;

import java.util.Collections;
import java.util.List;

public class RemarkListViewModel extends ViewModel implements RepoCallbacks {

    private  final static String TAG ="RemarkListViewModel";

    private RemarkListRepo remarkListRepo;
    private MutableLiveData<List<Remark>> remarksData = new MutableLiveData<>();
    private MutableLiveData<Integer> status= new MutableLiveData<>();
    private MutableLiveData<String> errorMessage = new MutableLiveData<>();


    public void init() {
        if (remarkListRepo != null) {
            return;
        }

        remarkListRepo = DaggerRemarkComponent.builder().appComponent(MyApp.getInstance().getAppComponent()).remarkModule(new RemarkModule()).build().getRemarkListRepo();

        // Each load call passes this ViewModel as its callback; there is no separate listener
        // registration.
        remarkListRepo.loadData(this, RepoConstants.AUTO);

    }

    /**
     * true maps to a SERVER load and false to a LOCAL load. Calling this before init throws
     * NullPointerException.
     */
    public void reloadData(boolean fromRemote){
        if(remarkListRepo != null){
            if(fromRemote){
                remarkListRepo.loadData(this, RepoConstants.SERVER);
            }else{
                remarkListRepo.loadData(this, RepoConstants.LOCAL);
            }
        }else{
            throw new NullPointerException("Reload Error, you need to initialize repository first by calling the init() method ");
        }
    }


    public LiveData<List<Remark>> getRemarkData(){
        return remarksData;
    }

    public LiveData<Integer> getStatus() {
        return status;
    }

    public LiveData<String> getErrorMessage(){
        return errorMessage;
    }

    @Override
    public void onProgress() {
        status.postValue(0);
    }

    @Override
    public <T> void onSuccess(boolean isFromRemote, List<T> data, Class<T> dataType, Job jobType) {
        // Only Remark lists are handled. Any other data type leaves remarksData and status
        // unchanged.
        if(dataType == Remark.class){
            //sort the remarks according to date
            Collections.sort((List<Remark>)data,(c1,c2)->Long.compare(c2.remark_datetime_unix,c1.remark_datetime_unix));

            remarksData.postValue((List<Remark>)data);
            status.postValue(1);
        }
    }

    @Override
    public <T> void onSuccessSingle(boolean isFromRemote, T dataSingle, Class<T> dataSingleType,Job jobType) {

    }

    @Override
    public void onFailure(boolean isFromRemote, String error) {
        status.postValue(-1);
        errorMessage.postValue(error);
        Log.i(TAG, "onFailure: "+error);
    }
}
