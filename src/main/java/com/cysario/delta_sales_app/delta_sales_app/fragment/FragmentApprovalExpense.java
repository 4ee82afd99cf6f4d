/*
 * Lists pending expense approvals fetched from the server and fetches them again on
 * pull-to-refresh or on a local broadcast with action update_expenseapproval. onCreate registers
 * the broadcast receiver and onDestroy unregisters it, so the receiver lives as long as the
 * fragment and not just its view. onCreateView binds the views through ButterKnife and then, when
 * online, posts the request. The Volley reply is parsed from its data array into ExpenseApproval
 * objects in tempList, and a fresh adapter is installed over them. Each handled outcome of a fetch
 * (rows, empty array, JSONException, network error) stops the refresh spinner.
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
import com.cysario.delta_sales_app.adapter.ExpenseApprovalAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.orm.ExpenseApproval;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentApprovalExpense extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Captured in onCreate and reused for toasts, the connectivity checks and unregistering the
     * receiver.
     */
    private Context mContext;
    @BindView(R.id.swipeApExpense)
    SwipeRefreshLayout swipeApExpense;
    @BindView(R.id.apRvExpense)
    RecyclerView apRvExpense;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    ExpenseApprovalAdapter expenseApprovalAdapter;
    LinearLayoutManager layoutManager;
    private BroadcastReceiver mBroadcastReceiver;
    private String mParam1;
    private String mParam2;
    /**
     * Holds the rows of the latest non-empty reply. Each parse clears it before refilling.
     */
    List<ExpenseApproval> tempList = new ArrayList<>();

    public FragmentApprovalExpense() {

    }

    public static FragmentApprovalExpense newInstance() {
        FragmentApprovalExpense fragment = new FragmentApprovalExpense();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // A broadcast refetch skips the internet check and does not switch the spinner on.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("update_expenseapproval")) {

                    fetchLeaveApproval();

                }
            }
        };
        // Registered with LocalBroadcastManager, so only broadcasts sent through that manager
        // inside this app reach it. The matching unregister is in onDestroy.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, new IntentFilter("update_expenseapproval"));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_approval_expense, container, false);
        // Must run before the lines below, because it fills swipeApExpense, apRvExpense and
        // tvNoData.
        ButterKnife.bind(this, root);
        swipeApExpense.setRefreshing(true);
        // Clearing before the first fetch drops rows kept from an earlier view of this same
        // fragment instance.
        tempList.clear();
        if (MFunction.isInternetAvailable(mContext)) {
            fetchLeaveApproval();
        } else {
            Toast.makeText(mContext, "Please connect to internet", Toast.LENGTH_SHORT).show();
            swipeApExpense.setRefreshing(false);
        }

        swipeApExpense.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (MFunction.isInternetAvailable(mContext)) {
                    fetchLeaveApproval();
                } else {
                    Toast.makeText(mContext, "Please connect to internet", Toast.LENGTH_SHORT).show();
                    swipeApExpense.setRefreshing(false);
                }
            }
        });

        return root;
    }


    private void fetchLeaveApproval() {
        // A POST with no body, so the request's only inputs are the headers built below.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://app.fieldsales.example/api/v2/fetchPendingExpense", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("RESPPPPP123", response.toString());
                        try {

                            JsonParser jsonParser = new JsonParser();
                            // response.getString throws JSONException when the data key is absent.
                            // That lands in the catch below, which only stops the spinner.
                            JsonArray jsonArrayclass = (JsonArray) jsonParser.parse(response.getString("data"));
                            // An empty array shows the no-data text, hides the list and returns
                            // before tempList is touched.
                            if (jsonArrayclass.size() == 0) {
                                swipeApExpense.setRefreshing(false);
                                tvNoData.setVisibility(View.VISIBLE);
                                apRvExpense.setVisibility(View.GONE);
                                return;
                            } else {
                                apRvExpense.setVisibility(View.VISIBLE);
                                tvNoData.setVisibility(View.GONE);
                            }
                            ExpenseApproval expenseApproval ;
                            JsonObject jsonObject;
                            // Cleared once before the loop, so a refresh replaces the rows instead
                            // of appending to them.
                            tempList.clear();
                            for (int i = 0; i < jsonArrayclass.size(); i++) {
                                jsonObject = jsonArrayclass.get(i).getAsJsonObject();
                                expenseApproval = new ExpenseApproval(jsonObject);
                                tempList.add(expenseApproval);
                                tempList.size();
                                Log.i("setrvExpense: ", String.valueOf(tempList.size()));

                            }
                            // On this path the spinner is stopped inside setrvLeaveApv.
                            setrvLeaveApv(jsonArrayclass);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            swipeApExpense.setRefreshing(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VolleyError", error.toString());
                swipeApExpense.setRefreshing(false);
                // getString on a fragment that is no longer attached throws IllegalStateException,
                // and the empty catch then drops the toast.
                try {
                    if (error instanceof AuthFailureError) {
                        Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }
        }) {
            /** Passing some request headers**/
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept","application/json");
                try {
                    // If reading the token throws, the request is still sent, but without an
                    // Authorization header.
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };
        // A 20 second timeout with zero retries, so a slow server gives one error callback instead
        // of a repeated POST.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void setrvLeaveApv(JsonArray data) {
        // A new layout manager and a new adapter are built on every non-empty reply, and the
        // adapter is given tempList.
        swipeApExpense.setRefreshing(false);
        apRvExpense.setHasFixedSize(true);
        apRvExpense.setNestedScrollingEnabled(true);
        layoutManager = new LinearLayoutManager(getContext());
        apRvExpense.setLayoutManager(layoutManager);

        expenseApprovalAdapter = new ExpenseApprovalAdapter(getActivity(), tempList, true);
        expenseApprovalAdapter.notifyDataSetChanged();
        apRvExpense.setAdapter(expenseApprovalAdapter);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate, which ends broadcast-triggered fetches for
        // this instance.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
    }
}
