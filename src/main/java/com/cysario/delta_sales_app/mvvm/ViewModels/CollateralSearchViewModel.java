/*
 * Loads collateral files and folders through a repository built by Dagger and exposes them to the
 * UI as LiveData, each list sorted by name. init() must run first: it builds the repository once
 * and starts load job 1 with this object as the callback, and reloadData() later asks the same
 * repository for job 2 or 3. The repository answers through the RepoCallbacks methods. Those
 * methods post status (0 in progress, 1 once folders arrive, -1 on failure), errorMessage, files
 * or folders.
 */
package com.cysario.delta_sales_app.mvvm.ViewModels;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Repository.CollateralSearchRepo;
import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RepoCallbacks;
import com.cysario.delta_sales_app.mvvm.di.collaterals.CollateralComponent;
import com.cysario.delta_sales_app.mvvm.di.collaterals.CollateralModule;
import com.cysario.delta_sales_app.mvvm.di.collaterals.DaggerCollateralComponent;
import com.cysario.delta_sales_app.mvvm.models.CollateralFiles;
import com.cysario.delta_sales_app.mvvm.models.CollateralFolder;

import java.util.Collections;
import java.util.List;

public class CollateralSearchViewModel extends ViewModel implements RepoCallbacks {
    private static final String TAG = "CollateralSearchVModel";
    private CollateralSearchRepo collateralRepo;
    private MutableLiveData<List<CollateralFiles>> files = new MutableLiveData<>();
    private MutableLiveData<List<CollateralFolder>> folders = new MutableLiveData<>();
    private MutableLiveData<Integer> status = new MutableLiveData<>();
    private MutableLiveData<String> errorMessage = new MutableLiveData<>();

    /**
     * A ViewModel outlives screen recreation, so the null check keeps a repeated call from
     * building a second component or starting a second initial load.
     */
    public void init() {
        //not called more than once and if initialized then return
        if (this.collateralRepo == null) {
            CollateralComponent collateralComponent = DaggerCollateralComponent.builder()
                    .appComponent(MyApp.getInstance().getAppComponent())
                    .collateralModule(new CollateralModule())
                    .build();
            //create Repo
            this.collateralRepo = collateralComponent.getCollateralSearchRepo();
            //initial load
            this.collateralRepo.loadData(CollateralSearchViewModel.this, 1);
        }
    }

    public void reloadData(boolean isBgJobRemoteFetch, String currentFolderId) {
        if (collateralRepo != null) {
            // Example: reloadData(true, id) asks for job 2 and reloadData(false, id) asks for job
            // 3; both report back to this same object.
            int job = isBgJobRemoteFetch ? 2 : 3;
            collateralRepo.loadData(CollateralSearchViewModel.this, job);
        } else {
            // Calling this before init() throws at once rather than doing nothing.
            throw new NullPointerException(
                    "Reload Error, you need to initialize repository first by calling the init() method ");
        }
    }

    public LiveData<List<CollateralFiles>> getFiles() {
        return files;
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
        // The class token decides which list a result belongs to, so each callback updates one
        // list only, and results of any other type are dropped.
        if (clazzType == CollateralFiles.class) {
            List<CollateralFiles> files = (List<CollateralFiles>) list;
            // Sorts the repository's own list in place, ascending by file_name with the
            // case-sensitive String.compareTo, so "Zeta" comes before "alpha".
            Collections.sort(files, (c1, c2) -> c1.file_name.compareTo(c2.file_name));
            this.files.postValue(files);
        } else if (clazzType == CollateralFolder.class) {
            List<CollateralFolder> folders = (List<CollateralFolder>) list;
            Collections.sort(folders, (f1, f2) -> f1.folderName.compareTo(f2.folderName));
            this.folders.postValue(folders);
            // Only the folder result sets status 1; a file result changes the files list but
            // leaves status as it was.
            status.postValue(1);
        }
    }
    @Override
    public void onFailure(boolean isRemoteOperation, String message) {
        // A failure leaves both lists untouched, so observers keep showing the last data that
        // loaded.
        status.postValue(-1);
        errorMessage.postValue(message);
        Log.i(TAG, "onFailure: "+message);
    }

    @Override
    public <T> void onSuccessSingle(boolean isRemoteOperation, T clazz, Class<T> clazzType, Job job) {
        //unused
    }
}
