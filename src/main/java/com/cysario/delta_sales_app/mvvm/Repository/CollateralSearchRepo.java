/*
 * Loads every stored collateral file and every collateral folder from Sugar ORM on a background
 * AsyncTask thread, and delivers both lists to the same RepoCallbacks after signalling progress.
 */
package com.cysario.delta_sales_app.mvvm.Repository;

import android.content.Context;
import android.os.AsyncTask;

import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RepoCallbacks;
import com.cysario.delta_sales_app.mvvm.models.CollateralFiles;
import com.cysario.delta_sales_app.mvvm.models.CollateralFolder;

import java.util.List;

public class CollateralSearchRepo {

    private static final String TAG = "CollateralFilesRepo";
    private Context context;

    public CollateralSearchRepo(Context context) {
        this.context = context;
    }

    public void loadData(RepoCallbacks repoVolleyCallbacks, int source) {
        repoVolleyCallbacks.onProgress();
        loadLocalData(repoVolleyCallbacks);
    }

    private void loadLocalData(RepoCallbacks repoVolleyCallbacks) {

        //load data from sugar orm
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Both lists are read before either is delivered. onSuccess is then called twice,
                // files first and folders second, and the receiver tells them apart by the class
                // argument.
                List<CollateralFiles> collateralFiles = CollateralFiles.listAll(CollateralFiles.class);
                List<CollateralFolder> collateralFolders = CollateralFolder.listAll(CollateralFolder.class);
                repoVolleyCallbacks.onSuccess(false, collateralFiles, CollateralFiles.class, null);
                repoVolleyCallbacks.onSuccess(false, collateralFolders, CollateralFolder.class, null);
            }
        });
    }
}
