/*
 * Shows one client's orders in a list that switches between orders stored on the device and orders
 * paged from the server, and opens order creation for that client. In local mode, OrderNew rows
 * are read for the client id, the client's unique id and the employee id, then drawn by
 * setrvOrders; local broadcasts about order changes repeat that read while the switch is off. In
 * server mode, fetchNewOrder posts pages of 50, syncs each order's scheme rows into OrderScheme,
 * and appends rows to tempList, which setrvNewOreder draws. The switch listeners, the load-more
 * button and onResume share itemList, tempList, offSet, the progress dialog and the once-per-touch
 * counters. onCreate must run first, because it builds client from the arguments that every later
 * local read uses.
 */
package com.cysario.delta_sales_app.delta_sales_app.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.ClientNewOrderAdapter;
import com.cysario.delta_sales_app.adapter.OrderListAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderAddNew;
import com.cysario.delta_sales_app.delta_sales_app.orders.CreateOrderUtil;
import com.cysario.delta_sales_app.mvvm.Utils.NamingUtils;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.UIUtils;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.ClientNewOrderList;
import com.cysario.delta_sales_app.orm.OrderScheme;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts must implement OnFragmentInteractionListener, since onAttach throws otherwise.
 */
public class FragmentClientOrder extends Fragment {
    private OnFragmentInteractionListener mListener;
    private Context mContext;
    ProgressDialog progressDialog;
    private String TAG = "FragmentClientOrder";
    private String clientID;
    private String clientInfo;
    /**
     * Copy of the "changes_made" preference, read in onResume and reset to false there after a
     * reload.
     */
    boolean changesMade;

    @BindView(R.id.fabNew)
    FloatingActionButton fabNew;
    @BindView(R.id.rvOrder)
    RecyclerView rvOrder;
    @BindView(R.id.orderSwitch)
    Switch orderSwitch;
    @BindView(R.id.srlOrder)
    NestedScrollView srlOrder;
    @BindView(R.id.layout_progress)
    LinearLayout fetchingMsg;
    /**
     * Copy of the "local_changes" preference, handled the same way as changesMade but without
     * resetting server paging.
     */
    boolean localChanges;

    /**
     * Local orders for this client, re-read from OrderNew after each change and sorted in place by
     * setrvOrders.
     */
    private List<OrderNew> itemList = new ArrayList<>();
    LinearLayoutManager layoutManager;
    ClientNewOrderAdapter clientNewOrderAdapter;
    /**
     * Server rows gathered across load-more pages; it is cleared only when the switch is turned on
     * or changes_made is seen, so each page appends to the earlier ones.
     */
    List<ClientNewOrderList> tempList = new ArrayList<>();
    private Client client;
    /**
     * Read once in onCreate; in demo mode no receivers are registered, the switch cannot enter
     * server mode and setrvOrders skips the sync check.
     */
    private boolean demoMode;
    /**
     * Load-more button, shown only while the server reports next_fetch as true.
     */
    @BindView(R.id.button)
    Button myButton;
    /**
     * Set from the "enable_salesman_to_party_radius" company setting on every new-order tap, with
     * "0" as the default when the setting is absent.
     */
    boolean enable_max_visit_radius_with_client;

    public FragmentClientOrder() {

    }

    /**
     * Marks the next checked change as user-driven; onCheckedChanged ignores changes made while it
     * is false, such as the revert in demo mode.
     */
    Boolean isTouched = false;
    /**
     * Limits the loading dialog to one showing per touch of the switch; the touch listener resets
     * it to 0.
     */
    int progressShownCount = 0;
    /**
     * Limits the "record not found" toast to one per touch of the switch, including every empty
     * load-more page that follows.
     */
    int emptyToastCount = 0;
    /**
     * Server page offset, stepped by 50 to match the fixed limit; for example, the third page is
     * requested with offset 100.
     */
    private int offSet = 0;
    /**
     * One receiver handles every order action; onCreate registers it and onDestroy unregisters it.
     */
    private BroadcastReceiver orderBroadcast;

