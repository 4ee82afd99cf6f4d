/*
 * An activity that lists one day's visit records from the local Visits table and starts new party
 * visits. It also syncs the table from the server and exports visits as a shared PDF or a saved
 * XLS sheet. The displayed day lives in todaysDate: fetchDataFromLocal filters rows for it,
 * setData fills the list, and calculation derives the totals that createPdfBackground prints, so a
 * PDF reflects the last loaded day. Starting a visit needs the PartyVisit create permission and a
 * check-in, and setClientInfo can require the device to be near the party first. The shared
 * preference is_visit_running decides whether the running-visit banner or the add button shows.
 * The download dialog fills downloadList on a background thread, and createExcell writes only what
 * that list holds when Download is tapped.
 */
package com.cysario.delta_sales_app.delta_sales_app.visits;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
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
import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView;
import com.archit.calendardaterangepicker.customviews.DateRangeCalendarViewApi;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.VisitsListAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientListDialog;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.UIUtils;
import com.cysario.delta_sales_app.nepalidatepicker.NepaliDatePicker;
import com.cysario.delta_sales_app.nepalidatepicker.NepaliDateRangePicker;
import com.cysario.delta_sales_app.nepalidatepicker.OnNepaliDateRangeSetListener;
import com.cysario.delta_sales_app.nepalidatepicker.OnNepaliDateSetListener;
import com.cysario.delta_sales_app.orm.Attendance;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.GeoFenceLocation;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.VisitPurpose;
import com.cysario.delta_sales_app.orm.Visits;
import com.cysario.delta_sales_app.service.LocationUpdatesService;
import com.cysario.delta_sales_app.service.VisitsTimerService;
import com.cysario.delta_sales_app.utility.CLog;
import com.cysario.delta_sales_app.utility.FileUtil;
import com.cysario.delta_sales_app.utility.FirebaseLogUtil;
import com.cysario.delta_sales_app.utility.LocaleHelper;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.cysario.delta_sales_app.utility.jobs.JobSaveDataVisits;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.maps.android.SphericalUtil;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.FontSelector;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the swipe listener in onCreate, so a pull on the list calls onRefresh, which
 * reloads the day in todaysDate.
 */
