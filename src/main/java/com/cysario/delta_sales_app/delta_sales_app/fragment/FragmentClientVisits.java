/*
 * Shows one client's visits, switching between visits stored on the device and pages of visits
 * fetched from a server, and lets the user start a new visit. onCreate reads the client from the
 * fragment arguments and loads its local visits. When the company radius setting is on and demo
 * mode is off, it also gathers up to ten recent stored positions plus the current one for a
 * distance check. The switch picks the source: checked fetches 50-item pages through fetchVisits
 * into tempList, unchecked reloads itemList from local storage. Broadcasts and shared-preference
 * flags read in onResume refresh the list or the client after changes made elsewhere. The
 * new-visit button runs checkin, demo, permission and radius checks before confirmVisit starts the
 * visit timer service and opens the add-visit screen.
 */
package com.cysario.delta_sales_app.delta_sales_app.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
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
import com.cysario.delta_sales_app.adapter.ClientVisitListAdapter;
import com.cysario.delta_sales_app.adapter.VisitsListAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.visits.ActivityAddVisits;
import com.cysario.delta_sales_app.delta_sales_app.visits.VisitUtil;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.UIUtils;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.ClientVisitList;
import com.cysario.delta_sales_app.orm.GeoFenceLocation;
import com.cysario.delta_sales_app.orm.Meeting;
import com.cysario.delta_sales_app.orm.Visits;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.maps.android.SphericalUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FragmentClientVisits.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FragmentClientVisits#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentClientVisits extends Fragment {
    /**
     * Argument keys: the first holds the client id, the second the whole client serialized as
     * JSON, which onCreate turns back into a Client with Gson.
     */
    private static final String ARG_PARAM1 = "client_id";
    private static final String ARG_PARAM2 = "client";

    private Context mContext;

    private String clientID;
    private String strClient;
    private Client client;
    private BroadcastReceiver mBroadcastReceiver;


    /**
     * Read from the "demo-mode" preference; when true, going online or starting a visit shows the
     * request dialog instead.
     */
    private boolean demoMode;

    @BindView(R.id.rvVisits)
    RecyclerView rvVisits;
    @BindView(R.id.fabNew)
    FloatingActionButton fabNew;
    /**
     * Local visits of this client; reloads replace the reference with a fresh query result rather
     * than refilling the same list.
     */
    private List<Visits> itemList = new ArrayList<>();
    private OnFragmentInteractionListener mListener;

    @BindView(R.id.visitSwitch)
    Switch visitSwitch;

    /**
     * The check listener acts only while this is true; a touch sets it, the listener resets it,
     * and the online and offline branches set it again so the next change is handled too.
     */
    Boolean isTouched=false;

    ClientVisitListAdapter visitsListAdapter;
    @BindView(R.id.progress_bar)
    ProgressBar progress_bar;
    @BindView(R.id.srlVisits)
    NestedScrollView srlVisits;
    @BindView(R.id.button)
    Button myButton;

    /**
     * Paging offset sent to the server: the load-more button adds 50, a failed request takes 50
     * back, and a fresh online load resets it to 0.
     */
    private int offSet =0;

    private boolean load = true;
    List<Visits> tempList1=new ArrayList<>();
    /**
     * Server results collected across pages, so each new page is appended to the ones already
     * shown; cleared whenever a fresh online load starts.
     */
    List<ClientVisitList>tempList=new ArrayList<>();
    LinearLayoutManager layoutManager;
    /**
     * True while online paging is active; when false, fetchVisits hides the progress bar right
     * after queuing its request.
     */
    Boolean scroll=false;
    /**
     * Counters reset on each touch of the switch: i lets the loading dialog show only once per
     * switch-on, j lets the empty-result toast show only once.
     */
    int i=0;
    int j=0;
    /**
     * Set from the "partName" extra of each received broadcast; while it is non-null, the
     * new-visit button is hidden here and in onResume.
     */
    String partyName;
    SharedPreferences sharedPreferences;