    /**
     * param1 is stored as the client id sent to the server; param2 must be the client serialised
     * as JSON, because onCreate parses it into a Client.
     */
    public static FragmentClientOrder newInstance(String param1, String param2) {
        FragmentClientOrder fragment = new FragmentClientOrder();
        Bundle args = new Bundle();
        args.putString("client_id", param1);
        args.putString("clientInfo", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Taken from getContext() before the view exists; dialogs, toasts and preference reads
        // later use this context.
        mContext = getContext();
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            clientID = getArguments().getString("client_id");
            clientInfo = getArguments().getString("clientInfo");
            Gson gson = new Gson();
            // Gson maps the JSON back into Client; its unique_id is needed by every local order
            // query.
            client = gson.fromJson(clientInfo, Client.class);
        }
        demoMode = SharedPreManager.getBoolean("demo-mode", mContext);

        // Loads local orders before the view is built so onCreateView can draw them at once.
        itemList = OrderNew.findByClientID(clientID, client.unique_id, MFunction.getMyPrefVal("employee_id", getContext()));
        Log.d(TAG, "itemlist size: " + itemList.size());


        // Each order action re-reads local orders but redraws only while the switch is off, so a
        // server list on screen is left in place.
        orderBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("fetching_orders")) {
                    // The "state" extra defaults to false, so a broadcast without it hides the
                    // fetching banner.
                    if (intent.getBooleanExtra("state", false)) {
                        showFetchingText();
                    } else {
                        hideFetchingText();
                    }
                }
                if (intent.getAction().equals("order_saved")) {
                    itemList = OrderNew.findByClientID(clientID, client.unique_id, MFunction.getMyPrefVal("employee_id", getContext()));
                    if (!orderSwitch.isChecked()) {
                        setrvOrders(itemList);
                    }
                }
                if (intent.getAction().equals("order_updated")) {
                    itemList = OrderNew.findByClientID(clientID, client.unique_id, MFunction.getMyPrefVal("employee_id", getContext()));
                    if (!orderSwitch.isChecked()) {
                        setrvOrders(itemList);
                    }
                }
                if (intent.getAction().equals("order_deleted")) {
                    itemList = OrderNew.findByClientID(clientID, client.unique_id, MFunction.getMyPrefVal("employee_id", getContext()));
                    if (!orderSwitch.isChecked()) {
                        setrvOrders(itemList);
                    }
                }
                if (intent.getAction().equals("order_multiple_status_update")) {
                    itemList = OrderNew.findByClientID(clientID, client.unique_id, MFunction.getMyPrefVal("employee_id", getContext()));
                    if (!orderSwitch.isChecked()) {
                        setrvOrders(itemList);
                    }
                }
                if (intent.getAction().equals("order_multiple_save_update")) {
                    itemList = OrderNew.findByClientID(clientID, client.unique_id, MFunction.getMyPrefVal("employee_id", getContext()));
                    if (!orderSwitch.isChecked()) {
                        setrvOrders(itemList);
                    }
                }
                if (intent.getAction().equals("order_multiple_deleted")) {
                    itemList = OrderNew.findByClientID(clientID, client.unique_id, MFunction.getMyPrefVal("employee_id", getContext()));
                    if (!orderSwitch.isChecked()) {
                        setrvOrders(itemList);
                    }
                }
                // Refreshes the client from the local table and re-serialises it, so the next new
                // order opens with the current client JSON; a missing row keeps the old copy.
                if (intent.getAction().equals("update_clientlist")) {
                    Client client1 = Client.findByUniqueID(client.unique_id);
                    if (client1 != null) {
                        client = client1;
                        Gson gson = new Gson();
                        clientInfo = gson.toJson(client);
                    }
                }
                if (intent.getAction().equals("update_orderlist_clientdelete")) {
                    itemList = OrderNew.findByClientID(clientID, client.unique_id, MFunction.getMyPrefVal("employee_id", getContext()));
                    Log.d(TAG, "itemlist size 1: " + itemList.size());
                    if (!orderSwitch.isChecked()) {
                        setrvOrders(itemList);
                    }
                }
            }
        };
        // Nine separate filters bind the one receiver to each action it checks for.
        if (!demoMode) {
            (LocalBroadcastManager.getInstance(getContext())).registerReceiver(
                    orderBroadcast, new IntentFilter("fetching_orders")
            );
            (LocalBroadcastManager.getInstance(getContext())).registerReceiver(
                    orderBroadcast, new IntentFilter("update_clientlist")
            );
            (LocalBroadcastManager.getInstance(getContext())).registerReceiver(
                    orderBroadcast, new IntentFilter("order_saved")
            );
            (LocalBroadcastManager.getInstance(getContext())).registerReceiver(
                    orderBroadcast, new IntentFilter("order_updated")
            );
            (LocalBroadcastManager.getInstance(getContext())).registerReceiver(
                    orderBroadcast, new IntentFilter("order_deleted")
            );
            (LocalBroadcastManager.getInstance(getContext())).registerReceiver(
                    orderBroadcast, new IntentFilter("order_multiple_status_update")
            );
            (LocalBroadcastManager.getInstance(getContext())).registerReceiver(
                    orderBroadcast, new IntentFilter("order_multiple_save_update")
            );
            (LocalBroadcastManager.getInstance(getContext())).registerReceiver(
                    orderBroadcast, new IntentFilter("order_multiple_deleted")
            );
            (LocalBroadcastManager.getInstance(getContext())).registerReceiver(
                    orderBroadcast, new IntentFilter("update_orderlist_clientdelete")
            );
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_client_order, container, false);
        ButterKnife.bind(this, view);

        // Not cancelable, so the user cannot dismiss it while a request or reload is running; each
        // path calls dismiss itself.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);


        // Starts in local mode; the load-more button stays hidden until a server page asks for
        // more.
        setrvOrders(itemList);
        myButton.setVisibility(View.GONE);


        // Returning false lets the switch handle the touch itself, so the checked change still
        // fires after the flag is set.
        orderSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTouched = true;
                progressShownCount = 0;
                emptyToastCount = 0;
                return false;
            }
        });
        // Only user toggles act here; the flag is cleared first, so a programmatic setChecked made
        // inside this branch is ignored.
        orderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i("onCheckedChanged: ", String.valueOf(isChecked));
                if (isTouched) {
                    isTouched = false;
                    if (isChecked) {
                        // Demo mode shows a request dialog instead and flips the switch back; with
                        // isTouched already false, that flip does not reload local orders.
                        if (demoMode) {
                            UIUtils.showRequestDialog(mContext);
                            orderSwitch.setChecked(false);
                            return;
                        }
                        if (MFunction.isInternetAvailable(mContext)) {
                            tempList.clear();
                            // Setting isTouched back to true means the next checked change is
                            // handled even if it is programmatic, such as the setChecked(false) in
                            // onResume or in the no-internet dialog, which then reloads local
                            // orders.
                            isTouched = true;
                            offSet = 0;
                            // The count was reset to 0 by the touch, so this shows the dialog for
                            // the first page only.
                            if (progressShownCount < 1) {
                                progressDialog.setMessage(getString(R.string.loader_loading_please_wait));
                                progressDialog.show();
                                progressShownCount++;
                            }

                            Log.i("onCheckedChanged: ", "Im in online");
                            fetchNewOrder(true);
                        } else {
                            showAlertDialog();
                        }

                    } else {

                        // Returning to local mode hides load-more, since paging applies only to
                        // server rows.
                        isTouched = true;
                        myButton.setVisibility(View.GONE);

                        // Empties the current list before a fresh query replaces it.
                        itemList.clear();
                        Log.i("onCheckedChanged: ", "Im in local");
                        itemList = OrderNew.findByClientID(clientID, client.unique_id, MFunction.getMyPrefVal("employee_id", getContext()));
                        setrvOrders(itemList);


                    }
                }
            }
        });

        myButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances to the next page of 50; the error listener steps this back if the
                // request fails, so a retry asks for the same page.
                offSet = offSet + 50;
                progressDialog.setMessage(getString(R.string.loader_loading_please_wait));
                progressDialog.show();
                fetchNewOrder(true);
            }
        });

        fabNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With inventory enabled and no connection, the "restrict_inventory_offline"
                // setting blocks offline order creation.
                if (MFunction.checkIfCompanySettingAllowInventory()) {
                    if (!MFunction.isInternetAvailable(mContext)) {
                        if (MFunction.checkIfCompanySettingAllowed("restrict_inventory_offline")) {
                            Toast.makeText(mContext, getString(R.string.text_no_internet_suggestion), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                // Needs the "order"/"create" permission before any other check that depends on
                // settings.
                if (!PermissionHandler.getPermissionStatus("order", "create")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                // When the radius setting is "1", the salesman must be checked in before an order
                // can be started.
                enable_max_visit_radius_with_client = TextUtils.equals("1", MFunction.getCompanySetting("enable_salesman_to_party_radius", mContext, "0"));
                if (enable_max_visit_radius_with_client && !MFunction.isCheckin(mContext)) {
                    UIUtils.showToast(mContext, getString(R.string.text_checkin_first));
                    return;
                }
                // The geofence check decides for itself whether to block; a false result stops
                // here without another message from this fragment.
                CreateOrderUtil createOrderUtil = new CreateOrderUtil(mContext);
                if (!createOrderUtil.isGoeFenceConditionValid(client, enable_max_visit_radius_with_client)) {
                    return;
                }
                // Passes the client JSON as an extra, which "update_clientlist" keeps in line with
                // the local table.
                Intent add = new Intent(mContext, ActivityOrderAddNew.class);
                add.putExtra("client", clientInfo);
                add.putExtra("fromClient", true);
                startActivity(add);
            }
        });

        return view;
    }

    /**
     * Posts a single page request for this client; the response either appends to tempList and
     * redraws, or shows an error and rolls back offSet.
     */
    private void fetchNewOrder(boolean fromServer) {
        Map<String, String> postParam = new HashMap<>();
        // The limit is fixed at 50, the same step that load-more and the error rollback use for
        // offSet.
        postParam.put("offset", String.valueOf(offSet));
        postParam.put("limit", "50");
        postParam.put("client_id", clientID);
        Log.i("reposne_client_id", clientID);
        JSONObject jso = new JSONObject(postParam);
        Log.e("fetchExpense: ", jso.toString());

        // JSON body with JSON headers and the auth token from getHeaders; the response arrives on
        // the main thread through Volley's listener.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/api/v2/fetchClientOrders",
                jso,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("RESPPPPP123", response.toString());
                        try {
                            // A reply with success false only hides load-more; the rows already
                            // listed stay on screen.
                            if (response.getBoolean("success")) {

                                // The server's next_fetch flag decides whether another page may be
                                // requested.
                                if (response.getBoolean("next_fetch")) {
                                    myButton.setVisibility(View.VISIBLE);
                                } else {
                                    myButton.setVisibility(View.GONE);
                                }

                                // The "data" field is read as a string and reparsed with Gson,
                                // which gives JsonElement access for the scheme and row parsing
                                // below.
                                JsonArray data = (JsonArray) new JsonParser().parse(response.getString("data"));
                                // An empty page shows the toast only once per user toggle. An
                                // empty page reached through load-more still hides the loader and
                                // keeps the server rows already listed; a first empty page
                                // replaces the local rows with the empty server list.
                                if (data.size() == 0) {
                                    if (emptyToastCount < 1) {
                                        Toast.makeText(mContext, R.string.text_record_not_found, Toast.LENGTH_SHORT).show();
                                        emptyToastCount++;
                                    }
                                    setrvNewOreder(data);
                                    progressDialog.dismiss();
                                } else {
                                    // Each order row syncs its schemes and then becomes a
                                    // ClientNewOrderList in tempList.
                                    Iterator<JsonElement> elementIterator = data.iterator();
                                    while (elementIterator.hasNext()) {
                                        JsonElement element = elementIterator.next();
                                        // Errors are caught per row, so one bad row is logged and
                                        // skipped while the rest of the page is still added.
                                        try {

                                            JsonObject innerobj = element.getAsJsonObject();
                                            JsonArray scheme_response = innerobj.getAsJsonArray("scheme_response");

                                            // A missing scheme_response leaves local schemes
                                            // untouched. An empty one deletes every local
                                            // scheme stored for this order id.
                                            if (scheme_response != null) {
                                                if (scheme_response.size() == 0) {//to remove scheme from local tb if deleted from server.
                                                    List<OrderScheme> save_list = Select.from(OrderScheme.class).where(Condition.prop("orderid").eq(MFunction.getStringVal(innerobj, "id"))).list();
                                                    if (!save_list.isEmpty()) {
                                                        for (OrderScheme delete_scheme : save_list) {
                                                            delete_scheme.delete();
                                                        }
                                                        Log.i("onMess", "Scheme DELETED");
                                                    }
                                                } else {
                                                    // Each scheme from the server replaces its local
                                                    // copy, matched by the scheme's own order_id and
                                                    // scheme_id.
                                                    Iterator<JsonElement> element1 = scheme_response.iterator();
                                                    while (element1.hasNext()) {
                                                        JsonObject jsonObject1 = element1.next().getAsJsonObject();
                                                        Log.i("onMess", "Scheme ADD/UPDATE");


                                                        String free_item = MFunction.getStringVal(jsonObject1, "free_item");
                                                        String variant_id = MFunction.getStringVal(jsonObject1, "variant_id");
                                                        String updated_at = MFunction.getStringVal(jsonObject1, "updated_at");
                                                        String scheme_id = MFunction.getStringVal(jsonObject1, "scheme_id");
                                                        String discount_amount = MFunction.getStringVal(jsonObject1, "discount_amount");
                                                        String product_id = MFunction.getStringVal(jsonObject1, "product_id");
                                                        String created_at = MFunction.getStringVal(jsonObject1, "created_at");
                                                        String order_id = MFunction.getStringVal(jsonObject1, "order_id");
                                                        String is_amount = MFunction.getStringVal(jsonObject1, "is_amount");
                                                        String order_scheme_id = MFunction.getStringVal(jsonObject1, "id");


                                                        // Only the first matching local row is deleted
                                                        // before the fresh row is saved, so one existing
                                                        // match is swapped for the server version.
                                                        List<OrderScheme> save_list = Select.from(OrderScheme.class).where(Condition.prop("orderid").eq(order_id)).where(Condition.prop("schemeid").eq(scheme_id)).list();
                                                        if (!save_list.isEmpty()) {
                                                            OrderScheme delete_scheme = save_list.get(0);
                                                            delete_scheme.delete();
                                                        }
                                                        //save to order sheme.
                                                        OrderScheme orderScheme = new OrderScheme();
                                                        // Stores the server's scheme row id apart from
                                                        // scheme_id, which is the key used for matching.
                                                        orderScheme.order_scheme_id = order_scheme_id;
                                                        orderScheme.scheme_id = scheme_id;
                                                        orderScheme.is_amount = is_amount;
                                                        orderScheme.discount_amount = discount_amount;
                                                        orderScheme.free_item = free_item;
                                                        orderScheme.order_id = order_id;
                                                        orderScheme.product_id = product_id;
                                                        orderScheme.variant_id = variant_id;
                                                        orderScheme.updated_at = updated_at;
                                                        orderScheme.created_at = created_at;
                                                        orderScheme.save();
                                                    }
                                                }
                                            }

                                            // The row is built from the whole order object,
                                            // including its schemes, and is appended after the
                                            // earlier pages.
                                            ClientNewOrderList clientNewOrderList = new ClientNewOrderList(innerobj);
                                            tempList.add(clientNewOrderList);
                                            tempList.size();
                                            Log.i("setrvExpense: ", String.valueOf(tempList.size()));
                                        } catch (Exception e) {
                                            // Logs the element that failed to parse, to help trace
                                            // a bad row.
                                            Log.d(TAG, "Exe elment is " + element);
                                            Log.e(TAG, e.getMessage());
                                            e.printStackTrace();
                                        }
                                    }
                                    setrvNewOreder(data);
                                }
                            } else {
                                myButton.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            // A missing or mistyped "success", "next_fetch" or "data" ends parsing
                            // here; rows already appended stay in tempList but are not redrawn.
                            e.printStackTrace();
                        }
                        // Runs after both success and failure to parse, so the loader never stays
                        // up after a reply.
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network, timeout and HTTP errors all end here, so the loader is closed before
                // the toast.
                progressDialog.dismiss();
                Log.e("VolleyError", error.toString());
                // Undoes the load-more step; for example, a failed request at offset 100 leaves
                // 50, and the next tap asks for 100 again. A failed first page stays at 0.
                if (offSet >= 50) offSet -= 50;
                // An auth failure is reported as a permission problem; every other error is shown
                // as a server error.
                if (error instanceof AuthFailureError) {
                    Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.api_server_error, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Rebuilt for each attempt, so the current auth token is sent.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    // If fetching the token throws, the request still goes out without an
                    // Authorization header.
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };
        // Timeout of 20 seconds with 0 retries, so a slow server produces one error callback and
        // not repeated posts.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide Volley queue held by MyApp.
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Draws all server rows gathered in tempList so far, so a new page appears below the earlier
     * ones; the adapter and layout manager are rebuilt on each call.
     */
    private void setrvNewOreder(JsonArray data) {
        rvOrder.setHasFixedSize(true);
        rvOrder.setNestedScrollingEnabled(true);
        layoutManager = new LinearLayoutManager(getContext());
        rvOrder.setLayoutManager(layoutManager);
        // The third argument is passed as true, as setrvOrders does for its adapter.
        clientNewOrderAdapter = new ClientNewOrderAdapter(getActivity(), tempList, true);
        clientNewOrderAdapter.notifyDataSetChanged();
        rvOrder.setAdapter(clientNewOrderAdapter);

    }

    /**
     * Forwards a Uri to the host activity only while attached, since mListener is null after
     * onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Runs after returning from screens such as order creation; the two preference flags decide
     * whether local orders must be reloaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        // changes_made also resets server paging, so the next server view starts again from offset
        // 0 with an empty list.
        changesMade = SharedPreManager.getBoolean("changes_made", mContext);
        if (changesMade) {
            tempList.clear();
            offSet = 0;
            progressDialog.setMessage(getString(R.string.loader_loading_please_wait));
            progressDialog.show();
            // The switch is forced off; whether this also triggers onCheckedChanged depends on the
            // current isTouched value, and the reload below runs either way.
            orderSwitch.setChecked(false);
            itemList = OrderNew.findByClientID(clientID, client.unique_id, MFunction.getMyPrefVal("employee_id", getContext()));
            for (OrderNew orderNew : itemList) {
                Log.d(TAG, "orderList: " + orderNew.toString());
            }
            setrvOrders(itemList);
            SharedPreManager.putBoolean("changes_made", false, getContext());
        }
        // local_changes reloads local orders the same way but leaves tempList and offSet as they
        // were.
        localChanges = SharedPreManager.getBoolean("local_changes", mContext);
        if (localChanges) {
            // The old list is emptied before the query result replaces it.
            itemList.clear();
            progressDialog.setMessage(getString(R.string.loader_loading_please_wait));
            progressDialog.show();
            orderSwitch.setChecked(false);
            itemList = OrderNew.findByClientID(clientID, client.unique_id, MFunction.getMyPrefVal("employee_id", getContext()));
            setrvOrders(itemList);
            SharedPreManager.putBoolean("local_changes", false, getContext());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement the listener; otherwise attaching fails at once with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Drops the host reference so onButtonPressed does nothing once detached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Unregisters the receiver from the stored context, the counterpart of the registrations in
     * onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        (LocalBroadcastManager.getInstance(mContext)).unregisterReceiver(orderBroadcast);
    }

    /**
     * Callback the host activity implements to receive a Uri from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Draws local orders and then, outside demo mode, reports when the initial order download has
     * not finished.
     */
    private void setrvOrders(List<OrderNew> itemList) {
        // Sorts the list passed in, in place, so itemList itself ends up in comparatorDateDesc
        // order.
        Collections.sort(itemList, OrderNew.comparatorDateDesc);
        rvOrder.setHasFixedSize(true);
        rvOrder.setNestedScrollingEnabled(true);
        rvOrder.setLayoutManager(new LinearLayoutManager(mContext));
        OrderListAdapter orderListAdapter = new OrderListAdapter(getActivity(), itemList, true);
        rvOrder.setAdapter(orderListAdapter);
        // Closes any loader shown by the switch or onResume, since every local reload ends here.
        progressDialog.dismiss();
        if (!demoMode) {

            // The data-fetched flag for OrderNew stays false until orders have been downloaded;
            // until then, an empty or short list may be incomplete.
            boolean order_sync = SharedPreManager.getBoolean(NamingUtils.getDataFetchedName(OrderNew.class), mContext);
            Log.i("setrvOrders: ", String.valueOf(order_sync));
            // Offline, a toast asks the user to check the connection; online, the fetching banner
            // is shown until a "fetching_orders" broadcast with state false hides it.
            if (!order_sync) {
                if (!MFunction.isInternetAvailable(mContext)) {
                    Toast.makeText(mContext, R.string.text_could_not_get_order_check_connection, Toast.LENGTH_SHORT).show();
                } else {
                    showFetchingText();
                }
            }
        }
    }

    /**
     * Hides the fetching banner; called when a "fetching_orders" broadcast carries state false.
     */
    private void hideFetchingText() {
        fetchingMsg.setVisibility(View.GONE);
    }

    private void showFetchingText() {
        fetchingMsg.setVisibility(View.VISIBLE);
    }

    /**
     * Shown when the switch is turned on offline; the dialog cannot be cancelled, so OK is the
     * only way out.
     */
    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.title_no_internet);
        builder.setMessage(R.string.text_mobile_data_or_wifi)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, id) -> {
                    // Turns the switch back off so the screen matches the local list that is still
                    // shown.
                    orderSwitch.setChecked(false);
                    dialog.dismiss();
                })
        ;
        // The builder creates a new dialog each time the switch is turned on without a connection.
        AlertDialog alert11 = builder.create();
        alert11.show();
    }
}