public class ActivityVisits extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Font files passed to iText by path. FONT_HINDI backs the heading and caption fonts of the
     * PDF. Both fonts go into the FontSelector that renders the salesman name, with the Arabic
     * font tried first.
     */
    public static final String FONT_ARABIC = "assets/fonts/Arabic.ttf";
    public static final String FONT_HINDI = "assets/fonts/FreeSans.ttf";

    @BindView(R.id.rvVisits)
    RecyclerView rvVisits;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.srlVisits)
    SwipeRefreshLayout srlVisits;
    @BindView(R.id.tvPresentDate)
    TextView tvPresentDate;
    @BindView(R.id.btnAdd)
    Button btnAdd;

    /**
     * Request code handed to FileUtil when storage access has to be requested from the download
     * menu item.
     */
    private static final int STORAGE_PERMISSION_CODE = 10099;

    @BindView(R.id.visitRunning)
    LinearLayout visitRunning;
    @BindView(R.id.btnRunning)
    Button btnRunning;
    private final int REQUEST_CODE_ASK_PERMISSION = 111;
    /**
     * Request code for the party picker. onActivityResult acts only on results carrying this code
     * and RESULT_OK.
     */
    private static final int CHOOSE_CLIENT = 100;
    AlertDialog downloadAlertDialog;
    Context mContext;
    List<Double> latLocation = new ArrayList<>();
    List<Double> longLocation = new ArrayList<>();
    TextView tvClientInfo;
    private Animation anim;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * True only when the opening intent's bundle says so. It keeps the party passed by the caller
     * fixed in the add-visit dialog by disabling the party field.
     */
    private boolean fromClient = false;

    /**
     * All Visits rows as last read by fetchDataFromLocal or fetchExpense, before any date filter.
     */
    private List<Visits> visits = new ArrayList<>();
    /**
     * Rows whose date string equals the displayed day. It feeds the list, the time totals in
     * calculation and the PDF table, and is replaced wholesale on each reload.
     */
    private List<Visits> todaysVisits = new ArrayList<>();
    private List<Attendance> attendances = new ArrayList<>();
    /**
     * Check-in times (check_type other than "2") for the displayed day, in table order.
     * calculation takes its first entry as the check-in time.
     */
    private List<String> todaysAttendance = new ArrayList<>();
    /**
     * Bounds of the download range as yyyy-MM-dd strings. An empty start is what the All Time
     * choice passes.
     */
    String endDate, startDate;

    private AlertDialog markVisitAlertDialog;

    VisitsListAdapter remarksAdapter;

    /**
     * Maps a visit's visit_purpose code to the label printed in the PDF and XLS. It is read from
     * preferences once, when the activity object is built, so later changes need a new activity.
     */
    private HashMap<String, String> visitTypeHashMap = VisitPurpose.getVisitTypeMapFromPref();

    /**
     * Text filled by the background thread in calculation and printed under the PDF header; they
     * keep their last values when a day has no attendance.
     */
    String checkInDuration, checkIn, checkOut;

    FileUtil fileUtil;

    TextView selectedDate;

    SimpleDateFormat df;
    Calendar cal;
    /**
     * todaysDate is the day shown on screen as yyyy-MM-dd. The calendars, the server sync and
     * onCreate set it, and reloads and both export file names read it.
     */
    String visitTotTime, todaysDate;
    Date systemDate;
    boolean showNepaliDate, demoMode;
    Dialog progressDialog;
    /**
     * Written by the English range calendar's listener and read by its Done button.
     */
    String customRangeStartDate, customRangeEndDate, partyName;
    String strSalesmanName;
    private Client clientInfo;
    Handler pdfHandler = new Handler();
    private File pdfFile;
    Spinner spVisitDate;
    /**
     * Blinking view shown while the first server sync runs; setData, setrvExpense and the error
     * handler hide it.
     */
    private LinearLayout placeholder;

    VisitUtil visitUtil = null;
    SharedPreferences pref;
    Double myLocLat, myLocLong;
    /**
     * isLocation is the distance gate checked by the Submit button. setClientInfo sets it, and it
     * is true whenever no distance check applies.
     */
    boolean enable_max_visit_radius_with_client, isLocation;
    /**
     * Maximum distance in metres between device and party, compared against SphericalUtil results,
     * which are in metres.
     */
    Double radius;
    Location location;
    String max_visit_radius_with_client, clientName, partyVisitName;
    CreatePdf createPdfAsyncTask = null;
    /**
     * Recent device positions: up to ten stored geofence points plus the current fix, appended
     * each time the party field is tapped. setClientInfo measures each against the party.
     */
    List<GeoFenceLocation> forGeo = new ArrayList<>();
    private VisitsListAdapter visitsListAdapter;
    List<Visits> tempList = null;
    /**
     * Fallback device position for the distance check. setClientInfo uses medianLat and
     * medianLocation when no point in forGeo falls inside the radius.
     */
    double medianLocation;
    CreateExcell createExcellAsyncTask = null;
    /**
     * Visits in the chosen download range. fetchDataFromLocalByDateRange replaces it from a
     * background thread, and createExcell writes it.
     */
    List<Visits> downloadList = new ArrayList<>();
    /**
     * Name of the last XLS written. _saveWorkbook and CreateExcell.onPostExecute both rebuild the
     * Downloads path from it.
     */
    String fileName;

    double medianLat;
    String TAG = "VISITLOG";

    /**
     * Device date when the activity was created. Comparing it to todaysDate keeps the add button
     * visible only while the list shows that day.
     */
    String checkTodaysDate;


    /**
     * Wires the views, reads company settings and the optional party from the intent, registers
     * the list receiver and loads data. On first open with an empty table and internet it loads
     * from the server; otherwise it reads the local table.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visits);
        setTitle(R.string.visits);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ButterKnife.bind(this);
        mContext = this;
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        visitUtil = new VisitUtil(mContext);
        demoMode = SharedPreManager.getBoolean("demo-mode", mContext);

        placeholder = findViewById(R.id.placeholder);
        fileUtil = new FileUtil(this);
        // Pulse for the loading placeholder: alpha 0 to 1 over 800 ms after a 20 ms offset,
        // reversing forever until clearAnimation is called.
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(800);
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        // set up the RecyclerView
        rvVisits.setLayoutManager(new LinearLayoutManager(this));
        rvVisits.setHasFixedSize(true);
        // The list starts empty; setData later swaps the day's rows into this same adapter through
        // updateList.
        remarksAdapter = new VisitsListAdapter(this, new ArrayList<>(), false);
        rvVisits.setAdapter(remarksAdapter);
        try {
            rvVisits.setItemAnimator(null);
        } catch (Exception e) {
        }

        // The company setting value "1" turns on the party-distance check. The radius setting must
        // be numeric text, because Double.valueOf throws on anything else.
        enable_max_visit_radius_with_client = TextUtils.equals("1", MFunction.getCompanySetting("enable_max_visit_radius_with_client", mContext, "0"));
        max_visit_radius_with_client = MFunction.getCompanySetting("max_visit_radius_with_client", mContext, "0");
        radius = Double.valueOf(max_visit_radius_with_client);

        // A caller that opens this screen for a party puts a Bundle named "bundle" in the extras,
        // holding the party as Gson JSON and a fromClient flag. Any failure here, such as missing
        // extras, leaves an empty Client whose blank company_name makes setClientInfo show the
        // add-party prompt.
        Bundle bundle = new Bundle();
        try {
            bundle = getIntent().getExtras().getBundle("bundle");
            String party = bundle.getString("party");
            clientInfo = (new Gson()).fromJson(party, Client.class);
            fromClient = bundle.getBoolean("fromClient", false);
        } catch (Exception e) {
            clientInfo = new Client();
        }

        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("use_nepali_date", false);
        strSalesmanName = MFunction.getMyPrefVal("name", this);
        // A fixed US locale keeps ASCII digits in yyyy-MM-dd. Visit rows are matched by exact
        // string equality with this format, so a different pattern would match nothing.
        df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar c = Calendar.getInstance(Locale.US);
        systemDate = c.getTime();
        todaysDate = df.format(systemDate);
        Log.i("saveToServer: ", todaysDate);
        // Kept separately from todaysDate, which the calendars change, so "today" stays fixed for
        // the add-button rule.
        checkTodaysDate = df.format(systemDate);

        // One receiver serves two sources. The local update_visitlist broadcast, which
        // saveToServer sends after a successful save, reloads the displayed day. The other action
        // only swaps the running banner for the add button.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                CLog.Companion.d(TAG, "broadcast receie " + intent.getAction());
                if (intent.getAction().equals("update_visitlist")) {
                    fetchDataFromLocal(todaysDate);
                    // A visit ended by the geofence arrives with this extra, so the banner is
                    // hidden here rather than waiting for a preference re-read.
                    if (intent.getBooleanExtra("VISIT_FINISH_DUE_TO_GEO_FENCE", false)) {
                        visitRunning.setVisibility(View.GONE);
                        btnAdd.setVisibility(View.VISIBLE);

                    }
                    Log.i("saveToServer: ", "broadcast working" + todaysDate);
                } else if (intent.getAction().equals("6201778338")) {
                    visitRunning.setVisibility(View.GONE);
                    btnAdd.setVisibility(View.VISIBLE);
                }
            }
        };

        // Must run after pref is set above, since it reads is_visit_running from it.
        manageIsVisitRunning();


        // From API 33 the not-exported flag is passed, so this receiver only gets broadcasts sent
        // from this app. Earlier releases have no such flag.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mBroadcastReceiver, new IntentFilter("your_package_name.countdown_br"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, new IntentFilter("your_package_name.countdown_br"));
        }

        // The same receiver is also registered with LocalBroadcastManager for update_visitlist;
        // onDestroy removes it from both.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("update_visitlist"));

        srlVisits.setOnRefreshListener(this);

        // Nothing has loaded yet, so the no-data text is shown until fetchDataFromLocal decides.
        if (todaysVisits.size() <= 0) {
            tvNoData.setVisibility(View.VISIBLE);
        }

        // Posting defers the first load until the refresh layout is attached. The server path is
        // taken only when the device is online and the local Visits table has zero rows; otherwise
        // the day is read locally.
        srlVisits.post(new Runnable() {
            @Override
            public void run() {
                if (MFunction.isInternetAvailable(mContext) && Visits.count(Visits.class) == 0) {
                    placeholder.setVisibility(View.VISIBLE);
                    placeholder.startAnimation(anim);
                    fetchExpense(true);
                } else {
                    fetchDataFromLocal(todaysDate);
                }
            }
        });


        // Repeats the preference check so the add button matches the running state even when
        // manageIsVisitRunning took its else branch.
        if (isVisitRunning())
            btnAdd.setVisibility(View.GONE);
        else
            btnAdd.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        params.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        try {
            params.put("token", MFunction.getAuthToken());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("onCreatevv: ", params.keySet().toString());


        // The running banner reopens the add-visit screen for the visit in progress, passing
        // clientName as the party name.
        btnRunning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivityAddVisits.class);
                intent.putExtra("partyName", clientName);
                startActivity(intent);

            }
        });

        LocaleHelper.getLanguage(mContext);
        ArrayAdapter<String> visitDateAdapter = new ArrayAdapter<>(mContext, R.layout.custom_spinner, getResources().getStringArray(R.array.analytics_date));
        visitDateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Reflects the is_visit_running preference on screen. When a visit is running, it shows the
     * banner with the saved party name and starts the blink. If VisitsTimerService is not among
     * the running services, it restarts the service with the saved party id, party UID and start
     * DateTime, flagged is_restart.
     */
    private void manageIsVisitRunning() {
        boolean isVisitRunning = pref.getBoolean("is_visit_running", false);
        Log.d(TAG, "@manageIsVisitRunning pre == " + pref.getAll());
        if (isVisitRunning) {
            partyName = pref.getString("partyName", "");
            visitRunning.setVisibility(View.VISIBLE);
            btnAdd.setVisibility(View.GONE);
            btnRunning.setText(getString(R.string.text_visiting_party, partyName));
            manageBlinkEffect();
            Log.d(TAG, "@manageIsVisitRunning " + isMyServiceRunning(VisitsTimerService.class));
            // Starting the service again only when it is absent avoids handing a second start
            // intent to a timer that is already counting.
            if (!isMyServiceRunning(VisitsTimerService.class)) {
                Intent serviceIntent = new Intent(this, VisitsTimerService.class);
                serviceIntent.putExtra("partyName", partyName);
                serviceIntent.putExtra("partyId", pref.getString("partyId", ""));
                serviceIntent.putExtra("partyUID", pref.getString("partyUID", ""));
                serviceIntent.putExtra("DateTime", pref.getString("DateTime", ""));
                serviceIntent.putExtra("is_restart", true);
                startService(serviceIntent);
            }

        } else
            visitRunning.setVisibility(View.GONE);
    }

    /**
     * Re-registers the countdown receiver and refreshes the banner each time the screen comes back
     * to the foreground.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mBroadcastReceiver, new IntentFilter("your_package_name.countdown_br"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, new IntentFilter("your_package_name.countdown_br"));
        }
        manageIsVisitRunning();
    }

    /**
     * Entry point for the add button. It opens the add-visit dialog only when the user holds
     * PartyVisit create permission and has checked in, and toasts the reason otherwise.
     */
    public void addVisits(View view) {
        if (!PermissionHandler.getPermissionStatus("PartyVisit","create")) {
            Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
            return;
        } else if (!MFunction.isCheckin(this)) {
            UIUtils.showToast(mContext, getString(R.string.text_checkin_first));
            return;
        }

        initizeAddVisitDialogView();
    }

    /**
     * Builds and shows the add-visit dialog and resets clientName. Tapping the party field opens
     * the picker, whose result arrives in onActivityResult and runs setClientInfo. Submit passes
     * only when a party is chosen and isLocation is true.
     */
    private void initizeAddVisitDialogView() {
        clientName = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityVisits.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_visits_add, null);
        builder.setView(dialoglayout);
        ImageButton dialoglayout_close = (ImageButton) dialoglayout.findViewById(R.id.ibClose);
        tvClientInfo = (TextView) dialoglayout.findViewById(R.id.tvClientInfo);

        // Shows the current party, or the add-party prompt when its company_name is blank. This
        // also runs the distance check again against the points gathered so far.
        setClientInfo(clientInfo);
        // A screen opened from a party keeps that party; otherwise each new dialog asks for one.
        if (fromClient) {
            tvClientInfo.setEnabled(false);
        } else {
            tvClientInfo.setText(R.string.add_party);
        }
        // The picker is started before the positions are gathered, so forGeo is filled while the
        // picker is open and ready when the choice returns.
        tvClientInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ActivityClientListDialog.class);
                startActivityForResult(intent, CHOOSE_CLIENT);

                // Points are gathered only outside demo mode and when the company allows the
                // radius check, matching the conditions in setClientInfo.
                if (!demoMode) {
                    if (MFunction.checkIfCompanySettingAllowed("enable_max_visit_radius_with_client")) {
                        List<GeoFenceLocation> temp = GeoFenceLocation.listAll(GeoFenceLocation.class);
                        Collections.sort(temp, GeoFenceLocation.comparatorDateDesc);

                        // Takes the newest stored geofence points, at most ten: indices 0 to 9
                        // after the newest-first sort, skipping indices past the list size. For
                        // example, with four stored points it adds four.
                        int currentIndex = 0;
                        while (true) {
                            if (currentIndex < 10) {
                                if (temp.size() > currentIndex) {
                                    forGeo.add(temp.get(currentIndex));
                                    Log.i(TAG, "onClick: " + temp.get(currentIndex).MyDate);
                                }
                            } else {
                                break;
                            }
                            currentIndex++;
                        }

                        // The current fix, if any, is appended as one more candidate, stamped with
                        // the current date-time.
                        location = MFunction.getCurrentLocation(mContext);
                        if (location != null) {
                            GeoFenceLocation temp1 = new GeoFenceLocation();
                            temp1.lat = String.valueOf(location.getLatitude());
                            temp1.longi = String.valueOf(location.getLongitude());
                            temp1.MyDate = MFunction.getCurrentDateTime();
                            forGeo.add(temp1);
                        }
                    }

                }

            }
        });
        // Passing a null listener and setting the real one after show() keeps the dialog open when
        // validation fails, because a builder listener would always dismiss it. The button exists
        // only once the dialog is shown.
        builder.setPositiveButton(R.string.submit, null);
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogBox, int id) {
                dialogBox.cancel();
            }
        });
        markVisitAlertDialog = builder.create();
        markVisitAlertDialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_background);
        markVisitAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        builder.setCancelable(false);
        markVisitAlertDialog.show();
        dialoglayout_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markVisitAlertDialog.dismiss();
            }
        });

        // Submit reads the visible party text. It blocks on the prompt text and on a failed
        // distance check. On success it may save the client, then starts the visit and closes the
        // dialog.
        Button button = markVisitAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean wantToCloseDialog = false;
                clientName = tvClientInfo.getText().toString();
                Log.i("onClick: ", clientName);

                // The field still shows the prompt string, so no party was picked; the dialog
                // stays open with an error on the field.
                if (clientName.equalsIgnoreCase(getString(R.string.add_party))) {
                    tvClientInfo.setError(getString(R.string.text_required_field));
                    Toast.makeText(mContext, R.string.text_please_select_party, Toast.LENGTH_LONG).show();
                    wantToCloseDialog = false;
                } else if (!isLocation) {
                    Toast.makeText(mContext, "You are not at the party’s location", Toast.LENGTH_SHORT).show();
                } else {
                    // check if app setting "fetch client data" is on, if it is on then save client info incase client info has been updated
                    if (MFunction.getCompanySetting("fetch_client_data", mContext).equalsIgnoreCase("1")) {
                        MFunction.saveClient(clientInfo);
                    }
                    wantToCloseDialog = true;
                    addVisits();
                }
                if (wantToCloseDialog)
                    markVisitAlertDialog.dismiss();
            }
        });

    }

    /**
     * Starts a visit at the current time. VisitUtil receives the party, records the start in
     * preferences, stores the last location with this timestamp and builds the timer intent. The
     * add-visit screen then opens.
     */
    private void addVisits() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String dateTime = simpleDateFormat.format(new Date());
        // The party must be set before the preference and timer steps, since they describe the
        // visit for this party.
        visitUtil.setClientInfo(clientInfo);
        visitUtil.setPrefValueForStartingVisit(dateTime);
        visitUtil.addLastLocationWithCurrentTimeInTable(dateTime);
        Intent timerServiceIntent = visitUtil.getVisitTimerServiceIntent(dateTime);
        startService(timerServiceIntent);
        Log.i("addVisits: ", dateTime);

        Intent intent = new Intent(mContext, ActivityAddVisits.class);
        intent.putExtra("partyName", clientName);
        startActivityForResult(intent, 0);
    }

    /**
     * Shows the chosen party and sets isLocation. With the distance check active, the first point
     * in forGeo within radius of the party is taken as the device position; otherwise the fallback
     * fields are used. That position is then measured again against the party.
     */
    private void setClientInfo(Client client) {
        // Called before the dialog exists, for example on a picker result after the dialog was
        // closed, it builds the dialog first so tvClientInfo is set.
        if (tvClientInfo == null) {
            if (markVisitAlertDialog != null)
                markVisitAlertDialog.dismiss();
            initizeAddVisitDialogView();
        }
        // No party name means nothing to check, so isLocation is true and only the prompt-text
        // test in Submit can block.
        if (TextUtils.isEmpty(client.company_name)) {
            tvClientInfo.setText(R.string.add_party);
            isLocation = true;
        } else {
            tvClientInfo.setText(client.company_name);
            tvClientInfo.setTag(client.client_id);
            if (!demoMode) {
                if (enable_max_visit_radius_with_client) {
                    if (!TextUtils.isEmpty(client.latitude) && !TextUtils.isEmpty(client.longitude)) {
                        // Example: radius 100 and points at 250 m and 60 m from the party. The
                        // loop stops at the 60 m point, the second distance is 60, and isLocation
                        // becomes true. If every point were beyond 100 m, the fallback position
                        // decides.
                        if (forGeo != null && forGeo.size() > 0) {
                            myLocLat = medianLat;
                            myLocLong = medianLocation;
                            Double clientLat = Double.valueOf(client.latitude);
                            Double clientLng = Double.valueOf(client.longitude);

                            LatLng clientLatLng = new LatLng(clientLat, clientLng);
                            // Points are tried in forGeo order, newest stored first and the live
                            // fix last, and the first one inside the radius wins.
                            for (int i = 0; i < forGeo.size(); i++) {
                                Log.i(TAG, "setClientInfo: " + forGeo.get(i).MyDate);
                                Double myloc = Double.valueOf(forGeo.get(i).lat);
                                Double myloclong = Double.valueOf(forGeo.get(i).longi);
                                Double dist = SphericalUtil.computeDistanceBetween(new LatLng(myloc, myloclong), clientLatLng);
                                if (dist != null) {
                                    if (dist < radius) {
                                        myLocLat = myloc;
                                        myLocLong = myloclong;
                                        break;
                                    }
                                }

                            }
                            // The distance is recomputed from the chosen position, so the same
                            // radius test decides both the choice and the result.
                            Log.i(TAG, "onLocationChanged: " + myLocLat + "  :-  " + myLocLong);
                            clientLat = Double.valueOf(client.latitude);
                            clientLng = Double.valueOf(client.longitude);
                            Double distance = SphericalUtil.computeDistanceBetween(new LatLng(myLocLat, myLocLong), new LatLng(clientLat, clientLng));
                            if (distance != null) {
                                if (distance < radius) {
                                    isLocation = true;
                                } else {
                                    isLocation = false;
                                    // The warning toasts only once per fresh pick; redrawing the
                                    // same party later stays silent.
                                    if (isPartySelectedNow) {
                                        Toast.makeText(mContext, "You are not at the party’s location", Toast.LENGTH_SHORT).show();
                                        isPartySelectedNow = false;
                                    }
                                }
                            }

                        } else {
                            // No positions have been gathered yet. isLocation keeps its earlier
                            // value, and the user is told that location is still being fetched.
                            String toastMsg;
                            if (MFunction.isInternetAvailable(mContext)) {
                                toastMsg = getString(R.string.message_fetching_location);
                            } else {
                                toastMsg = getString(R.string.message_fetching_location_turn_on_internet);
                            }
                            Toast.makeText(mContext, toastMsg, Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        // A party without coordinates cannot pass the check, so Submit is blocked
                        // for it.
                        if (isPartySelectedNow) {
                            Toast.makeText(mContext, "Location not found for this party", Toast.LENGTH_SHORT).show();
                            isPartySelectedNow = false;
                        }
                        isLocation = false;
                    }

                } else {
                    // With the radius check switched off by the company, any named party passes.
                    isLocation = true;
                }
            }
        }
    }

    /**
     * Set when a pick arrives and cleared after the first distance warning, so the warnings in
     * setClientInfo show once per pick.
     */
    boolean isPartySelectedNow = false;

    /**
     * Handles only the party picker. The party arrives as Gson JSON under "party" in a Bundle
     * named "bundle", the same shape onCreate reads from its intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHOOSE_CLIENT && resultCode == RESULT_OK) {
            isPartySelectedNow = true;
            // Unlike onCreate, there is no fallback here: a result without this bundle throws.
            Bundle bundle = data.getExtras().getBundle("bundle");
            String party = bundle.getString("party");
            clientInfo = (new Gson()).fromJson(party, Client.class);
            setClientInfo(clientInfo);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_menu_visits, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home opens MainActivity and finishes this screen. Download needs storage access first.
        // Calendar picks the displayed day in the Nepali or English calendar. Share builds a PDF
        // of the loaded day when online.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                startActivityForResult(intent, 0);
                finish();
                return true;

            // With access missing, FileUtil requests it; the dialog is not opened, so the user
            // taps Download again after granting.
            case R.id.action_menu_download:
                if (checkStoragePermission()) {
                    showDownloadDialog();
                } else {
                    //Requesting storage permission
                    askStoragePermission();
                }
                // Breaks to the super call below, unlike the other cases, which report the item
                // handled.
                break;

            case R.id.action_menu_calender:
                if (showNepaliDate) {
                    showNepaliCalender();
                } else {
                    showEnglishCalender();
                }
                return true;

            // Share works on the rows already loaded for the displayed day, so an empty day stops
            // before any PDF work. The PDF fetches attachment images from their URLs, which needs
            // network.
            case R.id.action_menu_share:
                if (todaysVisits.size() == 0) {
                    Toast.makeText(this, "No Data to Share!!!", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        if (MFunction.isInternetAvailable(mContext)) {
                            Visits.getUnsincedDataHavingClientIDOrNotHavingClientUniqueID(true);
                            createPdfWrapper();
                        } else {
                            Toast.makeText(mContext, "Please connect to the internet", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;


        }
        return super.onOptionsItemSelected(menuItem);
    }

    private boolean checkStoragePermission() {
        return fileUtil.haveStoragePermission();
    }

    /**
     * FileUtil receives this activity and STORAGE_PERMISSION_CODE so the request result comes back
     * to this activity with that code.
     */
    private void askStoragePermission() {
        fileUtil.checkAndRequestFilePermission(this, STORAGE_PERMISSION_CODE);
    }


    /**
     * Download dialog with two ways to choose a range: the spinner, and a list dialog opened by
     * tapping the holder. Each choice sets startDate and endDate and starts
     * fetchDataFromLocalByDateRange, which fills downloadList. Download needs a chosen label and a
     * non-empty downloadList.
     */
    private void showDownloadDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        View layoutView = getLayoutInflater().inflate(R.layout.custom_dialog_for_download, null);

        spVisitDate = layoutView.findViewById(R.id.spDate);
        TextView tvCancel = layoutView.findViewById(R.id.download_dialog_cancel);
        TextView tvDownload = layoutView.findViewById(R.id.download_dialog_download);
        selectedDate = layoutView.findViewById(R.id.download_dialog_sp_range);
        ConstraintLayout clDownloadDialogueHolder = layoutView.findViewById(R.id.clDownloadDialogueHolder);

        // Both pickers share the analytics_date array, whose positions 0 to 7 match the switch
        // cases below.
        ArrayAdapter<String> visitDateAdapter = new ArrayAdapter<>
                (mContext, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.analytics_date));
        visitDateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spVisitDate.setAdapter(visitDateAdapter);
        selectedDate.setText("select");
        dialogBuilder.setView(layoutView);
        downloadAlertDialog = dialogBuilder.create();
        downloadAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        downloadAlertDialog.show();

        // Second picker in list-dialog form. Unlike the spinner, it also writes the range label
        // itself.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);

        mBuilder.setAdapter(visitDateAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    // All Time passes an empty start with today as the end; setDataByRange shows
                    // an empty start as "All".
                    case 0: //all time
                        endDate = df.format(systemDate);
                        fetchDataFromLocalByDateRange("", endDate);
                        selectedDate.setText("All Time");
                        break;
                    case 1: //Today
                        startDate = df.format(systemDate);
                        endDate = startDate;
                        fetchDataFromLocalByDateRange(startDate, endDate);
                        selectedDate.setText("Today");
                        break;
                    case 2: //Yesterday
                        cal = Calendar.getInstance();
                        cal.add(Calendar.DATE, -1);
                        startDate = df.format(cal.getTime());
                        endDate = startDate;
                        fetchDataFromLocalByDateRange(startDate, endDate);
                        selectedDate.setText("Yesterday");
                        break;
                    // Moving back 6 days makes the range inclusive of today: today plus six
                    // earlier days is 7 days. The 30-day case moves back 29 for the same reason.
                    case 3: //7 Days
                        cal = Calendar.getInstance();
                        cal.add(Calendar.DATE, -6);
                        startDate = df.format(cal.getTime());
                        endDate = df.format(Calendar.getInstance().getTime());
                        fetchDataFromLocalByDateRange(startDate, endDate);
                        selectedDate.setText("Last 7 Days");
                        break;
                    case 4: //30 Days
                        cal = Calendar.getInstance();
                        cal.add(Calendar.DATE, -29);
                        startDate = df.format(cal.getTime());
                        endDate = df.format(Calendar.getInstance().getTime());
                        fetchDataFromLocalByDateRange(startDate, endDate);
                        selectedDate.setText("Last 30 Days");
                        break;
                    // This month runs from the first day of the month to today.
                    case 5: // This Month
                        cal = Calendar.getInstance();
                        String dayString = (String) DateFormat.format("dd", systemDate);
                        if (showNepaliDate) {
                            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(df.format(cal.getTime()));
                            String date = nepaliEngDate.getDayOfMonth();
                            int convertedDate = Integer.parseInt(date);
                            // Nepali months differ from Gregorian ones, so the day of month comes
                            // from the NepaliEngDate table. Example: Nepali day 15 moves back 14
                            // days to Nepali day 1.
                            cal.add(Calendar.DATE, -convertedDate + 1);
                            startDate = df.format(cal.getTime());
                            endDate = df.format(Calendar.getInstance().getTime());
                        } else {
                            // Example: Gregorian day 15 gives -15 + 1 = -14, landing on the 1st.
                            cal.add(Calendar.DATE, -Integer.parseInt(dayString) + 1);
                            startDate = df.format(cal.getTime());
                            endDate = df.format(Calendar.getInstance().getTime());
                        }
                        fetchDataFromLocalByDateRange(startDate, endDate);
                        selectedDate.setText("This Month");
                        break;
                    // Last month is the whole previous month, first to last day, in whichever
                    // calendar is active.
                    case 6: // Last Month
                        if (showNepaliDate) {
                            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(df.format(systemDate));
                            String monthString = nepaliEngDate.getMonth();
                            String yearString = nepaliEngDate.getYear();
                            int month = Integer.parseInt(monthString);
                            int year = Integer.parseInt(yearString);

                            // Month 1 wraps to month 12 of the previous year. The month is padded
                            // to two digits, so 5 becomes "05", to build yyyy-MM-dd keys for
                            // findByNepDate.
                            int prevMonth = month - 1;
                            String getPrevMonthYear = "";
                            if (prevMonth == 0) {
                                prevMonth = 12;
                                year = year - 1;
                            }
                            // Single-digit months get a leading zero so the key matches the
                            // table's two-digit form.
                            if (prevMonth < 10) {
                                getPrevMonthYear = "0" + prevMonth;
                            } else {
                                getPrevMonthYear = String.valueOf(prevMonth);
                            }
                            // The English bounds come from looking up the first and last Nepali
                            // days. The last day number is the month's length from
                            // getNumberOfDaysInMonth.
                            NepaliEngDate nepFirstDate = NepaliEngDate.findByNepDate(year + "-" + getPrevMonthYear + "-01");
                            startDate = nepFirstDate.getEngDate();

                            NepaliEngDate nepLastDate = NepaliEngDate.findByNepDate(year + "-" + getPrevMonthYear + "-" + NepaliEngDate.getNumberOfDaysInMonth(String.valueOf(prevMonth), String.valueOf(year)));
                            endDate = nepLastDate.getEngDate();
                        } else {
                            // The month is moved back first, then the day is set to 1 and then to
                            // the month's maximum. Calendar.add clamps an out-of-range day, for
                            // example the 31st into a 30-day month, so the result stays inside the
                            // previous month.
                            cal = Calendar.getInstance();
                            cal.add(Calendar.MONTH, -1);
                            cal.set(Calendar.DATE, 1);
                            Date startOfDate = cal.getTime();
                            cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
                            Date endOfDate = cal.getTime();
                            startDate = df.format(startOfDate);
                            endDate = df.format(endOfDate);
                        }
                        fetchDataFromLocalByDateRange(startDate, endDate);
                        selectedDate.setText("Last Month");
                        break;

                    // Custom opens a range calendar; its callback sets the range, runs the fetch
                    // and writes the label.
                    case 7: //Custom
                        if (showNepaliDate) {
                            showNepaliClenderDialog();
                        } else {
                            showCustomDialogDateRangeEng();
                        }
                        break;
                }
            }
        });


        AlertDialog dialog = mBuilder.create();

        // The whole holder acts as the trigger for the list-form picker.
        clDownloadDialogueHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadAlertDialog.dismiss();
            }
        });
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // "select" is the label set when the dialog opens, so it means no range was chosen
                // yet.
                if ("select".equalsIgnoreCase(selectedDate.getText().toString())) {
                    Toast.makeText(mContext, "Please select Date.", Toast.LENGTH_LONG).show();
                } else {
                    downloadAlertDialog.dismiss();
                    Log.i("fetchDataFromLocal 1: ", String.valueOf(downloadList.size()));
                    // downloadList is filled on a background thread, so it holds whatever that
                    // thread has stored by the time Download is tapped.
                    if (downloadList.size() > 0) {
                        createExcell();
                    } else {
                        Toast.makeText(mContext, "No Data Available.", Toast.LENGTH_LONG).show();
                    }

                }

            }
        });


        // Same range logic as the list dialog. The spinner calls this once on attach with position
        // 0, which the label check below ignores.
        spVisitDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A pick names the range for Download, as in the list dialog. The first report
                // (position 0 while the label reads "select") is no pick, and Custom's range
                // dialog sets its own label.
                if (position < 7 && (position > 0 || !"select".equalsIgnoreCase(selectedDate.getText().toString())))
                    selectedDate.setText(parent.getItemAtPosition(position).toString());
                // Reads the spinner's current position, which is the same value as position here.
                switch (spVisitDate.getSelectedItemPosition()) {
                    case 0: //all time
                        endDate = df.format(systemDate);
                        fetchDataFromLocalByDateRange("", endDate);
                        break;

                    case 1: //Today
                        startDate = df.format(systemDate);
                        endDate = startDate;
                        fetchDataFromLocalByDateRange(startDate, endDate);
                        break;
                    case 2: //Yesterday
                        cal = Calendar.getInstance();
                        cal.add(Calendar.DATE, -1);
                        startDate = df.format(cal.getTime());
                        endDate = startDate;
                        fetchDataFromLocalByDateRange(startDate, endDate);
                        break;
                    case 3: // Last 7 days

                        cal = Calendar.getInstance();
                        cal.add(Calendar.DATE, -6);
                        startDate = df.format(cal.getTime());
                        endDate = df.format(Calendar.getInstance().getTime());

                        fetchDataFromLocalByDateRange(startDate, endDate);
                        break;

                    case 4: //Last 30 days
                        cal = Calendar.getInstance();
                        cal.add(Calendar.DATE, -29);
                        startDate = df.format(cal.getTime());
                        endDate = df.format(Calendar.getInstance().getTime());
                        fetchDataFromLocalByDateRange(startDate, endDate);
                        break;

                    case 5: //This Month
                        cal = Calendar.getInstance();
                        String dayString = (String) DateFormat.format("dd", systemDate);
                        if (showNepaliDate) {
                            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(df.format(cal.getTime()));
                            String date = nepaliEngDate.getDayOfMonth();
                            int convertedDate = Integer.parseInt(date);
                            cal.add(Calendar.DATE, -convertedDate + 1);
                            startDate = df.format(cal.getTime());
                            endDate = df.format(Calendar.getInstance().getTime());
                        } else {
                            cal.add(Calendar.DATE, -Integer.parseInt(dayString) + 1);
                            startDate = df.format(cal.getTime());
                            endDate = df.format(Calendar.getInstance().getTime());
                        }
                        fetchDataFromLocalByDateRange(startDate, endDate);
                        break;

                    case 6: // Last Month
                        if (showNepaliDate) {
                            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(df.format(systemDate));
                            String monthString = nepaliEngDate.getMonth();
                            String yearString = nepaliEngDate.getYear();
                            int month = Integer.parseInt(monthString);
                            int year = Integer.parseInt(yearString);

                            int prevMonth = month - 1;
                            String getPrevMonthYear = "";
                            if (prevMonth == 0) {
                                prevMonth = 12;
                                year = year - 1;
                            }
                            if (prevMonth < 10) {
                                getPrevMonthYear = "0" + prevMonth;
                            } else {
                                getPrevMonthYear = String.valueOf(prevMonth);
                            }
                            NepaliEngDate nepFirstDate = NepaliEngDate.findByNepDate(year + "-" + getPrevMonthYear + "-01");
                            startDate = nepFirstDate.getEngDate();

                            NepaliEngDate nepLastDate = NepaliEngDate.findByNepDate(year + "-" + getPrevMonthYear + "-" + NepaliEngDate.getNumberOfDaysInMonth(String.valueOf(prevMonth), String.valueOf(year)));
                            endDate = nepLastDate.getEngDate();
                        } else {

                            cal = Calendar.getInstance();
                            //lastMonth
                            cal.add(Calendar.MONTH, -1);
                            cal.set(Calendar.DATE, 1);
                            Date startOfDate = cal.getTime();
                            cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
                            Date endOfDate = cal.getTime();
                            startDate = df.format(startOfDate);
                            endDate = df.format(endOfDate);

                        }
                        fetchDataFromLocalByDateRange(startDate, endDate);
                        break;
                    case 7: //Custom
                        if (showNepaliDate) {
                            showNepaliClenderDialog();
                        } else {
                            showCustomDialogDateRangeEng();
                        }
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    private void createPdfWrapper() throws IOException, DocumentException {
        createPdf();
    }

    /**
     * Opens the all-files-access settings page for this package. If that intent cannot start, it
     * falls back to the general page without a package.
     */
    private void requestFilePermission() {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(String.format("package:%s", mContext.getApplicationContext().getPackageName())));
            startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
            startActivity(intent);
        }
    }

    /**
     * On a new thread, sums the displayed day's visit durations into visitTotTime and derives
     * checkInDuration, checkIn and checkOut from that day's Attendance rows. Later PDF exports
     * read these values.
     */
    private void calculation() {

        new Thread(() -> {

            long totalSec;
            long startTime;
            long endTime;
            long duration;
            List<String> todaysCheckin = new ArrayList<>();
            List<String> todaysCheckout = new ArrayList<>();
            List<Attendance> todaysCheckIn_CheckoutTime = new ArrayList<>();

            // Example: 09:00:00 to 10:30:15 adds 5415 s. A row whose times fail to parse is
            // skipped and adds nothing.
            if (todaysVisits.size() > 0) {
                totalSec = 0;
                long hours1, min, sec;
                for (int i = 0; i < todaysVisits.size(); i++) {
                    Log.i("fetchDataFromLocal: ", String.valueOf(todaysVisits.get(i).start_time));
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                    try {
                        Date startDate1 = format.parse(todaysVisits.get(i).start_time);
                        Date endDate1 = format.parse(todaysVisits.get(i).end_time);

                        startTime = (startDate1.getTime() / 1000);
                        endTime = (endDate1.getTime() / 1000);
                        duration = (endTime - startTime);
                        // a negative difference is a visit past midnight, so a day is added
                        if (duration < 0) duration += 24 * 60 * 60;
                        totalSec += duration;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Splits seconds into parts. Example: 5415 s gives 1 hour, (5415 % 3600) / 60 = 30
                // minutes and 5415 % 60 = 15 seconds.
                hours1 = totalSec / 3600;
                min = (totalSec % 3600) / 60;
                sec = totalSec % 60;


                // Hours are dropped only when zero. Example: 1 hour 0 minutes still prints "1
                // Hours 0 Minutes 5 Seconds", and 0 hours 0 minutes prints seconds only.
                visitTotTime = "";
                if (hours1 == 0 && min == 0) {
                    visitTotTime = String.format(Locale.US, "%d Seconds", sec);
                } else if (min != 0 && hours1 == 0) {
                    visitTotTime = String.format(Locale.US, "%d Minutes %d Seconds", min, sec);
                } else {
                    visitTotTime = String.format(Locale.US, "%d Hours %d Minutes %d Seconds", hours1, min, sec);
                }

            }


            // Attendance is read only when the day has visits. Rows are matched by exact adate
            // equal to todaysDate.
            if (todaysVisits.size() > 0) {
                attendances = Attendance.listAll(Attendance.class);
                int sizeOfList = attendances.size();
                for (int i = 0; i < sizeOfList; i++) {
                    if (attendances.get(i).adate.equalsIgnoreCase(todaysDate)) {
                        // check_type "2" counts as a check-out; every other value counts as a
                        // check-in.
                        if (attendances.get(i).check_type.equals("2")) {
                            todaysCheckout.add(attendances.get(i).atime);
                            Log.i("fetchDataFromLocal08: ", String.valueOf(todaysCheckout.size()));
                        } else {
                            todaysCheckin.add(attendances.get(i).atime);
                        }
                        todaysCheckIn_CheckoutTime.add(attendances.get(i));
                    }
                }
                // The list of check-in times replaces todaysAttendance, which the block below
                // uses.
                todaysAttendance = todaysCheckin;
            }

            long hours, min, sec;
            // Worked time pairs the day's check-ins and check-outs through getTotalWorkedHours,
            // then uses the same hours, minutes and seconds wording as above.
            if (todaysAttendance.size() > 0) {

                long dura = getTotalWorkedHours(todaysCheckIn_CheckoutTime);
                totalSec = dura;
                hours = totalSec / 3600;
                min = (totalSec % 3600) / 60;
                sec = totalSec % 60;
                checkInDuration = "";
                if (hours == 0 && min == 0) {
                    checkInDuration = String.format(Locale.US, "%d Seconds", sec);
                } else if (min != 0 && hours == 0) {
                    checkInDuration = String.format(Locale.US, "%d Minutes %d Seconds", min, sec);
                } else {
                    checkInDuration = String.format(Locale.US, "%d Hours %d Minutes %d Seconds", hours, min, sec);
                }
                checkIn = "";
                // The first check-in in table order, shown in 12-hour form. Example: "14:05:00"
                // becomes "02:05 PM".
                checkIn = MFunction.getFormattedDate("hh:mm a", "HH:mm:ss", todaysAttendance.get(0));
                checkOut = "";
                boolean isCheckin = MFunction.isCheckin(mContext);

                int sizeOfCheckout = todaysCheckout.size();

                // While the user is still checked in, or no check-out exists, the text says not
                // checked out; otherwise the last check-out in list order is shown.
                if (isCheckin || sizeOfCheckout == 0) {
                    checkOut = "Not Checked Out";
                } else {
                    checkOut = MFunction.getFormattedDate("hh:mm a", "HH:mm:ss", todaysCheckout.get(todaysCheckout.size() - 1));
                }
            }
        }).start();
    }


    /**
     * Returns seconds worked by pairing rows from the end of the list backward. The latest
     * unpaired non-check-in row waits in `checkin`, and the next check-in (type "1") found before
     * it closes the pair. Example: in 09:00:00, out 12:00:00, in 13:00:00, out 17:30:00 gives 4.5
     * h + 3 h = 27000 s.
     */
    private long getTotalWorkedHours(List<Attendance> attendances) {
        if (attendances == null || attendances.size() == 0)
            return 0;
        long timeInMillis = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        try {
            Attendance checkin = null;
            // The walk is backward, so a trailing check-in with no later row pairs with nothing
            // and adds nothing.
            for (int i = attendances.size() - 1; i >= 0; i--) {
                Attendance currentAtt = attendances.get(i);
                // Of several non-check-in rows in a row, only the first one met going backward,
                // the latest in the list, is kept for pairing.
                if ("1".equals(currentAtt.check_type))  //checkin
                {
                    // Times are parsed as HH:mm:ss within one day, so the difference is in
                    // milliseconds for the same day.
                    if (checkin != null)
                        timeInMillis += sdf.parse(checkin.atime).getTime() - sdf.parse(currentAtt.atime).getTime();
                    checkin = null;
                } else if (checkin == null)
                    checkin = currentAtt;
            }
        } catch (ParseException e) {
            // A parse failure stops the walk; the total summed so far is still returned.
            e.printStackTrace();
        }

        return timeInMillis / 1000; //seconds
    }

    /**
     * Starts a PDF build only when none is running. The AsyncTask writes the file, then
     * onPostExecute shares it.
     */
    private void createPdf() {
        // A finished task cannot be executed again, so a new CreatePdf is made for each export.
        if (createPdfAsyncTask == null || createPdfAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            progressDialog = createCustomLoader(mContext, true);
            createPdfAsyncTask = new CreatePdf();
            createPdfAsyncTask.execute();
            progressDialog.show();
        }

        // The toast appears even when a build is already running and no new one starts.
        Toast.makeText(getBaseContext(), "Please Wait, Processing", Toast.LENGTH_LONG).show();
    }

    /**
     * Returns an untitled, full-width, transparent-background dialog with the loader layout; the
     * caller shows it and dismisses it.
     */
    public Dialog createCustomLoader(Context context, boolean isCancelable) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(isCancelable);
        dialog.setContentView(R.layout.loader_progress_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Writes an A4 PDF of the displayed day on the AsyncTask thread. A header block carries the
     * name, date, totals and check-in and check-out times. It is followed by a header table and
     * one row per visit in todaysVisits, with attachment images nested in the comments cell.
     */
    private void createPdfBackground() throws DocumentException, IOException {
        String nepaliDbDate = "";
        if (showNepaliDate) {
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(todaysDate);
            Log.e("createPdf: ", todaysDate);
            if (nepaliEngDate != null) {
                nepaliDbDate = nepaliEngDate.getNepDate();
                Log.e("createPdf: ", nepaliDbDate);
            }
        } else {
            nepaliDbDate = todaysDate;
        }

        // Name pattern: date_salesman_millis.pdf. The date is Nepali when that setting is on; it
        // falls back to an empty part if the day is missing from the Nepali table. The millisecond
        // suffix keeps names distinct.
        String fileName = nepaliDbDate + "_" + strSalesmanName + "_" + System.currentTimeMillis() + ".pdf";
        pdfFile = new FileUtil(mContext).getFileForVisitDir(fileName);
        FileOutputStream fos = new FileOutputStream(pdfFile);
        Document visitdocument = new Document(PageSize.A4);
        PdfWriter.getInstance(visitdocument, fos);
        visitdocument.open();
        // For each character, FontSelector uses the first added font that has its glyph, so the
        // Arabic font is tried before FreeSans.
        FontSelector fs = new FontSelector();
        BaseFont bf = BaseFont.createFont(FONT_HINDI, BaseFont.IDENTITY_H, true);

        BaseFont bf1 = BaseFont.createFont(FONT_ARABIC, BaseFont.IDENTITY_H, true);
        fs.addFont(new Font(bf1));
        fs.addFont(new Font(bf));

        // The title uses a built-in Helvetica. Headings and captions embed FreeSans with
        // IDENTITY_H so non-Latin text renders.
        Font titleFont = new Font(Font.FontFamily.HELVETICA, 16, Font.BOLD, BaseColor.BLACK);
        Font headingFont = FontFactory.getFont(FONT_HINDI, BaseFont.IDENTITY_H, true, 10, Font.BOLD, BaseColor.BLACK);
        Font captionFont = FontFactory.getFont(FONT_HINDI, BaseFont.IDENTITY_H, true, 10, Font.NORMAL, BaseColor.BLACK);

        SimpleDateFormat textDate = new SimpleDateFormat("HH:mm aa", Locale.US);
        String currentTime = textDate.format(new Date());

        // The "Date:" line shows the displayed day, not the day of export.
        String nepaliCreatedDate = "";
        if (showNepaliDate) {
            nepaliCreatedDate += NepaliEngDate.findByEngDate(todaysDate).getNepDate();
        } else {
            nepaliCreatedDate = todaysDate;
        }

        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String todayDate = simpleDateFormat.format(date);
        SimpleDateFormat simpleDateFormatTime = new SimpleDateFormat("HH:mm aa", Locale.US);
        String TodayTime = simpleDateFormatTime.format(new Date());
        String nepaliTodaysDate = "";
        if (showNepaliDate) {
            nepaliTodaysDate = NepaliEngDate.findByEngDate(todayDate).getNepDate();
        }

        // The paragraphs are created here but added to the document only at the end, in p1 to p8
        // order, before both tables.
        Paragraph p1 = new Paragraph("Visit Report", titleFont);
        p1.setAlignment(Paragraph.ALIGN_CENTER);
        Chunk chunk1 = new Chunk("Employee Name :  ", headingFont);
        Phrase phrase0 = fs.process(strSalesmanName);
        Paragraph p2 = new Paragraph();
        p2.add(chunk1);
        p2.add(phrase0);
        Chunk chunk2 = new Chunk("Date: ", headingFont);
        Chunk chunk3 = new Chunk("" + nepaliCreatedDate, captionFont);
        Paragraph p3 = new Paragraph();
        p3.add(chunk2);
        p3.add(chunk3);
        Chunk chunk4 = new Chunk("Time spent during visits: ", headingFont);
        Chunk chunk5 = new Chunk("" + visitTotTime, captionFont);
        Paragraph p4 = new Paragraph();
        p4.add(chunk4);
        p4.add(chunk5);
        Chunk chunk6 = new Chunk("Total work hours: ", headingFont);
        Chunk chunk7 = new Chunk("" + checkInDuration, captionFont);
        Paragraph p5 = new Paragraph();
        p5.add(chunk6);
        p5.add(chunk7);
        Chunk chunk8 = new Chunk("Checkin Time: ", headingFont);
        Chunk chunk9 = new Chunk("" + checkIn, captionFont);
        Paragraph p6 = new Paragraph();
        p6.add(chunk8);
        p6.add(chunk9);
        Chunk chunk10 = new Chunk("Checkout Time: ", headingFont);
        Chunk chunk11 = new Chunk("" + checkOut, captionFont);
        Paragraph p7 = new Paragraph();
        p7.add(chunk10);
        p7.add(chunk11);

        Chunk chunk12 = new Chunk(" \n\n", headingFont);
        Paragraph p8 = new Paragraph();
        p8.add(chunk12);

        // Header and body tables share the relative widths 2:1:1:2:1 and full page width, so their
        // columns line up although they are separate tables.
        PdfPTable headerTbl = new PdfPTable(new float[]{2, 1, 1, 2, 1});
        headerTbl.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
        headerTbl.setTotalWidth(PageSize.A4.getWidth());
        headerTbl.setWidthPercentage(100);
        headerTbl.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
        headerTbl.addCell("Time");
        headerTbl.addCell("Party Name");
        headerTbl.addCell("Purpose");
        headerTbl.addCell("Comments");
        headerTbl.addCell("Time Spent");

        // Body cells added as plain text are right-aligned by this default cell, unlike the
        // centred header.
        PdfPTable table = new PdfPTable(new float[]{2, 1, 1, 2, 1});
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.setTotalWidth(PageSize.A4.getWidth());
        table.setWidthPercentage(100);
        table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

        // Rows follow todaysVisits order, which setData sorts by time descending.
        for (int i = 0; i < todaysVisits.size(); i++) {
            Visits ex = todaysVisits.get(i);
            String start_time = ex.start_time;
            String end_time = ex.end_time;
            String comment = ex.comments;

            Log.d(TAG, "imagepath is " + ex.image_paths + " " + ex.images);
            Log.d(TAG, ex.toString());

            // Example: "09:05:00" and "09:50:30" give "09:05 - 09:50".
            String visitTime = MFunction.getFormattedDate("HH:mm", "HH:mm:ss", start_time) + " - " + MFunction.getFormattedDate("HH:mm", "HH:mm:ss", end_time);


            Date startDate1 = null;
            Date endDate1 = null;
            long startTime;
            long endTime;
            long hours1, min, sec;
            String visitTime_Spent_During;

            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            try {
                startDate1 = format.parse(start_time);
                endDate1 = format.parse(end_time);
            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
            }
            // An unparseable start or end makes both zero, and the time-spent cell below reads
            // N/A.
            startTime = startDate1 == null || endDate1 == null ? 0 : (startDate1.getTime() / 1000);
            endTime = startDate1 == null || endDate1 == null ? 0 : (endDate1.getTime() / 1000);
            long duration = (endTime - startTime);
            // a negative difference is a visit past midnight, so a day is added
            if (duration < 0) duration += 24 * 60 * 60;
            hours1 = duration / 3600;
            min = (duration % 3600) / 60;
            sec = duration % 60;

            // a visit without a readable start or end time has no time spent to show
            if (startDate1 == null || endDate1 == null) {
                visitTime_Spent_During = "N/A";
            } else if (hours1 == 0 && min == 0) {
                visitTime_Spent_During = String.format(Locale.US, "%d Seconds", sec);
            } else if (min != 0 && hours1 == 0) {
                visitTime_Spent_During = String.format(Locale.US, "%d Minutes %d Seconds", min, sec);
            } else {
                visitTime_Spent_During = String.format(Locale.US, "%d Hours %d Minutes %d Seconds", hours1, min, sec);
            }

            // A purpose code missing from the map gives null for that cell.
            String visitPurpose = "";
            try {
                visitPurpose = visitTypeHashMap.get(ex.visit_purpose);
            } catch (Exception e) {
                Log.d(TAG, "error crash: " + e.getMessage());
            }


            // The party name comes from the local Client table by client_id and stays blank when
            // no client matches.
            Client client = Client.findByClientID(ex.client_id);
            String client_name = "";

            if (client != null)
                client_name = client.company_name;
            // image_paths holds a JSON array of strings. A blank or literal "null" value means no
            // images, and a malformed value is logged and also leaves the list empty.
            List<String> imageString = new LinkedList<>();
            try
            {
                if (!TextUtils.isEmpty(ex.image_paths) && !TextUtils.equals("null", ex.image_paths)) {
                    JsonParser parser2 = new JsonParser();
                    JsonArray checkInImageArray = parser2.parse(ex.image_paths).getAsJsonArray();
                    if (checkInImageArray != null) {
                        for (int j1 = 0; j1 < checkInImageArray.size(); j1++) {
                            imageString.add("" + checkInImageArray.get(j1).getAsString());
                        }
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }


            table.addCell(visitTime);
            table.addCell(client_name);
            table.addCell(visitPurpose);
            Log.i(TAG, "Number of image " + imageString.size());
            // Rows with images get a nested two-column table holding the images and the comment;
            // others get the comment as plain text.
            if (imageString.size() > 0)
                table.addCell(nestedImageTableFromUrl(imageString, comment));
            else
                table.addCell(comment);

            table.addCell(visitTime_Spent_During);

        }


        // Adding in this order puts the title, the header lines and a spacer before the header
        // table and the body table.
        visitdocument.add(p1);
        visitdocument.add(p2);
        visitdocument.add(p3);
        visitdocument.add(p4);
        visitdocument.add(p5);
        visitdocument.add(p6);
        visitdocument.add(p7);
        visitdocument.add(p8);
        visitdocument.add(headerTbl);
        visitdocument.add(table);
        visitdocument.close();

    }


    /**
     * Nested two-column table for the comments cell. Each URL is downloaded and added as an image
     * cell, then the comment follows in the next cell. An image that fails to load is logged and
     * skipped. Fetching happens during the PDF build, on the AsyncTask thread.
     */
    public static PdfPTable nestedImageTableFromUrl(List<String> paths, String comment) throws IOException, DocumentException {

        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100);
        table.getDefaultCell().setBackgroundColor(new BaseColor(255));
        table.getDefaultCell().setBorder(0);
        table.getDefaultCell().setBorderWidth(0);

        Log.i("TAG", "path of image for pdf " + paths.toString());
        // Cells fill left to right, two per row, in the order of paths.
        for (String path : paths) {
            try {
                table.addCell(Image.getInstance(new URL(path)));
                System.out.println("Completed " + path);
            } catch (Exception e) {
                Log.d("TAG", "Error in  " + path + e.toString());
                e.printStackTrace();
            }
        }
        // Example: three images plus the comment fill two full rows. Two images plus the comment
        // leave one empty slot, which the blank cell below fills.
        table.addCell(new Paragraph(comment));
        // An even image count leaves the comment alone in its row, so one blank cell completes
        // that row.
        if (paths.size() % 2 == 0)
            table.addCell(" ");

        return table;
    }

    /**
     * Local-path variant of the nested table. Its padding comes before the comment: with an even
     * image count a "Comment" label fills the left slot and the comment the right. Example: two
     * images give img img / Comment comment.
     */
    public PdfPTable nestedImageTable(List<String> paths, String comment) throws IOException, DocumentException
    {
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100);
        for (String path : paths) {
            table.addCell(createImageCell(path));
        }

        if (paths.size() % 2 == 0)
            table.addCell("Comment");

        table.addCell(new Paragraph(comment));


        return table;
    }

    /**
     * The true flag makes the cell scale the image to fit its width.
     */
    public PdfPCell createImageCell(String path) throws DocumentException, IOException {
        Image img = Image.getInstance(path);
        PdfPCell cell = new PdfPCell(img, true);
        return cell;
    }


    /**
     * Sends the PDF straight to a send intent with no chooser.
     */
    private void sharePDFfromStorage(Uri filepath) {
        Intent intentShareFile = new Intent();
        intentShareFile.setAction(Intent.ACTION_SEND);
        intentShareFile.putExtra(Intent.EXTRA_STREAM, filepath);
        intentShareFile.setType("application/pdf");
        startActivity(intentShareFile);

    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }


    /**
     * The Nepali pick is converted to its English date, which becomes the displayed day and is
     * reloaded.
     */
    private void showNepaliCalender() {
        new NepaliDatePicker(ActivityVisits.this, new OnNepaliDateSetListener() {
            public void onDateSet(NepaliEngDate nepaliEngDate) {
                todaysDate = nepaliEngDate.getEngDate();
                fetchDataFromLocal(todaysDate);
            }
        }).showDialogue();
    }


    /**
     * Opens on the device date. A pick becomes the displayed day as yyyy-MM-dd, and any day other
     * than checkTodaysDate hides the add button through setData.
     */
    private void showEnglishCalender() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog datePickerDialog = null;
        datePickerDialog = new DatePickerDialog(ActivityVisits.this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                String dateString = "";
                String m = "0";
                String d = "0";
                dateString += year;
                dateString += "-";
                // DatePicker months are zero-based, so month + 1 is printed. Months 0 to 8 become
                // 01 to 09. Example: month 2, day 5 gives "-03-05".
                if (month < 9) {
                    m += month + 1;
                    dateString += m;
                } else {
                    dateString += (month + 1);
                }
                dateString += "-";
                if (day < 10) {
                    d += day;
                    dateString += d;
                } else {
                    dateString += day;
                }

                // The built string is never empty, so the guard below always lets the reload run.
                todaysDate = dateString;

                if (!todaysDate.isEmpty()) {
                    fetchDataFromLocal(todaysDate);
                }
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }


    /**
     * Filters all Visits rows to those whose date equals the given day on a background thread,
     * then on the UI thread sets the no-data text and calls setData. The parameter shadows the
     * field, so whatever day is passed is the one shown.
     */
    private void fetchDataFromLocal(String todaysDate) {
        srlVisits.setRefreshing(true);
        new Thread(() -> {
            List<Visits> tempArray = new ArrayList<>();
            // The shared lists are cleared at once, before the new rows exist, so the totals built
            // from them start from empty.
            todaysAttendance.clear();
            todaysVisits.clear();

            Log.i("fetchDataFromLocal: ", String.valueOf(visits.size()));
            // The whole table is read and filtered in memory; only an exact string match on date
            // counts.
            visits = Visits.listAll(Visits.class);
            for (int i = 0; i < visits.size(); i++) {

                if (visits.get(i).date.equals(todaysDate)) {
                    tempArray.add(visits.get(i));
                    Log.e("Visits", "" + visits.get(i).client_id);
                }
            }
            // A new list object is assigned rather than filling the old one.
            todaysVisits = tempArray;
            // View changes must run on the main thread; setData then sorts, fills the adapter and
            // starts calculation.
            runOnUiThread(() -> {
                srlVisits.setRefreshing(false);
                if (tempArray.size() == 0) {
                    tvNoData.setVisibility(View.VISIBLE);
                    if (showNepaliDate) {
                        NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(todaysDate);
                        Log.d(TAG, "date check: " + todaysDate);
                        Log.d(TAG, "date check: " + todaysDate);
                        Log.d(TAG, "date check: " + nepaliEngDate.getMonth());
                        Log.d(TAG, "date check: " + nepaliEngDate.getYear());
                        Log.d(TAG, "date check: " + nepaliEngDate.getNepDate());
                        tvNoData.setText(getString(R.string.text_no_data_available_for, nepaliEngDate.getNepDate()));
                    } else {
                        tvNoData.setText(getString(R.string.text_no_data_available_for, todaysDate));
                    }
                } else {
                    tvNoData.setVisibility(View.GONE);
                }
                setData(todaysDate);


            });
        }).start();
    }

    //    swipe to refresh
    @Override
    public void onRefresh() {
        // fetchDataFromLocal only starts a thread, so the spinner is turned off here at once and
        // again when the load finishes.
        srlVisits.setRefreshing(true);
        fetchDataFromLocal(todaysDate);
        srlVisits.setRefreshing(false);
    }

    /**
     * Shows every stored visit, unfiltered, through a new adapter that replaces remarksAdapter in
     * the list.
     */
    public void fetchExpense() {
        visits = Visits.listAll(Visits.class);
        setrvExpense(visits);
    }

    /**
     * Each call resets the layout manager and builds a new adapter over the given list.
     */
    private void setrvExpense(List<Visits> expenses) {
        rvVisits.setHasFixedSize(true);
        rvVisits.setNestedScrollingEnabled(true);
        rvVisits.setLayoutManager(new LinearLayoutManager(this));
        visitsListAdapter = new VisitsListAdapter(this, expenses, false);
        rvVisits.setAdapter(visitsListAdapter);
    }

    /**
     * Shows the displayed day in the header, in Nepali form when enabled, and pushes the day's
     * rows newest first into the list adapter. It sets the add button from the running flag and
     * the date, hides the placeholder and starts calculation for the export totals.
     */
    private void setData(String todaysDate) {

        if (showNepaliDate) {
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(todaysDate);
            tvPresentDate.setText(nepaliEngDate.getNepDate());
        } else {
            tvPresentDate.setText(todaysDate);
        }
        // The adapter is updated only when the day has rows.
        if (todaysVisits.size() > 0) {
            try {
                Collections.sort(todaysVisits, Visits.comparatorTimeDesc);
                remarksAdapter.updateList(todaysVisits);
            } catch (Exception e) {
            }
        }
        // change add visit button and running button visibility depending on todays date
        if (!isVisitRunning()) {
            // While no visit runs, the add button shows only for the device date from onCreate;
            // past days are view-only.
            if (todaysDate.equals(checkTodaysDate)) {
                btnAdd.setVisibility(View.VISIBLE);
            } else {
                btnAdd.setVisibility(View.GONE);
            }
        }
        placeholder.clearAnimation();
        placeholder.setVisibility(View.GONE);
        // The totals are rebuilt after every reload, so the PDF reflects the day last shown.
        calculation();

    }

    /**
     * Downloads all visits from the server. The visits_sync flag is true while the request is in
     * flight and is reset in every outcome. On success the local table is replaced with the server
     * rows and the day is reloaded.
     */
    public void fetchExpense(boolean showloader) {
        srlVisits.setRefreshing(true);

        // Other code can read this flag to see that a visit sync is under way.
        SharedPreManager.putBoolean("visits_sync", true, mContext);
        String nonsynced_data = Visits.getUnsincedDataHavingClientIDOrNotHavingClientUniqueID(true);
        Map<String, String> params = new HashMap<>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        params.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        params.put("nonsynced_expense", nonsynced_data);
        JSONObject jsonObject = new JSONObject();
        Log.e("fetchExpense: ", jsonObject.toString());
        // POST with a null body; authentication goes in the headers built below.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, "https://api.example/api/v2/fetchVisitModule", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                SharedPreManager.putBoolean("visits_sync", false, mContext);
                Log.i("RESPPPPP123", response.toString());
                try {
                    // A response with status false leaves the local table untouched.
                    boolean status = response.getBoolean("status");
                    if (!status) {
                        srlVisits.setRefreshing(false);
                        return;
                    }
                    // The data field is a string containing a JSON array, parsed with Gson into
                    // rows.
                    String dataArray = response.getString("data");
                    JsonParser parser = new JsonParser();
                    JsonArray array = (JsonArray) parser.parse(dataArray);

                    // The local table is cleared and its AUTOINCREMENT counter in SQLITE_SEQUENCE
                    // reset; then setrvExpense saves each row and switches the screen to today,
                    // and JobSaveDataVisits adds any server row still missing.
                    // Saving in database
                    Visits.deleteAll(Visits.class);
                    try {
                        Visits.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME ='VISITS'");
                    } catch (Exception e) {
                    }
                    setrvExpense(array);
                    JobSaveDataVisits.scheduleJob(array);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                srlVisits.setRefreshing(false);
                SharedPreManager.putBoolean("visits_sync", false, mContext);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the local data is kept. Auth failures show the permission message;
                // others show a server error.
                srlVisits.setRefreshing(false);
                Log.e("VolleyError", error.toString());
                SharedPreManager.putBoolean("visits_sync", false, mContext);

                placeholder.clearAnimation();
                placeholder.setVisibility(View.GONE);
                if (error instanceof AuthFailureError)
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                else {
                    Toast.makeText(mContext, getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();
                }

            }

        }) {
            // JSON content type and the auth token in the Authorization header. A token lookup
            // failure is logged and the request is sent without it.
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

        // 20 s timeout and zero retries, so each failure reaches the error listener once.
        req.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(req);
    }

    /**
     * Saves each server row as a Visits record, then makes the device's today the displayed day
     * and reloads it.
     */
    private void setrvExpense(JsonArray array) {

        if (array.isJsonNull())
            return;
        // Each row is saved as it is built; tempList keeps the saved objects.
        tempList = new ArrayList<>();
        for (JsonElement element : array) {
            JsonObject object = element.getAsJsonObject();
            Visits ex = new Visits(object);
            ex.save();
            tempList.add(ex);
        }
        // The shared date format is rebuilt here with the default locale instead of the fixed US
        // locale set in onCreate.
        df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        systemDate = c.getTime();
        todaysDate = df.format(systemDate);
        // Resets the screen to today so the freshly synced data shows the current day.
        fetchDataFromLocal(todaysDate);
        placeholder.clearAnimation();
        placeholder.setVisibility(View.GONE);


    }

    /**
     * The loader is dismissed before the window leaves. It is nulled so the task callbacks skip
     * it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    /**
     * Reapplies the saved language, re-registers the countdown receiver and refreshes the banner
     * and add button. While checked in with a visit running, it also starts location updates.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LocaleHelper.getLanguage(mContext);
        // The language is read and applied again on each resume, so a change made elsewhere takes
        // effect here.
        LocaleHelper.setLocale(mContext, LocaleHelper.getLanguage(mContext));
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mBroadcastReceiver, new IntentFilter("your_package_name.countdown_br"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, new IntentFilter("your_package_name.countdown_br"));
        }
        manageIsVisitRunning();
        // change add visit button and running button visibility depending on todays date
        if (!isVisitRunning()) {
            if (todaysDate.equals(checkTodaysDate)) {
                btnAdd.setVisibility(View.VISIBLE);

            } else {
                btnAdd.setVisibility(View.GONE);
            }
        }

        // Location updates start only when the user is checked in and a visit runs, with location
        // permission granted; without permission, the user is prompted.
        if (MFunction.isCheckin(this) && isVisitRunning()) {
            if (MFunction.hasLocationPermission(mContext)) {
                try {
                    FirebaseLogUtil firebaseLogUtil = FirebaseLogUtil.Companion.getInstance();
                    Log.d(TAG, "@startLocationTrackerService");
                    firebaseLogUtil.logToDatabase(TAG, "@startLocationTrackerService starting location service");
                    // A fetch interval of "0", also the default, means location tracking is off,
                    // so the service is not started.
                    String locInterval = MFunction.getCompanySetting("loc_fetch_interval", getApplicationContext(), "0");
                    Log.d(TAG, "@startLocationTrackerService" + locInterval);
                    if (!locInterval.equalsIgnoreCase("0"))
                        startService(new Intent(mContext, LocationUpdatesService.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                MFunction.showEnableLocationPermission(mContext);
            }

        }


    }


    /**
     * Unregisters the receiver from both the local and the global broadcast registries and closes
     * any loader.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        unregisterReceiver(mBroadcastReceiver);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    /**
     * Cycles the running button's background through green, blue and magenta over 1.5 s, reversing
     * forever. ArgbEvaluator blends the colours channel by channel instead of as plain integers.
     */
    private void manageBlinkEffect() {
        ObjectAnimator anim = ObjectAnimator.ofInt(btnRunning, "backgroundColor", Color.GREEN, Color.BLUE, Color.MAGENTA);
        anim.setDuration(1500);
        anim.setEvaluator(new ArgbEvaluator());
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        anim.start();
    }

    /**
     * Compares class names of running services. From API 26, getRunningServices reports only the
     * caller's own services, which is enough for this app's timer.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        //noinspection deprecation
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * The single source for whether a visit is in progress; the visit utilities and the timer
     * service share this preference.
     */
    private boolean isVisitRunning() {
        return pref.getBoolean("is_visit_running", false);
    }

    /**
     * Uploads one visit with its images. The server's id and image fields are then written back to
     * the local row with that unique_id, and the row is marked synced. Listeners get
     * update_visitlist and update_beatplanlist. islast lets the caller close the loader after the
     * final upload.
     */
    private void saveToServer(final Visits ex, final List listImages, final boolean islast) {
        SharedPreManager.putBoolean("visits_sync", true, mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("unique_id", ex.unique_id);
        params.put("client_id", ex.client_id);
        params.put("client_unique_id", ex.client_unique_id);
        params.put("comments", ex.comments);
        params.put("visit_purpose", ex.visit_purpose);
        params.put("start_time", ex.start_time);
        params.put("end_time", ex.end_time);
        params.put("date", ex.date);
        //images
        if (!listImages.isEmpty()) {
            Gson gson = new Gson();
            String imageJson = gson.toJson(listImages);
            // The Gson array text loses its brackets and is split at commas into a string array,
            // so two image entries become a two-element array.
            params.put("images", imageJson.substring(1, imageJson.length() - 1).split(","));
        }
        JSONObject jo = new JSONObject(params);
        Log.i("saveToServer: ", jo.toString());

        String juf = String.valueOf(jo);

        // Long bodies are logged in 1000-character slices. Example: length 2500 gives slices
        // 0–1000, 1000–2000 and 2000–2500.
        for (int i = 0; i <= juf.length() / 1000; i++) {
            int start = i * 1000;
            int e = (i + 1) * 1000;
            Log.v("ViewLog", juf.substring(start, e < juf.length() ? e : juf.length()));
        }
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, "https://api.example/api/v2/saveVisitModule", jo, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                SharedPreManager.putBoolean("visits_sync", false, mContext);
                Log.i("onResponse132: ", response.toString());
                try {
                    boolean status = response.getBoolean("status");
                    Log.i("onResponse12: ", String.valueOf(status));
                    if (status) {
                        String dataArray = response.getString("data");
                        JsonParser parser = new JsonParser();
                        JsonObject objectSave = parser.parse(dataArray).getAsJsonObject();
                        Log.i("onResponse: ", objectSave.toString());
                        // Only an existing local row is updated; a visit missing from the table is
                        // skipped.
                        Visits exTemp = Visits.findByUniqueID(ex.unique_id);
                        if (exTemp != null) {
                            exTemp.visits_id = MFunction.getStringVal(objectSave, "id");
                            exTemp.image_ids = MFunction.getStringVal(objectSave, "image_ids");
                            exTemp.images = MFunction.getStringVal(objectSave, "images_names");
                            exTemp.image_paths = MFunction.getStringVal(objectSave, "images_paths");
                            exTemp.company_id = MFunction.getStringVal(objectSave, "company_id");
                            exTemp.employee_id = MFunction.getStringVal(objectSave, "employee_id");
                            // Party, purpose and date come from the sent visit, not the server
                            // reply, so local values win for these fields.
                            exTemp.client_id = ex.client_id;
                            exTemp.visit_purpose = ex.visit_purpose;
                            exTemp.client_unique_id = ex.client_unique_id;
                            exTemp.client_name = ex.client_name;
                            exTemp.date = ex.date;
                            exTemp.sync_flag = true;
                            long count = exTemp.save();
                            // Broadcasts go out only after the save reports a row id above zero;
                            // this activity's receiver then reloads the displayed day.
                            if (count > 0) {
                                Intent intent = new Intent("update_visitlist");
                                intent.putExtra("unique_id", exTemp.unique_id);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                Intent intentBeat = new Intent("update_beatplanlist");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentBeat);
                                // The loader closes only after the last upload's save, or on a
                                // parse or network error.
                                if (islast) {
                                    progressDialog.dismiss();
                                }
                            }

                        }


                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                SharedPreManager.putBoolean("visits_sync", false, mContext);
                Log.i("Error", error.toString());
                // Any network failure closes the shared loader even if other uploads are still
                // pending.
                progressDialog.dismiss();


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

        req.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(req);


    }

    /**
     * Builds the PDF off the main thread. onPostExecute closes the loader and shares the file.
     */
    private class CreatePdf extends AsyncTask<String, Void, Handler> {
        @Override
        protected Handler doInBackground(String... num) {
            Log.i(TAG, "I am running in background");
            // Errors are logged, and onPostExecute still tries to share pdfFile.
            try {
                createPdfBackground();
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "I have completed my task");
            return null;
        }

        @Override
        protected void onPostExecute(Handler response) {
            super.onPostExecute(response);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // FileUtil makes the content URI for the file and starts the share.
            FileUtil fileUtil = new FileUtil(mContext);
            Uri mUri = fileUtil.getUriFromFile(pdfFile);
            fileUtil.shareFile(mUri);
        }
    }

    /**
     * Writes the XLS off the main thread, then closes both dialogs and opens the file from
     * Downloads.
     */
    private class CreateExcell extends AsyncTask<String, Void, Handler> {
        @Override
        protected Handler doInBackground(String... num) {
            Log.i("CreateExcell", "I am running in background");
            try {
                createExcellBackground();
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.i("CreateExcell", "I have completed my task");
            return null;
        }

        @Override
        protected void onPostExecute(Handler response) {
            super.onPostExecute(response);


            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }


            // The download dialog was already dismissed when Download was tapped; this call closes
            // it again.
            downloadAlertDialog.dismiss();

            FileUtil fileUtil = new FileUtil(mContext);
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File downloadfile = new File(path, fileName);
            Log.d("exportedfile ", "" + downloadfile.getAbsoluteFile());
            // The authority must equal the FileProvider authority declared for this package,
            // packageName plus ".provider", or getUriForFile throws.
            Uri mUri = FileProvider.getUriForFile(mContext,
                    mContext.getPackageName() + ".provider", downloadfile);

            fileUtil.openFile(mUri);
        }

    }


    /**
     * Exports downloadList, which the range pickers fill. An empty list only shows a toast, and a
     * running export is not started twice.
     */
    private void createExcell() {
        if (downloadList.size() > 0) {
            // As with the PDF, a finished AsyncTask cannot run again, so a new one is made per
            // export.
            if (createExcellAsyncTask == null || createExcellAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
                progressDialog = createCustomLoader(mContext, true);
                createExcellAsyncTask = new CreateExcell();
                createExcellAsyncTask.execute();
                progressDialog.show();
            }
            Toast.makeText(getBaseContext(), "Downloading file...", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getBaseContext(), "No Data Available.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Builds a one-sheet workbook: a bold header row of seven columns, then one row per visit in
     * downloadList, newest first. The name uses the displayed day, not the chosen range.
     * _saveWorkbook then writes it to Downloads.
     */
    private void createExcellBackground() throws DocumentException, IOException {
        String nepaliDbDate = "";
        if (showNepaliDate) {
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(todaysDate);
            Log.e("createExcell: ", todaysDate);
            if (nepaliEngDate != null) {
                nepaliDbDate = nepaliEngDate.getNepDate();
                Log.e("createExcell: ", nepaliDbDate);
            }
        } else {
            nepaliDbDate = todaysDate;
        }


        // Pattern: Visit_Report_date_millis.xls, with the Nepali date when enabled; the
        // millisecond suffix keeps names distinct.
        fileName = "Visit_Report_" + nepaliDbDate + "_" + System.currentTimeMillis() + ".xls";

        HSSFWorkbook hssfWorkbook = new HSSFWorkbook();
        HSSFSheet hssfSheet = hssfWorkbook.createSheet("Visit Report");

        // Row 0 holds the headers S.N, Visit Date, Time, Party Name, Purpose, Comments and Time
        // Spent in columns 0 to 6.
        HSSFRow hssfRow = hssfSheet.createRow(0);
        HSSFCellStyle hssfCellStyle = hssfWorkbook.createCellStyle();
        HSSFFont hssfFont = hssfWorkbook.createFont();

        hssfFont.setFontHeightInPoints((short) 11);
        hssfFont.setFontName("HELVETICA");
        hssfFont.setBold(true);
        hssfCellStyle.setFont(hssfFont);

        HSSFCell hssfCell = hssfRow.createCell((short) 0);
        hssfCell.setCellValue("S.N");
        hssfCell.setCellStyle(hssfCellStyle);

        hssfCell = hssfRow.createCell((short) 1);
        hssfCell.setCellValue("Visit Date");
        hssfCell.setCellStyle(hssfCellStyle);

        hssfCell = hssfRow.createCell((short) 2);
        hssfCell.setCellValue("Time");
        hssfCell.setCellStyle(hssfCellStyle);

        hssfCell = hssfRow.createCell((short) 3);
        hssfCell.setCellValue("Party Name");
        hssfCell.setCellStyle(hssfCellStyle);

        hssfCell = hssfRow.createCell((short) 4);
        hssfCell.setCellValue("Purpose");
        hssfCell.setCellStyle(hssfCellStyle);

        hssfCell = hssfRow.createCell((short) 5);
        hssfCell.setCellValue("Comments");
        hssfCell.setCellStyle(hssfCellStyle);

        hssfCell = hssfRow.createCell((short) 6);
        hssfCell.setCellValue("Time Spent");
        hssfCell.setCellStyle(hssfCellStyle);


        // A second style with a non-bold font of the same size is used for every data cell.
        hssfCellStyle = hssfWorkbook.createCellStyle();
        hssfFont = hssfWorkbook.createFont();

        hssfFont.setFontHeightInPoints((short) 11);
        hssfFont.setFontName("HELVETICA");
        hssfCellStyle.setFont(hssfFont);

        // Sorted newest first by date and time, so S.N 1 is the latest visit.
        Collections.sort(downloadList, Visits.comparatorDateTimeDesc);
        for (int i = 0; i < downloadList.size(); i++) {

            Visits ex = downloadList.get(i);
            String checkInTime = MFunction.getFormattedDate("hh:mm a", "HH:mm:ss", ex.start_time);
            String checkOutTime = MFunction.getFormattedDate("hh:mm a", "HH:mm:ss", ex.end_time);

            String totalTime = getTimeDiff(ex.start_time, ex.end_time);
            // A missing or empty purpose label prints as N/A.
            String visitPurpose = "N/A";
            try {
                visitPurpose = visitTypeHashMap.get(ex.visit_purpose);
                Log.i("qqqqqqqqqqq: ", visitPurpose);
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(visitPurpose))
                visitPurpose = "N/A";
            // Data rows start at index 1, below the header; S.N is the 1-based row count.
            hssfRow = hssfSheet.createRow((short) i + 1);
            HSSFCell hssfCell1 = hssfRow.createCell((short) 0);
            hssfCell1.setCellValue((short) (i + 1));
            hssfCell1.setCellStyle(hssfCellStyle);

            HSSFCell hssfCell2 = hssfRow.createCell((short) 1);
            hssfCell2.setCellValue("" + ex.date);
            hssfCell2.setCellStyle(hssfCellStyle);
            // POI widths are in 1/256 of a character, so 10 * 350 = 3500 is about 13.7 characters.
            hssfCell2.getSheet().setColumnWidth(1, (10 * 350));

            HSSFCell hssfCell3 = hssfRow.createCell((short) 2);
            hssfCell3.setCellValue(checkInTime + " - " + checkOutTime);
            hssfCell3.setCellStyle(hssfCellStyle);
            hssfCell3.getSheet().setColumnWidth(2, (10 * 350));

            HSSFCell hssfCell4 = hssfRow.createCell((short) 3);
            hssfCell4.setCellValue("" + ex.client_name);

            hssfCell4.setCellStyle(hssfCellStyle);


            HSSFCell hssfCell8 = hssfRow.createCell((short) 4);
            hssfCell8.setCellValue(visitPurpose);
            hssfCell8.setCellStyle(hssfCellStyle);

            HSSFCell hssfCell5 = hssfRow.createCell((short) 5);
            hssfCell5.setCellValue("" + ex.comments);
            hssfCell5.setCellStyle(hssfCellStyle);
            hssfCell5.getSheet().setColumnWidth(5, (10 * 350));

            HSSFCell hssfCell6 = hssfRow.createCell((short) 6);
            hssfCell6.setCellValue("" + totalTime);
            hssfCell6.setCellStyle(hssfCellStyle);


        }


        _saveWorkbook(hssfWorkbook);

    }

    /**
     * Writes the workbook to the public Downloads folder under fileName, replacing any file of
     * that name. Every I/O failure is rethrown as an unchecked RuntimeException.
     */
    private void _saveWorkbook(HSSFWorkbook hssfWorkbook) {
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        try {
            // Creates the Downloads folder when it is missing.
            if (!path.exists()) {
                Log.d(TAG, "File created ");
                path.mkdir();
                path.createNewFile();
            }
            // save xls file into the public downloads directory
            File file = new File(path, fileName);

            // An existing file of that name is deleted, so the new export replaces it.
            if (file.exists()) {
                file.delete();
            }
            Log.d("createExcel ", "version <R " + file.getAbsolutePath());
            try {
                // The stream is flushed and closed, and the workbook closed, before the file is
                // opened.
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                hssfWorkbook.write(fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                hssfWorkbook.close();
                Log.d("createExcel ", "version R " + fileOutputStream.getFD());
            } catch (FileNotFoundException fileNotFoundException) {
                Log.d("createExcel ", "file exception" + fileNotFoundException.getMessage());
                throw new RuntimeException(fileNotFoundException);
            } catch (IOException exception) {
                Log.d("createExcel ", "IO exception" + exception.getMessage());
                throw new RuntimeException(exception);
            }

        } catch (IOException exception) {
            Log.d("createExcel ", "version R error " + exception.getMessage());
            throw new RuntimeException(exception);
        }
    }


    /**
     * Sets the range from a Nepali range picker. The English dates drive the query, and the label
     * shows the Nepali dates.
     */
    private void showNepaliClenderDialog() {
        new NepaliDateRangePicker(ActivityVisits.this, new OnNepaliDateRangeSetListener() {
            @Override
            public void onRangeSet(NepaliEngDate nepStartDate, NepaliEngDate nepEndDate) {
                startDate = nepStartDate.getEngDate();
                endDate = nepEndDate.getEngDate();
                fetchDataFromLocalByDateRange(startDate, endDate);
                selectedDate.setText(nepStartDate.getNepDate() + " - " + nepEndDate.getNepDate());
            }

            @Override
            public void onDismiss() {

            }
        }).show(getSupportFragmentManager(), "TAG");
    }

    /**
     * English range calendar in a dialog. Its listener keeps the latest picks in the custom range
     * fields, and Done runs the query and writes the label.
     */
    private void showCustomDialogDateRangeEng() {
        final Dialog mdialog = new Dialog(mContext);
        mdialog.setContentView(R.layout.custom_dialog_calender_range);
        mdialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        DateRangeCalendarView calendar = mdialog.findViewById(R.id.calendar);
        Button doneBtn = mdialog.findViewById(R.id.btnDone);
        Button resetBtn = mdialog.findViewById(R.id.btnReset);
        DateRangeCalendarViewApi.CalendarListener calendarListener = new DateRangeCalendarViewApi.CalendarListener() {
            @Override
            public void onFirstDateSelected(Calendar startDate) {
                // A single tap sets both ends to that day, so Done can export one day without a
                // second tap.
                customRangeStartDate = convertDate(startDate.getTime() + "", "EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd");
                customRangeEndDate = convertDate(startDate.getTime() + "", "EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd");
            }

            @Override
            public void onDateRangeSelected(Calendar startDate, Calendar endDate) {
                // Calendar.getTime().toString() uses the EEE MMM dd HH:mm:ss zzz yyyy pattern,
                // which convertDate parses with an English locale and reformats as yyyy-MM-dd.
                customRangeStartDate = convertDate(startDate.getTime().toString(), "EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd");
                customRangeEndDate = convertDate(endDate.getTime().toString(), "EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd");

            }
        };
        calendar.setCalendarListener(calendarListener);

        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar.resetAllSelectedViews();
            }
        });

        // Done uses whatever the listener last stored; reset clears only the calendar's marks, not
        // these fields.
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchDataFromLocalByDateRange(customRangeStartDate, customRangeEndDate);
                selectedDate.setText(customRangeStartDate + " - " + customRangeEndDate);

                mdialog.dismiss();
            }
        });


        mdialog.show();
    }

    /**
     * Parses date with the old pattern and reformats it with the new one, both with an English
     * locale, so month and day names parse on any device.
     */
    public String convertDate(String date, String oldFormat, String newChangedFormat) {
        Log.d("Expense", "convertDate " + date + " " + oldFormat);
        SimpleDateFormat originalFormat = new SimpleDateFormat(oldFormat, Locale.ENGLISH);
        SimpleDateFormat targetFormat = new SimpleDateFormat(newChangedFormat, Locale.ENGLISH);
        Date dt = null;
        try {
            dt = originalFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return targetFormat.format(dt);
    }


    /**
     * Returns the span between two HH:mm:ss times as total minutes and seconds, or N/A when either
     * is null or unreadable. Example: 09:15:30 to 11:20:10 gives "124 Minutes 40 Seconds".
     */
    public String getTimeDiff(String checkInTime, String checkOutTime) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Date startDate1 = null;
        Date endDate1 = null;
        try {
            startDate1 = format.parse(checkInTime);
            endDate1 = format.parse(checkOutTime);
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return "N/A";
        }
        long differentInMillis = endDate1.getTime() - startDate1.getTime();
        // a negative difference is a visit past midnight, so a day is added
        if (differentInMillis < 0) differentInMillis += 24L * 60 * 60 * 1000;
        // Breaks the span into parts. Example: 7480000 ms gives 40 s, 4 min, 2 h and 0 days. A
        // past-midnight span such as 23:59:00 to 00:01:30 gives 150 s, printed as 2 minutes 30
        // seconds.
        long diffSeconds = differentInMillis / 1000 % 60;
        long diffMinutes = differentInMillis / (60 * 1000) % 60;
        long diffHours = differentInMillis / (60 * 60 * 1000) % 24;
        long diffDays = differentInMillis / (24 * 60 * 60 * 1000);
        // Hours and days are folded into minutes, so spans over an hour still read in minutes: 2 h
        // 4 min becomes 124.
        long totalMinutesWorked = diffDays * 24 * 60 + diffHours * 60 + diffMinutes;
        long seconds = (diffMinutes * 60 + diffSeconds) % 60;
        return String.format(Locale.US, "%d Minutes %d Seconds", totalMinutesWorked, seconds);
    }

    /**
     * Queries visits in the date range on a new thread and stores the result in downloadList when
     * done; nothing on screen changes.
     */
    private void fetchDataFromLocalByDateRange(String strStartDate, String strEndDate) {

        new Thread(() -> {
            List<Visits> tempArray = new ArrayList<>();

            tempArray = Visits.getByCreatedDateRange(strStartDate, strEndDate);
            Log.i("fetchDataFromLocal: ", String.valueOf(tempArray.size()));

            // The assignment happens on the worker thread, so a Download tap before it finishes
            // reads the previous list.
            downloadList = tempArray;
        }).start();
    }

    /**
     * Writes a range label in the header and sorts todaysVisits by date and time descending. It
     * applies the same add-button rule as setData and starts calculation.
     */
    private void setDataByRange(String fromDate, String todate) {
        // An empty start means All Time. Equal ends show a single day; otherwise "from - to", in
        // Nepali form when enabled.
        if (!TextUtils.isEmpty(fromDate)) {
            if (showNepaliDate) {
                NepaliEngDate nepaliEngDateFrom = NepaliEngDate.findByEngDate(fromDate);
                NepaliEngDate nepaliEngDateTo = NepaliEngDate.findByEngDate(todate);
                if (fromDate.equalsIgnoreCase(todate)) {
                    tvPresentDate.setText(nepaliEngDateTo.getNepDate());
                } else {
                    tvPresentDate.setText(nepaliEngDateFrom.getNepDate() + " - " + nepaliEngDateTo.getNepDate());
                }
            } else if (fromDate.equalsIgnoreCase(todate)) {
                tvPresentDate.setText(todate);
            } else {
                tvPresentDate.setText(fromDate + " - " + todate);
            }
        } else {
            tvPresentDate.setText("All");
        }
        // An empty list shows the no-data text; there is nothing to sort.
        if (todaysVisits.size() > 0) {
            try {
                Collections.sort(todaysVisits, Visits.comparatorDateTimeDesc);
            } catch (Exception e) {
            }
        } else {
            tvNoData.setVisibility(View.VISIBLE);
        }
        if (!isVisitRunning()) {
            if (todaysDate.equals(checkTodaysDate)) {
                btnAdd.setVisibility(View.VISIBLE);
            } else {
                btnAdd.setVisibility(View.GONE);
            }
        }
        placeholder.clearAnimation();
        placeholder.setVisibility(View.GONE);
        calculation();
    }


}
