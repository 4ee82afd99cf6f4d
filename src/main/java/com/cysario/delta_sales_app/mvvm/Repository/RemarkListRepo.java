/*
 * Loads day remarks from the server or from the local Remark table, depending on a RepoConstants
 * reload mode. The caller passes its own RepoCallbacks to each load, so no listener is stored. The
 * caller gets onProgress first, then the local list or whatever the remote fetch reports.
 */
package com.cysario.delta_sales_app.mvvm.Repository;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.RequestQueue;
import com.cysario.delta_sales_app.mvvm.Utils.NamingUtils;
import com.cysario.delta_sales_app.mvvm.Utils.Volley.JsonVolleyRequest;
import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RepoCallbacks;
import com.cysario.delta_sales_app.mvvm.models.Remark;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RemarkListRepo
{
    private static final String TAG = "RemarkListRepo";
    private Context context;

    private RequestQueue requestQueue;

    public RemarkListRepo(RequestQueue requestQueue, Context context)
    {
        this.context = context;
        this.requestQueue = requestQueue;
    }

    /**
     * repoMultiCallbacks must not be null; it is used without a check.
     */
    public void loadData(RepoCallbacks repoMultiCallbacks, int reloadType)
    {

        repoMultiCallbacks.onProgress();
        loadMData(repoMultiCallbacks, reloadType);
    }


    private void loadMData(RepoCallbacks repoMultiCallbacks, int reloadType)
    {
        switch (reloadType)
        {
            // AUTO goes to the server only when the table is empty: a count of 0 fetches remotely,
            // and any other count reads locally.
            case RepoConstants.AUTO:
                long count = Remark.count(Remark.class);
                if (count == 0) {
                    reloadRemoteRemarkData(repoMultiCallbacks);
                } else {
                    reloadLocalRemarkData(repoMultiCallbacks);
                }
                break;
            case RepoConstants.SERVER:
                reloadRemoteRemarkData(repoMultiCallbacks);
                break;
            case RepoConstants.LOCAL:
                reloadLocalRemarkData(repoMultiCallbacks);
                break;
            // An unknown reloadType leaves the caller with onProgress and no further report.
            default:
                break;
        }
    }

    private void reloadRemoteRemarkData(RepoCallbacks repoMultiCallbacks)
    {
        // Marks Remark as syncing in SharedPreManager before the request; the flag is not checked
        // first.
        SharedPreManager.putBoolean(NamingUtils.getSyncName(Remark.class),true,context);
        Map<String, String> param = new HashMap<>();
        param.put("api_key", "YOUR_API_KEY");
        param.put("company_id", MFunction.getMyPrefVal("company_id",context));
        param.put("employee_id", MFunction.getMyPrefVal("employee_id",context));
        JSONObject jsonObject = new JSONObject(param);
        JsonVolleyRequest jsonVolleyRequest = new JsonVolleyRequest(requestQueue, "https://app.example/api/v2");
        jsonVolleyRequest.addFetchPostRequest(context,"/fetchdayremarks", jsonObject,repoMultiCallbacks, Remark.class,true,true);
    }
    private void reloadLocalRemarkData(RepoCallbacks repoMultiCallbacks)
    {
        // Reads the whole table on AsyncTask's background executor and hands the list to the
        // caller's callbacks from there.
        AsyncTask.execute(()->{
            List<Remark> remarks = Remark.listAll(Remark.class);
            repoMultiCallbacks.onSuccess(false,remarks, Remark.class,null);
        });
    }


}
