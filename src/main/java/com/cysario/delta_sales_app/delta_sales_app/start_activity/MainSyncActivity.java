/*
 * Runs the first data download after sign-in and shows one progress row for each of nine data
 * groups, then opens MainActivity once all nine rows are ticked. When the view model reports that
 * user data is ready, fetchData either goes straight to MainActivity (the initial_data_fetched
 * flag is already set) or sends a batch of Volley requests, gated by company settings and
 * permissions. Responses clear and refill local tables or pass arrays to scheduled jobs. The rows
 * for parties, products, attendance and other data are ticked by local broadcasts that the
 * receiver handles. markTaskAsDone counts each pending row once; at nine it persists the flag,
 * schedules reminders and alarms, loads calendar assets and finishes, while any common_error
 * broadcast replaces the list with Exit and Retry buttons.
 */
package com.cysario.delta_sales_app.delta_sales_app.start_activity;

import com.cysario.delta_sales_app.service.PendingChequesAlarmReceiver;
import com.cysario.delta_sales_app.utility.SaveDateAsyncTask;
import java.io.IOException;
import java.util.Scanner;
import com.cysario.delta_sales_app.utility.jobs.JobCheckinReminder;
import com.cysario.delta_sales_app.utility.jobs.JobCheckoutReminder;
import com.cysario.delta_sales_app.service.AlarmSchedulerService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.circularindicator.CircularIndicator;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.fragment.FragmentLoginAnimation;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.delta_sales_app.repo.GeneralRepo;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.UIUtils;
import com.cysario.delta_sales_app.mvvm.models.Currency;
import com.cysario.delta_sales_app.mvvm.models.PartyCustomFields;
import com.cysario.delta_sales_app.orm.Attendance;
import com.cysario.delta_sales_app.orm.Beatplan;
import com.cysario.delta_sales_app.orm.Beats;
import com.cysario.delta_sales_app.orm.Category;
import com.cysario.delta_sales_app.orm.CategoryItemRate;
import com.cysario.delta_sales_app.orm.CategoryItems;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Country;
import com.cysario.delta_sales_app.orm.CustomModuleForm;
import com.cysario.delta_sales_app.orm.CustomModuleFormData;
import com.cysario.delta_sales_app.orm.CustomModules;
import com.cysario.delta_sales_app.orm.CustomRate;
import com.cysario.delta_sales_app.orm.CustomRateItem;
import com.cysario.delta_sales_app.orm.OrderScheme;
import com.cysario.delta_sales_app.orm.ProductScheme;
import com.cysario.delta_sales_app.orm.Token;
import com.cysario.delta_sales_app.orm.Visits;
import com.cysario.delta_sales_app.orm.Warehouse;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.cysario.delta_sales_app.utility.SimpleCallback;
import com.cysario.delta_sales_app.utility.jobs.JobFetchClientFieldSetting;
import com.cysario.delta_sales_app.utility.jobs.JobSaveCommonData;
import com.cysario.delta_sales_app.utility.jobs.JobSaveData;
import com.cysario.delta_sales_app.utility.jobs.JobSaveDataAttendance;
import com.cysario.delta_sales_app.utility.jobs.JobSaveDataProductsNew;
import com.cysario.delta_sales_app.utility.jobs.JobSaveDataVisits;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orm.SugarTransactionHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sync state lives in plain fields shared by every request callback: the row counter, the auth
 * header value, the persisted completion flag and the view references that showFetchingDialogue
 * binds.
 */
public class MainSyncActivity extends BaseActivity {
    /**
     * Set in fetchData to "Bearer " plus the stored token. The getHeaders of the attendance,
     * client and custom-module requests read it when the request is sent, so those requests must
     * be issued after fetchData has run.
     */
    String authToken;
    Button btnExit;
    Button btnRetry;
    /**
     * Check icons, one per progress row. markTaskAsDone shows the icon and hides the matching
     * spinner declared further down.
     */
    ImageView ImageViewParties;
    ImageView ImageViewProducts;
    ImageView ImageViewAttendance;
    ImageView ImageViewOtherData;
    ImageView ImageViewBeats;
    ImageView imageViewCustomFields;
    ImageView imageViewBeatPlans;
    ImageView imageViewSchemes;
    ImageView imageViewCustomModules;
    /**
     * Circular progress, set by markTaskAsDone to fetchCount out of 9; its text is always set to
     * empty.
     */
    CircularIndicator indicator;
    /**
     * Error panel, task list and button row. A common_error broadcast shows the panel and buttons
     * and hides the list; resetFetchingUI does the reverse.
     */
    LinearLayout layoutError;
    ScrollView scrollView;
    LinearLayout layoutButtons;
    /**
     * In-memory copy of the persisted initial_data_fetched flag. While it is true the receiver
     * ignores progress broadcasts, so a late broadcast cannot tick a row after the sync has
     * finished.
     */
    boolean dataFetched;
    /**
     * True only when the has_just_login preference reads "true"; it stays false if reading the
     * preference throws.
     */
    private boolean isFromLogin;
    private MainSyncActivityViewModel viewModel;
    private final String TAG = "MainSyncActivity";
    /**
     * Last client list parsed from the server. It starts as an empty array and keeps its previous
     * value when the data field cannot be parsed.
     */
    JsonArray clientArray = new JsonArray();
    /**
     * Number of progress rows ticked so far, from 0 to 9. Retry and refetchData set it back to 0
     * before they re-arm the rows.
     */
    int fetchCount = 0;
    private Context mContext;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Spinner views, one per row, bound in showFetchingDialogue. markTaskAsDone reads their
     * visibility to decide whether a row still counts.
     */
    ImageView progressBarOtherData;
    ImageView progressBarAttendance;
    ImageView progressBarParties;
    ImageView progressBarProducts;
    ImageView progressBarBeats;
    ImageView progressBarCustomFields;
    ImageView progressBarBeatPlans;
    ImageView progressBarSchemes;
    ImageView progressBarCustomModules;
    /**
     * Comma-separated table list passed to JobSaveCommonData. It is assigned in fetchData, so
     * refetchData relies on fetchData having run first.
     */
    private String tables;

