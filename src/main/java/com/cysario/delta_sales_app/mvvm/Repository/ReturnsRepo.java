/*
 * Supplies the return reasons and the saved returns to one RepoCallbacks, from local storage or
 * from the server depending on type. loadData first emits the stored reasons. Outside local-only
 * mode, when no reasons are stored, it fetches them remotely and only then continues to
 * loadReturns. loadReturns emits the reasons again and then picks local or remote returns. Remote
 * returns replace every local Returns row, while local reads come back newest first.
 */
package com.cysario.delta_sales_app.mvvm.Repository;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.RequestQueue;
import com.cysario.delta_sales_app.delta_sales_app.repo.MainSyncRepo;
import com.cysario.delta_sales_app.mvvm.Utils.Volley.JsonVolleyRequest;
import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RepoCallbacks;
import com.cysario.delta_sales_app.mvvm.models.ReturnReason;
import com.cysario.delta_sales_app.mvvm.models.Returns;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SimpleCallback;
import com.orm.SugarRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ReturnsRepo {

    private final static String TAG = "ActivityReturnHome";

    private Context context;
    private RequestQueue requestQueue;

    public ReturnsRepo(RequestQueue requestQueue, Context context) {
        this.context = context;
        this.requestQueue = requestQueue;
    }

    // type: 1 = local if available, 2 = remote, 3 = local only
    public void loadData(RepoCallbacks repoVolleyCallbacks, int type) {
        repoVolleyCallbacks.onProgress();
        // Reasons are emitted right away, possibly as an empty list. loadReturns emits them again,
        // so receivers get reasons twice on every path except a failed reason fetch.
        loadReasons(repoVolleyCallbacks);

        if (type == 3) {
            loadReturns(repoVolleyCallbacks, type);
        } else {
            // Outside local-only mode, an empty ReturnReason table triggers a remote fetch first,
            // and returns load only after it succeeds. Example: a first run with type 1 sends
            // empty reasons, fetches reasons, and then, finding no Returns rows, loads returns
            // remotely.
            long return_reason_count = ReturnReason.count(ReturnReason.class);
            if (return_reason_count > 0) {
                loadReturns(repoVolleyCallbacks, type);
            } else {
                loadRemoteReturnReasonData(repoVolleyCallbacks, type);
            }
        }
    }

    private void loadReturns(RepoCallbacks repoVolleyCallbacks, int type) {
        loadReasons(repoVolleyCallbacks);
        // A type other than 1, 2 or 3 matches no case, so only reasons are emitted.
        switch (type) {
            case 2:
                reloadRemoteReturnData(repoVolleyCallbacks);
                break;
            case 1:
                long returns_count = Returns.count(Returns.class);
                if (returns_count == 0) {
                    reloadRemoteReturnData(repoVolleyCallbacks);
                } else {
                    reloadLocalReturnData(repoVolleyCallbacks);
                }

                break;
            case 3:
                reloadLocalReturnData(repoVolleyCallbacks);
                break;

        }
    }

    private void reloadRemoteReturnData(RepoCallbacks repoVolleyCallbacks) {
        MainSyncRepo mainSyncRepo = new MainSyncRepo();
        mainSyncRepo.fetchNewReturns(new SimpleCallback<List<Returns>>() {
            @Override
            public void call(List<Returns> data, int code, String error_msg) {
                // Only code 100 counts as success. Every other code is reported as "Already
                // syncing", and error_msg is not passed on.
                if (code == 100) {
                    // Local returns are wiped and replaced by the fetched list, so rows missing
                    // from the reply are lost.
                    Returns.deleteAll(Returns.class);
                    for (Returns o : data) {
                        o.save();
                    }
                    repoVolleyCallbacks.onSuccess(true, data, Returns.class, null);
                } else
                    repoVolleyCallbacks.onFailure(true, "Already syncing");
            }
        });
    }

    private void reloadLocalReturnData(RepoCallbacks repoVolleyCallbacks) {
        AsyncTask.execute(() -> {
            // Newest first by RETURNDATEUNIX.
            List<Returns> data = Returns.findWithQuery(Returns.class, "SELECT * FROM RETURNS  ORDER BY   RETURNDATEUNIX DESC");
            repoVolleyCallbacks.onSuccess(false, data, Returns.class, null);
        });
    }

    private void loadRemoteReturnReasonData(RepoCallbacks repoVolleyCallbacks, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("company_id", MFunction.getMyPrefVal("company_id",context));
        params.put("employee_id", MFunction.getMyPrefVal("employee_id",context));

        JSONObject json = new JSONObject(params);
        JsonVolleyRequest jsonVolley = new JsonVolleyRequest(requestQueue, "https://app.vendor.example/api/v2");
        // The fetched reasons are not read here; onSuccess just continues with loadReturns, while
        // failures go to the outer callbacks.
        jsonVolley.addFetchPostRequest(context,"/fetchreturnreasons",json, new RepoCallbacks() {
            @Override
            public void onProgress() {

            }

            @Override
            public <T> void onSuccess(boolean fromRemote, List<T> data, Class<T> tClass, Job job) {
                loadReturns(repoVolleyCallbacks, type);
            }

            @Override
            public <T> void onSuccessSingle(boolean isRemote, T data, Class<T> clazz, Job job) {

            }

            @Override
            public void onFailure(boolean fromRemote, String error_msg) {
                repoVolleyCallbacks.onFailure(fromRemote,error_msg);
            }
        },ReturnReason.class,true, false);
    }

    /**
     * Reads every stored reason on the background executor and emits them with fromRemote false.
     */
    private void loadReasons(RepoCallbacks repoVolleyCallbacks) {
        AsyncTask.execute(() -> {
            List<ReturnReason> reasons = SugarRecord.listAll(ReturnReason.class);
            repoVolleyCallbacks.onSuccess(false, reasons, ReturnReason.class, null);
        });
    }

}
