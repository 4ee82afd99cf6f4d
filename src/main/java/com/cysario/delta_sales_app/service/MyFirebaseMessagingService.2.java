package com.cysario.delta_sales_app.service;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.delta_sales_app.ActivityChequeDetail;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.activities.ActivityTaskDetail;
import com.cysario.delta_sales_app.delta_sales_app.beatplans.ActivityBeatplan;
import com.cysario.delta_sales_app.delta_sales_app.day_remarks.ActivityRemarksDetails;
import com.cysario.delta_sales_app.delta_sales_app.expenses.ActivityExpenseDetail;
import com.cysario.delta_sales_app.delta_sales_app.leaves.ActivityLeaveDetail;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderDetailNew;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.LogOutActivity;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.delta_sales_app.tour_plans.ActivityTourPlanDetail;
import com.cysario.delta_sales_app.mvvm.models.ActivityNew;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.mvvm.models.Remark;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityOrderListNew;
import com.cysario.delta_sales_app.mvvm.view.activities.NewActivityDetailedPage;
import com.cysario.delta_sales_app.orm.Beatplan;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Collection;
import com.cysario.delta_sales_app.orm.DeliveryStatus;
import com.cysario.delta_sales_app.orm.Employee;
import com.cysario.delta_sales_app.orm.Expense;
import com.cysario.delta_sales_app.orm.Leave;
import com.cysario.delta_sales_app.orm.Notification;
import com.cysario.delta_sales_app.orm.Task;
import com.cysario.delta_sales_app.orm.Token;
import com.cysario.delta_sales_app.orm.TourPlan;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SecurePreferences;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import np.com.mahendrarajdhami.mcalendar.utils.DateUtils;
import org.json.JSONObject;

