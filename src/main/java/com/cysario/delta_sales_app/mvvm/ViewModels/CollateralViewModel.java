/*
 * Loads collateral folders through a Dagger-built repository and exposes them to the UI as a
 * name-sorted LiveData list. init() builds the repository once and starts load job 1. reloadData()
 * then requests job 2 or 3 from the same repository. Results come back through the RepoCallbacks
 * methods. Those methods post status (0 in progress, 1 on success, -1 on failure) along with the
 * folders or an error message.
 */
package com.cysario.delta_sales_app.mvvm.ViewModels;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Repository.CollateralRepo;
import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RepoCallbacks;
import com.cysario.delta_sales_app.mvvm.di.collaterals.CollateralComponent;
import com.cysario.delta_sales_app.mvvm.di.collaterals.CollateralModule;
import com.cysario.delta_sales_app.mvvm.di.collaterals.DaggerCollateralComponent;
import com.cysario.delta_sales_app.mvvm.models.CollateralFolder;

import java.util.Collections;
import java.util.List;

public class CollateralViewModel extends ViewModel implements RepoCallbacks {
    private static final String TAG = "CollateralViewModel";
    private CollateralRepo collateralRepo;
    private MutableLiveData<List<CollateralFolder>> folders = new MutableLiveData<>();
    private MutableLiveData<Integer> status = new MutableLiveData<>();
    private MutableLiveData<String> errorMessage = new MutableLiveData<>();

    /**
     * The null check makes repeated calls harmless, so a recreated screen can call this without
     * building another component or starting another initial load.
     */
    public void init() {
        //not called more than once and if initialized then return
        if (this.collateralRepo == null) {
            CollateralComponent collateralComponent = DaggerCollateralComponent.builder()
                    .appComponent(MyApp.getInstance().getAppComponent())
                    .collateralModule(new CollateralModule())
                    .build();
            //create Repo
            this.collateralRepo = collateralComponent.getCollateralRepo();
            //initial load
            this.collateralRepo.loadData(CollateralViewModel.this, 1);
        }
    }

    public void reloadData(boolean isBgJobRemoteFetch) {
        if (collateralRepo != null) {
            // Example: reloadData(true) asks for job 2 and reloadData(false) asks for job 3.
            int job = isBgJobRemoteFetch ? 2 : 3;
            collateralRepo.loadData(CollateralViewModel.this, job);
        } else {
            // Reloading before init() throws at once instead of doing nothing.
            throw new NullPointerException(
                    "Reload Error, you need to initialize repository first by calling the init() method ");
        }
    }

    public LiveData<List<CollateralFolder>> getFolders() {
        return folders;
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
    public <T> void onSuccess(boolean isRemoteOperation, List<T> list, Class<T> clazzType, RepoCallbacks.Job job) {
        // Results of any type other than CollateralFolder are ignored and post no status.
        if (clazzType == CollateralFolder.class) {
            List<CollateralFolder> folders = (List<CollateralFolder>) list;
            // Sorts the repository's list in place, ascending by folderName with the
            // case-sensitive String.compareTo, before it is published.
            Collections.sort(folders, (f1, f2) -> f1.folderName.compareTo(f2.folderName));
            Log.i(TAG, "onSuccess: "+folders.size());
            this.folders.postValue(folders);
            // Status 1 is posted after the list, so an observer that reacts to success can read
            // the new folders.
            status.postValue(1);
        }
    }

    @Override
    public void onFailure(boolean isRemoteOperation, String message) {
        // The folders LiveData keeps its last value on failure; only status and errorMessage
        // change.
        status.postValue(-1);
        errorMessage.postValue(message);
        Log.i(TAG, "onFailure: "+message);
    }

    @Override
    public <T> void onSuccessSingle(boolean isRemoteOperation, T clazz, Class<T> clazzType, Job job) {
        //unused
    }
}
