/*
 * Supplies collateral folders from either the local Sugar ORM table or the fetchCollateralFiles
 * API through JsonVolleyRequest, depending on the source code passed to loadData. A boolean in
 * SharedPreManager, keyed by the sync name for CollateralFolder, guards server loads so that a
 * second load is refused while the flag is set.
 */
package com.cysario.delta_sales_app.mvvm.Repository;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.RequestQueue;
import com.cysario.delta_sales_app.mvvm.Utils.NamingUtils;
import com.cysario.delta_sales_app.mvvm.Utils.Volley.JsonVolleyRequest;
import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RepoCallbacks;
import com.cysario.delta_sales_app.mvvm.models.CollateralFolder;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.orm.SugarRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CollateralRepo {

    private static final String TAG = "CollateralRepo";
    private RequestQueue requestQueue;
    private Context context;


    public CollateralRepo(RequestQueue requestQueue, Context context) {
        this.requestQueue = requestQueue;
        this.context = context;
    }

    /**
     * With source 1, stored folders are used and the server is asked only when the table is empty.
     * Source 2 always asks the server, and source 3 always reads locally. Any other value only
     * triggers onProgress.
     */
    public void loadData(RepoCallbacks repoVolleyCallbacks, int source) {
        repoVolleyCallbacks.onProgress();
        switch (source) {
            case 1:
                //use local data if any is stored, otherwise fetch from server
                if (CollateralFolder.count(CollateralFolder.class) > 0) {
                    loadLocalData(repoVolleyCallbacks);
                } else {
                    loadServerData(repoVolleyCallbacks);
                }
                break;
            case 2:// load data from server only
                loadServerData(repoVolleyCallbacks);
                break;
            case 3:
                loadLocalData(repoVolleyCallbacks);
                break;
        }
    }

    private void loadServerData(RepoCallbacks repoVolleyCallbacks) {
        // The flag is set before the request is queued. Until something clears it, every later
        // server load reports "Already syncing" through onFailure instead of sending a request.
        if (!SharedPreManager.getBoolean(NamingUtils.getSyncName(CollateralFolder.class), context)) {
            SharedPreManager.putBoolean(NamingUtils.getSyncName(CollateralFolder.class), true, context);
            Map<String, Object> params = new HashMap<>();
            params.put("api_key", "YOUR_API_KEY");
            params.put("company_id", MFunction.getMyPrefVal("company_id", context));

            JSONObject jsonObject = new JSONObject(params);
            JsonVolleyRequest jsonVolleyRequest = new JsonVolleyRequest(requestQueue, "https://api.crm-backend.example/api/v2");
            jsonVolleyRequest.addFetchPostRequest(context, "/fetchCollateralFiles", jsonObject, repoVolleyCallbacks,
                    CollateralFolder.class, true, true);
        } else {
            repoVolleyCallbacks.onFailure(true,"Already syncing");
        }
    }

    /**
     * Reads all stored folders on AsyncTask's background executor and calls onSuccess on that same
     * thread.
     */
    private void loadLocalData(RepoCallbacks repoVolleyCallbacks) {

        //load data from sugar orm
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                List<CollateralFolder> collateralFolders = SugarRecord.listAll(CollateralFolder.class);
                repoVolleyCallbacks.onSuccess(false, collateralFolders, CollateralFolder.class, null);
            }
        });
    }

}
