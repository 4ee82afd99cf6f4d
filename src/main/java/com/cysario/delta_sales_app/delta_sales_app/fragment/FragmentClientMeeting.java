/*
 * Shows one client's meetings from the local store or, while the switch is on, the client's notes
 * fetched page by page from a server, both in the same RecyclerView. onCreate parses the client
 * from the arguments and registers a local broadcast receiver that reloads meetings or the client.
 * onCreateView binds the views and wires the switch, the load-more button and the add button.
 * fetchNotes posts offset and limit, appends each page to tempList and redraws through setrvNotes,
 * while setrvMeeting redraws meetings. onResume checks two shared-preference flags and, when one
 * is set, returns to the meeting list and clears it.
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
import com.cysario.delta_sales_app.adapter.ClientNotesListAdapter;
import com.cysario.delta_sales_app.adapter.MeetingListAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.notes.ActivityNoteAdd;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.UIUtils;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.ClientNotesList;
import com.cysario.delta_sales_app.orm.Meeting;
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

public class FragmentClientMeeting extends Fragment {
    @BindView(R.id.srlMeeting)
    NestedScrollView srlMeeting;
    @BindView(R.id.rvMeeting)
    RecyclerView rvMeeting;
    private Client client;
    private String clientID;
    private String strClient;
    private Context mContext;
    @BindView(R.id.fabNew)
    FloatingActionButton fabNew;
    @BindView(R.id.notesSwitch)
    Switch notesSwitch;
    @BindView(R.id.button)
    Button myButton;
    /**
     * Replaced on each reload by a fresh Meeting.findByClientID result; setrvMeeting sorts it in
     * place.
     */
    private List<Meeting> itemList = new ArrayList<>();
    MeetingListAdapter meetingListAdapter;
    ClientNotesListAdapter clientNotesListAdapter;
    LinearLayoutManager layoutManager;
    ProgressDialog progressDialog;
    private boolean demoMode;
    /**
     * Accumulates notes from every page fetched since the last reset, so paging appends rather
     * than replaces; the notes adapter is built on this list.
     */
    List<ClientNotesList> tempList = new ArrayList<>();
    /**
     * Offset of the notes page to request; moves in steps of 50 to match the fixed limit of 50.
     */
    private int offSet = 0;
    /**
     * Copies of the "changes_made" and "local_changes" preference flags, read in onResume.
     */
    boolean  changesMade;
    boolean localChanges;

    private OnFragmentInteractionListener mListener;

    public FragmentClientMeeting() {
        // Required empty public constructor
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives for the fragment's whole
     * lifetime, not just while the view exists.
     */
    private BroadcastReceiver savedBroadCastReceiver;

    /**
     * Passes the client as a JSON string, which onCreate turns back into a Client with Gson.
     */
    public static FragmentClientMeeting newInstance(String id, String client) {
        FragmentClientMeeting fragment = new FragmentClientMeeting();
        Bundle bundle = new Bundle();
        bundle.putString("client_id", id);
        bundle.putString("client", client);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate; the fragment is already attached, so a context is
        // available.
        mContext = getContext();
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            clientID = getArguments().getString("client_id");
            strClient = getArguments().getString("client");
            client = new Gson().fromJson(strClient, Client.class);
        }

        // Relies on the arguments from newInstance: without them client stays null and this
        // dereference throws.
        itemList = Meeting.findByClientID(clientID, client.unique_id);
        demoMode = SharedPreManager.getBoolean("demo-mode", mContext);
        savedBroadCastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Meetings are reloaded from storage every time, but redrawn only while the switch
                // is off, so notes on screen are not replaced.
                if (intent.getAction().equals("update_meeting_list")) {
                    itemList = Meeting.findByClientID(clientID, client.unique_id);
                    if (!notesSwitch.isChecked()){
                         setrvMeeting(itemList);
                    }
                }

                // Keeps strClient in step with the stored client, so the add button passes the
                // latest JSON to the note screen.
                if (intent.getAction().equals("update_clientlist")) {
                    Client clientUpdated = Client.findByUniqueID(client.unique_id);
                    if (clientUpdated != null) {
                        client = clientUpdated;
                        strClient = new Gson().toJson(client);
                    }
                }


            }
        };

        // One receiver, two registrations; the single unregister in onDestroy removes both
        // filters.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(savedBroadCastReceiver, new IntentFilter("update_clientlist"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(savedBroadCastReceiver, new IntentFilter("update_meeting_list"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_client_meeting, container, false);
        ButterKnife.bind(this,view);
        // Non-cancelable, so the user waits until a response, an error or setrvMeeting dismisses
        // it.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);
        setrvMeeting(itemList);
        // Hidden until a notes response reports next_fetch as true.
        myButton.setVisibility(View.GONE);
        notesSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Starts a new user touch: i and j are reset so the loader and the empty toast can
                // each show once again.
                isTouched = true;
                j = 0;
                i = 0;
                // Returning false leaves the touch unconsumed, so the switch still toggles and
                // fires the checked listener.
                return false;
            }
        });
        notesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Log.i("onCheckedChanged: ",String.valueOf(b));
                if (isTouched) {
                    // Cleared first so the programmatic setChecked(false) calls in the demo branch
                    // are ignored by this listener.
                    isTouched = false;
                    if (b) {
                        if (demoMode) {
                            UIUtils.showRequestDialog(mContext);
                            // Demo mode never fetches notes; the switch is turned back off after
                            // the request dialog.
                            notesSwitch.setChecked(false);
                        } else {
                            if (MFunction.isInternetAvailable(mContext)) {
                                // Starts a fresh notes session from offset 0; isTouched is set
                                // again so later programmatic unchecks are handled here.
                                tempList.clear();
                                isTouched = true;
                                offSet = 0;
                                // Shows the loader at most once per touch.
                                if (i < 1){
                                    progressDialog.setMessage(getString(R.string.loader_loading_please_wait));
                                    progressDialog.show();
                                    i++;
                                }
                                Log.i("onCheckedChanged: ","Im in online");
                                fetchNotes(true);
                            } else {
                                showAlertDialog();
                            }
                        }
                    } else {
                        isTouched = true;
                        myButton.setVisibility(View.GONE);
                        // Switching off drops back to local meetings; tempList is left untouched
                        // until the next switch-on clears it.
                        itemList.clear();
                        Log.i("onCheckedChanged: ","Im in local");
                        itemList = Meeting.findByClientID(clientID, client.unique_id);
                        setrvMeeting(itemList);
                    }

                }
            }

        });
        myButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next page: from offset 0 this requests offset 50, limit 50, i.e. items 50 to 99;
                // the error handler rolls it back.
                offSet = offSet + 50;
                progressDialog.setMessage(getString(R.string.loader_loading_please_wait));
                progressDialog.show();
                fetchNotes(true);
            }
        });
        fabNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (demoMode) {
                    UIUtils.showRequestDialog(mContext);
                }  else if (!PermissionHandler.getPermissionStatus("note", "create")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                }
                else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromClient", true);
                    Intent intent = new Intent(getContext(), ActivityNoteAdd.class);
                    bundle.putString("party", strClient);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            }
        });
        return view;
    }
    // Set when the user touches the switch, so only user-driven changes are handled
    Boolean isTouched = false;
    int i = 0,j = 0;
    /**
     * The refresh argument is not read; offSet and tempList decide which page is requested and
     * what is shown.
     */
    private void fetchNotes(boolean refresh) {

        Map<String, String> params = new HashMap<>();
        // Sent as a JSON body such as {"offset":"0","limit":"50","client_id":...}, with every
        // value as a string.
        params.put("offset", String.valueOf(offSet));
        params.put("limit", "50");
        params.put("client_id", clientID);
        JSONObject jsonObject1 = new JSONObject(params);
        Log.e("fetchExpense: ", jsonObject1.toString() );
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://app.example/api/v2/fetchClientNotes", jsonObject1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("RESPPPPP123",response.toString());
                try
                {
                    if (response.getBoolean("success")){


                        // next_fetch controls the load-more button, so paging stops when the
                        // server reports no further page.
                        if (response.getBoolean("next_fetch")){
                            myButton.setVisibility(View.VISIBLE);
                        }else {
                            myButton.setVisibility(View.GONE);
                        }

                        JsonParser jsonParser = new JsonParser();
                        // The data field is read as a string and re-parsed with Gson into a
                        // JsonArray; a non-array value throws a ClassCastException, which the
                        // catch below does not handle.
                        JsonArray array = (JsonArray) jsonParser.parse(response.getString("data"));


                        // An empty page shows the notes gathered so far (none on a first page, in
                        // place of the local meetings). j limits the toast to once per touch.
                        if (array.size() == 0) {

                            if (j < 1){
                                Toast.makeText(mContext, R.string.text_record_not_found,Toast.LENGTH_SHORT).show();
                                j++;
                            }
                            setrvNotes(array);
                            progressDialog.dismiss();
                        } else {
                            // Each element becomes a ClientNotesList appended to tempList, so
                            // after two full pages it holds 100 notes.
                            for (JsonElement order : array) {
                                JsonObject object = order.getAsJsonObject();
                                ClientNotesList clientNotesList = new ClientNotesList(object);
                                tempList.add(clientNotesList);
                                tempList.size();
                                Log.i("setrvExpense: ", String.valueOf(tempList.size()));

                            }


                            setrvNotes(array);
                        }

                    }
                    else {
                        // A success=false reply hides load-more and leaves the shown list
                        // unchanged.
                        myButton.setVisibility(View.GONE);
                    }

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // Dismissed on every response path, including a JSON parse failure.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.e("VolleyError",error.toString());
                // Undoes the offset step from load-more so pressing it again retries the same
                // page; offset 50 becomes 0, and offset 0 stays 0.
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
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");

                try {
                    // If the token lookup throws, the request still goes out without an
                    // Authorization header.
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return headers;
            }
        };

        // 20-second timeout, zero retries, backoff multiplier 1, so a POST is sent once only.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                1));

        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void setrvNotes(JsonArray jsonArray) {
        // A new layout manager and adapter over tempList are created on each call, so the view
        // always shows every note gathered so far.
        rvMeeting.setHasFixedSize(true);
        // use a linear layout manager
        rvMeeting.setNestedScrollingEnabled(true);
        layoutManager = new LinearLayoutManager(getContext());
        rvMeeting.setLayoutManager(layoutManager);
        clientNotesListAdapter = new ClientNotesListAdapter(getActivity(), tempList, true);
        clientNotesListAdapter.notifyDataSetChanged();
        rvMeeting.setAdapter(clientNotesListAdapter);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        changesMade = SharedPreManager.getBoolean("changes_made", mContext);
        // Reacts once per set flag: the notes session is reset, the switch unchecked and meetings
        // reloaded, then the flag is written back to false.
        if (changesMade){
            tempList.clear();
            offSet = 0;
            progressDialog.setMessage(getString(R.string.loader_loading_please_wait));
            progressDialog.show();
            notesSwitch.setChecked(false);
            itemList = Meeting.findByClientID(clientID, client.unique_id);
            setrvMeeting(itemList);
            SharedPreManager.putBoolean("changes_made", false,getContext());
        }
        localChanges = SharedPreManager.getBoolean("local_changes", mContext);
        // Same reload for local changes, without resetting offSet or tempList.
        if (localChanges){
           itemList.clear();
            progressDialog.setMessage(getString(R.string.loader_loading_please_wait));
            // The loader shown here is dismissed straight away by setrvMeeting.
            progressDialog.show();
            notesSwitch.setChecked(false);
            itemList = Meeting.findByClientID(clientID, client.unique_id);
            setrvMeeting(itemList);
            SharedPreManager.putBoolean("local_changes", false,getContext());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, otherwise attaching fails with a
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

    private void setrvMeeting(List<Meeting> list) {
        progressDialog.dismiss();
        // Sorts the caller's list in place with Meeting.comparatorDateDesc before building the
        // adapter.
        Collections.sort(list, Meeting.comparatorDateDesc);
        rvMeeting.setHasFixedSize(true);
        rvMeeting.setNestedScrollingEnabled(true);
        rvMeeting.setLayoutManager(new LinearLayoutManager(mContext));
        // A large view cache keeps up to 10000 off-screen rows bound instead of rebinding them.
        rvMeeting.setItemViewCacheSize(10000);
        meetingListAdapter = new MeetingListAdapter(getActivity(), list, true);
        rvMeeting.setAdapter(meetingListAdapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; both filters are removed together.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(savedBroadCastReceiver);
    }

    private void showAlertDialog() {


        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        // Non-cancelable, so OK is the only way out; it turns the switch back off.
        dialogBuilder.setTitle(R.string.title_no_internet).setMessage(R.string.text_mobile_data_or_wifi).setCancelable(false).setPositiveButton(R.string.ok, (dialog, which) -> {
            notesSwitch.setChecked(false);
            dialog.dismiss();
        });
        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
