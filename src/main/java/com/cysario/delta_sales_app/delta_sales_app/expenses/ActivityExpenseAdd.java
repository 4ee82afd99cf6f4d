/*
 * Screen for entering a new expense or editing an existing one: amount, description, expense type,
 * date, an optional party and up to three images. onCreate picks the mode from the intent extras:
 * a blank entry, a local Expense from "editbundle", or a party-side ClientExpenseList from
 * "editbundle2". The add button then acts on that mode. A new entry is saved locally first and
 * then posted when online. An edit is validated and posted only when online, and the local row is
 * updated from the server reply. Image paths, their base64 strings and server image ids live in
 * parallel lists that removeImageString keeps in step.
 */
package com.cysario.delta_sales_app.delta_sales_app.expenses;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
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
import com.cysario.delta_sales_app.adapter.ImageSelectionAdapterExpense;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientListDialog;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.delta_sales_app.parties.PartyExpenseDetail;
import com.cysario.delta_sales_app.delta_sales_app.visits.ActivityAddVisits;
import com.cysario.delta_sales_app.delta_sales_app.visits.VisitUtil;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.nepalidatepicker.NepaliDatePicker;
import com.cysario.delta_sales_app.nepalidatepicker.OnNepaliDateSetListener;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.ClientExpenseList;
import com.cysario.delta_sales_app.orm.Expense;
import com.cysario.delta_sales_app.orm.ExpenseType;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.CLog;
import com.cysario.delta_sales_app.utility.FileUtil;
import com.cysario.delta_sales_app.utility.LocaleHelper;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the listener of the Gregorian date picker, so its picked dates arrive in
 * onDateSet; the Nepali picker reports through its own anonymous listener instead.
 */
