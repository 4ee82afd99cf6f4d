/*
 * Shows one client's collections as a list that switches between records stored on the device and
 * pages fetched from a server. onCreate parses the client from the arguments and loads its local
 * records. A local broadcast receiver reloads those records or refreshes the client when update
 * actions arrive. The switch, the load-more button and onResume drive two lists: local records go
 * through setrvCollection with CollectionListAdapter, and server pages build up in tempList and
 * are shown by setrvCollections with ClientCollectionListAdapter. offSet, tempList and the shown
 * counters are shared by the switch, the button and the network callbacks, and turning the switch
 * on resets them before the first request.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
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
import com.cysario.delta_sales_app.adapter.ClientCollectionListAdapter;
import com.cysario.delta_sales_app.adapter.CollectionListAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.collections.ActivityCollectionAdd;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.UIUtils;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.ClientCollectionList;
import com.cysario.delta_sales_app.orm.Collection;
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

/**
 * A simple {@link Fragment} subclass.
 * {@link FragmentClientCollection.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FragmentClientCollection#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentClientCollection extends Fragment {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_CLIENT_ID = "client_id";
    private static final String ARG_CLIENT_INFO = "clientInfo";

    /**
     * Sent to the server as client_id and used with client.unique_id for every local lookup.
     */
    private String clientID;
    /**
     * The client as JSON; it is passed to the add screen and rewritten whenever update_clientlist
     * brings a newer copy.
     */
    private String clientInfo;

    @BindView(R.id.srlCollection)
    NestedScrollView srlCollection;
    @BindView(R.id.rvCollection)
    RecyclerView rvCollection;
    @BindView(R.id.fabNew)
    FloatingActionButton fabNew;

    private OnFragmentInteractionListener mListener;
    private Context mContext;
    private List<Collection> itemList = new ArrayList<>();
    LinearLayoutManager layoutManager;
    ClientCollectionListAdapter clientCollectionListAdapter;
    private BroadcastReceiver mBroadcastReceiver;
    private Client client;
    @BindView(R.id.collectionSwitch)
    Switch collectionSwitch;
    /**
     * Read once in onCreate; while true, the switch refuses to enter online mode.
     */
    private boolean demoMode;
    ProgressDialog progressDialog;
    @BindView(R.id.button)
    Button myButton;
    /**
     * Paging offset sent with each request; the load-more button adds 50 and the error listener
     * takes 50 back, so after a failure at offset 100 the next tap asks for 100 again.
     */
    private int offSet = 0;
    /**
     * Both flags come from shared preferences in onResume and are reset there after use.
     */
    boolean changesMade;
    boolean localChanges;
    /**
     * onCheckedChanged acts only when this flag is set and clears it first, so setChecked(false)
     * calls made inside the handler or from the no-internet alert are ignored.
     */
    Boolean isTouched = false;
    /**
     * Server rows collected across pages; cleared when online mode starts or when onResume sees
     * changes_made.
     */
    List<ClientCollectionList> tempList = new ArrayList<>();
    /**
     * Limit the loading dialog and the not-found toast to once per switch touch; the touch
     * listener sets both back to zero.
     */
    int loadingShownCount = 0;
    int emptyShownCount = 0;

    public FragmentClientCollection() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param clientID id of the client.
     * @param clientInfo client serialized as JSON.
     * @return A new instance of fragment FragmentClientCollection.
     */
    public static FragmentClientCollection newInstance(String clientID, String clientInfo) {
        FragmentClientCollection fragment = new FragmentClientCollection();
        Bundle args = new Bundle();
        args.putString(ARG_CLIENT_ID, clientID);
        args.putString(ARG_CLIENT_INFO, clientInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // onAttach runs before onCreate, so a context is already available here.
        mContext = getContext();

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            clientID = getArguments().getString(ARG_CLIENT_ID);
            clientInfo = getArguments().getString(ARG_CLIENT_INFO);

            client = new Gson().fromJson(clientInfo, Client.class);
        }

        // This needs arguments from newInstance, because client is dereferenced here.
        itemList = Collection.findByClientID(clientID, client.unique_id);
        //demo mode initialization
        demoMode = SharedPreManager.getBoolean("demo-mode", mContext);

        //initializing broadcast receiver
        mBroadcastReceiver = new BroadcastReceiver() {
            // One receiver serves both registered actions and tells them apart by action name.
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("update_collectionlist")) {
                    itemList = Collection.findByClientID(clientID,
                            client.unique_id);

                    // The reloaded local list is shown only in local mode, so it does not replace
                    // server rows on screen.
                    if(!collectionSwitch.isChecked()){
                        setrvCollection(itemList);
                    }
                }

                if (intent.getAction().equals("update_clientlist")) {
                    // If no stored client matches, the current client and clientInfo are kept.
                    Client toBeUpdated = Client.findByUniqueID(client.unique_id);
                    if (toBeUpdated != null) {
                        client = toBeUpdated;
                        clientInfo = new Gson().toJson(client);
                    }
                }
            }
        };

        // Registered once per action with separate filters; onDestroy removes both registrations
        // with one call.
        LocalBroadcastManager.getInstance(getContext()).
                registerReceiver(mBroadcastReceiver, new IntentFilter("update_clientlist"));
        LocalBroadcastManager.getInstance(getContext()).
                registerReceiver(mBroadcastReceiver, new IntentFilter("update_collectionlist"));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_client_collection, container, false);
        // Fills the @BindView fields, so it must run before any of those views are used.
        ButterKnife.bind(this, view);
        // The dialog exists only after onCreateView, and onResume and setrvCollection both use it.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);

        setrvCollection(itemList);
        // Stays hidden until the server reports next_fetch as true.
        myButton.setVisibility(View.GONE);

        collectionSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the switch still handle the touch and toggle itself.
                isTouched = true;
                loadingShownCount = 0;
                emptyShownCount = 0;
                return false;
            }
        });

        collectionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                Log.i("onCheckedChanged: ", String.valueOf(isChecked));

                if (isTouched) {
                    isTouched = false;
                    if (isChecked) {
                        // In demo mode the switch is turned back off; isTouched is already false,
                        // so that reversal is not processed.
                        if (demoMode) {
                            UIUtils.showRequestDialog(mContext);
                            collectionSwitch.setChecked(false);
                        } else {
                            if (MFunction.isInternetAvailable(mContext)) {
                                // Starting online mode begins a fresh page sequence at offset zero
                                // with an empty row list.
                                tempList.clear();
                                isTouched = true;
                                offSet = 0;
                                if (loadingShownCount < 1) {
                                    progressDialog.setMessage(getString(R.string.loader_loading_please_wait));
                                    progressDialog.show();
                                    loadingShownCount++;
                                }
                                Log.i("onCheckedChanged: ", "Im in online");
                                fetchCollection(true);
                            } else {
                                showAlertDialog();
                            }
                        }
                    } else {
                        // Turning the switch off reloads the local records and hides load-more.
                        isTouched = true;
                        myButton.setVisibility(View.GONE);
                        itemList.clear();
                        Log.i("onCheckedChanged: ", "Im in local");
                        itemList = Collection.findByClientID(clientID,
                                client.unique_id);
                        setrvCollection(itemList);

                    }
                }

            }
        });

        myButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offset moves forward before the request: the first tap sends 50 and the
                // second sends 100.
                offSet = offSet + 50;
                progressDialog.setMessage(getString(R.string.loader_loading_please_wait));
                progressDialog.show();
                //call fetchCollection to call api
                fetchCollection(true);
            }
        });

        fabNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without create permission only a toast is shown; otherwise the add screen gets
                // fromClient and the client JSON inside a bundle extra named "bundle".
                if (PermissionHandler.getPermissionStatus("collection", "create")) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromClient", true);
                    Intent intent = new Intent(getContext(), ActivityCollectionAdd.class);
                    bundle.putString("party", clientInfo);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                } else
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }

    /**
     * Posts offset, limit 50 and client_id as a JSON body; on success the rows are appended to
     * tempList and the list is rebuilt.
     */
    private void fetchCollection(boolean b) {
        Map<String, String> map = new HashMap<>();
        map.put("offset", String.valueOf(offSet));
        map.put("limit", "50");
        map.put("client_id", clientID);
        JSONObject object = new JSONObject(map);
        Log.e("fetchExpense: ", object.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://app.fieldcrm.example/api/v2/fetchClientCollections"
                , object
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("RESPPPPP123", response.toString());

                try {

                    // getBoolean throws JSONException when the key is missing; the catch below
                    // swallows it, and the dialog is still dismissed after the try.
                    Boolean success = response.getBoolean("success");

                    if (success) {

                        Boolean nextFetch = response.getBoolean("next_fetch");

                        if (nextFetch) {
                            myButton.setVisibility(View.VISIBLE);
                        } else {
                            //if next_fetch != true hide button
                            myButton.setVisibility(View.GONE);
                        }

                        // The data string is parsed again with Gson and cast to JsonArray, so the
                        // payload must be an array.
                        JsonArray data = (JsonArray) new JsonParser().parse(response.getString("data"));

                        if (data.size() == 0) {
                            // An empty page shows the not-found toast at most once per switch
                            // touch.
                            if (emptyShownCount < 1) {
                                Toast.makeText(mContext, R.string.text_record_not_found, Toast.LENGTH_SHORT).show();
                                emptyShownCount++;
                            }
                            progressDialog.dismiss();
                        } else {
                            //separate data into individual

                            for (JsonElement jsonElement : data) {

                                JsonObject dataItem = jsonElement.getAsJsonObject();

                                ClientCollectionList clientCollectionList = new ClientCollectionList(dataItem);

                                tempList.add(clientCollectionList);
                                int size = tempList.size();
                                Log.i("setrvExpense: ", String.valueOf(size));
                            }
                            // Shows all of tempList, so earlier pages stay on screen above the new
                            // rows.
                            setrvCollections(data);
                        }
                    } else {
                        // A false success flag only hides load-more; rows already shown stay.
                        myButton.setVisibility(View.GONE);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs on every success path, including after a caught parse error.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.e("VolleyError", error.toString());
                // Undoes the load-more step so that retrying asks for the same page; it never
                // drops below zero.
                if (offSet >= 50) offSet -= 50;
                if (error instanceof AuthFailureError) {
                    Toast.makeText(mContext, mContext.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();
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
        // 20-second timeout, zero retries, backoff multiplier 1.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1));
        // Volley delivers the listeners on the main thread, so they can touch views directly.
        MyApp.getInstance().addToRequestQueue(request);
    }

    private void setrvCollections(JsonArray data) {

        rvCollection.setHasFixedSize(true);
        rvCollection.setNestedScrollingEnabled(true);
        layoutManager = new LinearLayoutManager(getContext());
        rvCollection.setLayoutManager(layoutManager);
        // A new adapter over the shared tempList is built for every page received.
        clientCollectionListAdapter = new ClientCollectionListAdapter(getActivity(), tempList, true);
        clientCollectionListAdapter.notifyDataSetChanged();
        rvCollection.setAdapter(clientCollectionListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The dialog shown in either branch is dismissed at once by setrvCollection.
        changesMade = SharedPreManager.getBoolean("changes_made", mContext);
        if (changesMade) {
            tempList.clear();
            offSet = 0;
            progressDialog.setMessage(getString(R.string.loader_loading_please_wait));
            progressDialog.show();
            collectionSwitch.setChecked(false);
            itemList = Collection.findByClientID(clientID,
                    client.unique_id);
            setrvCollection(itemList);
            // The flag is cleared so that the next resume does not reload again.
            SharedPreManager.putBoolean("changes_made", false, getContext());
        }

        localChanges = SharedPreManager.getBoolean("local_changes", mContext);
        // Unlike changes_made, this branch leaves tempList and offSet as they are.
        if (localChanges) {
            itemList.clear();
            progressDialog.setMessage(getString(R.string.loader_loading_please_wait));
            progressDialog.show();
            collectionSwitch.setChecked(false);
            itemList = Collection.findByClientID(clientID,
                    client.unique_id);
            setrvCollection(itemList);
            SharedPreManager.putBoolean("local_changes", false, getContext());
        }
    }

    public void onButtonPressed(Uri uri) {
        // Does nothing after onDetach has cleared the listener.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    private void showAlertDialog() {
        // show alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.title_no_internet);
        builder.setMessage(R.string.text_mobile_data_or_wifi)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialogInterface, id) -> {
                    // OK turns the switch back off; isTouched is false by then, so the handler
                    // ignores the change.
                    collectionSwitch.setChecked(false);
                    dialogInterface.dismiss();
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the listener makes attachment fail with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver from both actions registered in onCreate.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Sorts the given list in place with Collection.comparatorDateDesc, so callers passing
     * itemList reorder the field too, and it dismisses any open progress dialog.
     */
    private void setrvCollection(List<Collection> itemList) {

        progressDialog.dismiss();
        // sort item list by Date
        Collections.sort(itemList, Collection.comparatorDateDesc);

        rvCollection.setHasFixedSize(true);
        rvCollection.setNestedScrollingEnabled(true);
        rvCollection.setLayoutManager(new LinearLayoutManager(mContext));
        CollectionListAdapter customListAdapter = new CollectionListAdapter(getActivity(), itemList, true);
        rvCollection.setAdapter(customListAdapter);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the Uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
