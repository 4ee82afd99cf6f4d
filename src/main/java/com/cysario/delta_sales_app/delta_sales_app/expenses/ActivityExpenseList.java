/*
 * Lists the locally stored expenses in a searchable, swipe-refreshable list and exports a chosen
 * date range of them as an .xls sheet in the Downloads folder. On first open, when online and the
 * local Expense table is empty, it pulls rows from the server through fetchExpense(true);
 * otherwise it reads the table directly. A server fetch posts the local unsynced expenses, shows
 * the returned rows, empties the table and hands the rows to JobSaveDataExpense. The
 * "expense_sync" preference flag marks a fetch in flight and blocks a manual sync. Export goes
 * from showDownloadDialog, which fixes a yyyy-MM-dd range, to reloadAdapter, which reloads
 * expenseList for that range and starts the CreateExcell task that writes and then opens the file.
 */
package com.cysario.delta_sales_app.delta_sales_app.expenses;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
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
import com.cysario.delta_sales_app.adapter.ExpenseListAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.nepalidatepicker.NepaliDateRangePicker;
import com.cysario.delta_sales_app.nepalidatepicker.OnNepaliDateRangeSetListener;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Employee;
import com.cysario.delta_sales_app.orm.Expense;
import com.cysario.delta_sales_app.orm.ExpenseType;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.FileUtil;
import com.cysario.delta_sales_app.utility.LocaleHelper;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.cysario.delta_sales_app.utility.jobs.JobSaveDataExpense;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.itextpdf.text.DocumentException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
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
 * Implements OnRefreshListener so a pull on srlExpense calls onRefresh, which reloads from the
 * local table only; contacting the server is left to the sync menu item and the first-open check
 * in onCreate.
 */