    /**
     * Builds the screen, starts the view model, wires the buttons and the broadcast receiver, and
     * waits for the view model's user-data signal before starting any sync. Login-only work (the
     * remote logout of the previous device and the login event) runs once per login, because
     * has_just_login is written back to false at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainsync);
        // The animation covers the layout until its callback hides the container.
        addAnimationFragment();
        mContext = this;

        UIUtils.setWhiteStatusBar(this);
        viewModel = new ViewModelProvider(this).get(MainSyncActivityViewModel.class);
        // The view model gets the activity context before init() runs.
        viewModel.mContext = this;
        viewModel.init();
        layoutError = findViewById(R.id.layout_error);
        scrollView = findViewById(R.id.scrollView);
        layoutButtons = findViewById(R.id.ll_error_buttons);
        indicator = findViewById(R.id.circularIndicator);
        // Clears the centre text; markTaskAsDone sets it to empty again on every tick.
        indicator.setProgressText("");

        btnExit = findViewById(R.id.button3);
        // Exit and Retry stay hidden until a common_error broadcast reveals them.
        btnExit.setVisibility(View.GONE);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit is the only way to leave while the error panel is up, because onBackPressed
                // does nothing.
                finish();
            }
        });

        btnRetry = findViewById(R.id.button4);
        btnRetry.setVisibility(View.GONE);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry needs a connection. Without one it only shows a toast and leaves the error
                // panel in place.
                if (!MFunction.isInternetAvailable(mContext)) {
                    Toast.makeText(mContext, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
                } else {
                    // Binds the row views before resetFetchingUI touches them. Zeroing fetchCount
                    // and re-arming the rows lets each row count once again, and then the view
                    // model is initialised again as in onCreate.
                    showFetchingDialogue();
                    fetchCount = 0;
                    resetFetchingUI();
                    viewModel.init();
                }
            }
        });
        try {
            // A missing value defaults to "false". The flag is written back to "false" at the end
            // of onCreate, so the login-only branch runs on the first open after a login and not
            // on later opens.
            String myPrefVal = MFunction.getMyPrefVal("has_just_login", "false", mContext);
            isFromLogin = TextUtils.equals(myPrefVal, "true");
        } catch (Exception e) {
        }
        if (isFromLogin) {
            logoutPreviousDevice();
            MFunction.createAppEvent(mContext, "logged_in");
        }
        // Currencies are seeded only when the table is empty, so repeat launches do not add them a
        // second time.
        long currencyCount = Currency.count(Currency.class);
        if (currencyCount == 0) {
            Currency.saveCurrencies();
        }

        // fetchData runs each time the observed value becomes true; a false value does nothing.
        viewModel.isUserDataFetched().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    fetchData();
                }
            }
        });
        // Turns save and error broadcasts from background work into screen updates. Each progress
        // tick is skipped once dataFetched is true, so only ticks that arrive during the first
        // sync move the counter.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The client row can be ticked here and also directly in fetchData; markTaskAsDone
                // counts it only once.
                if (intent.getAction().equals("initial_client_saved") && !dataFetched) {
                    markTaskAsDone(progressBarParties, ImageViewParties);
                }
                if (intent.getAction().equals("initial_products_saved") && !dataFetched) {
                    markTaskAsDone(progressBarProducts, ImageViewProducts);
                }
                // The attendance broadcast is logged before the dataFetched check, unlike the
                // other actions.
                if (intent.getAction().equals("initial_atten_saved")) {
                    Log.i("onResponse: attendance", "saved 2: " + dataFetched);
                    if (!dataFetched) {
                        markTaskAsDone(progressBarAttendance, ImageViewAttendance);
                    }

                }
                if (intent.getAction().equals("initial_holiday_saved") && !dataFetched) {
                    markTaskAsDone(progressBarOtherData, ImageViewOtherData);
                }
                // Any failing group shows the error panel with Exit and Retry in place of the
                // list. Rows already ticked stay ticked until Retry resets them.
                if (intent.getAction().equals("common_error") && !dataFetched) {
                    btnExit.setVisibility(View.VISIBLE);
                    btnRetry.setVisibility(View.VISIBLE);
                    layoutError.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    layoutButtons.setVisibility(View.VISIBLE);
                }


            }
        };
        // Each action gets its own filter for the same receiver, and one unregister call in
        // onDestroy removes all of them.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("internet_is_back"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("initial_products_saved"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("initial_client_saved"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("all_client_saved"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("initial_atten_saved"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("initial_holiday_saved"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("common_error"));
        // Reset here so the login-only branch above does not run again on the next launch.
        MFunction.putMyPrefVal("has_just_login", "false", mContext);

    }

    /**
     * Overrides back with an empty body, so the back key neither finishes the activity nor
     * interrupts the sync.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Adds the login animation fragment into its container. When the fragment calls back, with any
     * data or type, the container is hidden. Reordering is allowed on the transaction, and
     * commit() schedules it rather than running it at once.
     */
    private void addAnimationFragment() {
        FragmentLoginAnimation fragmentLoginAnimation = new FragmentLoginAnimation();
        fragmentLoginAnimation.setSimpleCallback(new SimpleCallback<Object>() {
            @Override
            public void call(Object data, int type, String msg) {
                findViewById(R.id.fragmentAnimationView).setVisibility(View.GONE);
            }
        });

        getSupportFragmentManager().beginTransaction().setReorderingAllowed(true).add(R.id.fragmentAnimationView, fragmentLoginAnimation).commit();
    }


    /**
     * If the persisted initial_data_fetched flag is set, opens MainActivity and finishes.
     * Otherwise binds the progress rows and starts each group's download, and ticks at once every
     * row whose module is off or not permitted so the nine-row counter can still reach its target.
     * The view-model fetches at the end run in both branches.
     */
    private void fetchData() {
        // Table list for the common-data job; refetchData also reads it.
        tables = "country,collections,meetings,leaves,expenses,tasks,holidays,tour_plans,leave_type,module_attributes,employees,expense_type,activity_types,activity_priorities,party_rates,visit_purposes,visits,has_target";
        dataFetched = SharedPreManager.getBoolean("initial_data_fetched", mContext);
        Log.i("MainSyncActivity", "data fetched ? " + SharedPreManager.getBoolean("initial_data_fetched", mContext));
        String jsonstring2 = MFunction.getMyPrefVal("company_settings", mContext);
        JsonParser parser = new JsonParser();
        // getAsJsonObject throws unless the stored company_settings value parses to a JSON object,
        // so that value must be in place before any request is made.
        JsonObject json = parser.parse(jsonstring2).getAsJsonObject();
        Log.i(TAG, "fetch data" + json.toString());
        String value = MFunction.getMyPrefVal("token_auth", mContext);
        // Built once here and read by the getHeaders of the requests that use this field instead
        // of MFunction.getAuthToken().
        authToken = "Bearer " + value;
        if (!dataFetched) {
            // Must run before any markTaskAsDone call below, because it binds the views that
            // method reads.
            showFetchingDialogue();
            // Settings arrive as strings and only "1" enables a module. Parties also need the view
            // permission.
            if (TextUtils.equals("1", MFunction.getStringVal(json, "party")) &&
                    PermissionHandler.getPermissionStatus("party", "view")) {
                String s=MFunction.getCompanySetting("fetch_client_data", mContext);
                Log.d(TAG, "checkClientData: "+s);
                // A fetch_client_data value of "0" downloads all clients now. Any other value
                // skips the download, records the client fetch as done, ticks the row and
                // broadcasts no_client_saved and client_fetch_completed.
                if (s.equalsIgnoreCase("0")) {
                    Log.d(TAG, "checkClientData: if");
                    fetchAllClient();
                } else {
                    Log.d(TAG, "checkClientData: else");
                    SharedPreManager.putBoolean("fetched_all_client", true, mContext);
                    markTaskAsDone(progressBarParties,ImageViewParties);
                    Log.i(TAG, "@isLoading check: mainsync");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("no_client_saved"));
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("client_fetch_completed"));
                }


            } else {
                markTaskAsDone(progressBarParties,ImageViewParties);

            }
            // Products, beats, custom fields and visits are requested in every case. Beats and
            // custom fields tick their rows in their own callbacks, products tick through the
            // initial_products_saved broadcast, and visits have no row.
            fetchProducts();
            fetchBeats();
            fetchCustomFields();
            fetchVisits(true);

