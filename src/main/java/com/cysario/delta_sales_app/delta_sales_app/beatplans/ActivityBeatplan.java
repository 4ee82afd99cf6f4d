/*
 * Shows one day's visit plan for the logged-in employee: it reads the stored Beatplan rows for the
 * selected date, merges them with that employee's stored orders, no-orders and visits for the same
 * date, and lists the matching active clients sorted by distance. A server sync runs through
 * fetchData(Boolean), then fetchBeats and saveBeatsToDatabase when no Beats are stored, then
 * saveDataToDatabase, which reconciles local plans and calls fetchData(String) to redraw from the
 * database. The fields date, clientList, beatPlanString and beatPlanExist are shared by the
 * pickers, refresh, broadcast receivers and FAB menu. isFABMenuOpen must stay in step with
 * showFABMenu and hideFABMenu, because those shift layout margins by relative amounts.
 */
package com.cysario.delta_sales_app.delta_sales_app.beatplans;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.cysario.circularindicator.CircularIndicator;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.BClientsListAdapter;
import com.cysario.delta_sales_app.adapter.BeatListGridAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderAddNew;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.delta_sales_app.repo.GeneralRepo;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.UIUtils;
import com.cysario.delta_sales_app.mvvm.models.NoOrderNew;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityAddInactiveOrder;
import com.cysario.delta_sales_app.nepalidatepicker.NepaliDatePicker;
import com.cysario.delta_sales_app.nepalidatepicker.OnNepaliDateSetListener;
import com.cysario.delta_sales_app.orm.Beatplan;
import com.cysario.delta_sales_app.orm.Beats;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.Visits;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.cysario.delta_sales_app.utility.SimpleCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import np.com.mahendrarajdhami.mcalendar.utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBeatplan extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, DatePickerDialog.OnDateSetListener {
    @BindView(R.id.btnAdd)
    FloatingActionButton btnAdd;
    @BindView(R.id.svClients)
    SearchView svClients;
    @BindView(R.id.tv_calPicker)
    TextView tvdatePicker;
    @BindView(R.id.iv_sync)
    ImageView ivSync;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tvBeats)
    TextView tvBeats;
    @BindView(R.id.rvClients)
    RecyclerView rvClients;
    @BindView(R.id.cvHeader)
    CardView cvHeader;
    @BindView(R.id.fab_showDesc)
    FloatingActionButton showFAB;
    @BindView(R.id.layout_details)
    ConstraintLayout detailLayout;
    @BindView(R.id.progressBar_beatDesc)
    ProgressBar progressDesc;
    @BindView(R.id.circularIndicator)
    CircularIndicator circularIndicator;
    @BindView(R.id.layout_beatscontainer)
    LinearLayout beatsContainer;
    @BindView(R.id.imageButton)
    ImageButton mapActivityIB;
    @BindView(R.id.view_more)
    TextView tvMore;
    @BindView(R.id.fab_plan)
    FloatingActionButton planFAB;
    @BindView(R.id.tv_newBeatplan)
    TextView tvNewBeatPlan;
    @BindView(R.id.tvNothing)
    TextView tvNothing;
    @BindView(R.id.fab_unplan_order)
    FloatingActionButton unplanOrderFAB;
    @BindView(R.id.fab_unplan_noorder)
    FloatingActionButton unplanNoOrderFAB;
    @BindView(R.id.layout_unplan_order)
    LinearLayout layoutUnpLanOrder;
    @BindView(R.id.layout_unplan_noorder)
    LinearLayout layoutUnpLanNoOrder;
    @BindView(R.id.layout_plan)
    LinearLayout layoutPLan;
    /**
     * Rebuilt by each setrvClients call. search filters through it, and it stays null until the
     * first list has been built, which is why search checks for null.
     */
    private BClientsListAdapter clientsListAdapter;
    /**
     * Selected day in the string form made by MFunction.getStrDateFromCalendar. isToday and isPast
     * parse it back with "yyyy-MM-dd", and every redraw, picker, receiver and FAB action reads it.
     */
    String date;
    /**
     * Read once from the default preference "use_nepali_date". It chooses between the Gregorian
     * and Nepali pickers and sets the date format used in the "no beatplan" messages.
     */
    boolean showNepaliDate;
    /**
     * Holds the dy of the latest onScrolled call so onScrollStateChanged can tell how fast the
     * list was moving when a fling starts. Being static, it is shared by every instance of this
     * activity.
     */
    static int changeInScroll = 0;
    private SwipeRefreshLayout srlClient;
    private Context mContext;
    private String employeeId;
    /**
     * Clients currently shown. Every fetchData call clears it and refills it, and search always
     * filters from this full list, never from the filtered one.
     */
    private List<Client> clientList = new ArrayList<>();
    private static final String TAG = "ActivityBeatplan";
    private LinearLayout placeholder;
    /**
     * Pulsing fade applied to the placeholder while a server sync runs.
     */
    private Animation anim;
    /**
     * Kept so manageScrolling can remove the previous listener before adding a new one. Without
     * that, every redraw would stack one more listener on the list.
     */
    private RecyclerView.OnScrollListener headerScrollListener;
    AlertDialog adClientAdd;
    /**
     * Client ids of the last plan drawn. toMapActivity sends them to the route screen.
     */
    List<String> tempclientIDs;
    private Animation animShowFabMenu1, animHideFabMEnu1, animShowFabMenu2, animHideFabMenu2, animShowFabMenu3, animHideFabMenu3,animShowFabMenu4,animHideFabMenu4;
    /**
     * Must match whether showFABMenu's margin shifts are currently applied. Each show adds offsets
     * and each hide subtracts them, so two shows in a row would push the items twice as far.
     */
    boolean isFABMenuOpen = false;
    boolean enable_max_visit_radius_with_client;
    /**
     * Set by fetchData(String): true with the first plan's JSON when the date has a plan, false
     * with an empty string when it does not. planFAB uses them to choose between create and update
     * permission and to fill its extras.
     */
    boolean beatPlanExist=false;
    private String beatPlanString="";
    public ActivityBeatplan() {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext, the login check and employeeId are set before super.onCreate, so they are
        // ready for everything that follows in this method.
        mContext = this;
        MFunction.checkLogin(this);
        employeeId = MFunction.getMyPrefVal("employee_id", mContext);
        super.onCreate(savedInstanceState);
        setTitle(R.string.beatplan);
        MFunction.setMyTheme(this);
        setContentView(R.layout.activity_beatplan);

        ProgressDialog pDialog = new ProgressDialog(mContext);
        pDialog.setCancelable(false);


        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupMenu();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        showNepaliDate = sharedPreferences.getBoolean("use_nepali_date", false);
        placeholder = (LinearLayout) findViewById(R.id.placeholder);
        // Alpha goes from 0 to 1 over 800 ms and repeats in reverse forever, which makes the
        // placeholder blink until fetchData calls clearAnimation.
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(800);
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        // Animations 1 to 3 drive the three-item menu shown for today. Animation 4 drives the
        // single plan item shown for other dates.
        animShowFabMenu1= AnimationUtils.loadAnimation(mContext,R.anim.fab_plan_show);
        animShowFabMenu2= AnimationUtils.loadAnimation(mContext,R.anim.fab_unplan_show);
        animHideFabMEnu1= AnimationUtils.loadAnimation(mContext,R.anim.fab_plan_hide);
        animHideFabMenu2= AnimationUtils.loadAnimation(mContext,R.anim.fab_unplan_hide);
        animShowFabMenu3= AnimationUtils.loadAnimation(mContext,R.anim.fab_norder_show);
        animHideFabMenu3= AnimationUtils.loadAnimation(mContext,R.anim.fab_norder_hide);
        animHideFabMenu4= AnimationUtils.loadAnimation(mContext,R.anim.fab_plan_hide_2);
        animShowFabMenu4= AnimationUtils.loadAnimation(mContext,R.anim.fab_plan_show_2);


        // Toggles the menu and records the new state right after the margins change, so the next
        // click takes the opposite branch.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFABMenuOpen) {
                    showFABMenu();
                    isFABMenuOpen = true;
                } else {
                    hideFABMenu();
                    isFABMenuOpen = false;
                }
            }
        });


        svClients.setSubmitButtonEnabled(true);
        svClients.setIconifiedByDefault(false);
        svClients.setQueryHint(getResources().getString(R.string.search_hint));
        svClients.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                svClients.setIconified(false);
            }
        });
        svClients.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String searchText) {
                Log.e("queryText", searchText);

                search(searchText);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String searchText) {
                Log.e("queryText", searchText);
                // Pull-to-refresh is turned off while a query is typed. A refresh ends in
                // clearSearchView, which would wipe the query the user is typing.
                if (searchText.isEmpty()) {
                    srlClient.setEnabled(true);
                } else {
                    srlClient.setEnabled(false);
                }
                search(searchText);
                return false;
            }
        });

        // The close button is rerouted to clearSearchView, which drops focus and empties the
        // query. The text change then reaches onQueryTextChange, which re-enables refresh and
        // shows the full list again.
        svClients.findViewById(R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSearchView();

            }
        });
        ImageView searchicon = (ImageView) svClients.findViewById(R.id.search_go_btn);
        // Tints the submit icon with the primary color so it matches the theme.
        searchicon.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);


        rvClients.setHasFixedSize(true);
        rvClients.setNestedScrollingEnabled(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvClients.setLayoutManager(manager);

        srlClient = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        srlClient.setOnRefreshListener(this);

        // The date defaults to today. If the launching intent carries a "bundle" extra with
        // "date", that date replaces it and the label shows its Nepali form. A missing bundle or a
        // failed Nepali lookup ends in the empty catch; in the lookup case the date from the
        // bundle is still kept.
        Calendar calendar = Calendar.getInstance();
        date = MFunction.getStrDateFromCalendar(calendar);
        try {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            date = bundle.getString("date");
            tvdatePicker.setText(NepaliEngDate.findByEngDate(date).getNepDate());
            Log.i("beatTest",date);
        } catch (Exception e) {

        }
        // Posted so it runs after the views are laid out. With no Beatplan rows stored at all, a
        // first server sync is needed, and it only starts when online; otherwise the screen draws
        // from local data at once.
        srlClient.post(new Runnable() {
            @Override
            public void run() {
                if (Beatplan.listAll(Beatplan.class).size() == 0) {
                    if (MFunction.isInternetAvailable(mContext)) {
                        placeholder.startAnimation(anim);
                        placeholder.setVisibility(View.VISIBLE);
                        fetchData(true);

                    } else {
                        detailLayout.setVisibility(View.INVISIBLE);
                        progressDesc.setVisibility(View.GONE);
                        Toast.makeText(mContext, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    fetchData(date);
                }
            }
        });
        mapActivityIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toMapActivity(view);
            }
        });
        // Other screens can broadcast "update_clientlist" or "update_beatplanlist" to make this
        // screen redraw the current date. Both receivers are unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateClientList, new IntentFilter("update_clientlist"));
        LocalBroadcastManager.getInstance(this).registerReceiver(updatePlanList, new IntentFilter("update_beatplanlist"));

    }


    private void setupMenu() {
        // Disabled until the scroll listener hides the header; the listener is what turns this
        // button on.
        showFAB.setEnabled(false);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvdatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The Gregorian picker reports back through this activity's onDateSet. The Nepali
                // picker handles its result inline below.
                if (!showNepaliDate) {
                    Calendar calendar = MFunction.getCalendarFromStrdate(date);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, ActivityBeatplan.this,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DATE));
                    datePickerDialog.show();
                } else {
                    NepaliDatePicker datePicker = new NepaliDatePicker(mContext, new OnNepaliDateSetListener() {
                        @Override
                        public void onDateSet(NepaliEngDate nepaliEngDate) {
                            // The menu is closed before date changes because hideFABMenu picks
                            // which margins to subtract from isToday(date). Closing after the
                            // change could subtract the other branch's offsets.
                            if (isFABMenuOpen) {
                                hideFABMenu();
                                isFABMenuOpen = false;
                            }
                            // The label shows the today text when the pick is today, otherwise the
                            // Nepali date. The date field is rebuilt from the English date so it
                            // keeps the usual string format.
                            if (NepaliEngDate.Today().getNepDate().equals(nepaliEngDate.getNepDate())) {
                                tvdatePicker.setText(R.string.text_today);
                            } else {
                                tvdatePicker.setText(nepaliEngDate.getNepDate());
                            }
                            Calendar calendar = MFunction.getCalendarFromStrdate(nepaliEngDate.getEngDate());
                            date = MFunction.getStrDateFromCalendar(calendar);
                            // A redraw only happens when some plan rows are stored locally.
                            if (Beatplan.listAll(Beatplan.class).size() > 0) {
                                fetchData(date);
                            } else {
                                tvBeats.setText("2131886917" + nepaliEngDate.getNepDate());
                            }
                        }
                    });
                    datePicker.showDialogue();
                }

            }
        });
        ivSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A manual sync needs view permission and a connection, and then forces the full
                // server round trip through fetchData(true).
                if (!PermissionHandler.getPermissionStatus("beat-plan", "view")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean internetAvailabe = MFunction.isInternetAvailable(mContext);
                SharedPreManager.getBoolean("beat_sync", mContext);
                if (!internetAvailabe) {
                    Toast.makeText(mContext, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
                } else {
                    placeholder.startAnimation(anim);
                    placeholder.setVisibility(View.VISIBLE);
                    fetchData(true);
                }

            }
        });

        planFAB.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                // An empty beatPlanString means the selected date has no plan, so create
                // permission is checked; otherwise update permission is checked. The add screen
                // gets the exist flag, the date and, when present, the JSON of the first plan.
                if(beatPlanString.isEmpty()){
                    if (!PermissionHandler.getPermissionStatus("beat-plan", "create")) {
                        Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else{
                    if (!PermissionHandler.getPermissionStatus("beat-plan", "update")) {
                        Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Intent intentToAddPlan = new Intent(ActivityBeatplan.this, ActivityAddBeatPlan.class);
                intentToAddPlan.putExtra("exist",beatPlanExist);
                intentToAddPlan.putExtra("date",date);
                if(!beatPlanString.isEmpty()){
                    intentToAddPlan.putExtra("beatplan",beatPlanString);
                }
                startActivity(intentToAddPlan);
            }
        });

        // The unplanned-order row is hidden unless the company setting "orders" is "1" and the
        // user may create orders. The click handler checks the permission again on its own.
        boolean allowOrder = TextUtils.equals("1", MFunction.getCompanySetting("orders", mContext))
                && PermissionHandler.getPermissionStatus("order", "create");
        if (!allowOrder) {
            layoutUnpLanOrder.setVisibility(View.GONE);
        }
        unplanOrderFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PermissionHandler.getPermissionStatus("order", "create")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                // When the company setting "enable_salesman_to_party_radius" is "1", the user must
                // be checked in first. Orders are then accepted only when the selected date is
                // today, and this screen finishes after the order screen starts.
                enable_max_visit_radius_with_client  = (TextUtils.equals("1",MFunction.getCompanySetting("enable_salesman_to_party_radius", mContext, "0")));
                if(enable_max_visit_radius_with_client  && MFunction.isCheckin(mContext) != true){
                    UIUtils.showToast(mContext,getString(R.string.text_checkin_first));

                }else {
                    if (isToday(date)) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFromBeatplan2", true);
                        Intent intent = new Intent(ActivityBeatplan.this, ActivityOrderAddNew.class);
                        intent.putExtra("unplanned", bundle);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(mContext, R.string.text_new_order_can_added_for_today_date_only, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Same gating as the order row, using the "zero_orders" setting and the "zeroorder"
        // permission. This path also opens its target only for today and finishes this screen.
        boolean allowNoOrder = MFunction.getCompanySetting("zero_orders", mContext).equals("1")
                && PermissionHandler.getPermissionStatus("zeroorder", "create");
        if (!allowNoOrder) {
            layoutUnpLanNoOrder.setVisibility(View.GONE);
        }
        unplanNoOrderFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PermissionHandler.getPermissionStatus("zeroorder", "create")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                enable_max_visit_radius_with_client  = (TextUtils.equals("1",MFunction.getCompanySetting("enable_salesman_to_party_radius", mContext, "0")));
                if(enable_max_visit_radius_with_client && MFunction.isCheckin(mContext) != true){
                    UIUtils.showToast(mContext,getString(R.string.text_checkin_first));

                }else {
                    if (isToday(date)) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("fromBeatplan2", true);
                        Intent intent = new Intent(ActivityBeatplan.this, ActivityAddInactiveOrder.class);
                        intent.putExtra("unplanned", bundle);
                        intent.putExtra("fromBeatplan", true);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(mContext, R.string.text_new_order_can_added_for_today_date_only, Toast.LENGTH_LONG).show();
                    }
                }


            }
        });
        // Brings back the header the scroll listener hid, and hides and disables this button again
        // until the next fling.
        showFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cvHeader.getVisibility() != View.VISIBLE) {
                    cvHeader.setVisibility(View.VISIBLE);
                    showFAB.setEnabled(false);
                    showFAB.setVisibility(View.INVISIBLE);
                    tvNothing.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Compares local midnight today with the selected date parsed as "yyyy-MM-dd". The two values
     * are equal only when the parsed value lands on the same start of day, so tomorrow and
     * yesterday both return false.
     */
    private boolean isToday(String strdate) {
        Calendar calendar = Calendar.getInstance();
        DateUtils.setMidnight(calendar);
        long todayUnixTime = calendar.getTimeInMillis();
        long date = MFunction.getUnixTimestamp(strdate, "yyyy-MM-dd");
        return date == todayUnixTime;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The today and past checks in this class read the device clock. If automatic time is off,
        // a dialog asks for it; otherwise login is checked again.
        if (!MFunction.isTimeAutomatic(mContext)) {
            MFunction.showActivateAutoTimeDialog(mContext);
        } else {
            MFunction.checkLogin(mContext);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from another screen, such as the add-plan screen, redraws the current date
        // from the database and closes the FAB menu if it was left open.
        fetchData(date);
        if (isFABMenuOpen) {
            hideFABMenu();
            isFABMenuOpen = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        // Closed before the date changes, for the same margin reason as in the Nepali picker.
        if (isFABMenuOpen) {
            hideFABMenu();
            isFABMenuOpen = false;
        }
        Calendar today = Calendar.getInstance();
        // The month from the picker is zero-based, so 1 is added for the label, and the parts are
        // not zero-padded: month index 0 and day 5 give a label ending in "-1-5". The date field
        // itself is rebuilt from the calendar below.
        String selectedDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        if (today.get(Calendar.YEAR) == year &&
                today.get(Calendar.MONTH) == monthOfYear &&
                today.get(Calendar.DATE) == dayOfMonth) {
            tvdatePicker.setText(R.string.text_today);
        } else {
            fetchData(date);
            tvdatePicker.setText(selectedDate);
        }
        today.set(year, monthOfYear, dayOfMonth);
        date = MFunction.getStrDateFromCalendar(today);
        // With no plan rows stored at all, only a message is shown and no redraw happens.
        if (Beatplan.listAll(Beatplan.class).size() > 0) {
            fetchData(date);
        } else {
            tvBeats.setText("No beatplan for date " + date);
        }

    }


    public void closeDialog(View v) {
        this.adClientAdd.dismiss();
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh redraws from local storage only. The server is contacted only through
        // the sync button or the first-launch path in onCreate.
        fetchData(date);
    }


    private BroadcastReceiver updateClientList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            fetchData(date);
        }
    };

    private BroadcastReceiver updatePlanList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fetchData(date);
        }
    };

    @Override
    protected void onDestroy() {
        // Matches the two registrations in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateClientList);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updatePlanList);

        super.onDestroy();
    }

    /**
     * Each offset is a fraction of that item's current size. For today, a plan row 100 px wide
     * moves its right margin by 60 px. hideFABMenu subtracts the same fractions, so the positions
     * return only if the item sizes have not changed in between.
     */
    private void showFABMenu() {
        if (isToday(date)) {

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layoutPLan.getLayoutParams();
            layoutParams.rightMargin += (int) (layoutPLan.getWidth() * 0.6);
            layoutParams.bottomMargin += (int) (layoutPLan.getHeight() * 0.10);
            layoutPLan.setLayoutParams(layoutParams);
            layoutPLan.startAnimation(animShowFabMenu1);
            planFAB.setClickable(true);

            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) layoutUnpLanOrder.getLayoutParams();
            layoutParams1.rightMargin += (int) (layoutUnpLanOrder.getWidth() * 0.02);
            layoutParams1.bottomMargin += (int) (layoutUnpLanOrder.getHeight() * 1.6);
            layoutUnpLanOrder.setLayoutParams(layoutParams1);
            layoutUnpLanOrder.startAnimation(animShowFabMenu2);
            unplanOrderFAB.setClickable(true);
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) layoutUnpLanNoOrder.getLayoutParams();
            layoutParams2.rightMargin += (int) (layoutUnpLanNoOrder.getWidth() * 0.30);
            layoutParams2.bottomMargin += layoutUnpLanNoOrder.getHeight();
            layoutUnpLanNoOrder.setLayoutParams(layoutParams2);
            layoutUnpLanNoOrder.startAnimation(animShowFabMenu3);
            unplanNoOrderFAB.setClickable(true);
        }else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layoutPLan.getLayoutParams();
            layoutParams.rightMargin += (int) (layoutPLan.getWidth() * 0.40);
            layoutParams.bottomMargin += layoutPLan.getHeight();
            layoutPLan.setLayoutParams(layoutParams);
            layoutPLan.startAnimation(animShowFabMenu4);
            planFAB.setClickable(true);
            }



    }

    /**
     * Mirrors showFABMenu, subtracting the offsets for the same branch. This is why the date must
     * not change while the menu is open.
     */
    private void hideFABMenu() {
        if (isToday(date)) {
            FrameLayout.LayoutParams layoutParamsHide = (FrameLayout.LayoutParams) layoutPLan.getLayoutParams();
            layoutParamsHide.rightMargin -= (int) (layoutPLan.getWidth() * 0.60);
            layoutParamsHide.bottomMargin -= (int) (layoutPLan.getHeight() * 0.10);
            layoutPLan.setLayoutParams(layoutParamsHide);
            layoutPLan.startAnimation(animHideFabMEnu1);
            planFAB.setClickable(false);

            FrameLayout.LayoutParams layoutParamsHide1 = (FrameLayout.LayoutParams) layoutUnpLanOrder.getLayoutParams();
            layoutParamsHide1.rightMargin -= (int) (layoutUnpLanOrder.getWidth() * 0.02);
            layoutParamsHide1.bottomMargin -= (int) (layoutUnpLanOrder.getHeight() * 1.6);
            layoutUnpLanOrder.setLayoutParams(layoutParamsHide1);
            layoutUnpLanOrder.startAnimation(animHideFabMenu2);
            unplanOrderFAB.setClickable(false);
            FrameLayout.LayoutParams layoutParamsHide2 = (FrameLayout.LayoutParams) layoutUnpLanNoOrder.getLayoutParams();
            layoutParamsHide2.rightMargin -= (int) (layoutUnpLanNoOrder.getWidth() * 0.30);
            layoutParamsHide2.bottomMargin -= layoutUnpLanNoOrder.getHeight();
            layoutUnpLanNoOrder.setLayoutParams(layoutParamsHide2);
            layoutUnpLanNoOrder.startAnimation(animHideFabMenu3);
            unplanNoOrderFAB.setClickable(false);
        }else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layoutPLan.getLayoutParams();
            layoutParams.rightMargin -= (int) (layoutPLan.getWidth() * 0.40);
            layoutParams.bottomMargin -= layoutPLan.getHeight();
            layoutPLan.setLayoutParams(layoutParams);
            layoutPLan.startAnimation(animHideFabMenu4);
            planFAB.setClickable(false);
        }


    }

    /**
     * Redraws the screen for the given date from local storage only. It first gathers the date's
     * plans and the employee's orders, no-orders and visits, then builds the client list and
     * header. It finishes by stopping the placeholder and the refresh spinner.
     */
    private void fetchData(String date) {
        List<Beatplan> beatplans;
        srlClient.setRefreshing(true);
        detailLayout.setVisibility(View.INVISIBLE);
        progressDesc.setVisibility(View.VISIBLE);
        clientList.clear();
        // Dates before today use Beatplan.getByDate; today and later dates use
        // Beatplan.getBeatEditedByDate.
        if (isPast(date)) {
            beatplans = Beatplan.getByDate(date);
        } else {
            beatplans = Beatplan.getBeatEditedByDate(date);
        }

        // The employee's orders, no-orders and visits for this date are each reduced below to a
        // list of distinct client ids.
        List<OrderNew> todayOrder = OrderNew.findCurrentEmployeesOrderByDate(date,employeeId);
        List<NoOrderNew> todayNoOrder = NoOrderNew.findCurrentEmployeesOrderByDate(date,employeeId);

        List<Visits> todayvisit = Visits.findCurrentEmployeesVisitByDate(date,employeeId);

        List<String> visitsId=new ArrayList<>();
        for(Visits visits:todayvisit){
            if(!visitsId.contains(visits.client_id)){
                visitsId.add(visits.client_id);
            }
        }
        List<String> temptodayOrderID=new ArrayList<>();
        for (OrderNew order:todayOrder){
            if(!temptodayOrderID.contains(order.client_id)){
                temptodayOrderID.add(order.client_id);
            }
        }
        List<String> temptodayNoOrderID=new ArrayList<>();

        for(NoOrderNew order:todayNoOrder){
            if (!temptodayNoOrderID.contains(order.client_id)){
                temptodayNoOrderID.add(order.client_id);
            }
        }

        if (beatplans != null) {
            Log.d(TAG,"@fetchData beatplans size "+beatplans.size());
            tvNewBeatPlan.setText("Update Beatplan");
            beatPlanExist=true;
            Gson gson=new Gson();
            // Only the first plan for the date is serialized. planFAB passes this JSON to the
            // add-plan screen.
            beatPlanString= gson.toJson(beatplans.get(0));
            tvBeats.setVisibility(View.VISIBLE);
            List<String> pClients = new ArrayList<>();
            String pBeatIDs = "";
            // Beat ids are joined with commas and each plan's comma-separated client_id is
            // appended. Plans with beats "3" and "7" and clients "1,2" and "2,5" give pBeatIDs
            // "3,7" and pClients [1, 2, 2, 5].
            for (Beatplan plan : beatplans) {
                Log.i(TAG, "fetchData: " + plan.beat_id);
                if (pBeatIDs.isEmpty()) {
                    pBeatIDs += plan.beat_id;
                } else {
                    pBeatIDs = pBeatIDs + "," + plan.beat_id;
                }
                pClients.addAll(Arrays.asList(plan.client_id.split(",")));
            }

            // Result slots: 0 is planned clients with neither an order nor a no-order, 1 is
            // planned and ordered, 2 is planned with a no-order, 3 is unplanned orders, 4 is
            // unplanned no-orders, and 5 is visited clients. The id lists passed in are changed in
            // place by this call.
            List<String> mArrangedClient = classifyClients(pClients, temptodayOrderID, temptodayNoOrderID,visitsId);
            String unplannedClientIds = mArrangedClient.get(0);
            String pOrderedClient = mArrangedClient.get(1);
            String pNoOrderClient = mArrangedClient.get(2);
            String uOrderClient = mArrangedClient.get(3);
            String uNoOrderClient = mArrangedClient.get(4);
            String visitIds=mArrangedClient.get(5);

            String[] unPlannedClient = TextUtils.split(uOrderClient, ",");
            String[] uNoOrderClients = TextUtils.split(uNoOrderClient, ",");
            // Unplanned order and no-order clients join the list, and the HashSet then removes
            // duplicates. Set order is lost here, which is fine because the list is sorted by
            // distance later.
            pClients.addAll(Arrays.asList(unPlannedClient));
            pClients.addAll(Arrays.asList(uNoOrderClients));


            Set<String> mTempSet = new HashSet<>(pClients);
            pClients.clear();
            pClients.addAll(mTempSet);


            // Distinct planned clients with no order or no-order yet. removeNullClient turns these
            // into the count of pending visits used by the progress ring.
            ArrayList<String> mLastClientArray = new ArrayList<>(Arrays.asList(TextUtils.split(unplannedClientIds, ",")));
            Set<String> mLastClientSet = new HashSet<>(mLastClientArray);
            mLastClientArray.clear();
            mLastClientArray.addAll(mLastClientSet);

            // Beat ids are deduplicated and sorted numerically. Every id must parse as an integer,
            // or Integer.parseInt throws.
            ArrayList<String> pBeatIdIDArray = new ArrayList<>(Arrays.asList(pBeatIDs.split(",")));
            Set<String> pBeatSet = new HashSet<>(pBeatIdIDArray);
            pBeatIdIDArray.clear();
            pBeatIdIDArray.addAll(pBeatSet);
            Collections.sort(pBeatIdIDArray, new Comparator<String>() {
                @Override
                public int compare(final String object1, final String object2) {
                    return Integer.compare(Integer.parseInt(object1), Integer.parseInt(object2));
                }
            });
            ArrayList<String> tempRemoveNullClients = new ArrayList<>();
            removeNullClient(mLastClientArray, tempRemoveNullClients);
            beatsContainer.removeAllViews();
            ArrayList<String> beatNamearray;
            // Both branches do the same thing; the isPast flag only changes which beats
            // getBeatNames keeps. getBeatNames draws up to four names, and "view more" appears
            // only when there are more than four, opening the full list in a dialog.
            if(!isPast(date)) {
                beatNamearray = getBeatNames(pBeatIdIDArray, isPast(date));
                Log.i(TAG, "fetchData: " + beatNamearray.size());
                if (beatNamearray.size() > 4) {
                    tvMore.setVisibility(View.VISIBLE);
                    tvMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showAllBeats(beatNamearray);
                        }
                    });
                } else {
                    tvMore.setVisibility(View.GONE);
                }
            }else {
                beatNamearray = getBeatNames(pBeatIdIDArray, isPast(date));
                Log.i(TAG, "fetchData: " + beatNamearray.size());
                if (beatNamearray.size() > 4) {
                    tvMore.setVisibility(View.VISIBLE);
                    tvMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showAllBeats(beatNamearray);
                        }
                    });
                } else {
                    tvMore.setVisibility(View.GONE);
                }
            }
            tvBeats.setText("Beats");

            srlClient.setEnabled(true);
            svClients.setEnabled(true);
            mapActivityIB.setEnabled(true);
            tempclientIDs = pClients;
            Log.d(TAG,"@fetchBeat client ids "+pClients);
            // An active client is shown for past dates, but for today and later only when
            // can_handle is true; contains stops duplicates. For a past date, an id with no active
            // local client is fetched from the server, so it can only appear on a later redraw.
            for (String clientId : pClients) {

                Client mClient = Client.findActiveByClientID(clientId);
                if (mClient != null) {
                    if(isPast(date)) {
                        if (!clientList.contains(mClient)) {
                            clientList.add(mClient);
                        }
                    }else {
                        if (mClient.can_handle && !clientList.contains(mClient)) {
                            clientList.add(mClient);
                        }
                    }
                } else {
                    if (isPast(date)) {
                        fetchParty(clientId);
                    }
                }
            }
            Log.d(TAG,"@fetchBeat client list "+clientList);
            // Distances are set before sorting, because sortByDistance uses the stored distance.
            setDistances(clientList);
            clientList = sortByDistance(clientList);
            setrvClients(clientList, date, unplannedClientIds, pOrderedClient, pNoOrderClient, uOrderClient, uNoOrderClient, visitIds);

            setIndicatorProgress(clientList, tempRemoveNullClients);
            showBeatPlan();
        } else {
            // No plan for this date: only clients with unplanned orders or no-orders are listed.
            // classifyClients is given null planned clients, so every order and no-order id counts
            // as unplanned.
            beatPlanExist=false;
            beatPlanString="";

            tvNewBeatPlan.setText("New Beatplan");
            List<String> mClassifedClients = classifyClients(null, temptodayOrderID, temptodayNoOrderID,visitsId);
            String uOrderClient = mClassifedClients.get(3);
            String uNoOrderClient = mClassifedClients.get(4);
            String visitIds=mClassifedClients.get(5);
            // The two lists are joined into one string, then split and deduplicated through a set
            // before each id is looked up.
            String unPlannedClientIds = uOrderClient + "," + uNoOrderClient;

            ArrayList<String> tempClientId = new ArrayList<>(Arrays.asList(TextUtils.split(unPlannedClientIds, ",")));
            Set<String> mUnplannedSet = new HashSet<>(tempClientId);
            tempClientId.clear();
            tempClientId.addAll(mUnplannedSet);
            for (String clientId : tempClientId) {
                Client mClient = Client.findActiveByClientID(clientId);
                if (mClient != null && !clientList.contains(mClient)) {

                    clientList.add(mClient);
                }
            }
            setDistances(clientList);
            clientList = sortByDistance(clientList);
            // The planned-category strings are empty because there is no plan. The ring gets no
            // pending ids, so it reads full, for example 4/4.
            setrvClients(clientList, date, "", "", "", uOrderClient, uNoOrderClient, visitIds);
            setIndicatorProgress(clientList, new ArrayList<String>());
            hideBeatPlan();
        }
        // The add button is hidden for past dates because planning and unplanned orders are only
        // offered for today or later.
        if (isPast(date)) {

            btnAdd.setVisibility(View.INVISIBLE);
        } else {
            btnAdd.setVisibility(View.VISIBLE);
        }
        placeholder.clearAnimation();
        placeholder.setVisibility(View.GONE);
        // Clearing the query also gives the new adapter the full list and drops focus from the
        // search box.
        clearSearchView();
        srlClient.setRefreshing(false);
    }


    /**
     * The message names the date in English or Nepali form. Refresh and the map button are
     * disabled, and the list and search box are hidden when there is nothing to show.
     */
    private void hideBeatPlan() {

        beatsContainer.removeAllViews();
        if(!showNepaliDate) {
            tvBeats.setText("No beatplan for date " + date);
        }else {
            tvBeats.setText("No beatplan for date " + NepaliEngDate.findByEngDate(date).getNepDate());
        }

        tvMore.setVisibility(View.GONE);
        srlClient.setEnabled(false);
        mapActivityIB.setEnabled(false);
        svClients.setEnabled(true);
        if (clientList.size() == 0) {
            rvClients.setVisibility(View.GONE);
            svClients.setVisibility(View.GONE);
        } else {
            rvClients.setVisibility(View.VISIBLE);
            svClients.setVisibility(View.VISIBLE);
        }
        mapActivityIB.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);
        progressDesc.setVisibility(View.GONE);
        // tvNothing repeats the message only while cvHeader is gone, that is, after a fling has
        // hidden the header.
        if (clientList.size() == 0) {
            if (cvHeader.getVisibility() == View.GONE) {
                if(!showNepaliDate) {
                    tvNothing.setText("No beatplans for date " + date);
                }else {
                    tvNothing.setText("No beatplan for date " + NepaliEngDate.findByEngDate(date).getNepDate());
                }

                tvNothing.setVisibility(View.VISIBLE);
            } else {
                tvNothing.setVisibility(View.GONE);
            }
        } else {
            tvNothing.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the plan views visible and hides the loading bar and the empty-state text.
     */
    private void showBeatPlan() {
        mapActivityIB.setVisibility(View.VISIBLE);
        svClients.setVisibility(View.VISIBLE);
        detailLayout.setVisibility(View.VISIBLE);
        progressDesc.setVisibility(View.GONE);
        rvClients.setVisibility(View.VISIBLE);

        tvNothing.setVisibility(View.GONE);
    }


    /**
     * Progress is the number shown minus the planned clients still without an order or no-order:
     * 10 shown with 3 pending gives 7/10. The pending ids are resolved with the same can_handle
     * rule as the list, so the count does not go below zero.
     */
    private void setIndicatorProgress(List<Client> clientList, ArrayList<String> tempRemoveNullClients) {
        int progress = clientList.size() - tempRemoveNullClients.size();
        circularIndicator.setProgress(progress, clientList.size());
        circularIndicator.setProgressText(progress+"/" + clientList.size());
    }


    /**
     * For past dates every stored beat counts; otherwise a beat counts only if
     * beatContainsAllowedClients says so. Only the first four counted beats get a TextView in
     * beatsContainer, with a 4 px top margin and an 8 px icon gap, but every counted name is
     * returned for the "view more" dialog.
     */
    private ArrayList<String> getBeatNames(ArrayList<String> pBeatIDArray, boolean isPast) {
        ArrayList<String> beatNames = new ArrayList<>();
        if(isPast) {
            for (String beatId : pBeatIDArray) {
                Log.i("beatlientcheck", "called1");
                Log.i("beatlientcheck", " id " + beatId);
                Beats mBeat = Beats.findByBeatId(beatId);
                if (mBeat != null) {
                    Log.i("beatlientcheck", "called2");
                    Log.i("beatlientcheck", "called3");
                    if (beatNames.size() < 4) {
                        TextView textView = new TextView(mContext);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        int m = 4;
                        layoutParams.setMargins(0, m, 0, 0);
                        textView.setLayoutParams(layoutParams);
                        textView.setText(mBeat.name);
                        int i = 8;
                        textView.setCompoundDrawablePadding(i);
                        textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.circle_small), null, null, null);

                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        beatsContainer.addView(textView);
                    }
                    beatNames.add(mBeat.name);

                }
            }
        }else {
            for (String beatId : pBeatIDArray) {
                Log.i("beatlientcheck", "called1");
                Log.i("beatlientcheck", " id " + beatId);
                Beats mBeat = Beats.findByBeatId(beatId);
                if (mBeat != null) {
                    Log.i("beatlientcheck", "called2");
                    if (beatContainsAllowedClients(mBeat)){
                        Log.i("beatlientcheck", "called3");
                        if (beatNames.size() < 4) {
                            TextView textView = new TextView(mContext);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            int m = 4;
                            layoutParams.setMargins(0, m, 0, 0);
                            textView.setLayoutParams(layoutParams);
                            textView.setText(mBeat.name);
                            int i = 8;
                            textView.setCompoundDrawablePadding(i);
                            textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.circle_small), null, null, null);

                            textView.setGravity(Gravity.CENTER_VERTICAL);
                            beatsContainer.addView(textView);
                        }
                        beatNames.add(mBeat.name);

                    }
                }
            }
        }
        return beatNames;
    }

    /**
     * Beats.client_id is parsed as a JSON array, unlike the comma list in Beatplan.client_id. The
     * method returns true at the first non-null id that resolves to an active client with
     * can_handle, and false if there is none.
     */
    private boolean beatContainsAllowedClients(Beats mBeat) {
        JsonParser parser=new JsonParser();
        String strArray=mBeat.client_id;
        JsonArray jsArray= (JsonArray) parser.parse(strArray);
        for (JsonElement element:jsArray){
            if(!element.isJsonNull()){
                Client client=Client.findActiveByClientID(element.getAsString());
                if(client!=null && client.can_handle){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Collects the ids that resolve to an active client; for today and later, the client must also
     * have can_handle. These are the still-pending planned clients used by setIndicatorProgress.
     */
    private void removeNullClient(ArrayList<String> mLastClientArray, ArrayList<String> tempRemoveNullClients) {
        for (String clinetid : mLastClientArray) {
            Client client = Client.findActiveByClientID(clinetid);
            if (client != null) {
               if(!isPast(date)){
                   if(client.can_handle){
                       tempRemoveNullClients.add(clinetid);
                   }
               }else {
                   tempRemoveNullClients.add(clinetid);
               }
            }
        }
    }

    /**
     * The dialog cannot be cancelled by back or by tapping outside, so the close button is the
     * only way out. Names are laid out in a two-column grid.
     */
    private void showAllBeats(ArrayList<String> beatNamearray) {


        AlertDialog.Builder adBeats = new AlertDialog.Builder(this);
        adBeats.setCancelable(false);
        LayoutInflater inflate = getLayoutInflater();
        View view = inflate.inflate(R.layout.layout_beat_list, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.dialogTitle);
        tvTitle.setText("Beats");
        RecyclerView rvBeats = (RecyclerView) view.findViewById(R.id.gridBeats);
        ImageButton ibClose = (ImageButton) view.findViewById(R.id.ibClose);
        BeatListGridAdapter adapter = new BeatListGridAdapter(beatNamearray, mContext);
        rvBeats.setLayoutManager(new GridLayoutManager(this, 2));
        rvBeats.setAdapter(adapter);
        adBeats.setView(view);
        final AlertDialog dialog = adBeats.create();
        dialog.show();
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * With no current location, distances are left as they were. Clients with empty coordinates
     * are skipped, and the calculated value is divided by 1000 before it is stored. A parse
     * failure on one client is caught so the other clients still get a distance.
     */
    private void setDistances(List<Client> mClientList) {

        Location currentLocation = MFunction.getCurrentLocation(mContext);
        if (currentLocation != null) {
            for (Client client : mClientList) {
                try {
                    if (!client.longitude.isEmpty() && !client.latitude.isEmpty()) {
                        double dis = MFunction.calculateDistance(currentLocation.getLatitude(), currentLocation.getLongitude(), Double.parseDouble(client.latitude), Double.parseDouble(client.longitude));
                        client.distance = dis / 1000;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }
    }


    /**
     * A distance of -1 marks an unknown value. Known distances are sorted ascending and the
     * unknown ones follow in their original order: 2.5, -1 and 0.8 become 0.8, 2.5, then the -1
     * client.
     */
    private List<Client> sortByDistance(List<Client> mClientList) {
        List<Client> clientswithDistance = new ArrayList<>();
        List<Client> clientswithoutDistance = new ArrayList<>();
        for (Client client : mClientList) {
            if (client.distance != -1) {
                clientswithDistance.add(client);
                Log.i("tag", "Added dist");
            } else {
                clientswithoutDistance.add(client);
            }
        }
        Collections.sort(clientswithDistance, new Comparator<Client>() {
            @Override
            public int compare(Client client, Client t1) {
                return Double.compare(client.distance, t1.distance);
            }
        });
        clientswithDistance.addAll(clientswithoutDistance);

        Log.i("tag", clientswithDistance.toString());
        return clientswithDistance;
    }

    @SuppressLint("DefaultLocale")
    private void fetchData(Boolean fetchforced) {
        // Set true while the sync runs and set back to false in saveDataToDatabase or on a failed
        // reply.
        SharedPreManager.putBoolean("beatplan_sync",true,mContext);
        // Closed before the views change, so the menu margins are undone while isToday still
        // matches the state in which they were applied.
        if (isFABMenuOpen) {
            hideFABMenu();
            isFABMenuOpen = false;
        }
        btnAdd.setVisibility(View.INVISIBLE);
        rvClients.setVisibility(View.GONE);
        tvNothing.setVisibility(View.GONE);

        detailLayout.setVisibility(View.INVISIBLE);
        progressDesc.setVisibility(View.VISIBLE);
        clientList.clear();

        String url = "https://backend.example/api/v2/fetchBeatplans";
        // This local variable hides the field, so the preferences, toasts and callbacks below use
        // the application context.
        Context mContext = getApplicationContext();

        Map<String, String> params = new HashMap<>();
        params.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        params.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        JSONObject parameters = new JSONObject(params);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, parameters,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.d(TAG, "@fetchData res \n" + response);

                            // A true status with a non-empty data array is stored. The beats are
                            // fetched first when none are stored locally and the device is online.
                            // Every other reply falls back to a local redraw.
                            if (response.getBoolean("status") == true) {
                                JsonParser parser = new JsonParser();
                                JsonArray jsArray = (JsonArray) parser.parse(response.getString("data"));
                                Log.d(TAG, "@fetchData size of array" + jsArray.size());

                                if (jsArray.size() > 0) {

                                    String beatcheck = jsArray.toString();

                                    Log.i("beatcheck", beatcheck);
                                    if (Beats.listAll(Beats.class).size() == 0) {
                                        if(MFunction.isInternetAvailable(mContext)) {
                                            fetchBeats(true, jsArray);
                                        } else {
                                            fetchData(date);
                                        }
                                    } else {
                                        saveDataToDatabase(jsArray);
                                    }
                                } else {
                                    fetchData(date);
                                }

                            } else {
                                fetchData(date);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            SharedPreManager.putBoolean("beat_sync", false, mContext);
                            SharedPreManager.putBoolean("beatplan_sync", false, mContext);
                            placeholder.clearAnimation();
                            placeholder.setVisibility(View.GONE);
                            detailLayout.setVisibility(View.INVISIBLE);
                            progressDesc.setVisibility(View.GONE);
                            rvClients.setVisibility(View.VISIBLE);
                            btnAdd.setVisibility(View.VISIBLE);
                            clearSearchView();
                            srlClient.setRefreshing(false);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Sunc Beat", error.toString());
                clearSearchView();
                srlClient.setRefreshing(false);
                SharedPreManager.putBoolean("beat_sync", false, mContext);
                SharedPreManager.putBoolean("beatplan_sync", false, mContext);
                fetchData(date);
                Toast.makeText(mContext, "An error occured, please check your connection!", Toast.LENGTH_SHORT).show();
            }
        }) {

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
        // 60 s timeout with zero retries, so a slow reply fails once and goes to the error
        // listener.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Reconciles local plans with the server list, using a snapshot taken before any inserts. New
     * ids are inserted, known ids are updated and removed from the snapshot, and whatever is left
     * in the snapshot is deleted. With local A, B and C and server A and D: A is updated, D
     * inserted, and B and C deleted. A row that fails to build is logged and skipped.
     */
    private void saveDataToDatabase(JsonArray jsArray) {

        List<Beatplan> allBeatPlan = Beatplan.listAll(Beatplan.class);

        for (JsonElement js : jsArray) {
            JsonObject jsBeatPlan = js.getAsJsonObject();
            Beatplan beatplan = Beatplan.findByID(MFunction.getStringVal(jsBeatPlan, "id"));
            if (beatplan == null) {
                try {
                    beatplan = new Beatplan(jsBeatPlan);
                    beatplan.save();
                    Log.i("beat", "Saved" + beatplan.beatplan_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                saveBeatplan(beatplan, jsBeatPlan);
                removeFromList(allBeatPlan, beatplan);
            }
        }
        deleteBeatplan(allBeatPlan);
        // The sync flag set in fetchData(Boolean) is cleared only after the deletes, and then the
        // screen redraws from the updated database.
        SharedPreManager.putBoolean("beatplan_sync",false,mContext);


        fetchData(date);
    }

    private void deleteBeatplan(List<Beatplan> allBeatPlan) {
        for (Beatplan beat : allBeatPlan) {
            beat.delete();
            Log.i("beatDelted", beat.plandate);
        }
    }

    /**
     * After a removal, i is decremented so the element shifted into that slot is still checked.
     * Entries with a null beatplan_id are also dropped from the snapshot, so deleteBeatplan never
     * removes them.
     */
    private void removeFromList(List<Beatplan> allBeatPlan, Beatplan beatplan) {
        for (int i = 0; i < allBeatPlan.size(); i++) {
            if (allBeatPlan.get(i).beatplan_id != null) {
                if (allBeatPlan.get(i).beatplan_id.equals(beatplan.beatplan_id)) {
                    allBeatPlan.remove(i--);
                }
            }else {
                allBeatPlan.remove(i--);
            }
        }
    }

    /**
     * Copies the server fields onto the stored row and adds the timestamp form of the plan date.
     * The from and to times are converted only when present; otherwise the previous stored
     * timestamps are kept.
     */
    private void saveBeatplan(Beatplan beatplan, JsonObject jsBeatPlan) {
        String planDate = MFunction.getStringVal(jsBeatPlan, "plandate");
        String plantime = MFunction.getStringVal(jsBeatPlan, "plan_from_time");
        String planToTime = MFunction.getStringVal(jsBeatPlan, "plan_to_time");
        beatplan.beatplan_id = MFunction.getStringVal(jsBeatPlan, "id");
        beatplan.status = MFunction.getStringVal(jsBeatPlan, "status");
        beatplan.beat_id = MFunction.getStringVal(jsBeatPlan, "beat_id");
        beatplan.client_id = MFunction.getStringVal(jsBeatPlan, "client_id");
        beatplan.title = MFunction.getStringVal(jsBeatPlan, "title");
        beatplan.remark = MFunction.getStringVal(jsBeatPlan, "remark");
        beatplan.plandate = planDate;
        beatplan.plan_from_time = plantime;
        beatplan.plan_to_time = planToTime;
        beatplan.unix_plandate = MFunction.getUnixTimestamp(planDate, "yyyy-MM-dd");
        if (!plantime.isEmpty()) {
            beatplan.unix_plan_from_time = MFunction.getUnixTimestamp(plantime, "HH:mm:ss");
        }
        if (!planToTime.isEmpty()) {
            beatplan.unix_plan_to_time = MFunction.getUnixTimestamp(planToTime, "HH:mm:ss");
        }
        beatplan.save();
    }


    /**
     * A new adapter is built for every redraw and given stable ids. The scroll listener is then
     * re-attached through manageScrolling.
     */
    private void setrvClients(List<Client> clientList, String date, String unplanClientIDs, String pOrderClient, String pNoOrderClient, String uOrderClient, String uNoOrderClient, String visitIds) {

        clientsListAdapter = new BClientsListAdapter(this, clientList, date, unplanClientIDs, pNoOrderClient, pOrderClient, uOrderClient, uNoOrderClient,visitIds);
        clientsListAdapter.setHasStableIds(true);
        rvClients.setAdapter(clientsListAdapter);
        manageScrolling();

    }

    /**
     * Each planned id goes to the first matching group: order before no-order, otherwise pending.
     * The caller's order and no-order lists are then reduced in place to the unplanned ids, and
     * the visit list is deduplicated in place. With planned [1,2,3], orders [2,4] and no-orders
     * [3,2,5], the result is "1", "2", "3", "4", "5".
     */
    private List<String> classifyClients(List<String> pClients, List<String> pOrder, List<String> pNoOrder,List<String> visitIds) {

        List<String> pOrdered = new ArrayList<>();
        List<String> PNOrdered = new ArrayList<>();
        List<String> unplanned = new ArrayList<>();
        List<String> tempVisitIds = new ArrayList<>();

        if (pClients != null) {
            for (String clientId : pClients) {
                if (pOrder.contains(clientId)) {

                    if (!pOrdered.contains(clientId)) {
                        pOrdered.add(clientId);
                    }
                } else if (pNoOrder.contains(clientId)) {
                    if (!PNOrdered.contains(clientId)) {
                        PNOrdered.add(clientId);
                    }
                } else {
                    if (!unplanned.contains(clientId)) {
                        unplanned.add(clientId);
                    }
                }
            }

        }
        // Removing every planned id leaves only clients that got an order or no-order without
        // being in the plan.
        pOrder.removeAll(unplanned);
        pOrder.removeAll(pOrdered);
        pOrder.removeAll(PNOrdered);

        pNoOrder.removeAll(unplanned);
        pNoOrder.removeAll(pOrdered);
        pNoOrder.removeAll(PNOrdered);

        Set<String> visitSet = new HashSet<>(visitIds);
        visitIds.clear();
        visitIds.addAll(visitSet);


        Set<String> uOrderSet = new HashSet<>(pOrder);
        pOrder.clear();
        pOrder.addAll(uOrderSet);
        Set<String> uNoOrderSet = new HashSet<>(pNoOrder);
        pNoOrder.clear();
        pNoOrder.addAll(uNoOrderSet);


        // Results are joined with commas; an empty group becomes an empty string. The order of the
        // unplanned and visit ids follows the sets and is not fixed.
        String pActiveClient = TextUtils.join(",", unplanned);
        String pOrderedClient = TextUtils.join(",", pOrdered);
        String pNoOrderedClient = TextUtils.join(",", PNOrdered);
        String uOrderClient = TextUtils.join(",", pOrder);
        String uNoOrderClient = TextUtils.join(",", pNoOrder);
        String visitedIds=TextUtils.join(",",visitIds);
        Log.i("classifyBeats", "pActive :" + pActiveClient);
        Log.i("classifyBeats", "pOrder :" + pOrderedClient);
        Log.i("classifyBeats", "pNoOrder :" + pNoOrderedClient);
        Log.i("classifyBeats", "uOrder :" + uOrderClient);
        Log.i("classifyBeats", "visit :" + visitedIds);
        Log.i("classifyBeats", "uNoOrder :" + uNoOrderClient+"\n");
        ArrayList<String> result = new ArrayList<>();
        result.add(pActiveClient);//0
        result.add(pOrderedClient);//1
        result.add(pNoOrderedClient);//2
        result.add(uOrderClient);//3
        result.add(uNoOrderClient);//4
        result.add(visitedIds);
        return result;
    }


    /**
     * Case-insensitive substring match on company_name over the full clientList, so an empty query
     * lists every client again.
     */
    @SuppressLint("RestrictedApi")
    public void search(String searchText) {

        List<Client> filteredClientList = new ArrayList<>();
        searchText = searchText.toLowerCase();
        for (Client customer : clientList) {

            if (customer.company_name.toLowerCase().contains(searchText)) {
                filteredClientList.add(customer);
            }
        }
        if (clientsListAdapter != null) {
            clientsListAdapter.updateList(filteredClientList);
        }

    }


    /**
     * The previous listener is removed first so redraws do not stack listeners. A fling that
     * starts right after a downward step of more than 4 px hides the header and shows showFAB so
     * it can be brought back.
     */
    private void manageScrolling() {


        rvClients.removeOnScrollListener(headerScrollListener);
        headerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                changeInScroll = dy;

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_SETTLING && changeInScroll > 4) {
                    if (cvHeader.getVisibility() != View.GONE) {
                        cvHeader.setVisibility(View.GONE);
                        showFAB.setEnabled(true);
                        showFAB.setVisibility(View.VISIBLE);
                    }
                }

            }
        };
        rvClients.addOnScrollListener(headerScrollListener);
    }

    /**
     * setQuery with submit false empties the box without calling onQueryTextSubmit.
     */
    private void clearSearchView() {
        svClients.clearFocus();
        svClients.setQuery("", false);

    }


    /**
     * The last plan's client ids go to the route screen as a String array under "clients". If no
     * plan has been drawn yet, the route screen starts without that extra.
     */
    public void toMapActivity(View v) {
        Intent intent = new Intent(ActivityBeatplan.this, ActivityBeatRoute.class);
        if (tempclientIDs != null) {
            Object[] objectsClientIds = tempclientIDs.toArray();
            String[] clientIds = Arrays.copyOf(objectsClientIds, objectsClientIds.length, String[].class);
            intent.putExtra("clients", clientIds);
        }
        startActivity(intent);


    }

    /**
     * Same request setup as fetchData(Boolean), with a 60 s timeout and no retry. The plans in
     * beatPlanArray are saved once the beats are handled, and also when the server returns no
     * beats or the request fails.
     */
    private void fetchBeats(Boolean fetchforced, JsonArray beatPlanArray) {

        String url = "https://backend.example/api/v2/fetchBeats";
        Context mContext = getApplicationContext();

        Map<String, String> params = new HashMap<>();
        params.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        params.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        JSONObject parameters = new JSONObject(params);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, parameters,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            if (response.getBoolean("status") == true) {
                                JsonParser parser = new JsonParser();
                                JsonArray jsArray = (JsonArray) parser.parse(response.getString("data"));
                                Log.d(TAG, "Beat plan array size is " + jsArray.size());
                                if (jsArray.size() > 0) {

                                    String clientcheck = jsArray.toString();

                                    Log.i("beatcheck", clientcheck);
                                    saveBeatsToDatabase(jsArray, beatPlanArray);
                                } else {
                                    Log.i(TAG, "onResponse: 0 beats");
                                    saveDataToDatabase(beatPlanArray);
                                }

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();

                            SharedPreManager.putBoolean("beat_sync", false, mContext);
                            SharedPreManager.putBoolean("beatplan_sync", false, mContext);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Sunc_Beat", error.toString());
                saveDataToDatabase(beatPlanArray);
            }
        }) {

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
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(jsonObjReq);
    }


    /**
     * Only reached when no Beats are stored, so each beat is inserted without looking for an
     * existing row. An exception stops the loop for the remaining beats, but the plans are still
     * saved afterwards.
     */
    private void saveBeatsToDatabase(JsonArray jsArray, JsonArray beatPlanArray) {
        Beats beats;
        try {
            for (JsonElement js : jsArray) {
                JsonObject jsBeat = js.getAsJsonObject();
                beats = new Beats(jsBeat);
                beats.save();
                Log.i("beat", "Saved" + beats.beat_id);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        saveDataToDatabase(beatPlanArray);


    }
    /**
     * True only for dates strictly before local midnight today; today and future dates are not
     * past.
     */
    private boolean isPast(String selectedDate) {
        Calendar today = Calendar.getInstance();
        DateUtils.setMidnight(today);
        long todayUnixTime = today.getTimeInMillis();
        long date = MFunction.getUnixTimestamp(selectedDate, "yyyy-MM-dd");
        return date < todayUnixTime;
    }


    /**
     * The fetched client replaces the stored row with the same client id by reusing its database
     * id, or becomes a new row. Any failure, such as a null result, is dropped silently.
     */
    private void fetchParty(String clientID){
        GeneralRepo.fetchSingleParty(clientID, new SimpleCallback<Client>() {
            @Override
            public void call(Client data, int code, String message) {
                Log.d(TAG, "@fetchParty "+data);
                try {
                    Client existingClient = Client.findByClientID(clientID);
                    if (existingClient != null) {
                        data.setId(existingClient.getId());
                    }
                    data.save();
                } catch (Exception e) {
                }
            }
        });
    }

    private void showDeniedMessage(){
        UIUtils.showToast(mContext,"Please Checkin First!");
    }

}
