/*
 * Shows one client's expenses in a single RecyclerView, switching between expenses stored on the
 * device and pages of expenses fetched from the server. The client id and the client as JSON
 * arrive as fragment arguments. onCreate loads the local list, and a local broadcast receiver and
 * shared-preference flags read in onResume keep it current. Turning the switch on clears the
 * server rows, resets the offset and calls fetchExpense, whose response appends rows to tempList
 * and rebuilds the adapter; the load-more button asks for the next 50. Turning it off reloads the
 * local expenses, and each setrvExpense overload installs a new layout manager and adapter on
 * every call.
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
import com.cysario.delta_sales_app.adapter.ClientExpenseListAdapter;
import com.cysario.delta_sales_app.adapter.ExpenseListAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.expenses.ActivityExpenseAdd;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.UIUtils;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.ClientExpenseList;
import com.cysario.delta_sales_app.orm.Expense;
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

public class FragmentClientExpense extends Fragment {

    @BindView(R.id.srlExpense)
    NestedScrollView srlExpense;
    @BindView(R.id.rvExpense)
    RecyclerView rvExpense;
    @BindView(R.id.fabNew)
    FloatingActionButton fabNew;
    @BindView(R.id.expenseSwitch)
    Switch expenseSwitch;
    @BindView(R.id.button)
    Button myButton;
    ClientExpenseListAdapter clientExpenseListAdapter;
    ProgressDialog progressDialog,progressDialog2;
    LinearLayoutManager layoutManager;
    /**
     * Set by the switch's touch listener so onCheckedChanged can tell a user toggle from a
     * programmatic setChecked. Most branches of that handler set it back to true, so a later
     * programmatic uncheck, such as the one in onResume, still reaches the local branch.
     */
    Boolean isTouched = false;
   /**
    * Row offset sent to the server. It moves in steps of 50 to match the fixed page limit, returns
    * to 0 on each fresh fetch and steps back by 50 when a request fails.
    */
   private int offSet = 0;
   private boolean demoMode;

    /**
     * Expenses stored on the device for this client; they are shown while the switch is off.
     */
    private List<Expense> itemList = new ArrayList<>();
    private static final String ARG_PARAM1 = "client_id";
    private static final String ARG_PARAM2 = "client";

    private String clientID;
    private Client client;
    private String strClient;
    boolean changesMade, localChanges;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Server rows gathered across load-more pages. The list is cleared before each fresh fetch and
     * is what the JsonArray overload of setrvExpense displays.
     */
    List<ClientExpenseList>tempList=new ArrayList<>();

    /**
     * Per-touch guards: i keeps the loading dialog to one showing on a fresh fetch, and j keeps
     * the "record not found" toast to one showing. The switch's touch listener resets both to 0.
     */
    int i = 0;
    int j = 0;

    private OnFragmentInteractionListener mListener;

    private Context mContext;


    public FragmentClientExpense() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentClientExpense.
     */
    public static FragmentClientExpense newInstance(String param1, String param2) {
        FragmentClientExpense fragment = new FragmentClientExpense();
        Bundle args = new Bundle();
        // The keys match what onCreate reads: param1 is the client id and param2 is the client
        // serialized as JSON, which Gson turns back into a Client.
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContext = getContext();
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            clientID = getArguments().getString(ARG_PARAM1);
            strClient = getArguments().getString(ARG_PARAM2);
            client = new Gson().fromJson(strClient, Client.class);
        }
        // This lookup dereferences client, so the fragment relies on being created through
        // newInstance with both arguments set.
        itemList = Expense.findByClientID(clientID, client.unique_id);
        // Read once. In demo mode the server fetch and the add-expense screen are replaced by
        // UIUtils.showRequestDialog.
        demoMode = SharedPreManager.getBoolean("demo-mode",mContext);

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The local list is always reloaded, but it is redrawn only while the switch is
                // off, so a server list on screen is not replaced.
                if (intent.getAction().equals("update_expenselist")) {
                    itemList = Expense.findByClientID(clientID, client.unique_id);
                    if(!expenseSwitch.isChecked()) {
                        setrvExpense(itemList);
                    }
                }
                // The client is reloaded by unique id and strClient is re-serialized, so the
                // add-expense screen gets the current client. A null lookup keeps the previous
                // copy.
                if (intent.getAction().equals("update_clientlist")) {
                    Client tempClient = Client.findByUniqueID(client.unique_id);
                    if (tempClient != null) {
                        client = tempClient;
                        strClient = new Gson().toJson(client);
                    }
                }
            }
        };
        // The same receiver is registered once for each action. The single unregister call in
        // onDestroy pairs with both registrations.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, new IntentFilter("update_clientlist"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, new IntentFilter("update_expenselist"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view;
        view = inflater.inflate(R.layout.fragment_client_expense, container, false);
        // Fills the @BindView fields through FragmentClientExpense_ViewBinding. It must run before
        // any of those fields is used below.
        ButterKnife.bind(this, view);

        // A single dialog serves every load. setrvExpense(List) and both fetchExpense callbacks
        // dismiss it.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);

        setrvExpense(itemList);
        // The load-more button stays hidden until a server response reports next_fetch as true.
        myButton.setVisibility(View.GONE);

        expenseSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTouched = true;
                j = 0;
                i = 0;

                // Returning false lets the switch still handle the touch and toggle itself.
                return false;
            }
        });

        expenseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i("onCheckedChanged: ", String.valueOf(isChecked));
                if (isTouched) {
                    isTouched = false;
                    if (isChecked) {

                        if(demoMode){
                            UIUtils.showRequestDialog(mContext);
                            // isTouched was just cleared, so this forced uncheck does not reach
                            // the local branch, and the local list on screen stays as it is.
                            expenseSwitch.setChecked(false);
                        }
                        else {
                            if (MFunction.isInternetAvailable(mContext)) {
                                tempList.clear();
                                // Re-armed so that a later programmatic uncheck reloads the local
                                // expenses.
                                isTouched = true;
                                offSet = 0;
                                // i starts at 0 after a touch, so only the first fresh fetch of
                                // that touch shows the loading dialog.
                                if (i < 1) {
                                    progressDialog.setMessage(getString(R.string.loader_loading_please_wait));
                                    progressDialog.show();
                                    i++;
                                }
                                Log.i("onCheckedChanged: ", "Im in online");
                                fetchExpense(true);
                            } else {
                                // isTouched stays false here, so when the alert's OK button
                                // unchecks the switch, the handler ignores it and the current list
                                // remains.
                                showAlertDialog();
                            }
                        }
                    } else {
                        isTouched = true;
                        myButton.setVisibility(View.GONE);
                        itemList.clear();
                        Log.i("onCheckedChanged: ", "Im in local");
                        // A new list is read from the database. The old list object is emptied
                        // first.
                        itemList= Expense.findByClientID(clientID, client.unique_id);
                        setrvExpense(itemList);
                    }
                }
            }
        });

        myButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Advances to the next page before fetching. For example, the offset goes from
                    // 0 to 50 and then to 100. If the request fails, the error listener subtracts
                    // 50, so the next press asks for the same page again.
                    offSet = offSet + 50;
                    progressDialog.setMessage(getString(R.string.loader_loading_please_wait));
                    progressDialog.show();
                    fetchExpense(true);
            }
        });

        fabNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(demoMode){
                    UIUtils.showRequestDialog(mContext);
                }
                else {
                    // Only users with the expense create permission reach the add screen. The
                    // fromClient and party extras tell it which client the new expense belongs to.
                    if (PermissionHandler.getPermissionStatus("expense", "create")) {
                        Bundle b = new Bundle();
                        b.putBoolean("fromClient",true);
                        Intent i = new Intent(getContext(), ActivityExpenseAdd.class);
                        b.putString("party", strClient);
                        i.putExtra("bundle", b);
                        startActivity(i);
                    } else {
                        Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        return view;
    }

    private void fetchExpense(final boolean reset) {
        // For example, with offSet 50 the POST body carries offset "50", limit "50" and the client
        // id.
        Map<String, String> userData = new HashMap<>();
        userData.put("offset", String.valueOf(offSet));
        userData.put("limit", "50");
        userData.put("client_id", clientID);
        JSONObject jsonObject = new JSONObject(userData);
        Log.e("fetchExpense: ", jsonObject.toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                "https://api.example/api/v2/fetchClientExpenses",
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("RESPPPPP123", response.toString());
                        try {
                            // If success is false, the load-more button is hidden and the list on
                            // screen stays unchanged.
                            if (response.getBoolean("success")) {
                                if (response.getBoolean("next_fetch")) {
                                    myButton.setVisibility(View.VISIBLE);
                                } else {
                                    myButton.setVisibility(View.GONE);
                                }
                                JsonParser jsonParser = new JsonParser();
                                // The text of the data field is parsed again with Gson into an
                                // array of expense objects.
                                JsonArray jsonArray = (JsonArray) jsonParser.parse(response.getString("data"));
                                // An empty page leaves the list as it is. j limits the toast to
                                // once per switch touch, so repeated load-more presses do not
                                // repeat it.
                                if(jsonArray.size()==0)
                                {
                                    if(j<1){
                                        Toast.makeText(mContext, R.string.text_record_not_found, Toast.LENGTH_SHORT).show();
                                        j++;
                                    }
                                    progressDialog.dismiss();
                                }
                                else {
                                    for (JsonElement je : jsonArray) {
                                        JsonObject temp = je.getAsJsonObject();
                                        ClientExpenseList clientExpenseList = new ClientExpenseList(temp);
                                        tempList.add(clientExpenseList);
                                        tempList.size();
                                        Log.i("setrvExpense: ",String.valueOf(tempList.size()));
                                    }
                                    // The adapter is rebuilt over all of tempList, so the new page
                                    // appears after the rows already loaded.
                                    setrvExpense(jsonArray);
                                }
                            } else {
                                myButton.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();

                        Log.e("VolleyError", error.toString());
                        // Undoes the advance made by the load-more button. The guard keeps the
                        // offset from going negative, so a failed first page stays at 0.
                        if (offSet >= 50) offSet -= 50;
                        if (error instanceof AuthFailureError) {
                            Toast.makeText(mContext, mContext.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();

                        } else {
                            // In demo mode, errors other than auth failures are shown to the user
                            // without a toast.
                            if(!demoMode) {
                                Toast.makeText(mContext, mContext.getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");

                try {
                    // If the token lookup throws, the exception is only printed and the request is
                    // sent without an Authorization header.
                    headers.put("Authorization", MFunction.getAuthToken());

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return headers;
            }
        };

        // Sets a 20-second timeout, zero retries and a backoff multiplier of 1, so a failed
        // request goes straight to the error listener.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                1f));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }
    /**
     * Shows the server rows held in tempList through a new ClientExpenseListAdapter. Unlike the
     * List overload, it leaves dismissing the dialog to fetchExpense.
     */
    private void setrvExpense(JsonArray expenseArray) {
        rvExpense.setHasFixedSize(true);
        rvExpense.setNestedScrollingEnabled(true);
        layoutManager = new LinearLayoutManager(getContext());
        rvExpense.setLayoutManager(layoutManager);
        clientExpenseListAdapter = new ClientExpenseListAdapter(getActivity(),tempList, true);
        clientExpenseListAdapter.notifyDataSetChanged();
        rvExpense.setAdapter(clientExpenseListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // changes_made resets the server state and returns to the local view. The flag is then
        // cleared, so this runs once for each time it is set.
        changesMade = SharedPreManager.getBoolean("changes_made", mContext);
        if (changesMade) {
            tempList.clear();
            offSet = 0;
            progressDialog.setMessage(getString(R.string.loader_loading_please_wait));
            progressDialog.show();

            // If isTouched is true, this also runs the switch handler's local branch. The explicit
            // reload below covers the case where it is not.
            expenseSwitch.setChecked(false);
             itemList = Expense.findByClientID(clientID, client.unique_id);
            setrvExpense(itemList);
            SharedPreManager.putBoolean("changes_made", false, getContext());

        }
        // local_changes refreshes only the local view. It leaves tempList and the offset
        // untouched, then clears the flag.
        localChanges = SharedPreManager.getBoolean("local_changes", mContext);
        if (localChanges) {
            progressDialog.setMessage(getString(R.string.loader_loading_please_wait));
            progressDialog.show();
            itemList.clear();
            expenseSwitch.setChecked(false);
            itemList=Expense.findByClientID(clientID, client.unique_id);
            setrvExpense(itemList);
            SharedPreManager.putBoolean("local_changes", false, getContext());
        }
    }

    public void onButtonPressed(Uri uri) {
        // mListener is null between onDetach and the next onAttach, and calls made in that window
        // are dropped.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener, or attaching the fragment throws.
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * The parameter shadows the tempList field, so the list passed in is sorted in place, newest
     * first by comparatorDateDesc. This also reorders itemList. The method then dismisses the
     * shared dialog.
     */
    private void setrvExpense(List<Expense> tempList) {
        Collections.sort(tempList, Expense.comparatorDateDesc);
        rvExpense.setHasFixedSize(true);
        rvExpense.setNestedScrollingEnabled(true);
        rvExpense.setLayoutManager(new LinearLayoutManager(mContext));
        ExpenseListAdapter expenseListAdapter = new ExpenseListAdapter(getActivity(), tempList, true);
        rvExpense.setAdapter(expenseListAdapter);
        progressDialog.dismiss();
    }

    private void showAlertDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.title_no_internet);
        builder.setMessage(R.string.text_mobile_data_or_wifi)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, id) -> {
                    // Unchecks the switch. isTouched is false at this point, so onCheckedChanged
                    // makes no list change.
                    expenseSwitch.setChecked(false);
                    dialog.dismiss();
                });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }
}
