/*
 * Receives data messages from Firebase Cloud Messaging while a user is logged in and mirrors the
 * server's changes into local ORM tables, preferences and screens. onMessageReceived parses the
 * outer envelope and reads a numeric type. Most types then read an action from the nested data and
 * insert, update or delete the matching record. Each change is announced through
 * LocalBroadcastManager intents that open screens listen for. Other types schedule background
 * jobs, start Volley requests whose callbacks write results later, or run a delayed silent logout.
 * sendNotification and getNotificationObj turn a notice object into a stored Notification plus a
 * push notification that opens the matching screen, and onNewToken keeps the stored messaging
 * token in step with the server.
 */
package com.cysario.delta_sales_app.service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.orders.CommonOrderUtil;
import com.cysario.delta_sales_app.delta_sales_app.orders.OrderDetailUtil;
import com.cysario.delta_sales_app.delta_sales_app.repo.SettingRepo;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.LogOutActivity;
import com.cysario.delta_sales_app.delta_sales_app.visits.VisitUtil;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.models.ActivityNew;
import com.cysario.delta_sales_app.mvvm.models.CollateralFiles;
import com.cysario.delta_sales_app.mvvm.models.CollateralFolder;
import com.cysario.delta_sales_app.mvvm.models.NoOrderNew;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.mvvm.models.PartyCustomFields;
import com.cysario.delta_sales_app.mvvm.models.Remark;
import com.cysario.delta_sales_app.mvvm.models.ReturnReason;
import com.cysario.delta_sales_app.mvvm.models.Returns;
import com.cysario.delta_sales_app.orm.ActivityType;
import com.cysario.delta_sales_app.orm.Beatplan;
import com.cysario.delta_sales_app.orm.Beats;
import com.cysario.delta_sales_app.orm.BussinessTypes;
import com.cysario.delta_sales_app.orm.Category;
import com.cysario.delta_sales_app.orm.CategoryItemRate;
import com.cysario.delta_sales_app.orm.CategoryItems;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.ClientFieldSetting;
import com.cysario.delta_sales_app.orm.Collection;
import com.cysario.delta_sales_app.orm.CustomModuleForm;
import com.cysario.delta_sales_app.orm.CustomModuleFormData;
import com.cysario.delta_sales_app.orm.CustomModules;
import com.cysario.delta_sales_app.orm.CustomRate;
import com.cysario.delta_sales_app.orm.CustomRateItem;
import com.cysario.delta_sales_app.orm.DeliveryStatus;
import com.cysario.delta_sales_app.orm.Employee;
import com.cysario.delta_sales_app.orm.Expense;
import com.cysario.delta_sales_app.orm.Holiday;
import com.cysario.delta_sales_app.orm.Leave;
import com.cysario.delta_sales_app.orm.Meeting;
import com.cysario.delta_sales_app.orm.Odometer;
import com.cysario.delta_sales_app.orm.PartyFileImageType;
import com.cysario.delta_sales_app.orm.PartyFileImageUploadedItems;
import com.cysario.delta_sales_app.orm.PartyType;
import com.cysario.delta_sales_app.orm.Priority;
import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.orm.ProductScheme;
import com.cysario.delta_sales_app.orm.Stock;
import com.cysario.delta_sales_app.orm.Task;
import com.cysario.delta_sales_app.orm.Token;
import com.cysario.delta_sales_app.orm.TourPlan;
import com.cysario.delta_sales_app.orm.Visits;
import com.cysario.delta_sales_app.orm.Warehouse;
import com.cysario.delta_sales_app.utility.FirebaseNotificationUtil;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SecurePreferences;
import com.cysario.delta_sales_app.utility.SingleCallback;
import com.cysario.delta_sales_app.utility.jobs.JobFetchClientCustomFields;
import com.cysario.delta_sales_app.utility.jobs.JobFetchOrderChanges;
import com.cysario.delta_sales_app.utility.jobs.JobFetchPermissions;
import com.cysario.delta_sales_app.utility.jobs.JobSaveCommonData;
import com.cysario.delta_sales_app.utility.jobs.JobScheme;
import com.cysario.delta_sales_app.utility.jobs.JobSyncReminder;
import com.cysario.delta_sales_app.utility.worker.FetchCustomInvoiceFieldsWorker;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.delta_sales_app.ActivityChequeDetail;
import com.cysario.delta_sales_app.delta_sales_app.activities.ActivityTaskDetail;
import com.cysario.delta_sales_app.delta_sales_app.beatplans.ActivityBeatplan;
import com.cysario.delta_sales_app.delta_sales_app.day_remarks.ActivityRemarksDetails;
import com.cysario.delta_sales_app.delta_sales_app.expenses.ActivityExpenseDetail;
import com.cysario.delta_sales_app.delta_sales_app.leaves.ActivityLeaveDetail;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderDetailNew;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.delta_sales_app.tour_plans.ActivityTourPlanDetail;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityOrderListNew;
import com.cysario.delta_sales_app.mvvm.view.activities.NewActivityDetailedPage;
import com.cysario.delta_sales_app.orm.Notification;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;
import np.com.mahendrarajdhami.mcalendar.utils.DateUtils;
import com.android.volley.VolleyLog;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.repo.GeneralRepo;
import com.cysario.delta_sales_app.orm.OrderScheme;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.cysario.delta_sales_app.utility.jobs.JobSaveData;
import java.util.Hashtable;
import org.json.JSONArray;
import org.json.JSONException;

