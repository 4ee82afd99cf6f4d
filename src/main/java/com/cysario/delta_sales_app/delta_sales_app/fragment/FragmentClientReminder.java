/*
 * Shows one client's activities in a grouped, pull-to-refresh list and lets the user add
 * activities or toggle whether they are done. onCreate decodes the client from the fragment
 * arguments and fixes the dates for today, tomorrow and the day after. It also loads the client's
 * activities and, outside demo mode, registers one local broadcast receiver for several actions,
 * which onDestroy unregisters. Every reload path (broadcast, swipe, resume, status toggle) runs
 * ActivityNew.findByClientID again and passes the result to setrvTask, which sorts the list,
 * assigns section headers and installs a new adapter. Toggling completion writes the stored
 * record, marks it unsynced and schedules a sync job when the device is online.
 */
package com.cysario.delta_sales_app.delta_sales_app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.mvvm.Utils.NamingUtils;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.UIUtils;
import com.cysario.delta_sales_app.mvvm.models.ActivityNew;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityNewAdd;
import com.cysario.delta_sales_app.mvvm.view.adapters.NewActivityListAdapter;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.cysario.delta_sales_app.utility.jobs.JobSyncActivityNew;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FragmentClientReminder.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FragmentClientReminder#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentClientReminder extends Fragment implements NewActivityListAdapter.StatusUpdateRequestListener {
  public static int completedCout = 0;
  /**
   * Assigned by ButterKnife.bind in onCreateView, so these view fields are null until the view has
   * been created.
   */
  @BindView(R.id.srlTask)
  SwipeRefreshLayout srlTask;
  @BindView(R.id.rvTask)
  RecyclerView rvTask;
  @BindView(R.id.fabNew)
  FloatingActionButton fabNew;
  @BindView(R.id.layout_progress)
  LinearLayout fetchingMsg;

  /**
   * Bundle keys that newInstance writes and onCreate reads back.
   */
  private static final String ARG_CLIENT_ID = "client_id";
  private static final String ARG_CLIENT = "client";

  private String clientID;
  /**
   * The client as JSON. It is passed to ActivityNewAdd as the "party" extra and is serialized
   * again when an update_clientlist broadcast brings a newer copy.
   */
  private String strClient;
  private Client client;

  private Context mContext;
  private OnFragmentInteractionListener mListener;
  /**
   * The latest query result for this client. Each reload replaces it entirely, and setrvTask sorts
   * it in place.
   */
  private List<ActivityNew> itemList = new ArrayList<>();
  private BroadcastReceiver activityBroadcastReceiver;


  /**
   * Read once from shared preferences. In demo mode no broadcasts are registered, the add button
   * only shows a request dialog, and the not-yet-fetched check in setrvTask is skipped.
   */
  private boolean demoMode;

  public FragmentClientReminder() {
    // Required empty public constructor
  }


  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @return A new instance of fragment FragmentClientReminder.
   */
  public static FragmentClientReminder newInstance(String param1, String param2) {
    // param1 is stored as the client ID and param2 as the client's JSON. onCreate reads
    // client.unique_id, so param2 must parse to a non-null Client.
    FragmentClientReminder fragment = new FragmentClientReminder();
    Bundle args = new Bundle();
    args.putString(ARG_CLIENT_ID, param1);

    args.putString(ARG_CLIENT, param2);
    fragment.setArguments(args);
    return fragment;
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The context is used later for preferences, toasts, permission messages and the list's layout
    // manager.
    mContext = getContext();
    super.onCreate(savedInstanceState);
    // Header dates are computed only here, so section titles stay relative to the day the fragment
    // was created until it is created again.
    createDatesForHeaders();
    if (getArguments() != null) {
      clientID = getArguments().getString(ARG_CLIENT_ID);

      strClient = getArguments().getString(ARG_CLIENT);
      Gson gson = new Gson();

      client = gson.fromJson(strClient, Client.class);
    }
    // The initial load has to be ready before onCreateView calls setrvTask. The query takes both
    // the argument ID and the parsed client's unique_id.
    itemList = ActivityNew.findByClientID(clientID, client.unique_id);

    demoMode = SharedPreManager.getBoolean("demo-mode", mContext);

    // One receiver handles every registered action. The six activity_* actions each just reload
    // and redraw the list, so any single or bulk save, update, delete or status change refreshes
    // this screen.
    activityBroadcastReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("activity_saved")) {
          itemList = ActivityNew.findByClientID(clientID, client.unique_id);
          setrvTask(itemList);
        }
        if (intent.getAction().equals("activity_updated")) {
          itemList = ActivityNew.findByClientID(clientID, client.unique_id);
          setrvTask(itemList);
        }

        if (intent.getAction().equals("activity_deleted")) {
          itemList = ActivityNew.findByClientID(clientID, client.unique_id);
          setrvTask(itemList);
        }

        if (intent.getAction().equals("activity_multiple_status_update")) {
          itemList = ActivityNew.findByClientID(clientID, client.unique_id);
          setrvTask(itemList);
        }

        if (intent.getAction().equals("activity_multiple_save_update")) {
          itemList = ActivityNew.findByClientID(clientID, client.unique_id);
          setrvTask(itemList);
        }

        if (intent.getAction().equals("activity_multiple_deleted")) {
          itemList = ActivityNew.findByClientID(clientID, client.unique_id);
          setrvTask(itemList);
        }

        // Replaces the cached client with its stored copy and refreshes the JSON, so a later add
        // passes the current client to ActivityNewAdd. If no stored copy is found, the old client
        // is kept.
        if(intent.getAction().equals("update_clientlist")){
          Client updatedClient=Client.findByUniqueID(client.unique_id);
          if(updatedClient!=null){
            client=updatedClient;
            Gson gson = new Gson();
            strClient=gson.toJson(client);
          }
        }

        // The "state" extra drives the progress layout: true shows it, and false or a missing
        // extra hides it.
        if (intent.getAction().equals("fetching_activity")) {
          boolean tempBool = intent.getBooleanExtra("state",false);
          if(tempBool){
            showFetchingText();
          }else {
            hideFetchingText();
          }
        }


      }
    };

    // Each action is registered with its own IntentFilter against the same receiver. A single
    // unregisterReceiver call in onDestroy removes it from all of them.
    if(!demoMode){
      LocalBroadcastManager.getInstance(getContext())
          .registerReceiver(activityBroadcastReceiver,
          new IntentFilter("fetching_activity"));

      LocalBroadcastManager.getInstance(getContext())
          .registerReceiver(activityBroadcastReceiver,
              new IntentFilter("update_clientlist"));

      LocalBroadcastManager.getInstance(getContext())
          .registerReceiver(activityBroadcastReceiver,
              new IntentFilter("activity_saved"));

      LocalBroadcastManager.getInstance(getContext())
          .registerReceiver(activityBroadcastReceiver,
              new IntentFilter("activity_updated"));

      LocalBroadcastManager.getInstance(getContext())
          .registerReceiver(activityBroadcastReceiver,
              new IntentFilter("activity_deleted"));

      LocalBroadcastManager.getInstance(getContext())
          .registerReceiver(activityBroadcastReceiver,
              new IntentFilter("activity_multiple_status_update"));

      LocalBroadcastManager.getInstance(getContext())
          .registerReceiver(activityBroadcastReceiver,
              new IntentFilter("activity_multiple_save_update"));

      LocalBroadcastManager.getInstance(getContext())
          .registerReceiver(activityBroadcastReceiver,
              new IntentFilter("activity_multiple_deleted"));
    }


  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_client_reminder, container, false);
    ButterKnife.bind(this, view);
    // Draws the list loaded in onCreate. setrvTask touches srlTask and rvTask, so it can only run
    // after ButterKnife.bind.
    setrvTask(itemList);
    srlTask.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        Log.e("TAG", "onRefresh: " + clientID);
        // A swipe reloads from the local database only, and setrvTask then stops the refreshing
        // spinner.
        itemList = ActivityNew.findByClientID(clientID, client.unique_id);
        Log.e("TAG", "onRefresh: " + itemList.size());
        setrvTask(itemList);
      }
    });

    fabNew.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Demo mode shows a request dialog instead of opening the editor. Otherwise the create
        // permission for activities is checked before anything is launched.
        if(demoMode){
          UIUtils.showRequestDialog(mContext);
          return;
        }
        boolean canCreate = PermissionHandler.getPermissionStatus("activity", "create");
        if (!canCreate) {
          Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
          return;
        }
        // ActivityNewAdd receives a nested bundle under "bundle" that holds fromClient=true and
        // the client JSON as "party".
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromClient",true);
        Intent i = new Intent(getContext(), ActivityNewAdd.class);
        bundle.putString("party",strClient);
        i.putExtra("bundle", bundle);
        startActivity(i);
      }
    });
    return view;
  }

  /**
   * Forwards to the host listener, which is set in onAttach and cleared in onDetach.
   */
  public void onButtonPressed(Uri uri) {
    if (mListener != null) {
      mListener.onFragmentInteraction(uri);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    Log.i("FRAGMENTTAG", "onResume: ");
    // Reloads on every resume. This picks up changes made while another screen was in front, even
    // in demo mode, where no broadcasts are registered.
    itemList = ActivityNew.findByClientID(clientID, client.unique_id);
    setrvTask(itemList);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host must implement OnFragmentInteractionListener. Attaching to any other context throws
    // a RuntimeException.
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
   * NewActivityListAdapter calls this when a row asks to flip its done state.
   */
  @Override
  public void onStatusUpdateRequest(ActivityNew activityNewModels) {
    showActivityStatusChange(activityNewModels);
  }

  /**
   * This interface must be implemented by activities that contain this
   * fragment to allow an interaction in this fragment to be communicated
   * to the activity and potentially other fragments contained in that
   * activity.
   */
  public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
  }

  /**
   * Flips completion on the row's object, then copies the completion fields onto the stored record
   * found by unique_id. Undoing clears completion_datetime and completed_by and derives
   * unix_completed from an empty string. Completing stamps the current date-time and the
   * employee_id preference. If no stored record matches, the method returns before saving or
   * redrawing.
   */
  private void showActivityStatusChange(ActivityNew activityNew) {

    /*if done then change to pending*/
    if (activityNew.isDone()) {
      activityNew.completion_datetime = "";
      activityNew.completed_by = "";
      activityNew.unix_completed = MFunction.getUnixTimestamp("");
      activityNew.setDone(false);
    } else {
      /*else if pending then change to done*/
      activityNew.completion_datetime = MFunction.getCurrentDateTime();
      activityNew.completed_by = MFunction.getMyPrefVal("employee_id", mContext);
      activityNew.unix_completed = MFunction.getUnixTimestamp(activityNew.completion_datetime);
      activityNew.setDone(true);
    }

    //Update the local database and mark the record as unsynced
    ActivityNew tempModel = ActivityNew.findByUniqueID(String.valueOf(activityNew.unique_id));
    if (tempModel == null )
      return;

    // Only the three completion fields are written, and the done flag is not stored. This is
    // enough because setrvTask works out the done state from completion_datetime. sync_flag=false
    // marks the record as unsynced.
    tempModel.completion_datetime = activityNew.completion_datetime;
    tempModel.completed_by = activityNew.completed_by;
    tempModel.unix_completed = activityNew.unix_completed;
    tempModel.sync_flag = false;
    tempModel.save();

    itemList = ActivityNew.findByClientID(clientID, client.unique_id);
    setrvTask(itemList);
    // The sync job is scheduled only when online, with the list from
    // ActivityNew.getUnsincedDataHavingClientID(true).
    if (MFunction.isInternetAvailable(mContext))
      JobSyncActivityNew.scheduleJob(ActivityNew.getUnsincedDataHavingClientID(true));
  }

  /**
   * Sorts the given list in place with comparatorDateDesc and wraps each entry in a new
   * ActivityNew that carries its done state and header. It then replaces the adapter. It also
   * stops the swipe spinner, so every reload path ends the refreshing state.
   */
  private void setrvTask(List<ActivityNew> tempList) {
    srlTask.setRefreshing(false);
    Collections.sort(tempList, ActivityNew.comparatorDateDesc);

    List<ActivityNew> tempList2 = new ArrayList<>();
    String tempHeader = "";
    // tempHeader holds the previous row's title. showDate is true only where a row's header
    // differs from it, so headers Today, Today, Upcoming give true, false, true, and each run of
    // rows shows its title once.
    for (int i = 0; i < tempList.size(); i++) {
      ActivityNew tempClientActivity = new ActivityNew(tempList.get(i));
      // A non-null, non-empty completion_datetime means the row is done and goes under Completed.
      // Pending rows are headed from the first ten characters of start_datetime, which
      // getHeaderTitle parses as yyyy-MM-dd. A pending row with no start_datetime gets no header
      // set here.
      if (tempClientActivity.completion_datetime != null && !tempClientActivity.completion_datetime.equals(-1) && !tempClientActivity.completion_datetime.equals("")) {
        tempClientActivity.setDone(true);
        tempClientActivity.setHeaderTitle("Completed");
      } else {
        tempClientActivity.setDone(false);
        if (tempClientActivity.start_datetime != null) {
          tempClientActivity.setHeaderTitle(getHeaderTitle(tempClientActivity.start_datetime.substring(0, 10)));
        }
      }
      /*put Date or not parameter*/

      tempClientActivity.showDate = !TextUtils.equals(tempHeader, tempClientActivity.getHeaderTitle());
      tempList2.add(tempClientActivity);
      tempHeader = tempClientActivity.getHeaderTitle();
    }

    // A new layout manager and adapter are created on each call, so the whole list is rebuilt
    // every time.
    rvTask.setHasFixedSize(true);
    rvTask.setNestedScrollingEnabled(true);
    rvTask.setLayoutManager(new LinearLayoutManager(mContext));
    NewActivityListAdapter cpa = new NewActivityListAdapter(getActivity(), tempList2, this,true);
    rvTask.setAdapter(cpa);


    // Until the fetched flag for ActivityNew is set, a device that is offline shows a toast, and
    // one that is online shows the progress layout. A later fetching_activity broadcast with state
    // false hides that layout.
    if(!demoMode){
      //show message if data is not fetched
      boolean dataFetched = SharedPreManager.getBoolean(NamingUtils.getDataFetchedName(ActivityNew.class),mContext);
      Log.i("setrvTask: ", String.valueOf(dataFetched));
      if (!dataFetched) {
        if (!MFunction.isInternetAvailable(mContext)) {
          Toast.makeText(mContext, R.string.text_could_not_get_activity_check_internet, Toast.LENGTH_SHORT).show();
        } else {
          showFetchingText();
        }
      }
    }

  }

  /**
   * Exact string matches give Today, Tomorrow, or the date itself for the day after tomorrow.
   * Other dates are parsed at midnight and compared with the stored instants, which carry the time
   * of day. For example, yesterday falls before todaysDate and becomes Overdue/Past, and three
   * days ahead falls after dayAfterTommorow and becomes Upcoming. A parse failure returns an empty
   * title.
   */
  private String getHeaderTitle(String startDateTime) {
    String headerTitle = "";
    try {
      Date tempDate = new SimpleDateFormat("yyyy-MM-dd").parse(startDateTime);
      if (TextUtils.equals(strTodaysDate, startDateTime))
        headerTitle = "Today";
      else if (TextUtils.equals(strTomorrowDate, startDateTime))
        headerTitle = "Tomorrow";
      else if (TextUtils.equals(strDayAfterTomorrow, startDateTime))
        // the day after tomorrow is headed by its own date
        headerTitle = startDateTime;
      else {
        if (todaysDate.after(tempDate))
          headerTitle = "Overdue/Past";
        else if (dayAfterTommorow.before(tempDate))
          headerTitle = "Upcoming";
      }
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return headerTitle;
  }

  /**
   * Set by createDatesForHeaders. The Date fields keep the time of day at which they were taken,
   * while the strings are compared with the start date text.
   */
  private Date todaysDate;
  private String strTodaysDate;
  private String strTomorrowDate= "";
  private String strDayAfterTomorrow= "";
  private Date dayAfterTommorow;

  /**
   * Uses a fresh Calendar for each offset, so tomorrow and the day after are exactly one and two
   * days past the current moment.
   */
  private void createDatesForHeaders() {
    todaysDate = new Date();
    Date tomorrow;

    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.DAY_OF_YEAR, 1);
    tomorrow = calendar.getTime();

    strTodaysDate = MFunction.getDate(todaysDate.getTime());
    calendar = Calendar.getInstance();
    calendar.add(Calendar.DAY_OF_YEAR, 2);
    dayAfterTommorow = calendar.getTime();

    strTomorrowDate = new SimpleDateFormat("yyyy-MM-dd").format(tomorrow);
    strDayAfterTomorrow = new SimpleDateFormat("yyyy-MM-dd").format(dayAfterTommorow);


  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(activityBroadcastReceiver);
  }

  private void hideFetchingText(){
    fetchingMsg.setVisibility(View.GONE);
  }
  private void showFetchingText(){
    fetchingMsg.setVisibility(View.VISIBLE);
  }
}
