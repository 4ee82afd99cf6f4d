/*
 * Saves a list of returned products through a Dagger-built repository and reports the outcome
 * through LiveData. init builds the repository once. The screen sets orderNo and totalReturnValue
 * before calling saveReturns, which passes them along with the party details and this ViewModel as
 * callback. progress reports 0 while saving, 1 on success and -1 on failure, with the message
 * posted to errorMsg.
 */
package com.cysario.delta_sales_app.mvvm.ViewModels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Repository.ReturnsConfirmRepo;
import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RepoCallbacks;
import com.cysario.delta_sales_app.mvvm.di.returns.DaggerReturnsComponent;
import com.cysario.delta_sales_app.mvvm.di.returns.ReturnModule;
import com.cysario.delta_sales_app.orm.Product;

import java.util.List;

public class ReturnsConfirmViewModel extends ViewModel implements RepoCallbacks {
    private ReturnsConfirmRepo repo;

    private MutableLiveData<Integer> progress = new MutableLiveData<>();
    private MutableLiveData<String> errorMsg = new MutableLiveData<>();

    /**
     * Stays null until the screen sets it, and is passed on unchanged.
     */
    public String orderNo;
    public boolean isOrderReturn = false;
    public double totalReturnValue = 0;

    public void init() {
        if (repo != null) return;

        repo = DaggerReturnsComponent.builder()
                .appComponent(MyApp.getInstance().getAppComponent())
                .returnModule(new ReturnModule())
                .build()
                .getReturnsConfirmRepo();

    }

    /**
     * repo is assigned only in init, so init must run before this is called.
     */
    public void saveReturns(List<Product> returnedProducts, String partyId, String partyName) {
        repo.saveOrderProductsReturns(returnedProducts,
                partyId, partyName,
                orderNo,
                totalReturnValue, this);
    }

    public LiveData<Integer> getProgress() {
        return progress;
    }

    public LiveData<String> getErrorMsg() {
        return errorMsg;
    }

    @Override
    public void onProgress() {
        progress.postValue(0);
    }

    @Override
    public <T> void onSuccess(boolean isFromRemote, List<T> data, Class<T> dataType, Job jobType) {
        // Any list result counts as success, whatever its type or content.
        progress.postValue(1);
    }

    @Override
    public <T> void onSuccessSingle(boolean isFromRemote, T data, Class<T> dataType, Job jobType) {
    }

    @Override
    public void onFailure(boolean isFromRemote, String error) {
        progress.postValue(-1);
        errorMsg.postValue(error);
    }
}
