/*
 * Reads orders from the local ORDER_NEW table and calls the server, through JsonVolleyRequest, for
 * delivery status types, paged order fetches and order changes. Results go to one RepoCallbacks
 * listener set by setRepoListener. fetchOrders pages from the largest order id already received
 * from the API, which a direct SQLite query finds. updateDeliveryStatus copies the values of a
 * status-change dialog onto the stored order on a worker thread and saves it. For non-demo orders
 * it then schedules JobSyncOrderNew with the unsynced orders.
 */
package com.cysario.delta_sales_app.mvvm.Repository;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.cysario.delta_sales_app.databinding.DialogOrderStatusChangeBinding;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Utils.NamingUtils;
import com.cysario.delta_sales_app.mvvm.Utils.Volley.JsonVolleyRequest;
import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RepoCallbacks;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.orm.DeliveryStatus;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.cysario.delta_sales_app.utility.jobs.JobSyncOrderNew;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarDb;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderRepo
{
    private static final String TAG = "OrderRepo";
    private RequestQueue requestQueue;
    private Context context;
    private RepoCallbacks callbacks;

    public OrderRepo(RequestQueue requestQueue, Context context)
    {
        this.requestQueue = requestQueue;
        this.context = context;
    }



    /**
     * Fetches delivery status types once, guarded by a per-class sync flag in SharedPreManager;
     * offline it fails before the flag is read.
     */
    public void getDeliveryStatus()
    {
        if (callbacks!=null)callbacks.onProgress();

        if (!MFunction.isInternetAvailable(context)) {
            if (callbacks != null) {
                callbacks.onFailure(true,"Internet connection is required to get delivery status types!");
            }
            return;
        }

        String syncDs = NamingUtils.getSyncName(DeliveryStatus.class);
        // The flag is set before the request is sent, and nothing in this class resets it, so
        // while it stays true later calls only report "Already syncing".
        if (!SharedPreManager.getBoolean(syncDs, context)) {
            SharedPreManager.putBoolean(syncDs, true, context);

            Map<String, String> param = new HashMap<>();
            param.put("api_key", "YOUR_API_KEY");
            param.put("company_id", MFunction.getMyPrefVal("company_id", context));

            JSONObject jsonObject = new JSONObject(param);

            JsonVolleyRequest jsonVolleyRequest = new JsonVolleyRequest(requestQueue, "https://app.example/api/v2");
            jsonVolleyRequest.addFetchPostRequest(context, "/fetchModuleAttributes", jsonObject, callbacks, DeliveryStatus.class, true, true);
        } else {
            if (callbacks != null) {
                callbacks.onFailure(true,"Already syncing");
            }
        }
    }

    /**
     * The offset query runs on the calling thread. If the largest API order id stored is 250, the
     * request asks for up to 100 orders with offset 250.
     */
    public void fetchOrders()
    {
        if (callbacks!=null)callbacks.onProgress();
        int offset = getMaximumId();
        Log.i("OrderViewModel","fetching orders with offset : "+offset);
        Map<String, Object> param = new HashMap<>();
        param.put("offset", offset);
        param.put("data_limit", 100);
        JSONObject jsonObject = new JSONObject(param);
        JsonVolleyRequest jsonVolleyRequest = new JsonVolleyRequest(requestQueue, "https://app.example/api/v2");
        jsonVolleyRequest.addFetchPostRequest(context,"/fetchAdminOrders", jsonObject,callbacks, OrderNew.class,true,true);
    }

    private int getMaximumId()
    {
        SugarDb sugarDb = new SugarDb(MyApp.getContext());
        SQLiteDatabase db = sugarDb.getReadableDatabase();
        // Only rows with fromapi = 1 count, so orders created on the device do not move the
        // offset.
        Cursor cursor = db.rawQuery("SELECT max(orderid) as id FROM ORDER_NEW WHERE fromapi = ?", new String[]{"1"});
        try {
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex("id"));
        } finally {
            cursor.close();
            sugarDb.close();
        }
    }

    public void fetchLocalOrders() {
        if (callbacks!=null)callbacks.onProgress();
        new Thread(()->{
            // Newest orders come first, ordered by unix timestamp.
            List<OrderNew> orders =  OrderNew.findWithQuery(OrderNew.class, "Select * from ORDER_NEW order by UNIXTIMESTAMP DESC");
            Log.d(TAG, "Order size is " + orders.size());
            if (callbacks!=null)callbacks.onSuccess(false,orders, OrderNew.class,null);
        }).start();

    }

    public void fetchLocalOrder(String orderIdS, String uniqueId,RepoCallbacks.Job job)
    {
        new Thread(()->{
            // Only a null orderIdS falls back to uniqueId; an empty string is still looked up as
            // an order id.
            OrderNew order = orderIdS!=null? OrderNew.findByOrderID(orderIdS): OrderNew.findByUniqueID(uniqueId);
            if (callbacks!=null)callbacks.onSuccessSingle(false,order,OrderNew.class,job);
        }).start();

    }

    public void fetchLocalOrdersWithIds(String ids,RepoCallbacks.Job job)
    {
        if (callbacks == null) {
            return;
        }

        new Thread(() -> {
            Gson gson = new Gson();
            // For example, "[5,9]" becomes the clause orderid IN (5,9).
            List<Long> orderIds=gson.fromJson(ids, new TypeToken<List<Long>>() {}.getType());
            String q=TextUtils.join( "," ,orderIds);
            List<OrderNew> orderNews = OrderNew.findWithQuery(OrderNew.class, "Select * from ORDER_NEW WHERE orderid IN ("+q+")");
            if (callbacks != null) {
                callbacks.onSuccess(false, orderNews, OrderNew.class, job);
            }
        }).start();
    }

    public void setRepoListener(RepoCallbacks repoListener) {
        this.callbacks = repoListener;
    }

    public void fetchOrderChanges()
    {
        // No body and no listener are passed, so this repo's listener does not receive the result.
        JsonVolleyRequest jsonVolleyRequest = new JsonVolleyRequest(requestQueue, "https://app.example/api/v2");
        jsonVolleyRequest.addFetchChangesPostRequest(context,"/fetchOrderChanges",null,OrderNew.class,null);
    }



    public void updateDeliveryStatus(DialogOrderStatusChangeBinding dialogOrderStatusBinding, OrderNew orderTemp, boolean demoOrder)
    {
        new Thread(()->{
            // Reloads the stored row by the order's id so the edits apply to the saved copy; if
            // none is found the thread ends without any callback.
            OrderNew ordneNew = OrderNew.findByOrderID(String.valueOf(orderTemp.getOrder_id()));
            if (ordneNew==null)return;
            // Status title, id and colour come from the spinner's selected DeliveryStatus; only
            // delivery_date is taken from orderTemp.
            DeliveryStatus deliveryStatus = (DeliveryStatus) dialogOrderStatusBinding.spinBType.getSelectedItem();
            ordneNew.delivery_status = deliveryStatus.getTitle();
            ordneNew.delivery_date = orderTemp.delivery_date;
            ordneNew.delivery_status_id = deliveryStatus.getStatus_id();
            ordneNew.delivery_status_color= deliveryStatus.getColor();

            ordneNew.delivery_place = dialogOrderStatusBinding.etDeliveryPlace.getText().toString();
            ordneNew.delivery_note = dialogOrderStatusBinding.etDispatchNotes.getText().toString();

            ordneNew.transport_name = dialogOrderStatusBinding.etTransportName.getText().toString();
            ordneNew.transport_number = dialogOrderStatusBinding.etTransportNum.getText().toString();
            ordneNew.billty_number = dialogOrderStatusBinding.etBuiltyNum.getText().toString();

            // Marks the row as having a delivery and order status change; sync_flag is set to the
            // demoOrder value.
            ordneNew.delivery_status_update = true;
            ordneNew.sync_flag = demoOrder;
            ordneNew.order_status_update = true;

            // A save() result above zero counts as success. The sync job is scheduled inside the
            // listener check, so without a listener the row is saved but no job is scheduled.
            if (ordneNew.save() > 0) {
                if (callbacks!=null){
                    callbacks.onSuccessSingle(false, ordneNew,OrderNew.class, RepoCallbacks.Job.UPDATE_ORDER);
                    if (!demoOrder) {
                        JobSyncOrderNew.scheduleJob(OrderNew.getUnsincedDataHavingClientID(true));
                    }
                }
            }

        }).start();
    }
}
