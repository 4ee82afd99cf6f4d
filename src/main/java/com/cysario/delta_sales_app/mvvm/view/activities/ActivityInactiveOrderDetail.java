/*
 * Shows one zero order passed in as JSON and lets the user open it for editing or delete it on the
 * server. onCreate binds the layout, reads the demo-mode flag, sets up the toolbar, decodes the
 * order and fills the views through setData, then listens for local "noorder_updated" broadcasts
 * to reload the order or close the screen. The edit button and the delete menu item pass through
 * the same gates before acting: demo mode, connectivity, permission and a nonzero server id.
 * Deletion runs through deleteOrder and deleteFromServer, which remove the local row, broadcast
 * "noorder_deleted" and finish on success; the receiver is unregistered in onDestroy.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.ImageAdapter;
import com.cysario.delta_sales_app.databinding.ActivityInactiveOrderDetailBinding;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.UIUtils;
import com.cysario.delta_sales_app.mvvm.models.NoOrderNew;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInactiveOrderDetail extends BaseDaggerActivity {

    /**
     * Layout binding created in onCreate before any method that reads views runs.
     */
    ActivityInactiveOrderDetailBinding binding;
    /**
     * Decides in setData whether the date is shown as stored or converted through the
     * NepaliEngDate lookup.
     */
    @Inject
    @Named("nepaliDate")
    boolean showNepaliDate;
    @Inject
    Gson gson;
    /**
     * Order on screen; first decoded from the intent, then replaced from the database when a
     * matching update broadcast arrives.
     */
    private NoOrderNew inactiveOrder;
    /**
     * Read once in onCreate; when set, edit and delete only show the request dialog, and images
     * get a false flag instead of the order's sync_flag.
     */
    private boolean demoMode;
    /**
     * Kept in a field so onDestroy can unregister the same instance.
     */
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initUI and getOrderInfo, which both read its views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_inactive_order_detail);
        demoMode = SharedPreManager.getBoolean("demo-mode", this);
        initUI();
        // Runs before the receiver is registered, because onReceive reads inactiveOrder.unique_id.
        getOrderInfo();


        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String id = intent.getStringExtra("unique_id");
                // Only broadcasts for the order on screen are handled; TextUtils.equals also
                // treats two null ids as equal.
                if (intent.getAction().equals("noorder_updated") && TextUtils.equals(id, inactiveOrder.unique_id)) {
                    inactiveOrder = NoOrderNew.findByUniqueID(id);
                    // No row with that unique id remains, so the screen closes rather than keep
                    // showing the old copy.
                    if (inactiveOrder == null) {
                        finish();
                        return;
                    }
                    setData();
                }
            }
        };

        // LocalBroadcastManager delivers only broadcasts sent inside this app; the matching
        // unregister is in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter("noorder_updated"));


    }

    /**
     * Copies the current order into the views; called at start-up and again after each matching
     * update, so the image branches set visibility both ways.
     */
    private void setData() {
        binding.tvCompanyNameVal.setText(inactiveOrder.client_company_name);
        // A null or empty remark shows N/A; otherwise the remark is rendered as HTML.
        binding.tvNoteVal.setText(TextUtils.isEmpty(inactiveOrder.remark) ?
                "N/A" : Html.fromHtml(inactiveOrder.remark));

        if (!showNepaliDate) {
            binding.tvDateVal.setText(inactiveOrder.date);
        } else {
            //date is stored in eng date
            NepaliEngDate nepaliDate = NepaliEngDate.findByEngDate(inactiveOrder.date);
            // When no matching NepaliEngDate row is found, the date view is not updated.
            if (nepaliDate != null) {
                binding.tvDateVal.setText(nepaliDate.getNepDate());
            }
        }


        // image_paths must be empty or hold JSON array text; an empty or null value hides both
        // image views, and "[]" parses to size 0 and hides them too.
        if (!TextUtils.isEmpty(inactiveOrder.image_paths)) {
            //======== set images to recyclerview =========
            JsonArray jsonArray = new JsonParser().parse(inactiveOrder.image_paths).getAsJsonArray();

            binding.rvImages.setHasFixedSize(true);
            binding.rvImages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

            // Demo mode passes false to ImageAdapter regardless of the order's sync_flag.
            if (demoMode) {
                binding.rvImages.setAdapter(new ImageAdapter(this, jsonArray, false));
            } else {
                binding.rvImages.setAdapter(new ImageAdapter(this, jsonArray, inactiveOrder.sync_flag));
            }

            binding.rvImages.setVisibility(jsonArray.size() > 0 ? View.VISIBLE : View.GONE);
            binding.tvImages.setVisibility(jsonArray.size() > 0 ? View.VISIBLE : View.GONE);

        } else {
            binding.tvImages.setVisibility(View.GONE);
            binding.rvImages.setVisibility(View.GONE);
        }
    }

    /**
     * Decodes the order from the "inactive-order" extra with the injected Gson, fills the views,
     * then wires the edit button.
     */
    private void getOrderInfo() {
        String orderDetail = getIntent().getStringExtra("inactive-order");
        inactiveOrder = gson.fromJson(orderDetail, NoOrderNew.class);
        setData();

        binding.fabEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: demo mode, connectivity, update permission, then server id;
                // the first failing check shows its message and stops.
                if (demoMode)
                {
                    UIUtils.showRequestDialog(ActivityInactiveOrderDetail.this);
                    return;
                }
                if (!MFunction.isInternetAvailable(ActivityInactiveOrderDetail.this)) {
                    Toast.makeText(ActivityInactiveOrderDetail.this,
                            getString(R.string.no_internet_prevent_action),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!PermissionHandler.getPermissionStatus("zeroorder", "update")) {
                    Toast.makeText(ActivityInactiveOrderDetail.this,
                            getString(R.string.permission_denied),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // A noorder_id of 0 is treated as not yet synced, matching the message shown.
                if (inactiveOrder.getNoorder_id() == 0)
                {
                    Toast.makeText(ActivityInactiveOrderDetail.this,"This zero order has not been synced to server yet",Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent addInactive = new Intent(ActivityInactiveOrderDetail.this, ActivityAddInactiveOrder.class);
                // The whole order is passed to ActivityAddInactiveOrder as JSON under "editOrder".
                addInactive.putExtra("editOrder", gson.toJson(inactiveOrder));
                startActivity(addInactive);
            }
        });
    }

    /**
     * Installs the binding's toolbar as the action bar with an up arrow, which
     * onOptionsItemSelected handles as android.R.id.home.
     */
    private void initUI() {
        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Zero order detail");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_delete_icon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        // Delete checks run in a different order from edit: demo mode, delete permission,
        // connectivity, then server id; each failure consumes the click by returning true.
        if (item.getItemId() == R.id.action_delete) {
            if (demoMode) {
                UIUtils.showRequestDialog(this);
                return true;
            }
            if (!PermissionHandler.getPermissionStatus("zeroorder", "delete")) {
                Toast.makeText(this,
                        getString(R.string.permission_denied),
                        Toast.LENGTH_SHORT).show();
                return true;
            }

            if (!MFunction.isInternetAvailable(this)) {
                Toast.makeText(this, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                return true;
            }

            // With no order loaded nothing happens and the click falls through to the superclass.
            if (inactiveOrder != null) {
                if (inactiveOrder.getNoorder_id() == 0) {
                    Toast.makeText(this,
                            "Cannot delete Zero order as it is not synced yet.",
                            Toast.LENGTH_SHORT).show();
                    return true;
                }

                // Deletion waits for the Yes button; No only dismisses the dialog.
                new AlertDialog.Builder(ActivityInactiveOrderDetail.this)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteOrder();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setMessage("Are you sure to delete zero order?")
                        .create()
                        .show();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a blocking progress dialog, then deletes either locally or on the server; whichever
     * path runs is responsible for dismissing that dialog.
     */
    private void deleteOrder() {
        AlertDialog dialog = MFunction.setProgressDialog(this, "Deleting zero order");
        // Not cancelable, so the user cannot dismiss it while the delete is pending.
        dialog.setCancelable(false);
        dialog.show();

        // An order without a server id is removed only from the local store, found by unique_id,
        // and announced with a unique_id extra before the screen closes.
        if (inactiveOrder.getNoorder_id() == 0) {
            //local delete
            NoOrderNew nono = NoOrderNew.findByUniqueID(inactiveOrder.unique_id);
            if (nono != null) {
                nono.delete();
            }
            Toast.makeText(this, "Zero Order deleted successfully", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            Intent intent = new Intent("noorder_deleted");
            intent.putExtra("unique_id", inactiveOrder.unique_id);
            LocalBroadcastManager.getInstance(ActivityInactiveOrderDetail.this).sendBroadcast(intent);
            finish();
            return;
        }
        deleteFromServer(dialog);
    }


    /**
     * Posts the order's server id and reacts to the JSON status flag; both the success and error
     * listeners dismiss the passed dialog first.
     */
    private void deleteFromServer(final AlertDialog dialog) {
        String delete_url = "https://app.example/api/v2/deleteNoOrder";
        // Failure toasts use the application context, which does not depend on this activity still
        // being alive.
        Context tempContext = getApplicationContext();

        Map<String, String> param = new HashMap<>();
        // The id is sent as a string: a noorder_id of 42 gives the body {"id":"42"}.
        param.put("id", inactiveOrder.getNoorder_id() + "");

        JSONObject jsonbody = new JSONObject(param);

        JsonObjectRequest requestClientCategory = new JsonObjectRequest(Request.Method.POST, delete_url, jsonbody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    dialog.dismiss();
                    // getBoolean throws JSONException when status is missing or not a boolean; the
                    // catch only prints the trace, so no toast appears though the dialog is
                    // already gone.
                    if (response.getBoolean("status")) {

                        // The local row is looked up by server id here, not by unique_id.
                        NoOrderNew nono = NoOrderNew.findByNoOrderID(inactiveOrder.getNoorder_id() + "");
                        if (nono != null) {
                            nono.delete();
                        }

                        Intent intent = new Intent("noorder_deleted");
                        // This broadcast carries the server id under "id", while the local path
                        // sends "unique_id".
                        intent.putExtra("id", inactiveOrder.getNoorder_id() + "");
                        LocalBroadcastManager.getInstance(ActivityInactiveOrderDetail.this).sendBroadcast(intent);
                        Toast.makeText(ActivityInactiveOrderDetail.this, "Zero Order deleted successfully", Toast.LENGTH_SHORT).show();

                        finish();
                    } else {
                        Toast.makeText(tempContext, "Could not delete zero order", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Error", error.toString());
                dialog.dismiss();
                // An AuthFailureError is reported as a permission problem; every other Volley
                // error gets the generic failure message.
                if (error instanceof AuthFailureError) {
                    Toast.makeText(tempContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(tempContext, "Could not delete zero order", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                // If fetching the token throws, the Authorization header is left out and the
                // request is still sent.
                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return headers;
            }

        };
        // 20 second timeout with no retries, so the delete is posted at most once; the 1f backoff
        // multiplier has no effect with zero retries.
        requestClientCategory.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                1f));
        MyApp.getInstance().addToRequestQueue(requestClientCategory);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it LocalBroadcastManager would keep a
        // reference to this destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }
}
