/*
 * Loads no-order records from the local Sugar ORM table, saves new or edited ones and posts them
 * to the server through JsonVolleyRequest. Results go to one RepoCallbacks listener set by
 * setRepoListener. Local reads and the save run on new threads, so their callbacks arrive off the
 * calling thread. A new record is first stored locally and reported to the listener, then uploaded
 * only when the device is online. updateOrder works only online and posts the stored record's
 * fields with the edited client, remark and images.
 */
package com.cysario.delta_sales_app.mvvm.Repository;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.mvvm.Utils.ConverterUtils;
import com.cysario.delta_sales_app.mvvm.Utils.Volley.JsonVolleyRequest;
import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RepoCallbacks;
import com.cysario.delta_sales_app.mvvm.models.NoOrderNew;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.orm.util.NamingHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NoOrderRepo
{
    private static final String TAG = "NoOrderRepo";
    private Context context;
    private RequestQueue requestQueue;


    /**
     * Set through setRepoListener; every use is null-checked, and with no listener the local reads
     * and saveNoOrder do no work.
     */
    private RepoCallbacks callbacks;

    public NoOrderRepo(RequestQueue requestQueue, Context context)
    {
        this.context = context;
        this.requestQueue = requestQueue;
    }

    public void fetchLocalOrders() {
        if (callbacks != null) {
            callbacks.onProgress();
        }

        // The null check is repeated on the worker thread because the listener can be replaced or
        // cleared through setRepoListener before the thread runs.
        new Thread(() -> {
            if (callbacks != null) {
                // The table name comes from Sugar's naming rule for the class, so the raw query
                // matches the table Sugar created for the model.
                String tableName = NamingHelper.toSQLName(NoOrderNew.class);
                // Newest records come first, ordered by their stored unix timestamp.
                String query = "Select * from " + tableName + " order by UNIXTIMESTAMP DESC";
                List<NoOrderNew> orders = NoOrderNew.findWithQuery(NoOrderNew.class, query);
                callbacks.onSuccess(false, orders, NoOrderNew.class, null);
            }
        }).start();
    }

    public void fetchLocalOrder(String noOrderID, String uniqueId,RepoCallbacks.Job job)
    {
        new Thread(() -> {
            if (callbacks != null)
            {
                NoOrderNew order =null;
                // TextUtils.isEmpty treats null and "" alike, so a noOrderID of "" falls back to
                // the lookup by uniqueId; if neither lookup finds a row, null is still passed to
                // the listener.
                if (!TextUtils.isEmpty(noOrderID))
                {
                    order = NoOrderNew.findByNoOrderID(noOrderID);
                }else {
                    order = NoOrderNew.findByUniqueID(uniqueId);
                }
                callbacks.onSuccessSingle(false, order, NoOrderNew.class,job);
            }
        }).start();
    }

    public void fetchLocalOrdersWithIds(String ids,RepoCallbacks.Job job)
    {
        if (callbacks == null) {
            return;
        }

        new Thread(() -> {
            Gson gson = new Gson();
            // ids is a JSON array of numbers: "[12,40]" parses to [12, 40], which the next lines
            // join to "12,40" to build WHERE noorderid IN (12,40).
            List<Long> noOrderIds=gson.fromJson(ids, new TypeToken<List<Long>>() {}.getType());
            String tableName = NamingHelper.toSQLName(NoOrderNew.class);
            String q=TextUtils.join( "," ,noOrderIds);
            String query = "Select * from " + tableName + " WHERE noorderid IN ("+q+")";
            List<NoOrderNew> orderNews = NoOrderNew.findWithQuery(NoOrderNew.class,query);
            // Checked again because the listener may have changed while the query ran.
            if (callbacks != null) {
                callbacks.onSuccess(false, orderNews, NoOrderNew.class, job);
            }
        }).start();
    }

    /**
     * imagesBase64 and path must not be null, since isEmpty is called on both before anything is
     * sent or saved.
     */
    public void saveNoOrder(Client selectedClient, String remark,String date, String path,String imagesBase64,boolean demoNoOrder,String latitude,String longitude)
    {
        if (callbacks == null) {
            return;
        }

        new Thread(()->{
            NoOrderNew noOrderTemp = saveAndGetNoOrderNew(selectedClient, remark, date,path,imagesBase64,demoNoOrder,latitude,longitude);
            Log.i("NoOrderRepo", " -> noordercheck save");
            // A null result from the local save is reported as a failure, and nothing is uploaded.
            if (noOrderTemp !=null){
                if (callbacks!=null){
                    // The listener hears of the local save before any upload starts; the upload
                    // request gets a null callback, so its outcome is not reported to this
                    // listener.
                    callbacks.onSuccessSingle(false,noOrderTemp,NoOrderNew.class,null);
                }
                if(MFunction.isInternetAvailable(context))
                {
                    Map<String, String> param = new HashMap<>();
                    param.put("api_key", "YOUR_API_KEY");
                    param.put("unique_id", noOrderTemp.unique_id);
                    param.put("company_id", noOrderTemp.company_id);
                    param.put("employee_id", noOrderTemp.employee_id);
                    param.put("employee_name", noOrderTemp.employee_name);
                    param.put("client_id", noOrderTemp.client_id);
                    param.put("date",noOrderTemp.date);
                    param.put("remark",noOrderTemp.remark);
                    param.put("datetime",noOrderTemp.datetime);
                    // Coordinates are taken from the arguments rather than from the saved object.
                    param.put("latitude", latitude);
                    param.put("longitude", longitude);

                    param.put("created_at",noOrderTemp.created_at);
                    param.put("unix_timestamp",String.valueOf(noOrderTemp.unix_timestamp));
                    // The images key is sent only for a non-empty string.
                    if (!imagesBase64.isEmpty()) {
                        param.put("images", imagesBase64);
                    }
                    JSONObject jsonObject = new JSONObject(param);
                    Log.i(" : ", jsonObject.toString());
                    JsonVolleyRequest jsonVolleyRequest = new JsonVolleyRequest(requestQueue, "https://app.example/api/v2");
                    jsonVolleyRequest.addSavePostRequest(context, "/saveNoOrder", jsonObject, null, NoOrderNew.class,noOrderTemp);
                }
            }else {
                if (callbacks!=null)callbacks.onFailure(false,"Error in saving data");
            }
        }).start();

    }

    /**
     * Builds a Gson JsonObject from the client, the arguments, the employee name kept in
     * preferences and the current date-time. ConverterUtils.saveObject then stores it as a
     * NoOrderNew and its result is returned; demoMode is handed through unchanged.
     */
    public NoOrderNew saveAndGetNoOrderNew(Client selectedClient, String remark,String date, String path,String imagesBase64,boolean demoMode,String latitude,String longitude)
    {
        JsonObject noOrderJsonObject = new JsonObject();
        noOrderJsonObject.addProperty("name", selectedClient.name);
        noOrderJsonObject.addProperty("company_name", selectedClient.company_name);
        noOrderJsonObject.addProperty("employee_name", MFunction.getMyPrefVal("name",context));
        noOrderJsonObject.addProperty("client_id", selectedClient.client_id);
        noOrderJsonObject.addProperty("client_unique_id", selectedClient.unique_id);
        noOrderJsonObject.addProperty("client_location", selectedClient.location);
        noOrderJsonObject.addProperty("latitude", latitude);
        noOrderJsonObject.addProperty("longitude",longitude);
        noOrderJsonObject.addProperty("remark", remark);
        noOrderJsonObject.addProperty("date", date);
        noOrderJsonObject.addProperty("datetime", MFunction.getCurrentDateTime());
        // image_paths is left out when path is empty.
        if (!path.isEmpty()) {
            noOrderJsonObject.addProperty("image_paths", path);
        }

        return ConverterUtils.saveObject(noOrderJsonObject, NoOrderNew.class, context, demoMode);
    }

    /**
     * Runs on the calling thread, including the local lookup, and needs a connection; offline it
     * only reports the internet_not_available string.
     */
    public void updateOrder(NoOrderNew noOrderTemp, Client selectedClient, String remark, List<String> deletedImagesId,String imagesBase64) {
        if(MFunction.isInternetAvailable(context))
        {
            if (callbacks !=null)callbacks.onProgress();
            // Only unique_id of the passed order is used; the other sent fields come from the
            // stored row, except client_id, remark and the image data, which come from the
            // arguments.
            NoOrderNew tempOrder = NoOrderNew.findByUniqueID(noOrderTemp.unique_id);
            Log.i("repoNoOrder",""+tempOrder);
            // With no stored row the listener gets a failure and no request is made.
            if (tempOrder == null) {
                if (callbacks !=null)callbacks.onFailure(true,"Could not update zero order");
                return;
            }
            Map<String, Object> param = new HashMap<>();
            param.put("api_key", "YOUR_API_KEY");
            param.put("unique_id", tempOrder.unique_id);
            param.put("noOrder_id",String.valueOf(tempOrder.getNoorder_id()));
            param.put("company_id", tempOrder.company_id);
            param.put("employee_id", tempOrder.employee_id);
            param.put("employee_name", tempOrder.employee_name);
            param.put("client_id", selectedClient.client_id);
            param.put("date", tempOrder.date);
            param.put("remark", remark);
            param.put("datetime", tempOrder.datetime);
            param.put("created_at", tempOrder.created_at);
            param.put("unix_timestamp", String.valueOf(tempOrder.unix_timestamp));

            // The list itself goes into the map, while the other values are strings.
            param.put("deleted_images_id", deletedImagesId);

            if (!imagesBase64.isEmpty()) {
                param.put("edited_images", imagesBase64);
            }
            JSONObject jsonObject = new JSONObject(param);
            JsonVolleyRequest jsonVolleyRequest = new JsonVolleyRequest(requestQueue, "https://app.example/api/v2");
            // Unlike the upload in saveNoOrder, this request receives the listener, together with
            // the stored row and its unique_id.
            jsonVolleyRequest.addUpdatePostRequest(context, "/saveNoOrder",jsonObject,callbacks, NoOrderNew.class, tempOrder, tempOrder.unique_id);

        }else {
            if (callbacks !=null)callbacks.onFailure(true,context.getString(R.string.internet_not_available));
        }
    }

    /**
     * Replaces any earlier listener; passing null stops further reports.
     */
    public void setRepoListener(RepoCallbacks repoListener) {
        this.callbacks = repoListener;
    }
}