public class ActivityExpenseList extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    public static final String FONT_ARABIC = "assets/fonts/Arabic.ttf";
    public static final String FONT_HINDI = "assets/fonts/FreeSans.ttf";
    /**
     * These four views are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.btnAdd)
    Button btnAdd;
    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.rvExpense)
    RecyclerView rvExpense;
    @BindView(R.id.srlExpense)
    SwipeRefreshLayout srlExpense;
    /**
     * The list that search filters and that an export copies from. fetchExpense(),
     * setrvExpense(JsonArray) and reloadAdapter each replace it; after reloadAdapter it holds only
     * the rows of the chosen export range.
     */
    private List<Expense> expenseList = new ArrayList<>();
    /**
     * Copy of expenseList taken in createExcell just before the task starts, so the worker thread
     * sorts and reads its own list while expenseList can be reassigned on the main thread.
     */
    private List<Expense> exportList = new ArrayList<>();
    /**
     * Recreated by each setrvExpense call; the search callbacks call updateList on whichever
     * instance is current at that moment.
     */
    private ExpenseListAdapter expenseListAdapter;
    private Context mContext;
    private LinearLayout placeholder;
    private Animation anim;
    private MenuItem optionSync;
    /**
     * Registered in onResume and unregistered in onDestroy; it reloads the list from the local
     * table when an "update_expenselist" local broadcast arrives.
     */
    private BroadcastReceiver mBroadcastReceiver;
    FileUtil fileUtil;
    /**
     * Request code handed to FileUtil when the storage permission has to be requested.
     */
    private final static int STORAGE_PERMISSION_CODE = 10099;
    private File ExcellFile;

    /**
     * Created by showDownloadDialog. reloadAdapter and CreateExcell.onPostExecute dismiss it, so
     * both rely on showDownloadDialog having run before them.
     */
    AlertDialog downloadAlertDialog;
    /**
     * Read once in onCreate. It selects Nepali or Gregorian month bounds for "This Month" and
     * "Last Month", the date in the export file name, and which custom range picker opens.
     */
    boolean showNepaliDate;
    /**
     * Every range string passed to reloadAdapter is built with this yyyy-MM-dd format. Locale.US
     * keeps the digits ASCII whatever the device language.
     */
    SimpleDateFormat df;
    /**
     * Captured once in onCreate and never refreshed. "All Time", "Today" and the Gregorian day
     * count of "This Month" use it, while the cases that call Calendar.getInstance() use the time
     * of the tap.
     */
    Date systemDate;
    String todaysDate, strSalesmanName;
    Spinner spExpenseDate;
    Calendar cal;
    /**
     * startDate/endDate hold the last computed range. downloadStartDate/downloadEndDate are what
     * the Download button passes on, and an empty downloadStartDate means all rows.
     * customRangeStartDate/customRangeEndDate hold the Gregorian calendar's picks until Done
     * copies them.
     */
    String startDate, endDate, downloadStartDate, downloadEndDate, customRangeStartDate, customRangeEndDate;
    /**
     * Label inside the download dialog. The text "select" means no range has been chosen yet, and
     * the Download button checks for exactly that word, ignoring case.
     */
    TextView selectedDate;
    /**
     * Set by createExcellBackground on the worker thread and read by onPostExecute; AsyncTask runs
     * doInBackground to completion before onPostExecute, so the name is already set when it is
     * read.
     */
    String fileName;
    /**
     * Kept so createExcell starts a new export only when none has run yet or the previous one has
     * FINISHED.
     */
    CreateExcell createExcellAsyncTask = null;
    /**
     * Loader shown while the workbook is written; onPostExecute dismisses it and resets the field
     * to null.
     */
    Dialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView because a theme only affects views inflated after
        // it is applied.
        MFunction.setMyTheme(this);
        setContentView(R.layout.activity_expense_list);
        // Must come after setContentView, since ButterKnife looks the bound ids up in the inflated
        // layout.
        ButterKnife.bind(this);
        mContext = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.add_expenses);
        placeholder = findViewById(R.id.placeholder);
        // Blinking effect for the placeholder: alpha 0 to 1 over 800 ms, reversing endlessly,
        // until a fetch callback or setrvExpense(JsonArray) calls clearAnimation.
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(800);
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        searchView.setSubmitButtonEnabled(true);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getString(R.string.text_search_expense));

        fileUtil = new FileUtil(this);
        // Tapping the search field expands it and hides the Add button, so the button does not sit
        // over the filtered results.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setIconified(false);
                btnAdd.setVisibility(View.GONE);
            }
        });
        // Placeholder adapter that is never attached to the RecyclerView. It only gives the query
        // callbacks a non-null adapter before setrvExpense installs the real one.
        expenseListAdapter = new ExpenseListAdapter(this, new ArrayList<>(), false);
        // Both callbacks return false, so SearchView still performs its default handling after
        // filtering.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String queryText) {
                Log.e("queryText", queryText);
                search(queryText);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String queryText) {
                Log.e("queryText", queryText);
                // An empty query restores the full list and turns swipe refresh back on. Any other
                // text filters the list and disables swipe refresh while the filtered view is
                // showing.
                if (queryText.isEmpty()) {
                    srlExpense.setEnabled(true);
                    btnAdd.setVisibility(View.VISIBLE);
                    expenseListAdapter.updateList(expenseList);
                } else {
                    srlExpense.setEnabled(false);
                    search(queryText);
                    btnAdd.setVisibility(View.GONE);
                }
                return false;
            }
        });

        // Replaces the default close action: the full list is restored and the query is cleared,
        // and clearing the query also reaches onQueryTextChange with empty text.
        searchView.findViewById(R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expenseListAdapter.updateList(expenseList);
                clearSearchView();
                srlExpense.setEnabled(true);
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the add screen needs the "create" right on "expense"; without it the tap
                // only shows a toast.
                if (!PermissionHandler.getPermissionStatus("expense", "create")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(mContext, ActivityExpenseAdd.class);
                startActivity(intent);
            }
        });
        srlExpense.setOnRefreshListener(this);
        // Posted to the view's queue so that the choice and the spinner shown by fetchExpense
        // happen after the first layout pass.
        srlExpense.post(new Runnable() {
            @Override
            public void run() {
                // Online with an empty table leads to a server fetch with the blinking
                // placeholder. Any other case reads the table, so offline with an empty table
                // simply shows an empty list.
                if (MFunction.isInternetAvailable(mContext) && Expense.count(Expense.class) == 0) {
                    placeholder.setVisibility(View.VISIBLE);
                    placeholder.startAnimation(anim);
                    fetchExpense(true);
                } else {
                    fetchExpense();
                }
            }
        });
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The filter registered in onResume admits only this action, so the check matches
                // every broadcast this receiver gets.
                if (action.equals("update_expenselist")) {
                    fetchExpense();
                }
            }
        };

        // Read only here, so changing the preference takes effect the next time the activity is
        // created.
        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("use_nepali_date", false);
        strSalesmanName = MFunction.getMyPrefVal("name",this);
        df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        systemDate = Calendar.getInstance(Locale.US).getTime();
        // todaysDate is the Gregorian day used in the export file name, either as-is or after
        // conversion to the Nepali date.
        todaysDate = df.format(systemDate);
        cal = Calendar.getInstance();
        // In Nepali mode endDate starts as a Nepali date string. Every range case later overwrites
        // it with a Gregorian yyyy-MM-dd value before it is used for a query.
        if (showNepaliDate) {
            NepaliEngDate date = NepaliEngDate.findByEngDate(MFunction.getFormattedDate("yyyy-MM-dd", cal.getTime()));
            endDate = date.getNepDate();
        }else{
            endDate = df.format(systemDate);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        // Login is checked before super.onResume and before anything else on resume.
        MFunction.checkLogin(mContext);
        super.onResume();
        // With automatic time off, the method returns here, so locale setup and the receiver
        // registration below are skipped for this resume.
        if (!MFunction.isTimeAutomatic(mContext)) {
            MFunction.showActivateAutoTimeDialog(mContext);
            return;
        }
        LocaleHelper.getLanguage(mContext);
        LocaleHelper.setLocale(mContext, LocaleHelper.getLanguage(mContext));
        // Paired with the unregister call in onDestroy. While registered, an "update_expenselist"
        // broadcast reloads the list from the local table. It is removed first so a resume does
        // not register it twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("update_expenselist"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_expenselist_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home case closes the screen. The sync and download cases check the "view" right on
        // "expense" first.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            case R.id.action_sync:
                if (!PermissionHandler.getPermissionStatus("expense", "view")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return true;
                }

                boolean isInternetAvailable = MFunction.isInternetAvailable(mContext);
                // True while a fetchExpense(true) request is in flight; the request callbacks
                // reset it to false.
                boolean isExpenseSyncingStatus = SharedPreManager.getBoolean("expense_sync", mContext);

                // A non-empty string means local expenses are still waiting to upload; that case
                // is treated like a sync in progress and no fetch starts.
                String expenseString = Expense.getUnsincedData(true);
                boolean isUnsyncedExpenses = !TextUtils.isEmpty(expenseString);
                Client.getUnsincedData(true);


                // The order of checks decides which toast appears: no internet first, then the
                // "already syncing" message, and only if both pass does a silent server fetch
                // start.
                if (!isInternetAvailable) {
                    Toast.makeText(mContext, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
                    return true;
                }

                if (isExpenseSyncingStatus || isUnsyncedExpenses) {
                    Toast.makeText(mContext, R.string.text_already_syncing, Toast.LENGTH_SHORT).show();

                } else {
                    fetchExpense(true);
                }

                return true;

            // No return follows this case, so after showing the dialog or asking for permission
            // the item is also passed to super.onOptionsItemSelected.
            case R.id.action_download:
                if (!PermissionHandler.getPermissionStatus("expense", "view")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return true;
                }
                // With storage permission granted the range dialog opens at once; otherwise
                // FileUtil asks for it with STORAGE_PERMISSION_CODE and the dialog does not open
                // on this tap.
                if (checkStoragePermission()) {
                    showDownloadDialog();
                } else {
                    askStoragePermission();
                }

        }
        return super.onOptionsItemSelected(item);
    }

    private boolean checkStoragePermission() {
        return fileUtil.haveStoragePermission();
    }

    private void askStoragePermission() {
        fileUtil.checkAndRequestFilePermission(this, STORAGE_PERMISSION_CODE);
    }

    /**
     * fetchExpense() reads the local table synchronously, so the spinner is switched on and off
     * within this single call.
     */
    @Override
    public void onRefresh() {
        srlExpense.setRefreshing(true);
        fetchExpense();
        srlExpense.setRefreshing(false);
    }


    /**
     * Reads every local row. setrvExpense sorts the same list object in place, so expenseList ends
     * up sorted newest first.
     */
    public void fetchExpense() {

        expenseList = Expense.listAll(Expense.class);
        setrvExpense(expenseList);


    }

    //fetch expense server to local
    public void fetchExpense(final boolean isSilent) {
        srlExpense.setRefreshing(true);
        SharedPreManager.putBoolean("expense_sync", true, mContext);
        // The unsynced local expenses go up in the same request, so they reach the server before
        // the table is replaced by the server's rows.
        String nonsyncedExpense = Expense.getUnsincedDataHavingClientIDOrNotHavingClientUniqueID(true);
        final Map<String, String> map = new HashMap<>();
        map.put("api_key", "YOUR_API_KEY");
        map.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        map.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        map.put("nonsynced_expense", nonsyncedExpense);
        // The map becomes the JSON body of the POST, with one string field per entry.
        JSONObject jsonObject = new JSONObject(map);
        Log.e("fetchExpense: ", jsonObject.toString());
        String url = "https://api.example/api/v2/fetchExpense";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The flag is cleared at the start of the callback and again at the end,
                        // so it is reset on the early status-false return as well.
                        SharedPreManager.putBoolean("expense_sync", false, mContext);

                        Log.i("RESPPPPP123", response.toString());
                        try {
                            // When the server reports status false, the spinner and placeholder
                            // are cleared and the local table is left untouched.
                            if (!response.getBoolean("status")) {
                                srlExpense.setRefreshing(false);
                                placeholder.clearAnimation();
                                placeholder.setVisibility(View.GONE);
                                return;
                            }
                            JsonParser parser = new JsonParser();
                            // The "data" field arrives as a JSON string holding an array, so it is
                            // parsed a second time with Gson into a JsonArray.
                            JsonArray jsonArray = (JsonArray) parser.parse(response.getString("data"));
                            setrvExpense(jsonArray);
                            // This runs after setrvExpense has displayed and saved the rows. The
                            // table is then emptied, including those rows, and JobSaveDataExpense
                            // writes the same array back.
                            Expense.deleteAll(Expense.class);
                            try {
                                // Resets SQLite's autoincrement counter for EXPENSE so new ids
                                // start again from 1. SQLITE_SEQUENCE exists only once some table
                                // uses AUTOINCREMENT, so a failure here is ignored.
                                Expense.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME ='EXPENSE'");
                            } catch (Exception e) {
                            }
                            JobSaveDataExpense.scheduleJob(jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            placeholder.clearAnimation();
                            placeholder.setVisibility(View.GONE);
                        }
                        srlExpense.setRefreshing(false);
                        SharedPreManager.putBoolean("expense_sync", false, mContext);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        srlExpense.setRefreshing(false);
                        //handle error
                        Log.e("VolleyError", error.toString());
                        SharedPreManager.putBoolean("expense_sync", false, mContext);
                        placeholder.clearAnimation();
                        placeholder.setVisibility(View.GONE);
                        // AuthFailureError is shown as a permission message; every other Volley
                        // error, timeouts included, is shown as a server error.
                        if (error instanceof AuthFailureError) {
                            Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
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
        // 20 s timeout and zero retries: a slow server produces a single error after 20 s, and the
        // POST carrying unsynced expenses is sent once.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Builds an Expense from each object, saves it and collects it, then sorts the list newest
     * first with Expense.comparatorDateDesc, makes it expenseList and installs a new adapter.
     * Unlike the List overload, it also stops the placeholder animation.
     */
    private void setrvExpense(JsonArray jsonArray) {
        if (jsonArray.isJsonNull()) return;
        List<Expense> tempList = new ArrayList<>();
        for (JsonElement e : jsonArray) {
            JsonObject tmpObj = e.getAsJsonObject();
            Expense expense = new Expense(tmpObj);
            expense.save();
            tempList.add(expense);
        }
        Collections.sort(tempList, Expense.comparatorDateDesc);
        expenseList = tempList;
        rvExpense.setHasFixedSize(true);
        rvExpense.setNestedScrollingEnabled(true);
        rvExpense.setLayoutManager(new LinearLayoutManager(this));
        expenseListAdapter = new ExpenseListAdapter(this, tempList, false);
        // swapAdapter with false keeps the existing item views for the new adapter to reuse
        // instead of recycling them all.
        rvExpense.swapAdapter(expenseListAdapter, false);
        placeholder.clearAnimation();
        placeholder.setVisibility(View.GONE);
    }

    /**
     * Sorts the given list in place, newest first, and installs a fresh adapter over it. The
     * placeholder is not touched here because only the server path shows it.
     */
    private void setrvExpense(List<Expense> tempList) {

        Collections.sort(tempList, Expense.comparatorDateDesc);
        rvExpense.setHasFixedSize(true);
        rvExpense.setNestedScrollingEnabled(true);
        rvExpense.setLayoutManager(new LinearLayoutManager(this));
        expenseListAdapter = new ExpenseListAdapter(this, tempList, false);
        rvExpense.setAdapter(expenseListAdapter);
    }

    /**
     * setQuery("", false) changes the text without submitting, which still triggers
     * onQueryTextChange with an empty query, and that restores the full list and swipe refresh.
     */
    private void clearSearchView() {
        searchView.clearFocus();
        searchView.setQuery("", false);
        btnAdd.setVisibility(View.VISIBLE);
    }

    /**
     * Case-insensitive substring match on amount, description, the category name from the expense
     * type map and, when present, client name. For example the query "fuel" keeps an expense whose
     * expense_type_id maps to "Fuel" even if its description lacks the word. The result replaces
     * the adapter's rows but not expenseList.
     */
    public void search(final String queryText) {
        List<Expense> searchExpenseList = new ArrayList<>();
        String search = queryText.toLowerCase();
        // Expense type names come from the launching intent when it carries the
        // "expenseTypeHashMap" extra, otherwise from the map saved in preferences.
        Serializable serializable = getIntent().getSerializableExtra("expenseTypeHashMap");
        Map<String, String> expenseTypeHashMap;
        if (serializable != null) {
            expenseTypeHashMap = (HashMap<String, String>) serializable;
        } else {
            expenseTypeHashMap = ExpenseType.getExpenseTypeMapFromPref();
        }
        // The loop still runs after this; since any string contains "", every expense is kept and
        // the final updateList shows the full list again.
        if (TextUtils.isEmpty(search)) {
            expenseListAdapter.updateList(expenseList);
            btnAdd.setVisibility(View.VISIBLE);
        }
        for (Expense expense : expenseList) {
            // A type id missing from the map gives an empty category, so for that row only amount,
            // description and client name are matched.
            String category = expenseTypeHashMap.get(expense.expense_type_id);
            if (TextUtils.isEmpty(category)) {
                category = "";
            }
            String amountName = expense.amount.toLowerCase();
            String descTxt = expense.description.toLowerCase();
            // Without a client name the party is left out of the match, so a query typed as a
            // party name never selects such a row.
            if (TextUtils.isEmpty(expense.client_name)) {
                if (category != "") {
                    if (!(category.toLowerCase().contains(search) || amountName.contains(search) || descTxt.contains(search))) {
                        continue;
                    } else {
                        searchExpenseList.add(expense);
                    }
                } else {
                    if (!(amountName.contains(search) || descTxt.contains(search))) {
                        continue;
                    } else {
                        searchExpenseList.add(expense);
                    }
                }
            } else {
                String partyName = expense.client_name.toLowerCase();

                if (category != "") {
                    Log.e("queryText : ", search + " cate:" + category);
                    if (!(category.toLowerCase().contains(search) || amountName.contains(search) || descTxt.contains(search) || partyName.contains(search))) {
                        continue;
                    } else {
                        searchExpenseList.add(expense);
                    }
                } else {
                    if (!(amountName.contains(search) || descTxt.contains(search) || partyName.contains(search))) {
                        continue;
                    } else {
                        searchExpenseList.add(expense);
                    }
                }
            }
        }
        expenseListAdapter.updateList(searchExpenseList);


    }

    /**
     * Starts an export only when no task exists or the last one has FINISHED. The list is copied
     * into exportList before execute, and the loader is shown afterwards; the toast appears on
     * every call.
     */
    private void createExcell() {

        if (createExcellAsyncTask == null || createExcellAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            progressDialog = createCustomLoader(mContext, true);
            exportList = new ArrayList<>(expenseList);
            createExcellAsyncTask = new CreateExcell();
            createExcellAsyncTask.execute();
            progressDialog.show();
        }
        Toast.makeText(getBaseContext(), "Please Wait, Downloading...", Toast.LENGTH_LONG).show();
    }

    /**
     * Loader dialog with no title, a transparent window and full screen width. Its content comes
     * from loader_progress_dialog. The flag goes to setCancelable, so with true the Back key can
     * close it.
     */
    public Dialog createCustomLoader(Context mContext, boolean outsideTouchable) {
        Dialog pd = new Dialog(mContext);
        pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pd.setCancelable(outsideTouchable);
        pd.setContentView(R.layout.loader_progress_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = pd.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        return pd;
    }

    /**
     * Runs on the AsyncTask worker thread. Builds the file name, writes a header row and one row
     * per entry of exportList, then hands the workbook to _saveWorkbook.
     */
    private void createExcellBackground() throws DocumentException, IOException {

        String username = "";
        // In Nepali mode the name carries today's Nepali date; if the lookup finds no entry, the
        // date part stays empty and the name reads "Expense_Report__" followed by the salesman
        // name.
        if (showNepaliDate) {
            NepaliEngDate date = NepaliEngDate.findByEngDate(todaysDate);
            Log.e("createExcell: ", todaysDate);
            if (date != null) {
                username = date.getNepDate();
                Log.e("createExcell: ", username);
            }
        }else{
            username =  todaysDate;
        }
        // The millisecond suffix keeps two exports made on the same day from writing to the same
        // file name.
        fileName = "Expense_Report_" + username + "_"+ strSalesmanName +"_"+ System.currentTimeMillis() + ".xls";

        Serializable serializable = getIntent().getSerializableExtra("expenseTypeHashMap");
        Map<String, String> expenseTypeHashMap;
        if (serializable != null) {
            expenseTypeHashMap = (HashMap<String, String>) serializable;
        } else {
            expenseTypeHashMap = ExpenseType.getExpenseTypeMapFromPref();
        }
        // HSSF writes the binary .xls format, which matches the extension chosen for fileName.
        HSSFWorkbook hssfWorkbook = new HSSFWorkbook();
        HSSFSheet hssfSheet = hssfWorkbook.createSheet("Expense Report");

        // Row 0 is the header, in bold 11 pt; data rows start at index 1.
        HSSFRow hrow = hssfSheet.createRow(0);

        HSSFCellStyle hstyle = hssfWorkbook.createCellStyle();
        HSSFFont hfont = hssfWorkbook.createFont();
        hfont.setFontHeightInPoints((short) 11);
        hfont.setFontName("HELVETICA");
        hfont.setBold(true);
        hstyle.setFont(hfont);

        // Nine header columns, indices 0 to 8. Each data row below fills the same indices in the
        // same order.
        HSSFCell hcell1 = hrow.createCell(0);
        hcell1.setCellValue("S.N");
        hcell1.setCellStyle(hstyle);

        HSSFCell hcell2 = hrow.createCell(1);
        hcell2.setCellValue("Expense Incurred Date");
        hcell2.setCellStyle(hstyle);

        HSSFCell hcell3 = hrow.createCell(2);
        hcell3.setCellValue("Expense Entry Date");
        hcell3.setCellStyle(hstyle);

        HSSFCell hcell4 = hrow.createCell(3);
        hcell4.setCellValue("Party Name");
        hcell4.setCellStyle(hstyle);

        HSSFCell hcell5 = hrow.createCell(4);
        hcell5.setCellValue("Amount");
        hcell5.setCellStyle(hstyle);

        HSSFCell hcell6 = hrow.createCell(5);
        hcell6.setCellValue("Category");
        hcell6.setCellStyle(hstyle);

        HSSFCell hcell7 = hrow.createCell(6);
        hcell7.setCellValue("Description");
        hcell7.setCellStyle(hstyle);

        HSSFCell hcell8 = hrow.createCell(7);
        hcell8.setCellValue("Approved/Rejected By");
        hcell8.setCellStyle(hstyle);

        HSSFCell hcell9 = hrow.createCell(8);
        hcell9.setCellValue("Status");
        hcell9.setCellStyle(hstyle);


        Log.d("createExcel ", "" + expenseList.toArray());
        // A single non-bold style is created once and shared by every data cell instead of one
        // style per cell.
        HSSFCellStyle cellStyle = hssfWorkbook.createCellStyle();
        HSSFFont font = hssfWorkbook.createFont();
        font.setFontHeightInPoints((short) 11);
        font.setFontName("HELVETICA");
        cellStyle.setFont(font);
        // Rows are written newest first. Row index i + 1 sits under the header and its serial
        // number is also i + 1, so the third expense gets S.N 3 in sheet row 4.
        Collections.sort(exportList, Expense.comparatorDateDesc);
        for (int i = 0; i < exportList.size(); i++) {
            Expense expense = exportList.get(i);
            HSSFRow row = hssfSheet.createRow(i + 1);
            HSSFCell cell0 = row.createCell(0);
            cell0.setCellValue(i + 1);
            cell0.setCellStyle(cellStyle);
            HSSFCell cell1 = row.createCell(1);
            cell1.setCellValue("" + expense.expense_date);
            cell1.setCellStyle(cellStyle);
            cell1.getSheet().setColumnWidth(1, 3500);
            HSSFCell cell2 = row.createCell(2);
            try {
                // created_at is reduced to yyyy-MM-dd; a ParseException is rethrown as a
                // RuntimeException.
                cell2.setCellValue("" + MFunction.getFormattedDateFromDate("yyyy-MM-dd", expense.created_at));
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
            cell2.setCellStyle(cellStyle);
            cell2.getSheet().setColumnWidth(2, 3500);
            HSSFCell cell3 = row.createCell(3);
            // A null client name becomes an empty cell rather than the text "null".
            if (expense.client_name == null) {
                cell3.setCellValue("");
            } else {
                cell3.setCellValue("" + expense.client_name);
            }
            cell3.setCellStyle(cellStyle);
            HSSFCell cell4 = row.createCell(4);
            cell4.setCellValue("" + expense.amount);
            cell4.setCellStyle(cellStyle);
            HSSFCell cell5 = row.createCell(5);
            // Same lookup as in search: an unknown type id writes an empty category cell.
            String category = expenseTypeHashMap.get(expense.expense_type_id);
            if (TextUtils.isEmpty(category)) {
                category = "";
            }

            Log.d("expensecategory: ", category + expense.expense_type_id);
            cell5.setCellValue(category);
            cell5.setCellStyle(cellStyle);
            HSSFCell cell6 = row.createCell(6);
            cell6.setCellValue("" + expense.description);
            cell6.setCellStyle(cellStyle);
            cell6.getSheet().setColumnWidth(5, 3500);
            HSSFCell cell7 = row.createCell(7);
            // The approver's name is looked up by approved_by; the cell stays empty when the id is
            // null or no Employee matches.
            Employee approver = expense.approved_by != null ? Employee.findByEmployeeID(expense.approved_by) : null;
            cell7.setCellValue(approver != null ? approver.employee_name : "");
            cell7.setCellStyle(cellStyle);
            cell7.getSheet().setColumnWidth(6, 3800);
            HSSFCell cell8 = row.createCell(8);
            cell8.setCellValue("" + expense.status);
            cell8.setCellStyle(cellStyle);
        }

        _saveWorkbook(hssfWorkbook);

    }

    /**
     * On Android R and later the file goes into the Download folder of the first volume
     * StorageManager lists; on older versions it goes into the public Downloads directory. In both
     * branches the finally block closes the stream and the workbook, and any I/O error is rethrown
     * as a RuntimeException.
     */
    private void _saveWorkbook(HSSFWorkbook hssfWorkbook) {
        StorageManager storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Log.d("createExcel ", "version R ");
            List<StorageVolume> volumes = storageManager.getStorageVolumes();
            StorageVolume volume = volumes.get(0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Log.d("createExcel ", "version N ");
                // Path built from StorageVolume.getDirectory(), which exists from API R onward,
                // plus Environment.DIRECTORY_DOWNLOADS and fileName.
                File file = new File(volume.getDirectory().getPath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + fileName);

                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        hssfWorkbook.write(fileOutputStream);
                    } finally {
                        fileOutputStream.close();
                        hssfWorkbook.close();
                    }
                } catch (FileNotFoundException e) {
                    Log.d("createExcel ", "file exception" + e.getMessage());
                    throw new RuntimeException(e);
                } catch (IOException e) {
                    Log.d("createExcel ", "IO exception" + e.getMessage());
                    throw new RuntimeException(e);
                }

            }
        } else {
            // Before R the public Downloads directory is used through
            // Environment.getExternalStoragePublicDirectory.
            File folder = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS) + "/" + fileName);
            Log.d("createExcel ", "version <R " + folder.getAbsolutePath());
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(folder);
                try {
                    hssfWorkbook.write(fileOutputStream);
                } finally {
                    fileOutputStream.close();
                    hssfWorkbook.close();
                }
                Log.d("createExcel ", "version R " + fileOutputStream.getFD());
            } catch (FileNotFoundException e) {
                Log.d("createExcel ", "file exception" + e.getMessage());
                throw new RuntimeException(e);
            } catch (IOException e) {
                Log.d("createExcel ", "IO exception" + e.getMessage());
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Parses date with format and prints it with changedFormat. Locale.ENGLISH makes English day
     * and month names parse whatever the device language. The calendar listeners pass it
     * Date.toString() output, whose layout is "EEE MMM dd HH:mm:ss zzz yyyy", to get yyyy-MM-dd.
     */
    public String convertDate(String date, String format, String changedFormat) {
        Log.d("Expense", "convertDate " + date + " " + format);
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        Date convertedDate = null;
        try {
            convertedDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat newSDF = new SimpleDateFormat(changedFormat, Locale.ENGLISH);
        String convertedresultDate = newSDF.format(convertedDate);
        return convertedresultDate;
    }

    /**
     * Builds the export dialog. Tapping clHolder opens a list with the same items as the spinner;
     * picking one only sets the download range and the label, and the Download button then
     * exports. Picking in the spinner exports at once through reloadAdapter.
     */
    private void showDownloadDialog() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_dialog_for_download, null);
        spExpenseDate = dialogView.findViewById(R.id.spDate);
        TextView cancel = dialogView.findViewById(R.id.download_dialog_cancel);
        TextView download = (TextView) dialogView.findViewById(R.id.download_dialog_download);
        selectedDate = dialogView.findViewById(R.id.download_dialog_sp_range);
        ConstraintLayout clHolder = dialogView.findViewById(R.id.clDownloadDialogueHolder);

        // Positions 0 to 7 of R.array.analytics_date are read below as All Time, Today, Yesterday,
        // Last 7 Days, Last 30 Days, This Month, Last Month and Custom, so the switch cases depend
        // on that order.
        ArrayAdapter<String> spnAdapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.analytics_date));

        spnAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spExpenseDate.setAdapter(spnAdapter);
        // Sets the "select" label that the Download button treats as no choice yet.
        selectedDate.setText("select");

        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setAdapter(spnAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int position) {
                switch (position) {
                    case 0:
                        // An empty downloadStartDate makes reloadAdapter take every row instead of
                        // a date range.
                        endDate = df.format(systemDate);
                        downloadStartDate = "";
                        downloadEndDate = endDate;
                        selectedDate.setText("All Time");
                        break;
                    case 1: // today
                        startDate = df.format(systemDate);
                        endDate = startDate;
                        downloadStartDate = startDate;
                        downloadEndDate = endDate;
                        selectedDate.setText("Today");
                        break;
                    case 2: // Yesterday
                        cal = Calendar.getInstance();
                        cal.add(Calendar.DAY_OF_MONTH, -1);
                        startDate = df.format(cal.getTime());
                        endDate = startDate;
                        downloadStartDate = startDate;
                        downloadEndDate = endDate;
                        selectedDate.setText("Yesterday");
                        break;

                    case 3:  //last 7 Days
                        cal = Calendar.getInstance();
                        // Going back 6 days and ending today gives 7 days including today.
                        cal.add(Calendar.DAY_OF_MONTH, -6);
                        startDate = df.format(cal.getTime());
                        endDate = df.format(Calendar.getInstance().getTime());
                        downloadStartDate = startDate;
                        downloadEndDate = endDate;
                        selectedDate.setText("Last 7 Days");
                        break;

                    case 4:  //Last 30 Days
                        cal = Calendar.getInstance();
                        // Going back 29 days plus today gives 30 days.
                        cal.add(Calendar.DAY_OF_MONTH, -29);
                        startDate = df.format(cal.getTime());
                        endDate = df.format(Calendar.getInstance().getTime());
                        downloadStartDate = startDate;
                        downloadEndDate = endDate;
                        selectedDate.setText("Last 30 Days");
                        break;

                    // Moves back to the first day of the current month. In Gregorian mode, on the
                    // 15th, day 15 gives -15 + 1 = -14 days. In Nepali mode the day comes from the
                    // Nepali date, so Nepali day 10 gives -9 days, and the range starts on the
                    // Gregorian day matching the first of the Nepali month.
                    case 5: // This Month
                        cal = Calendar.getInstance();
                        String sysDate = (String) android.text.format.DateFormat.format("dd", systemDate);

                        if (showNepaliDate) {
                            NepaliEngDate date = NepaliEngDate.findByEngDate(df.format(cal.getTime()));
                            String day = date.getDayOfMonth();
                            cal.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(day) + 1);
                            startDate = df.format(cal.getTime());
                            endDate = df.format(Calendar.getInstance().getTime());
                        } else {
                            cal.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(sysDate) + 1);
                            startDate = df.format(cal.getTime());
                            endDate = df.format(Calendar.getInstance().getTime());
                        }
                        downloadStartDate = startDate;
                        downloadEndDate = endDate;
                        selectedDate.setText("This Month");
                        break;

                    // In Nepali mode the previous Nepali month is found, with month 1 wrapping to
                    // month 12 of the year before. Its first and last days are converted to
                    // Gregorian dates through NepaliEngDate. The month is zero-padded, so month 3
                    // becomes "03".
                    case 6: // last Month
                        if (showNepaliDate) {
                            NepaliEngDate systemNepDate = NepaliEngDate.findByEngDate(df.format(systemDate));
                            int month = Integer.parseInt(systemNepDate.getMonth());
                            int year = Integer.parseInt(systemNepDate.getYear());
                            month = month - 1;
                            // previous month of the first month is the last month of the previous year
                            if (month == 0) {
                                month = 12;
                                year--;
                            }
                            String text = month < 10 ? "0" + month : String.valueOf(month);
                            NepaliEngDate nepaliEngDate = NepaliEngDate.findByNepDate(year + "-" + text + "-" + "01");
                            startDate = nepaliEngDate.getEngDate();
                            nepaliEngDate = NepaliEngDate.findByNepDate(year + "-" + text + "-" + NepaliEngDate.getNumberOfDaysInMonth(String.valueOf(month), String.valueOf(year)));
                            endDate = nepaliEngDate.getEngDate();
                        } else {
                            // Calendar.add(MONTH, -1) clamps the day, so from the 31st it lands on
                            // the last day of the previous month; the actual minimum and maximum
                            // of that month then give its first and last day.
                            cal = Calendar.getInstance();
                            cal.add(Calendar.MONTH, -1);
                            cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
                            Date startDateDate = cal.getTime();
                            cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                            Date endDateDate = cal.getTime();
                            startDate = df.format(startDateDate);
                            endDate = df.format(endDateDate);
                        }

                        downloadStartDate = startDate;
                        downloadEndDate = endDate;
                        selectedDate.setText("Last Month");
                        break;


                    // The pickers set downloadStartDate, downloadEndDate and the label themselves;
                    // the export still waits for the Download button.
                    case 7: //Show custoss date dialog
                        Log.d("Dialog custom: ", "");
                        if (showNepaliDate) {
                            showNepaliClenderDialog();
                        } else {
                            showCustomDialogDateRangeEng();
                        }

                        break;
                }
            }
        });

        // The list dialog is built once per call to showDownloadDialog and reopened on every tap
        // on clHolder.
        final AlertDialog alertDialog = builder.create();
        clHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.show();
            }
        });
        dialog.setView(dialogView);
        downloadAlertDialog = dialog.create();
        // A transparent window background lets the custom layout's own background show.
        downloadAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A failure to show the dialog is only logged; the listeners below are still attached.
        try {
            downloadAlertDialog.show();
        } catch (Exception e) {
            Log.d("Dialog error: ", "" + e.getMessage());
        }


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//cancel
                downloadAlertDialog.dismiss();

            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//Proceed
                // With the label still "select" only a toast appears; otherwise the stored
                // download range goes to reloadAdapter, which closes the dialog.
                if ("select".equalsIgnoreCase(selectedDate.getText().toString())) {
                    Toast.makeText(mContext, "Please select Date.", Toast.LENGTH_LONG).show();
                } else {
                    reloadAdapter(downloadStartDate, downloadEndDate);
                }
            }
        });

        // Unlike the list dialog, each case here calls reloadAdapter directly, so a spinner pick
        // exports immediately. Choosing the item that is already selected does not fire
        // onItemSelected again.
        spExpenseDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The spinner reports its initial selection at layout time; that call is not a user choice.
            private boolean initialSelection = true;

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (initialSelection) {
                    initialSelection = false;
                    return;
                }
                // The switch reads getSelectedItemPosition(), which equals the position argument
                // i.
                switch (spExpenseDate.getSelectedItemPosition()) {
                    case 0:
                        endDate = df.format(systemDate);
                        // An empty start date makes reloadAdapter load every row.
                        reloadAdapter("", endDate);
                        break;
                    case 1:
                        startDate = df.format(systemDate);
                        endDate = startDate;
                        reloadAdapter(startDate, endDate);
                        break;
                    case 2: // Yesterday
                        cal = Calendar.getInstance();
                        cal.add(Calendar.DAY_OF_MONTH, -1);
                        startDate = df.format(cal.getTime());
                        endDate = startDate;
                        reloadAdapter(startDate, endDate);
                        break;

                    case 3:  //last 7 Days
                        cal = Calendar.getInstance();
                        cal.add(Calendar.DAY_OF_MONTH, -6);
                        startDate = df.format(cal.getTime());
                        endDate = df.format(Calendar.getInstance().getTime());
                        reloadAdapter(startDate, endDate);
                        break;

                    case 4:  //Last 30 Days
                        cal = Calendar.getInstance();
                        cal.add(Calendar.DAY_OF_MONTH, -29);
                        startDate = df.format(cal.getTime());
                        endDate = df.format(Calendar.getInstance().getTime());
                        reloadAdapter(startDate, endDate);
                        break;

                    case 5: // This Month
                        cal = Calendar.getInstance();
                        String sysDate = (String) android.text.format.DateFormat.format("dd", systemDate);

                        if (showNepaliDate) {
                            NepaliEngDate date = NepaliEngDate.findByEngDate(df.format(cal.getTime()));
                            String day = date.getDayOfMonth();
                            cal.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(day) + 1);
                            startDate = df.format(cal.getTime());
                            endDate = df.format(Calendar.getInstance().getTime());
                        } else {
                            cal.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(sysDate) + 1);
                            startDate = df.format(cal.getTime());
                            endDate = df.format(Calendar.getInstance().getTime());
                        }
                        reloadAdapter(startDate, endDate);
                        break;

                    case 6: // last Month
                        if (showNepaliDate) {
                            NepaliEngDate systemNepDate = NepaliEngDate.findByEngDate(df.format(systemDate));
                            int month = Integer.parseInt(systemNepDate.getMonth());
                            int year = Integer.parseInt(systemNepDate.getYear());
                            month = month - 1;
                            // previous month of the first month is the last month of the previous year
                            if (month == 0) {
                                month = 12;
                                year--;
                            }
                            String text = month < 10 ? "0" + month : String.valueOf(month);
                            NepaliEngDate nepaliEngDate = NepaliEngDate.findByNepDate(year + "-" + text + "-" + "01");
                            startDate = nepaliEngDate.getEngDate();
                            nepaliEngDate = NepaliEngDate.findByNepDate(year + "-" + text + "-" + NepaliEngDate.getNumberOfDaysInMonth(String.valueOf(month), String.valueOf(year)));
                            endDate = nepaliEngDate.getEngDate();
                        } else {
                            cal = Calendar.getInstance();
                            cal.add(Calendar.MONTH, -1);
                            cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
                            Date startDateDate = cal.getTime();
                            cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                            Date endDateDate = cal.getTime();
                            startDate = df.format(startDateDate);
                            endDate = df.format(endDateDate);
                        }

                        reloadAdapter(startDate, endDate);

                        break;


                    case 7: //Show custoss date dialog
                        Log.d("Dialog custom: ", "");
                        if (showNepaliDate) {
                            showNepaliClenderDialog();
                        } else {
                            showCustomDialogDateRangeEng();
                        }

                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * The picker returns Nepali start and end dates. Their Gregorian forms become the range used
     * for the query, while the label shows the Nepali forms.
     */
    private void showNepaliClenderDialog() {

        new NepaliDateRangePicker(this, new OnNepaliDateRangeSetListener() {
            @Override
            public void onRangeSet(NepaliEngDate startDate, NepaliEngDate endDate) {

                Log.e("EnglisDate", startDate.getEngDate());
                Log.e("EnglisDate", endDate.getEngDate());
                ActivityExpenseList.this.startDate = startDate.getEngDate();
                ActivityExpenseList.this.endDate = endDate.getEngDate();
                downloadStartDate = ActivityExpenseList.this.startDate;
                downloadEndDate = ActivityExpenseList.this.endDate;
                selectedDate.setText(startDate.getNepDate() + " - " + endDate.getNepDate());
            }

            @Override
            public void onDismiss() {

            }
        }).show(getSupportFragmentManager(), "TAG");
    }

    /**
     * Gregorian custom range dialog. The calendar listener keeps customRangeStartDate and
     * customRangeEndDate up to date, and Done copies them into the download range and the label.
     */
    private void showCustomDialogDateRangeEng() {

        final Dialog mdialog = new Dialog(mContext);


        mdialog.setContentView(R.layout.custom_dialog_calender_range);
        mdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final DateRangeCalendarView calendar = mdialog.findViewById(R.id.calendar);
        Button btnDone = mdialog.findViewById(R.id.btnDone);
        Button btnReset = mdialog.findViewById(R.id.btnReset);

        calendar.setCalendarListener(new DateRangeCalendarViewApi.CalendarListener() {
            @Override
            public void onFirstDateSelected(Calendar startDate) {
                customRangeStartDate = convertDate(startDate.getTime() + "", "EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd");
                customRangeEndDate = convertDate(startDate.getTime() + "", "EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd");
            }

            @Override
            public void onDateRangeSelected(Calendar startDate, Calendar endDate) {
                // Date.toString() output is parsed back and printed as yyyy-MM-dd, the format
                // reloadAdapter expects.
                customRangeStartDate = convertDate(startDate.getTime().toString(), "EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd");
                customRangeEndDate = convertDate(endDate.getTime().toString(), "EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd");
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar.resetAllSelectedViews();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Once a date has been chosen, Done copies whatever the calendar last reported.
                // After it the label no longer reads "select", so Download proceeds.
                if (customRangeStartDate == null) {
                    Toast.makeText(mContext, "Please select Date.", Toast.LENGTH_LONG).show();
                    return;
                }
                downloadStartDate = customRangeStartDate;
                downloadEndDate = customRangeEndDate;
                selectedDate.setText(customRangeStartDate + " - " + customRangeEndDate);

                mdialog.dismiss();
            }
        });

        mdialog.show();
    }

    /**
     * A non-empty start selects rows with Expense.getByCreatedDateRange from start 00:00:00 to end
     * 23:59:59, so both end days count in full; "Today" gives one whole day. An empty start loads
     * every row. Either way expenseList is replaced and the dialog closed, then an export starts,
     * or a toast appears when nothing matched.
     */
    private void reloadAdapter(String newDownloadStartDate, String newDownloadEndDate) {

        Log.d("filterdate ", newDownloadStartDate + " end:" + newDownloadEndDate);
        if (!TextUtils.isEmpty(newDownloadStartDate)) {
            expenseList = Expense.getByCreatedDateRange(newDownloadStartDate + " 00:00:00", newDownloadEndDate + " 23:59:59");
            downloadAlertDialog.dismiss();
            if (expenseList.size() > 0) {
                createExcell();
            } else {
                Toast.makeText(mContext, "No Data Available.", Toast.LENGTH_LONG).show();
            }
        } else {
            expenseList = Expense.listAll(Expense.class);
            downloadAlertDialog.dismiss();
            if (expenseList.size() > 0) {
                createExcell();
            } else {
                Toast.makeText(mContext, "No Data Available.", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Background export task. doInBackground writes the file and always returns null, and
     * onPostExecute runs on the main thread to close the dialogs and open the file.
     */
    private class CreateExcell extends AsyncTask<String, Void, Handler> {

        @Override
        protected Handler doInBackground(String... strings) {
            Log.i("CreateExcell", "I am running in background");
            try {
                // DocumentException and IOException are only logged, so onPostExecute still runs
                // and tries to open the file.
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
        protected void onPostExecute(Handler handler) {
            super.onPostExecute(handler);
            // The loader is cleared only if it is still showing, and the field is reset so the
            // next export creates a new one.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (downloadAlertDialog.isShowing()) {
                downloadAlertDialog.dismiss();
            }
            FileUtil fileUtil = new FileUtil(mContext);

            File file = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS) + "/" + fileName);
            // The file is looked up in the public Downloads directory under the fileName set by
            // the worker thread.
            File exportedFile = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File outFile = new File(exportedFile, fileName);
            Log.d("exportedfile ", "" + outFile.getAbsoluteFile());
            // FileProvider.getUriForFile needs this authority to match a provider declared in the
            // manifest, and the file to lie inside one of its configured paths; FileUtil.openFile
            // then opens the resulting content URI.
            fileUtil.openFile(FileProvider.getUriForFile(
                    mContext,
                    mContext.getPackageName() + ".provider", //(use your app signature + ".provider" )
                    outFile));

        }
    }
}