/**
 * Receives push messages, stores them as Notification rows, and builds the Intent that opens the
 * matching detail screen when the notification is tapped.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onSendError(@NonNull String s, @NonNull Exception e) {
        super.onSendError(s, e);
        Log.i("MyFirebaseMsgService", "onMessageReceived: error" + s+e.getMessage());
    }

    /**
     * manage default condition of delivery status
     */
    private void manageDefaultConditionOfDeliverStatus(DeliveryStatus deliveryStatus) {
        //only when this status is marked as default
        if (TextUtils.equals("1", deliveryStatus.getIs_default())) {
            DeliveryStatus deliveryStatusTable = DeliveryStatus.getDefaultDeliveryStatus();
            // Only one status may stay the default, so the previous default is demoted when a
            // different status arrives marked as default.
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
        String employeeID = MFunction.getStringVal(object, "id");
        Employee obj = new Employee(object);
        Employee objEmployee = Employee.findByEmployeeID(employeeID);
        if (objEmployee != null) {
            // The local row id is reused so save() updates the existing employee instead of
            // inserting a second row with the same employee id.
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
        Map<String, String> employeeDetailMap = new HashMap<>();
        Set<Map.Entry<String, JsonElement>> entrySet = object.entrySet();
        Log.d("MyFirebaseMsgService", "@updateSelfEmployee  " + entrySet);
        // Every top-level key is copied as a string through getStringVal before being written to
        // the encrypted preferences.
        for (Map.Entry<String, JsonElement> entry : entrySet) {
            employeeDetailMap.put(entry.getKey(), MFunction.getStringVal(object, entry.getKey()));
        }
        savePreferenceData(employeeDetailMap);
    }

    private void savePreferenceData(Map<String, String> employeeDetailMap) {
        // The file name and key must match the other places that read these preferences, or the
        // values written here will not be found.
        SecurePreferences securePreferences = new SecurePreferences(this, "deltasalesapp-preference", "SECURE_PREFERENCES_KEY", true);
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
        Log.i("NEW_TOKEN", newToken);
        super.onNewToken(newToken);
        String fireBaseToken = Token.getFirebaseToken();
        // The first token is only stored locally; the server is contacted only when a stored token
        // exists and the new one differs from it, compared case-insensitively.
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
                        // If the auth token cannot be read, the error is printed and the request
                        // is still sent without an Authorization header.
                        try {
                            params.put("Authorization", MFunction.getAuthToken());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return params;
                    }
                };
                // 30000 * 20 = 600000 ms. With zero retries the request is attempted exactly once.
                int socketTimeout = 30000 * 20;//10 minutes.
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
        List<Beatplan> listBeatplan = Beatplan.listAll(Beatplan.class);
        for (Beatplan obj : listBeatplan) {
            // Only plans dated today or later are edited; older plans keep the client.
            if (!isPast(obj.plandate)) {
                // Arrays.asList is fixed-size, so it is copied into an ArrayList before removing.
                // remove(Object) drops only the first match, e.g. "5,7,9" minus "7" gives "5,9".
                ArrayList<String> items = new ArrayList<String>(Arrays.asList(TextUtils.split(obj.client_id, ",")));
                items.remove(ormClient.client_id);
                obj.client_id = TextUtils.join(",", items);
                obj.save();
            }
        }
    }

    private boolean isPast(String dateString) {
        Calendar calendar = Calendar.getInstance();
        // The cutoff is the start of today, so a plan dated today is not past and one dated
        // yesterday is.
        DateUtils.setMidnight(calendar);
        long currentTime = calendar.getTimeInMillis();
        long givenDatetime = MFunction.getUnixTimestamp(dateString, "yyyy-MM-dd");
        return givenDatetime < currentTime;
    }

    /**
     * A body that is empty after trimming, or the literal text "null", is ignored. Otherwise the
     * body must parse as a JSON object with data_type and action_id.
     */
    public void sendNotification(String messageBody, String action) {
        String trimmedBody = messageBody.trim();
        Log.d("MyFirebaseMsgService", "onmessage: " + trimmedBody + " action: " + action);
        Log.d("MyFirebaseMsgService", "onmessage: " + TextUtils.isEmpty(messageBody) + " action: " + action);
        Log.d("MyFirebaseMsgService", "onmessage: " + TextUtils.isEmpty(trimmedBody) + " action: " + action);
        Log.d("MyFirebaseMsgService", "onmessage: " + trimmedBody + " action: " + action);
        Log.d("MyFirebaseMsgService", "onmessage: " + trimmedBody.length() + " action: " + action);
        Log.d("MyFirebaseMsgService", "onmessage: " + trimmedBody.equalsIgnoreCase("  ") + " action: " + action);
        if (trimmedBody == null || TextUtils.isEmpty(trimmedBody) || trimmedBody.equals("null") || trimmedBody.equalsIgnoreCase("  ")) {
        } else {
            // Any two-character body, such as "{}", is dropped here before parsing, so nothing is
            // saved or shown.
            if (trimmedBody.length() == 2)
                return;
            JsonObject noticeObject = new JsonParser().parse(messageBody).getAsJsonObject();
            String data_type = MFunction.getStringVal(noticeObject, "data_type");
            String action_id = MFunction.getStringVal(noticeObject, "action_id");
            Notification notificationObj = getNotificationObj(noticeObject, data_type, action_id);
            // The record is saved before the switch, so it is stored even for data types that fall
            // through to the default screen.
            notificationObj.save();
            Intent i = new Intent();
            switch (data_type) {
                case "expense": {
                    i = new Intent(this, ActivityExpenseDetail.class);
                    Expense obj = Expense.findByExpenseID(action_id);
                    // Only fields marked with @Expose are serialized here and for order and
                    // activity, while leave, task, remark, tour plan and cheque use plain Gson and
                    // serialize every field.
                    String strObj = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(obj);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("expense", strObj);
                    bundle1.putBoolean("fromNotification", true);
                    i.putExtra("bundle", bundle1);
                    break;
                }
                case "order": {
                    OrderNew obj = OrderNew.findByOrderID(action_id);
                    // A deleted order can no longer be shown in detail, so the notification opens
                    // the order list instead.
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
                    // When the beat plan is not found locally, i stays the empty Intent created
                    // above and is still passed to createPushNotification.
                    if (beatplanData == null) {
                        Toast.makeText(this, "Sorry this record has been deleted", Toast.LENGTH_LONG).show();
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
            MFunction.createPushNotification(i, notificationObj);
        }
    }


    /**
     * Builds the local Notification row; status starts at 1 and created_at is the device time, not
     * the server time.
     */
    private Notification getNotificationObj(JsonObject noticeObj, String data_type, String action_id) {
        Notification obj = new Notification();
        obj.company_id = MFunction.getStringVal(noticeObj, "company_id");
        obj.notification_id = MFunction.getStringVal(noticeObj, "notification_id");
        obj.data_type = data_type;
        obj.data = MFunction.getStringVal(noticeObj, "data");
        obj.action_id = action_id;
        obj.title = MFunction.getStringVal(noticeObj, "title");
        obj.description = MFunction.stripHtml(MFunction.getStringVal(noticeObj, "description")).toString();
        obj.created_at = MFunction.getCurrentDateTime();
        obj.status = 1;
        String unixTimestamp = MFunction.getStringVal(noticeObj, "unix_timestamp");
        Log.i("MyFirebaseMsgService", "sendNotification unixTimestamp: " + unixTimestamp);
        // The payload carries seconds and the stored value is milliseconds, e.g. "1700000000"
        // becomes 1700000000000. A missing or non-numeric value makes Long.parseLong throw, so no
        // Notification is returned.
        obj.unix_timestamp = Long.parseLong(unixTimestamp) * 1000L;
        return obj;
    }

    /**
     * Shows a push notification that opens the logout screen.
     */
    private void sendNotificationLogout() {
        Intent tmp = new Intent();
        Intent intent = new Intent(this, LogOutActivity.class);
        // The logout screen is reached only by tapping this notification.
        MFunction.createPushNotificationLogout(intent);
    }

    private void updateParty() {
        AlertDialog.Builder alertadd = new AlertDialog.Builder(this);
        alertadd.setCancelable(false);
        alertadd.setMessage("Party is Updated Please Sync to Latest Party.");
        alertadd.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int sumthin) {
            }
        });

        alertadd.setNegativeButton("No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dlg, int sumthin) {

            }
        });
        AlertDialog dialog = alertadd.create();
        // The service has no activity window, so the dialog needs a system alert window type to be
        // shown from here. Neither button does anything beyond closing the dialog.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }

}
