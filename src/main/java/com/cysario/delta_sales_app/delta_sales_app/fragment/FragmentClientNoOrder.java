/*
 * Shows a client's zero-order records in one list, drawn from either of two sources chosen by a
 * switch. With the switch off, records come from local storage through NoOrderNew.findByClientID,
 * are sorted newest first on a background thread and are shown with NewOrderListInactiveAdapter.
 * With the switch on, records are fetched from the server with Volley in pages of 50, collected in
 * tempList and shown with ClientNoOrderAdapter. A "load more" button steps the shared offset.
 * Local broadcasts registered in onCreate reload the local list after saves, updates and deletes,
 * and toggle a fetching indicator. The floating button checks permission, check-in and geofence
 * before opening the create screen with the client's JSON.
 */
package com.cysario.delta_sales_app.delta_sales_app.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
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
import com.cysario.delta_sales_app.adapter.ClientNoOrderAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.orders.CreateOrderUtil;
import com.cysario.delta_sales_app.mvvm.Utils.NamingUtils;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.UIUtils;
import com.cysario.delta_sales_app.mvvm.models.NoOrderNew;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityAddInactiveOrder;
import com.cysario.delta_sales_app.mvvm.view.adapters.NewOrderListInactiveAdapter;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.ClientNoOrderList;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentClientNoOrder extends Fragment {

    /**
     * Argument keys: the first carries the client id, the second the Client serialized as JSON.
     */
    private static final String ARG_PARAM1 = "client_id";
    private static final String ARG_PARAM2 = "clientInfo";

    private String clientID;
    /**
     * JSON form of client, refreshed on "update_clientlist" and passed to the create screen as
     * "party".
     */
    private String clientInfo;


    /**
     * Shared by the switch, the load-more button and onResume. It is dismissed by both fetch
     * callbacks and by the UI step of setrvOrders.
     */
    ProgressDialog progressDialog;
    @BindView(R.id.layout_progress)
    LinearLayout layout_progress;
    private Context mContext;
    @BindView(R.id.rvOrder)
    RecyclerView rvOrder;
    private BroadcastReceiver orderBroadcast;
    @BindView(R.id.fabNew)
    FloatingActionButton fabNew;
    @BindView(R.id.srlOrder)
    NestedScrollView srlOrder;
    /**
     * Local records for this client and employee; the reference is replaced on every reload.
     */
    private List<NoOrderNew> itemList = new ArrayList<>();

    private Client client;
    private boolean demoMode;
    boolean changesMade;
    @BindView(R.id.no_orderSwitch)
    Switch no_orderSwitch;
    /**
     * Server records gathered across pages. It is cleared when the switch is turned on or when
     * onResume sees changes, and each fetched page is appended to it.
     */
    List<ClientNoOrderList> tempList = new ArrayList<>();
    private OnFragmentInteractionListener mListener;
    ClientNoOrderAdapter clientNoOrderAdapter;
    /**
     * Set by the touch listener; the check-change listener acts only while it is true. The demo
     * and offline paths leave it false after handling, so the setChecked(false) they trigger is
     * ignored.
     */
    Boolean isTouched= false;
    @BindView(R.id.button)
    Button myButton;
    LinearLayoutManager layoutManager;
    /**
     * Server paging offset in steps of 50, matching the request limit. It is 0 for a fresh fetch,
     * becomes 50 after one load-more press and 100 after two, and is stepped back by 50 on a
     * failed request.
     */
    private int offSet = 0;
    /**
     * Limit the progress dialog and the "record not found" toast to one showing per switch touch.
     * Both are reset in the touch listener.
     */
    int progressShowCount = 0; int emptyResultCount = 0;
    /**
     * True only when the company setting "enable_salesman_to_party_radius" equals "1"; re-read on
     * every press of the floating button.
     */
    boolean enable_max_visit_radius_with_client;
    public FragmentClientNoOrder() {
    }

    /**
     * Packs both strings into the arguments bundle so that onCreate can read them back after the
     * fragment is recreated.
     */
    public static FragmentClientNoOrder newInstance(String param1, String param2) {
        FragmentClientNoOrder fragment = new FragmentClientNoOrder();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate; the fragment is already attached at this point, so
        // getContext returns the host.
        mContext = getContext();
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            clientID = getArguments().getString(ARG_PARAM1);
            clientInfo = getArguments().getString(ARG_PARAM2);
            // client is dereferenced (unique_id) by the local loads below and in the receiver.
            client = new Gson().fromJson(clientInfo, Client.class);
        }
        demoMode = SharedPreManager.getBoolean("demo-mode", mContext);
        // Loaded here so onCreateView can display the local list immediately.
        itemList = NoOrderNew.findByClientID(clientID, client.unique_id, MFunction.getMyPrefVal("employee_id",getContext()));

        // Each action is checked by its own if, so one receiver serves all registered actions.
        orderBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // A new save always forces the switch off and shows the local list, whichever
                // source was on screen.
                if (intent.getAction().equals("noorder_saved")) {
                        no_orderSwitch.setChecked(false);
                        itemList = NoOrderNew.findByClientID(clientID, client.unique_id,
                                MFunction.getMyPrefVal("employee_id", getContext()));
                        setrvOrders(itemList);
                    }

                // Updates reload itemList in every case but redraw only when the switch is off, so
                // a server list on screen is left in place.
                if (intent.getAction().equals("noorder_updated")) {
                    itemList = NoOrderNew.findByClientID(clientID, client.unique_id,
                            MFunction.getMyPrefVal("employee_id", getContext()));
                    if(!no_orderSwitch.isChecked()){
                        setrvOrders(itemList);
                    }
                }
                if (intent.getAction().equals("noorder_deleted")) {
                    itemList = NoOrderNew.findByClientID(clientID, client.unique_id,
                            MFunction.getMyPrefVal("employee_id", getContext()));
                    if(!no_orderSwitch.isChecked()){
                        setrvOrders(itemList);
                    }

                }

                if (intent.getAction().equals("noorder_multiple_status_update")) {
                    itemList = NoOrderNew.findByClientID(clientID, client.unique_id,
                            MFunction.getMyPrefVal("employee_id", getContext()));
                    if(!no_orderSwitch.isChecked()){
                        setrvOrders(itemList);
                    }

                }
                if (intent.getAction().equals("noorder_multiple_save_update")) {
                    itemList = NoOrderNew.findByClientID(clientID, client.unique_id,
                            MFunction.getMyPrefVal("employee_id", getContext()));
                    if(!no_orderSwitch.isChecked()){
                        setrvOrders(itemList);
                    }

                }
                if (intent.getAction().equals("noorder_multiple_deleted")) {
                    itemList = NoOrderNew.findByClientID(clientID, client.unique_id,
                            MFunction.getMyPrefVal("employee_id", getContext()));
                    if(!no_orderSwitch.isChecked()){
                        setrvOrders(itemList);
                    }

                }


                // Re-reads the client by unique_id and keeps clientInfo in step with it. A null
                // result keeps the previous client.
                if (intent.getAction().equals("update_clientlist")) {
                    com.cysario.delta_sales_app.orm.Client client = com.cysario.delta_sales_app.orm.Client.findByUniqueID(FragmentClientNoOrder.this.client.unique_id);
                    if (client != null) {
                        FragmentClientNoOrder.this.client = client;
                        clientInfo = new Gson().toJson(FragmentClientNoOrder.this.client);
                    }
                }
                // The "state" extra shows or hides the fetching row; a missing extra counts as
                // false and hides it.
                if (intent.getAction().equals("fetching_noorders")) {

                    if (intent.getBooleanExtra("state",false)) {

                        showFetchingText();
                    }
                    else {
                        hideFetchingText();
                    }
                }
            }
        };
        // One receiver is registered once per action. The single unregisterReceiver call in
        // onDestroy removes all of these registrations.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(orderBroadcast, new IntentFilter("fetching_noorders"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(orderBroadcast, new IntentFilter("update_clientlist"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(orderBroadcast, new IntentFilter("noorder_saved"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(orderBroadcast, new IntentFilter("noorder_updated"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(orderBroadcast, new IntentFilter("noorder_deleted"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(orderBroadcast, new IntentFilter("noorder_multiple_status_update"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(orderBroadcast, new IntentFilter("noorder_multiple_save_update"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(orderBroadcast, new IntentFilter("noorder_multiple_deleted"));

    }
    private void fetchNoOrder(boolean fetchAll) {
        // Server endpoint for a client's zero-order records; the request body carries offset,
        // limit and client_id.
        String URL = "https://backend.example/api/v2/fetchClientZeroOrders";
        Map<String, String> pageMap = new HashMap<>();
        pageMap.put("offset", String.valueOf(offSet));
        pageMap.put("limit", "50");
        pageMap.put("client_id", clientID);
        // Built from a String map, so offset and limit are sent as JSON strings, e.g. "50".
        JSONObject jsonObject = new JSONObject(pageMap);
        Log.e("fetchExpense: ",jsonObject.toString());

        JsonObjectRequest jsonobj = new JsonObjectRequest(  Request.Method.POST, URL, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("RESPPPPP123", response.toString());
                        try {

                            if (response.getBoolean("success")) {

                                // next_fetch from the server alone decides whether the load-more
                                // button is shown.
                                if (response.getBoolean("next_fetch")) {
                                    myButton.setVisibility(View.VISIBLE);
                                } else {
                                    myButton.setVisibility(View.GONE);
                                }
                                // The "data" field is read as a string and reparsed with Gson; the
                                // cast needs it to be a JSON array.
                                JsonArray jsonArray = (JsonArray) new JsonParser().parse(response.getString("data"));
                                    // Empty page: the toast appears at most once per touch. The
                                    // adapter is still rebuilt, so records from earlier pages stay
                                    // visible.
                                    if (jsonArray.size() == 0) {
                                        if(emptyResultCount < 1){
                                            Toast.makeText(mContext, R.string.text_record_not_found, Toast.LENGTH_SHORT).show();
                                            emptyResultCount += 1;
                                        }
                                        setrvnoOreder((jsonArray));
                                        progressDialog.dismiss();
                                    } else {

                                        // Each element becomes a ClientNoOrderList appended to
                                        // tempList, after any rows from earlier pages.
                                        for (JsonElement jsonElement : jsonArray) {
                                            JsonObject client = jsonElement.getAsJsonObject();
                                            ClientNoOrderList clientNoOrderListdata = new ClientNoOrderList(client);
                                            tempList.add(clientNoOrderListdata);
                                            int i= tempList.size();
                                            Log.i("setrvExpense: ", String.valueOf(tempList.size()));
                                        }
                                        // The adapter is rebuilt over the whole tempList, so the
                                        // list shows every page fetched so far.
                                        setrvnoOreder((jsonArray));

                                    }
                                }

                            else{
                                myButton.setVisibility(View.GONE);
                            }



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Reached after every branch, including a JSONException, so the dialog
                        // never stays open after a response.
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.e("VolleyError", error.toString());
                // Undoes the load-more step so the next press asks for the same page again, e.g.
                // 100 falls back to 50; an offset of 0 stays 0.
                if (offSet >= 50) offSet -= 50;
                if (error instanceof AuthFailureError) {
                    Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.api_server_error, Toast.LENGTH_SHORT).show();
                }
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return headers;
            }

        };

        // A 20-second timeout with zero retries, so a failed request reaches the error listener
        // once.
        jsonobj.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApp.getInstance().addToRequestQueue(jsonobj);
    }

    /**
     * Each call installs a new LinearLayoutManager and a new ClientNoOrderAdapter over tempList,
     * replacing whatever the RecyclerView held before.
     */
    private void setrvnoOreder(JsonArray expenseArray){

        rvOrder.setHasFixedSize(true);
        rvOrder.setNestedScrollingEnabled(true);
        layoutManager = new LinearLayoutManager(getContext());
        rvOrder.setLayoutManager(layoutManager);
        clientNoOrderAdapter = new ClientNoOrderAdapter(getActivity(), tempList);
        clientNoOrderAdapter.notifyDataSetChanged();
        rvOrder.setAdapter(clientNoOrderAdapter);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragement_client_no_order, container, false);
        ButterKnife.bind(this,view);
        // Created after binding, with mContext from onCreate; not cancelable, so it stays until
        // one of the dismiss calls runs.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);
        rvOrder.setHasFixedSize(true);
        rvOrder.setNestedScrollingEnabled(true);
        rvOrder.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts on the local source; the load-more button stays hidden until a server response
        // sets next_fetch.
        setrvOrders(itemList);
        myButton.setVisibility(View.GONE);
        // Switch changes are only handled when they follow a user touch
        no_orderSwitch.setOnTouchListener(new View.OnTouchListener() {
            // Returning false lets the switch still handle the touch and toggle, so
            // onCheckedChanged runs afterwards with isTouched true.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTouched = true;
                progressShowCount = 0;
                emptyResultCount = 0;
                return false;
            }
        });
        no_orderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.i( "onCheckedChanged: ", String.valueOf(isChecked));
            if(isTouched)
            {
                // Cleared first; only the online and local branches set it back to true.
                isTouched = false;
                if(isChecked){
                    // Demo mode shows the request dialog and switches back off; isTouched is
                    // already false, so that revert does not reload.
                    if (demoMode) {
                        UIUtils.showRequestDialog(mContext);
                        no_orderSwitch.setChecked(false);
                        return;
                    }
                    if (MFunction.isInternetAvailable(mContext)) {
                        // A fresh server view: earlier pages are dropped and paging restarts at
                        // offset 0.
                        tempList.clear();
                        isTouched = true;
                        offSet = 0;
                        if(progressShowCount < 1){
                            progressDialog.setMessage(getString(R.string.loader_loading_please_wait));
                            progressDialog.show();
                            progressShowCount += 1;
                        }
                        Log.i("onCheckedChanged: ", "Im in online");
                        fetchNoOrder(true);
                    } else {
                        // Offline: the alert's OK sets the switch off while isTouched is false, so
                        // the list on screen is not reloaded.
                        showAlertDialog();
                    }
                }

                else {
                    // Switch off: hides load more and redraws from local storage.
                    isTouched = true;
                    myButton.setVisibility(View.GONE);
                    itemList.clear();
                    Log.i("onCheckedChanged: ", "Im in local");
                    itemList = NoOrderNew.findByClientID(clientID,client.unique_id,MFunction.getMyPrefVal("employee_id",getContext()));
                    setrvOrders(itemList);
                }
            }
            }
        });
        myButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances to the next page before fetching; the error listener steps it back if
                // the request fails.
                offSet += 50;
                progressDialog.setMessage(getString(R.string.loader_loading_please_wait));
                progressDialog.show();
                fetchNoOrder(true);

            }
        });
        fabNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Creation needs the "zeroorder"/"create" permission; without it only a toast is
                // shown.
                if(!PermissionHandler.getPermissionStatus("zeroorder" , "create")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }

                enable_max_visit_radius_with_client =
                        TextUtils.equals("1",
                                MFunction.getCompanySetting("enable_salesman_to_party_radius",
                                        mContext, "0"));
                // When the radius rule is on, the user must be checked in before the geofence
                // check runs.
                if(enable_max_visit_radius_with_client && !MFunction.isCheckin(mContext)){
                    UIUtils.showToast(mContext,getString(R.string.text_checkin_first));
                    return;
                }

                // Opens the create screen only when CreateOrderUtil accepts the client's location
                // rule. The extras go inside a nested Bundle under the key "bundle".
                if (new CreateOrderUtil(mContext).
                        isGoeFenceConditionValid(
                                client,
                                enable_max_visit_radius_with_client)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromClient", true);
                    Intent intent = new Intent(getContext(), ActivityAddInactiveOrder.class);

                    bundle.putString("party", clientInfo);
                    intent.putExtra("bundle", bundle);
                    Log.d("fromClientOvervies", "fromClientOverview: " + intent.getExtras().toString());
                    Log.d("fromClientOvervies", "fromClientOverview: " + intent.getExtras().getBoolean("fromClient"));
                    startActivity(intent);
                }
            }
        });
        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
        // The "changes_made" flag from shared preferences triggers a full reset to the local view.
        // The flag is written back as false, so the reset runs once per change.
        changesMade = SharedPreManager.getBoolean("changes_made", mContext);
        if (changesMade) {
            tempList.clear();
            offSet = 0;
            progressDialog.setMessage(getString(R.string.loader_loading_please_wait));
            progressDialog.show();
            // This reaches the check-change listener only if isTouched is still true from an
            // earlier online or local branch.
            no_orderSwitch.setChecked(false);
            itemList = NoOrderNew.findByClientID(clientID, client.unique_id,
                    MFunction.getMyPrefVal("employee_id", getContext()));
            setrvOrders(itemList);
            SharedPreManager.putBoolean("changes_made", false, getContext());
        }
    }

    /**
     * Forwards the Uri to the host activity when one is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other host makes attachment fail with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in onCreate, so broadcasts stop once the fragment is
        // destroyed.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(orderBroadcast);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onButtonPressed does nothing after the host is gone.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }



    /**
     * Sorts the given list in place, newest first, on a background thread. It then sets the
     * adapter on the UI thread, dismisses the progress dialog, and warns about a missing
     * connection or shows the fetching row while the initial local data has not been fetched.
     */
    private void setrvOrders(List<NoOrderNew> list) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                Collections.sort(list, NoOrderNew.comparatorDateDesc);
                // Checked after the sort; if the fragment has left its activity by then, nothing
                // is shown.
                if(getActivity() == null){
                    return;
                }
                NewOrderListInactiveAdapter orderListAdapter = new NewOrderListInactiveAdapter(getActivity(), list, true);

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rvOrder.setAdapter(orderListAdapter);
                        progressDialog.dismiss();
                        try {
                            // The flag name comes from NamingUtils for NoOrderNew. Outside demo
                            // mode it chooses between the offline toast and the fetching row.
                            boolean isDataFetched = SharedPreManager.getBoolean(NamingUtils.getDataFetchedName(NoOrderNew.class), mContext);
                            if (!demoMode && !isDataFetched) {
                                if (!MFunction.isInternetAvailable(mContext)) Toast.makeText(mContext, R.string.text_could_not_get_order_check_connection, Toast.LENGTH_SHORT).show();
                                else showFetchingText();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Hides the fetching row; called when a "fetching_noorders" broadcast has state false.
     */
    private void hideFetchingText() {
        layout_progress.setVisibility(View.GONE);
    }

    /**
     * Shows the fetching row; called from the broadcast and from setrvOrders while local data is
     * still being fetched.
     */
    private void showFetchingText() {

        layout_progress.setVisibility(View.VISIBLE);
    }

    /**
     * Not cancelable; OK turns the switch back off, leaving the list that was already shown.
     */
    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.title_no_internet);
        builder.setMessage(R.string.text_mobile_data_or_wifi)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, id) -> {
                    no_orderSwitch.setChecked(false);
                    dialog.dismiss();
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


}
