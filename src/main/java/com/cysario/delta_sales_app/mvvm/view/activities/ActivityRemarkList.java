/*
 * Lists day remarks from RemarkListViewModel in a RecyclerView, filters them locally as the user
 * types in the search view, and reloads them on swipe, on the sync menu item or on an
 * "update_remarklist" local broadcast. The add button opens a dialog; its Submit handler stores
 * the text in two fields that saveRemarkToLocal then reads, saves a Remark through Sugar with
 * sync_flag false and, when online, posts it with Volley. A successful response marks the stored
 * row synced and sends the same broadcast, which this screen's receiver turns into a reload.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.databinding.ActivityRemarkBinding;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.ViewModels.RemarkListViewModel;
import com.cysario.delta_sales_app.mvvm.models.Remark;
import com.cysario.delta_sales_app.mvvm.view.adapters.RemarkListAdapter;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRemarkList extends BaseDaggerActivity implements
        SearchView.OnQueryTextListener,
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {
    private static final String TAG = "ActivityRemarkList";
    /**
     * Time of the last accepted add-button tap, from SystemClock.elapsedRealtime, used to ignore
     * taps within 2000 ms of it.
     */
    private long mLastClickTime = 0;

    RemarkListViewModel viewModel;
    ActivityRemarkBinding binding;

    @Inject
    Context mContext;

    /**
     * Shows either the full remark list from the view model or the filtered subset built by
     * search.
     */
    @Inject
    RemarkListAdapter adapter;
    /**
     * Registered in initUI and unregistered in onDestroy; it reloads the list when a remark has
     * been marked synced.
     */
    private BroadcastReceiver mBroadcastReceiver;
    AlertDialog adRemark;
    /**
     * Filled by the dialog's Submit handler just before saveRemarkToLocal runs; etRemarkVal is the
     * trimmed plain text used for the empty check, htmlRemark is what gets stored.
     */
    String etRemarkVal = "", htmlRemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding =
                DataBindingUtil.setContentView(this, R.layout.activity_remark);

        setTitle(R.string.remarks);
        initUI();

        viewModel = new ViewModelProvider(this).get(RemarkListViewModel.class);
        viewModel.init();

        // Status 0 starts the swipe spinner; 1 and -1 both stop it, with success passed as true
        // only for 1; other values are ignored.
        viewModel.getStatus().observe(this, i -> {
            if (i != null) {
                switch (i) {
                    case 0:
                        showInProgress();
                        break;
                    case 1:
                    case -1:
                        hideInProgress(i == 1);
                        break;
                }
            }
        });

        viewModel.getErrorMessage().observe(this, s -> {
            Log.i(TAG, "Error : "+s);
            if(s!=null){
                // "volley" stands for a network failure and gets a fixed connection message; any
                // other non-null text is shown as it is.
                if (!s.equals("volley")) {
                    Toast.makeText(this.mContext, s, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "Could not get remarks, please check your connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each new list from the view model replaces the adapter contents in full, without
        // applying the current search text.
        viewModel.getRemarkData().observe(this, remarkList -> {
            if (remarkList != null) {
                Log.i(TAG, "Remark changed" + remarkList.size());
                adapter.updateList(remarkList);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_orderlist_option, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // Checks the dayremark/view permission before connectivity; each failure shows a toast
            // but still consumes the click. The reload passes true here, whereas a swipe refresh
            // passes false.
            case R.id.action_sync:
                if (!PermissionHandler.getPermissionStatus("dayremark", "view")) {
                    Toast.makeText(this.mContext, mContext.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return true;
                }
                if (!MFunction.isInternetAvailable(mContext)) {
                    Toast.makeText(mContext, "Internet is not available", Toast.LENGTH_SHORT).show();
                    return true;
                }

                viewModel.reloadData(true);
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default handling; filtering already
        // happens on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // A non-empty query disables pull-to-refresh; clearing the query enables it again.
        if (query.isEmpty()) {
            binding.swipeRefreshLayout.setEnabled(true);
        } else {
            binding.swipeRefreshLayout.setEnabled(false);
        }
        search(query);
        return false;
    }

    @Override
    public void onRefresh() {
        viewModel.reloadData(false);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    private void initUI() {
        setSupportActionBar(binding.toolbar);
        //Display home as Up with backIcon
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        binding.svSubmitted.setSubmitButtonEnabled(true);
        binding.svSubmitted.setIconifiedByDefault(false);
        binding.svSubmitted.setQueryHint("Search Remark");

        // Tapping anywhere on the search view expands it, in addition to its icon.
        binding.svSubmitted.setOnClickListener(view -> binding.svSubmitted.setIconified(false));

        // The close button only clears the text; that clear fires onQueryTextChange with "", which
        // restores the full list and re-enables refresh.
        binding.svSubmitted.findViewById(R.id.search_close_btn).setOnClickListener(v -> clearSearchView());

        binding.svSubmitted.setOnQueryTextListener(this);

        binding.swipeRefreshLayout.setOnRefreshListener(this);

        binding.fabAddRemark.setOnClickListener(this);

        // Fires for the broadcast saveToServer sends after a remark is marked synced on the
        // server.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //update ui
                if (intent.getAction().equals("update_remarklist")) {
                    viewModel.reloadData(true);
                }
            }
        };
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(
                        mBroadcastReceiver, new IntentFilter("update_remarklist")
                );

        initRV();
    }

    /**
     * Case-insensitive substring match on remark_details against the view model's current list. An
     * empty query matches everything, so clearing the search shows all remarks again; a null list
     * yields an empty adapter. Example: "SHOP" matches "Visited shop".
     */
    private void search(String query) {
        List<Remark> remarkList = new ArrayList<>();
        List<Remark> list = viewModel.getRemarkData().getValue();

        if (list != null) {
            for (Remark remark : list) {
                if (remark.remark_details.toLowerCase().contains(query.toLowerCase()))
                    remarkList.add(remark);
            }
        }

        adapter.updateList(remarkList);
    }

    private void clearSearchView() {
        binding.svSubmitted.clearFocus();
        binding.svSubmitted.setQuery("", false);
    }

    /**
     * Stops the swipe spinner the same way whether loading succeeded or failed.
     */
    private void hideInProgress(boolean success) {
        Log.i(TAG, "false");
        binding.swipeRefreshLayout.setRefreshing(false);
    }

    private void showInProgress() {
        Log.i(TAG, "true");
        binding.swipeRefreshLayout.setRefreshing(true);
    }

    public void initRV() {
        binding.rvSubmittedList.setLayoutManager(new LinearLayoutManager(mContext));
        // The RecyclerView's own size is declared independent of adapter contents, so content
        // changes need no re-measure of the view itself.
        binding.rvSubmittedList.setHasFixedSize(true);
        binding.rvSubmittedList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v == binding.fabAddRemark) {
            // Example: a tap at 10,000 ms followed by one at 11,500 ms is ignored, while one at
            // 12,100 ms is accepted. The timestamp is updated before the permission check, so a
            // denied tap also starts the 2-second window.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            if (!PermissionHandler.getPermissionStatus("dayremark", "create")) {
                Toast.makeText(this.mContext, mContext.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.dialog_remark_add, null);
            builder.setView(view);
            TextView title = view.findViewById(R.id.title);

            final EditText etRemark = view.findViewById(R.id.etRemark);
            final ImageButton btnClose = view.findViewById(R.id.ibClose);

            title.setText("Add Day Remark");
            // An empty listener is set only so the Submit button is created; its real handler is
            // attached after show().
            builder.setPositiveButton(
                    "Submit",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }
            );

            builder.setNegativeButton(getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogBox, int id) {
                            dialogBox.cancel();
                        }
                    });

            adRemark = builder.create();
            adRemark.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
            adRemark.getWindow().setBackgroundDrawableResource(R.drawable.rounded_background);

            // The dialog must be shown first, because AlertDialog creates its buttons only when
            // shown and getButton would otherwise return nothing.
            adRemark.show();

            // Replaces the default listener so the dialog stays open when the remark is empty
            Button b = adRemark.getButton(AlertDialog.BUTTON_POSITIVE);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    etRemarkVal = etRemark.getText().toString().trim();
                    // Converts the raw editor text, including its spans, to HTML and strips
                    // underline tags; the trimmed plain text is used only for the empty check.
                    htmlRemark = Html.toHtml(etRemark.getText()).replaceAll("<u>", "")
                            .replaceAll("</u>", "");

                    if (TextUtils.isEmpty(etRemarkVal)) {
                        Toast.makeText(mContext, "Remark is required.", Toast.LENGTH_LONG).show();
                    } else {
                        // The remark is saved before the dialog is dismissed, and it reads
                        // htmlRemark, which was set just above.
                        saveRemarkToLocal();
                        adRemark.dismiss();
                    }
                }
            });

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adRemark.dismiss();
                }
            });

            builder.setMessage(null);
        }
    }

    /**
     * Builds a Remark from preference values, the current date and time, and two separate UIDs,
     * one for the remark and one for its detail. remarks and remark_details both hold the HTML
     * text, and sync_flag starts false. Only when Sugar returns a positive row id does it reload
     * the list, upload if online and show the success toast; offline remarks stay unsynced
     * locally.
     */
    private void saveRemarkToLocal() {
        String currentDateTime = MFunction.getCurrentDateTime();
        long unixTimestamp = MFunction.getUnixTimestamp();

        Remark remark = new Remark();

        remark.unique_id = MFunction.getUID();
        remark.company_id = MFunction.getMyPrefVal("company_id", mContext);
        remark.employee_id = MFunction.getMyPrefVal("employee_id", mContext);
        remark.remarks = htmlRemark;
        remark.remark_date = MFunction.getCurrentDate();
        remark.remark_date_unix = unixTimestamp;
        remark.remark_datetime = currentDateTime;
        remark.remark_datetime_unix = MFunction.getUnixTimestamp();
        remark.created_at = currentDateTime;
        remark.remark_details = htmlRemark;
        remark.detail_created_at = currentDateTime;
        remark.detail_unique_id = MFunction.getUID();
        remark.sync_flag = false;

        long insertedID = remark.save();

        if (insertedID > 0) {
            viewModel.reloadData(false);
            if (MFunction.isInternetAvailable(mContext)) {
                saveToServer(remark);
            }
            Toast.makeText(getApplicationContext(), "Remark added successfully", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveToServer(Remark remark) {
        Map<String, String> params = new HashMap<>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("company_id", remark.company_id);
        params.put("employee_id", remark.employee_id);
        params.put("remark", new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(remark));

        JSONObject paramData = new JSONObject(params);

        Log.e("PARAMSDATA", String.valueOf(params.get("remark")));

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/api/v2/savedayremarks", paramData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Response_TTTT", response.toString());
                        try {
                            // A false status, or a missing row for the detail id, leaves the
                            // remark unsynced; the broadcast goes out only if the update is saved
                            // with a positive id.
                            if (response.getBoolean("status")) {
                                Remark fetchRemark = Remark.findByDetailedUniqueID(remark.detail_unique_id);
                                if (fetchRemark != null) {
                                    fetchRemark.sync_flag = true;
                                    fetchRemark.remark_detail_id = response.getString("remark_detail_id");
                                    long txID = fetchRemark.save();

                                    if (txID > 0) {
                                        Intent intent = new Intent("update_remarklist");
                                        intent.putExtra("detail_unique_id", fetchRemark.detail_unique_id);
                                        LocalBroadcastManager.getInstance(mContext)
                                                .sendBroadcast(intent);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A missing "status" or "remark_detail_id" key ends up here; the
                            // remark stays unsynced.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only logged, leaving sync_flag false on the stored
                // remark.
                Log.i("Error", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                params.put("Accept", "application/json");
                try {
                    params.put("Authorization", MFunction.getAuthToken());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return params;
            }
        };

        // 20-second timeout with zero retries, so a timed-out upload is not repeated.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
