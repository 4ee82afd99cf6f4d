/*
 * Shows the tour plans waiting for approval. It posts to a backend endpoint with Volley, turns
 * each element of the response's "data" array into a TourPlanApproval in tempList, and hands that
 * list to a RecyclerView adapter. A fetch starts when the view is created, on swipe-to-refresh,
 * and whenever a local broadcast with action "update_tourapproval" arrives. The receiver for that
 * broadcast is registered in onCreate and unregistered in onDestroy. An empty array replaces the
 * list with a "no data" text.
 */
package com.cysario.delta_sales_app.delta_sales_app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import com.cysario.delta_sales_app.adapter.TourPlanApprovalAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.orm.TourPlanApproval;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentApprovalTourplan extends Fragment {

    @BindView(R.id.swipeApTourPlan)
    SwipeRefreshLayout swipeApTourPlan;
    @BindView(R.id.apRvTourPlan)
    RecyclerView apRvTourPlan;
    @BindView(R.id.tvNoData)
    TextView tvNoData;

    /**
     * Shared list that the response handler fills and setrvLeaveApv passes by reference to the
     * adapter, so the adapter shows whatever this list holds.
     */
    List<TourPlanApproval> tempList = new ArrayList<>();
    LinearLayoutManager layoutManager;
    TourPlanApprovalAdapter tourPlanApprovalAdapter;
    private BroadcastReceiver mBroadcastReceiver;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Captured in onCreate and reused for connectivity checks, toasts and unregistering the
     * receiver in onDestroy.
     */
    private Context mContext;

    private String mParam1;
    private String mParam2;

    public FragmentApprovalTourplan() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment FragmentApprovalTourplan.
     */
    public static FragmentApprovalTourplan newInstance() {
        FragmentApprovalTourplan fragment = new FragmentApprovalTourplan();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment is already attached when onCreate runs, so getContext() returns a context
        // here even before super.onCreate.
        mContext = getContext();
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Re-runs the fetch whenever another component sends the "update_tourapproval" action
        // through LocalBroadcastManager, so the list reloads without user action.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("update_tourapproval")) {
                    fetchLeaveApproval();
                }
            }
        };

        // Register broadcast receiver
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, new IntentFilter("update_tourapproval"));
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; without it the manager would keep this
        // fragment's receiver and keep delivering updates after destruction.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_approval_tourplan, container, false);
        ButterKnife.bind(this, view);
        // The spinner starts at once, and each path below turns it off: offline, empty result,
        // filled result, JSON error and network error.
        swipeApTourPlan.setRefreshing(true);
        tempList.clear();

        // Connectivity is checked before any request; when offline, no request is sent, a toast is
        // shown and the spinner stops.
        if (MFunction.isInternetAvailable(mContext)) {
            tempList.clear();
            apRvTourPlan.refreshDrawableState();
            fetchLeaveApproval();
        } else {
            Toast.makeText(mContext, "Please connect to internet", Toast.LENGTH_SHORT).show();
            swipeApTourPlan.setRefreshing(false);
        }

        swipeApTourPlan.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (MFunction.isInternetAvailable(mContext)) {
                    fetchLeaveApproval();
                } else {
                    Toast.makeText(mContext, "Please connect to internet", Toast.LENGTH_SHORT).show();
                    swipeApTourPlan.setRefreshing(false);
                }
            }
        });
        return view;
    }

    private void fetchLeaveApproval() {
        // POST with a null body; the only request data is the headers built in getHeaders below.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://backend.example/api/v2/fetchPendingTourPlan", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("RESPPPPP123", response.toString());
                        try {
                            //data is key for array we got from server
                            JsonParser parser = new JsonParser();
                            // getString returns the JSON text of the "data" value, which Gson
                            // re-parses and casts to an array; a missing "data" key throws
                            // JSONException and ends in the server-error toast below.
                            JsonArray mJsonArray = (JsonArray) parser.parse(response.getString("data"));
                            // With zero elements the RecyclerView is hidden and tvNoData shown in
                            // its place.
                            if (mJsonArray.size() == 0) {
                                swipeApTourPlan.setRefreshing(false);
                                tvNoData.setVisibility(View.VISIBLE);
                                apRvTourPlan.setVisibility(View.GONE);

                            } else {
                                apRvTourPlan.setVisibility(View.VISIBLE);
                                tvNoData.setVisibility(View.GONE);
                                // Cleared before refilling so a second fetch replaces the entries
                                // instead of appending duplicates.
                                tempList.clear();
                                for (JsonElement obj : mJsonArray) {
                                    JsonObject jsonObject = obj.getAsJsonObject();
                                    TourPlanApproval tourPlanApproval = new TourPlanApproval(jsonObject);
                                    tempList.add(tourPlanApproval);
                                    tempList.size();
                                    Log.i("setrvExpense: ", String.valueOf(tempList.size()));
                                }

                                // The array is passed along, but the adapter is built from
                                // tempList, which now holds one TourPlanApproval per array
                                // element.
                                setrvLeaveApv(mJsonArray);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            swipeApTourPlan.setRefreshing(false);
                            Toast.makeText(mContext, R.string.api_server_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("VolleyError", error.toString());
                        swipeApTourPlan.setRefreshing(false);
                        // Volley raises AuthFailureError for 401 and 403 responses, which get the
                        // permission message; any other failure, including a timeout, gets the
                        // generic server-error message.
                        if (error instanceof AuthFailureError) {
                            Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.api_server_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    // If reading the token throws, the exception is only printed and the request
                    // goes out without an Authorization header.
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };

        // Allows 20000 ms with zero retries and a multiplier of 1.0, so the POST is sent once and
        // fails after 20 seconds without a reply.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        // Volley delivers the listener callbacks on the main thread, which is why they can update
        // views directly.
        MyApp.getInstance().addToRequestQueue(request);
    }

    /**
     * Each call builds a fresh LinearLayoutManager and adapter over tempList and attaches them,
     * replacing whatever the RecyclerView held before, and stops the spinner.
     */
    private void setrvLeaveApv(JsonArray mJsonArray) {
        swipeApTourPlan.setRefreshing(false);
        apRvTourPlan.setHasFixedSize(true);
        apRvTourPlan.setNestedScrollingEnabled(true);
        layoutManager = new LinearLayoutManager(getContext());
        apRvTourPlan.setLayoutManager(layoutManager);
        tourPlanApprovalAdapter = new TourPlanApprovalAdapter(getActivity(), tempList, true);
        tourPlanApprovalAdapter.notifyDataSetChanged();
        apRvTourPlan.setAdapter(tourPlanApprovalAdapter);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