            fetchCustomRate();
            fetchCountry();
            Log.i("onAttendance: ", MFunction.getStringVal(json, "attendance"));
            // Attendance, beat plans, schemes and custom modules follow one rule: fetch when
            // enabled, otherwise tick the row at once. A fetched attendance row ticks only through
            // initial_atten_saved.
            if (TextUtils.equals("1", MFunction.getStringVal(json, "attendance"))) {
                fetchAttendance(true);
            } else {

                markTaskAsDone(progressBarAttendance,ImageViewAttendance);
            }
            if (TextUtils.equals("1", MFunction.getStringVal(json, "beat")) &&
                    PermissionHandler.getPermissionStatus("beat-plan", "view")) {
                fetchAllBeatPlans();
            } else {
                markTaskAsDone(progressBarBeatPlans, imageViewBeatPlans);

            }
            if (TextUtils.equals("1", MFunction.getCompanySetting("schemes", mContext))) {
                fetchAllSchemes();
            } else {
                markTaskAsDone(progressBarSchemes, imageViewSchemes);

            }
            if (TextUtils.equals("1", MFunction.getCompanySetting("custom_module", mContext)) &&
                    PermissionHandler.getPermissionStatus("Custom-Module", "view")) {
                fetchAllCustomModule();
            } else {
                markTaskAsDone(progressBarCustomModules, imageViewCustomModules);

            }
            // The category and country downloads, the two scheduled jobs and the warehouse fetch
            // have no progress row, so they never hold back completion.
            fetchCategoryRelation();

            JobSaveCommonData.scheduleJobWithMaps(tables, true);
            JobFetchClientFieldSetting.scheduleJob();

