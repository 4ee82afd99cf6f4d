/*
 * Loads the CollateralFiles of one folder through a Dagger-built CollateralFilesRepo and publishes
 * them sorted by name, with a status code and error text. init builds the repository once and
 * requests the folder with mode 1; reloadData asks again with mode 2 when isRemote is true and 3
 * otherwise, and throws if init has not run. The repository reports back through the RepoCallbacks
 * methods of this object, which is passed with each request.
 */
package com.cysario.delta_sales_app.mvvm.ViewModels;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Repository.CollateralFilesRepo;
import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RepoCallbacks;
import com.cysario.delta_sales_app.mvvm.di.collaterals.CollateralModule;
import com.cysario.delta_sales_app.mvvm.di.collaterals.DaggerCollateralComponent;
import com.cysario.delta_sales_app.mvvm.models.CollateralFiles;

import java.util.Collections;
import java.util.List;

public class CollateralFilesViewModel extends ViewModel implements RepoCallbacks {
    private static final String TAG = "CollateralFileViewModel";
    private CollateralFilesRepo collateralRepo;
    private MutableLiveData<List<CollateralFiles>> files = new MutableLiveData<>();
    private MutableLiveData<Integer> status = new MutableLiveData<>();
    private MutableLiveData<String> errorMessage = new MutableLiveData<>();


    public void init(String mCollateralFolderId) {
        // Returning early also skips the load, so a second init with a different folder id loads
        // nothing.
        if (collateralRepo != null)
            return;
        collateralRepo = DaggerCollateralComponent.builder()
                .appComponent(MyApp.getInstance().getAppComponent())
                .collateralModule(new CollateralModule())
                .build().getCollateralFilesRepo();
        collateralRepo.loadData(this, 1, mCollateralFolderId);
    }

    public void reloadData(boolean isRemote, String mCollateralFolderId) {
        if (collateralRepo == null)
            throw new NullPointerException("Reload Error, you need to initialize repository first by calling the init() method ");
        if (isRemote) {
            collateralRepo.loadData(this, 2, mCollateralFolderId);
        } else {
            collateralRepo.loadData(this, 3, mCollateralFolderId);
        }
    }

    public LiveData<List<CollateralFiles>> getFiles() {
        return files;
    }

    public LiveData<Integer> getStatus() {
        return status;
    }

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    @Override
    public void onProgress() {
        status.postValue(0);
    }

    @Override
    public <T> void onSuccess(boolean isRemote, List<T> dataList, Class<T> modelName, Job job) {
        // Results of any other model type are ignored and leave files and status unchanged.
        if (modelName == CollateralFiles.class) {
            // Sorts the received list in place by file_name with String.compareTo, which is
            // case-sensitive, so "Zeta" comes before "alpha".
            Collections.sort((List<CollateralFiles>) dataList, (files, t1) ->
                    files.file_name.compareTo(t1.file_name));
            files.postValue((List<CollateralFiles>) dataList);
            status.postValue(1);
        }
    }

    /**
     * Single-record results are ignored.
     */
    @Override
    public <T> void onSuccessSingle(boolean remote, T localData, Class<T> type, Job job) {

    }

    @Override
    public void onFailure(boolean isRemote, String response) {
        // -1 marks failure, alongside 0 from onProgress and 1 from onSuccess.
        status.postValue(-1);
        errorMessage.postValue(response);
        Log.i(TAG, "onFailure: " + response);
    }
}
