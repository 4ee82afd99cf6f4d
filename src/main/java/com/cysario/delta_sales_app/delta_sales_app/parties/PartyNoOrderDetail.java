/*
 * Shows one zero-order record, passed in as JSON in an intent extra, and lets the user edit or
 * delete it. onCreate reads the Nepali-date and demo flags, sets the layout and toolbar, then
 * getOrderInfo parses the extra into inactiveOrder, which setData renders and the edit button and
 * delete menu later use. Editing sends the record as JSON to ActivityAddInactiveOrder and closes
 * this screen. Deleting passes demo, permission and connectivity checks and a confirmation, then
 * removes a record with no server id locally, or posts a delete request and removes the local copy
 * only when the server reports success. Both delete paths send a local "noorder_deleted"
 * broadcast.
 */
package com.cysario.delta_sales_app.delta_sales_app.parties;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.ImageAdapter;
import com.cysario.delta_sales_app.databinding.ActivityPartyNoOrderDetailBinding;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.UIUtils;
import com.cysario.delta_sales_app.mvvm.models.NoOrderNew;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityAddInactiveOrder;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.ClientNoOrderList;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class PartyNoOrderDetail extends BaseActivity{

    private BroadcastReceiver broadcastReceiver;
    /**
     * Taken from the "use_nepali_date" preference, false when unset; chooses which date form
     * setData shows.
     */
    private boolean showNepaliDate = false;
    @Inject
    Gson gson;
    ActivityPartyNoOrderDetailBinding binding;
    /**
     * Filled once in getOrderInfo from the intent extra; setData, the edit listener and both
     * delete paths read it.
     */
    private ClientNoOrderList inactiveOrder;
    /**
     * When true, both edit and delete show UIUtils.showRequestDialog and stop, and the image
     * adapter is built with false as its third argument.
     */
    private boolean demoMode=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags are read before initUI and getOrderInfo because setData uses them during the
        // first render.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        showNepaliDate = prefs.getBoolean("use_nepali_date", false);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_party_no_order_detail);
        demoMode = SharedPreManager.getBoolean("demo-mode", this);
        initUI();
        // Must run after setContentView, because getOrderInfo and setData write into views on
        // binding.
        getOrderInfo();
    }



    private void setData() {
        // If no client matches client_id, or its company name is empty, the company view keeps
        // whatever text the layout gives it.
        Client client = Client.findByClientID(inactiveOrder.client_id);
        String company_name = "";
        if (client != null) {
            company_name = client.company_name;
        }
        if (!company_name.isEmpty()) {
            binding.tvCompanyNameVal.setText(company_name);
        }
        // A null or empty remark shows "N/A"; otherwise the remark is parsed as HTML, reduced to
        // plain text, each newline is replaced with a space, and the result is trimmed.
        binding.tvNoteVal.setText(TextUtils.isEmpty(inactiveOrder.remark) ? "N/A" : Html.fromHtml(inactiveOrder.remark).toString().replaceAll("\n", " ").trim());
        if (!showNepaliDate) {
            binding.tvDateVal.setText(inactiveOrder.date);
        } else {
            // The stored English date is looked up in the conversion table; if no row matches, the
            // date view is left unchanged rather than falling back to the English date.
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(inactiveOrder.date);
            if (nepaliEngDate != null) {
                binding.tvDateVal.setText(nepaliEngDate.getNepDate());
            }
        }

        if (!TextUtils.isEmpty(inactiveOrder.image_paths)) {
            Log.i("setData: ", inactiveOrder.image_paths);
            // image_paths must hold a JSON array; a value that parses to anything else makes
            // getAsJsonArray throw.
            JsonArray jsonArray = new JsonParser().parse(inactiveOrder.image_paths).getAsJsonArray();
            binding.rvImages.setHasFixedSize(true);
            binding.rvImages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            if (demoMode) {
                binding.rvImages.setAdapter(new ImageAdapter(this, jsonArray, false));
            } else {
                binding.rvImages.setAdapter(new ImageAdapter(this, jsonArray, true));
            }

            // An empty array such as "[]" hides the label and the list, the same as when
            // image_paths is null or empty.
            if (jsonArray.size() > 0) {
                binding.rvImages.setVisibility(View.VISIBLE);
                binding.tvImages.setVisibility(View.VISIBLE);
            } else {
                binding.tvImages.setVisibility(View.GONE);
                binding.rvImages.setVisibility(View.GONE);
            }
        } else {
            binding.tvImages.setVisibility(View.GONE);
            binding.rvImages.setVisibility(View.GONE);
        }

    }
    private void getOrderInfo() {
        String inOrder = getIntent().getStringExtra("inactive-order2");
        // Only fields marked @Expose are read; the edit path writes with the same Gson setup, so
        // the record passed to the editor has the same fields that were read here.
        inactiveOrder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(inOrder, ClientNoOrderList.class);
        Log.i("onResponseOrder1: ", inOrder);
        setData();

        // The listener is set only after setData, so the shown values come from the same
        // inactiveOrder that is handed to the editor.
        binding.fabEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (demoMode) {
                    UIUtils.showRequestDialog(PartyNoOrderDetail.this);
                    return;
                }
                // Checks run in the order demo mode, connectivity, then the "zeroorder"/"update"
                // permission; the first failing check shows its message and stops.
                if (!MFunction.isInternetAvailable(PartyNoOrderDetail.this)) {
                    Toast.makeText(PartyNoOrderDetail.this, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!PermissionHandler.getPermissionStatus("zeroorder", "update")) {
                    Toast.makeText(PartyNoOrderDetail.this, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent i = new Intent(PartyNoOrderDetail.this, ActivityAddInactiveOrder.class);
                String editableObj = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(inactiveOrder);
                i.putExtra("editOrder2", editableObj);
                i.putExtra("isFragment", true);
                startActivity(i);
                // finish() closes this screen, so leaving the editor does not return here.
                finish();
            }
        });
    }

    private void initUI() {
        Toolbar toolbar = binding.toolbar;
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar() returns the toolbar set on the previous line, which is why it is
        // used without a null check.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.text_zero_order_detail);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_delete_icon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.action_delete) {
            if (demoMode) {
                UIUtils.showRequestDialog(this);
                return true;
            }
            if (!PermissionHandler.getPermissionStatus("zeroorder", "delete")) {
                Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                return true;
            }
            if (!MFunction.isInternetAvailable(this)) {
                Toast.makeText(this, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                return true;
            }
            // The confirmation appears only when a record was parsed; Yes runs deleteOrder and No
            // just dismisses the dialog.
            if (inactiveOrder != null) {
                new AlertDialog.Builder(this)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                deleteOrder();
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setMessage(R.string.text_sure_to_delete_zero_order)
                        .create()
                        .show();
            }


        }
        // A handled delete still falls through here, so the return value is whatever the
        // superclass reports for that item.
        return super.onOptionsItemSelected(item);
    }

    private void deleteOrder() {
        // The dialog cannot be cancelled by the user; the local branch dismisses it at once, and
        // the server branch dismisses it in both response listeners.
        final AlertDialog progressDialog = MFunction.setProgressDialog(this, getString(R.string.loader_delete_zero_order));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Orders never synced to the server (no server id) are only deleted locally
        if (inactiveOrder.noorder_id == 0) {
            // A missing local row is ignored, and success is still reported and broadcast.
            NoOrderNew tempOrder = NoOrderNew.findByUniqueID(inactiveOrder.unique_id);

            if (tempOrder != null) {
                tempOrder.delete();
            }
            Toast.makeText(this, R.string.text_zero_order_delete_success, Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            Intent intent = new Intent("noorder_deleted");
            // Local deletes put unique_id in the broadcast while server deletes put "id", so a
            // receiver has to handle either key.
            intent.putExtra("unique_id", inactiveOrder.unique_id);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();

        } else {
            deleteFromServer(progressDialog);

        }
    }

    private void deleteFromServer(AlertDialog progressDialog) {
        // Toasts in the callbacks use the application context, which stays valid even if the
        // activity has finished before the response arrives.
        final Context tempContext = getApplicationContext();
        final AlertDialog dialog = progressDialog;
        Map<String, String> obj = new HashMap<>();
        // The id is sent as a string, for example a noorder_id of 57 gives the body {"id":"57"}.
        obj.put("id", String.valueOf(inactiveOrder.noorder_id));
        JSONObject jsonObject = new JSONObject(obj);
        Log.i("onDelete: ", jsonObject.toString());
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, "https://orders.example/api/v2/deleteNoOrder", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("onDelete: ", response.toString());
                            dialog.dismiss();
                            // A false status shows a failure toast and keeps both the screen and
                            // the local record. A missing "status" key throws JSONException, which
                            // is only printed, so the screen stays open without a message.
                            if (response.getBoolean("status")) {
                                NoOrderNew tempOrder = NoOrderNew.findByNoOrderID(String.valueOf(inactiveOrder.noorder_id));
                                if (tempOrder != null) {
                                    tempOrder.delete();
                                }
                                Intent intent = new Intent("noorder_deleted");
                                intent.putExtra("id", String.valueOf(inactiveOrder.noorder_id));
                                LocalBroadcastManager.getInstance(PartyNoOrderDetail.this).sendBroadcast(intent);
                                // The "changes_made" flag is set only on a successful server
                                // delete, not on the local-only path.
                                SharedPreManager.putBoolean("changes_made", true, getApplicationContext());
                                Toast.makeText(PartyNoOrderDetail.this, R.string.text_zero_order_delete_success, Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(tempContext, R.string.text_could_not_delete_zero_order, Toast.LENGTH_SHORT).show();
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
                // An AuthFailureError is reported as a permission denial; any other error uses the
                // generic failure text.
                if (error instanceof AuthFailureError) {
                    Toast.makeText(tempContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(tempContext, R.string.text_could_not_delete_zero_order, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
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
        // The request times out after 20000 ms, and with zero retries Volley does not send the
        // delete a second time after a timeout.
        req.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes on the app-wide queue, and Volley runs the listeners above on the main
        // thread.
        MyApp.getInstance().addToRequestQueue(req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

}