boolean changesMade;
boolean localChanges;
    boolean isLocation=false;
    Location location;
    /**
     * Candidate positions for the radius check, ordered newest stored first, with the current
     * location appended last.
     */
    List<GeoFenceLocation> forGeo=new ArrayList<>();
    Double myLocLat,myLocLong;
    ProgressDialog progressDialog;
    boolean enable_max_visit_radius_with_client;
    String max_visit_radius_with_client;
    /**
     * Maximum distance in meters, because it is compared with SphericalUtil distances, which are
     * in meters. It is parsed from a company setting that defaults to "0", and with 0 no distance
     * passes the strict less-than test.
     */
    Double radius;
    List<Meeting> notesLists;
    public FragmentClientVisits() {
        // Required empty public constructor
    }
    /**
     * param1 is the client id and param2 the client JSON; both are kept in the arguments bundle,
     * so they survive recreation of the fragment.
     */
    public static FragmentClientVisits newInstance(String param1, String param2) {
        FragmentClientVisits fragment = new FragmentClientVisits();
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
        mContext=getContext();
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            clientID = getArguments().getString(ARG_PARAM1);
            this.strClient = getArguments().getString(ARG_PARAM2);
            // The arguments are required in practice, because client.unique_id is read right below
            // without a null check.
            this.client = new Gson().fromJson(strClient, Client.class);
        }

        // Gets the visits stored on the device for this client id and unique id; this is the list
        // shown first, before the switch is touched.
        this.itemList = Visits.findByClientID(clientID,client.unique_id);
        this.demoMode = SharedPreManager.getBoolean("demo-mode", mContext);

        //Enable Distance Geofencing stuffs
        String enable_geo_fencing = MFunction.getCompanySetting("enable_max_visit_radius_with_client", mContext,"0");
        // The radius check is enabled only when the setting is exactly "1".
        enable_max_visit_radius_with_client=  TextUtils.equals("1", enable_geo_fencing);
        max_visit_radius_with_client= MFunction.getCompanySetting("max_visit_radius_with_client", mContext, "0");
        radius = Double.valueOf(max_visit_radius_with_client);
        if (!demoMode && enable_max_visit_radius_with_client) {
            List<GeoFenceLocation> tempList = new ArrayList<>();
            tempList = GeoFenceLocation.listAll(GeoFenceLocation.class);
            // Sorting newest first lets the loop below keep the most recent entries: with 14
            // stored entries it keeps indexes 0 to 9, and with 3 entries it keeps all 3.
            Collections.sort(tempList, GeoFenceLocation.comparatorDateDesc);
            int mySize = tempList.size();
            // keep at most the ten most recent stored locations
            for (int i = 0; i < 10; i++) {
                if (tempList.size() > i) {
                    forGeo.add(tempList.get(i));
                    Log.i("TAG", "onClick: " + tempList.get(i).MyDate);
                }
            }
            // The current location is appended after the stored ones, so the visit check tests it
            // last. The result is used without a null check, so a location must be available here.
            location = MFunction.getCurrentLocation(getContext());
            GeoFenceLocation fence = new GeoFenceLocation();
            fence.lat = String.valueOf(location.getLatitude());
            fence.longi = String.valueOf(location.getLongitude());
            fence.MyDate = MFunction.getCurrentDateTime();
            forGeo.add(fence);
        }

        // One receiver serves every action. "update_visitlist" reloads local visits but redraws
        // only while the switch is off, so an online list is not replaced. "update_clientlist"
        // reloads the client by unique id and serializes it again. Every intent then sets
        // partyName from "partName", so an intent without that extra shows the new-visit button
        // again.
        mBroadcastReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("update_visitlist")) {
                    itemList = Visits.findByClientID(clientID,client.unique_id);
                    if(!visitSwitch.isChecked()){
                        setrvVisits(itemList);
                    }
                }if(intent.getAction().equals("update_clientlist")){
                    Client cl1=Client.findByUniqueID(client.unique_id);
                    if(cl1!=null){
                        client=cl1;
                        strClient=new Gson().toJson(client);
                    }
                }

                String partName=intent.getStringExtra("partName");
                partyName=partName;
                if(partyName!=null){
                    fabNew.setVisibility(View.GONE);

                }else{
                    fabNew.setVisibility(View.VISIBLE);

                }
            }
        };
        // The same receiver is registered with the local broadcast manager for two actions, and
        // with the context for a third action below.
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(mBroadcastReceiver, new IntentFilter("update_clientlist"));
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(mBroadcastReceiver, new IntentFilter("update_visitlist"));

        // From Android 13, context-registered receivers need an export flag; RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts from this app.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(mBroadcastReceiver, new IntentFilter("your_package_name.countdown_br"), Context.RECEIVER_NOT_EXPORTED);
        }else{
            getContext().registerReceiver(mBroadcastReceiver, new IntentFilter("your_package_name.countdown_br"));

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver from both the local broadcast manager and the context it was
        // registered with.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
        if(mBroadcastReceiver!=null){
            getContext().unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_client_visits, container, false);
        // ButterKnife fills the @BindView fields here; they are null before this, so setrvVisits
        // and the listeners must come after it.
        ButterKnife.bind(this, view);
        // Created here, not in onCreate, and used by onResume, setrvVisits and fetchVisits; it
        // cannot be cancelled, so each load must dismiss it itself.
        progressDialog=new ProgressDialog(mContext);
        progressDialog.setCancelable(false);
        setrvVisits(itemList);
        progress_bar.setVisibility(View.GONE);
        myButton.setVisibility(View.GONE);
        // Returning false leaves the touch unconsumed, so the switch still toggles and fires the
        // check listener after isTouched is set.
        visitSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTouched=true;
                i=0;j=0;
                return false;

            }
        });
        visitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                Log.i("onCheckedChanged: ",String.valueOf(isChecked));
                // The flag is cleared first, so checks made in code later, such as the demo
                // revert, do nothing unless a branch sets it again.
                if(isTouched){isTouched=false;

                    //If ON then fetch from Server
                    if (isChecked) {
                        // In demo mode the switch is turned back off; isTouched is already false,
                        // so that second callback is ignored.
                        if(demoMode){
                            UIUtils.showRequestDialog(mContext);
                            visitSwitch.setChecked(false);

                            return;
                        }
                        //check internet
                        boolean internetAvailable = MFunction.isInternetAvailable(mContext);
                        if (internetAvailable) {

                            // Starts a fresh online session: collected pages are cleared, the
                            // offset goes back to 0 and paging is marked active before the first
                            // request.
                            tempList.clear();
                            isTouched=true;
                            scroll=true;
                            offSet=0;
                            // i is 0 after a touch, so the dialog shows on the first switch-on and
                            // is closed by the response, the error handler or setrvVisits.
                            if(i<1) {
                                progressDialog.setMessage(getString(R.string.loader_loading_please_wait));
                                progressDialog.show();
                                i++;
                            }
                            Log.i("onCheckedChanged: ","Im in online");
                            fetchVisits(true);

                        } else {
                            showAlertDialog();
                        }
                        //If Off then Fetch from Local storage
                    } else {
                        isTouched=true;
                        progress_bar.setVisibility(View.GONE);
                        myButton.setVisibility(View.GONE);
                        scroll=false;

                        // Reverting to local data rebuilds the list from a new query, so entries
                        // fetched online do not carry over.
                        itemList.clear();
                        Log.i("onCheckedChanged: ","Im in local");
                        List<Visits> visits = Visits.findByClientID(clientID,client.unique_id);
                        itemList = visits;
                        setrvVisits(itemList);
                    }
                }
            }
        });


        // Shown only when the server reports next_fetch. Each press moves one page of 50 ahead:
        // offset 0 becomes 50, then 100.
        myButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offSet=offSet+50;
                progressDialog.setMessage(getString(R.string.loader_loading_please_wait));
                progressDialog.show();
                fetchVisits(true);
            }
        });

        fabNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: checkin, demo mode, create permission for
                // "PartyVisit", then distance. The first one that fails shows its message and
                // stops.
                boolean checkin = MFunction.isCheckin(mContext);

                if (!checkin) {
                    UIUtils.showToast(mContext, "Please Checkin First!");
                    return;
                }
                if (demoMode) {

                    UIUtils.showRequestDialog(mContext);
                    return;
                }

                if (!PermissionHandler.getPermissionStatus("PartyVisit", "create")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Demo mode already returned above, so this block runs whenever it is reached; the
                // distance rules apply only when the company setting is on.
                if (!demoMode) {
                    //Distance Geofencing Task

                    if (enable_max_visit_radius_with_client) {
                        // Stops here when either coordinate is empty.
                        if (TextUtils.isEmpty(client.latitude) || TextUtils.isEmpty(client.longitude)) {
                            //location not set for this party
                            Toast.makeText(getContext(), "Location not found for this party", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // With no candidate positions, the message depends on internet: one asks
                        // to turn it on, the other says the location is still being fetched.
                        if (forGeo == null || forGeo.size() <= 0) {
                            String info = getContext().getString(R.string.message_fetching_location_turn_on_internet);
                            boolean internetAvailable = MFunction.isInternetAvailable(getContext());
                            if (internetAvailable) {
                                info = getContext().getString(R.string.message_fetching_location);
                            }

                            Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // If no candidate lies inside the radius, these stay 0,0 and the distance
                        // check below is measured from that point.
                        myLocLat = 0d;
                        myLocLong = 0d;
                        Double clientLat = Double.valueOf(client.latitude);
                        Double clientLong = Double.valueOf(client.longitude);
                        LatLng clientLocation = new LatLng(clientLat, clientLong);
                        // Takes the first candidate closer than the radius, testing stored
                        // positions before the current one. With a radius of 200, distances of 350
                        // and then 120 pick the second candidate and stop.
                        for (int j = 0; j < forGeo.size(); j++) {
                            Log.i("TAG", "setClientInfo: " + forGeo.get(j).MyDate);
                            Double lat = Double.valueOf(forGeo.get(j).lat);
                            Double Longi = Double.valueOf(forGeo.get(j).longi);
                            LatLng myPosition = new LatLng(lat, Longi);
                            Double distanceInMeters = SphericalUtil.computeDistanceBetween(myPosition, clientLocation);
                            if (distanceInMeters != null) {
                                if (distanceInMeters < radius) {
                                    myLocLat = lat;
                                    myLocLong = Longi;
                                    break;
                                }
                            }
                        }
                        Log.i("TAG", "onLocationChanged: " + myLocLat + "  :-  " + myLocLong);

                        Double partyLat = Double.valueOf(client.latitude);
                        Double partyLong = Double.valueOf(client.longitude);

                        // Measures again from the chosen point; when a candidate matched in the
                        // loop, this gives the same distance the loop found.
                        Double distanceInMeters = SphericalUtil.computeDistanceBetween(new LatLng(myLocLat, myLocLong), new LatLng(partyLat, partyLong));
                        if (distanceInMeters == null) {
                            //location not found
                            String info = getContext().getString(R.string.message_fetching_location_turn_on_internet);
                            boolean internetAvailable = MFunction.isInternetAvailable(getContext());
                            if (internetAvailable) {
                                info = getContext().getString(R.string.message_fetching_location);
                            }

                            Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The test is strict: with a radius of 100, a distance of 99.9 is accepted
                        // and exactly 100.0 is refused.
                        if (distanceInMeters < radius) {
                            //inside radius
                        } else {
                            //outside radius
                            Toast.makeText(getContext(), "You are not at the party’s location", Toast.LENGTH_SHORT).show();
                            return;
                        }

                    }
                    //Distance Geofencing Task
                }
                // Reached only after every check above has passed.
                confirmVisit();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any loading dialog still showing from before the fragment was paused.
        progressDialog.dismiss();
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(mBroadcastReceiver, new IntentFilter("your_package_name.countdown_br"), Context.RECEIVER_NOT_EXPORTED);
        }else{
            getContext().registerReceiver(mBroadcastReceiver, new IntentFilter("your_package_name.countdown_br"));

        }

        Log.i("onResume: ",isTouched.toString());
       if(partyName!=null){
           fabNew.setVisibility(View.GONE);

       }else{
           fabNew.setVisibility(View.VISIBLE);

       }

        // "changes_made" is set elsewhere. When it is true, this switches to local data, rebuilds
        // the list and clears the flag, so the reload happens once per change.
        changesMade=SharedPreManager.getBoolean("changes_made", mContext);

        if(changesMade){
            tempList.clear();
            offSet=0;
            progressDialog.setMessage(getString(R.string.loader_loading_please_wait));
            progressDialog.show();
            // Unless isTouched happens to be true, the check listener ignores this change, which
            // is why the list is rebuilt directly below.
            visitSwitch.setChecked(false);
            List<Visits> visits = Visits.findByClientID(clientID,client.unique_id);
            itemList = visits;
            setrvVisits(itemList);
            SharedPreManager.putBoolean("changes_made", false, getContext());}

        localChanges=SharedPreManager.getBoolean("local_changes", mContext);

        // Same reload for the "local_changes" flag, but the paging offset and the fetched pages
        // are left as they are.
        if(localChanges){
            itemList.clear();
            progressDialog.setMessage(getString(R.string.loader_loading_please_wait));
            progressDialog.show();
            visitSwitch.setChecked(false);
            List<Visits> visits = Visits.findByClientID(clientID,client.unique_id);
            itemList = visits;
            setrvVisits(itemList);
            SharedPreManager.putBoolean("local_changes", false, getContext());}



    }

    /**
     * Passes the uri to the host only while a listener is attached; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching fails with a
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

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Closes the loading dialog, sorts the given list in place newest first, then sets a new
     * layout manager and VisitsListAdapter on each call.
     */
    private void setrvVisits(List<Visits> ormVisits) {
        progressDialog.dismiss();
        Collections.sort(ormVisits, Visits.comparatorDateTimeDesc);

        rvVisits.setHasFixedSize(true);
        rvVisits.setNestedScrollingEnabled(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvVisits.setLayoutManager(layoutManager);
        VisitsListAdapter visitsListAdapter = new VisitsListAdapter(getActivity(), ormVisits, true);
        rvVisits.setAdapter(visitsListAdapter);
    }

    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.title_no_internet);
        builder.setMessage(R.string.text_mobile_data_or_wifi)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, id) -> {

                    visitSwitch.setChecked(false);
                    dialog.dismiss();
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Posts offset, a limit of 50 and the client id as a JSON body. A successful reply updates the
     * load-more button from next_fetch and appends the "data" items to tempList before redrawing.
     */
    public void fetchVisits(boolean hardFetch) {
        Map<String, String> map = new HashMap<>();
        map.put("offset", String.valueOf(offSet));
        map.put("limit","50");
        map.put("client_id",clientID);
        JSONObject jsonObject = new JSONObject(map);
        Log.e("fetchExpense: ", jsonObject.toString());

        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                Request.Method.POST,
                "https://api.fieldapp.example/api/v2/fetchClientVisits",
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.i("RESPPPPP123",response.toString());
                        try {
                            // On an unsuccessful response, or when the switch was turned off
                            // meanwhile, the reply is ignored and the loading dialog is closed here.
                            if(!response.getBoolean("success") || !visitSwitch.isChecked()){
                                progressDialog.dismiss();
                                progress_bar.setVisibility(View.GONE);
                                myButton.setVisibility(View.GONE);
                                return;
                            }
                            // The server's next_fetch flag decides whether the load-more button is
                            // shown for another page.
                            boolean nxt=response.getBoolean("next_fetch");

                            if(nxt){
                                myButton.setVisibility(View.VISIBLE);
                            }else{
                                myButton.setVisibility(View.GONE);

                            }
                            // "data" is read as a string and parsed with Gson, because
                            // ClientVisitList is built from Gson JsonObjects rather than org.json
                            // ones.
                            JsonArray tempArray = (JsonArray) new JsonParser().parse(response.getString("data"));
                            // An empty page ends paging and shows the not-found toast at most once
                            // per touch. A page with items is appended, so after offsets 0 and 50
                            // with full pages tempList holds 100 entries.
                            if(tempArray.size()==0){
                                scroll=false;
                                if(j<1) {
                                    Toast.makeText(mContext, R.string.text_record_not_found, Toast.LENGTH_SHORT).show();
                                    j++;
                                }
                                progressDialog.dismiss();
                            }else {
                                for (JsonElement visitElement : tempArray) {
                                    JsonObject visitObject = visitElement.getAsJsonObject();
                                    ClientVisitList oi = new ClientVisitList(visitObject);
                                    tempList.add(oi);
                                    Log.i("setrvExpense: ", String.valueOf(tempList.size()));
                                }

                                setrvExpense(tempArray);
                            }
                        } catch (JSONException e) {
                            // A reply missing an expected field is reported as a server error, and
                            // the switch is turned back off.
                            e.printStackTrace();
                            Toast.makeText(mContext, mContext.getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();
                            visitSwitch.setChecked(false);
                        }
                        progressDialog.dismiss();
                        progress_bar.setVisibility(View.GONE);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress_bar.setVisibility(View.GONE);
                        progressDialog.dismiss();
                        Log.e("VolleyError", error.toString());
                        // Steps the offset back so the next load-more press asks for the same page
                        // again: a failing request at offset 100 leaves 50, and the next press
                        // asks for 100 again. The 50 guard keeps it from going below 0.
                        if (offSet >= 50) offSet -= 50;
                        if (error instanceof AuthFailureError){
                            Toast.makeText(mContext, mContext.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();

                        }
                        else
                            Toast.makeText(mContext, mContext.getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();                    }
                }

        ) {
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
        // 20-second timeout, no retries, backoff multiplier 1.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        MyApp.getInstance().addToRequestQueue(jsonRequest);

// Runs right after the request is queued, before any reply arrives.
if(!scroll){
    progress_bar.setVisibility(View.GONE);

}

    }

    /**
     * Loads more when the scroll view reaches its bottom, advancing the offset by 5 each time.
     */
    private void pagination(){
        srlVisits.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // reached the bottom of the scroll view
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    offSet = offSet + 5;
                    progress_bar.setVisibility(View.VISIBLE);
                    getNext();
                }
            }
        });

        return;

    }
    private void getNext(){
        fetchVisits(true);
    }

    /**
     * Builds a new ClientVisitListAdapter over the whole of tempList, so earlier pages stay in the
     * list above the new ones.
     */
    private void setrvExpense(JsonArray tempArray) {
        rvVisits.setHasFixedSize(true);
        rvVisits.setNestedScrollingEnabled(true);
        layoutManager = new LinearLayoutManager(getContext());
        rvVisits.setLayoutManager(layoutManager);

        visitsListAdapter = new ClientVisitListAdapter(getActivity(), tempList, true);
        visitsListAdapter.notifyDataSetChanged();
        rvVisits.setAdapter(visitsListAdapter);

    }

    /**
     * Asks for confirmation in a dialog that cannot be dismissed by touching outside it; only Yes
     * starts the visit.
     */
    private void confirmVisit() {

        String company_name = client.company_name;

        androidx.appcompat.app.AlertDialog confirm = new androidx.appcompat.app.AlertDialog.Builder(mContext).create();
        confirm.setCancelable(false);
        confirm.setCanceledOnTouchOutside(false);
        confirm.setTitle(mContext.getString(R.string.app_name));
        confirm.setMessage("Start Visit ( " + client.company_name + " )");

        confirm.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // One start time in yyyy-MM-dd HH:mm:ss format, default locale, is given to both
                // the preferences and the timer service, so they agree.
                String startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

                VisitUtil visitUtil = new VisitUtil(mContext);
                visitUtil.setClientInfo(client);
                visitUtil.setPrefValueForStartingVisit(startDate);

                Intent newIntent = visitUtil.getVisitTimerServiceIntent(startDate);
                // The timer service is started before the add-visit screen opens; that screen gets
                // "check" set to 1.
                getActivity().startService(newIntent);

                Intent intent = new Intent(mContext, ActivityAddVisits.class);
                intent.putExtra("check", 1);
                startActivity(intent);
            }
        });

        confirm.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                confirm.dismiss();
            }
        });

        confirm.show();
    }
}