// Firebase push-message service: reads the message type and dispatches each type
// to the matching local data or UI update.
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Built lazily on the first message and then reused for the life of this service instance. It
     * reads only fields marked with Gson's Expose annotation, and the activity, party custom field
     * and no-order branches use it to turn payload objects straight into model rows. Any model
     * field without Expose keeps its default value after fromJson.
     */
    private Gson gson;
    /**
     * Holds the client list from the latest party-assignment response in
     * fetchDataFromServerPartyAssign. It starts as an empty array. The response callback
     * overwrites it only when the data text parses, so an unparsable response leaves the earlier
     * contents in place when the array is handed to JobSaveData.
     */
    JsonArray clientArray = new JsonArray();

    /**
     * Entry point for every incoming message. Each message gets one pass: check login, parse the
     * envelope, pick a branch by type, then, inside most branches, pick a block by the nested
     * action. Branches that find no matching local record return early. Nothing follows the
     * switch, so return and break end processing the same way.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.i(TAG, "onMessageReceived: " + remoteMessage.getData().toString());
        // Messages that arrive while nobody is logged in are dropped outright. Nothing here stores
        // them for later, and no local table, preference or screen is touched.
        if (!MFunction.isLogin(getApplicationContext())) {
            return;
        }

        // Created on first use rather than in a field initializer.
        // excludeFieldsWithoutExposeAnnotation means deserialization fills only fields marked with
        // Expose. Any other field of the target model stays at its default value.
        if (gson == null)
            gson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // One helper per message, given this service as its context. It serves the holiday,
            // warehouse, collection-type, return-type and custom-form branches below, and some of
            // its calls finish their work later through callbacks.
            FirebaseNotificationUtil firebaseNotificationUtil = new FirebaseNotificationUtil(this);

            // Shared parser for the nested data and message strings. Several branches still create
            // their own JsonParser for single parses, and those behave the same way.
            JsonParser parser = new JsonParser();
            // The payload map's data entry holds JSON text shaped like
            // {"type":"2","message":[...],"data":{"action":"add","leave":{...}}}. The outer type
            // picks the switch branch, the inner action picks what that branch does, and message
            // carries the notice or notices to show or store.
            String data = remoteMessage.getData().get("data");
            JsonElement elems = new JsonParser().parse(data);
            Log.i(TAG, "onMessageReceived: dataobj0:  " + elems);
            // getAsJsonObject throws when the data text is a JSON array or a primitive, so the
            // envelope must be an object for anything below to run.
            JsonObject dataobj = elems.getAsJsonObject();
            Log.i(TAG, "onMessageReceived: dataobj:  " + dataobj);
            String type = MFunction.getStringVal(dataobj, "type");
            Log.i(TAG, "onMessageReceived: type:  " + type);
            Log.i(TAG, "onMessageReceived: message:  " + dataobj.get("message").toString());
            // message is the JSON text of the element, not its string value. An array prints with
            // brackets, a string keeps its surrounding quotes, and a JSON null prints as the word
            // null. Both message and data are expected in the envelope, because get returns null
            // for an absent key and toString is then called on it.
            String message = dataobj.get("message").toString();
            Log.i(TAG, "onMessageReceived: message: " + message);
            // _d is likewise JSON text. When the payload carries data as JSON null, _d is the
            // four-letter text null, which the type 4 branch tests for. Most branches parse _d
            // again as an object and then read the action from it.
            String _d = dataobj.get("data").toString();

            Log.i(TAG, "onMessageReceived: " + _d + "type:  " + type + " message:" + message);
            // A missing or empty type ends processing before the switch, so such a message changes
            // nothing locally.
            if (TextUtils.isEmpty(type))
                return;
            // Types are compared as strings, and an unknown type reaches default and is ignored.
            // Each branch reparses _d because the nested shape differs by type. Several branches
            // reuse the objectvalues, action, objectvalues3 and action3 locals declared in earlier
            // cases, so their values never carry over between messages, only their declarations.
            switch (type) {
                case "1":
                    // Type 1 carries order changes. The actions are tested with independent ifs,
                    // so only the matching block runs, and an unknown action only schedules the
                    // order-change job below.
                    JsonObject objectvalues = parser.parse(_d).getAsJsonObject();
                    String action = MFunction.getStringVal(objectvalues, "action");

                    Log.i(TAG, "onMessageReceived updatestatus: " + action);

                    // Every action except delete schedules JobFetchOrderChanges, including unknown
                    // actions. The local order list is therefore refreshed from the server
                    // separately from the notice handling that follows.
                    if (!TextUtils.equals(action, "delete"))
                        JobFetchOrderChanges.scheduleJob();

                    // For add, message is a JSON array of notice objects. Each one is stored as a
                    // Notification row, but no push notification is shown, unlike update_status
                    // and update_statuses.
                    if (TextUtils.equals(action, "add")) {

                        Log.i(TAG, "onMessageReceived add: " + objectvalues);
                        if (message != null){
                            Log.i(TAG, "onMessageReceived add msg: " + message);
                            // The array is reparsed from the raw message element. A message that
                            // is not a JSON array makes getAsJsonArray throw here, which ends
                            // processing.
                            JsonArray objectvalues2 = parser.parse(dataobj.get("message").toString()).getAsJsonArray();

                            for (int i = 0; i < objectvalues2.size(); i++) {
                                JsonObject objectvalues1 = new JsonParser().parse(objectvalues2.get(i).toString()).getAsJsonObject();
                                // Each element is round-tripped through its text.
                                // getNotificationObj reads company, title, description, data and
                                // unix_timestamp from it, and save stores the result directly
                                // without a push notification.
                                getNotificationObj(objectvalues1, MFunction.getStringVal(objectvalues1, "data_type"), MFunction.getStringVal(objectvalues1, "action_id")).save();
                            }

                        }


                    }

                    // update stores the notices the same way as add, then tells listeners to
                    // recount unread notifications.
                    if (TextUtils.equals(action, "update")) {
                        if (message != null){
                            JsonArray objectvalues2 = parser.parse(dataobj.get("message").toString()).getAsJsonArray();

                            for (int i = 0; i < objectvalues2.size(); i++) {
                                JsonObject objectvalues1 = new JsonParser().parse(objectvalues2.get(i).toString()).getAsJsonObject();
                                getNotificationObj(objectvalues1, MFunction.getStringVal(objectvalues1, "data_type"), MFunction.getStringVal(objectvalues1, "action_id")).save();
                            }
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_notification_count"));

                        }


                    }


                    // Here message must be a single JSON object, because sendNotification parses
                    // it with getAsJsonObject. The push notification opens the order detail screen
                    // for the notice's action_id.
                    if (TextUtils.equals(action, "update_status")) {
                        sendNotification(message, action);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_notification_count"));

                    }
                    // update_statuses sends one array element per changed order. For each element,
                    // fetchNewOrder starts an asynchronous request and sendNotification shows a
                    // push notice at once. The two broadcasts after the loop therefore fire before
                    // the fetched delivery fields are saved. fetchNewOrder sends its own
                    // update_orderlist when its save succeeds.
                    if (TextUtils.equals(action, "update_statuses")) {
                        if (message != null){
                            JsonArray objectvalues2 = parser.parse(dataobj.get("message").toString()).getAsJsonArray();

                            for (int i = 0; i < objectvalues2.size(); i++) {
                                JsonObject objectvalues1 = new JsonParser().parse(objectvalues2.get(i).toString()).getAsJsonObject();

                                fetchNewOrder(MFunction.getStringVal(objectvalues1, "action_id"));
                                sendNotification(objectvalues2.get(i).toString(), action);
                            }
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_orderlist"));
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_notification_count"));

                        }


                    }
                    if (TextUtils.equals(action, "delete")) {
                        // For delete, order is a scalar id rather than an object. getAsString
                        // throws when the key is missing.
                        String order = objectvalues.get("order").getAsString();

                        // Only an order stored locally is deleted. For an unknown id nothing is
                        // broadcast and no notice is shown.
                        OrderNew order_orm = OrderNew.findByOrderID(order);
                        if (order_orm != null) {
                            try {
                                if (order_orm.delete()) {
                                    // The order_deleted broadcast carries both the server order id
                                    // and the local unique_id, read from the row object after its
                                    // delete call, so listeners can match on either key.
                                    Intent intent = new Intent("order_deleted");
                                    intent.putExtra("id", order);
                                    intent.putExtra("unique_id", order_orm.unique_id);
                                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                                    // The notice is built from the first element of the message
                                    // array. An empty array makes get(0) throw, and the
                                    // surrounding catch only logs that, after the deletion and
                                    // broadcast have already happened.
                                    if (message != null)
                                        sendNotification(parser.parse(dataobj.get("message").toString()).getAsJsonArray().get(0).toString(), action);
                                }
                            } catch (Exception e) {
                                Log.d(TAG, "error:" + e.getMessage());
                            }
                        }


                    }
                    break;
                case "2":
                    // Type 2 mirrors leave records. Lookups use the server leave id through
                    // findByLeaveID.
                    JsonObject objectvalues3 = parser.parse(_d).getAsJsonObject();
                    String action3 = MFunction.getStringVal(objectvalues3, "action");

                    // add inserts a new row without looking up an existing one, unlike update. It
                    // only refreshes the leave list and shows no push notification.
                    if (TextUtils.equals(action3, "add")) {
                        JsonObject leave_obj = objectvalues3.getAsJsonObject("leave");
                        Leave leave = new Leave(leave_obj);
                        long saveleave = leave.save();


                        if (saveleave > 0) {
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_leave_status"));

                        }
                    }


                    // update is an upsert. A fresh Leave is built from the payload. When a row
                    // with the same server id exists, its local primary key is copied with setId,
                    // so save overwrites that row instead of inserting. An unknown id is inserted.
                    // Most update branches below follow the same build, find, setId, save
                    // sequence.
                    if (TextUtils.equals(action3, "update")) {
                        JsonObject leaveobj = objectvalues3.getAsJsonObject("leave");

                        Leave leave = new Leave(leaveobj);
                        Leave ormLeave = Leave.findByLeaveID(MFunction.getStringVal(leaveobj, "id"));
                        if (ormLeave != null) {
                            leave.setId(ormLeave.getId());
                        }

                        long saveleave = leave.save();

                        // The code treats a positive result from save as a stored row. Only then
                        // are the push notice, the unread-count refresh and the leave list refresh
                        // sent.
                        if (saveleave > 0) {
                            sendNotification(message, action3);
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_notification_count"));
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_leave_status"));
                        }
                    }


                    if (TextUtils.equals(action3, "update_status")) {
                        // update_status carries leave_id and status at the top level but the
                        // reason inside the nested leave object. Only status and status_reason of
                        // the stored row change.
                        String leaveid = MFunction.getStringVal(objectvalues3, "leave_id");
                        String status = MFunction.getStringVal(objectvalues3, "status");
                        String remark = MFunction.getStringVal(objectvalues3.getAsJsonObject("leave"), "status_reason");
                        Leave _l = Leave.findByLeaveID(leaveid);
                        // An unknown leave id ends processing. Nothing follows the switch, so this
                        // return acts like break.
                        if (_l == null) {
                            return;
                        }

                        _l.status = status;
                        _l.status_reason = remark;
                        long save = _l.save();
                        if (save > 0) {
                            sendNotification(message, action3);
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_notification_count"));
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_leave_status"));
                        }


                    }
                    if (TextUtils.equals(action3, "delete")) {
                        // For delete, leave is a scalar id, not the object that add and update
                        // send. The list is refreshed only when a stored row is actually deleted.
                        String leave_id = objectvalues3.get("leave").getAsString();
                        Leave leave = Leave.findByLeaveID(leave_id);
                        if (leave != null) {
                            if (leave.delete()) {
                                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_leave_status"));
                            }
                        }

                    }
                    break;
                case "3":
                    // Type 3 mirrors collection records, keyed by the server id inside the
                    // collection object.
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "action");

                    if (TextUtils.equals(action3, "add")) {
                        JsonObject collection_obj = objectvalues3.getAsJsonObject("collection");
                        Collection collection = new Collection(collection_obj);
                        // Each add gets a fresh local unique_id from MFunction.getUID, so two add
                        // messages for the same collection produce rows with different unique ids.
                        collection.unique_id = MFunction.getUID();
                        long savecollection = collection.save();
                        Log.i("saved", savecollection + "");

                        if (savecollection > 0) {
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_collectionlist"));
                        }
                    }

                    if (TextUtils.equals(action3, "delete")) {
                        JsonObject collection_obj = objectvalues3.getAsJsonObject("collection");
                        // The server id is read from the nested collection object. A collection
                        // that is not stored locally ends processing without a broadcast.
                        String collection_id = MFunction.getStringVal(collection_obj, "id");

                        Collection collection = new Collection();
                        collection = Collection.findByCollectionID(collection_id);
                        if (collection == null) {
                            return;
                        }
                        if (collection.delete()) {
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_collectionlist"));
                        }
                    }

                    // Unlike most update branches, this one edits the stored row field by field.
                    // Fields not listed here, such as unique_id and the local primary key, keep
                    // their local values.
                    if (TextUtils.equals(action3, "update")) {
                        JsonObject collection_obj = objectvalues3.getAsJsonObject("collection");
                        Collection collection = Collection.findByCollectionID(MFunction.getStringVal(collection_obj, "id"));
                        if (collection == null) {
                            return;
                        }
                        collection.client_id = MFunction.getStringVal(collection_obj, "client_id");
                        collection.client_name = MFunction.getStringVal(collection_obj, "company_name");
                        collection.payment_received = MFunction.getStringVal(collection_obj, "payment_received");
                        collection.due_payment = MFunction.getStringVal(collection_obj, "due_payment");
                        collection.payment_method = MFunction.getStringVal(collection_obj, "payment_method");
                        collection.payment_note = MFunction.getStringVal(collection_obj, "payment_note");
                        collection.cheque_no = MFunction.getStringVal(collection_obj, "cheque_no");
                        collection.bank_id = MFunction.getStringVal(collection_obj, "bank_id");
                        collection.bank_name = MFunction.getStringVal(collection_obj, "bank_name");
                        collection.cheque_date = MFunction.getStringVal(collection_obj, "cheque_date");
                        collection.payment_status = MFunction.getStringVal(collection_obj, "payment_status");
                        collection.payment_status_note = MFunction.getStringVal(collection_obj, "payment_status_note");
                        collection.images = MFunction.getStringVal(collection_obj, "images");
                        collection.image_paths = MFunction.getStringVal(collection_obj, "image_paths");
                        collection.image_ids = MFunction.getStringVal(collection_obj, "image_ids");
                        // Both numeric fields go through Integer.valueOf, so they must hold
                        // integer text. An empty or non-numeric value throws here, and with no
                        // catch in this branch that ends processing before save.
                        collection.collection_types_id = Integer.valueOf(MFunction.getStringVal(collection_obj, "collection_types_id"));
                        collection.include_in_credit = Integer.valueOf(MFunction.getStringVal(collection_obj, "include_in_credit"));
                        if (TextUtils.isEmpty(message)) {
                            collection.images = MFunction.getStringVal(collection_obj, "images");
                            collection.image_paths = MFunction.getStringVal(collection_obj, "image_paths");
                        }
                        collection.payment_date = MFunction.getStringVal(collection_obj, "payment_date");

                        // Only a successful save triggers the push notice and the collection list
                        // refresh.
                        if (collection.save() > 0) {
                            sendNotification(message, action3);
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_collectionlist"));
                        }
                    }
                    break;
                case "4":
                    // Type 4 ends this device's session. The visit timer is turned off first,
                    // whatever the rest of the payload says.
                    VisitUtil visitUtil = new VisitUtil(this);
                    visitUtil.turnOffVisitTimer();
                    Log.d(TAG, "data check: " + _d);
                    Log.d(TAG, "data check: " + _d.length());
                    // _d is the text null when the payload's data was JSON null. That case skips
                    // to the else branch, which always logs out.
                    if (_d != null && !_d.equalsIgnoreCase("null")) {

                        JsonObject objectvalues4 = parser.parse(_d).getAsJsonObject();
                        // The nested employee object supplies the firebase_token the server
                        // currently holds for this account. It is compared with the token stored
                        // on this device below.
                        JsonObject emp_obj = objectvalues4.getAsJsonObject("employee");
                        String m_action = MFunction.getStringVal(objectvalues4, "action");
                        String msg = MFunction.getStringVal(objectvalues4, "msg");
                        Log.i(TAG, "onMessageReceived: " + msg);
                        String firebase = MFunction.getStringVal(emp_obj, "firebase_token");
                        String token = Token.getFirebaseToken();
                        // A non-empty msg tells the user why. Listeners receive it as the id extra
                        // of new_login, the logout screen is started and a logout push
                        // notification is posted. The logout screen needs FLAG_ACTIVITY_NEW_TASK
                        // because a service has no task of its own to start an activity in.
                        if (!msg.isEmpty()) {
                            Intent intentt = new Intent("new_login");

                            // add data to the Intent
                            intentt.putExtra("id", msg);
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intentt);

                            Intent splash = new Intent(MyFirebaseMessagingService.this, LogOutActivity.class);
                            splash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(splash);
                            sendNotificationLogout();
                        }
                        // The silent logout only runs when the server's token differs from the
                        // token stored on this device. With unsynced data, syncAllData is started
                        // and logout follows after 15000 ms, so the upload starts while the
                        // session is still valid. Without it, logout follows after 10000 ms. Both
                        // runnables run on the main thread, while onMessageReceived is called off
                        // it.
                        if (!TextUtils.equals(firebase, token))
                            if (MFunction.unsyncedDataAvailable()) {
                                MFunction.syncAllData();
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MFunction.logOutSilently(getApplicationContext());
                                    }
                                }, 15000);
                            } else {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MFunction.logOutSilently(getApplicationContext());
                                    }
                                }, 10000);
                            }
                    } else {
                        // Without a data payload the logout happens unconditionally. The delay is
                        // 15000 ms or 10000 ms, chosen by whether unsynced data exists, as above.
                        Log.d(TAG, "data check: " + _d);
                        if (MFunction.unsyncedDataAvailable()) {
                            MFunction.syncAllData();
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MFunction.logOutSilently(getApplicationContext());
                                }
                            }, 15000);
                        } else {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MFunction.logOutSilently(getApplicationContext());
                                }
                            }, 10000);
                        }
                    }
                    break;
                case "5":
                    // Type 5 changes which clients this employee may handle or see. It reuses the
                    // objectvalues and action locals declared by type 1.
                    objectvalues = parser.parse(_d).getAsJsonObject();
                    action = MFunction.getStringVal(objectvalues, "action");
                    Log.i(TAG, "onMessageReceived1: " + _d);
                    Log.i(TAG, "onMessageReceived2: " + objectvalues);
                    // product_permission stores the employee_value and employee_type strings as
                    // the selection_value and selection_type preferences. Nothing is broadcast, so
                    // readers see the new values when they next read the preferences.
                    if (TextUtils.equals(action, "product_permission")) {
                        String selection_value = MFunction.getStringVal(objectvalues, "employee_value");
                        String selection_type = MFunction.getStringVal(objectvalues, "employee_type");

                        MFunction.putMyPrefVal("selection_value", selection_value, getApplicationContext());
                        MFunction.putMyPrefVal("selection_type", selection_type, getApplicationContext());
                    }
                    // employee_update recomputes can_handle for every synced client from the
                    // comma-separated client_ids. With client_ids 3,8, client 8 gets true and
                    // client 5 gets false. An empty client_ids splits into one empty string, so no
                    // client matches and every client becomes false.
                    if (TextUtils.equals(action, "employee_update")) {
                        String emp_id = MFunction.getStringVal(objectvalues, "employee_id");
                        String employees = MFunction.getStringVal(objectvalues, "client_ids");

                        String[] client_ids = employees.split(",");

                        List<Client> clients = Client.getSyncedData();

                        for (Client client : clients) {
                            client.can_handle = MFunction.hasValue(client_ids, client.client_id);
                            client.save();
                        }

                        Log.d(TAG, "emp_update:1: " + employees + "employee_update 5");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_clientlist"));
                    }
                    // employee_view_update edits local clients only when every synced local client
                    // id occurs in client_ids. When the server list lacks any local client, the
                    // local edit is skipped. On every path a full party refetch through
                    // fetchDataFromServerPartyAssign follows.
                    if (TextUtils.equals(action, "employee_view_update")) {
                        String employees = MFunction.getStringVal(objectvalues, "client_ids");
                        String emp_id = MFunction.getStringVal(objectvalues, "employee_id");
                        String appemp_id = MFunction.getMyPrefVal("employee_id", MyApp.getContext());

                        String[] client_ids = employees.split(",");

                        List<Client> clients = Client.getSyncedData();
                        List<String> clientIdList = new ArrayList<>();
                        for (Client _client : clients) {
                            clientIdList.add(_client.client_id);
                        }

                        Log.d(TAG, "splitted array: " + client_ids.toString() + " size:" + client_ids.length);
                        Log.d(TAG, "local client array: " + clientIdList.toString() + " size:" + clientIdList.size());

                        // containsAll checks that the local ids are a subset of the server ids.
                        // Local 1,2 against server 1,2,5 passes, while local 1,2,9 against the
                        // same server list fails and goes straight to the refetch.
                        if (Arrays.asList(client_ids).containsAll(clientIdList)) {
                            try {
                                for (Client client : clients) {
                                    if (!TextUtils.isEmpty(employees)) {
                                        // For this device's own employee, both can_handle and the
                                        // client's employee_ids change. For another employee only
                                        // employee_ids is edited. addDeleteEmployeeID is called
                                        // with true to add the id and false to remove it.
                                        if (TextUtils.equals(emp_id, appemp_id)) {
                                            if (MFunction.hasValue(client_ids, client.client_id)) {
                                                Log.d(TAG, "emp_update:emp and appemp add: " + client_ids + " " + client.client_id);
                                                client.can_handle = true;

                                                client.employee_ids = MFunction.addDeleteEmployeeID(emp_id, client.employee_ids, true);
                                            } else {
                                                Log.d(TAG, "emp_update:not: " + client_ids + " " + client.client_id);
                                                client.can_handle = false;
                                                client.employee_ids = MFunction.addDeleteEmployeeID(emp_id, client.employee_ids, false);
                                            }
                                        } else {
                                            if (MFunction.hasValue(client_ids, client.client_id)) {
                                                Log.d(TAG, "emp_update:add: " + client_ids + " " + client.client_id);
                                                client.employee_ids = MFunction.addDeleteEmployeeID(emp_id, client.employee_ids, true);
                                            } else {
                                                Log.d(TAG, "emp_update:not add: " + client_ids + " " + client.client_id);
                                                client.employee_ids = MFunction.addDeleteEmployeeID(emp_id, client.employee_ids, false);
                                            }
                                        }
                                    } else {
                                        // An empty client_ids removes the employee from every
                                        // client's employee_ids and leaves can_handle as it was.
                                        Log.d(TAG, "emp_update:add: empty");
                                        client.employee_ids = MFunction.addDeleteEmployeeID(emp_id, client.employee_ids, false);
                                    }

                                    client.save();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any failure while editing falls back to a full refetch. Clients
                                // saved before the failure keep their edits until the refetched
                                // list replaces them.
                                fetchDataFromServerPartyAssign();
                            }
                        } else {
                            fetchDataFromServerPartyAssign();
                        }

                        Log.d(TAG, "emp_update:1: " + employees + "employee_view_update 5");
                        fetchDataFromServerPartyAssign();
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_clientlist"));
                    }
                    // client_view_update changes one client. can_handle becomes true exactly when
                    // this device's employee id appears in the client's comma-separated
                    // employee_ids, so 4,12 grants it to employee 12 and not to employee 7. A
                    // client not stored locally ends the whole type 5 branch through break.
                    if (TextUtils.equals(action, "client_view_update")) {
                        JsonObject clientObj = objectvalues.getAsJsonObject("client");
                        String cl_id = MFunction.getStringVal(clientObj, "id");
                        String appemp_id = MFunction.getMyPrefVal("employee_id", getApplicationContext());
                        String empIds = MFunction.getStringVal(clientObj, "employee_ids");

                        String[] employee_ids = empIds.split(",");

                        Client ormClient = Client.findByClientID(cl_id);
                        if (ormClient == null) {
                            break;
                        }
                        ormClient.can_handle = MFunction.hasValue(employee_ids, appemp_id);
                        long save = ormClient.save();

                        if (save > 0) {

                            Log.d(TAG, "emp_update:1: " + cl_id + "client_view_update 5");

                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_clientlist"));

                        }
                    }
                    // Same check as client_view_update, but it sets can_access instead of
                    // can_handle and leaves can_handle unchanged.
                    if (TextUtils.equals(action, "client_view_update_for_link_access")) {
                        JsonObject clientObj = objectvalues.getAsJsonObject("client");
                        String cl_id = MFunction.getStringVal(clientObj, "id");
                        String appemp_id = MFunction.getMyPrefVal("employee_id", getApplicationContext());
                        String empIds = MFunction.getStringVal(clientObj, "employee_ids");

                        String[] employee_ids = empIds.split(",");

                        Client ormClient = Client.findByClientID(cl_id);
                        if (ormClient == null) {
                            break;
                        }
                        ormClient.can_access = MFunction.hasValue(employee_ids, appemp_id);
                        long save = ormClient.save();

                        if (save > 0) {

                            Log.d(TAG, "emp_update:1: " + cl_id + "client_view_update_for_link_access 5");

                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_clientlist"));

                        }
                    }
                    break;

                case "6":
                    // Type 6 is a plain notice. message is stored and shown through
                    // sendNotification with an empty action, then listeners recount unread
                    // notifications.
                    sendNotification(message, "");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_notification_count"));
                    break;

                case "7":
                    // Type 7 mirrors expenses, keyed by the server id inside the expense object.
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "action");

                    if (TextUtils.equals(action3, "add")) {
                        JsonObject leave_obj = objectvalues3.getAsJsonObject("expense");
                        // add inserts without a lookup and refreshes the expense list silently,
                        // with no push notice.
                        Expense expense = new Expense(leave_obj);
                        long saveexpense = expense.save();
                        Log.i("saved", saveexpense + "");


                        if (saveexpense > 0) {
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_expenselist"));

                        }
                    }


                    if (TextUtils.equals(action3, "update_status")) {
                        // update_status reads expense_id, status, remark and approved_by from the
                        // top level and writes only those fields. The expense list broadcast
                        // carries expense_id as an extra.
                        String expense_id = MFunction.getStringVal(objectvalues3, "expense_id");
                        String status = MFunction.getStringVal(objectvalues3, "status");
                        String remark = MFunction.getStringVal(objectvalues3, "remark");
                        Expense _l = Expense.findByExpenseID(expense_id);
                        if (_l == null)
                            return;
                        _l.status = status;
                        _l.remark = remark;
                        _l.approved_by = MFunction.getStringVal(objectvalues3, "approved_by");
                        long save = _l.save();
                        if (save > 0) {
                            sendNotification(message, action3);
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_notification_count"));
                            Intent intent = new Intent("update_expenselist");

                            intent.putExtra("expense_id", expense_id);
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                        }


                    }
                    if (TextUtils.equals(action3, "delete")) {
                        JsonObject expense_obj = objectvalues3.getAsJsonObject("expense");
                        String expense_id = MFunction.getStringVal(expense_obj, "id");

                        Expense expense = new Expense();
                        expense = Expense.findByExpenseID(expense_id);
                        if (expense == null) {
                            return;
                        }
                        if (expense.delete()) {
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_expenselist"));
                        }
                    }

                    if (TextUtils.equals(action3, "update")) {
                        // update requires an existing row. An unknown id ends processing instead
                        // of inserting, unlike the leave and task updates.
                        JsonObject expense_obj = objectvalues3.getAsJsonObject("expense");
                        Expense expense = new Expense(expense_obj);
                        Expense ormExpense = Expense.findByExpenseID(MFunction.getStringVal(expense_obj, "id"));
                        if (ormExpense == null) {
                            return;
                        }
                        expense.setId(ormExpense.getId());
                        long saveexpense = expense.save();

                        if (saveexpense > 0) {
                            sendNotification(message, action3);
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_notification_count"));
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_expenselist"));
                        }
                    }
                    break;
                case "8":
                    // Type 8 mirrors the product catalogue. Inactive products are removed locally
                    // rather than stored with their new status.
                    objectvalues = parser.parse(_d).getAsJsonObject();
                    action = MFunction.getStringVal(objectvalues, "action");

                    if (TextUtils.equals(action, "add")) {
                        JsonObject leave_obj = objectvalues.getAsJsonObject("product");
                        Product product = new Product(leave_obj);
                        // add is skipped when a product with the same product_id is already
                        // stored, so a repeated add message does not create a second row.
                        if (Product.findByProductIDOrNull(product.product_id) == null) {
                            long saveproduct = product.save();
                            Log.i("saved", saveproduct + "");

                            if (saveproduct > 0) {
                                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_productlist"));

                            }
                        }
                    }
                    if (TextUtils.equals(action, "delete")) {
                        JsonObject product_obj = objectvalues.getAsJsonObject("product");
                        String product_id = MFunction.getStringVal(product_obj, "id");
                        Product product = new Product();
                        if (Product.findByProductID(product_id).delete()) {
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_productlist"));
                        }
                    }

                    if (TextUtils.equals(action, "update")) {
                        JsonObject product_obj = objectvalues.getAsJsonObject("product");
                        String product_id = MFunction.getStringVal(product_obj, "id");
                        String product_status = MFunction.getStringVal(product_obj, "status");
                        String product_tax = MFunction.getStringVal(product_obj, "product_tax");
                        Product product = new Product(product_obj);
                        // An update that marks the product Inactive deletes the local row instead
                        // of saving the new values.
                        if (TextUtils.equals("Inactive", product_status)) {
                            Product product_ = new Product();
                            if (Product.findByProductID(product_id).delete()) {
                                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_productlist"));
                            }
                        } else {
                            try {
                                // Otherwise the update is an upsert keyed by product id. The
                                // product list refresh runs after either path.
                                Product ormProduct = Product.findByProductID(product_id);
                                if (ormProduct == null) {
                                    product.save();

                                } else {
                                    try {
                                        Log.d(TAG, "onMessageReceived 1: " + ormProduct.getId());
                                        product.setId(ormProduct.getId());
                                        Log.d(TAG, "onMessageReceived 2: " + ormProduct.toString());
                                        Log.d(TAG, "onMessageReceived 3: " + product.toString());
                                        Log.d(TAG, "onMessageReceived 4: " + product_id);
                                        product.save();
                                    } catch (Exception e) {
                                        // If the keyed save throws, save is tried once more with
                                        // the same object.
                                        Log.d(TAG, "onMessageReceived error crash: " + e.getMessage());
                                        product.save();
                                    }
                                }

                                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_productlist"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    // update_status deletes the product on Inactive. On Active it saves a new
                    // Product built from the payload without looking up an existing row.
                    if (TextUtils.equals(action, "update_status")) {
                        JsonObject product_obj = objectvalues.getAsJsonObject("product");
                        String product_id = MFunction.getStringVal(product_obj, "id");
                        String product_status = MFunction.getStringVal(product_obj, "status");

                        if (TextUtils.equals("Inactive", product_status)) {
                            Product product = new Product();
                            if (Product.findByProductID(product_id).delete()) {
                                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_productlist"));
                            }
                        }
                        if (TextUtils.equals("Active", product_status)) {
                            Product product = new Product(product_obj);

                            long saveproduct = product.save();

                            if (saveproduct > 0) {
                                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_productlist"));
                            }
                        }

                    }
                    break;
                case "9":
                    // Type 9 mirrors tasks, keyed by the server id inside the task object.
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "action");

                    if (TextUtils.equals(action3, "add")) {
                        JsonObject task_obj = objectvalues3.getAsJsonObject("task");
                        Task task = new Task(task_obj);
                        long savetask = task.save();

                        // A newly added task is announced with a push notice as well as a task
                        // list refresh.
                        if (savetask > 0) {
                            sendNotification(message, action3);
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_tasklist"));

                        }
                    }
                    if (TextUtils.equals(action3, "delete")) {
                        JsonObject task_obj = objectvalues3.getAsJsonObject("task");
                        String task_id = MFunction.getStringVal(task_obj, "id");
                        Task task = new Task();
                        task = Task.findByTaskID(task_id);
                        if (task != null) {
                            if (task.delete()) {
                                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_tasklist"));
                            }
                        }

                    }
                    // update inserts an unknown task silently with only a list refresh, and
                    // updates a known one with a push notice as well.
                    if (TextUtils.equals(action3, "update")) {
                        JsonObject task_obj = objectvalues3.getAsJsonObject("task");
                        Task ormtask = Task.findByTaskID(MFunction.getStringVal(task_obj, "id"));
                        Task task = new Task(task_obj);
                        if (ormtask == null) {
                            if (task.save() > 0) {
                                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_tasklist"));
                            }
                        } else {
                            task.setId(ormtask.getId());
                            long savetask = task.save();
                            if (savetask > 0) {
                                sendNotification(message, action3);
                                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_tasklist"));
                            }
                        }
                    }
                    // update_status changes only the status of a stored task. An unknown task ends
                    // processing.
                    if (TextUtils.equals(action3, "update_status")) {
                        JsonObject task_obj = objectvalues3.getAsJsonObject("task");
                        String task_id = MFunction.getStringVal(task_obj, "id");
                        String status = MFunction.getStringVal(task_obj, "status");
                        Task _l = Task.findByTaskID(task_id);
                        if (_l == null)
                            return;
                        _l.status = status;
                        long save = _l.save();
                        if (save > 0) {
                            sendNotification(message, action3);
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_tasklist"));
                        }
                    }
                    break;
                case "10":
                    // Type 10 mirrors clients. emp_id is this device's employee, and assigned_id
                    // is the employee the change was made for.
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    Log.d(TAG, "add client " + objectvalues3);
                    JsonObject client_obj;
                    action3 = MFunction.getStringVal(objectvalues3, "action");
                    String emp_id = MFunction.getMyPrefVal("employee_id", getApplicationContext());
                    String assigned_id = MFunction.getStringVal(objectvalues3, "employee_id");

                    if (TextUtils.equals(action3, "add")) {
                        // add and update are skipped when the message concerns this device's own
                        // employee. This break leaves the whole switch, so the beat refetch at the
                        // end of the branch does not run either.
                        if (TextUtils.equals(emp_id, assigned_id))
                            break;
                        client_obj = objectvalues3.getAsJsonObject("client");
                        String employee_ids = MFunction.getStringVal(client_obj, "employee_ids");
                        Client client = new Client(client_obj);
                        // can_handle is derived from the payload's employee_ids by
                        // employeeCanHandle before the first save.
                        client.can_handle = MFunction.employeeCanHandle(emp_id, employee_ids);
                        long saveclient = client.save();
                        Log.d(TAG, "add client " + client_obj);
                        if (saveclient > 0) {
                            Log.d(TAG, "add client " + saveclient);
                            // After a successful insert, a job fetches the new client's custom
                            // field values.
                            JobFetchClientCustomFields.scheduleJob(client.client_id);
                        }

                    }
                    if (TextUtils.equals(action3, "delete")) {
                        client_obj = objectvalues3.getAsJsonObject("client");
                        String client_id = MFunction.getStringVal(client_obj, "id");
                        // deleteClientID reports whether a row was removed. Only then is the
                        // client list refreshed.
                        if( Client.deleteClientID(client_id)){
                            Log.d(TAG, "emp_update:1: " + client_id + "delete 5");

                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_clientlist"));

                        }

                    }
                    if (TextUtils.equals(action3, "update")) {
                        if (TextUtils.equals(emp_id, assigned_id))
                            break;
                        client_obj = objectvalues3.getAsJsonObject("client");
                        String client_id = MFunction.getStringVal(client_obj, "id");
                        String employee_ids = MFunction.getStringVal(client_obj, "employee_ids");
                        // update upserts by client id. It schedules the custom field job whether
                        // or not save succeeded, and sends no list broadcast from this path.
                        Client ormclient = Client.findByClientID(client_id);
                        Client client = new Client(client_obj);
                        client.can_handle = MFunction.employeeCanHandle(emp_id, employee_ids);
                        if (ormclient == null) {
                            client.save();
                        } else {
                            client.setId(ormclient.getId());
                            client.save();
                        }
                        JobFetchClientCustomFields.scheduleJob(client.client_id);

                    }
                    // update_status on a known client changes only can_handle and status and keeps
                    // its other stored fields. An unknown client is inserted whole from the
                    // payload.
                    if (TextUtils.equals(action3, "update_status")) {

                        Log.i(TAG, "onMessageReceived: status updated");
                        client_obj = objectvalues3.getAsJsonObject("client");
                        String client_id = MFunction.getStringVal(client_obj, "id");
                        String employee_ids = MFunction.getStringVal(client_obj, "employee_ids");
                        String status = MFunction.getStringVal(client_obj, "status");
                        String[] employee_idss = employee_ids.split(",");

                        Client ormclient = Client.findByClientID(client_id);

                        Client client = new Client(client_obj);

                        // can_handle is true when this device's employee id is in the
                        // comma-separated employee_ids, for example 4,12 with employee 12.
                        client.can_handle = MFunction.hasValue(employee_idss, emp_id);
                        if (ormclient == null) {
                            if (client.save() > 0) {
                                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_clientlist"));
                            }
                            Log.d(TAG, "emp_update:1: " + client_id + "update_status null: 5");

                        } else {
                            ormclient.can_handle = client.can_handle;
                            ormclient.status = status;
                            long saveclient = ormclient.save();
                            if (saveclient > 0) {

                                Log.d(TAG, "emp_update:1: " + client_id + "update_status 5");

                                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_clientlist"));

                                // A client turned inactive, matched ignoring case, is taken out of
                                // every beat plan dated today or later, and beat plan screens are
                                // told to reload.
                                if (status.toLowerCase().equals("inactive")) {
                                    removeClientFromFutureBeatplan(ormclient);
                                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_beatplanlist"));
                                }


                            }
                        }


                    }
                    // Beats are refetched after every type 10 message except the two early breaks
                    // above.
                    Beats.fetchBeats(true);
                    break;
                case "11":
                    // Type 11 mirrors holidays. None of its actions sends a broadcast.
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "action");
                    if (TextUtils.equals(action3, "add")) {
                        JsonObject holiday_obj = objectvalues3.getAsJsonObject("holiday");
                        Holiday holiday = new Holiday(holiday_obj);
                        long saveholiday = holiday.save();
                        Log.i("saved", saveholiday + "");

                    }

                    if (TextUtils.equals(action3, "delete")) {
                        JsonObject holiday_obj = objectvalues3.getAsJsonObject("holiday");
                        String holiday_id = MFunction.getStringVal(holiday_obj, "id");
                        Holiday holiday = Holiday.findByHolidayID(holiday_id);
                        if (holiday != null) {
                            holiday.delete();
                        }

                    }

                    if (TextUtils.equals(action3, "update")) {
                        JsonObject holiday_obj = objectvalues3.getAsJsonObject("holiday");
                        Holiday holiday = new Holiday(holiday_obj);
                        Holiday ormholiday = Holiday.findByHolidayID(MFunction.getStringVal(holiday_obj, "id"));
                        if (ormholiday != null) {
                            holiday.setId(ormholiday.getId());
                        }
                        holiday.save();
                    }
                    // weekly_off delegates to FirebaseNotificationUtil.fetchHoliday instead of
                    // reading the payload.
                    if (TextUtils.equals(action3, "weekly_off")) {
                        firebaseNotificationUtil.fetchHoliday();
                    }

                    break;
                case "12":
                    // Type 12: only an update action refetches the client settings, but the stored
                    // company logo image is deleted for any action.
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "action");
                    if (TextUtils.equals(action3, "update")) // don't need add just update
                        SettingRepo.fetchClientSetting();

                    CommonOrderUtil.Companion.deleteCompanyLogoImage(this);
                    break;

                case "13":
                    // Type 13 mirrors beats and the beat_id stored on each client.
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "action");
                    Log.d(TAG, "add client beat" + objectvalues3);
                    if (TextUtils.equals(action3, "add")) {
                        JsonObject beat_obj = objectvalues3.getAsJsonObject("beat");
                        Beats beat = new Beats(beat_obj);
                        long savebeat = beat.save();

                        JsonArray client_id;
                        // client_id is a JSON array of client ids. Each stored client gets this
                        // beat's id. A failure on one entry is logged and the loop continues with
                        // the rest.
                        client_id = beat_obj.getAsJsonArray("client_id");

                        for (int i = 0; i < client_id.size(); i++) {
                            try {
                                Log.d(TAG, "add client beat" + client_id.get(i).getAsString());
                                Client client = Client.findByClientID(client_id.get(i).getAsString());
                                Log.d(TAG, "add client beat" + client);
                                if (client != null) {
                                    client.beat_id = MFunction.getStringVal(beat_obj, "id");
                                    client.save();
                                    Log.d(TAG, "add client beat");

                                }
                            } catch (Exception e) {
                                Log.d(TAG, "add client error: " + e.getMessage());
                            }

                        }
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_clientlist"));
                    }

                    if (TextUtils.equals(action3, "delete")) {
                        JsonObject beat_obj = objectvalues3.getAsJsonObject("beat");
                        String beat_id = MFunction.getStringVal(beat_obj, "id");
                        Beats beat = Beats.findByBeatId(beat_id);
                        if (beat != null) {
                            beat.delete();
                        }

                    }

                    // update first clears beat_id on the clients currently in this beat, then sets
                    // it on those listed. A beat that had clients 1 and 2 and now lists 2 and 3
                    // leaves client 1 with an empty beat_id and clients 2 and 3 pointing at the
                    // beat.
                    if (TextUtils.equals(action3, "update")) {
                        JsonObject beat_obj = objectvalues3.getAsJsonObject("beat");
                        Beats beat = new Beats(beat_obj);
                        Beats ormBeat = Beats.findByBeatId(MFunction.getStringVal(beat_obj, "id"));
                        if (ormBeat != null) {
                            beat.setId(ormBeat.getId());
                        }
                        beat.save();

                        List<Client> clients = Client.getClientsByBeatId(MFunction.getStringVal(beat_obj, "id"));
                        if (clients != null && !clients.isEmpty()) {
                            for (Client client : clients) {
                                if (client.beat_id.equals(MFunction.getStringVal(beat_obj, "id"))) {
                                    client.beat_id = "";
                                    client.save();
                                    Log.d(TAG, "update client" + client);
                                }
                            }
                        }
                        JsonArray client_id;
                        client_id = beat_obj.getAsJsonArray("client_id");

                        for (int i = 0; i < client_id.size(); i++) {
                            try {
                                Log.d(TAG, "update client" + client_id.get(i).getAsString());
                                Client client = Client.findByClientID(client_id.get(i).getAsString());
                                Log.d(TAG, "update client" + client);
                                if (client != null) {
                                    client.beat_id = MFunction.getStringVal(beat_obj, "id");
                                    client.save();
                                    Log.d(TAG, "update client");
                                }
                            } catch (Exception e) {
                                Log.d(TAG, "update client error: " + e.getMessage());
                            }

                        }

                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_beatplanlist"));
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_clientlist"));
                    }

                    break;

                case "14":
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "action");
                    // beatplan is read as text because for add it is an array. update and delete
                    // read the same key as an object instead.
                    String beatplan_str = MFunction.getArrayVal(objectvalues3, "beatplan");

                    if (TextUtils.equals(action3, "add")) {
                        JsonArray beatplan_arr = parser.parse(beatplan_str).getAsJsonArray();

                        JsonObject beatplan_obj;
                        // Each plan in the array is upserted by id, and a push notice is sent per
                        // plan. A message with three plans therefore shows three notices built
                        // from the same message text.
                        for (JsonElement bpelem : beatplan_arr) {
                            beatplan_obj = bpelem.getAsJsonObject();
                            Beatplan beatplan = new Beatplan(beatplan_obj);
                            Beatplan ormbeatplan = Beatplan.findByID(MFunction.getStringVal(beatplan_obj, "id"));
                            if (ormbeatplan == null) {
                                try {
                                    long savebeatplan = beatplan.save();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                beatplan.setId(ormbeatplan.getId());
                                long savebeatplan = beatplan.save();
                            }

                            Log.i(TAG, "onMessageReceived: beatplan" + message);
                            sendNotification(message, action3);
                        }
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_beatplanlist"));

                    }
                    if (TextUtils.equals(action3, "update")) {
                        // update is a single-object upsert and refreshes the beat plan list
                        // without a notice.
                        JsonObject beatplan_obj = objectvalues3.getAsJsonObject("beatplan");

                        Beatplan beatplan = new Beatplan(beatplan_obj);
                        Beatplan ormbeatplan = Beatplan.findByID(MFunction.getStringVal(beatplan_obj, "id"));
                        if (ormbeatplan != null) {
                            beatplan.setId(ormbeatplan.getId());
                        }
                        long savebeatplan = beatplan.save();

                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_beatplanlist"));
                    }
                    // delete refreshes the beat plan list even when no row matched.
                    if (TextUtils.equals(action3, "delete")) {
                        JsonObject beatplan_obj = objectvalues3.getAsJsonObject("beatplan");
                        String beatplan_id = MFunction.getStringVal(beatplan_obj, "id");

                        Beatplan beatplan = Beatplan.findByID(beatplan_id);
                        if (beatplan != null)
                            beatplan.delete();


                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_beatplanlist"));
                    }

                    break;

                case "15":
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "action");
                    // Types 15 and 16 keep the activity type and priority tables in step. The
                    // nested object is read once before the action checks, delete removes the
                    // matching row when present, and update is an upsert.
                    JsonObject activitytype_obj = objectvalues3.getAsJsonObject("activity_type");
                    if (TextUtils.equals(action3, "add")) {

                        ActivityType activitytype = new ActivityType(activitytype_obj);
                        activitytype.save();
                    }
                    if (TextUtils.equals(action3, "delete")) {
                        ActivityType activitytype = ActivityType.findByActivityTypeID(MFunction.getStringVal(activitytype_obj, "id"));

                        if (activitytype != null)
                            activitytype.delete();
                    }
                    if (TextUtils.equals(action3, "update")) {
                        ActivityType activitytype = new ActivityType(activitytype_obj);
                        ActivityType ormactivitytype = ActivityType.findByActivityTypeID(MFunction.getStringVal(activitytype_obj, "id"));
                        if (ormactivitytype != null)
                            activitytype.setId(ormactivitytype.getId());
                        activitytype.save();
                    }
                    break;
                case "16":
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "action");
                    JsonObject priority_obj = objectvalues3.getAsJsonObject("activity_priority");
                    if (TextUtils.equals(action3, "add")) {

                        Priority priority = new Priority(priority_obj);
                        priority.save();
                    }
                    if (TextUtils.equals(action3, "delete")) {
                        Priority priority = Priority.findByPriorityID(MFunction.getStringVal(priority_obj, "id"));

                        if (priority != null)
                            priority.delete();
                    }
                    if (TextUtils.equals(action3, "update")) {
                        Priority priority = new Priority(priority_obj);
                        Priority ormpriority = Priority.findByPriorityID(MFunction.getStringVal(priority_obj, "id"));
                        if (ormpriority != null)
                            priority.setId(ormpriority.getId());
                        priority.save();
                    }
                    break;


                case "17":
                    // Type 17 mirrors activities. emp_id is refreshed here because the reminder
                    // scheduling below compares against this device's employee.
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "action");
                    emp_id = MFunction.getMyPrefVal("employee_id", getApplicationContext());

                    if (TextUtils.equals(action3, "add")) {
                        JsonObject activity = objectvalues3.getAsJsonObject("activity");

                        // The Expose-only gson builds the model straight from the activity object.
                        // The display names are then set separately from the payload.
                        ActivityNew activityOrm = gson.fromJson(activity, ActivityNew.class);
                        // sync_flag is set true, the same flag that the bulk party delete of type
                        // 59 filters on.
                        activityOrm.sync_flag = true;
                        activityOrm.created_by_name = MFunction.getStringVal(activity, "created_by_name");
                        activityOrm.assigned_to_name = MFunction.getStringVal(activity, "assigned_to_name");

                        // When the payload has no creator name, it is looked up in the local
                        // Employee table by created_by. If that employee is not stored, the name
                        // stays empty. The assignee name is filled the same way below.
                        if (activityOrm.created_by_name.isEmpty()) {
                            activityOrm.created_by = MFunction.getStringVal(activity, "created_by");
                            Employee emp = Employee.findByEmployeeID(activityOrm.created_by);
                            if (emp != null) {
                                activityOrm.created_by_name = emp.employee_name;
                            }
                        }
                        if (activityOrm.assigned_to_name.isEmpty()) {
                            activityOrm.assigned_to = MFunction.getStringVal(activity, "assigned_to");
                            Employee emp = Employee.findByEmployeeID(activityOrm.assigned_to);
                            if (emp != null) {
                                activityOrm.assigned_to_name = emp.employee_name;
                            }
                        }
                        // After a successful save, a push notice is shown and activity_saved
                        // carries the server activity id.
                        if (activityOrm.save() > 0) {
                            sendNotification(message, action3);
                            Intent intent = new Intent("activity_saved");
                            intent.putExtra("id", String.valueOf(activityOrm.getActivity_id()));
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                            // A reminder sync job is scheduled only when the activity is assigned
                            // to this device's employee. The comparison ignores case.
                            if (activityOrm.assigned_to.equalsIgnoreCase(emp_id)) {
                                Log.i(TAG, "onMessageReceived: " + activityOrm.unique_id);
                                JobSyncReminder.scheduleJob();
                            }
                        }

                    }
                    if (TextUtils.equals(action3, "delete")) {
                        // For delete, the nested activity object replaces objectvalues3, and its
                        // id selects the row. The reminder job runs after any successful delete,
                        // whoever the activity was assigned to.
                        objectvalues3 = objectvalues3.getAsJsonObject("activity");
                        String activity_id = MFunction.getStringVal(objectvalues3, "id");
                        ActivityNew activity_orm = ActivityNew.findByActivityID(activity_id);
                        if (activity_orm != null) {
                            if (activity_orm.delete()) {
                                sendNotification(message, action3);
                                Intent intent = new Intent("activity_deleted");
                                intent.putExtra("id", activity_id);
                                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                                JobSyncReminder.scheduleJob();
                            }

                        }

                    }
                    if (TextUtils.equals(action3, "update")) {
                        JsonObject activity = objectvalues3.getAsJsonObject("activity");
                        ActivityNew activityOrm = gson.fromJson(activity, ActivityNew.class);
                        String unique_id = MFunction.getStringVal(activity, "unique_id");
                        String activty_id = MFunction.getStringVal(activity, "id");
                        ActivityNew activityNew = null;
                        // An update without a server id falls back to matching by unique_id. With
                        // neither match nothing is saved.
                        if (activty_id.isEmpty())
                            activityNew = ActivityNew.findByUniqueID(unique_id);
                        else activityNew = ActivityNew.findByActivityID(activty_id);
                        if (activityNew != null) {
                            // The stored row's primary key and unique_id are kept rather than the
                            // payload's, so save replaces that row in place.
                            activityOrm.setId(activityNew.getId());
                            activityOrm.unique_id = activityNew.unique_id;
                            activityOrm.title = MFunction.getStringVal(activity, "title");
                            activityOrm.created_by_name = MFunction.getStringVal(activity, "created_by_name");
                            activityOrm.assigned_to_name = MFunction.getStringVal(activity, "assigned_to_name");

                            if (activityOrm.created_by_name.isEmpty()) {
                                activityOrm.created_by = MFunction.getStringVal(activity, "created_by");
                                Employee emp = Employee.findByEmployeeID(activityOrm.created_by);
                                if (emp != null) {
                                    activityOrm.created_by_name = emp.employee_name;
                                }
                            } else {
                                activityOrm.created_by_name = MFunction.getStringVal(activity, "created_by_name");
                            }
                            if (activityOrm.assigned_to_name.isEmpty()) {
                                activityOrm.assigned_to = MFunction.getStringVal(activity, "assigned_to");
                                Employee emp = Employee.findByEmployeeID(activityOrm.assigned_to);
                                if (emp != null) {
                                    activityOrm.assigned_to_name = emp.employee_name;
                                }
                            } else {
                                activityOrm.assigned_to_name = MFunction.getStringVal(activity, "assigned_to_name");
                            }
                            // A non-null completion value marks the activity done and stores the
                            // value. Otherwise done is cleared.
                            String done_datetime = MFunction.getStringVal(activity, "completion_datetime");

                            if (done_datetime != null) {
                                activityOrm.completion_datetime = done_datetime;
                                activityOrm.setDone(true);
                            } else {
                                activityOrm.completion_datetime = done_datetime;
                                activityOrm.setDone(false);
                            }
                            activityOrm.sync_flag = true;
                            if (activityOrm.save() > 0) {
                                sendNotification(message, action3);
                                Intent intent = new Intent("activity_updated");
                                intent.putExtra("id", String.valueOf(activityOrm.getActivity_id()));
                                intent.putExtra("unique_id", activityOrm.unique_id);
                                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                                if (activityOrm.assigned_to.equalsIgnoreCase(emp_id)) {
                                    Log.i(TAG, "onMessageReceived: " + activityOrm.unique_id);
                                    JobSyncReminder.scheduleJob();
                                }
                            }

                        }


                    }
                    break;

                case "18":
                    // Type 18 mirrors tour plans. add inserts, update upserts, delete removes a
                    // stored plan, and update_status changes status and remark with a push notice.
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "action");
                    JsonObject tourplan_obj = objectvalues3.getAsJsonObject("tourplan");
                    if (TextUtils.equals(action3, "add")) {
                        TourPlan tourPlan = new TourPlan(tourplan_obj);

                        long saveTourPlan = tourPlan.save();

                        if (saveTourPlan > 0) {
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_tour_plan_status"));
                        }

                    }
                    if (TextUtils.equals(action3, "update")) {
                        TourPlan localTourPlan_orm = TourPlan.findByTourPlanID(MFunction.getStringVal(tourplan_obj, "id"));
                        TourPlan tourPlan = new TourPlan(tourplan_obj);
                        if (localTourPlan_orm != null)
                            tourPlan.setId(localTourPlan_orm.getId());
                        long saveTourPlan = tourPlan.save();

                        if (saveTourPlan > 0) {
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_tour_plan_status"));
                        }

                    }
                    if (TextUtils.equals(action3, "delete")) {
                        TourPlan tourPlan_orm = TourPlan.findByTourPlanID(MFunction.getStringVal(tourplan_obj, "id"));
                        if (tourPlan_orm != null) {
                            if (tourPlan_orm.delete()) {
                                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_tour_plan_status"));
                            }
                        }

                    }
                    if (TextUtils.equals(action3, "update_status")) {


                        // update_status reads tourplan_id, status and remark from the top level,
                        // not from the nested tourplan object.
                        String tourplan_id = MFunction.getStringVal(objectvalues3, "tourplan_id");
                        String status = MFunction.getStringVal(objectvalues3, "status");
                        String remark = MFunction.getStringVal(objectvalues3, "remark");
                        TourPlan _tourplan = TourPlan.findByTourPlanID(tourplan_id);
                        if (_tourplan == null) {
                            return;
                        }
                        _tourplan.status = status;
                        _tourplan.remark = remark;
                        long save = _tourplan.save();
                        if (save > 0) {
                            sendNotification(message, action3);
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_notification_count"));
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_tour_plan_status"));
                        }


                    }
                    break;


                case "19":
                    // Type 19 mirrors meetings, which arrive under the note key. add gives each
                    // one a fresh local unique_id, while update and delete need an existing row.
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "action");
                    if (TextUtils.equals(action3, "add")) {
                        JsonObject meeting_obj = objectvalues3.getAsJsonObject("note");
                        Meeting meeting = new Meeting(meeting_obj);
                        meeting.unique_id = MFunction.getUID();
                        if (meeting.save() > 0) {
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_meeting_list"));
                        }
                    }
                    if (TextUtils.equals(action3, "delete")) {
                        JsonObject meeting_obj = objectvalues3.getAsJsonObject("note");
                        Meeting ormMeeting = Meeting.findByMeetingID(MFunction.getStringVal(meeting_obj, "id"));
                        if (ormMeeting == null)
                            return;
                        if (ormMeeting.delete()) {
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_meeting_list"));
                        }
                    }
                    if (TextUtils.equals(action3, "update")) {
                        JsonObject meeting_obj = objectvalues3.getAsJsonObject("note");
                        Meeting ormMeeting = Meeting.findByMeetingID(MFunction.getStringVal(meeting_obj, "id"));
                        if (ormMeeting == null) {
                            return;
                        }
                        Meeting meeting = new Meeting(meeting_obj);
                        meeting.setId(ormMeeting.getId());
                        if (meeting.save() > 0) {
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_meeting_list"));
                        }
                    }
                    break;
                case "20":
                    // Type 20 stores the leave_types text as a preference and tells leave screens
                    // to reload their types.
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "action");

                    MFunction.putMyPrefVal("leave_types", MFunction.getStringVal(objectvalues3, "leave_types"), MyApp.getContext());
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_leave_types"));
                    break;

                case "21":
                    // Type 21 mirrors return reasons.
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "action");
                    Log.i(TAG, "onMessageReceived: Return reason " + _d);
                    if (TextUtils.equals(action3, "add")) {
                        JsonObject returnreason_obj = objectvalues3.getAsJsonObject("returnreason");
                        // A fresh unique_id is injected into the JSON before parsing, so it
                        // reaches the model through the same Expose-only deserialization as the
                        // other fields.
                        returnreason_obj.addProperty("unique_id", MFunction.getUID());
                        ReturnReason returnReason = new GsonBuilder()
                                .excludeFieldsWithoutExposeAnnotation()
                                .create().fromJson(returnreason_obj, ReturnReason.class);
                        if (returnReason.save() > 0) {
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_return_list"));
                        }
                    }
                    if (TextUtils.equals(action3, "delete")) {
                        JsonObject returnreason_obj = objectvalues3.getAsJsonObject("returnreason");
                        String reason_id = MFunction.getStringVal(returnreason_obj, "id");
                        ReturnReason ormReturnReason = ReturnReason.findByReasonId(reason_id);
                        if (ormReturnReason == null)
                            return;
                        if (ormReturnReason.delete()) {
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_return_list"));
                            // Besides the list refresh, a second broadcast names the deleted
                            // reason_id.
                            Intent intent = new Intent("delete_return_list");
                            intent.putExtra("reason_id", reason_id);
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        }
                    }
                    if (TextUtils.equals(action3, "update")) {
                        JsonObject returnreason_obj = objectvalues3.getAsJsonObject("returnreason");
                        ReturnReason ormReturnReason = ReturnReason.findByReasonId(MFunction.getStringVal(returnreason_obj, "id"));
                        if (ormReturnReason == null) {
                            return;
                        }
                        // update changes only the name of the stored reason.
                        ormReturnReason.name = MFunction.getStringVal(returnreason_obj, "name");
                        if (ormReturnReason.save() > 0) {
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_return_list"));
                        }
                    }

                    break;


                case "22":
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    // Type 22 keeps party types in two places: a JSON array in the party_types
                    // preference and the PartyType table. The array is loaded first, falling back
                    // to an empty array when the preference does not parse, edited per action, and
                    // written back after every type 22 message.
                    String party_types = MFunction.getMyPrefVal("party_types", MyApp.getContext());
                    action3 = MFunction.getStringVal(objectvalues3, "action");

                    JsonArray party_type_list;
                    try {
                        party_type_list = parser.parse(party_types).getAsJsonArray();
                    } catch (Exception e) {
                        party_type_list = new JsonArray();
                    }

                    if (TextUtils.equals(action3, "add")) {
                        JsonObject party_type = objectvalues3.getAsJsonObject("party_type");
                        // add appends the whole payload object to the array, while the table row
                        // copies six fields from it. The allowsalesman key maps to allow_salesman.
                        party_type_list.add(party_type);

                        PartyType partyType = new PartyType();
                        partyType.type_id = MFunction.getStringVal(party_type, "id");
                        partyType.parent_id = MFunction.getStringVal(party_type, "parent_id");
                        partyType.company_id = MFunction.getStringVal(party_type, "company_id");
                        partyType.name = MFunction.getStringVal(party_type, "name");
                        partyType.status = MFunction.getStringVal(party_type, "status");
                        partyType.allow_salesman = MFunction.getStringVal(party_type, "allowsalesman");
                        partyType.sync_flag = true;
                        partyType.save();

                        // Party type changes can carry new permissions. They are saved and
                        // permission_changed is broadcast.
                        JsonObject permissionObject = objectvalues3.getAsJsonObject("permissions");
                        PermissionHandler.saveOrUpdatePermissions(permissionObject);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("permission_changed"));
                    }

                    if (TextUtils.equals(action3, "delete")) {
                        String type_id = MFunction.getStringVal(objectvalues3, "type_id");
                        JsonElement objectToDelete = null;

                        // The loop keeps the last element whose id matches. remove(JsonElement)
                        // then drops one element equal to it.
                        for (int i = 0; i < party_type_list.size(); i++) {
                            JsonObject object = party_type_list.get(i).getAsJsonObject();
                            if (object.get("id").getAsString().equals(type_id)) {
                                objectToDelete = party_type_list.get(i);
                            }
                        }

                        if (objectToDelete != null)
                            party_type_list.remove(objectToDelete);

                        // Table rows are deleted by the typeid column whether or not the array had
                        // a match.
                        PartyType.deleteAll(PartyType.class, "typeid = ?", type_id);

                    }

                    if (TextUtils.equals(action3, "update")) {
                        JsonObject party_type = objectvalues3.getAsJsonObject("party_type");
                        // Every array element with the same id is replaced by the payload object.
                        for (int i = 0; i < party_type_list.size(); i++) {
                            JsonObject object = party_type_list.get(i).getAsJsonObject();

                            if (object.get("id").getAsString().equals(party_type.get("id").getAsString())) {
                                party_type_list.set(i, party_type);
                            }
                        }

                        // The table row is expected to exist. get(0) throws on an empty result,
                        // which ends processing before the preference is written back.
                        List<PartyType> list = PartyType.find(PartyType.class, "typeid = ?", MFunction.getStringVal(party_type, "id"));
                        PartyType partyType = list.get(0);
                        partyType.type_id = MFunction.getStringVal(party_type, "id");
                        partyType.parent_id = MFunction.getStringVal(party_type, "parent_id");
                        partyType.company_id = MFunction.getStringVal(party_type, "company_id");
                        partyType.name = MFunction.getStringVal(party_type, "name");
                        partyType.status = MFunction.getStringVal(party_type, "status");
                        partyType.allow_salesman = MFunction.getStringVal(party_type, "allowsalesman");
                        partyType.save();

                        JsonObject permissionObject = objectvalues3.getAsJsonObject("permissions");
                        PermissionHandler.saveOrUpdatePermissions(permissionObject);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("permission_changed"));

                    }
                    // The edited array is written back for every action, so an unknown action
                    // rewrites the preference unchanged.
                    MFunction.putMyPrefVal("party_types", party_type_list.toString(), getApplicationContext());
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_party_types"));
                    break;

                case "23":
                    // Type 23 mirrors collateral folders. add inserts, delete removes a stored
                    // folder and update is an upsert, each followed by a folder refresh on
                    // success.
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "action");

                    if (TextUtils.equals(action3, "add")) {
                        JsonObject collateral_folder_obj = objectvalues3.getAsJsonObject("collateralFolder");
                        CollateralFolder collateralFolder = new CollateralFolder(collateral_folder_obj);
                        if (collateralFolder.save() > 0) {
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_folders"));
                        }
                    }
                    if (TextUtils.equals(action3, "delete")) {
                        JsonObject collateral_folder_obj = objectvalues3.getAsJsonObject("collateralFolder");
                        CollateralFolder orm = CollateralFolder.findByID(MFunction.getStringVal(collateral_folder_obj, "id"));
                        if (orm != null) {
                            if (orm.delete()) {
                                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_folders"));
                            }
                        }
                    }
                    if (TextUtils.equals(action3, "update")) {
                        JsonObject collateral_folder_obj = objectvalues3.getAsJsonObject("collateralFolder");
                        CollateralFolder collateralFolder = new CollateralFolder(collateral_folder_obj);
                        CollateralFolder ormCollateralFolder = CollateralFolder.findByID(MFunction.getStringVal(collateral_folder_obj, "id"));
                        if (ormCollateralFolder != null) {
                            collateralFolder.setId(ormCollateralFolder.getId());
                        }
                        if (collateralFolder.save() > 0) {
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_folders"));
                        }
                    }
                    break;
                case "24":
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "action");

                    if (TextUtils.equals(action3, "add")) {
                        // add carries an array of file objects. Each is converted by
                        // CollateralFiles.fromJson and saved, and one refresh follows the whole
                        // loop.
                        JsonArray collateral_file_obj = objectvalues3.getAsJsonArray("collateralFile");
                        for (JsonElement json : collateral_file_obj) {
                            JsonObject jobject = json.getAsJsonObject();
                            CollateralFiles collateralFiles = CollateralFiles.fromJson(jobject);
                            collateralFiles.save();
                        }
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_files"));
                    }
                    if (TextUtils.equals(action3, "delete")) {
                        JsonObject collateral_file_obj = objectvalues3.getAsJsonObject("collateralFile");
                        CollateralFiles orm = CollateralFiles.findByID(MFunction.getStringVal(collateral_file_obj, "id"));
                        if (orm != null) {
                            if (orm.delete()) {
                                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_files"));
                            }
                        }
                    }
                    if (TextUtils.equals(action3, "update")) {
                        // update reads only the first element of the collateralFile array.
                        JsonObject collateral_file_obj = objectvalues3.getAsJsonArray("collateralFile").get(0).getAsJsonObject();
                        CollateralFiles collateralFiles = CollateralFiles.fromJson(collateral_file_obj);

                        CollateralFiles ormCollateralFiles = CollateralFiles.findByID(MFunction.getStringVal(collateral_file_obj, "id"));
                        if (ormCollateralFiles != null) {
                            // When the stored path differs from the new one, the downloaded copy
                            // under the app's external files directory is deleted. It sits in the
                            // dsa folder and is named from the stored file name and extension, for
                            // example dsa/brochure.pdf.
                            if (!ormCollateralFiles.file_path.equals(collateralFiles.file_path)) {
                                Log.i(TAG, "onMessageReceived: called");
                                File localFile = new File(getApplicationContext().getExternalFilesDir(null) + "/dsa/" + ormCollateralFiles.file_name + "." + ormCollateralFiles.file_extension);
                                if (localFile.exists()) {
                                    localFile.delete();
                                }
                            }
                            collateralFiles.setId(ormCollateralFiles.getId());
                        }

                        if (collateralFiles.save() > 0) {
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_files"));
                        }
                    }
                    break;
                case "25":
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "action");
                    // Type 25 mirrors delivery statuses, which arrive under the orderstatus key.
                    JsonObject order_status = objectvalues3.get("orderstatus").getAsJsonObject();
                    if (TextUtils.equals(action3, "add")) {
                        DeliveryStatus orderStatus = new DeliveryStatus(order_status);
                        // Before a status flagged as default is saved, the previous default is
                        // cleared.
                        manageDefaultConditionOfDeliverStatus(orderStatus);
                        orderStatus.save();
                    }
                    if (TextUtils.equals(action3, "update")) {
                        // The title and color are read directly and throw if absent. The title
                        // picks which orders to recolour.
                        String status = order_status.get("title").getAsString();
                        String color = order_status.get("color").getAsString();
                        DeliveryStatus orderStatus = new DeliveryStatus(order_status);
                        DeliveryStatus ormOrderStatus = DeliveryStatus.findByStatusId(MFunction.getStringVal(order_status, "id"));
                        if (ormOrderStatus != null) {
                            orderStatus.setId(ormOrderStatus.getId());
                            manageDefaultConditionOfDeliverStatus(orderStatus);
                            orderStatus.save();
                        }
                        // The pending status color is also kept as a preference. The title is
                        // compared after lower-casing.
                        if (status.toLowerCase().equals("pending"))
                            MFunction.putMyPrefVal("pending_color", color, getApplicationContext());

                        // Every local order whose status equals the title gets the new color and
                        // the status id. The ids of those saved are broadcast as a JSON list, for
                        // example [12,15], in the id extra of order_multiple_status_update.
                        List<OrderNew> orderNewList = OrderNew.findByStatus(status);
                        List<Long> ids = new ArrayList<>();
                        for (OrderNew orderNew : orderNewList) {
                            orderNew.delivery_status_color = color;
                            orderNew.delivery_status_id = orderStatus.getStatus_id();
                            if (orderNew.save() > 0) {
                                ids.add(orderNew.getOrder_id());
                            }
                        }
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_orderlist"));

                        Intent intent = new Intent("order_multiple_status_update");
                        intent.putExtra("id", new Gson().toJson(ids, new TypeToken<List<Long>>() {
                        }.getType()));
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }
                    if (TextUtils.equals(action3, "delete")) {
                        DeliveryStatus orm = DeliveryStatus.findByStatusId(MFunction.getStringVal(order_status, "id"));
                        if (orm != null) {
                            orm.delete();
                        }
                    }
                    break;

                case "26":

                    // Type 26 moves clients from one employee to another.
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "action");

                    if (action3.equals("Transferred")) {
                        String emp_id1;
                        try {
                            // A failure reading the employee id leaves an empty id, which then
                            // matches neither employee.
                            emp_id1 = MFunction.getMyPrefVal("employee_id", getApplicationContext());
                        } catch (Exception e) {
                            emp_id1 = "";
                        }

                        String transferred_from = MFunction.getStringVal(objectvalues3, "transferred_from");
                        String transferred_to = MFunction.getStringVal(objectvalues3, "transfer_to");

                        // client_ids decides handling and accessibility_ids decides access; both
                        // must be JSON arrays of ids.
                        JsonArray client_ids = objectvalues3.getAsJsonArray("client_ids");
                        JsonArray accessibility_ids = objectvalues3.getAsJsonArray("accessibility_ids");
                        Log.i(TAG, "onMessageReceived: " + client_ids.size() + " " + accessibility_ids.size());

                        // For each stored client in client_ids, its JSON employee_ids array loses
                        // transferred_from and gains transferred_to if absent. The new id is added
                        // as a JSON string, so [4,9] moving 4 to 7 becomes [9,"7"]. Text that does
                        // not parse as an array starts from an empty one.
                        for (JsonElement id_ele : client_ids) {
                            Client client = Client.findByClientID(id_ele.getAsString());
                            if (client != null) {
                                JsonArray employee_ids;
                                try {
                                    employee_ids = parser.parse(client.employee_ids).getAsJsonArray();
                                } catch (Exception e) {
                                    employee_ids = new JsonArray();
                                }

                                for (int j = 0; j < employee_ids.size(); j++) {
                                    if (employee_ids.get(j).getAsString().equals(transferred_from)) {
                                        employee_ids.remove(j);
                                    }
                                }
                                // can_handle is cleared when this device's employee is the sender
                                // and set when it is the receiver. If both ids match, the later
                                // check wins and the client stays handled.
                                if (TextUtils.equals(emp_id1, transferred_from)) {
                                    client.can_handle = false;
                                }
                                if (emp_id1.equals(transferred_to)) {
                                    client.can_handle = true;
                                }
                                boolean is_contains = false;
                                for (JsonElement id : employee_ids)
                                    if (id.getAsString().equals(transferred_to))
                                        is_contains = true;

                                if (!is_contains) employee_ids.add(transferred_to);

                                client.employee_ids = employee_ids.toString();
                                client.save();
                            }
                        }

                        // accessibility_ids gets the same treatment on employee_access_ids and
                        // can_access.
                        for (JsonElement id_ele : accessibility_ids) {
                            Client client = Client.findByClientID(id_ele.getAsString());
                            if (client != null) {
                                JsonArray employee_access_ids;
                                try {
                                    employee_access_ids = parser.parse(client.employee_access_ids).getAsJsonArray();
                                } catch (Exception e) {
                                    employee_access_ids = new JsonArray();
                                }

                                for (int j = 0; j < employee_access_ids.size(); j++) {
                                    if (employee_access_ids.get(j).getAsString().equals(transferred_from)) {
                                        employee_access_ids.remove(j);
                                    }
                                }
                                if (emp_id1.equals(transferred_from)) {
                                    client.can_access = false;
                                }
                                if (emp_id1.equals(transferred_to)) {
                                    client.can_access = true;
                                }
                                boolean is_contains = false;
                                for (JsonElement id : employee_access_ids)
                                    if (id.getAsString().equals(transferred_to))
                                        is_contains = true;

                                if (!is_contains) employee_access_ids.add(transferred_to);

                                client.employee_access_ids = employee_access_ids.toString();
                                client.save();
                            }
                        }
                    }
                    break;

                case "28":
                // Types 27 and 28 both only schedule a permissions refetch.
                case "27":
                    JobFetchPermissions.scheduleJob();
                    break;

                case "29":
                    // Type 29: add and update both go through BussinessTypes.saveOrUpdateType, and
                    // delete removes a stored type by server id. Each success broadcasts
                    // btype_update.
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "action");
                    if (TextUtils.equals(action3, "add")) {
                        JsonObject business_obj = objectvalues3.getAsJsonObject("business_type");
                        BussinessTypes.saveOrUpdateType(business_obj);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("btype_update"));
                    }
                    if (TextUtils.equals(action3, "delete")) {
                        JsonObject business_obj = objectvalues3.getAsJsonObject("business_type");
                        String bus_id = MFunction.getStringVal(business_obj, "id");
                        BussinessTypes bt = BussinessTypes.findByTypeId(bus_id);
                        if (bt != null) {
                            if (bt.delete()) {
                                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("btype_update"));
                            }
                        }
                    }
                    if (TextUtils.equals(action3, "update")) {
                        JsonObject business_obj = objectvalues3.getAsJsonObject("business_type");
                        BussinessTypes.saveOrUpdateType(business_obj);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("btype_update"));
                    }
                    break;
                case "30":
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    // Type 30 stores the tax value as text. getAsString needs a JSON primitive
                    // under the tax key.
                    MFunction.putMyPrefVal("tax_types", objectvalues3.get("tax").getAsString(), getApplicationContext());
                    break;
                case "31":

                    // Type 31 logs out. After the visit timer stops, unsynced data triggers a sync
                    // and a logout 15000 ms later. Otherwise logout happens at once, without the
                    // 10000 ms delay used by type 4.
                    VisitUtil visitUtil1 = new VisitUtil(this);
                    visitUtil1.turnOffVisitTimer();
                    if (MFunction.unsyncedDataAvailable()) {
                        MFunction.syncAllData();
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MFunction.logOutSilently(getApplicationContext());
                            }
                        }, 15000);
                    } else {
                        MFunction.logOutSilently(getApplicationContext());
                    }
                    break;

                case "32":

                    // Type 32 handles schemes. The scheme id is read as a long, and each action
                    // also requires data_type to be scheme.
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "action");
                    String dataType = MFunction.getStringVal(objectvalues3, "data_type");
                    Long scheme_id_str = objectvalues3.get("scheme").getAsLong();

                    if (TextUtils.equals(action3, "scheme created") && TextUtils.equals(dataType, "scheme")) {
                        // Creation and update are handed to JobScheme with the action text and id,
                        // so the scheme itself is fetched later by that job.
                        JobScheme.scheduleJob(action3, scheme_id_str);
                    }

                    if (TextUtils.equals(action3, "scheme updated") && TextUtils.equals(dataType, "scheme")) {
                        JobScheme.scheduleJob(action3, scheme_id_str);
                    }

                    if (TextUtils.equals(action3, "scheme deleted") && TextUtils.equals(dataType, "scheme")) {
                        String schemeID = String.valueOf(scheme_id_str);
                        // Deletion happens locally at once, removing every ProductScheme row whose
                        // schemeid matches the id as text.
                        ProductScheme.deleteAll(ProductScheme.class, "schemeid = ?", "" + schemeID);
                    }
                    break;
                case "33":

                    // Type 33 schedules a refresh of the expense_type common data.
                    JobSaveCommonData.scheduleJob("expense_type", true);

                    break;
                case "34":
                    // Type 34 mirrors party custom fields using the Expose-only gson.
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "action");

                    if (TextUtils.equals(action3, "add")) {
                        JsonObject party_field_obj = objectvalues3.getAsJsonObject("custom_field");
                        PartyCustomFields partyCustomFields = gson.fromJson(party_field_obj, PartyCustomFields.class);
                        // New fields are stored with status 1. A later status update overwrites it
                        // from the payload.
                        partyCustomFields.setStatus("1");
                        partyCustomFields.save();
                    }
                    if (TextUtils.equals(action3, "update")) {
                        JsonObject party_field_obj = objectvalues3.getAsJsonObject("custom_field");
                        PartyCustomFields partyCustomFields = gson.fromJson(party_field_obj, PartyCustomFields.class);
                        PartyCustomFields ormPartyCustomFields = PartyCustomFields.findByFieldID(MFunction.getStringVal(party_field_obj, "id"));
                        if (ormPartyCustomFields != null) {
                            partyCustomFields.setId(ormPartyCustomFields.getId());
                        }
                        partyCustomFields.save();
                    }
                    if (TextUtils.equals(action3, "status update")) {
                        JsonObject status_obj = objectvalues3.getAsJsonObject("custom_field");
                        // status update changes only the status of a stored field. An unknown
                        // field is ignored.
                        PartyCustomFields partyCustomFields = PartyCustomFields.findByFieldID(MFunction.getStringVal(status_obj, "id"));
                        if (partyCustomFields != null) {
                            partyCustomFields.setStatus(MFunction.getStringVal(status_obj, "status"));
                            partyCustomFields.save();
                        }
                    }
                    break;
                case "35":
                    // Type 35 mirrors day remarks.
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "action");

                    if (TextUtils.equals(action3, "add")) {
                        JsonObject remark_details_obj = objectvalues3.getAsJsonObject("dayremark_details");
                        Remark remark = new Remark(remark_details_obj);

                        if (remark.save() > 0) {
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_remarklist"));
                        }
                    }
                    if (TextUtils.equals(action3, "delete")) {
                        // For delete, dayremark_details is a scalar id rather than the object used
                        // by add and update.
                        String dayRemarkDetailsID = MFunction.getStringVal(objectvalues3, "dayremark_details");
                        Remark orm = Remark.findByRemarkDetailedID(dayRemarkDetailsID);
                        if (orm == null)
                            return;
                        if (orm.delete()) {
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_remarklist"));
                        }
                    }
                    if (TextUtils.equals(action3, "update")) {
                        JsonObject remark_details_obj = objectvalues3.getAsJsonObject("dayremark_details");
                        Remark ormRem = Remark.findByRemarkDetailedID(MFunction.getStringVal(remark_details_obj, "id"));
                        Remark remark1 = new Remark(remark_details_obj);

                        // An unknown remark is inserted without a push notice and processing ends.
                        // A known one is overwritten in place and announced.
                        if (ormRem == null) {
                            remark1.remark_details = MFunction.getStringVal(remark_details_obj, "remark_details");
                            if (remark1.save() > 0) {
                                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_remarklist"));
                            }
                            return;
                        }
                        long p_id = ormRem.getId();
                        remark1.remark_details = MFunction.getStringVal(remark_details_obj, "remark_details");
                        remark1.setId(p_id);
                        if (remark1.save() > 0) {
                            sendNotification(message, action3);
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_remarklist"));
                        }
                    }
                    break;
                case "36":

                    // Type 36 mirrors no-order records with the Expose-only gson.
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "action");

                    if (TextUtils.equals(action3, "add")) {
                        JsonObject noorder_obj = objectvalues3.getAsJsonObject("noorder");
                        NoOrderNew noOrderNew = gson.fromJson(noorder_obj, NoOrderNew.class);
                        // add assigns a fresh local unique_id. update keeps the stored unique_id
                        // and primary key, so the row is replaced in place.
                        noOrderNew.unique_id = MFunction.getUID();
                        noOrderNew.sync_flag = true;
                        if (noOrderNew.save() > 0) {

                            Intent intent = new Intent("noorder_saved");
                            intent.putExtra("id", String.valueOf(noOrderNew.getNoorder_id()));
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        }
                    }
                    if (TextUtils.equals(action3, "update")) {
                        JsonObject noorder_obj = objectvalues3.getAsJsonObject("noorder");
                        NoOrderNew noOrderNew = gson.fromJson(noorder_obj, NoOrderNew.class);
                        NoOrderNew ormnoOrderNew = NoOrderNew.findByNoOrderID(MFunction.getStringVal(noorder_obj, "id"));
                        if (ormnoOrderNew != null) {
                            noOrderNew.setId(ormnoOrderNew.getId());
                            noOrderNew.unique_id = ormnoOrderNew.unique_id;
                            noOrderNew.sync_flag = true;
                            if (noOrderNew.save() > 0) {

                                Intent intent = new Intent("noorder_updated");
                                intent.putExtra("id", String.valueOf(noOrderNew.getNoorder_id()));
                                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                            }
                        }
                    }
                    if (TextUtils.equals(action3, "delete")) {
                        // delete reads noorder_id at the top level and broadcasts it after a
                        // successful delete.
                        String noorder_id = MFunction.getStringVal(objectvalues3, "noorder_id");
                        NoOrderNew ormNoOrderNew = NoOrderNew.findByNoOrderID(noorder_id);
                        if (ormNoOrderNew != null) {
                            if (ormNoOrderNew.delete()) {
                                Intent intent = new Intent("noorder_deleted");
                                intent.putExtra("id", noorder_id);
                                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                            }
                        }

                    }

                    break;

                case "37":
                    try {
                        // Type 37 handles custom rates with org.json. Actions are compared
                        // ignoring case, and each one reads its own keys, so a missing key throws
                        // into the catch below.
                        JSONObject rateData = new JSONObject(_d);
                        String rateAction = rateData.getString("action");
                        if ("update_mrp".equalsIgnoreCase(rateAction)) {
                            String rate_detail = rateData.getString("rate_detail");
                            // update_mrp saves one rate item parsed with plain Gson, which fills
                            // every field rather than only Expose ones.
                            new Gson().fromJson(rate_detail, CustomRateItem.class).save();
                        } else if ("mass_update".equalsIgnoreCase(rateAction)) {
                            String partyrate_id = rateData.getString("partyrate_id");
                            // mass_update refetches the whole rate and its items by id through
                            // GeneralRepo.
                            fetchAndSaveCustomRate(partyrate_id);
                        } else if ("add".equalsIgnoreCase(rateAction)) {
                            String customRate = rateData.getString("rate");
                            new Gson().fromJson(customRate, CustomRate.class).save();
                        } else if ("name_update".equalsIgnoreCase(rateAction)) {
                            // name_update requires the rate to be stored locally.
                            CustomRate customRateById = CustomRate.getCustomRateById(rateData.getString("rate_id"));
                            customRateById.name = rateData.getString("rate_name");
                            customRateById.save();
                        } else if ("delete".equalsIgnoreCase(rateAction)) {
                            String rateId = rateData.getString("rate_id");
                            CustomRate.deleteCustomRateById(rateId);
                            // delete removes the rate and all of its items.
                            CustomRateItem.deleteAllByCustomRateId(rateId);
                        }
                    } catch (Exception e) {
                        // malformed payloads are ignored
                    }
                    break;
                case "38":
                    // Type 38 schedules a common-data refresh for whatever data_type names, read
                    // into action3.
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "data_type");
                    JobSaveCommonData.scheduleJob(action3, true);
                    break;

                case "39":
                    // Type 39 keeps the bank list as a JSON array in the banks preference. It is
                    // loaded with an empty fallback, edited, and written back.
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "action");

                    String bank_str = MFunction.getMyPrefVal("banks", MyApp.getContext());
                    JsonArray bank_arr;
                    try {
                        bank_arr = parser.parse(bank_str).getAsJsonArray();
                    } catch (Exception e) {
                        bank_arr = new JsonArray();
                    }

                    if (TextUtils.equals(action3, "add")) {
                        JsonObject bank = objectvalues3.getAsJsonObject("bank");
                        bank_arr.add(bank);
                    }

                    if (TextUtils.equals(action3, "delete")) {
                        // For delete, bank is a scalar id. The last matching element is removed.
                        String bankId = MFunction.getStringVal(objectvalues3, "bank");
                        JsonElement objectToDelete = null;

                        for (int i = 0; i < bank_arr.size(); i++) {
                            JsonObject object = bank_arr.get(i).getAsJsonObject();
                            if (object.get("id").getAsString().equals(bankId)) {
                                objectToDelete = bank_arr.get(i);
                            }
                        }

                        if (objectToDelete != null)
                            bank_arr.remove(objectToDelete);

                    }

                    if (TextUtils.equals(action3, "update")) {
                        JsonObject bank = objectvalues3.getAsJsonObject("bank");
                        for (int i = 0; i < bank_arr.size(); i++) {
                            JsonObject object = bank_arr.get(i).getAsJsonObject();

                            // update replaces every element whose id matches the payload's id. An
                            // unknown id changes nothing.
                            if (object.get("id").getAsString().equals(bank.get("id").getAsString())) {
                                bank_arr.set(i, bank);
                            }
                        }

                    }

                    // The array is written back for every action, including unknown ones.
                    MFunction.putMyPrefVal("banks", bank_arr.toString(), getApplicationContext());

                    break;

                case "40":
                    objectvalues = parser.parse(_d).getAsJsonObject();
                    action = MFunction.getStringVal(objectvalues, "action");

                    // Type 40 mirrors employees. The nested employee object is read before the
                    // action check, although delete uses only the top-level employee_id.
                    JsonObject employee = objectvalues.getAsJsonObject("employee");
                    if (TextUtils.equals(action, "delete")) {
                        String employeeIdDelete = MFunction.getStringVal(objectvalues, "employee_id");
                        Employee emp = Employee.findByEmployeeID(employeeIdDelete);
                        // An unknown employee ends processing. The break below runs only after a
                        // delete attempt.
                        if (emp == null)
                            return;
                        if (emp.delete()) {
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("employee_update"));
                        }
                        break;
                    }
                    // update_superior stores the superior and the isLowestInChain flag, then asks
                    // permission and client screens to reload.
                    if (TextUtils.equals(action, "update_superior")) {
                        String lowestInChain = MFunction.getStringVal(objectvalues, "isLowestInChain");
                        MFunction.putMyPrefVal("superior",
                                MFunction.getStringVal(objectvalues, "superior"),
                                getApplicationContext());
                        MFunction.putMyPrefVal("isLowestInChain",
                                lowestInChain, getApplicationContext());
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("permission_changed"));
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_clientlist"));
                    } else if ("self_update".equalsIgnoreCase(action)) {
                        // self_update always treats the employee as this device's user. Other
                        // actions do so only when the ids match, ignoring case.
                        updateEmployee(employee);
                        updateSelfEmployee(employee);
                    } else {
                        String employeeId = MFunction.getMyPrefVal("employee_id", this);
                        String receivedEmployeeId = MFunction.getStringVal(employee, "id");

                        updateEmployee(employee);

                        if (receivedEmployeeId.equalsIgnoreCase(employeeId)) {
                            updateSelfEmployee(employee);
                        }
                    }

                    break;
                case "41":
                    // Type 41 schedules a refresh of the visit_purposes common data.
                    JobSaveCommonData.scheduleJob("visit_purposes", true);
                    break;

                case "42":
                    // Type 42 manages party file folders and uploaded items. Each block needs both
                    // the action and the matching data_type.
                    JsonElement elem = parser.parse(_d);
                    objectvalues3 = elem.getAsJsonObject();
                    Log.i("elems", elem + "");
                    Log.i("objects", objectvalues3 + "");

                    String action1 = MFunction.getStringVal(objectvalues3, "action");
                    String data_type = MFunction.getStringVal(objectvalues3, "data_type");

                    if (TextUtils.equals(action1, "add") && TextUtils.equals(data_type, "add_folder")) {
                        JsonObject object = objectvalues3.getAsJsonObject("add_folder");

                        String folder_id = MFunction.getStringVal(object, "id");
                        String folder_name = MFunction.getStringVal(object, "folder_name");
                        String type_name = MFunction.getStringVal(object, "type");
                        String clientName = MFunction.getStringVal(object, "client_name");
                        String clientId = MFunction.getStringVal(object, "client_id");

                        PartyFileImageType imageType = new PartyFileImageType();
                        // A folder already stored under this id is left unchanged, and no
                        // broadcast is sent.
                        if (!imageType.isIdExist(folder_id)) {
                            imageType.folder_id = folder_id;
                            imageType.client_id = clientId;
                            imageType.client_name = clientName;
                            imageType.folder_name = folder_name;
                            imageType.type_name = type_name;
                            imageType.sync_flag = true;
                            imageType.save();
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_party_folder"));
                        }
                    }

                    if (TextUtils.equals(action1, "delete") && TextUtils.equals(data_type, "delete_folder")) {
                        JsonObject object = objectvalues3.getAsJsonObject("delete_folder");
                        String folder_id = MFunction.getStringVal(object, "id");
                        // delete_folder removes every folder row with the id, then refreshes the
                        // folder list.
                        PartyFileImageType.deleteAll(PartyFileImageType.class, "folderid = ?", folder_id);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_party_folder"));
                    }

                    if (TextUtils.equals(action1, "update") && TextUtils.equals(data_type, "update_folder")) {
                        JsonObject object = objectvalues3.getAsJsonObject("update_folder");

                        String folder_id = MFunction.getStringVal(object, "id");
                        String folder_name = MFunction.getStringVal(object, "folder_name");

                        List<PartyFileImageType> list = PartyFileImageType.find(PartyFileImageType.class, "folderid = ?", folder_id);
                        // update_folder needs a stored folder. get(0) throws on an empty result,
                        // which ends processing.
                        PartyFileImageType imageType = list.get(0);
                        imageType.folder_name = folder_name;
                        imageType.save();
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_party_folder"));
                    }

                    if (TextUtils.equals(action1, "delete") && TextUtils.equals(data_type, "delete_uploaded_object")) {
                        JsonObject object = objectvalues3.getAsJsonObject("delete_uploaded_object");
                        String folder_id = MFunction.getStringVal(object, "id");
                        PartyFileImageUploadedItems.deleteAll(PartyFileImageUploadedItems.class, "uploadeditemid = ?", folder_id);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_party_item"));
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_party_folder"));
                    }

                    if (TextUtils.equals(action1, "add") && TextUtils.equals(data_type, "uploaded_object")) {

                        // uploaded_object is turned back into text and reparsed, so it must be a
                        // JSON array.
                        JsonArray objarray = parser.parse(objectvalues3.get("uploaded_object")+"").getAsJsonArray();

                        if (objarray.size()>0)
                        for (JsonElement uploaded: objarray){
                            JsonObject object = uploaded.getAsJsonObject();

                            String item_id = MFunction.getStringVal(object, "id");
                            String uploader_id = MFunction.getStringVal(object, "employee_id");
                            String emp_name = MFunction.getStringVal(object, "employee_name");
                            String file_name = MFunction.getStringVal(object, "file_name");
                            String original_file_name = MFunction.getStringVal(object, "original_file_name");
                            String extension = MFunction.getStringVal(object, "extension");
                            String size_in_bytes = MFunction.getStringVal(object, "size_in_bytes");
                            String path = MFunction.getStringVal(object, "path");
                            String last_modified = MFunction.getStringVal(object, "last_modified");
                            String folder_id = MFunction.getStringVal(object, "folder_id");

                            PartyFileImageUploadedItems imageUploadedItems = new PartyFileImageUploadedItems();
                            imageUploadedItems.uploaded_Folder_id = folder_id;
                            imageUploadedItems.uploaded_item_id = item_id;
                            imageUploadedItems.uploaded_employee_id = uploader_id;
                            imageUploadedItems.uploaded_employee_name = emp_name;
                            imageUploadedItems.uploaded_file_name = file_name;
                            imageUploadedItems.uploaded_original_file_name = original_file_name;
                            imageUploadedItems.uploaded_extension = extension;
                            imageUploadedItems.uploaded_size_in_bytes = size_in_bytes;
                            imageUploadedItems.uploaded_path = path;
                            imageUploadedItems.uploaded_last_modified = last_modified;
                            long timestamp = 0;
                            // last_modified is also stored as a Unix timestamp through
                            // getUnixTimestamp, alongside the original text.
                            timestamp = MFunction.getUnixTimestamp(last_modified);
                            imageUploadedItems.unix_uploaded_last_modified = timestamp;
                            imageUploadedItems.sync_flag = true;
                            imageUploadedItems.save();
                        }
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_party_item"));
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_party_folder"));
                    }


                    break;
                case "43":
                    // Type 43 mirrors client visits. Both delete and update need a stored row.
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "action");

                    if (TextUtils.equals(action3, "delete")) {
                        JsonObject client_visit_obj = objectvalues3.getAsJsonObject("client_visit");
                        String client_visit_id = MFunction.getStringVal(client_visit_obj, "id");

                        Visits visits = new Visits();
                        visits = Visits.findByVisitsID(client_visit_id);
                        if (visits == null) {
                            return;
                        }
                        if (visits.delete()) {
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_visitlist"));
                        }
                    }

                    if (TextUtils.equals(action3, "update")) {
                        JsonObject client_visit_obj = objectvalues3.getAsJsonObject("client_visit");
                        Visits visits = new Visits(client_visit_obj);
                        Visits ormVisits = Visits.findByVisitsID(MFunction.getStringVal(client_visit_obj, "id"));
                        if (ormVisits == null) {
                            return;
                        }
                        visits.setId(ormVisits.getId());
                        long saveOrderNew = visits.save();

                        if (saveOrderNew > 0) {
                            sendNotification(message, action3);
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_notification_count"));
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_visitlist"));

                        }
                    }
                    break;

                case "44":
                    // Type 44 only updates stored odometer readings. Unknown ids are ignored.
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "action");
                    if (TextUtils.equals(action3, "update")) {
                        JsonObject odometer_obj = objectvalues3.getAsJsonObject("odometer");
                        Odometer odometerNew = new Odometer(odometer_obj);
                        Odometer ormOdometer = Odometer.findByOdometerID(MFunction.getStringVal(odometer_obj, "id"));
                        if (ormOdometer == null) {
                            return;
                        }
                        odometerNew.setId(ormOdometer.getId());
                        long saveOdometerNew = odometerNew.save();

                        if (saveOdometerNew > 0) {
                            sendNotification(message, action3);
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_notification_count"));
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_odometerlist"));
                        }
                    }
                    break;
                case "45":
                    // Type 45 covers custom modules, their fields and their form records. Actions
                    // are matched with exact, case-sensitive equals, and jsonData keeps the raw
                    // payload for the field-data rebuild.
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "action");
                    Log.d(TAG, "@custom_module_form_update data: " + _d.toString());
                    String jsonData = _d.toString();
                    Log.d(TAG, "@custom_module_form_update jsondata: " + jsonData.toString());
                    if (action3.equals("custom module added")) {
                        // A new module arrives with the permissions that expose it. These are
                        // saved before the module row.
                        JsonObject permissionObject = objectvalues3.getAsJsonObject("permissions");
                        PermissionHandler.saveOrUpdatePermissions(permissionObject);

                        JsonObject custom_module_obj = objectvalues3.getAsJsonObject("custom_module");
                        CustomModules customModule = new CustomModules();

                        // A module whose id is already stored is not inserted again, but
                        // update_custom_module is still broadcast.
                        if (!CustomModules.isIdExist(MFunction.getStringVal(custom_module_obj, "id"))) {
                            customModule.company_id = MFunction.getStringVal(custom_module_obj, "company_id");
                            customModule.updated_at = MFunction.getStringVal(custom_module_obj, "updated_at");
                            customModule.user_id = MFunction.getStringVal(custom_module_obj, "user_id");
                            customModule.employee_id = MFunction.getStringVal(custom_module_obj, "employee_id");
                            customModule.name = MFunction.getStringVal(custom_module_obj, "name");
                            customModule.created_at = MFunction.getStringVal(custom_module_obj, "created_at");
                            customModule.custom_module_id = MFunction.getStringVal(custom_module_obj, "id");
                            customModule.table_name = MFunction.getStringVal(custom_module_obj, "table_name");
                            customModule.status = MFunction.getStringVal(custom_module_obj, "status");
                            customModule.orderno = MFunction.getStringVal(custom_module_obj, "order");
                            customModule.save();
                            Log.d(TAG, "@custom_module_form save");
                        } else {
                            Log.d(TAG, "@custom_module_form already exist");
                        }


                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_custom_module"));

                    }
                    if (action3.equals("custom module updated")) {
                        // Module updates schedule a permissions refetch and then upsert the module
                        // by its id.
                        JobFetchPermissions.scheduleJob();
                        JsonObject custom_module_obj = objectvalues3.get("custom_module").getAsJsonObject();
                        CustomModules customModules = new CustomModules(custom_module_obj);
                        CustomModules orm_customModules = CustomModules.findByID(customModules.custom_module_id);
                        if (orm_customModules != null) {
                            customModules.setId(orm_customModules.getId());
                        }
                        customModules.save();
                    }
                    if (action3.equals("custom module deleted")) {
                        JobFetchPermissions.scheduleJob();
                        // Deletion also schedules a permissions refetch, and only the first row
                        // with the module id is deleted.
                        List<CustomModules> customModules = Select.from(CustomModules.class).where(Condition.prop("custommoduleid").eq(MFunction.getStringVal(objectvalues3, "custom_module"))).list();
                        if (!customModules.isEmpty()) {
                            customModules.get(0).delete();
                        }
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_custom_module"));
                    }

                    if (action3.equals("custom module field added")) {
                        Log.d(TAG, "@custom_module_form_update added" + jsonData.toString());

                        JsonObject custom_field_obj = objectvalues3.getAsJsonObject("custom_module_field");
                        // For field added, any row with this field id is deleted first, so the new
                        // definition replaces it instead of sitting beside it.
                        CustomModuleForm.deleteAll(CustomModuleForm.class, "custommodulefieldid = ?", MFunction.getStringVal(custom_field_obj, "id"));
                        CustomModuleForm customModuleForm = new CustomModuleForm(custom_field_obj);
                        customModuleForm.save();
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_custom_module_field"));

                    }
                    if (action3.equals("custom module id field added")) {
                        Log.d(TAG, "@custom_module_form_update id added" + jsonData.toString());
                        JsonObject custom_field_obj = objectvalues3.getAsJsonObject("custom_module_field");
                        CustomModuleForm.deleteAll(CustomModuleForm.class, "custommodulefieldid = ?", MFunction.getStringVal(custom_field_obj, "id"));
                        CustomModuleForm customModuleForm = new CustomModuleForm(custom_field_obj);
                        Log.d(TAG, "@custom_module_form_update id added options" + customModuleForm.options);
                        Log.d(TAG, "@custom_module_form_update id added dataElem " + jsonData.toString());
                        customModuleForm.save();
                        // When the field has options, every stored form record of the module is
                        // rebuilt from the data array in the payload by addCustomModuleFieldData.
                        if (!TextUtils.isEmpty(customModuleForm.options)) {
                            addCustomModuleFieldData(jsonData, customModuleForm.custom_module_id);
                        }
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_custom_module_field"));

                    }
                    if (action3.equals("custom module field deleted")) {
                        Log.d(TAG, "@custom_module_form_update delete " + objectvalues3.toString());
                        // custom_module_field is a scalar id for delete.
                        CustomModuleForm orm = CustomModuleForm.findByID(MFunction.getStringVal(objectvalues3, "custom_module_field"));
                        if (orm != null) {
                            orm.delete();
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_custom_module_field"));
                        }
                    }

                    if (action3.equals("custom module field update")) {
                        JsonObject custom_field_obj = objectvalues3.getAsJsonObject("custom_module_field");
                        CustomModuleForm temp_customModuleForm = new CustomModuleForm(custom_field_obj);
                        // Field update is an upsert by field id.
                        CustomModuleForm orm = CustomModuleForm.findByID(MFunction.getStringVal(custom_field_obj, "id"));
                        if (orm != null) {
                            temp_customModuleForm.setId(orm.getId());
                        }
                        temp_customModuleForm.save();
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_custom_module_field"));
                    }

                    if (action3.equals("custom module form deleted")) {

                        // A form record is removed by module id and record id. Truncation removes
                        // every record of the module.
                        CustomModuleFormData.deleteAll(CustomModuleFormData.class, "custommoduleid = ? and custommoduleformdataid = ?", MFunction.getStringVal(objectvalues3, "custom_module_id"), MFunction.getStringVal(objectvalues3, "custom_module_form"));
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_custom_module_form"));
                    }
                    if (action3.equals("custom module form truncated")) {
                        CustomModuleFormData.deleteAll(CustomModuleFormData.class, "custommoduleid = ? ", MFunction.getStringVal(objectvalues3, "custom_module_id"));
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_custom_module_form"));
                    }
                    if (action3.equals("custom module form updated")) {
                        String cusmId = MFunction.getStringVal(objectvalues3, "custom_module_id");
                        String cusFormId = MFunction.getStringVal(objectvalues3, "custom_module_form");
                        // The fresh record is requested through FirebaseNotificationUtil, and the
                        // callback only broadcasts. The deleteAll below runs as soon as the call
                        // returns.
                        firebaseNotificationUtil.fetchAndSaveCustomFormData(cusmId, cusFormId, new SingleCallback<Map<String, String>>() {
                            @Override
                            public void call(Map<String, String> dataMap) {
                                Log.d(TAG, "@custom_module_form updated" + dataMap);
                                LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(new Intent("update_custom_module_form"));

                            }
                        });
                        CustomModuleFormData.deleteAll(CustomModuleFormData.class, "custommoduleid = ? and custommoduleformdataid = ?", cusmId, cusFormId);

                    }
                    if (action3.equals("custom module form added")) {


                        String cusmId = MFunction.getStringVal(objectvalues3, "custom_module_id");
                        String cusFormId = MFunction.getStringVal(objectvalues3, "custom_module_form");


                        Log.d("CustomModuleformDataUpdate", "d: " + objectvalues3.toString());
                        firebaseNotificationUtil.fetchAndSaveCustomFormData(cusmId, cusFormId, new SingleCallback<Map<String, String>>() {
                            @Override
                            public void call(Map<String, String> dataMap) {
                                Log.d(TAG, "@custom_module_form added" + dataMap);
                                LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(new Intent("update_custom_module_form"));

                            }
                        });

                    }

                    if (action3.equals("custom module form status updated")) {


                        String cusmId = MFunction.getStringVal(objectvalues3, "custom_module_id");
                        JsonObject jsonObject = objectvalues3.getAsJsonObject("data");

                        Log.d("CustomModuleformDataUpdate", "d: " + objectvalues3.toString());
                        Log.d("CustomModuleformDataUpdate", "d: " + objectvalues3.getAsJsonObject("data").toString());
                        Log.d("CustomModuleformDataUpdate", "d: " + objectvalues3.getAsJsonObject());

                        // Status updates target the module's field of type Status. Its slug names
                        // both the payload key holding the new value and the stored row to change.
                        // With no Status field, only the color step runs.
                        String slug = CustomModuleForm.findSlugFromCustomMidAndType(cusmId, "Status");
                        if (!TextUtils.isEmpty(slug)) {
                            String formId = MFunction.getStringVal(jsonObject, "id");
                            String formData = MFunction.getStringVal(jsonObject, slug);
                            CustomModuleFormData customModuleFormData = CustomModuleFormData.findByCustomModuleIdFromDataIdSlug(cusmId, formId, slug);
                            if (customModuleFormData != null) {
                                customModuleFormData.custom_form_data = formData;
                                Log.d("CustomModuleformData", "data:" + formData);

                                CustomModuleFormData.saveInTx(customModuleFormData);
                            }
                        }
                        // status_color, when present, overwrites the value of the record's
                        // colorField row, the extra row stored beside each Status value.
                        String statusColorKey = MFunction.getStringVal(objectvalues3, "status_color");
                        if (!TextUtils.isEmpty(statusColorKey)) {
                            CustomModuleFormData customModuleFormData = CustomModuleFormData.findByCustomModuleIdFromDataIdSlug(cusmId, MFunction.getStringVal(jsonObject, "id"), "colorField");
                            if (customModuleFormData != null) {
                                customModuleFormData.custom_form_data = statusColorKey;
                                Log.d("CustomModuleformData", "data:");

                                CustomModuleFormData.saveInTx(customModuleFormData);
                            }
                        }


                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_custom_module_form_status"));


                    }
                    if (action3.equals("bulk status updated")) {
                        String cusmId = MFunction.getStringVal(objectvalues3, "custom_module_id");


                        Log.d("CustomModuleformDataUpdate", "d: " + objectvalues3.toString());
                        // Bulk status updates apply the same slug and colorField steps to each
                        // record in the data array. The color comes from each record's own
                        // colorField, and the broadcast goes out once per record.
                        JsonArray jsonArray = objectvalues3.getAsJsonArray("data");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            Log.d("CustomModuleformDataUpdate", "d: " + objectvalues3.toString());

                                JsonObject formObj = jsonArray.get(i).getAsJsonObject();
                                // The slug is looked up again for every record although it depends
                                // only on the module id.
                                String slug = CustomModuleForm.findSlugFromCustomMidAndType(cusmId, "Status");
                                if (!TextUtils.isEmpty(slug)) {
                                    Log.d("CustomModuleformDataUpdate", "d: slug: " + slug);
                                    String formId = MFunction.getStringVal(formObj, "id");
                                    String formData = MFunction.getStringVal(formObj, slug);
                                    Log.d("CustomModuleformDataUpdate", "d: formData: " + formData);
                                    CustomModuleFormData customModuleFormData = CustomModuleFormData.findByCustomModuleIdFromDataIdSlug(cusmId, formId, slug);
                                    Log.d("CustomModuleformDataUpdate", "d: formData: " + formId + " mId:" + cusmId);

                                    if (customModuleFormData != null) {
                                        Log.d("CustomModuleformDataUpdate", "d: formData: " + customModuleFormData.custom_form_data);

                                    customModuleFormData.custom_form_data = formData;
                                    Log.d("CustomModuleformData", "data:" + formData);

                                    CustomModuleFormData.saveInTx(customModuleFormData);
                                }
                            }
                                String statusColorKey = MFunction.getStringVal(formObj, "colorField");
                                if (!TextUtils.isEmpty(statusColorKey)) {
                                    CustomModuleFormData customModuleFormData = CustomModuleFormData.findByCustomModuleIdFromDataIdSlug(cusmId, MFunction.getStringVal(formObj, "id"), "colorField");
                                    Log.d("CustomModuleformDataUpdate", "d: formData: " + customModuleFormData);

                                    if (customModuleFormData != null) {
                                        customModuleFormData.custom_form_data = statusColorKey;
                                        Log.d("CustomModuleformData", "data:");
                                        CustomModuleFormData.saveInTx(customModuleFormData);
                                    }
                                }

                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_custom_module_form_status"));

                        }


                    }

                    if (action3.equals("custom module form bulk deleted")) {
                        String cusmId = MFunction.getStringVal(objectvalues3, "custom_module_id");


                        // custom_module_form is an array of record ids, each deleted on its own.
                        JsonArray jsonArray = objectvalues3.getAsJsonArray("custom_module_form");
                        Log.d("CustomModuleformDataUpdate", "d: " + objectvalues3.toString());

                        for (int i = 0; i < jsonArray.size(); i++) {
                            CustomModuleFormData.deleteAll(CustomModuleFormData.class, "custommoduleid = ? and custommoduleformdataid = ?", cusmId, jsonArray.get(i).getAsString());
                        }

                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_custom_module_form"));
                    }
                    if (action3.equals("custom module status field added")) {
                        // Both status field changes send the same custom_module_status_field_added
                        // broadcast.
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("custom_module_status_field_added"));
                    }
                    if (action3.equals("custom module status field deleted")) {
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("custom_module_status_field_added"));
                    }
                    break;
                case "46":
                    // Type 46 manages categories and their rates. Everything runs in one try, so
                    // the first failure skips the remaining checks.
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "action");
                    String dataTypeCategory = MFunction.getStringVal(objectvalues3, "data_type");
                    try {

                        if (action3.equals("update")) {
                            JsonObject categoryRateObject = objectvalues3.getAsJsonObject("category_rate");
                            // update asks the server for the rate data, while add fetches the
                            // whole category with its items and rates.
                            updateCategoryWiseRateItem(categoryRateObject);
                        } else if (action3.equals("add")) {
                            addCategoryWiseRateItem(objectvalues3);
                        }

                        if (action3.equalsIgnoreCase("update_name")) {
                            JsonObject rateObj = objectvalues3.getAsJsonObject("category_rate");
                            // update_name renames the first category item matching the category
                            // and rate id.
                            List<CategoryItems> categoryitem = CategoryItems.findByCatIdAndCatItemId(
                                    MFunction.getStringVal(rateObj, "category_id"),
                                    MFunction.getStringVal(rateObj, "category_rate_id"));
                            if (categoryitem.size() > 0) {
                                CategoryItems item = categoryitem.get(0);
                                item.name = MFunction.getStringVal(rateObj, "name");
                                item.save();
                            }
                        }

                        if (action3.equals("delete")) {
                            // delete removes the category rows and its items by category id.
                            String category_id = objectvalues3.get("category_id").getAsString();
                            List<Category> categoryList = Category.find(Category.class, "categoryid = ?", category_id);
                            for (Category c : categoryList)
                                c.delete();
                            List<CategoryItems> categoryItemsList = CategoryItems.find(CategoryItems.class, "categoryid = ?", category_id);
                            for (CategoryItems ci : categoryItemsList)
                                ci.delete();
                        }
                        if (action3.equals("status_update")) {
                            String status = MFunction.getStringVal(objectvalues3, "status");
                            // Inactive cascades: products of each category are marked Inactive,
                            // the category rows are removed, and each item is removed after its
                            // rates. Any other status marks the products Active and refetches the
                            // category with its items and rates.
                            if (status.equalsIgnoreCase("Inactive"))
                            {
                                String category_id = objectvalues3.get("category_id").getAsString();
                                List<Category> categoryList = Category.find(Category.class, "categoryid = ?", category_id);
                                Log.d(TAG, "Category list to be delete " + categoryList);
                                for (Category c : categoryList) {
                                    Product.updateStatusOfProductByCatId(c.category_id, "Inactive");//set product status inactive
                                    Log.d(TAG, "Category to be delete " + c);
                                    c.delete();

                                }
                                List<CategoryItems> categoryItemsList = CategoryItems.find(CategoryItems.class, "categoryid = ?", category_id);
                                for (CategoryItems categoryItems : categoryItemsList) {
                                    List<CategoryItemRate> categoryItemRates = CategoryItemRate.findByCategoryItemsId(categoryItems.category_items_id);
                                    for (CategoryItemRate categoryItemRate : categoryItemRates) {
                                        categoryItemRate.delete();
                                    }
                                    categoryItems.delete();
                                    Log.d(TAG, "categoryItems to be delete " + categoryItems);
                                }

                            }else {
                                List<Category> categoryList = Category.find(Category.class, "categoryid = ?", objectvalues3.get("category_id").getAsString());
                                for (Category c : categoryList){
                                    Product.updateStatusOfProductByCatId(c.category_id, "Active");//set product status active
                                }

                                //CategoryItems add with rate
                                addCategoryWiseRateItem(objectvalues3);
                            }

                        }



                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case "47":
                    // Type 47 resets data. When a msg is present, listeners get factory_reset, the
                    // logout screen opens and a logout notice is shown.
                    if (_d != null) {
                        objectvalues = parser.parse(_d).getAsJsonObject();
                        JsonObject emp_obj = objectvalues.getAsJsonObject("employee");
                        action = MFunction.getStringVal(objectvalues, "action");
                        String msg = MFunction.getStringVal(objectvalues, "msg");
                        Log.i(TAG, "onMessageReceived: " + msg);
                        String firebase = MFunction.getStringVal(emp_obj, "firebase_token");
                        String token = Token.getFirebaseToken();
                        if (!msg.isEmpty()) {
                            Intent intentt = new Intent("factory_reset");

                            // add data to the Intent
                            intentt.putExtra("id", msg);
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intentt);

                            Intent splash = new Intent(MyFirebaseMessagingService.this, LogOutActivity.class);
                            splash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(splash);
                            sendNotificationLogout();
                        }
                        // If the employee's server token matches this device's, this break leaves
                        // the switch and nothing is reset.
                        if (TextUtils.equals(firebase, token))
                            break;
                    }
                    // With unsynced data, sync starts, and after 15000 ms factoryReset refetches
                    // category data and logout follows. Without it, only logout runs, after 10000
                    // ms.
                    boolean  unsyncexist = MFunction.unsyncedDataAvailable();
                    Log.i(TAG, "onMessageReceivedUnsync: "+unsyncexist);
                    if (unsyncexist) {

                                MFunction.syncAllData();
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        factoryReset();
                                        MFunction.logOutSilently(getApplicationContext());
                                    }
                                }, 15000);

                    } else{
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MFunction.logOutSilently(getApplicationContext());
                                    }
                                }, 10000);
                            }
                    break;

                case "48":
                    objectvalues3 = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(objectvalues3, "action");
                    // Type 48 updates the profile kept in the secure preference store, the same
                    // store that savePreferenceData writes.
                    SecurePreferences pref = new SecurePreferences(getApplicationContext(), "deltasalesapp-preference", "deltasalesapp", true);
                    String name = MFunction.getStringVal(objectvalues3, "name");
                    String dob = MFunction.getStringVal(objectvalues3, "dob");
                    String number = MFunction.getStringVal(objectvalues3, "phone");
                    String mail = MFunction.getStringVal(objectvalues3, "email");
                    // An image update stores the new path, writes each non-empty profile field and
                    // marks the profile as updated in MyApp.
                    if (action3.equalsIgnoreCase("employee image update")){
                        pref.put("image_path",MFunction.getStringVal(objectvalues3,"path"));
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("update_profile_image"));
                        if (!name.equals(""))
                            pref.put("name", name);
                        if (!dob.equals(""))
                            pref.put("b_date", dob);
                        if (!mail.equals(""))
                            pref.put("email",mail);
                        if (!number.equals(""))
                            pref.put("phone", number);
                        MyApp.setProfileUpdated(true);

                    }
                    // A detail update writes all four fields, empty ones included.
                    if (action3.equalsIgnoreCase("employee detail update")){
                        pref.put("name", name);
                        pref.put("b_date", dob);
                        pref.put("email",mail);
                        pref.put("phone", number);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("update_profile_detail"));

                    }
                    break;
                case "49":
                    JSONObject object = null;
                    try {
                        // Type 49 parses the partyFieldUpdate text with plain Gson and applies it
                        // through ClientFieldSetting.updateClient. Failures are printed and
                        // ignored.
                        object = new JSONObject(_d);
                        String updatedData = object.getString("partyFieldUpdate");
                        ClientFieldSetting clientFieldSetting = new Gson().fromJson(updatedData, ClientFieldSetting.class);
                        ClientFieldSetting.updateClient(clientFieldSetting);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "50":

                    // The payload is the plain text "mrgcomp" or "mrgstart" (read unquoted, unlike
                    // _d), so this branch never parses it as JSON.
                    String mrg = MFunction.getStringVal(dataobj, "data");
                    // mrgcomp starts the merge service with message as its data extra. From
                    // Android O on it is started as a foreground service, which the platform
                    // requires when a service is started from the background.
                    if (TextUtils.equals("mrgcomp", mrg)) {
                        Intent mrgIntent = new Intent(this, MyPartyMergeServices.class);
                        mrgIntent.putExtra("data", message);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(mrgIntent);
                        } else {
                            startService(mrgIntent);
                        }
                    } else if (TextUtils.equals("mrgstart", mrg)) {
                        // mrgstart only shows message as a notice and refreshes the unread count.
                        sendNotification(message, "");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_notification_count"));

                    }
                    break;
                case "51":
                    try {
                        // Type 51 sets an order's inventory delivery status.
                        // changeAutoStatusAndNotSave adjusts the order without saving, so the save
                        // here stores both changes at once.
                        JSONObject object1 = new JSONObject(_d);
                        String orderId = object1.getString("order_id");
                        String status = object1.getString("status");

                        OrderNew orderNew = OrderNew.findByOrderID(orderId);
                        if (orderNew != null) {
                            orderNew.inventory_delivery_status = status;

                            OrderDetailUtil orderDetailUtil = new OrderDetailUtil(this);
                            orderDetailUtil.changeAutoStatusAndNotSave(orderNew);

                            orderNew.save();

                            Intent intent = new Intent();
                            intent.setAction("order_multiple_save_update");
                            List<Long> ids = new ArrayList<>();
                            ids.add(orderNew.getOrder_id());
                            // The id extra is a one-element JSON list, for example [42].
                            intent.putExtra("id", new Gson().toJson(ids, new TypeToken<List<Long>>() {
                            }.getType()));
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                        }

                    } catch (Exception e) {
                        // malformed payloads are ignored
                    }
                    break;

                case "52":

                    try {
                        JSONObject object1 = new JSONObject(_d);
                        // Type 52 stores has_target as 1 or 0. getBoolean throws into the catch
                        // when the key is absent.
                        boolean has_target = object1.getBoolean("has_target");

                        if (has_target)
                            MFunction.putMyPrefVal("has_target", "1", this);
                        else
                            MFunction.putMyPrefVal("has_target", "0", this);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("permission_changed"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "53":
                    try {
                        // Type 53: store and update both go through manageWarehouseCreate with the
                        // warehouse text.
                        JSONObject object1 = new JSONObject(_d);
                        String warehouseAction = object1.getString("action");
                        if (TextUtils.equals(warehouseAction, "store")) {
                            firebaseNotificationUtil.manageWarehouseCreate(object1.getString("warehouse"));
                        }
                        if (TextUtils.equals(warehouseAction, "update")) {
                            firebaseNotificationUtil.manageWarehouseCreate(object1.getString("warehouse"));
                        }
                        if (TextUtils.equals(warehouseAction, "delete")) {
                            // Deletion looks up by ORM primary key, so warehouse_id is used
                            // directly as the local row id.
                            Warehouse warehouse = Warehouse.findById(Warehouse.class, object1.getLong("warehouse_id"));
                            if (warehouse!=null)
                                warehouse.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "54":
                    // Types 54 to 56 delegate wholly: 54 starts a worker for custom invoice
                    // fields, and 55 and 56 hand the raw data text to FirebaseNotificationUtil.
                    FetchCustomInvoiceFieldsWorker.Companion.startWorker(this);
                    break;
                case "55":
                    firebaseNotificationUtil.manageCollectionTypeNotification(_d);
                    break;
                case "56":
                    firebaseNotificationUtil.manageReturnTypeNotification(_d);
                    break;
                case "57":
                    // Type 57 swaps the clients handled by two employees.
                    JsonElement jsonElement = parser.parse(_d);
                    Log.d(TAG, "swatdata:" + _d.toString());
                    Log.d(TAG, "swatdata:" + jsonElement.toString());

                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    String swapName = MFunction.getStringVal(jsonObject,"action");
                    Log.i(TAG, "onMessageReceived: "+ swapName + " "+jsonObject.toString());

                    JsonArray fromemparr= new JsonArray();
                    JsonArray toEmpArr= new JsonArray();
                    if (swapName.equals("swap")){
                        emp_id ="";
                        try {
                            emp_id = MFunction.getMyPrefVal("employee_id", getApplicationContext());
                        }catch (Exception e){
                            emp_id="";
                        }

                        String fromEmp= MFunction.getStringVal(jsonObject,"from");
                        String toEmp = MFunction.getStringVal(jsonObject, "to");

                        // from_handles and to_handles are JSON arrays of client ids.
                        JsonArray fromHandles= jsonObject.getAsJsonArray("from_handles");
                        JsonArray toHandles = jsonObject.getAsJsonArray("to_handles");

                        Log.i(TAG, "onMessageReceived: " + fromHandles.size()+ " "+toHandles.size());
                        // employee removed from the first group of parties and added to the second
                        String removeEmp;
                        String addEmp;
                        // The arrays and roles depend on whether this device's employee is from.
                        // If so, to_handles is walked first with removeEmp as from and addEmp as
                        // to. Otherwise from_handles is walked first with removeEmp as to and
                        // addEmp as from. For device employee 5 swapping with 8, clients in
                        // to_handles lose 5, gain 8 and get can_handle false, and clients in
                        // from_handles lose 8, gain 5 and get can_handle true.
                        if (emp_id.equals(fromEmp)){
                            fromemparr = toHandles;
                            toEmpArr = fromHandles;
                            removeEmp = fromEmp;
                            addEmp = toEmp;
                        }else{
                            fromemparr = fromHandles;
                            toEmpArr = toHandles;
                            removeEmp = toEmp;
                            addEmp = fromEmp;
                        }

                        for (JsonElement ele: fromemparr){
                            String client_id =ele.getAsString();
                            Client client = Client.findByClientID(client_id);
                            if (client!=null){
                                Log.i(TAG, "onMessageReceived: "+client.client_id);
                                JsonArray employee_ids;
                                try {
                                    // employee_ids is stored as a JSON array. Text that does not
                                    // parse as one starts from an empty array.
                                    employee_ids = parser.parse(client.employee_ids).getAsJsonArray();
                                    Log.i(TAG, "onMessageReceived: "+ employee_ids.toString());
                                } catch (Exception e) {
                                    employee_ids = new JsonArray();
                                    Log.i(TAG, "onMessageReceived: error"+e.getMessage());
                                }

                                for (int j = 0; j < employee_ids.size(); j++) {
                                    Log.i(TAG, "onMessageReceived: hand"+employee_ids.get(j).getAsString());
                                    if (employee_ids.get(j).getAsString().equals(removeEmp)) {
                                        Log.i(TAG, "onMessageReceived: remove"+fromEmp);
                                        employee_ids.remove(j);
                                    }
                                }

                                // In this first pass, can_handle is cleared when this device is
                                // removeEmp and set when it is addEmp.
                                if (TextUtils.equals(emp_id,removeEmp)) {
                                    client.can_handle = false;
                                    Log.i(TAG, "onMessageReceived: equal to fromEmp");
                                }
                                if (emp_id.equals(addEmp)) {
                                    client.can_handle = true;
                                    Log.i(TAG, "onMessageReceived: equal to toEmp");}

                                boolean is_contains = false;
                                for (JsonElement id : employee_ids)
                                    if (id.getAsString().equals(addEmp))
                                        is_contains = true;

                                // Added ids go in as JSON numbers through Integer.parseInt, so
                                // both employee ids must be numeric text.
                                if (!is_contains) employee_ids.add(Integer.parseInt(addEmp));

                                client.employee_ids = employee_ids.toString();
                                Log.i(TAG, "onMessageReceived: save"+client.employee_ids);
                                client.save();
                            }
                        }


                        // The second pass does the reverse: addEmp leaves, removeEmp joins, and
                        // can_handle flips the other way.
                        for (JsonElement ele: toEmpArr){
                            String client_id =ele.getAsString();
                            Client client = Client.findByClientID(client_id);
                            Log.i(TAG, "onMessageReceived: ids"+client_id);
                            if (client!=null){
                                Log.i(TAG, "onMessageReceived: "+client.client_id+client.employee_ids);
                                JsonArray employee_ids;
                                try {
                                    employee_ids = parser.parse(client.employee_ids).getAsJsonArray();
                                    Log.i(TAG, "onMessageReceived: "+ employee_ids.toString());
                                } catch (Exception e) {
                                    employee_ids = new JsonArray();
                                    Log.i(TAG, "onMessageReceived: error: "+e.getMessage());
                                }

                                for (int j = 0; j < employee_ids.size(); j++) {
                                    Log.i(TAG, "onMessageReceived: hand"+employee_ids.get(j).getAsString());
                                    if (employee_ids.get(j).getAsString().equals(addEmp)) {
                                        Log.i(TAG, "onMessageReceived: remove"+fromEmp);
                                        employee_ids.remove(j);
                                    }
                                }

                                if (emp_id.equals(removeEmp)){
                                    Log.i(TAG, "onMessageReceived: fromemp"+emp_id +" "+fromEmp);
                                    client.can_handle = true;}
                                if (emp_id.equals(addEmp))
                                {
                                    Log.i(TAG, "onMessageReceived: toemp"+emp_id +" "+fromEmp);
                                    client.can_handle = false;
                                }

                                boolean is_contains = false;
                                for (JsonElement id : employee_ids)
                                    if (id.getAsString().equals(removeEmp)) {
                                        Log.i(TAG, "onMessageReceived: " + is_contains);
                                        is_contains = true;
                                    }
                                if (!is_contains) employee_ids.add(Integer.parseInt(removeEmp));

                                client.employee_ids = employee_ids.toString();
                                Log.i(TAG, "onMessageReceived:add save"+client.client_id+ " save: "+client.employee_ids );
                                client.save();
                            }
                        }
                        // The local edits are followed by a full refetch of assigned parties and a
                        // client list refresh.
                        fetchDataFromServerPartyAssign();
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_clientlist"));
                    }

                    break;

                case "58":
                    // Type 58 client_assign follows the employee_view_update logic of type 5
                    // without the subset check, so the local edits always run before the full
                    // refetch.
                    JsonObject partyassignobj = parser.parse(_d).getAsJsonObject();
                    action3 = MFunction.getStringVal(partyassignobj,"action");
                    Log.i(TAG, "onMessageReceived3: "+partyassignobj);


                    if (TextUtils.equals(action3,"client_assign")) {
                        String employees = MFunction.getStringVal(partyassignobj, "client_ids");
                        String assign_emp_id = MFunction.getStringVal(partyassignobj, "employee_id");
                        String appemp_id = MFunction.getMyPrefVal("employee_id", MyApp.getContext());

                        String[] client_ids = employees.split(",");

                        List<Client> clients = Client.getSyncedData();

                        try {
                            for (Client client : clients) {
                                if (!TextUtils.isEmpty(employees)) {
                                    if (TextUtils.equals(assign_emp_id, appemp_id)) {
                                        if (MFunction.hasValue(client_ids, client.client_id)) {
                                            Log.d(TAG, "emp_update:emp and appemp add: " + client_ids + " " + client.client_id);
                                            client.can_handle = true;

                                            client.employee_ids = MFunction.addDeleteEmployeeID(assign_emp_id, client.employee_ids, true);
                                        } else {
                                            Log.d(TAG, "emp_update:not: " + client_ids + " " + client.client_id);
                                            client.can_handle = false;
                                            client.employee_ids = MFunction.addDeleteEmployeeID(assign_emp_id, client.employee_ids, false);
                                        }
                                    } else {
                                        if (MFunction.hasValue(client_ids, client.client_id)) {
                                            Log.d(TAG, "emp_update:add: " + client_ids + " " + client.client_id);
                                            client.employee_ids = MFunction.addDeleteEmployeeID(assign_emp_id, client.employee_ids, true);
                                        } else {
                                            Log.d(TAG, "emp_update:not add: " + client_ids + " " + client.client_id);
                                            client.employee_ids = MFunction.addDeleteEmployeeID(assign_emp_id, client.employee_ids, false);
                                        }
                                    }
                                } else {
                                    Log.d(TAG, "emp_update:add: empty");

                                    client.employee_ids = MFunction.addDeleteEmployeeID(assign_emp_id, client.employee_ids, false);
                                }

                                client.save();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            fetchDataFromServerPartyAssign();

                        }
                        Log.d(TAG, "emp_update:1: " + employees + "employee_view_update 5");
                        fetchDataFromServerPartyAssign();

                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_clientlist"));

                        }


                    break;

                case "59":
                    // Type 59 deletes several parties and the synced records that belong to them.
                    objectvalues3 = parser.parse(_d).getAsJsonObject();

                    Log.d(TAG, "add client " + objectvalues3);
                    action3 = MFunction.getStringVal(objectvalues3, "action");

                    if (TextUtils.equals(action3, "delete")) {
                        JsonArray client_array=objectvalues3.getAsJsonArray("client");
                        List<String> deletedClientId = new ArrayList<>();
                        for (int i=0; i< client_array.size(); i++) {
                           String client_id = client_array.get(i).getAsString();
                           Log.d(TAG, "delete party " + client_id);

                           // Related data is cleared only for parties that deleteClientID actually
                           // removed.
                           if( Client.deleteClientID(client_id)){
                               Log.d(TAG, "delete party:1: " + client_id + "delete 5");

                               // Order and no-order ids are gathered before the deleteAll calls
                               // below, because those rows are gone afterwards. The intents
                               // carrying them are sent once the deletions are done.
                               List<OrderNew> orderNews = OrderNew.findByClientID(client_id);
                               List<Long> delids = new ArrayList<>();
                               for (OrderNew orderNew : orderNews) {
                                   delids.add(orderNew.getOrder_id());
                               }

                               Intent intent = new Intent("order_multiple_deleted");
                               intent.putExtra("id", new Gson().toJson(delids, new TypeToken<List<Long>>() {
                               }.getType()));

                               List<NoOrderNew> noOrderNewList = NoOrderNew.findByClientID(client_id);
                               List<Long> ids = new ArrayList<>();
                               for (NoOrderNew noOrderNew : noOrderNewList) {
                                   ids.add(noOrderNew.getNoorder_id());
                               }

                               Intent intent1 = new Intent("noorder_multiple_deleted");
                               intent1.putExtra("id", new Gson().toJson(ids, new TypeToken<List<Long>>() {
                               }.getType()));


                               // For each table only rows with SYNCFLAG 1 are removed. Rows for
                               // this client with any other flag stay.
                               OrderNew.deleteAll(OrderNew.class, "CLIENTID=? and SYNCFLAG = 1 ", client_id);
                               NoOrderNew.deleteAll(NoOrderNew.class, "CLIENTID = ? and SYNCFLAG = 1 ", client_id);
                               Collection.deleteAll(Collection.class, "CLIENTID = ? and SYNCFLAG = 1 ", client_id);
                               Meeting.deleteAll(Meeting.class, "CLIENTID = ? and SYNCFLAG = 1 ", client_id);
                               Visits.deleteAll(Visits.class, "CLIENTID = ? and SYNCFLAG = 1 ", client_id);
                               Expense.deleteAll(Expense.class, "CLIENTID = ? and SYNCFLAG = 1 ", client_id);
                               ActivityNew.deleteAll(ActivityNew.class, "CLIENTID = ? and SYNCFLAG = 1 ", client_id);
                               Returns.deleteAll(Returns.class, "CLIENTID = ? and SYNCFLAG = 1 ", client_id);
                               Stock.deleteAll(Stock.class, "CLIENTID = ? and SYNCFLAG = 1", client_id);
                               Beatplan.deleteAll(Beatplan.class, "CLIENTID = ? and SYNCFLAG = 1", client_id);

                               // The broadcasts go out per deleted party, so deleting three
                               // parties sends each list refresh three times.
                               LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_clientlist"));
                               LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                               LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
                               LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_collectionlist"));
                               LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_visitlist"));
                               LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_expenselist"));
                               LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_meeting_list"));


                               Log.d(TAG, "delete party deleted");

                           }
                       }
                    }

                    break;

                default:
                    break;
        }
        }
    }

    @Override
    public void onSendError(@NonNull String s, @NonNull Exception e) {
        // Logs upstream send failures after the base class handles them. Nothing is retried here.
        super.onSendError(s, e);
        Log.i("MyFirebaseMsgService", "onMessageReceived: error" + s+e.getMessage());
    }

    /**
     * manage default condition of delivery status
     */
    private void manageDefaultConditionOfDeliverStatus(DeliveryStatus deliveryStatus) {
        //only when this status is marked as default
        if (TextUtils.equals("1", deliveryStatus.getIs_default())) {
            // Called before the caller saves the new status. When the incoming status is default,
            // the stored default is loaded and, when it is a different status, set to 0 and saved.
            DeliveryStatus deliveryStatusTable = DeliveryStatus.getDefaultDeliveryStatus();
            if (deliveryStatusTable.getStatus_id() != deliveryStatus.getStatus_id()) {
                //set is default value to 0
                deliveryStatusTable.setIs_default("0");
                deliveryStatusTable.save();
            }
        }
    }
    /**
     * update employee
     */
    private void updateEmployee(JsonObject object) {
        // Upserts the employee by server id and tells employee and profile screens to reload.
        // updateSelfEmployee additionally writes this device's profile preferences.
        String employeeID = MFunction.getStringVal(object, "id");
        Employee obj = new Employee(object);
        Employee objEmployee = Employee.findByEmployeeID(employeeID);
        if (objEmployee != null) {
            obj.setId(objEmployee.getId());
        }
        obj.save();
        /**
         * Broadcast to change profile detail
         */
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("employee_update"));
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("update_profile_detail"));
    }

    /**
     * update self employee
     */
    private void updateSelfEmployee(JsonObject object) {
        // Copies every top-level key of the employee object into the secure preferences under the
        // same key, so a name key overwrites the stored name. Values go through getStringVal
        // first.
        Map<String, String> employeeDetailMap = new HashMap<>();
        Set<Map.Entry<String, JsonElement>> entrySet = object.entrySet();
        Log.d("MyFirebaseMsgService", "@updateSelfEmployee  " + entrySet);
        for (Map.Entry<String, JsonElement> entry : entrySet) {
            employeeDetailMap.put(entry.getKey(), MFunction.getStringVal(object, entry.getKey()));
        }
        savePreferenceData(employeeDetailMap);
    }

    private void savePreferenceData(Map<String, String> employeeDetailMap) {
        // Writes each map entry with put, one call per key, into the same secure store that type
        // 48 uses.
        SecurePreferences securePreferences = new SecurePreferences(this, "deltasalesapp-preference", "deltasalesapp", true);
        Set<Map.Entry<String, String>> preferences = employeeDetailMap.entrySet();
        for (Map.Entry<String, String> entry : preferences) {
            securePreferences.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Called when a new token is generated
     */
    @Override
    public void onNewToken(@NonNull String newToken) {
        // The first token is only stored. A changed token, compared ignoring case, is stored and
        // then posted to the server with the current auth header. An unchanged token does nothing.
        Log.i("NEW_TOKEN", newToken);
        super.onNewToken(newToken);
        String fireBaseToken = Token.getFirebaseToken();
        if (TextUtils.isEmpty(fireBaseToken)) {
            Token.saveUpdateToken(newToken);
        } else if (!newToken.equalsIgnoreCase(fireBaseToken)) {//if new token is different
            Token.saveUpdateToken(newToken);
            //update token to server
            try {
                Map<String, String> params = new HashMap<>();
                params.put("firebase_token", newToken);
                final JSONObject jsonObject = new JSONObject(params);
                String endPoint = "https://app.vendor.example/api/v2/refresh-fb-token";
                JsonObjectRequest profileRequest = new JsonObjectRequest(Request.Method.POST, endPoint, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("NEW_TOKEN updateserver :", response.toString());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("NEW_TOKEN updateserver error", newToken);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("Content-Type", "application/json");
                        params.put("Accept", "application/json");
                        try {
                            // A failure reading the auth token leaves the Authorization header
                            // out, and the request still goes.
                            params.put("Authorization", MFunction.getAuthToken());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return params;
                    }
                };
                int socketTimeout = 30000 * 20;//10 minutes.
                // A retry count of 0 makes this a single attempt with that timeout.
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                profileRequest.setRetryPolicy(policy);
                MyApp.getInstance().addToRequestQueue(profileRequest);
                Log.i("NEW_TOKEN", newToken);
            } catch (Exception e) {
                Log.i("NEW_TOKEN updateserver catch error:", String.valueOf(e.getMessage()));
            }
        }
    }

    /**
     * Removes the client from beat plans dated today or later.
     */
    private void removeClientFromFutureBeatplan(Client ormClient) {
        // Every beat plan is loaded and filtered in memory. For plans not in the past, client_id
        // is split on commas, one occurrence of the client's id is removed and the list rejoined,
        // so 4,7,9 minus 7 gives 4,9. Each such plan is saved even when the id was absent.
        List<Beatplan> listBeatplan = Beatplan.listAll(Beatplan.class);
        for (Beatplan obj : listBeatplan) {
            if (!isPast(obj.plandate)) {
                ArrayList<String> items = new ArrayList<String>(Arrays.asList(TextUtils.split(obj.client_id, ",")));
                items.remove(ormClient.client_id);
                obj.client_id = TextUtils.join(",", items);
                obj.save();
            }
        }
    }

    private boolean isPast(String dateString) {
        // Compares the plan date, parsed as yyyy-MM-dd, with today's midnight from Calendar. Only
        // a date strictly before that instant counts as past.
        Calendar calendar = Calendar.getInstance();
        DateUtils.setMidnight(calendar);
        long currentTime = calendar.getTimeInMillis();
        long givenDatetime = MFunction.getUnixTimestamp(dateString, "yyyy-MM-dd");
        return givenDatetime < currentTime;
    }

    public void sendNotification(String messageBody, String action) {
        // Stores one notice and posts a push notification that opens the screen for its data_type.
        // messageBody is the JSON text of one notice object.
        String trimmedBody = messageBody.trim();
        Log.d("MyFirebaseMsgService", "onmessage: " + trimmedBody + " action: " + action);
        Log.d("MyFirebaseMsgService", "onmessage: " + TextUtils.isEmpty(messageBody) + " action: " + action);
        Log.d("MyFirebaseMsgService", "onmessage: " + TextUtils.isEmpty(trimmedBody) + " action: " + action);
        Log.d("MyFirebaseMsgService", "onmessage: " + trimmedBody + " action: " + action);
        Log.d("MyFirebaseMsgService", "onmessage: " + trimmedBody.length() + " action: " + action);
        Log.d("MyFirebaseMsgService", "onmessage: " + trimmedBody.equalsIgnoreCase("  ") + " action: " + action);
        // Empty, blank and null bodies show nothing.
        if (trimmedBody == null || TextUtils.isEmpty(trimmedBody) || trimmedBody.equals("null") || trimmedBody.equalsIgnoreCase("  ")) {
        } else {
            // A two-character body, such as an empty JSON array [] or empty object {}, is also
            // skipped.
            if (trimmedBody.length() == 2)
                return;
            // The untrimmed body is parsed. It must be a JSON object carrying data_type and
            // action_id, which choose the target screen and the record to load.
            JsonObject noticeObject = new JsonParser().parse(messageBody).getAsJsonObject();
            String data_type = MFunction.getStringVal(noticeObject, "data_type");
            String action_id = MFunction.getStringVal(noticeObject, "action_id");
            Notification notificationObj = getNotificationObj(noticeObject, data_type, action_id);
            // The notice is saved before the intent is built, so it is stored even when the target
            // record is missing.
            notificationObj.save();
            Intent i = new Intent();
            // Each case loads the record by action_id and passes it as JSON text in a bundle under
            // the bundle extra, with fromNotification true. Gson writes a missing record as the
            // text null. Expense, order and activity use Expose-only Gson, and the others use
            // plain Gson.
            switch (data_type) {
                case "expense": {
                    i = new Intent(this, ActivityExpenseDetail.class);
                    Expense obj = Expense.findByExpenseID(action_id);
                    String strObj = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(obj);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("expense", strObj);
                    bundle1.putBoolean("fromNotification", true);
                    i.putExtra("bundle", bundle1);
                    break;
                }
                case "order": {
                    OrderNew obj = OrderNew.findByOrderID(action_id);
                    // A deleted order has no detail to open, so the order list is shown instead.
                    if (action.equalsIgnoreCase("delete")) {
                        i = new Intent(this, ActivityOrderListNew.class);
                    }else{
                        i = new Intent(this, ActivityOrderDetailNew.class);
                        String strObj = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(obj);
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("order", strObj);
                        bundle1.putBoolean("fromNotification", true);
                        bundle1.putString("ordersaved", action_id);
                        i.putExtra("bundle", bundle1);
                    }
                    break;
                }
                case "activity": {
                    i = new Intent(this, NewActivityDetailedPage.class);
                    ActivityNew obj = ActivityNew.findByActivityID(action_id);
                    String strObj = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(obj);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("newActivityDetails", strObj);
                    bundle1.putBoolean("fromNotification", true);
                    i.putExtra("bundle", bundle1);
                    break;
                }
                case "leave": {
                    i = new Intent(this, ActivityLeaveDetail.class);
                    Leave obj = Leave.findByLeaveID(action_id);
                    String strObj = new Gson().toJson(obj);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("leave", strObj);
                    bundle1.putBoolean("fromNotification", true);
                    i.putExtra("bundle", bundle1);
                    break;
                }
                case "task": {
                    i = new Intent(this, ActivityTaskDetail.class);
                    Task obj = Task.findByTaskID(action_id);
                    String strObj = new Gson().toJson(obj);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("task", strObj);
                    bundle1.putBoolean("fromNotification", true);
                    i.putExtra("bundle", bundle1);
                    break;
                }
                case "remark": {
                    i = new Intent(this, ActivityRemarksDetails.class);
                    Remark obj = Remark.findByRemarkDetailedID(action_id);
                    String str = new Gson().toJson(obj);
                    Bundle bundle = new Bundle();
                    bundle.putString("dayRemarksDetails", str);
                    bundle.putBoolean("fromNotification", true);
                    i.putExtra("bundle", bundle);
                    break;
                }
                case "tourplan": {
                    i = new Intent(this, ActivityTourPlanDetail.class);
                    TourPlan obj = TourPlan.findByTourPlanID(action_id);
                    String str = new Gson().toJson(obj);
                    Bundle bundle = new Bundle();
                    bundle.putString("tourplan", str);
                    bundle.putBoolean("fromNotification", true);
                    i.putExtra("bundle", bundle);
                    break;
                }
                case "cheque": {
                    i = new Intent(this, ActivityChequeDetail.class);
                    Collection obj = Collection.findByCollectionID(action_id);
                    String str = new Gson().toJson(obj);
                    Bundle bundle = new Bundle();
                    bundle.putString("cheque", str);
                    bundle.putBoolean("fromNotification", true);
                    i.putExtra("bundle", bundle);
                    break;
                }
                case "beatplan":
                    Beatplan beatplanData = Beatplan.findByID(action_id);
                    // A missing beat plan shows a toast posted to the main looper, and the push
                    // notification still goes out with the empty intent built above.
                    if (beatplanData == null) {
                        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getApplicationContext(), "Sorry this record has been deleted", Toast.LENGTH_LONG).show());
                    } else {
                        i = new Intent(this, ActivityBeatplan.class);
                        Bundle bu = new Bundle();
                        bu.putString("date", beatplanData.plandate);
                        i.putExtra("bundle", bu);
                    }
                    break;
                default:
                    i = new Intent(this, MainActivity.class);
                    break;

            }
            // createPushNotification receives both the target intent and the stored notice.
            MFunction.createPushNotification(i, notificationObj);
        }
    }


    private Notification getNotificationObj(JsonObject noticeObj, String data_type, String action_id) {
        // Builds an unsaved Notification from a notice object, and callers save it. status starts
        // at 1, and created_at is the device's current time.
        Notification obj = new Notification();
        obj.company_id = MFunction.getStringVal(noticeObj, "company_id");
        obj.notification_id = MFunction.getStringVal(noticeObj, "notification_id");
        obj.data_type = data_type;
        obj.data = MFunction.getStringVal(noticeObj, "data");
        obj.action_id = action_id;
        obj.title = MFunction.getStringVal(noticeObj, "title");
        // HTML is stripped from the description before it is stored.
        obj.description = MFunction.stripHtml(MFunction.getStringVal(noticeObj, "description")).toString();
        obj.created_at = MFunction.getCurrentDateTime();
        obj.status = 1;
        String unixTimestamp = MFunction.getStringVal(noticeObj, "unix_timestamp");
        Log.i("MyFirebaseMsgService", "sendNotification unixTimestamp: " + unixTimestamp);
        // unix_timestamp arrives in seconds and is stored in milliseconds, so 60 becomes 60000.
        // Long.parseLong throws on empty or non-numeric text, so every notice must carry it.
        obj.unix_timestamp = Long.parseLong(unixTimestamp) * 1000L;
        return obj;
    }

    /**
     * Shows a push notification that opens the logout screen.
     */
    private void sendNotificationLogout() {
        // Builds an intent for the logout screen and hands it to createPushNotificationLogout.
        Intent tmp = new Intent();
        Intent intent = new Intent(this, LogOutActivity.class);
        MFunction.createPushNotificationLogout(intent);
    }

    private void updateParty() {
        // Builds a non-cancelable dialog whose buttons only dismiss it. The window type is set
        // because a service has no activity window to attach a dialog to.
        AlertDialog.Builder alertadd = new AlertDialog.Builder(this);
        alertadd.setCancelable(false);
        alertadd.setMessage("Party is Updated Please Sync to Latest Party.");
        alertadd.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int which) {
            }
        });

        alertadd.setNegativeButton("No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dlg, int which) {

            }
        });
        AlertDialog dialog = alertadd.create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }


    private void fetchDataFromServerPartyAssign() {

        try {
            // Asks the server for this employee's full client list and replaces the local Client
            // table with it. client_sync is set true while the request is out, and the callbacks
            // set it false again.
            SharedPreManager.putBoolean("client_sync", true, this);
            Map<String, String> postParam = new HashMap<String, String>();
            postParam.put("api_key", "YOUR_API_KEY");
            postParam.put("company_id", MFunction.getMyPrefVal("company_id", this));
            postParam.put("employee_id", MFunction.getMyPrefVal("employee_id", this));
            postParam.put("employee_name", MFunction.getMyPrefVal("name", this));
            postParam.put("complete_sync", "1");
            JSONObject jsonObject = new JSONObject(postParam);
            Log.e("MyFirebaseMsgService", "fetchClient send:"+jsonObject.toString());
            JsonObjectRequest jsArrRequest = new JsonObjectRequest
                    (Request.Method.POST, "https://backend.example/api/v2/fetchClientsNew", jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Local unsynced data is pushed first, before the status check, on
                            // every successful HTTP response.
                            MFunction.syncAllData();
                            try {
                                if (!response.getBoolean("status")) {
                                    return;
                                }
                                JsonParser parser = new JsonParser();

                                try {
                                    // The data field is JSON text. If it fails to parse,
                                    // clientArray keeps its previous contents.
                                    clientArray = (JsonArray) parser.parse(response.getString("data"));
                                    Log.i("MyFirebaseMsgService", "onResponse clients assign or swap: " + clientArray.toString());
                                } catch (Exception e) {

                                }

                                try {
                                    // All clients are deleted and the table's autoincrement
                                    // counter in SQLITE_SEQUENCE is reset, so rows saved by
                                    // JobSaveData get primary keys starting from 1 again.
                                    // fetched_all_client is set false before the job runs.
                                    Client.deleteAll(Client.class);
                                    Client.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME ='CLIENT'");
                                    SharedPreManager.putBoolean("fetched_all_client", false, getApplicationContext());

                                } catch (Exception e) {
                                    Log.e("error fetch client:", e.toString());
                                }

                                // The client list is saved by a background job, not in this
                                // callback.
                                JobSaveData.scheduleJob(clientArray);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.e("error fetch client:", e.toString());
                            }
                            SharedPreManager.putBoolean("client_sync", false, getApplicationContext());
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("VolleyError", error.toString());
                            Log.e("VolleyError", String.valueOf(error.getMessage()));
                            Log.e("VolleyError", error.getNetworkTimeMs() + "");
                            Log.e("VolleyError", String.valueOf(error.getCause()));
                            if (error.networkResponse != null) {
                                Log.e("VolleyError", "Status Code: " + error.networkResponse.statusCode);
                            }
                            Log.e("VolleyError", error.getStackTrace().toString());
                            SharedPreManager.putBoolean("client_sync", false, getApplicationContext());
                            // Only an auth failure is shown to the user, as a short permission
                            // denied toast.
                            if (error instanceof AuthFailureError) {

                                // Important to check for AuthFailureErrors as we need to show Permission denied.
                                Toast.makeText(getApplicationContext(), getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                            }
                        }
                    })

            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // You can add you Header params here
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json");
                    params.put("Accept", "application/json");
                    try {
                        params.put("Authorization", MFunction.getAuthToken());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return params;
                }
            };

            int socketTimeout = 600000;
            // A single attempt with a 600000 ms timeout.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1);
            jsArrRequest.setRetryPolicy(policy);
            MyApp.getInstance().addToRequestQueue(jsArrRequest);
        } catch (Exception e) {
        }

    }


    private void fetchNewOrder(final String orderIDD) {
        // Fetches one order by id and copies its delivery and transport fields, plus its scheme
        // entries, into local storage.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("order_id", orderIDD);

        JSONObject jsonObject = new JSONObject(postParam);

        JsonObjectRequest jsArrRequest = new JsonObjectRequest
                (Request.Method.POST, "https://backend.example/api/v2/getOrderById", jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        JsonParser parser = new JsonParser();
                        // The org.json response is converted to Gson types by reparsing its text.
                        JsonObject jsonBody = (JsonObject) parser.parse(response.toString());
                        JsonArray ordersSchemeArr = jsonBody.getAsJsonArray("scheme_response");
                         // If scheme_response is missing, schemes are left untouched. If it is
                         // empty, every stored scheme for the order is removed. Otherwise each
                         // scheme in the list replaces its stored copy.
                         if(ordersSchemeArr!=null) {

                             if (ordersSchemeArr.size() != 0) {

                                 for (JsonElement ordersSchemeObjt : ordersSchemeArr) {

                                     JsonObject orderSchemeOb = ordersSchemeObjt.getAsJsonObject();

                                     String free_item = MFunction.getStringVal(orderSchemeOb, "free_item");
                                     String variant_id = MFunction.getStringVal(orderSchemeOb, "variant_id");
                                     String updated_at_f = MFunction.getStringVal(orderSchemeOb, "updated_at");
                                     String scheme_id_f = MFunction.getStringVal(orderSchemeOb, "scheme_id");
                                     String discount_amount_f = MFunction.getStringVal(orderSchemeOb, "discount_amount");
                                     String product_id_f = MFunction.getStringVal(orderSchemeOb, "product_id");
                                     String created_at_f = MFunction.getStringVal(orderSchemeOb, "created_at");
                                     String order_id_f = MFunction.getStringVal(orderSchemeOb, "order_id");
                                     String is_amount_f = MFunction.getStringVal(orderSchemeOb, "is_amount");
                                     String order_scheme_id = MFunction.getStringVal(orderSchemeOb, "id");

                                     // Each scheme replaces the first stored row with the same
                                     // order and scheme id. The new row is built from the response
                                     // fields.
                                     List<OrderScheme> oListScheme = Select.from(OrderScheme.class).where(Condition.prop("orderid").eq(order_id_f)).where(Condition.prop("schemeid").eq(scheme_id_f)).list();
                                     if (!oListScheme.isEmpty()) {
                                         OrderScheme ox = oListScheme.get(0);
                                         ox.delete();
                                     }

                                     OrderScheme orderScheme = new OrderScheme();
                                     orderScheme.order_scheme_id = order_scheme_id;
                                     orderScheme.scheme_id = scheme_id_f;
                                     orderScheme.is_amount = is_amount_f;
                                     orderScheme.discount_amount = discount_amount_f;
                                     orderScheme.free_item = free_item;
                                     orderScheme.order_id = order_id_f;
                                     orderScheme.product_id = product_id_f;
                                     orderScheme.variant_id = variant_id;
                                     orderScheme.updated_at = updated_at_f;
                                     orderScheme.created_at = created_at_f;
                                     orderScheme.save();


                                 }
                             } else {
                                 JsonObject order = jsonBody.getAsJsonObject("order");
                                 final String order_id_f = MFunction.getStringVal(order, "id");
                                 // Every stored scheme of the order is deleted.
                                 List<OrderScheme> schemeOrderList2 = Select.from(OrderScheme.class).where(Condition.prop("orderid").eq(order_id_f)).list();
                                 for (OrderScheme orderScheme : schemeOrderList2) {
                                     orderScheme.delete();
                                 }

                             }

                         }
                        JsonObject order = jsonBody.getAsJsonObject("order");

                        // The order is found by its order_no through getOrderIdByOrderNum, and
                        // only a stored order is updated.
                        OrderNew order_n = OrderNew.findByOrderID(OrderNew.getOrderIdByOrderNum(MFunction.getStringVal(order, "order_no")));
                        if(order_n==null){
                            return;
                        }

                        order_n.delivery_status = MFunction.getStringVal(order, "delivery_status");
                        order_n.delivery_status_id = MFunction.getStringVal(order, "delivery_status_id");
                        order_n.delivery_status_color =MFunction. getStringVal(order, "delivery_status_color");
                        order_n.delivery_date = MFunction.getStringVal(order, "delivery_date");
                        order_n.delivery_place = MFunction.getStringVal(order, "delivery_place");
                        order_n.delivery_person = MFunction.getStringVal(order, "delivery_person");
                        order_n.delivery_note = MFunction.getStringVal(order, "delivery_note");
                        order_n.transport_name = MFunction.getStringVal(order, "transport_name");
                        order_n.transport_number = MFunction.getStringVal(order, "transport_number");
                        order_n.billty_number = MFunction.getStringVal(order, "billty_number");


                        if (order_n.save() > 0L) {

                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("update_orderlist"));

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                })

        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // You can add you Header params here
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("Accept", "application/json");
                try {
                    params.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        // 20000 ms timeout and no retries. Errors are ignored.
        jsArrRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                1f));
        MyApp.getInstance().addToRequestQueue(jsArrRequest);

    }


    private void updateCategoryWiseRateItem(JsonObject newCategoryRate) throws JSONException {


        // Requests fresh rates for one or more category rate ids and applies each returned rate
        // through CategoryItemRate.update.
        JSONObject jsonBody = new JSONObject();
        String cates = newCategoryRate.get("category_rate_id").getAsString();
        // A single id is wrapped as a JSON array, so 12 becomes ["12"].
        if (!cates.contains("[")) {
            Gson gson = new Gson();
            List<String> cateList = new ArrayList<>();
            cateList.add(gson.fromJson(cates, String.class));
            cates = gson.toJson(cateList);
        }
        // The list is sent as a string value in the JSON body, not as a nested array.
        jsonBody.put("category_rate_type_id", cates);

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/api/v2/fetchCategoryRate", jsonBody,
                response -> {
                    try {
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int j = 0; j < jsonArray.length(); ++j) {
                            CategoryItemRate.update(jsonArray.getJSONObject(j));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("MyFirebaseMsgService", "ERROR OCCURE " + error.toString());
            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("category_rate_type_id", newCategoryRate.get("category_rate_id").getAsString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("Accept", "application/json");

                try {
                    params.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }

        };
        int socketTimeout = 30000; //30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1);
        stringRequest.setRetryPolicy(policy);
        // Turns on Volley debug logging for the whole process, not only for this request.
        VolleyLog.DEBUG = true;
        MyApp.getInstance().addToRequestQueue(stringRequest);
    }


    private void addCategoryWiseRateItem(final JsonObject newCategory) {

        // Fetches one category with its items and rates and stores them through
        // manageFetchCategoryComplete. The id comes from category_rate.category_id when that
        // object exists, otherwise from the top-level category_id, matching the add and
        // status_update payloads of type 46.
        Map<String, String> postParam = new HashMap<String, String>();
        try {
            postParam.put("id", newCategory.getAsJsonObject("category_rate").get("category_id").getAsString());
        } catch (Exception e) {
            postParam.put("id", newCategory.get("category_id").getAsString());
        }
        JSONObject jsonObject = new JSONObject(postParam);

        JsonObjectRequest jsArrRequest = new JsonObjectRequest
                (Request.Method.POST, "https://backend.example/api/v2/fetchCategory", jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {


                            manageFetchCategoryComplete(response);


                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("MyFirebaseMsgService", "@addCategoryWiseRateItem Error is " + error.getMessage());
                        error.printStackTrace();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // You can add you Header params here
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("Accept", "application/json");

                try {
                    params.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };

        int socketTimeout = 30000; //30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1);
        jsArrRequest.setRetryPolicy(policy);
        MyApp.getInstance().addToRequestQueue(jsArrRequest);
    }

    private void manageFetchCategoryComplete(JSONObject response) throws JSONException {

        // Walks three levels of the response: the category from data, each entry of categoryrates
        // as an item, and each entry of its itemrates as a rate. A missing key throws
        // JSONException midway and leaves the rows already added.
        JSONObject object = response.getJSONObject("data");
        Category.add(object);
        JSONArray categoryRateArray = object.getJSONArray("categoryrates");
        for (int i = 0; i < categoryRateArray.length(); ++i) {
            JSONObject jsonObject1 = categoryRateArray.getJSONObject(i);
            CategoryItems.add(jsonObject1);
            JSONArray itemRatesArray = jsonObject1.getJSONArray("itemrates");

            for (int j = 0; j < itemRatesArray.length(); ++j) {
                CategoryItemRate.add(itemRatesArray.getJSONObject(j));
            }
        }
    }

    private void factoryReset() {

        // Requests fetchCategory with an empty category_rate_type_id and stores the response the
        // same way. Errors are ignored. Type 47 calls it just before logging out.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("category_rate_type_id", "");
        JSONObject jsonObject = new JSONObject(postParam);


        JsonObjectRequest jsArrRequest = new JsonObjectRequest
                (Request.Method.POST, "https://backend.example/api/v2/fetchCategory", jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            manageFetchCategoryComplete(response);


                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // You can add you Header params here
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("Accept", "application/json");

                try {
                    params.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        int socketTimeout = 30000; //30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1);
        jsArrRequest.setRetryPolicy(policy);
        MyApp.getInstance().addToRequestQueue(jsArrRequest);
    }

    private void fetchAndSaveCustomRate(String rateId) {
        JsonObject reqBody = new JsonObject();
        reqBody.addProperty("id", rateId);

        // The callback may run twice: type 1 delivers rates and type 2 their items. Other types
        // are ignored.
        GeneralRepo.getCustomRate(reqBody, (data, type, error) -> {
            if (type == 1) {
                CustomRate.saveAll((List<CustomRate>) data);
            } else if (type == 2) {
                CustomRateItem.saveAll((List<CustomRateItem>) data);
            }
        });
    }

    private void addCustomModuleFieldData(String modulefield, String customid) {
        try {
            JsonParser parser = new JsonParser();
            // Rebuilds every stored form value of one module from the payload's data array. All
            // rows of the module are deleted first. Each record then gets one row per field, keyed
            // by the field's slug, plus a colorField row for each Status field, so two records and
            // three fields including one Status give eight rows. An exception is printed and
            // leaves the rows saved so far.
            JsonObject customFieldAll = parser.parse(modulefield).getAsJsonObject();
            Log.d("MyFirebaseMsgService", "custumdataresponse: "+modulefield.toString());
            JsonArray customFieldArr = customFieldAll.getAsJsonArray("data");
            Log.d("MyFirebaseMsgService", "custumdataresponse: "+customFieldArr);
            CustomModuleFormData.deleteAll(CustomModuleFormData.class, "custommoduleid=?", customid);

            List<CustomModuleForm> formfield = CustomModuleForm.findByCustomModuleId(customid);

            List<CustomModuleFormData>modulefieldlist=new ArrayList<>();

            if(customFieldArr.size()>0) {
                for (JsonElement custom_field : customFieldArr) {
                    JsonObject customobj = custom_field.getAsJsonObject();
                    for (int i = 0; i < formfield.size(); i++) {
                        String custom_module_form_data_idd = MFunction.getStringVal(customobj, "id");
                        String field=formfield.get(i).slug;
                        // The record's value is read under the field's slug.
                        String custom_form_data = MFunction.getStringVal(customobj, field);
                        String custom_module_field_id = CustomModuleForm.findBySlugAndCustomModuleId(formfield.get(i).slug,customid);
                        String slug = formfield.get(i).slug;
                        String employee_id = MFunction.getStringVal(customobj, "employee_id");
                        String created_at = MFunction.getStringVal(customobj, "created_at");

                        CustomModuleFormData customFormData = new CustomModuleFormData();
                        customFormData.custom_form_data = custom_form_data;
                        customFormData.custom_module_form_data_id = custom_module_form_data_idd;
                        customFormData.custom_module_id = customid;
                        customFormData.slug = slug;
                        Log.d("custumdataresponse", "slug:"+slug);
                        customFormData.custom_module_field_id = custom_module_field_id;
                        customFormData.employee_id = employee_id;
                        customFormData.created_at = created_at;
                        customFormData.save();
                        modulefieldlist.add(customFormData);

                        // A Status field gets a companion row with slug colorField holding the
                        // record's colorField value.
                        if (formfield.get(i).type.equalsIgnoreCase("Status")){

                            String custom_module_form_data_ids = MFunction.getStringVal(customobj, "id");
                            String custom_form_datas = MFunction.getStringVal(customobj, "colorField");
                            String custom_module_field_ids = CustomModuleForm.findBySlugAndCustomModuleId(formfield.get(i).slug,customid);
                            String employee_ids = MFunction.getStringVal(customobj, "employee_id");
                            String created_ats = MFunction.getStringVal(customobj, "created_at");

                            Log.d("custumdataresponse", "slug:insert color"+slug);
                            Log.d("custumdataresponse", "slug:insert color"+custom_form_datas);
                            Log.d("custumdataresponse", "slug:insert type"+formfield.get(i).type);


                            CustomModuleFormData customFormDataColor = new CustomModuleFormData();
                            customFormDataColor.custom_form_data = custom_form_datas;
                            customFormDataColor.custom_module_form_data_id = custom_module_form_data_ids;
                            customFormDataColor.custom_module_id = customid;
                            customFormDataColor.slug = "colorField";
                            customFormDataColor.custom_module_field_id = custom_module_field_ids;
                            customFormDataColor.employee_id = employee_ids;
                            customFormDataColor.created_at=created_ats;
                            long data= customFormDataColor.save();
                            Log.d("custumdataresponse", "slug:insert color" + data+"data:"+customFormDataColor);
                        }


                    }

                    // The refresh is broadcast once per record.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_custom_module_field"));
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
