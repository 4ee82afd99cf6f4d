/*
 * Loads the collateral files of one folder from the local Sugar ORM store on a background
 * AsyncTask thread, and delivers them to the given RepoCallbacks after signalling progress.
 */
package com.cysario.delta_sales_app.mvvm.Repository;

import android.content.Context;
import android.os.AsyncTask;

import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RepoCallbacks;
import com.cysario.delta_sales_app.mvvm.models.CollateralFiles;

import java.util.List;

public class CollateralFilesRepo {

    private static final String TAG = "CollateralFilesRepo";
    private Context context;


    public CollateralFilesRepo(Context context) {
        this.context = context;
    }

    public void loadData(RepoCallbacks repoVolleyCallbacks, int source, String folderId) {
        repoVolleyCallbacks.onProgress();
        loadLocalData(repoVolleyCallbacks, folderId);
    }

    /**
     * onSuccess is called on AsyncTask's background executor thread, so a receiver that updates
     * views has to post to the main thread.
     */
    private void loadLocalData(RepoCallbacks repoVolleyCallbacks, String folderId) {

        //load data from sugar orm
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                List<CollateralFiles> collateralFiles = CollateralFiles.getFilesByFolderId(folderId);
                repoVolleyCallbacks.onSuccess(false, collateralFiles, CollateralFiles.class, null);
            }
        });
    }
}