            // Warehouses are fetched only when the company settings allow inventory.
            if (MFunction.checkIfCompanySettingAllowInventory()) {
                fetchWarehouseAndSave();
            }
        } else {
            // MainActivity is opened and this activity is finished.
            startActivity(new Intent(mContext, MainActivity.class));
            finish();
        }
        // These view-model fetches run on both paths, including right after finish() has been
        // called.
        viewModel.startFetchCustomsFieldsWorker();
        viewModel.fetchCollectionType();
        viewModel.fetchNewReturns();
        viewModel.fetchReturnReason();

    }


    private void fetchCustomFields() {
        String url = "https://api.fieldsync.example/api/v2/fetchCustomFields";
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        // Shadows the activity field with the application context.
        // LocalBroadcastManager.getInstance returns the same application-wide instance either way,
        // so the error broadcast still reaches the receiver.
        Context mContext = getApplicationContext();
        Log.d(TAG, "fetch customfields");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject tempResponse) {
                markTaskAsDone(progressBarCustomFields, imageViewCustomFields);
                try {
                    Log.d(TAG, "fetch customfields" + tempResponse.toString());
                    boolean status = tempResponse.getBoolean("status");
                    if (!status) {
                        return;
                    }
                    JsonParser parser = new JsonParser();
                    // data is read as a string and parsed again with Gson's parser into an array
                    // of field objects.
                    JsonArray jsons = (JsonArray) parser.parse(tempResponse.getString("data"));
                    JsonObject object;
                    for (JsonElement obj : jsons) {
                        object = obj.getAsJsonObject();
                        PartyCustomFields fields = gson.fromJson(object, PartyCustomFields.class);
                        // Each object is saved as a new row; existing rows are left in place.
                        fields.save();
                    }


                } catch (JSONException e) {
                    Log.e(TAG, "volley error " + url);
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("common_error"));
                Log.e("VolleyError", url + "-->" + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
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
        // 120000 ms timeout, no retries, backoff 1.0: a server that does not answer fails once
        // after two minutes and raises common_error.
        request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0F));
        MyApp.getInstance().addToRequestQueue(request);

    }

    /**
     * Binds the nine spinner and icon pairs to their fields and shows nothing by itself.
     * markTaskAsDone and resetFetchingUI use these fields, so this must run before either of them.
     */
    private void showFetchingDialogue() {
        progressBarAttendance = findViewById(R.id.progress_bar_attendance);
        progressBarParties = findViewById(R.id.progress_bar_parties);
        progressBarProducts = findViewById(R.id.progress_bar_products);
        progressBarOtherData = findViewById(R.id.progress_other_data);
        progressBarBeats = findViewById(R.id.progress_bar_beats);
        progressBarCustomFields = findViewById(R.id.progress_custom_fields);
        progressBarBeatPlans = findViewById(R.id.progress_beat_plans);
        progressBarSchemes = findViewById(R.id.progress_schemes);
        progressBarCustomModules = findViewById(R.id.progress_custom_modules);
        ImageViewParties = findViewById(R.id.iv_parties);
        ImageViewProducts = findViewById(R.id.iv_products);
        ImageViewAttendance = findViewById(R.id.iv_attendance);
        ImageViewOtherData = findViewById(R.id.iv_other_data);
        ImageViewBeats = findViewById(R.id.iv_beats);
        imageViewCustomFields = findViewById(R.id.iv_custom_fields);
        imageViewBeatPlans = findViewById(R.id.iv_beat_plans);
        imageViewSchemes = findViewById(R.id.iv_schemes);
        imageViewCustomModules = findViewById(R.id.iv_custom_modules);
    }

    /**
     * Restarts a subset of the downloads after zeroing the counter and re-arming the rows.
     * Settings come from getCompanySetting rather than the company_settings JSON. The party,
     * beat-plan, scheme and custom-module rows are ticked directly when their module is off or not
     * permitted, and the common-data job is rescheduled with the tables list that fetchData
     * stored.
     */
    private void refetchData() {
        fetchCount = 0;
        resetFetchingUI();
        fetchBeats();
        fetchVisits(true);
        fetchCustomFields();
        if (TextUtils.equals("1", MFunction.getCompanySetting("attendance", mContext))) {
            fetchAttendance(true);
        } else {
            markTaskAsDone(progressBarAttendance, progressBarAttendance);
        }
        if (TextUtils.equals("1", MFunction.getCompanySetting("party", mContext)) &&
                PermissionHandler.getPermissionStatus("party", "view")) {
            fetchAllClient();
        } else {
            markTaskAsDone(progressBarParties,ImageViewParties);

        }
        if (TextUtils.equals("1", MFunction.getCompanySetting("beat", mContext)) &&
                PermissionHandler.getPermissionStatus("beat-plan", "view")) {
            fetchAllBeatPlans();
        } else {
            markTaskAsDone(progressBarBeatPlans, imageViewBeatPlans);

        }
        if (TextUtils.equals("1", MFunction.getCompanySetting("schemes", mContext))) {
            fetchAllSchemes();
        } else {
            markTaskAsDone(progressBarSchemes, imageViewSchemes);

        }
        if (TextUtils.equals("1", MFunction.getCompanySetting("custom_module", mContext)) &&
                PermissionHandler.getPermissionStatus("Custom-Module", "view")) {
            fetchAllCustomModule();
        } else {
            markTaskAsDone(progressBarCustomModules, imageViewCustomModules);

        }
        JobSaveCommonData.scheduleJob(tables, true);
    }

    /**
     * Puts every row back to spinner shown and icon hidden. That is exactly the state
     * markTaskAsDone tests before counting, so after a reset each row can count once again. The
     * error panel and buttons are hidden and the list is shown.
     */
    private void resetFetchingUI() {
        // Zeroes the indicator before any row is ticked again.
        indicator.setProgress(0, 8);
        indicator.setProgressText("");
        progressBarAttendance.setVisibility(View.VISIBLE);
        progressBarParties.setVisibility(View.VISIBLE);
        progressBarProducts.setVisibility(View.VISIBLE);
        progressBarOtherData.setVisibility(View.VISIBLE);
        progressBarBeats.setVisibility(View.VISIBLE);
        progressBarCustomFields.setVisibility(View.VISIBLE);
        progressBarBeatPlans.setVisibility(View.VISIBLE);
        progressBarSchemes.setVisibility(View.VISIBLE);
        progressBarCustomModules.setVisibility(View.VISIBLE);
        ImageViewAttendance.setVisibility(View.GONE);
        ImageViewParties.setVisibility(View.GONE);
        ImageViewProducts.setVisibility(View.GONE);
        ImageViewOtherData.setVisibility(View.GONE);
        ImageViewBeats.setVisibility(View.GONE);
        imageViewBeatPlans.setVisibility(View.GONE);
        imageViewCustomFields.setVisibility(View.GONE);
        imageViewSchemes.setVisibility(View.GONE);
        imageViewCustomModules.setVisibility(View.GONE);

        layoutButtons.setVisibility(View.GONE);
        layoutError.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Uploads unsynced attendance and replaces the local table with the server's copy. Unsynced
     * rows are read before the request is built, and the table is cleared only after a response
     * with status true, so a failed request leaves local rows untouched. The row is not ticked
     * here; that happens when the receiver gets initial_atten_saved.
     */
    public void fetchAttendance(boolean firstFetch) {
        String url = "https://api.fieldsync.example/api/v2/fetchAttendance";
        String val = Attendance.getUnsincedData(true);
        final Map<String, String> headers = new HashMap<>();
        // These values travel in the JSON body built from this map, not as HTTP headers; the real
        // headers come from getHeaders below.
        headers.put("api_key", "YOUR_API_KEY");
        headers.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        headers.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        // Unsynced rows go up in the same call that brings down fresh data.
        headers.put("unsynced_data", val);
        JSONObject jsonBody = new JSONObject(headers);
        Log.i("onResponse: attendance", "datesend: " + jsonBody.toString());
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("onResponse: attendance", response.toString());
                try {
                    Log.i("onResponse: attendance", "saved : " + response);
                    Log.i("onResponse: attendance", "saved : " + String.valueOf(response.getBoolean("status")));
                    boolean status = response.getBoolean("status");
                    // Unlike several other groups, a false status here raises common_error and
                    // shows the error panel.
                    if (!status) {
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("common_error"));
                        return;
                    }
                    JsonParser parser = new JsonParser();
                    JsonArray jsons = (JsonArray) parser.parse(response.getString("data"));

                    // Clearing the table and then its SQLITE_SEQUENCE entry makes the
                    // AUTOINCREMENT ids start again at 1. A failed sequence reset is logged and
                    // ignored.
                    Attendance.deleteAll(Attendance.class);
                    try {
                        Attendance.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME ='ATTENDANCE'");
                    } catch (Exception e) {
                        Log.i("onResponse: attendance", "saved : catch " + e.getMessage());
                    }
                    Log.i("onResponse: attendance", "saved : " + response);
                    // Rows are saved by the scheduled job, not in this callback.
                    JobSaveDataAttendance.scheduleJob(jsons);


                } catch (JSONException e) {
                    Log.e("MainSyncActivity", "volley error " + url);
                    Log.i("onResponse: attendance", "saved : error " + e.getMessage());
                    Log.i("onResponse: attendance", "error:" + e.getMessage());
                    e.printStackTrace();
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("common_error"));
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("common_error"));
                Log.e("VolleyError", url + "-->" + error.toString());
                Log.i("onResponse: attendance", "error 1:" + error.getMessage());

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    // Reads the authToken field that fetchData sets; getHeaders runs when the
                    // request is sent.
                    headers.put("Authorization", authToken);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0F));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Ticks one row (first argument is its spinner, second its check icon) and counts it only
     * while the row is still pending, that is, spinner not gone and icon not visible. A row ticked
     * from both a callback and a broadcast counts once. Example: with fetchCount at 8 and the
     * beat-plans spinner still showing, the call raises the count to 9, which runs the completion
     * block.
     */
    private void markTaskAsDone(ImageView progressBarParties, ImageView circularProgressImageView) {
        if (progressBarParties.getVisibility() != View.GONE && circularProgressImageView.getVisibility() != View.VISIBLE) {
            fetchCount++;
        }
        progressBarParties.setVisibility(View.GONE);
        circularProgressImageView.setVisibility(View.VISIBLE);
        // The target of 9 matches the nine rows bound in showFetchingDialogue.
        indicator.setProgress(fetchCount, 9);
        indicator.setProgressText("");
        Log.i("markTaskAsDone: ", String.valueOf(fetchCount));
        if (fetchCount == 9) {

            // Persisting the flag makes the next fetchData go straight to MainActivity.
            dataFetched = true;
            SharedPreManager.putBoolean("initial_data_fetched", true, mContext);
            // The check-in and check-out reminder jobs and the repeating pending-cheques alarm are
            // set up only when the first full sync ends.
            JobCheckinReminder.schedule(9);
            JobCheckoutReminder.schedule(18);
            new PendingChequesAlarmReceiver().setRepeatingAlarm(mContext, PendingChequesAlarmReceiver.TYPE_REPEATING);
            // the Nepali calendar table (NepaliEngDate) that the date screens read, one asset per year
            try {
                // Each file under assets/nepali_dates is read whole: the \A delimiter matches only
                // at the start of input, so Scanner returns the entire stream as one token, and
                // that token goes to its own SaveDateAsyncTask. try-with-resources closes each
                // Scanner. An IOException from listing or opening stops the remaining files but
                // not the steps after the loop.
                for (String year : getAssets().list("nepali_dates")) {
                    try (Scanner in = new Scanner(getAssets().open("nepali_dates/" + year), "UTF-8")) {
                        new SaveDateAsyncTask().execute(in.useDelimiter("\\A").next());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Starts the alarm scheduler service, then opens MainActivity and closes this screen.
            startService(new Intent(mContext, AlarmSchedulerService.class));
            startActivity(new Intent(mContext, MainActivity.class));
            this.finish();
        }

    }

    /**
     * Asks the server to log out any earlier device for this employee, but only when a Firebase
     * token is stored; without one, nothing is sent.
     */
    private void logoutPreviousDevice() {
        String firebaseToken = Token.getFirebaseToken();

        if (TextUtils.isEmpty(firebaseToken)) {
            return;
        }
        sendRequsetToLogout(firebaseToken);

    }

    /**
     * Fire-and-forget POST. The result is only logged and no retry policy is set, so Volley's
     * default applies; nothing on this screen waits for it.
     */
    private void sendRequsetToLogout(final String firebaseToken) {
        Context context = this.mContext;
        String url = "https://api.fieldsync.example/api/v2/logoutPreviousDevice";
        final Map<String, String> headers = new HashMap<>();
        // The same body-from-map pattern: employee_id and the Firebase token go in the JSON body.
        headers.put("api_key", "YOUR_API_KEY");
        headers.put("employee_id", MFunction.getMyPrefVal("employee_id", context));

        headers.put("token", firebaseToken);


        JSONObject jsonObject = new JSONObject(headers);
        JsonObjectRequest logoutRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.i("auto_logout", "auto_logout_previous_device");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("volley_error", volleyError.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    Log.e(TAG, "volley error " + url);
                    e.printStackTrace();
                }
                return headers;
            }
        };

        MyApp.getInstance().addToRequestQueue(logoutRequest);

    }

    /**
     * One unregisterReceiver call removes the receiver from all seven filters registered in
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Downloads beats for this company and employee and inserts the ones not stored yet. The row
     * ticks on any response. beat_sync is set false on a parse failure or a network error, and
     * only the network error raises common_error.
     */
    private void fetchBeats() {
        Context context = getApplicationContext();
        String url = "https://api.fieldsync.example/api/v2/fetchBeats";
        Map<String, String> headers = new HashMap<>();
        headers.put("company_id", MFunction.getMyPrefVal("company_id", context));
        headers.put("employee_id", MFunction.getMyPrefVal("employee_id", context));
        final JSONObject jsonObject = new JSONObject(headers);
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject tempResponse) {
                markTaskAsDone(progressBarBeats, ImageViewBeats);
                try {
                    boolean status = tempResponse.getBoolean("status");
                    if (!status) {
                        return;
                    }
                    JsonParser parser = new JsonParser();
                    JsonArray array = (JsonArray) parser.parse(tempResponse.getString("data"));
                    // An empty array saves nothing, but the row has already been ticked.
                    if (array.size() > 0) {
                        saveDataToDatabase(array);
                    }


                } catch (JSONException e) {
                    Log.e(TAG, "volley error " + url);
                    e.printStackTrace();
                    SharedPreManager.putBoolean("beat_sync", false, context);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("Sunc Beat", error.toString());
                SharedPreManager.putBoolean("beat_sync", false, context);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("common_error"));
                Log.e("VolleyError", url + "-->" + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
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
        request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0F));
        MyApp.getInstance().addToRequestQueue(request);
    }

    /**
     * Inserts each beat whose id is not found locally; beats already stored are kept as they are,
     * not updated. One try wraps the whole loop, so an exception stops at that element while
     * earlier inserts stay.
     */
    private void saveDataToDatabase(JsonArray array) {
        try {
            JsonObject innerObject;
            for (JsonElement obj : array) {

                innerObject = obj.getAsJsonObject();
                String id = MFunction.getStringVal(innerObject, "id");
                Beats data = Beats.findByBeatId(id);
                if (data == null) {
                    new Beats(innerObject).save();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same insert-if-absent rule for beat plans, with the try around each save, so one
     * bad element is logged and the loop goes on. Duplicate ids within one array are saved once,
     * because the later copy finds the earlier one.
     */
    private void saveBPDataToDatabase(JsonArray array) {
        JsonObject innerObject;

        for (JsonElement obj : array) {
            innerObject = obj.getAsJsonObject();
            String id = MFunction.getStringVal(innerObject, "id");
            Beatplan data = Beatplan.findByID(id);
            if (data == null) {
                try {
                    new Beatplan(innerObject).save();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.i("saveBPDataToDatabase: ", ex.toString());
                }
            }
        }
    }

    /**
     * Insert-if-absent for product schemes keyed by id. There is no catch here, so an exception
     * reaches the caller.
     */
    private void savePSDataToDatabase(JsonArray array) {
        JsonObject innerObject;

        for (JsonElement obj : array) {
            innerObject = obj.getAsJsonObject();
            String id = MFunction.getStringVal(innerObject, "id");
            ProductScheme data = ProductScheme.findByID(id);
            if (data == null) {
                new ProductScheme(innerObject).save();
            }
        }
    }

    /**
     * Saves modules that are not stored yet. For every module in the array, new or already stored,
     * it starts a thread that builds and enqueues that module's form request.
     */
    private void saveCMDataToDatabaseAndFetchFormData(JsonArray array) {
        JsonObject innerObject;

        for (JsonElement obj : array) {
            innerObject = obj.getAsJsonObject();
            String id = MFunction.getStringVal(innerObject, "custom_module_id");
            CustomModules data = CustomModules.findByID(id);
            if (data == null) {
                CustomModules customModules = new CustomModules(innerObject);
                customModules.save();
                new Thread(() -> {
                    fetchCustomModuleForm(customModules.custom_module_id);
                }).start();
            } else {
                new Thread(() -> {
                    fetchCustomModuleForm(data.custom_module_id);
                }).start();
            }
        }
    }

    /**
     * Uploads unsynced visits and replaces the local visit table with the server copy. visits_sync
     * is true while the request is in flight and set false on every outcome. Visits have no
     * progress row, so this never ticks or holds back completion, though a network error still
     * raises common_error.
     */
    public void fetchVisits(boolean firstFetch) {
        SharedPreManager.putBoolean("visits_sync", true, mContext);
        final String url = "https://api.fieldsync.example/api/v2/fetchVisitModule";
        String unsyncedData = Visits.getUnsincedDataHavingClientIDOrNotHavingClientUniqueID(true);
        final Map<String, String> headers = new HashMap<>();
        headers.put("api_key", "YOUR_API_KEY");
        headers.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        headers.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        // The unsynced visits are sent under the key nonsynced_expense.
        headers.put("nonsynced_expense", unsyncedData);
        JSONObject jsonBody = new JSONObject(headers);
        Log.e("fetchExpense: ", jsonBody.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                SharedPreManager.putBoolean("visits_sync", false, mContext);
                Log.i("RESPPPPP123", response.toString());
                try {
                    boolean status = response.getBoolean("status");
                    if (!status) {
                        return;
                    }
                    JsonParser parser = new JsonParser();
                    JsonArray jsons = (JsonArray) parser.parse(response.getString("data"));

                    // Cleared only after a true status, then ids restart at 1 through
                    // SQLITE_SEQUENCE; saving is left to the scheduled job.
                    Visits.deleteAll(Visits.class);
                    try {
                        Visits.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME ='VISITS'");
                    } catch (Exception e) {
                    }
                    JobSaveDataVisits.scheduleJob(jsons);
                } catch (JSONException e) {
                    Log.e("MainSyncActivity", "volley error " + url);
                    e.printStackTrace();
                }
                SharedPreManager.putBoolean("visits_sync", false, mContext);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VolleyError", error.toString());
                SharedPreManager.putBoolean("visits_sync", false, mContext);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("common_error"));
                Log.e("VolleyError", url + "-->" + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0F));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Builds and enqueues the client request on AsyncTask's background executor. On success it
     * replaces the whole client table and passes the array to JobSaveData.addClient; the parties
     * row is ticked later by initial_client_saved, not here. A false status or null response
     * returns without touching the table.
     */
    private void fetchAllClient() {
        Log.e("inside", "clientFetch");

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Marks the full client fetch as not done before the request goes out.
                SharedPreManager.putBoolean("fetched_all_client", false, mContext);
                final Map<String, String> headers = new HashMap<>();
                headers.put("api_key", "YOUR_API_KEY");
                headers.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
                headers.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
                headers.put("employee_name", MFunction.getMyPrefVal("name", mContext));
                JSONObject jsonBody = new JSONObject(headers);

                Log.e("JSONOBJECT", jsonBody.toString());
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.fieldsync.example/api/v2/fetchClients",
                        jsonBody, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("responseclient", "" + response);
                        if (response == null) {
                            Log.i(TAG, " ->response api: empty " + response);
                            return;
                        }
                        try {
                            boolean status = response.getBoolean("status");
                            if (!status) {
                                return;
                            }
                            JsonParser parser = new JsonParser();
                            try {
                                // A parse failure is swallowed and clientArray keeps its old
                                // value, which is the empty array on first use. The table is still
                                // cleared, and addClient receives that array.
                                clientArray = (JsonArray) parser.parse(response.getString("data"));
                            } catch (Exception ex) {

                            }
                            try {

                                Client.deleteAll(Client.class);
                                Client.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME ='CLIENT'");
                            } catch (Exception e) {
                                Log.i("ex", e.toString());
                            }
                            JobSaveData.addClient(clientArray, mContext);
                            SharedPreManager.putBoolean("client_sync", false, mContext);


                        } catch (JSONException e) {
                            Log.e(TAG, "volley error " + "https://api.fieldsync.example/api/v2/fetchClients");
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("VolleyError", "https://api.fieldsync.example/api/v2/fetchClients" + "-->" + error.toString());
                        SharedPreManager.putBoolean("client_sync", false, mContext);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("common_error"));
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Accept", "application/json");
                        try {
                            // Uses the authToken field, so fetchData must have set it before this
                            // request is sent.
                            headers.put("Authorization", authToken);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return headers;
                    }
                };
                // Ten-minute timeout with up to 3 retries. With backoff 1.0 Volley doubles the
                // timeout on each retry, so the attempts wait up to 600, 1200, 2400 and 4800
                // seconds before common_error.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(600000, 3, 1.0F));
                MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
            }
        });


    }

    /**
     * GET of all product schemes; no status field is checked. The row ticks on any response, then
     * the table is emptied, its ids reset and the schemes array saved.
     */
    private void fetchAllSchemes() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Context mContext = getApplicationContext();

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "https://api.fieldsync.example/api/v2/get-schemes", null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject tempResponse) {
                        markTaskAsDone(progressBarSchemes, imageViewSchemes);
                        Log.i("Schemeresponse", "" + tempResponse);
                        try {
                            JsonParser parser = new JsonParser();
                            JsonArray array = (JsonArray) parser.parse(tempResponse.getString("schemes"));
                            ProductScheme.deleteAll(ProductScheme.class);
                            ProductScheme.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME ='PRODUCTSCHEME'");
                            if (array.size() > 0) {
                                savePSDataToDatabase(array);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            Log.e("MainSyncActivity", "volley error " + "https://api.fieldsync.example/api/v2/get-schemes");
                            // schemes_sync is cleared on a parse failure as well as on a network
                            // error; only the network error raises common_error.
                            SharedPreManager.putBoolean("schemes_sync", false, mContext);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("VolleyError", "https://api.fieldsync.example/api/v2/get-schemes" + "-->" + error.toString());
                        SharedPreManager.putBoolean("schemes_sync", false, mContext);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("common_error"));
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Accept", "application/json");
                        try {

                            headers.put("Authorization", MFunction.getAuthToken());
                        } catch (Exception e) {
                            Log.e("MainSyncActivity", "volley error " + "https://api.fieldsync.example/api/v2/get-schemes");
                            e.printStackTrace();
                        }
                        return headers;
                    }
                };
                request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0F));
                MyApp.getInstance().addToRequestQueue(request);
            }
        });

    }

    /**
     * POST with no body for the custom module list. The row ticks on any response; then the stored
     * modules are replaced and each module's form is fetched on its own thread.
     */
    private void fetchAllCustomModule() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Context mContext = getApplicationContext();

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.fieldsync.example/api/v2/get-custom-modules", null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject tempResponse) {
                        markTaskAsDone(progressBarCustomModules, imageViewCustomModules);
                        Log.i("customModuleResponse", "" + tempResponse);
                        try {
                            // The null check comes after the tick, so even a null response counts
                            // the row.
                            if (tempResponse == null) {
                                Log.i(TAG, " ->response api: empty " + tempResponse);
                                return;
                            }
                            JsonParser parser = new JsonParser();
                            JsonArray array = (JsonArray) parser.parse(tempResponse.getString("customModules"));
                            CustomModules.deleteAll(CustomModules.class);
                            CustomModules.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME ='CUSTOMMODULES'");
                            if (array.size() > 0) {
                                saveCMDataToDatabaseAndFetchFormData(array);
                            }

                        } catch (JSONException e) {
                            Log.e(TAG, "volley error " + "https://api.fieldsync.example/api/v2/get-custom-modules");
                            e.printStackTrace();
                            SharedPreManager.putBoolean("custom_module_sync", false, mContext);

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("VolleyError", "https://api.fieldsync.example/api/v2/get-custom-modules" + "-->" + error.toString());
                        SharedPreManager.putBoolean("custom_module_sync", false, mContext);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("common_error"));
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Accept", "application/json");
                        try {

                            headers.put("Authorization", authToken);
                        } catch (Exception e) {
                            Log.e(TAG, "volley error " + "https://api.fieldsync.example/api/v2/get-custom-modules");
                            e.printStackTrace();
                        }
                        return headers;
                    }
                };
                request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0F));
                MyApp.getInstance().addToRequestQueue(request);
            }
        });

    }

    /**
     * Replaces the stored form fields of one module, then fetches that module's records. Records
     * are read through the form's slugs, so they are fetched only after the fields are saved. A
     * network error here is only printed and neither raises common_error nor changes the counter.
     */
    private void fetchCustomModuleForm(String customModuleId) {

        JSONObject jData = new JSONObject();
        try {
            // If this fails the error is logged and the request still goes out with whatever jData
            // holds.
            jData.put("id", customModuleId);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("VolleyError id", "https://api.fieldsync.example/api/v2/create-custom-modules-form" + "-->" + e.getMessage());
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.fieldsync.example/api/v2/create-custom-modules-form", jData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.i(TAG, "https://api.fieldsync.example/api/v2/create-custom-modules-form" + "-->" + response);
                try {

                    if (response == null) {
                        Log.i(TAG, " ->response api: empty " + response);
                        return;
                    }
                    JsonParser parser = new JsonParser();
                    JsonArray array = (JsonArray) parser.parse(response.getString("custom_fields"));
                    // Only this module's fields are deleted, so threads working on other modules
                    // do not wipe each other's rows.
                    CustomModuleForm.deleteAll(CustomModuleForm.class, "custommoduleid=?", customModuleId);
                    if (array.size() > 0) {
                        for (JsonElement obj : array) {
                            JsonObject jsonObject = obj.getAsJsonObject();
                            CustomModuleForm customModuleForm = new CustomModuleForm(jsonObject);
                            customModuleForm.save();

                        }
                    }
                    // Started on a new thread only after this module's fields are saved.
                    new Thread(() -> fetchCustomModuleFormData(customModuleId)).start();
                } catch (JSONException e) {
                    Log.e(TAG, "volley error " + "https://api.fieldsync.example/api/v2/create-custom-modules-form");
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    headers.put("Authorization", authToken);
                } catch (Exception e) {
                    Log.e(TAG, "volley error " + "https://api.fieldsync.example/api/v2/create-custom-modules-form");
                    e.printStackTrace();
                }
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    // the auth token is not written to the log
                    String headerValue = "Authorization".equals(entry.getKey()) ? "***" : entry.getValue();
                    Log.d("Request Header", entry.getKey() + ": " + headerValue);
                }
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0F));
        MyApp.getInstance().addToRequestQueue(request);
    }

    /**
     * Stores one module's records as one CustomModuleFormData row per record per form field, keyed
     * by the field's slug. Example: 3 records and a form of 4 fields, one of type Status, give 3 ×
     * (4 + 1) = 15 rows. Errors are only logged.
     */
    private void fetchCustomModuleFormData(String customModuleId) {

        JSONObject jData = new JSONObject();
        try {
            jData.put("id", customModuleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("customdata_request", jData.toString() + customModuleId);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.fieldsync.example/api/v2/get-custom-modules-data", jData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.i("customdata_response", "" + response);
                try {

                    if (response == null) {
                        Log.i(TAG, " ->response api: empty " + response);
                        return;
                    }
                    JsonParser parser = new JsonParser();
                    // Records arrive in the msg field as a JSON string.
                    JsonArray array = (JsonArray) parser.parse(response.getString("msg"));
                    // Only this module's data is cleared before the rewrite.
                    CustomModuleFormData.deleteAll(CustomModuleFormData.class, "custommoduleid=?", customModuleId);

                    // The form fields saved by fetchCustomModuleForm supply the slugs; with no
                    // fields stored, records produce no rows.
                    List<CustomModuleForm> customForm = CustomModuleForm.findByCustomModuleId(customModuleId);

                    if (array.size() > 0) {
                        if (customForm == null) {
                            customForm = CustomModuleForm.findByCustomModuleId(customModuleId);
                        }

                        for (JsonElement obj : array) {
                            JsonObject jsonObject = obj.getAsJsonObject();
                            if (customForm != null) {
                                for (int i = 0; i < customForm.size(); i++) {

                                    String custom_module_form_data_id = MFunction.getStringVal(jsonObject, "id");
                                    String custom_module_id = customModuleId;
                                    // The record's value for this field is looked up by the
                                    // field's slug.
                                    String custom_form_data = MFunction.getStringVal(jsonObject, customForm.get(i).slug);
                                    // The field id is looked up from the stored form once per
                                    // record and field.
                                    String custom_module_field_id = CustomModuleForm.findBySlugAndCustomModuleId(customForm.get(i).slug, customModuleId);
                                    String slug = customForm.get(i).slug;
                                    String employeeId = MFunction.getStringVal(jsonObject, "employee_id");
                                    String date = MFunction.getStringVal(jsonObject, "created_at");

                                    CustomModuleFormData customModuleFormData = new CustomModuleFormData();

                                    customModuleFormData.custom_form_data = custom_form_data;
                                    customModuleFormData.custom_module_form_data_id = custom_module_form_data_id;
                                    customModuleFormData.custom_module_id = custom_module_id;
                                    customModuleFormData.slug = slug;
                                    customModuleFormData.custom_module_field_id = custom_module_field_id;
                                    customModuleFormData.employee_id = employeeId;
                                    customModuleFormData.created_at = date;


                                    customModuleFormData.save();
                                    // status fields carry an extra color entry
                                    if (customForm.get(i).type.equalsIgnoreCase("Status")) {
                                        CustomModuleFormData customModuleFormColor = new CustomModuleFormData();

                                        // The colour row reuses the record id and field id but
                                        // uses the slug colorField, so it can be told apart from
                                        // the value row.
                                        customModuleFormColor.custom_form_data = MFunction.getStringVal(jsonObject, "colorField");
                                        customModuleFormColor.custom_module_form_data_id = custom_module_form_data_id;
                                        customModuleFormColor.custom_module_id = customModuleId;
                                        customModuleFormColor.slug = "colorField";
                                        customModuleFormColor.custom_module_field_id = custom_module_field_id;
                                        customModuleFormColor.employee_id = MFunction.getStringVal(jsonObject, "employee_id");
                                        customModuleFormColor.created_at = MFunction.getStringVal(jsonObject, "created_at");

                                        customModuleFormColor.save();
                                    }

                                }
                            }

                        }
                    }


                } catch (JSONException e) {
                    Log.e(TAG, "volley error " + "https://api.fieldsync.example/api/v2/get-custom-modules-data");
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VolleyError", "https://api.fieldsync.example/api/v2/get-custom-modules-data" + "-->" + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");

                try {

                    headers.put("Authorization", authToken);
                } catch (Exception e) {
                    Log.e(TAG, "volley error " + "https://api.fieldsync.example/api/v2/get-custom-modules-data");
                    e.printStackTrace();
                }

                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0F));
        MyApp.getInstance().addToRequestQueue(request);
    }

    /**
     * Replaces local beat plans with the server list for this company and employee. The row ticks
     * before any check, so a null response or false status still counts it. beat_sync is set false
     * on a parse failure or a network error.
     */
    private void fetchAllBeatPlans() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Context mContext = getApplicationContext();


                Map<String, String> headers = new HashMap<>();
                headers.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
                headers.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
                final JSONObject jsonObject = new JSONObject(headers);
                final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.fieldsync.example/api/v2/fetchBeatplans", jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject tempResponse) {
                        markTaskAsDone(progressBarBeatPlans, imageViewBeatPlans);
                        try {
                            if (tempResponse == null) {
                                Log.i(TAG, " ->response api: empty " + tempResponse);
                                return;
                            }
                            boolean status = tempResponse.getBoolean("status");
                            if (!status) {
                                return;
                            }
                            JsonParser parser = new JsonParser();
                            JsonArray array = (JsonArray) parser.parse(tempResponse.getString("data"));

                            // Cleared only when status is true and data has parsed, then ids
                            // restart at 1.
                            Beatplan.deleteAll(Beatplan.class);
                            Beatplan.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME ='BEATPLAN'");
                            if (array.size() > 0) {
                                saveBPDataToDatabase(array);
                            }

                        } catch (JSONException e) {
                            Log.e(TAG, "volley error " + "https://api.fieldsync.example/api/v2/fetchBeatplans");
                            e.printStackTrace();
                            SharedPreManager.putBoolean("beat_sync", false, mContext);


                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("VolleyError", "https://api.fieldsync.example/api/v2/fetchBeatplans" + "-->" + error.toString());
                        SharedPreManager.putBoolean("beat_sync", false, mContext);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("common_error"));
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Accept", "application/json");

                        try {

                            headers.put("Authorization", MFunction.getAuthToken());
                        } catch (Exception e) {
                            Log.e(TAG, "volley error " + "https://api.fieldsync.example/api/v2/fetchBeatplans");
                            e.printStackTrace();
                        }
                        return headers;
                    }
                };
                request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0F));
                MyApp.getInstance().addToRequestQueue(request);
            }
        });

    }

    /**
     * Insert-if-absent for order schemes keyed by id, the same pattern as the other save helpers;
     * exceptions reach the caller.
     */
    private void saveASDataToDatabase(JsonArray array) {
        JsonObject innerObject;

        for (JsonElement obj : array) {
            innerObject = obj.getAsJsonObject();
            String id = MFunction.getStringVal(innerObject, "id");
            OrderScheme data = OrderScheme.findByID(id);
            if (data == null) {
                new OrderScheme(innerObject).save();
            }
        }
    }


    /**
     * Rebuilds a three-level category tree: categories, their categoryrates entries and each
     * entry's itemrates. The three tables are emptied synchronously before the request is queued
     * and refilled from the response. Example: 2 categories with 3 categoryrates each and 2
     * itemrates per entry add 2 + 6 + 12 = 20 rows. Errors are only logged.
     */
    public void fetchCategoryRelation() {
        Category.deleteAll(Category.class);
        CategoryItemRate.deleteAll(CategoryItemRate.class);
        CategoryItems.deleteAll(CategoryItems.class);


        Map<String, String> headers = new HashMap<>();
        // Chooses which common-data table the endpoint returns, here only category.
        headers.put("tables", "category");
        final JSONObject jsonObject = new JSONObject(headers);
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.fieldsync.example/api/v2/fetchCommonData", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject tempResponse) {
                try {
                    if (tempResponse == null) {
                        Log.i(TAG, " ->response api: empty " + tempResponse);
                        return;
                    }
                    // A missing key at any level throws JSONException, which ends the loop; rows
                    // already added stay.
                    JSONObject result = tempResponse.getJSONObject("data");

                    JSONArray categoryList = result.getJSONArray("category");
                    JSONObject category;

                    for (int i = 0; i < categoryList.length(); i++) {
                        category = categoryList.getJSONObject(i);

                        Category.add(category);
                        JSONArray item = category.getJSONArray("categoryrates");

                        for (int j = 0; j < item.length(); j++) {
                            JSONObject categoryItem = item.getJSONObject(j);

                            CategoryItems.add(categoryItem);
                            JSONArray itemRate = categoryItem.getJSONArray("itemrates");
                            for (int k = 0; k < itemRate.length(); k++) {
                                JSONObject jsonObjectItemRate = itemRate.getJSONObject(k);
                                CategoryItemRate.add(jsonObjectItemRate);
                            }
                        }

                    }

                } catch (JSONException e) {
                    Log.d("AjDebugMain", "Json error ");
                    Log.e(TAG, "volley error " + "https://api.fieldsync.example/api/v2/fetchCommonData");
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VolleyError", "https://api.fieldsync.example/api/v2/fetchCommonData" + "-->" + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");

                try {

                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    Log.e(TAG, "volley error " + "https://api.fieldsync.example/api/v2/fetchCommonData");
                    e.printStackTrace();
                }
                return headers;
            }
        };
        // Five-minute timeout, no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1));
        MyApp.getInstance().addToRequestQueue(request);
    }

    /**
     * Fills the country table through JobSaveCommonData. The response's countries array is wrapped
     * again as an object with a countries key and passed to the job. Either path schedules the job
     * only while fewer than 246 countries are stored, checked right after the deleteAll on the
     * success path.
     */
    public void fetchCountry() {

        Map<String, String> headers = new HashMap<>();
        headers.put("tables", "countries");
        final JSONObject jsonObject = new JSONObject(headers);
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.fieldsync.example/api/v2/fetchCommonData", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject tempResponse) {
                try {
                    Log.d("AjDebugMain", "  :" + tempResponse.toString());
                    Country.deleteAll(Country.class);
                    JSONArray countryList = tempResponse.getJSONObject("data").getJSONArray("countries");
                    JSONObject data = new JSONObject();
                    data.put("countries", countryList);
                    if (Country.count(Country.class) < 246) {
                        JobSaveCommonData.scheduleJob(data.toString(), false);
                    }

                } catch (JSONException e) {
                    Log.e("AjDebugMain", "Json error ");
                    Log.e(TAG, "volley error " + "https://api.fieldsync.example/api/v2/fetchCommonData");
                    // If the table already holds at least 246 rows it is kept; otherwise it is
                    // emptied and the job is given MFunction.getJsonCommonData instead.
                    if (Country.count(Country.class) < 246) {
                        Country.deleteAll(Country.class);
                        JobSaveCommonData.scheduleJob(MFunction.getJsonCommonData(MainSyncActivity.this), false);
                    }
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VolleyError", "https://api.fieldsync.example/api/v2/fetchCommonData" + "-->" + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");

                try {

                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    Log.e(TAG, "volley error " + "https://api.fieldsync.example/api/v2/fetchCommonData");
                    e.printStackTrace();
                }
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1));
        MyApp.getInstance().addToRequestQueue(request);
    }

    /**
     * Routes the repository callback by type: 1 saves a CustomRate list, 2 saves a CustomRateItem
     * list, and any other type is ignored. The casts are unchecked, so data must match its type
     * code.
     */
    public void fetchCustomRate() {
        GeneralRepo.getCustomRate(new JsonObject(), (data, type, msg) -> {
            if (type == 1) {
                CustomRate.saveAll((List<CustomRate>) data);
            } else if (type == 2) {
                CustomRateItem.saveAll((List<CustomRateItem>) data);
            }
        });
    }

    /**
     * Saves whatever warehouse string the repository returns, without looking at type or msg.
     */
    public void fetchWarehouseAndSave() {
        GeneralRepo.fetchWarehouse(new SimpleCallback<String>() {
            @Override
            public void call(String warehouseStr, int type, String msg) {
                Warehouse.parseAndSaveWarehouseList(warehouseStr);
            }
        });
    }

    /**
     * Requests one page of products, offset 0 and limit 2500, so this call brings at most 2500
     * rows. On a true status the products array under data is saved through JobSaveDataProductsNew
     * inside a Sugar transaction, and the products row ticks later through initial_products_saved.
     * A false status or network error raises common_error.
     */
    private void fetchProducts() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> headers = new HashMap<>();
                headers.put("api_key", "YOUR_API_KEY");
                headers.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
                headers.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
                headers.put("tables", "products");
                headers.put("offset", "0");
                // Offset and limit are sent as strings in the body.
                headers.put("limit", "2500");
                final JSONObject jsonBody = new JSONObject(headers);
                Log.e("response", "products: " + jsonBody.toString());
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.fieldsync.example/api/v2/fetchProductSync", jsonBody, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject tempResponse) {
                        Log.e("response", "products2: " + tempResponse.toString());
                        try {
                            boolean status = tempResponse.getBoolean("status");
                            if (!status) {
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("common_error"));
                                return;
                            }
                            // addProduct runs inside one transaction so its inserts are grouped;
                            // an exception inside is caught and printed within the callback.
                            SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
                                @Override
                                public void manipulateInTransaction() {
                                    try {
                                        JsonParser parser = new JsonParser();
                                        JsonObject jsonObject = (JsonObject) parser.parse(tempResponse.getString("data"));
                                        JsonArray jsons = jsonObject.getAsJsonArray("products");
                                        JobSaveDataProductsNew.addProduct(jsons, mContext);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            });


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("MainSyncActivity", "VolleyError1" + error.toString());
                        Log.e("MainSyncActivity", "VolleyError1" + error.getMessage());
                        Log.e("MainSyncActivity", "VolleyError1" + error.getNetworkTimeMs());
                        Log.e("MainSyncActivity", "VolleyError1" + error.getStackTrace());

                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("common_error"));
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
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
                // Ten-minute timeout (600000 ms), no retries.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(600000, 0, 1));
                MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
            }
        });

    }
}
