/*
 * Lists pending leave approvals following the same flow as the expense approval screen:
 * pull-to-refresh and the local broadcast update_leaveapproval both fetch again, the Volley reply
 * becomes LeaveApproval rows in tempList, and each non-empty reply gets a fresh
 * LeaveApprovalAdapter. The receiver is tied to the fragment's onCreate and onDestroy, not to its
 * view. Unlike the expense screen, the error listener null-checks the swipe layout and reads its
 * message strings from the stored context instead of from the fragment.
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
import com.cysario.delta_sales_app.adapter.LeaveApprovalAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.orm.LeaveApproval;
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

public class FragmentApprovalLeave extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    @BindView(R.id.swipeApLeave)
    SwipeRefreshLayout swipeApLeave;
    @BindView(R.id.apRvLeave)
    RecyclerView apRvLeave;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    LeaveApprovalAdapter leaveApprovalAdapter;
    LinearLayoutManager layoutManager;
    /**
     * Holds the rows of the latest non-empty reply. A reply is parsed into it only after it is
     * cleared.
     */
    List<LeaveApproval> tempList = new ArrayList<>();
    /**
     * Used for toasts, the connectivity checks, the message strings in the error listener and the
     * unregister in onDestroy.
     */
    private Context mContext;
    private String mParam1;
    private String mParam2;
    private BroadcastReceiver mBroadcastReceiver;

    public FragmentApprovalLeave() {

    }

    public static FragmentApprovalLeave newInstance() {

        FragmentApprovalLeave fragment = new FragmentApprovalLeave();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate. getContext already works here because the fragment is
        // attached before onCreate runs.
        mContext = getContext();

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // A broadcast refetch skips the internet check and does not switch the spinner on.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("update_leaveapproval")) {

                    fetchLeaveApproval();

                }
            }
        };
        // Only broadcasts sent through LocalBroadcastManager in this app reach the receiver, and
        // onDestroy removes it.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, new IntentFilter("update_leaveapproval"));


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_approval_leave, container, false);
        // Fills swipeApLeave, apRvLeave and tvNoData, and the lines below depend on them being
        // set.
        ButterKnife.bind(this, view);
        swipeApLeave.setRefreshing(true);
        // Clearing before the first fetch drops rows kept from an earlier view of this same
        // fragment instance.
        tempList.clear();
        if (MFunction.isInternetAvailable(mContext)) {
            fetchLeaveApproval();
        } else {
            Toast.makeText(mContext, "Please connect to internet", Toast.LENGTH_SHORT).show();
            swipeApLeave.setRefreshing(false);
        }

        swipeApLeave.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (MFunction.isInternetAvailable(mContext)) {
                    fetchLeaveApproval();
                } else {
                    Toast.makeText(mContext, "Please connect to internet", Toast.LENGTH_SHORT).show();
                    swipeApLeave.setRefreshing(false);
                }

            }
        });

        return view;
    }

    private void fetchLeaveApproval() {
        // A POST with no body, so the request's only inputs are the headers built below.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://app.fieldsales.example/api/v2/fetchPendingLeave", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("RESPPPPP123", response.toString());
                        try {
                            JsonParser jsonParser = new JsonParser();
                            // response.getString throws JSONException when the data key is absent.
                            // The catch below then only stops the spinner.
                            JsonArray jsonArrayclass = (JsonArray) jsonParser.parse(response.getString("data"));
                            // An empty array shows the no-data text, hides the list and returns
                            // before tempList is touched.
                            if (jsonArrayclass.size() == 0) {
                                swipeApLeave.setRefreshing(false);
                                tvNoData.setVisibility(View.VISIBLE);
                                apRvLeave.setVisibility(View.GONE);
                                return;
                            } else {
                                apRvLeave.setVisibility(View.VISIBLE);
                                tvNoData.setVisibility(View.GONE);
                            }
                            JsonObject jsonObject;
                            LeaveApproval leaveApproval;
                            // Cleared once before the loop, so a refresh replaces the rows instead
                            // of appending to them.
                            tempList.clear();
                            for (int i = 0; i < jsonArrayclass.size(); i++) {
                                jsonObject = jsonArrayclass.get(i).getAsJsonObject();
                                leaveApproval = new LeaveApproval(jsonObject);
                                tempList.add(leaveApproval);
                                tempList.size();
                                Log.i("setrvExpense: ", String.valueOf(tempList.size()));

                            }
                            // On this path the spinner is stopped inside setrvLeaveApv.
                            setrvLeaveApv(jsonArrayclass);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            swipeApLeave.setRefreshing(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VolleyError", error.toString());
                // The null check stops a missing swipe layout from throwing before the toast below
                // is shown.
                if (swipeApLeave != null) {
                    swipeApLeave.setRefreshing(false);
                }
                // Strings come from the context captured in onCreate, so a reply arriving after
                // detach can still be shown.
                if (error instanceof AuthFailureError) {
                    Toast.makeText(mContext, mContext.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();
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
        swipeApLeave.setRefreshing(false);
        apRvLeave.setHasFixedSize(true);
        apRvLeave.setNestedScrollingEnabled(true);
        layoutManager = new LinearLayoutManager(getContext());
        apRvLeave.setLayoutManager(layoutManager);
        leaveApprovalAdapter = new LeaveApprovalAdapter(getActivity(), tempList, true);
        leaveApprovalAdapter.notifyDataSetChanged();
        apRvLeave.setAdapter(leaveApprovalAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the stored context to remove the receiver registered in onCreate, which ends
        // broadcast-triggered fetches for this instance.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
    }


    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