public class ActivityExpenseAdd extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    static final String TAG = "ActivityExpenseAdd";
    /**
     * Request code passed to FileUtil when asking for storage access, and matched again in
     * onRequestPermissionsResult.
     */
    private static final int STORAGE_PERMISSION_CODE = 65535;
    private static final int PICK_IMAGE = 300;
    /**
     * Request code for the party picker; its result is read in onActivityResult.
     */
    private static final int CHOOSE_CLIENT = 100;
    /**
     * MULTI_IMAGE_REQUEST tags the image selector started by openMediaPicker and is matched in
     * onActivityResult.
     */
    private static final int TAKE_PICTURE = 200, MULTI_IMAGE_REQUEST = 700;
    /**
     * Selected party. It is set from the edit record, the intent, the party picker or a running
     * visit. The cancel icon sets it to null, and the save paths then send empty client fields.
     */
    private Client clientInfo;
    @BindView(R.id.btnAdd)
    Button btnAdd;
    @BindView(R.id.etAmount)
    EditText etAmount;
    @BindView(R.id.etDate)
    EditText etDate;
    @BindView(R.id.etDescription)
    EditText etDescription;
    @BindView(R.id.ivOne)
    ImageView ivOne;
    @BindView(R.id.rvImages)
    RecyclerView rvImages;
    @BindView(R.id.tvClientInfo)
    TextView tvClientInfo;
    @BindView(R.id.ibCancelParty)
    ImageView ibCancelParty;
    @BindView(R.id.addMore)
    TextView tvAddMore;
    /**
     * Local file paths of the chosen images, in display order. A picker result replaces the whole
     * list, while edit mode appends the stored image_paths. Its size drives the three-image limit
     * in updateUI.
     */
    ArrayList<String> listImagePaths = new ArrayList<>();
    SimpleDateFormat df;
    Calendar cal;
    Date systemDate;
    /**
     * Base64 strings of the images as produced by getBase64StringImage; removeImageString later
     * swaps in the list it is handed.
     */
    List<String> listImages = new ArrayList<>();
    /**
     * Base64 strings sent to the server as images or edited_images. getBase64StringImage points it
     * at the same list object as listImages, so a change through one field shows in the other
     * until either field is reassigned.
     */
    List<String> listfullimage = new ArrayList<>();
    List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Snapshots of the form values, taken when the add button is pressed.
     */
    String etNextDateVal, etAmountVal, etDescriptionVal, etDuePaymentVal, etPaymentDateVal;
    /**
     * Non-null means the screen edits a locally stored expense; decoded from the editbundle extra.
     */
    Expense editExpense = null;
    Expense expensee = new Expense();
    /**
     * True only when the editbundle2 extra is present and its isFragment flag is set. It sends the
     * add button down the ClientExpenseList update path.
     */
    boolean isFromClientFragment = false;
    String rgStatusVal;
    /**
     * Gregorian date string that is saved and sent. Both pickers write it. With Nepali dates on,
     * etDate shows the Nepali date while this field keeps the English one.
     */
    String etStartDate;
    String startDate;
    String spinExpenseTypeVal, spinPaymentMethodVal;
    /**
     * Party-side expense being edited, decoded from editbundle2.
     */
    ClientExpenseList clientExpenseList = null;
    /**
     * Found by id in onCreate rather than bound by ButterKnife.
     */
    Spinner spinExpenseType;
    private HashMap<String, String> expenseTypeHashMap;
    private AlertDialog dialog;
    private Uri imageUri;
    private FileUtil fileUtil;
    private ProgressDialog progressDialog;
    private Context mContext;
    private Calendar startCalendar;
    /**
     * Read from the default preference use_nepali_date. It selects the Nepali picker and the
     * Nepali display of stored dates.
     */
    private boolean showNepaliDate;
    /**
     * Active expense types parsed from the expense_types preference; position i here is position i
     * in the spinner.
     */
    private List<ExpenseType> typeList = new ArrayList<>();
    private Integer activeImage = 0;
    /**
     * Id of the date field whose picker was opened last. The date callbacks write only when it
     * equals R.id.etDate.
     */
    private Integer activeDatePicker = null;
    /**
     * Server ids of images already uploaded for the edited expense, in the same order as the first
     * entries of the image list.
     */
    ArrayList<String> listImageIds = new ArrayList<>();
    /**
     * Ids of uploaded images the user removed during an edit; they are sent as deleted_images_id.
     */
    List<String> listDeletedIds = new ArrayList<>();
    /**
     * Taken from the fromClient flag in the bundle extra. When true, the party label is disabled,
     * the cancel icon does nothing, and a new save does not start a list screen.
     */
    private boolean fromClient=false;
    /**
     * Maps spinner position to expense type id. With types whose ids are 4 and 9 it holds {0: 4,
     * 1: 9}, so choosing the second item saves type 9.
     */
    final HashMap<Integer, String> spinnerMap = new HashMap<>();
    /**
     * Set when a visit is running and the bundle extra carries fromVisit. A new save then returns
     * to ActivityAddVisits instead of the expense list.
     */
    private boolean isFromVisit=false;


    /**
     * Order matters here. Intent extras decide the mode and the party, expense types load before
     * the spinner is built, the layout is bound before any view is touched, and edit values are
     * filled in after the party label so they replace it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty VmPolicy builder enables no checks, so this replaces any VM-wide StrictMode
        // policy with one that reports nothing.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        mContext = ActivityExpenseAdd.this;
        MFunction.setMyTheme(ActivityExpenseAdd.this);
        setTitle(getString(R.string.text_add_expense));
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras().getBundle("editbundle");
            if (bundle != null) {
                String s = bundle.getString("expense");
                // Only fields marked with @Expose are read. The party is then looked up locally by
                // the record's client_id.
                editExpense = (new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(s, Expense.class));
                clientInfo =  Client.findByClientID(editExpense.client_id);
            }
        }
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras().getBundle("editbundle2");
            if (bundle != null) {
                String s = bundle.getString("expense2");
                // isFragment is read from the top-level extras, not from editbundle2.
                isFromClientFragment= getIntent().getExtras().getBoolean("isFragment");
                Log.i("onCreate: ", String.valueOf(isFromClientFragment));
                clientExpenseList = (new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(s, ClientExpenseList.class));
                clientInfo = Client.findByClientID(clientExpenseList.client_id);
            }
        }
        // The party passed in through the bundle extra is decoded with a plain Gson, so every
        // field counts. A missing extra, a missing bundle or bad JSON lands in the catch.
        // clientInfo is therefore never null after this block, and it replaces any party found
        // from an edit bundle above.
        Bundle bundle = new Bundle();
        try {
            bundle = getIntent().getExtras().getBundle("bundle");
            String s = bundle.getString("party");
            clientInfo =  new Gson().fromJson(s, Client.class);
            fromClient=bundle.getBoolean("fromClient",false);
            if (clientInfo == null) {
                clientInfo = new Client();
            }
        }catch (Exception e){
            clientInfo=new Client();
        }
        progressDialog=new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // Fills typeList before the spinner items further down are built from it.
        executeAsyncTaskPrepareLeavetypes();

        // The layout must be set before ButterKnife.bind, or the @BindView fields cannot be
        // resolved.
        setContentView(R.layout.activity_expense_add);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        fileUtil = new FileUtil(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        showNepaliDate = sharedPref.getBoolean("use_nepali_date", false);
        // Keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The party selector stays visible only when the company setting party equals "1".
        if (!MFunction.getCompanySetting("party", mContext).equals("1")) {
            tvClientInfo.setVisibility(View.GONE);
        }

        // Shows the party name or the add-party prompt, and reveals the cancel icon when a name is
        // present.
        setClientInfo(clientInfo);
        if(fromClient){
            // A party passed from the party screen is fixed. A disabled label also makes the
            // cancel icon inert, since its listener checks isEnabled.
            tvClientInfo.setEnabled(false);
        }

        tvClientInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The chosen party comes back in onActivityResult under CHOOSE_CLIENT.
                Intent intent = new Intent(mContext, ActivityClientListDialog.class);
                startActivityForResult(intent, CHOOSE_CLIENT);

            }
        });
        // At most one edit form is filled: the local Expense unless the client fragment flag is
        // set, otherwise the ClientExpenseList.
        if (editExpense != null && !isFromClientFragment) {
            setEditExpense(editExpense);
        }
        if (clientExpenseList != null && isFromClientFragment) {
            setEditExpense(clientExpenseList);

        }

        // Builds the spinner labels in typeList order and records each position's type id, so a
        // spinner position and its spinnerMap key always match. An empty typeList gives an empty
        // spinner, and the save checks then stop with the choose-type message.
        String[] items = new String[typeList.size()];
        for (int i = 0; i < typeList.size(); i++) {
            ExpenseType exp = typeList.get(i);
            spinnerMap.put(i, exp.id);
            try {
                items[i] = exp.expensetype_name;
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.i("catching", "onCreate: " + ex.toString());
            }
        }
        spinExpenseType = (Spinner) findViewById(R.id.spinExpenseType);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinExpenseType.setAdapter(adapter);
        // Preselects the stored type when editing. For a new entry editExpense is null, so reading
        // its field throws and the catch leaves the spinner on its first item.
        try {
            if (!isFromClientFragment) {
                spinExpenseType.setSelection(MFunction.getKeyByValue(spinnerMap, editExpense.expense_type_id));
            } else {
                spinExpenseType.setSelection(MFunction.getKeyByValue(spinnerMap, clientExpenseList.expense_type_id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        df = new SimpleDateFormat("yyyy-MM-dd");
        systemDate = Calendar.getInstance().getTime();

        // Opens the Gregorian or the Nepali picker, depending on showNepaliDate. Both limit the
        // choice to today and the 29 days before it; if today is March 31, the earliest date is
        // March 2.
        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!showNepaliDate) {
                    // Use the current date as the default date in the picker
                    Calendar c = Calendar.getInstance();
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH);
                    int day = c.get(Calendar.DAY_OF_MONTH);
                    LocaleHelper.getLanguage(mContext);

                    DatePickerDialog dp = DatePickerDialog.newInstance(ActivityExpenseAdd.this, year, month, day);
                    cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, 0);
                    dp.setMaxDate(cal);
                    cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, -29);
                    dp.setMinDate(cal);
                    // The picker is forced to the US locale, whatever language the app uses.
                    dp.setLocale(Locale.US);
                    dp.show(getFragmentManager(), "DatepickerdialogStart");
                    activeDatePicker = R.id.etDate;
                } else {
                    NepaliDatePicker nepaliDatePicker = new NepaliDatePicker(mContext, new OnNepaliDateSetListener() {
                        @Override
                        public void onDateSet(NepaliEngDate date) {
                            // The callback hands back both calendars. The Nepali text is shown,
                            // while the English date becomes etStartDate and startCalendar.
                            String nepali = date.getNepDate();
                            String eng = date.getEngDate();
                            if (activeDatePicker == R.id.etDate) {
                                startCalendar = MFunction.getCalendarFromStrdate(eng);
                                etDate.setText(nepali);
                                etStartDate = eng;
                            }
                        }
                    });
                    cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, -29);
                    // Both bounds are looked up as NepaliEngDate rows by their English date
                    // string.
                    nepaliDatePicker.setMinDate(NepaliEngDate.findByEngDate(MFunction.getDate(cal.getTimeInMillis())));
                    cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, 0);
                    nepaliDatePicker.setMaxDate(NepaliEngDate.findByEngDate(MFunction.getStrDateFromCalendar(cal)));
                    nepaliDatePicker.showDialogue();
                    // Set right after the dialog opens. The callback only runs after the user
                    // picks, so by then it sees this value.
                    activeDatePicker = R.id.etDate;
                }
            }
        });

        etAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the amount moves the cursor to the end of the text.
                etAmount.setSelection(etAmount.getText().length());
            }
        });

        // The amount allows at most 11 digits before the decimal point and 2 after. The candidate
        // text is the current field text with the replaced range swapped for the typed text.
        // For example, "123.45" plus "6" gives a fraction part "456" of length
        // 3, which is rejected. A lone "." is replaced by "0.". Returning "" drops the input.
        // Anything that passes is still limited by DigitsKeyListener to unsigned digits and a
        // decimal point.
        etAmount.setFilters(new InputFilter[]{
                new DigitsKeyListener(Boolean.FALSE, Boolean.TRUE) {
                    int beforeDecimal = 11, afterDecimal = 2;

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        String temp = dest.subSequence(0, dstart).toString() + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length()).toString();
                        if (temp.equals(".")) {
                            return "0.";
                        } else if (temp.toString().indexOf(".") == -1) {
                            // no decimal point placed yet
                            if (temp.length() > beforeDecimal) {
                                return "";
                            }
                        } else {
                            // Only the part after the first point is measured: "12." leaves "" and
                            // passes, and "12.3" leaves "3" and passes.
                            temp = temp.substring(temp.indexOf(".") + 1);
                            if (temp.length() > afterDecimal) {
                                return "";
                            }
                        }
                        return super.filter(source, start, end, dest, dstart, dend);
                    }
                }
        });


        // The empty image slot opens the picker when storage access is already granted. Otherwise
        // it asks for access, and onRequestPermissionsResult opens the picker on a grant.
        ivOne.setOnClickListener(view -> {

            if (checkStoragePermission()){
                openMediaPicker();
            }else{
                askStoragePermission();
            }

        });


        // Same flow as the empty slot; updateUI shows this link only while one or two images are
        // chosen.
        tvAddMore.setOnClickListener(view -> {
            if (checkStoragePermission()){
                openMediaPicker();
            }else{
                askStoragePermission();
            }

        });

        // The button runs one of three paths: a new local Expense, an update of a local Expense,
        // or an update of a party-side expense. Each path checks its own permission first.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFromClientFragment) {
                    if (editExpense == null) {
                        if (PermissionHandler.getPermissionStatus("expense", "create")) {
                            try {
                                // Reads the form. With no types the spinner position is -1,
                                // spinnerMap has no such key, and the empty check below stops the
                                // save.
                                etAmountVal = etAmount.getText().toString();
                                etDescriptionVal = etDescription.getText().toString().trim();
                                spinExpenseTypeVal = spinnerMap.get(spinExpenseType.getSelectedItemPosition());

                                if (TextUtils.isEmpty(etAmountVal)) {
                                    Toast.makeText(mContext, R.string.text_write_amount, Toast.LENGTH_LONG).show();
                                    etAmount.setError(getString(R.string.text_amount_required));
                                    return;
                                }

                                if (TextUtils.isEmpty(etDescriptionVal)) {
                                    Toast.makeText(mContext, R.string.text_fill_description, Toast.LENGTH_LONG).show();
                                    etDescription.setError(getString(R.string.text_description_required));
                                    return;
                                }

                                if (TextUtils.isEmpty(spinExpenseTypeVal)) {
                                    Toast.makeText(mContext, R.string.text_choose_expense_type, Toast.LENGTH_LONG).show();
                                    return;
                                }

                                // For a new entry, etStartDate is set only by a picker callback,
                                // so the user must pick a date.
                                if (TextUtils.isEmpty(etStartDate)) {
                                    Toast.makeText(mContext, R.string.text_select_date, Toast.LENGTH_LONG).show();
                                    etDate.setError(getString(R.string.text_date_required));
                                    return;
                                }

                                // clientInfo is null after the cancel icon was used, and the
                                // record then gets empty client fields.
                                String client_name = (clientInfo == null) ? "" : clientInfo.company_name;
                                String client_id = (clientInfo == null) ? "" : clientInfo.client_id;
                                String client_unique_id = (clientInfo == null) ? "" : clientInfo.unique_id;



                                Expense expense = new Expense();

                                String created_at = MFunction.getCurrentDateTime();
                                // saveToServer's reply handler uses this generated unique_id to
                                // find the row again.
                                expense.unique_id = MFunction.getUID();
                                expense.company_id = MFunction.getMyPrefVal("company_id", mContext);
                                expense.employee_id = MFunction.getMyPrefVal("employee_id", mContext);
                                expense.client_id = client_id;
                                expense.expense_date = etStartDate;
                                expense.expense_type_id = spinExpenseTypeVal;
                                expense.client_unique_id = client_unique_id;
                                expense.client_name = client_name;
                                expense.amount = etAmountVal;
                                expense.description = etDescriptionVal;
                                // Image paths and ids are stored as JSON array strings, the same
                                // form that setEditExpense parses back.
                                expense.image_paths = new Gson().toJson(listImagePaths);
                                expense.image_ids = new Gson().toJson(listImageIds);
                                expense.created_at = created_at;
                                expense.status = "Pending";
                                expense.unix_created_at = MFunction.getUnixTimestamp(created_at, "yyyy-MM-dd HH:mm:ss");
                                // sync_flag stays false until the server confirms; the reply
                                // handler then sets it to true.
                                expense.sync_flag = false;

                                // Disabled so a second tap cannot save the same form twice.
                                btnAdd.setEnabled(false);

                                // The rest runs only when the local save returns a positive value.
                                if (expense.save() > 0) {

                                    if (!fromClient) {
                                        Intent intent2;
                                        if (isFromVisit) {
                                            intent2 = new Intent(mContext, ActivityAddVisits.class);
                                        } else {
                                            intent2 = new Intent(mContext, ActivityExpenseList.class);
                                        }
                                        // CLEAR_TOP brings an existing list or visit screen to the
                                        // front instead of stacking a new copy.
                                        intent2.setFlags(intent2.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent2);
                                    }

                                    // local_changes is set both online and offline. Online, the
                                    // expense is also posted. Offline, only a refresh broadcast
                                    // goes out, so the list shows the unsynced row.
                                    if (MFunction.isInternetAvailable(mContext)) {
                                        SharedPreManager.putBoolean("local_changes", true, mContext);
                                        // add expense to server
                                        saveToServer(expense);
                                    } else {
                                        //add expense to local
                                        SharedPreManager.putBoolean("local_changes", true, mContext);
                                       //updateExpenseListView
                                        Intent intent = new Intent("update_expenselist");
                                        LocalBroadcastManager.getInstance(mContext).
                                                sendBroadcast(intent);

                                    }

                                    Toast.makeText(mContext, R.string.text_expense_added_success, Toast.LENGTH_SHORT).show();
                                    // The screen closes without waiting for the server; the
                                    // request and its reply handler still run afterward.
                                    finish();
                                }


                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                            return;
                        }

                    } else {
                        // Editing a local expense needs the update permission; validation and
                        // sending happen in updateExpenseLocal.
                        if (PermissionHandler.getPermissionStatus("expense", "update")) {
                            updateExpenseLocal(editExpense);
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                            return;
                        }

                    }
                } else {
                    //for clientExpenseFrom
                    if (PermissionHandler.getPermissionStatus("expense", "update")) {
                        // The party-side update is refused offline, before any validation.
                        if (MFunction.isInternetAvailable(ActivityExpenseAdd.this)) {
                            updateClientExpenseLocal(clientExpenseList);
                        } else {
                            Toast.makeText(ActivityExpenseAdd.this, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        });


        // Clears the party only while the label is enabled, so a fixed party cannot be removed.
        ibCancelParty.setOnClickListener(view -> {
            if (tvClientInfo.isEnabled()) {
                manageClientCancelButton(false);
            }
        });

        try {
            // A party saved under selected_party is used only for a new entry, only when no party
            // was passed in, and only when VisitUtil reports a running visit.
            String s = MFunction.getMyPrefVal("selected_party", "", this);
            if (!TextUtils.isEmpty(s) || !TextUtils.equals("", s)) {
                if (editExpense==null && !fromClient && !isFromClientFragment){
                    VisitUtil visitUtil = new VisitUtil(mContext);
                    if (visitUtil.isVisitRunning()){
                        clientInfo = new Gson().fromJson(s, Client.class);
                        setClientInfo(clientInfo);
                        try {
                            // fromVisit comes from the bundle extra; without it, isFromVisit falls
                            // back to false.
                            Bundle bundle1 = getIntent().getBundleExtra("bundle");
                            isFromVisit  = bundle1.getBoolean("fromVisit");
                        }catch (Exception e){
                            isFromVisit = false;
                        }
                    }
                }
            }
        }catch (Exception e){
            //do nothing
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar back arrow just closes the screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CHOOSE_CLIENT:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns the party JSON under the same bundle and party keys that
                    // onCreate reads.
                    Bundle bundle = data.getExtras().getBundle("bundle");
                    String s = bundle.getString("party");
                    clientInfo = new Gson().fromJson(s, Client.class);
                    setClientInfo(clientInfo);
                    //check to save client data
                    if (MFunction.getCompanySetting("fetch_client_data", mContext).equalsIgnoreCase("1")){
                        MFunction.saveClient(clientInfo);
                    }

                }

                break;

            case MULTI_IMAGE_REQUEST:

                if (resultCode == Activity.RESULT_OK) {
                    // Get the result list of select image paths
                    listImagePaths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                    setImageListAdapter(listImagePaths);
                    // Starts the base64 conversion in the background; the add button stays
                    // disabled until it finishes.
                    getBase64StringImage();
                    updateUI();
                }
                break;


        }
    }

    /**
     * Shows the empty slot when no image is chosen, and the image row otherwise. The add-more link
     * shows only below the limit of three: with two images it is visible, with three it is hidden.
     */
    private void updateUI() {
        if (listImagePaths.size() > 0) {
            ivOne.setVisibility(View.INVISIBLE);
            rvImages.setVisibility(View.VISIBLE);
            if (listImagePaths.size() < 3)
                tvAddMore.setVisibility(View.VISIBLE);
            else
                tvAddMore.setVisibility(View.INVISIBLE);

        } else {
            ivOne.setVisibility(View.VISIBLE);
            rvImages.setVisibility(View.INVISIBLE);
            tvAddMore.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * Converts the current paths to base64 strings in the background. The list reference and its
     * JSON are captured first. When the result arrives, it is used only if listImagePaths is still
     * that same object, so an older conversion cannot overwrite a newer picker result. With no
     * paths the converter is skipped and listImages is emptied.
     */
    private void getBase64StringImage() {
        final ArrayList<String> paths = listImagePaths;
        final String pathsJson = new Gson().toJson(listImagePaths);
        // Keeps the add button off until the strings are ready, since the save paths send
        // listfullimage.
        btnAdd.setEnabled(false);
        AsyncTask.execute(() -> {
            final List<String> images = (paths.size() > 0) ? MFunction.getBase64StringArrayImages(pathsJson) : null;
            runOnUiThread(() -> {
                // This compares references, not contents, so any replacement of the list since the
                // start drops this result.
                if (paths != listImagePaths) {
                    return;
                }
                if (images != null) {
                    listImages = images;
                    // Both fields now refer to the same list.
                    listfullimage=listImages;
                } else {
                    listImages.clear();
                }
                btnAdd.setEnabled(true);
            });


        });
    }

    /**
     * Builds a new adapter over the given list each time, laid out horizontally.
     */
    private void setImageListAdapter(ArrayList<String> imagePathsList) {
        ImageSelectionAdapterExpense selectedImagesRecyclerAdapter = new ImageSelectionAdapterExpense(ActivityExpenseAdd.this, imagePathsList, mContext);
        rvImages.setHasFixedSize(true);
        rvImages.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvImages.setAdapter(selectedImagesRecyclerAdapter);


    }

    /**
     * Delegates the check to FileUtil.
     */
    private boolean checkStoragePermission() {
        return fileUtil.haveStoragePermission();
    }

    private void askStoragePermission() {
        // The request result comes back to onRequestPermissionsResult with this code.
        fileUtil.checkAndRequestFilePermission(this, STORAGE_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // Only the first result is checked. On a grant the picker opens at once. On a refusal,
            // the snackbar's Settings action opens this app's details page in the system settings.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //permission granted
                openMediaPicker();
            } else {
                //permission not granted
                Snackbar.make(findViewById(android.R.id.content), R.string.text_permission_for_image,
                        Snackbar.LENGTH_SHORT).setAction("Settings", view -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", "com.cysario.delta_sales_app",null);
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }).show();

            }
        }
    }

    /**
     * Starts the multi-image selector with the camera offered, at most three images, and the
     * current paths preselected, so its result is the whole new selection.
     */
    public void openMediaPicker() {
        Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // max select image amount
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 3);
        // select mode (MultiImageSelectorActivity.MODE_SINGLE OR MultiImageSelectorActivity.MODE_MULTI)
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        // default select image paths
        intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, listImagePaths);
        // start for result
        startActivityForResult(intent, MULTI_IMAGE_REQUEST);

    }


    /**
     * Posts an Expense to the saveExpense endpoint, both for a new entry and for an edited local
     * one; editExpense tells which. The expense_sync preference is true while the request is in
     * flight and is reset on either reply. When the reply has a true status, the local row takes
     * the server's id and image fields plus the form values, and sync_flag becomes true.
     */
    private void saveToServer(Expense expense) {
        AlertDialog alertDialog = null;
        // Only an edit shows a blocking progress dialog. For a new entry the screen has already
        // finished by the time the reply arrives.
        if (editExpense!=null){
            alertDialog=MFunction.setProgressDialog(ActivityExpenseAdd.this,getString(R.string.loader_updating_expense));
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        SharedPreManager.putBoolean("expense_sync",true,mContext);
        Map<String, Object> jsonParams = new HashMap<>();
        expensee.expense_date = etStartDate;
        expensee.expense_type_id = spinExpenseTypeVal;
        jsonParams.put("api_key", "YOUR_API_KEY");
        jsonParams.put("unique_id", expense.unique_id);
        jsonParams.put("company_id", expense.company_id);
        jsonParams.put("employee_id", expense.employee_id);
        jsonParams.put("employee_name", MFunction.getMyPrefVal("name", mContext));
        jsonParams.put("client_id", expense.client_id);
        jsonParams.put("client_unique_id", expense.client_unique_id);
        jsonParams.put("expense_date", expense.expense_date);
        jsonParams.put("expense_type_id", expense.expense_type_id);
        jsonParams.put("amount", expense.amount);
        jsonParams.put("description", expense.description);
        jsonParams.put("status", expense.status);
        jsonParams.put("created_at", expense.created_at);

        // An edit also sends the record id and the ids of removed uploaded images.
        if (editExpense!=null){
            jsonParams.put("deleted_images_id",listDeletedIds);
            jsonParams.put("id",expense.expense_id);
        }

         // The strings are sent as edited_images for an edit and as images for a new entry. Gson
         // turns a list of a1 and b2 into the text ["a1","b2"]. Cutting the brackets and splitting
         // on commas gives two elements, "a1" and "b2", that each keep their quote marks.
         if (editExpense!=null){
             if (!listfullimage.isEmpty()){
                 String jsonObject=new Gson().toJson(listfullimage);
                 String json=jsonObject.substring(1, jsonObject.length() - 1);
                 String[] strings=json.split(",");
                 jsonParams.put("edited_images",strings);
             }

         }else{
             if (!listfullimage.isEmpty()){
                 String jsonObject=new Gson().toJson(listfullimage);
                 String json=jsonObject.substring(1, jsonObject.length() - 1);
                 String[] strings=json.split(",");
                 jsonParams.put("images",strings);
             }
         }
        JSONObject jsonObject = new JSONObject(jsonParams);
        CLog.Companion.d(TAG,"https://backend.example/api/v2/saveExpense  params--->\n" + jsonObject);
        final AlertDialog finalAlertDialog = alertDialog;
        CLog.Companion.d(TAG,"@saveToServer listDeletedIds="+listDeletedIds+"\nlistfullimage size="+listfullimage.size());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://backend.example/api/v2/saveExpense",
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // expense_sync is reset before the reply is checked, so it is cleared whatever the
                // status.
                SharedPreManager.putBoolean("expense_sync",false,mContext);
                CLog.Companion.d(TAG,"https://backend.example/api/v2/saveExpense" + "  response--->\n" + response);

                try {
                    if (editExpense!=null) {
                        finalAlertDialog.dismiss();
                    }

                    // A reply without a boolean status throws JSONException, which is only
                    // printed; for an edit, the dialog has already been dismissed.
                    if (response.getBoolean("status")) {

                        // data is read as a string and parsed again as a Gson object, so that
                        // MFunction.getStringVal can read its fields.
                        String a = response.getString("data");
                        JsonObject jsonObject = new JsonParser().parse(a).getAsJsonObject();
                        Expense localExpense = null;
                        // An edited record without a server id is looked up by unique_id first. If
                        // that lookup finds nothing, or the record already has an id, it is looked
                        // up by expense_id. A new entry is found by the unique_id generated at
                        // save time.
                        if(editExpense!=null) {
                            if (TextUtils.isEmpty(editExpense.expense_id)) {
                                localExpense = Expense.findByUniqueID(editExpense.unique_id);
                            }
                            if (localExpense == null) {
                                localExpense = Expense.findByExpenseID(editExpense.expense_id);
                            }
                        }else{
                            localExpense=Expense.findByUniqueID(expense.unique_id);
                        }
                        if (localExpense != null) {
                            // The server's id and image fields replace the local ones; the other
                            // fields come from the form values held in expense.
                            localExpense.expense_id = MFunction.getStringVal(jsonObject, "id");
                            localExpense.image_ids = MFunction.getStringVal(jsonObject, "image_ids");
                            localExpense.images=MFunction.getStringVal(jsonObject,"images");
                            localExpense.image_paths = MFunction.getStringVal(jsonObject, "image_paths");
                            localExpense.company_id=expense.company_id;
                            localExpense.employee_id=expense.employee_id;
                            localExpense.client_id=expense.client_id;
                            localExpense.expense_date=expense.expense_date;
                            localExpense.expense_type_id=expense.expense_type_id;
                            localExpense.client_unique_id=expense.client_unique_id;
                            localExpense.client_name=expense.client_name;
                            localExpense.amount=expense.amount;
                            localExpense.description=expense.description;
                            localExpense.created_at=expense.created_at;
                            localExpense.status=expense.status;
                            localExpense.unix_created_at=expense.unix_created_at;
                            localExpense.sync_flag =true;

                            if (localExpense.save() > 0) {
                                //updateExpenseListView
                                Intent intent = new Intent("update_expenselist");
                                // The broadcast carries the unique_id so the list can refresh that
                                // row.
                                intent.putExtra("unique_id",localExpense.unique_id);
                                LocalBroadcastManager.getInstance(mContext).
                                        sendBroadcast(intent);
                            }


                        }
                        // After an edit, the screen closes and the detail screen opens with the
                        // updated record.
                        if (editExpense != null) {
                            Toast.makeText(mContext, R.string.text_expense_updated_success, Toast.LENGTH_SHORT).show();
                            finish();

                            redirectToExpenseDetail(localExpense);
                        }

                    } else {
                        // A false status re-enables the button so the user can try again.
                        btnAdd.setEnabled(true);
                        if (editExpense != null) {
                            Toast.makeText(mContext, R.string.text_expense_update_failed, Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(mContext, R.string.text_expense_add_failed, Toast.LENGTH_SHORT).show();
                        }


                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error re-enables the button, closes the edit dialog and clears
                // expense_sync.
                btnAdd.setEnabled(true);
                if (editExpense!=null) {
                    finalAlertDialog.dismiss();
                }
                SharedPreManager.putBoolean("expense_sync",false,mContext);
                Log.i("Error", error.toString());

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                }catch (Exception e){
                    e.printStackTrace();
                }
                return headers;
            }
        };
        // A 20 second timeout and zero retries, so each tap sends one attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        MyApp.getInstance().addToRequestQueue(request);
    }

    private void redirectToExpenseDetail(Expense expense) {
        Expense temp=expense;
        String v=new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(temp);
        Bundle bundle=new Bundle();
        bundle.putString("expense",v);
        Intent intent=new Intent(this,ActivityExpenseDetail.class);
        intent.putExtra("bundle",bundle);
        intent.putExtra("expenseTypeHashMap", expenseTypeHashMap);
        startActivity(intent);

    }

    /**
     * Party-side counterpart of saveToServer, for a ClientExpenseList. It sends employee_name from
     * the record, and no company id or client unique id. On success it updates the local Expense
     * with the same expense_id, if there is one. It then opens PartyExpenseDetail with the record
     * carrying the server's image fields. When a local row exists, the detail screen opens only if
     * that row's save succeeds.
     */
    private void saveClientExpenseToServer(ClientExpenseList expense) {
        AlertDialog alertDialog=null;
        // The blocking dialog is shown, and later dismissed, under the same clientExpenseList
        // check.
        if (clientExpenseList!=null){
            alertDialog=MFunction.setProgressDialog(ActivityExpenseAdd.this,"Updating expense");
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        SharedPreManager.putBoolean("expense_sync",true,mContext);
        Map<String, Object> jsonParams = new HashMap<>();
        expensee.expense_date = etStartDate;
        expensee.expense_type_id = spinExpenseTypeVal;
        jsonParams.put("api_key", "YOUR_API_KEY");
        jsonParams.put("unique_id", expense.unique_id);
        jsonParams.put("employee_id", expense.employee_id);
        jsonParams.put("employee_name", expense.employee_name);
        jsonParams.put("client_id", expense.client_id);
        jsonParams.put("expense_date", expense.expense_date);
        jsonParams.put("expense_type_id", expense.expense_type_id);
        jsonParams.put("amount", expense.amount);
        jsonParams.put("description", expense.description);
        jsonParams.put("status", expense.status);
        jsonParams.put("created_at", expense.created_at);

        // When a party-side record is being edited, the removed image ids and the record id go
        // with the request.
        if (clientExpenseList!=null){
            jsonParams.put("deleted_images_id",listDeletedIds);
            jsonParams.put("id",expense.expense_id);
        }

        // Same bracket stripping and comma split as in saveToServer.
        if (clientExpenseList!=null){
            if (!listfullimage.isEmpty()){
                String jsonObject=new Gson().toJson(listfullimage);
                String json=jsonObject.substring(1, jsonObject.length() - 1);
                String[] strings=json.split(",");
                jsonParams.put("edited_images",strings);
            }

        }else{
            if (!listfullimage.isEmpty()){
                String jsonObject=new Gson().toJson(listfullimage);
                String json=jsonObject.substring(1, jsonObject.length() - 1);
                String[] strings=json.split(",");
                jsonParams.put("images",strings);
            }
        }
        JSONObject jsonObject = new JSONObject(jsonParams);
        Log.i("saveClientExpenseToServer: ", jsonObject.toString());
        CLog.Companion.d(TAG,"@saveClientExpenseToServer "+listDeletedIds);
        final AlertDialog finalAlertDialog = alertDialog;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://backend.example/api/v2/saveExpense",
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                SharedPreManager.putBoolean("expense_sync",false,mContext);
                try {
                   if (clientExpenseList!=null) {
                       finalAlertDialog.dismiss();
                   }
                    if (response.getBoolean("status")) {

                        String a = response.getString("data");
                        JsonObject jsonObject = new JsonParser().parse(a).getAsJsonObject();
                        Log.i("onResponse: ", jsonObject.toString());
                        // The local copy is matched by the id sent in the request, before the
                        // server's id is written into it.
                        Expense expense1 = Expense.findByExpenseID(expense.expense_id);


                        if (expense1 != null) {
                            expense1.expense_id = MFunction.getStringVal(jsonObject, "id");
                            expense1.image_ids = MFunction.getStringVal(jsonObject, "image_ids");
                            expense1.images=MFunction.getStringVal(jsonObject,"images");
                            expense1.image_paths = MFunction.getStringVal(jsonObject, "image_paths");
                            expense1.employee_id=expense.employee_id;
                            expense1.client_id=expense.client_id;
                            expense1.expense_date=expense.expense_date;
                            expense1.expense_type_id=expense.expense_type_id;
                            expense1.amount=expense.amount;
                            expense1.description=expense.description;
                            expense1.status=expense.status;
                            expense1.sync_flag =true;

                            if (expense1.save() > 0) {
                                // The sent record also takes the server's image fields, so the
                                // detail screen shows the stored images.
                                expense.image_ids = MFunction.getStringVal(jsonObject, "image_ids");
                                expense.images=MFunction.getStringVal(jsonObject,"images");
                                expense.image_paths = MFunction.getStringVal(jsonObject, "image_paths");
                                String v=new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(expense);
                                Bundle bundle=new Bundle();
                                Log.i("onResponse: ",expense1.amount);
                                bundle.putString("expense2",v);
                                Intent intent=new Intent(mContext,PartyExpenseDetail.class);
                                intent.putExtra("bundle",bundle);
                                intent.putExtra("expenseTypeHashMap", expenseTypeHashMap);
                                mContext.startActivity(intent);

                            }


                        }else{
                            // With no local copy, the detail screen still opens with the sent
                            // record.
                            expense.image_ids = MFunction.getStringVal(jsonObject, "image_ids");
                            expense.images=MFunction.getStringVal(jsonObject,"images");
                            expense.image_paths = MFunction.getStringVal(jsonObject, "image_paths");
                            String v=new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(expense);
                            Bundle bundle=new Bundle();
                            bundle.putString("expense2",v);
                            Intent intent=new Intent(mContext,PartyExpenseDetail.class);
                            intent.putExtra("bundle",bundle);
                            intent.putExtra("expenseTypeHashMap", expenseTypeHashMap);
                            mContext.startActivity(intent);
                        }

                        // Runs for any true status, whether or not a local row was found.
                        Toast.makeText(mContext, R.string.text_expense_updated_success, Toast.LENGTH_SHORT).show();
                        finish();


                    } else {
                        btnAdd.setEnabled(true);

                        if (clientExpenseList!=null) {

                            Toast.makeText(mContext, R.string.text_expense_update_failed, Toast.LENGTH_SHORT).show();
                        }else {

                            Toast.makeText(mContext, R.string.text_expense_add_failed, Toast.LENGTH_SHORT).show();
                        }


                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // On error the dialog closes, the button is re-enabled and expense_sync is
                // cleared, the same as for a local edit.
                if (clientExpenseList!=null) {
                    finalAlertDialog.dismiss();
                }
                btnAdd.setEnabled(true);
                SharedPreManager.putBoolean("expense_sync",false,mContext);
                Log.i("Error", error.toString());

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                }catch (Exception e){
                    e.printStackTrace();
                }
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        MyApp.getInstance().addToRequestQueue(request);
    }

    /**
     * An empty company_name shows the add-party prompt and leaves the tag and cancel icon as they
     * were. Otherwise the name is shown, the client id is stored as the label's tag, and the
     * cancel icon is made visible.
     */
    private void setClientInfo(Client temp) {
        if (TextUtils.isEmpty(temp.company_name)) {
            tvClientInfo.setText(R.string.add_party);
        } else {
            tvClientInfo.setText(temp.company_name);
            tvClientInfo.setTag(temp.client_id);
            manageClientCancelButton(true);
        }
    }


    /**
     * Callback of the Gregorian picker. monthOfYear is zero-based, matching Calendar.MONTH. The
     * calendar keeps the current time of day, and MFunction.getDate formats only the date, for
     * both the field and etStartDate.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        String title = MFunction.getDate(calendar.getTimeInMillis());
        if (activeDatePicker == R.id.etDate) {
            startCalendar = calendar;
            etDate.setText(title);
            etStartDate = title;
        }


    }


    /**
     * Fills the form from a local Expense and switches the title and button to edit wording.
     * Stored image paths and ids are appended to the lists, then the adapter, the base64
     * conversion and the visibility are refreshed. etStartDate is not set here; updateExpenseLocal
     * reads the date back from the field.
     */
    private void setEditExpense(Expense e) {
        getSupportActionBar().setTitle(R.string.text_edit_expense);
        btnAdd.setText(R.string.text_update);
        String eamount = e.amount;
        String edescription = e.description;
        String edate = e.expense_date;
        // Set first so the English date stays shown when the Nepali lookup below finds no row.
        etDate.setText(edate);
        if (!showNepaliDate) {
            etDate.setText(edate);

        } else {
            NepaliEngDate date = NepaliEngDate.findByEngDate(edate);
            if (date != null) {
                etDate.setText(date.getNepDate());
            }
        }

        etAmountVal = etAmount.getText().toString();
        etAmount.setText(eamount);
        etDescription.setText(edescription);

        // The party is looked up locally. When it is missing, the label shows the add-party prompt
        // and clientInfo stays null, so a later update sends empty client fields.
        clientInfo = (Client.findByClientID(e.client_id));


        try {
            String client_id = e.client_id;
            if (clientInfo == null) {
                tvClientInfo.setText(R.string.add_party);
            } else {
                // The label shows the name stored on the expense, not the looked-up party's name.
                tvClientInfo.setText(e.client_name);
                tvClientInfo.setTag(client_id);
                manageClientCancelButton(true);
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }

        try {
            // A null or unparsable image_paths is caught and leaves the list unchanged.
            if (!e.image_paths.equalsIgnoreCase("")) {
                JsonArray jsonArray = new JsonParser().parse(e.image_paths).getAsJsonArray();
                if (jsonArray.size() > 0) {
                    for (JsonElement element : jsonArray) {
                        String tempString = "" + element.getAsString();
                        listImagePaths.add(tempString);
                    }

                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try{
            // Ids are appended in stored order, so id i belongs to the image at position i.
            if (!e.image_ids.equalsIgnoreCase("")) {
                JsonArray jsonArray = new JsonParser().parse(e.image_ids).getAsJsonArray();
                if (jsonArray.size() > 0) {
                    for (JsonElement e1 :jsonArray){
                        String s1=e1.getAsString();
                        listImageIds.add(s1);
                    }
                }
            }


        }catch (Exception e1){
            e1.printStackTrace();
        }

        setImageListAdapter(listImagePaths);
        getBase64StringImage();
        updateUI();

    }

    /**
     * Same as the Expense version, for a party-side record; the label uses the record's
     * company_name.
     */
    private void setEditExpense(ClientExpenseList e) {
        getSupportActionBar().setTitle(R.string.text_edit_expense);
        btnAdd.setText(R.string.text_update);
        String eamount = e.amount;
        String edescription = e.description;
        String edate = e.expense_date;
        etDate.setText(edate);
        if (!showNepaliDate) {
            etDate.setText(edate);

        } else {
            NepaliEngDate date = NepaliEngDate.findByEngDate(edate);
            if (date != null) {
                etDate.setText(date.getNepDate());
            }
        }

        etAmountVal = etAmount.getText().toString();
        etAmount.setText(eamount);
        etDescription.setText(edescription);

        clientInfo = (Client.findByClientID(e.client_id));


        try {
            String client_id = e.client_id;
            if (clientInfo == null) {
                tvClientInfo.setText(R.string.add_party);
            } else {
                tvClientInfo.setText(e.company_name);
                tvClientInfo.setTag(client_id);
                manageClientCancelButton(true);
            }

        } catch (Exception ex) {

        }

        try {
            if (!e.image_paths.equalsIgnoreCase("")) {
                JsonArray jsonArray = new JsonParser().parse(e.image_paths).getAsJsonArray();
                if (jsonArray.size() > 0) {
                    for (JsonElement element : jsonArray) {
                        String tempString = "" + element.getAsString();
                        listImagePaths.add(tempString);
                    }

                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try{
            if (!e.image_ids.equalsIgnoreCase("")) {
                JsonArray jsonArray = new JsonParser().parse(e.image_ids).getAsJsonArray();
                if (jsonArray.size() > 0) {
                    for (JsonElement e1 :jsonArray){
                        String s1=e1.getAsString();
                        listImageIds.add(s1);
                    }
                }
            }


        }catch (Exception e1){
            e1.printStackTrace();
        }

        setImageListAdapter(listImagePaths);
        getBase64StringImage();
        updateUI();

    }

    /**
     * Validates the form and posts an updated copy of a local expense through saveToServer. The
     * copy keeps the original ids, company, employee and created_at, and resets status to Pending
     * and sync_flag to false. The local row is not written here; only a successful server reply
     * updates it. Offline, the button is re-enabled and nothing changes.
     */
    private void updateExpenseLocal(Expense editExpense) {
        try {
            etAmountVal = etAmount.getText().toString();
            etDescriptionVal = etDescription.getText().toString().trim();
            spinExpenseTypeVal = spinnerMap.get(spinExpenseType.getSelectedItemPosition());
            // The date is read back from the field. Gregorian text is used as it is; Nepali text
            // is converted through the NepaliEngDate row that matches it.
            if (!showNepaliDate) {
                etStartDate = etDate.getText().toString();
            } else {
                NepaliEngDate date = NepaliEngDate.findByNepDate(etDate.getText().toString());
                etStartDate = date.getEngDate();
            }

            if (TextUtils.isEmpty(etAmountVal)) {
                Toast.makeText(mContext, R.string.text_write_amount, Toast.LENGTH_LONG).show();
                etAmount.setError(getString(R.string.text_amount_required));
                return;
            }

            if (TextUtils.isEmpty(etDescriptionVal)) {
                Toast.makeText(mContext, R.string.text_fill_description, Toast.LENGTH_LONG).show();
                etDescription.setError(getString(R.string.text_description_required));
                return;
            }

            if (TextUtils.isEmpty(spinExpenseTypeVal)) {
                Toast.makeText(mContext, R.string.text_choose_expense_type, Toast.LENGTH_LONG).show();
                return;
            }


            if (TextUtils.isEmpty(etStartDate)) {
                Toast.makeText(mContext, R.string.text_fill_date, Toast.LENGTH_LONG).show();
                etDate.setError(getString(R.string.text_date_required));
                return;
            }

            Expense expense = new Expense();
            String client_name = (clientInfo == null) ? "" : clientInfo.company_name;
            String client_id = (clientInfo == null) ? "" : clientInfo.client_id;
            String client_unique_id = (clientInfo == null) ? "" : clientInfo.unique_id;
            String created_at = editExpense.created_at;

            expense.expense_id = editExpense.expense_id;
            expense.unique_id = editExpense.unique_id;
            expense.company_id = editExpense.company_id;
            expense.employee_id = editExpense.employee_id;
            expense.client_id = client_id;
            expense.expense_date = etStartDate;
            expense.expense_type_id = spinExpenseTypeVal;
            expense.client_unique_id = client_unique_id;
            expense.client_name = client_name;
            expense.amount = etAmountVal;
            expense.description = etDescriptionVal;
            expense.image_paths = new Gson().toJson(listImagePaths);
            expense.image_ids = new Gson().toJson(listImageIds);
            expense.created_at = created_at;
            expense.status = "Pending";
            // The timestamp is recomputed from the original creation time, not from now.
            expense.unix_created_at = MFunction.getUnixTimestamp(created_at, "yyyy-MM-dd HH:mm:ss");
            expense.sync_flag = false;
            btnAdd.setEnabled(false);


            if (MFunction.isInternetAvailable(mContext)) {
                // add expense to server
                saveToServer(expense);
            } else {
                btnAdd.setEnabled(true);
                Toast.makeText(mContext, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Party-side version of updateExpenseLocal. It builds a ClientExpenseList copy, marks
     * changes_made, and posts the copy through saveClientExpenseToServer. The add button checks
     * connectivity before calling it.
     */
    private void updateClientExpenseLocal(ClientExpenseList editExpense) {
        try {
            etAmountVal = etAmount.getText().toString();
            etDescriptionVal = etDescription.getText().toString().trim();
            spinExpenseTypeVal = spinnerMap.get(spinExpenseType.getSelectedItemPosition());
            if (!showNepaliDate) {
                etStartDate = etDate.getText().toString();
            } else {
                NepaliEngDate date = NepaliEngDate.findByNepDate(etDate.getText().toString());
                etStartDate = date.getEngDate();
            }

            if (TextUtils.isEmpty(etAmountVal)) {
                Toast.makeText(mContext, R.string.text_write_amount, Toast.LENGTH_LONG).show();
                etAmount.setError(getString(R.string.text_amount_required));
                return;
            }

            if (TextUtils.isEmpty(etDescriptionVal)) {
                Toast.makeText(mContext, R.string.text_fill_description, Toast.LENGTH_LONG).show();
                etDescription.setError(getString(R.string.text_description_required));
                return;
            }

            if (TextUtils.isEmpty(spinExpenseTypeVal)) {
                Toast.makeText(mContext, R.string.text_choose_expense_type, Toast.LENGTH_LONG).show();
                return;
            }


            if (TextUtils.isEmpty(etStartDate)) {
                Toast.makeText(mContext, R.string.text_fill_date, Toast.LENGTH_LONG).show();
                etDate.setError(getString(R.string.text_date_required));
                return;
            }

            ClientExpenseList expense = new ClientExpenseList();
            String client_name = (clientInfo == null) ? "" : clientInfo.company_name;
            String client_id = (clientInfo == null) ? "" : clientInfo.client_id;
            String client_unique_id = (clientInfo == null) ? "" : clientInfo.unique_id;
            String created_at = editExpense.created_at;

            expense.expense_id = editExpense.expense_id;
            Log.i("updateClientExpenseLocal: ", editExpense.expense_id + "unique id:->" + editExpense.unique_id);
            expense.unique_id = editExpense.unique_id;
            expense.employee_name = editExpense.employee_name;
            expense.employee_id = editExpense.employee_id;
            expense.client_id = client_id;
            expense.expense_date = etStartDate;
            expense.expense_type_id = spinExpenseTypeVal;
            expense.company_name = client_name;
            expense.amount = etAmountVal;
            expense.description = etDescriptionVal;
            expense.image_paths = new Gson().toJson(listImagePaths);
            expense.image_ids = new Gson().toJson(listImageIds);
            expense.created_at = created_at;
            expense.status = "Pending";
            expense.unix_created_at = MFunction.getUnixTimestamp(created_at, "yyyy-MM-dd");
            btnAdd.setEnabled(false);



            if (MFunction.isInternetAvailable(mContext)) {
                // add expense to server
                SharedPreManager.putBoolean("changes_made", true, mContext);
                saveClientExpenseToServer(expense);

            } else {
                btnAdd.setEnabled(true);
                Toast.makeText(mContext, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    /**
     * Calls run() on the Runnable directly, so parsing happens synchronously on the calling thread
     * and typeList is complete when onCreate goes on. An empty expense_types preference leaves
     * typeList as it was. Only types whose deleted_at is empty are kept.
     */
    private void executeAsyncTaskPrepareLeavetypes() {
        new Runnable() {
            @Override
            public void run() {
                JsonArray jsonArray = new JsonArray();
                String expenseTypes=MFunction.getMyPrefVal("expense_types",mContext);

                //preparing Typelist
                if (!TextUtils.isEmpty(expenseTypes)){
                    typeList.clear();
                    JsonArray eTypeArray=new JsonParser().parse(expenseTypes).getAsJsonArray();
                    if(eTypeArray.size()>0){
                        for (JsonElement element:eTypeArray){

                            JsonObject jsonObject=element.getAsJsonObject();
                            ExpenseType expenseType=new ExpenseType(jsonObject);

                            if (expenseType.deleted_at.isEmpty()){
                                typeList.add(expenseType);
                            }

                        }
                    }
                }


            }
        }.run();
    }

    /**
     * Keeps the parallel image lists in step after the adapter removes one image. The first
     * listImageIds.size() positions of the image list count as already-uploaded images. In edit
     * mode, removing one of those moves its id into listDeletedIds, which is sent as
     * deleted_images_id. Any position past the ids maps into listfullimage at position minus the
     * id count. With two ids, position 3 keeps both ids and gives newDelPos 3 - 2 = 1.
     * With two ids, position 1 gives 1 - 2 = -1, so listfullimage is left alone.
     */
    public void removeImageString(int position,List<String>  list_image_path) {
        // From here on, listImages is the list the caller passed in, and the final removal below
        // acts on that list.
        listImages = list_image_path;
        // Computed before the id removal below, so it uses the full id count.
        int newDelPos = position - listImageIds.size();

        // Ids are tracked for deletion only while editing, since a new entry has no uploaded
        // images.
        if ((editExpense!=null) || (clientExpenseList!=null)) {
            if (position < listImageIds.size()) {
                String id = listImageIds.get(position);
                listDeletedIds.add(id);
                listImageIds.remove(position);
            }
        }

        //check if index is in range
        CLog.Companion.d(TAG,"position="+position+" newDelPos="+newDelPos+" "+listImages.size());
        if (newDelPos>-1 && newDelPos<listfullimage.size()) {
            listfullimage.remove(newDelPos);
        }

        CLog.Companion.d(TAG,"position="+position+" newDelPos="+newDelPos+" "+listImages.size());
       listImages.remove(position);


        // Same visibility rule as updateUI, but counted on listImages: with one or two left,
        // add-more stays visible; with zero, the empty slot comes back.
        if (listImages.size() > 0) {
            if (listImages.size() < 3) {
                ivOne.setVisibility(View.INVISIBLE);
                rvImages.setVisibility(View.VISIBLE);
                tvAddMore.setVisibility(View.VISIBLE);

            } else {
                ivOne.setVisibility(View.INVISIBLE);
                rvImages.setVisibility(View.VISIBLE);
                tvAddMore.setVisibility(View.INVISIBLE);
            }

        } else {
            ivOne.setVisibility(View.VISIBLE);
            rvImages.setVisibility(View.INVISIBLE);
            tvAddMore.setVisibility(View.INVISIBLE);
        }

    }
    /**
     * true only reveals the cancel icon. false drops the chosen party, restores the prompt and
     * hides the icon.
     */
    private void manageClientCancelButton(boolean bool) {
        if (bool) {
            ibCancelParty.setVisibility(View.VISIBLE);
        } else {
            clientInfo = null;
            tvClientInfo.setText(getString(R.string.add_party));
            ibCancelParty.setVisibility(View.GONE);
        }
    }


}
