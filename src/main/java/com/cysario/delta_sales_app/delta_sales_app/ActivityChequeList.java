/*
 * Shows the locally stored cheque payments in a swipeable list that can be filtered by status,
 * searched, and refreshed from the server. Data flows from a server POST (fetchCheques(boolean))
 * or local queries (fetchCheques(), getChequeList()) into setrvCollection, which relabels
 * past-dated Pending cheques as Overdue, applies the status checkboxes, sorts and binds a new
 * adapter. The field chequeList is shared by every path and must hold the adapter's rows before a
 * swipe, because onSwiped indexes it by adapter position. A left swipe opens a status editor whose
 * changes are saved locally by updateCheckStatus and then queued for upload.
 */
package com.cysario.delta_sales_app.delta_sales_app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.ChequeListAdapter;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.Collection;
import com.cysario.delta_sales_app.utility.MConstant;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.cysario.delta_sales_app.utility.jobs.JobSaveDataCollection;
import com.cysario.delta_sales_app.utility.jobs.JobSyncCollection;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that lists cheque collections; the pull-to-refresh gesture is handled by onRefresh.
 */
public class ActivityChequeList extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.searchView)
    SearchView searchView;

    @BindView(R.id.rvCheques)
    RecyclerView rvCheques;

    @BindView(R.id.srlCheques)
    SwipeRefreshLayout srlCheques;
    /**
     * Rebuilt on every setrvCollection call, so the notify calls in onSwiped act on the most
     * recently bound adapter.
     */
    private ChequeListAdapter chequeListAdapter;
    /**
     * Created in onCreate and registered in onResume; it stays registered while paused and is
     * removed only in onDestroy or before re-registering.
     */
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Holds either freshly queried rows or, after setrvCollection, exactly the rows shown in the
     * list in display order; swipe handling reads it by adapter position.
     */
    private List<Collection> chequeList = new ArrayList<Collection>();
    /**
     * Last search result; the search close button redisplays it.
     */
    private List<Collection> filteredList = new ArrayList<Collection>();
    private boolean listReloaded = false;
    private boolean is_today_pending_list = false;
    private Context mContext;
    private LinearLayout placeholder;
    private Animation anim;
    private RecyclerView.LayoutManager linearLayoutManager;
    private boolean demoMode;
    /**
     * Status filter flags applied by setrvCollection; Pending and Overdue start enabled, the rest
     * disabled, and the filter dialog's Clear button restores this default.
     */
    private boolean cbPendingVal = true;
    private boolean cbBankDepositVal = false;
    private boolean cbClearedVal = false;
    private boolean cbBouncedVal = false;
    private boolean cbOverdueVal = true;
    /**
     * Status and note of the row being edited in the swipe dialog; if no radio button is checked
     * on submit, the status keeps the row's original value.
     */
    private String chequeStatusVal;
    private String chequeNotesVal;
    private AlertDialog editChequeDialog;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onResume so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any "update_collectionlist" broadcast reloads the list from local storage while this
        // receiver is registered; it is removed first so a resume does not register it twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("update_collectionlist"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_tasklist_option, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cheque_list);
        ButterKnife.bind(this);
        mContext = ActivityChequeList.this;
        // In demo mode the sync menu item does nothing and status edits are not queued for upload.
        demoMode = SharedPreManager.getBoolean("demo-mode", this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        placeholder = findViewById(R.id.placeholder);
        // Pulses the placeholder from transparent to opaque and back without end; every data path
        // calls clearAnimation before hiding it.
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(800); //You can manage the time of the blink with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);

        searchView.setSubmitButtonEnabled(true);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Search cheques");
        // Clicking anywhere on the search view expands it for typing.
        searchView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchView.setIconified(false);
                    }
                });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Each submit reloads all cheque rows first, so a search or empty query always
                // starts from the full local set rather than the filtered view.
                chequeList = Collection.getByPaymentMethod("Cheque");
                if (TextUtils.isEmpty(query)) {
                    setrvCollection(chequeList);
                    return false;
                } else {
                    search(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Typing also reloads all rows; a non-empty query disables pull-to-refresh so a
                // refresh cannot replace the search results, and the empty case re-enables it.
                chequeList = Collection.getByPaymentMethod("Cheque");
                if (TextUtils.isEmpty(query)) {
                    setrvCollection(chequeList);
                    srlCheques.setEnabled(true);
                } else {
                    srlCheques.setEnabled(false);
                    search(query);
                    placeholder.clearAnimation();
                    placeholder.setVisibility(View.GONE);

                }
                return false;
            }
        });
        // Get the search close button
        searchView.findViewById(R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setrvCollection(filteredList);
                clearSearchView();
                srlCheques.setEnabled(true);
            }
        });
        linearLayoutManager = new LinearLayoutManager(this);


        rvCheques.setLayoutManager(linearLayoutManager);
        rvCheques.setHasFixedSize(true);
        rvCheques.setNestedScrollingEnabled(true);
        srlCheques.setOnRefreshListener(this);
        // Posted so it runs after the layout is attached; an empty local table with a connection
        // triggers a server fetch behind the pulsing placeholder, otherwise the list is filled
        // from local storage.
        srlCheques.post(new Runnable() {
            @Override
            public void run() {
                if (Collection.count(Collection.class) == 0 && MFunction.isInternetAvailable(mContext)) {
                    placeholder.setVisibility(View.VISIBLE);
                    placeholder.startAnimation(anim);

                    fetchCheques(true);
                } else {
                    fetchCheques();
                }
            }
        });

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Any broadcast with this action reloads from local storage only, not from the
                // server.
                if (intent.getAction().equals("update_collectionlist")) {
                    fetchCheques();

                }
            }
        };
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_filter:
                openFilter();
                return true;
            // Server sync is refused without the collection view permission, and also while local
            // records await upload or the cheque_sync flag is set, since the fetch replaces the
            // local table.
            case R.id.action_sync:
                if (demoMode) {
                    return true;
                }
                if (!PermissionHandler.getPermissionStatus("collection", "view")) {

                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return true;
                }
                boolean connected = MFunction.isInternetAvailable(mContext);
                // A non-empty string from getUnsincedData means local changes have not reached the
                // server yet.
                boolean uploadToServer = !TextUtils.isEmpty(Collection.getUnsincedData(true));
                boolean unsyncedCheque = SharedPreManager.getBoolean("cheque_sync", mContext);
                if (connected) {
                    if (!unsyncedCheque && !uploadToServer) {
                        fetchCheques(true);
                    } else {
                        Toast.makeText(mContext, R.string.text_already_syncing, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
                }

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void clearSearchView() {
        searchView.clearFocus();
        searchView.setQuery("", false);
    }

    @Override
    public void onRefresh() {
        // initiate data refresh here

        srlCheques.setRefreshing(true);
        // The pull gesture reloads the list from local storage, then toggles the spinner and
        // hides the placeholder.
        if (cbPendingVal || cbBankDepositVal || cbClearedVal || cbBouncedVal || cbOverdueVal) {
            System.out.println("applyFilter() 2");
            fetchCheques();
        } else {
            fetchCheques();
        }
        srlCheques.setRefreshing(false);
        placeholder.clearAnimation();
        placeholder.setVisibility(View.GONE);
    }

    private void openFilter() {
        // Opening the filter leaves today-pending mode, though the Apply and Clear actions
        // re-query the whole table anyway.
        is_today_pending_list = false;
        // Keeps the currently shown list so cancelling the dialog restores chequeList, which
        // onSwiped depends on.
        final List<Collection> shownList = chequeList;
        chequeList = Collection.getByPaymentMethod("Cheque");
        View promptsView = LayoutInflater.from(mContext).inflate(R.layout.dialog_cheque_filter, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(promptsView);
        final CheckBox cbOverdue = promptsView.findViewById(R.id.cbOverdue);
        cbOverdue.setChecked(cbOverdueVal);
        final CheckBox cbBounced = promptsView.findViewById(R.id.cbBounced);
        cbBounced.setText("Bounced");
        cbBounced.setChecked(cbBouncedVal);
        final CheckBox cbPending = promptsView.findViewById(R.id.cbPending);
        cbPending.setText("Pending");
        cbPending.setChecked(cbPendingVal);
        final CheckBox cbCleared = promptsView.findViewById(R.id.cbCleared);
        cbCleared.setText("Cleared");
        cbCleared.setChecked(cbClearedVal);
        final CheckBox cbBankDeposit = promptsView.findViewById(R.id.cbBankDeposit);
        cbBankDeposit.setText("Deposited");
        cbBankDeposit.setChecked(cbBankDepositVal);
        // set default selection pending
        if (!cbPending.isChecked() && !cbBounced.isChecked() && !cbOverdue.isChecked() && !cbCleared.isChecked() && !cbBankDeposit.isChecked()) {
            cbPending.setChecked(true);
            cbOverdue.setChecked(true);
        }

        builder.setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogBox) {
                        chequeList = shownList;
                    }
                })
                .setPositiveButton(
                        mContext.getResources().getString(R.string.apply),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogBox, int id) {
                                Log.i("clicked", "Positive Button Clicked");
                            }
                        })
                .setNeutralButton(mContext.getResources().getString(R.string.clear),
                        new DialogInterface.OnClickListener() {
                            // Clear shows only rows stored as Pending; setrvCollection then turns
                            // past-dated ones into Overdue, which the restored Overdue flag keeps
                            // visible.
                            public void onClick(DialogInterface dialogBox, int id) {
                                System.out.println("showDefaultPending() 3");
                                cbOverdueVal = true;
                                cbPendingVal = true;
                                cbBankDepositVal = false;
                                cbClearedVal = false;
                                cbBouncedVal = false;

                                setrvCollection(getPendingChequeList());
                            }
                        })
                .setNegativeButton(
                        R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogBox, int id) {
                                dialogBox.cancel();
                            }
                        });


        // create an alert dialog
        final AlertDialog otpDialog = builder.create();
        otpDialog.show();
        otpDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbOverdueVal = cbOverdue.isChecked();
                cbPendingVal = cbPending.isChecked();
                cbBankDepositVal = cbBankDeposit.isChecked();
                cbClearedVal = cbCleared.isChecked();
                cbBouncedVal = cbBounced.isChecked();

                // Re-queries every cheque row so the new flags are applied to the full set, not to
                // the previously filtered list.
                setrvCollection(getChequeList());
                otpDialog.dismiss();
            }
        });
    }

    /**
     * Case-insensitive substring match on client name or payment_received over all cheque rows;
     * for example query "AB" is lowered to "ab" and matches a client named "Abc Traders". The
     * matches then still pass through the status filters in setrvCollection, so a hit whose status
     * box is unchecked stays hidden.
     */
    public void search(String text) {
        List<Collection> searchResult = new ArrayList<Collection>();
        text = text.toLowerCase();
        for (Collection item : getChequeList()) {

            String clientName = item.client_name.toLowerCase();
            String chequeNo = item.payment_received.toLowerCase();
            if (chequeNo.contains(text) || clientName.contains(text)) {
                searchResult.add(item);
            }

        }
        filteredList = searchResult;
        setrvCollection(searchResult);
    }

    /**
     * Sends any locally changed records with a client ID to the server, then replaces the local
     * table with the server's list; collection_sync stays true while the request is in flight and
     * is reset on every response and error path.
     */
    public void fetchCheques(boolean reload) {
        srlCheques.setRefreshing(true);

        SharedPreManager.putBoolean("collection_sync", true, mContext);
        // get unsynced data
        String uploadToServer = Collection.getUnsincedDataHavingClientID(true);

        Map<String, String> params = new HashMap<String, String>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        params.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        params.put("nonsynced_collection", uploadToServer);


        // The body carries company and employee IDs from preferences plus the unsynced records as
        // a string.
        JSONObject parameter = new JSONObject(params);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://api.example/api/v2/fetchCollection", parameter,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        srlCheques.setRefreshing(false);
                        placeholder.clearAnimation();
                        placeholder.setVisibility(View.GONE);
                        try {
                            // A missing status or data key throws JSONException, which skips the
                            // table replacement; the flag is still cleared below.
                            boolean success = response.getBoolean("status");
                            // On status false this clears collection_sync and returns.
                            if (!success) {
                                SharedPreManager.putBoolean("collection_sync", false, mContext);
                                return;
                            }
                            JsonArray array;
                            JsonParser jsonParser = new JsonParser();
                            // The data field is a JSON string, re-parsed with Gson into an array;
                            // a non-array value would fail this cast.
                            array = (JsonArray) jsonParser.parse(response.getString("data"));


                            // populate cheque list
                            setrvCollection(array);
                            // Empties the table and resets its SQLite autoincrement counter; a
                            // failure of the reset is ignored so the new rows can still be
                            // scheduled.
                            Collection.deleteAll(Collection.class);
                            try {
                                Collection.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME ='collection'");
                            } catch (Exception ignore) {

                            }
                            // The rows are written back by a background job, so local queries run
                            // right after this may briefly see an empty table.
                            JobSaveDataCollection.scheduleJob(array);


                        } catch (JSONException e) {
                            // JSON error
                            e.printStackTrace();
                        }
                        SharedPreManager.putBoolean("collection_sync", false, mContext);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                srlCheques.setRefreshing(false);
                Log.e("VolleyError", error.toString());
                SharedPreManager.putBoolean("collection_sync", false, mContext);
                placeholder.clearAnimation();
                placeholder.setVisibility(View.GONE);
                // Authentication failures get the permission message; every other error, timeouts
                // included, gets the generic server error.
                if (error instanceof AuthFailureError) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                // A failure reading the token is swallowed, so the request is still sent with only
                // the content headers.
                try {
                headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };

        // 20-second timeout with zero retries, so the POST, which carries unsynced uploads, is
        // sent only once per call.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApp.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Loads cheque rows from local storage only; when the launching intent carries a
     * "today_pending" flag it limits the set to Overdue or Pending cheques dated at or before
     * today's zero hour.
     */
    public void fetchCheques() {
        System.out.println(MConstant.ZEROHOUR_TODAY + " todayPending= ");
        chequeList = Collection.getByPaymentMethod("Cheque");
        try {
            if (getIntent().getExtras() != null) {
                Bundle args = getIntent().getExtras().getBundle("bundle");
                // If the bundle lacks a flag string, equals throws, the catch below runs, and
                // chequeList keeps the getByPaymentMethod result.
                if (args != null && args.getString("flag").equals("today_pending")) {
                    chequeList = Collection.findWithQuery(Collection.class, "Select * from Collection where paymentstatus in (?, ?) and paymentmethod = ? and unixchequedate <= ? order by unixchequedate ASC", "Overdue", "Pending", "Cheque", MConstant.ZEROHOUR_TODAY + "");
                    is_today_pending_list = true;
                } else {
                    chequeList = Collection.findWithQuery(Collection.class, "Select * from Collection where paymentmethod = ? order by unixchequedate ASC", "Cheque");
                }
            } else {
                chequeList = Collection.findWithQuery(Collection.class, "Select * from Collection where paymentmethod = ? order by unixchequedate ASC", "Cheque");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // setrvCollection applies the status filters to whichever set was loaded.
        setrvCollection(chequeList);


    }

    /**
     * Rebuilds the displayed list from tempList; chequeList is replaced by a new list before the
     * loop, so passing chequeList itself still iterates the old rows.
     */
    private void setrvCollection(List<Collection> tempList) {

        rvCheques.setHasFixedSize(true);
        rvCheques.setNestedScrollingEnabled(true);
        rvCheques.setLayoutManager(new LinearLayoutManager(this));
        chequeList = new ArrayList<>();
        Log.i("time_date", "setrvCollection: " + MFunction.getDateTime(MConstant.ZEROHOUR_TODAY));

        for (Collection clct : tempList) {
            // Overdue is derived, not stored here: a Pending cheque dated before today's zero hour
            // is relabelled only in memory. For example with ZEROHOUR_TODAY 1000, a Pending row
            // dated 900 becomes Overdue and shows only if the Overdue box is on.
            if (MConstant.ZEROHOUR_TODAY > clct.unix_cheque_date && clct.payment_status.equals("Pending")) {
                clct.payment_status = "Overdue";
            }
            // Pending counts only for cheques dated today or later, so a past-dated Pending row
            // can never appear under the Pending filter.
            boolean conditionPending = cbPendingVal && MConstant.ZEROHOUR_TODAY <= clct.unix_cheque_date && TextUtils.equals(clct.payment_status, "Pending");
            boolean conditionBankDeposit = cbBankDepositVal && TextUtils.equals(clct.payment_status, "Deposited");
            boolean conditionCleared = cbClearedVal && TextUtils.equals(clct.payment_status, "Cleared");
            boolean conditionBounced = cbBouncedVal && TextUtils.equals(clct.payment_status, "Bounced");
            boolean conditionOverdue = cbOverdueVal && TextUtils.equals(clct.payment_status, "Overdue");

            if (conditionPending || conditionBankDeposit || conditionCleared || conditionBounced || conditionOverdue) {

                Log.i("time_date", MFunction.getDateTime(clct.unix_cheque_date));
                chequeList.add(clct);
            }
        }
        // Sorts by cheque date descending (t1 compared to collection), so the latest cheque comes
        // first even though the queries return ascending order.
        Collections.sort(chequeList, new Comparator<Collection>() {
            @Override
            public int compare(Collection collection, Collection t1) {
                return Long.compare(t1.unix_cheque_date, collection.unix_cheque_date);

            }
        });
        chequeListAdapter = new ChequeListAdapter(this, chequeList, false);
        rvCheques.setAdapter(chequeListAdapter);
        // Swipe handling is attached to the list each time the adapter is rebound.
        new ItemTouchHelper(simpleCallback).attachToRecyclerView(rvCheques);
    }

    /**
     * Turns server JSON into Collection objects, keeps only records whose payment method is
     * Cheque, and passes them to the list version for filtering and sorting.
     */
    private void setrvCollection(JsonArray tempArray) {
        if (tempArray.isJsonNull()) {
            return;
        }
        List<Collection> collectionList = new ArrayList<>();
        for (JsonElement element : tempArray) {
            JsonObject jobject = element.getAsJsonObject();
            Collection tempCollection = new Collection(jobject);
            if (TextUtils.equals("Cheque", tempCollection.payment_method)) {
                // The same Overdue relabelling as the list version, applied before the rows are
                // handed over.
                if (MConstant.ZEROHOUR_TODAY > tempCollection.unix_cheque_date && tempCollection.payment_status.equals("Pending")) {
                    tempCollection.payment_status = "Overdue";
                }
                collectionList.add(tempCollection);
            }
        }
        setrvCollection(collectionList);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void showFilterDialog() {

    }

    /**
     * Allows left swipes only and no dragging; the drawing overrides move only the row's
     * foreground view, at half the finger distance, so the layer behind it shows through.
     */
    ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                    int actionState, boolean isCurrentlyActive) {
            final View foregroundView = ((ChequeListAdapter.ViewHolder) viewHolder).viewForeground;
            getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX / 2, dY,
                    actionState, isCurrentlyActive);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            final View foregroundView = ((ChequeListAdapter.ViewHolder) viewHolder).viewForeground;

            // Restores the foreground to its resting position once the swipe or its animation
            // ends.
            getDefaultUIUtil().clearView(foregroundView);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            final View foregroundView = ((ChequeListAdapter.ViewHolder) viewHolder).viewForeground;

            getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX / 2, dY,
                    actionState, isCurrentlyActive);

        }

        @Override
        public int convertToAbsoluteDirection(int flags, int layoutDirection) {
            return super.convertToAbsoluteDirection(flags, layoutDirection);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Reordering is not supported.
            return false;
        }

        @Override
        public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {
            try {
                final int position = viewHolder.getAdapterPosition();
                chequeStatusVal = chequeList.get(position).payment_status;
                chequeNotesVal = chequeList.get(position).payment_status_note;
                final String strUniqueId = chequeList.get(position).unique_id;
                final String chequeId = chequeList.get(position).collection_id;
                if (direction == ItemTouchHelper.LEFT) {
                    // Without the pdc status permission the swipe is undone by rebinding the row.
                    if (!PermissionHandler.getPermissionStatus("pdc", "status")) {
                        Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                        chequeListAdapter.notifyItemChanged(position);
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View promptsView = inflater.inflate(R.layout.dialog_cheque_edit, null);

                    builder.setView(promptsView);

                    final EditText tilChequeNotes = promptsView.findViewById(R.id.tilEditNote);
                    RadioButton rbPending = promptsView.findViewById(R.id.rbPending);
                    RadioButton rbDeposited = promptsView.findViewById(R.id.rbDeposited);
                    RadioButton rbCleared = promptsView.findViewById(R.id.rbCleared);
                    RadioButton rbBounced = promptsView.findViewById(R.id.rbBounced);

                    rbPending.setText("Pending");
                    rbDeposited.setText("Deposited");
                    rbCleared.setText("Cleared");
                    rbBounced.setText("Bounced");

                    tilChequeNotes.setText(chequeNotesVal);
                    final RadioGroup rgChequeStatus = promptsView.findViewById(R.id.rgChequeStatus);
                    // select the radio button matching the current status
                    if (TextUtils.equals(chequeStatusVal, "Cleared")) {
                        rgChequeStatus.check(rbCleared.getId());
                    } else if (TextUtils.equals(chequeStatusVal, "Pending")) {
                        rgChequeStatus.check(rbPending.getId());
                    } else if (TextUtils.equals(chequeStatusVal, "Overdue")) {
                        rgChequeStatus.check(rbPending.getId());
                    } else if (TextUtils.equals(chequeStatusVal, "Deposited")) {
                        rgChequeStatus.check(rbDeposited.getId());
                    } else if (TextUtils.equals(chequeStatusVal, "Bounced")) {
                        rgChequeStatus.check(rbBounced.getId());
                    }

                    builder.setNegativeButton(
                            R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogBox, int id) {
                                    dialogBox.cancel();
                                    System.out.println("showDefaultPending() 1");
                                }
                            });

                    // Placeholder listener; the real submit handler is attached after show() so
                    // the dialog is not dismissed before the save runs.
                    builder.setPositiveButton(
                            R.string.submit,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogBox, int whichButton) {
                                }
                            });
                    editChequeDialog = builder.create();
                    editChequeDialog.setTitle(R.string.text_edit_cheque_status);
                    editChequeDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
                    editChequeDialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_background);
                    editChequeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    editChequeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {


                        }
                    });
                    editChequeDialog.show();
                    // The dialog can close only through its two buttons, so each exit path reloads
                    // the list and restores the swiped row.
                    editChequeDialog.setCancelable(false);
                    editChequeDialog.setCanceledOnTouchOutside(false);
                    editChequeDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editChequeDialog.dismiss();
                            // Cancel reloads from storage and rebinds so the swiped row returns to
                            // place, then re-submits the current query so an active search is
                            // applied again.
                            fetchCheques();
                            setrvCollection(chequeList);
                            chequeListAdapter.notifyItemChanged(position);
                            System.out.println("applyFilter() 4");
                            searchView.setQuery(searchView.getQuery(), true);

                        }
                    });

                    editChequeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                int radioButtonId = rgChequeStatus.getCheckedRadioButtonId();
                                chequeNotesVal = tilChequeNotes.getText().toString();
                                if (radioButtonId == R.id.rbPending) {
                                    chequeStatusVal = "Pending";
                                } else if (radioButtonId == R.id.rbDeposited) {
                                    chequeStatusVal = "Deposited";
                                } else if (radioButtonId == R.id.rbCleared) {
                                    chequeStatusVal = "Cleared";
                                } else if (radioButtonId == R.id.rbBounced) {
                                    chequeStatusVal = "Bounced";
                                }
                                // Saves the chosen status and note to the matching local record; a
                                // positive result means the save succeeded.
                                long ans = updateCheckStatus(strUniqueId, chequeId, chequeStatusVal, chequeNotesVal);
                                if (ans > 0) {
                                    Toast.makeText(ActivityChequeList.this, R.string.text_cheque_data_updated, Toast.LENGTH_SHORT).show();
                                }
                                fetchCheques();
                                setrvCollection(chequeList);
                                // Re-submitting the query runs onQueryTextSubmit, which shows
                                // either the full filtered list or the search result again.
                                searchView.setQuery(searchView.getQuery(), true);
                                editChequeDialog.dismiss();
                                // upload collection data if internet is available
                                if (!demoMode && MFunction.isInternetAvailable(mContext)) {
                                    JobSyncCollection.scheduleJob(Collection.getUnsincedDataHavingClientID(true));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    builder.setMessage(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Finds the record by unique ID, or by collection ID when the unique ID is empty, and updates
     * only the first match. An Overdue status is stored as Pending because Overdue is recomputed
     * from the date on display, and sync_flag false marks the record for upload. Returns save()'s
     * result, or -1 when no record matches.
     */
    public long updateCheckStatus(String strUniqueId, String chequeId, String paymentStatus, String chequeNotesVal) {
        List<Collection> provider = new ArrayList<>();
        if (!strUniqueId.isEmpty()) {
            provider = Collection.findWithQuery(Collection.class, "Select * from Collection where uniqueid= ? ", strUniqueId);
        } else {
            provider = Collection.findWithQuery(Collection.class, "Select * from Collection where collectionid= ? ", chequeId);

        }
        if (provider.size() > 0) {
            provider.get(0).payment_status_note = chequeNotesVal;
            provider.get(0).payment_status = paymentStatus.equals("Overdue") ? "Pending" : paymentStatus;
            provider.get(0).sync_flag = false;
            return provider.get(0).save();
        }
        return -1;

    }

    /**
     * Returns only rows whose stored status is Pending, oldest cheque date first.
     */
    public List<Collection> getPendingChequeList() {
        return Collection.findWithQuery(Collection.class, "Select * from Collection where paymentstatus =? and paymentmethod = ? order by unixchequedate ASC", "Pending", "Cheque");
    }

    /**
     * Returns every cheque row regardless of status, oldest first; callers filter and re-sort it
     * through setrvCollection.
     */
    public List<Collection> getChequeList() {
        return Collection.findWithQuery(Collection.class, "Select * from Collection where paymentmethod = ? order by unixchequedate ASC", "Cheque");
    }
}
