/*
 * Runs the screen that ends a visit already in progress at one party. onCreate restores the party,
 * start time, purpose, comment and photo paths from default SharedPreferences, and shows a timer
 * whose text arrives by broadcast. Finishing goes through manageOnClickVisit, then
 * isVisitReadyToFinish, then saveToLocal, which writes a Visits row and, when online, passes it to
 * saveToServer to post. Photos come from a multi-image picker or the camera; their paths are kept
 * in prefs and base64-encoded in the background. A floating menu opens the other create screens
 * for the same party after a permission check, sharing the party as JSON under "selected_party".
 */
package com.cysario.delta_sales_app.delta_sales_app.visits;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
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
import com.cysario.delta_sales_app.adapter.ImageSelectionAdapterVisits;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.beatplans.ActivityBeatplan;
import com.cysario.delta_sales_app.delta_sales_app.collections.ActivityCollectionAdd;
import com.cysario.delta_sales_app.delta_sales_app.expenses.ActivityExpenseAdd;
import com.cysario.delta_sales_app.delta_sales_app.notes.ActivityNoteAdd;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderAddNew;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.delta_sales_app.stock.ActivityEditStock;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityAddInactiveOrder;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityNewAdd;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityReturnAdd;
import com.cysario.delta_sales_app.orm.Client;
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
import com.cysario.delta_sales_app.utility.jobs.JobSaveCommonData;
import com.cysario.delta_sales_app.utility.jobs.JobSaveData;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAddVisits extends BaseActivity {
    /**
     * Found with findViewById rather than bound; shows "Visiting : <name>" once the party is known
     * from prefs or from a countdown broadcast.
     */
    TextView partyName;
    @BindView(R.id.partyVal)
    TextView partyVal;
    /**
     * clientName stays null until a party is known, and manageOnClickVisit refuses to finish while
     * it is null. dateTime is the visit start as "yyyy-MM-dd HH:mm:ss" from prefs; endDateTime is
     * stamped at finish.
     */
    String clientName, dateTime, partyUID, partyId, comments, endDateTime, spinVisitPurposeVal;
    String pName;
    Spinner spinVisitPurpose;
    @BindView(R.id.etComment)
    EditText etComment;
    @BindView(R.id.btnAdd)
    Button btnAdd;
    SharedPreferences pref;
    @BindView(R.id.ivOne)
    ImageView ivOne;
    @BindView(R.id.rvImages)
    RecyclerView rvImages;
    @BindView(R.id.addMore)
    TextView tvAddMore;
    /**
     * Local file paths of the chosen photos, mirrored into the "imagePathAj" pref as a string set,
     * so duplicates collapse and the order is not kept across a restore.
     */
    ArrayList<String> listImagePaths = new ArrayList<>();
    ArrayList<Bitmap> listBitmapPaths = new ArrayList<>();
    @BindView(R.id.fabBtnAdd)
    FloatingActionButton fabAddBtn;
    @BindView(R.id.layout_unplan_collections)
    LinearLayout llCollections;
    @BindView(R.id.layout_unplan_activity)
    LinearLayout llActivity;
    @BindView(R.id.layout_unplan_notes)
    LinearLayout llNotes;
    @BindView(R.id.layout_unplan_stocks)
    LinearLayout llStocks;
    @BindView(R.id.layout_unplan_returns)
    LinearLayout llReturns;
    @BindView(R.id.layout_unplan_expense)
    LinearLayout llExpense;
    @BindView(R.id.blurred_backgrounds)
    LinearLayout blurred_background;
    @BindView(R.id.transparentBg)
    View transparentBg;
    @BindView(R.id.layout_unplan_order)
    LinearLayout addOrder;
    @BindView(R.id.layout_unplan_noorder)
    LinearLayout addZeroOrder;
    @BindView(R.id.fabConstraints)
    ConstraintLayout fabConstraints;
    boolean isFABMenuOpen = false;
    /**
     * listImages holds base64 strings, and encodedPaths is the path list they were encoded from;
     * saveToServer compares encodedPaths with listImagePaths to decide whether listImages is
     * current.
     */
    List<String> listImages = new ArrayList<>();
    List<String> listfullimage = new ArrayList<>();
    List<String> encodedPaths = new ArrayList<>();
    /**
     * Serialized with Gson into Visits.image_ids when the visit is saved locally.
     */
    ArrayList<String> listImageIds = new ArrayList<>();
    List<String> listDeletedIds = new ArrayList<>();
    Chronometer chronometer;
    Intent intent, intentServices;
    /**
     * Broadcast on COUNTDOWN_BR; at finish or cancel it is sent with a null "partName", which the
     * receiver below ignores because it acts only on non-null names.
     */
    Intent bi = new Intent(COUNTDOWN_BR);
    String time;
    /**
     * Read from the "check" extra: 0 makes Up bring ActivityVisits to the front, and any other
     * value simply finishes this screen.
     */
    int partyMode = 0;
    boolean isGallery;
    private Context mContext;
    private long mLastClickTime = 0;
    private List<VisitPurpose> typeList = new ArrayList<>();
    /**
     * Maps spinner position to VisitPurpose id. The "Spinn" pref stores the id rather than the
     * position, so this map converts between the two both ways.
     */
    final HashMap<Integer, String> spinnerMap = new HashMap<>();
    Boolean isImageSelected = false;
    BroadcastReceiver broadcastReceiver;
    private static final int MULTI_IMAGE_REQUEST = 700;
    private static final int STORAGE_PERMISSION_CODE = 65535;
    String TAG = "AddVisitVKS";
    public static final String COUNTDOWN_BR = "your_package_name.countdown_br";
    public static final String COUNTDOWN_pR = "your_package_name.countdown_pr";
    Handler pdfHandler = new Handler();
    private static final int CAMERA_PHOTO = 111;
    private File capureImageFile;
    /**
     * From the "fromBeatplan" extra; when true, saveToLocal sends the user to ActivityBeatplan
     * instead of ActivityVisits, even if the save failed.
     */
    boolean fromBeatplan = false;
    private FileUtil fileUtil;
    /**
     * Set after the first successful insert, so a repeated finish in the same instance does not
     * insert a second row.
     */
    private Visits lastVisitSaved = null;

    private FirebaseLogUtil firebaseLogUtil = FirebaseLogUtil.Companion.getInstance();

    /**
     * Builds the screen, restores any running visit from prefs, fills the purpose spinner and
     * restored photos, and wires the photo, finish and floating-menu listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Runs synchronously and fills typeList, which the spinner adapter reads further down, so
        // it must stay before that block. mContext is assigned first because the method reads
        // prefs through it.
        executeAsyncTaskPrepareLeavetypes();
        setContentView(R.layout.activity_add_visits);

        // Binds the @BindView fields; they are null before this call, so every use of them must
        // come after it.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        chronometer = findViewById(R.id.toolbar_title);
        getIntent();
        partyName = findViewById(R.id.partyName);
        // getExtras() is null when the activity is started without extras; the resulting exception
        // is caught and falls back to 0, and the same applies to fromBeatplan below.
        try {
            partyMode = getIntent().getExtras().getInt("check", 0);
            Log.i("partyMode", String.valueOf(partyMode));
        } catch (Exception e) {
            partyMode = 0;
        }
        try {
            fromBeatplan = getIntent().getExtras().getBoolean("fromBeatplan", false);
        } catch (Exception e) {
            fromBeatplan = false;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Counter");
        // The finish button stays disabled until a party is known, either from prefs in
        // setPartyInfoIfVisitRunning or from the first countdown broadcast.
        btnAdd.setEnabled(false);
        fileUtil = new FileUtil(this);
        // Company setting "allow_phonepicture_in_visit" equal to "1" selects the multi-image
        // picker; any other value, including the default "0", uses the camera only.
        isGallery = TextUtils.equals("1", MFunction.getCompanySetting("allow_phonepicture_in_visit", mContext, "0"));
        // Registered in onResume for COUNTDOWN_BR and for a second action. The second action
        // finishes the screen. A countdown broadcast that carries "partName" updates the party
        // name, the timer text from "TimeRemaning", and enables finishing.
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("5550100100")) {
                    finish();
                }
                String p = intent.getStringExtra("partName");
                if (p != null) {
                    clientName = p;
                    time = intent.getStringExtra("TimeRemaning");
                    chronometer.setText(time);
                    partyName.setText("Visiting : " + p);
                    partyVal.setText(p);
                    btnAdd.setEnabled(true);
                }
            }
        };
        // The placeholder image and "add more" behave the same way. Without storage permission
        // they request it, and onRequestPermissionsResult opens the picker once it is granted.
        ivOne.setOnClickListener(v -> {
            if (checkStoragePermission()) {
                openMediaPicker();
            } else {
                askStoragePermission();
            }

        });
        tvAddMore.setOnClickListener(v -> {
            if (checkStoragePermission()) {
                openMediaPicker();
            } else {
                askStoragePermission();

            }
        });

        // Runs before any broadcast arrives, so a visit flagged as running in prefs can be
        // finished immediately after the screen opens.
        setPartyInfoIfVisitRunning();
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageOnClickVisit();
            }
        });

        // The shown time comes from the countdown broadcast's "TimeRemaning" text, which
        // overwrites this initial value; start() is not called in this class.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.setText("00:00:00");

        // Position i maps to title i and id i. If typeList is empty the spinner has no items,
        // getSelectedItemPosition gives -1, spinnerMap.get(-1) is null, and saveToLocal then stops
        // with "Please Choose Visit Purpose".
        String[] typeNames = new String[typeList.size()];
        for (int i = 0; i < typeList.size(); i++) {
            VisitPurpose visitPurpose = typeList.get(i);
            spinnerMap.put(i, visitPurpose.id);
            try {
                typeNames[i] = visitPurpose.title;
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("catching", "onCreate: " + e.toString());
            }
        }
        spinVisitPurpose = findViewById(R.id.spinVisitType);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, typeNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinVisitPurpose.setAdapter(dataAdapter);

        // "Spinn" holds the last chosen purpose id, defaulting to "0". getKeyByValue turns it back
        // into a position; any exception there is caught and leaves the spinner on its default
        // first item.
        String spinn = pref.getString("Spinn", "0");
        Log.i("onCreateSpin: ", spinn);
        //check if any in the spinnerMap has string as spinn, then select that index
        try {
            spinVisitPurpose.setSelection(MFunction.getKeyByValue(spinnerMap, spinn));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Writes back the id actually selected, so a stale "Spinn" that matches no purpose is
        // replaced by the first purpose's id, or by null when the spinner is empty.
        spinn = spinnerMap.get(spinVisitPurpose.getSelectedItemPosition());
        pref.edit().putString("Spinn", spinn).commit();
        // The comment is restored from "Comments", and each edit is committed synchronously, so
        // the text survives leaving and reopening the screen until clearPref resets it.
        etComment.setText(pref.getString("Comments", ""));
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                pref.edit().putString("Comments", s.toString()).commit();
            }
        });

        LocaleHelper.getLanguage(mContext);

        // Restores photo paths saved by onActivityResult. The set's iteration order decides the
        // displayed order, then encoding starts and the placeholder and "add more" visibility are
        // updated.
        try {
            Set<String> stringSet = new HashSet<>();
            stringSet = pref.getStringSet("imagePathAj", new HashSet<String>());
            listImagePaths.addAll(stringSet);

            if (listImagePaths.size() > 0) {
                getBase64StringImage();
                setImageListAdapter(listImagePaths);
                updateUI();
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception occured");
            e.printStackTrace();
        }

        // Toggles the menu; the flag is flipped after show or hide so it always reflects the menu
        // state set by that click.
        fabAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isFABMenuOpen) {
                    showFABMenu();
                    isFABMenuOpen = !isFABMenuOpen;
                } else {
                    hideFABMenu();
                    isFABMenuOpen = !isFABMenuOpen;
                }

            }
        });

        // Each menu row follows the same pattern: check "create" permission for its module, close
        // the menu, look up the Client by partyUID, store it as JSON under "selected_party", then
        // start the target screen. Gson turns a missing client into the string "null".
        addOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PermissionHandler.getPermissionStatus("order", "create")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                hideFABMenu();
                isFABMenuOpen = !isFABMenuOpen;
                Client client = Client.findByUniqueID(partyUID);
                String jsonVal = new Gson().toJson(client);
                MFunction.putMyPrefVal("selected_party", jsonVal, mContext);
                startActivity(new Intent(mContext, ActivityOrderAddNew.class));
            }
        });

        // Same as the order row but checks "zeroorder" and opens ActivityAddInactiveOrder.
        addZeroOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PermissionHandler.getPermissionStatus("zeroorder", "create")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                hideFABMenu();
                isFABMenuOpen = !isFABMenuOpen;
                Client client = Client.findByUniqueID(partyUID);
                String jsonVal = new Gson().toJson(client);
                MFunction.putMyPrefVal("selected_party", jsonVal, mContext);
                startActivity(new Intent(mContext, ActivityAddInactiveOrder.class));
            }
        });

        // Besides "selected_party", collections also passes the party JSON and fromVisit=true
        // inside a "bundle" extra, as do expenses, returns and notes below.
        llCollections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PermissionHandler.getPermissionStatus("collection", "create")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                hideFABMenu();
                isFABMenuOpen = !isFABMenuOpen;
                Client client = Client.findByUniqueID(partyUID);
                String jsonVal = new Gson().toJson(client);
                MFunction.putMyPrefVal("selected_party", jsonVal, mContext);
                Bundle bundle = new Bundle();
                bundle.putString("party", jsonVal);
                bundle.putBoolean("fromVisit", true);
                startActivity(new Intent(mContext, ActivityCollectionAdd.class).putExtra("bundle", bundle));
            }
        });
        // Expenses additionally mark fromClient=false in the bundle, as returns do below.
        llExpense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PermissionHandler.getPermissionStatus("expense", "create")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                hideFABMenu();
                isFABMenuOpen = !isFABMenuOpen;
                Client client = Client.findByUniqueID(partyUID);
                String jsonVal = new Gson().toJson(client);
                MFunction.putMyPrefVal("selected_party", jsonVal, mContext);
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromClient", false);
                bundle.putString("party", jsonVal);
                bundle.putBoolean("fromVisit", true);
                startActivity(new Intent(mContext, ActivityExpenseAdd.class).putExtra("bundle", bundle));
            }
        });
        llActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PermissionHandler.getPermissionStatus("activity", "create")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                hideFABMenu();
                isFABMenuOpen = !isFABMenuOpen;
                Client client = Client.findByUniqueID(partyUID);
                String jsonVal = new Gson().toJson(client);
                MFunction.putMyPrefVal("selected_party", jsonVal, mContext);
                startActivity(new Intent(mContext, ActivityNewAdd.class));
            }
        });
        llReturns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PermissionHandler.getPermissionStatus("return", "create")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                hideFABMenu();
                isFABMenuOpen = !isFABMenuOpen;
                Client client = Client.findByUniqueID(partyUID);
                String jsonVal = new Gson().toJson(client);
                MFunction.putMyPrefVal("selected_party", jsonVal, mContext);
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromClient", false);
                bundle.putString("party", jsonVal);
                bundle.putBoolean("fromVisit", true);
                startActivity(new Intent(mContext, ActivityReturnAdd.class).putExtra("bundle", bundle));
            }
        });
        // Notes receives the party only through the bundle extra; unlike the other rows it does
        // not rewrite "selected_party" here.
        llNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PermissionHandler.getPermissionStatus("note", "create")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                hideFABMenu();
                isFABMenuOpen = !isFABMenuOpen;
                Client client = Client.findByUniqueID(partyUID);
                String clientStr = new Gson().toJson(client);
                Bundle bundle = new Bundle();
                bundle.putString("party", clientStr);
                bundle.putBoolean("fromVisit", true);
                startActivity(new Intent(mContext, ActivityNoteAdd.class).putExtra("bundle", bundle));
            }
        });

        llStocks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PermissionHandler.getPermissionStatus("stock", "create")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                hideFABMenu();
                isFABMenuOpen = !isFABMenuOpen;
                Client client = Client.findByUniqueID(partyUID);
                String jsonVal = new Gson().toJson(client);
                MFunction.putMyPrefVal("selected_party", jsonVal, mContext);
                startActivity(new Intent(mContext, ActivityEditStock.class));
            }
        });

        // The overlay click sets the flag to false rather than toggling it, so the flag cannot end
        // up inverted after the menu is closed this way.
        transparentBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideFABMenu();
                Log.d(TAG, "Clicked");
                isFABMenuOpen = false;
            }
        });

        // Recomputes menu visibility whenever a local "permission_changed" broadcast arrives;
        // onDestroy unregisters this receiver.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(permissionsBroadcast, new IntentFilter("permission_changed"));
        setFabShorcut();
    }

    /**
     * Sets each menu flag to company setting equal to "1" AND the module's "view" permission;
     * zeroOrderView needs "create" instead. The container is first shown, then hidden if none of
     * the seven non-zero-order flags is true. For example, orders="1" with order view permission
     * keeps it visible.
     */
    public void setFabShorcut() {

        orderView = TextUtils.equals("1", MFunction.getCompanySetting("orders", mContext)) && PermissionHandler.getPermissionStatus("order", "view");
        collectionsOverview = TextUtils.equals("1", MFunction.getCompanySetting("collections", mContext)) && PermissionHandler.getPermissionStatus("collection", "view");
        returnsOverview = TextUtils.equals("1", MFunction.getCompanySetting("returns", mContext)) && PermissionHandler.getPermissionStatus("return", "view");
        stocksOverview = TextUtils.equals("1", MFunction.getCompanySetting("stock_report", mContext)) && PermissionHandler.getPermissionStatus("stock", "view");
        activitiesOverview = TextUtils.equals("1", MFunction.getCompanySetting("activities", mContext)) && PermissionHandler.getPermissionStatus("activity", "view");
        notesOverview = TextUtils.equals("1", MFunction.getCompanySetting("notes", mContext)) && PermissionHandler.getPermissionStatus("note", "view");
        expensesOverview = TextUtils.equals("1", MFunction.getCompanySetting("expenses", mContext)) && PermissionHandler.getPermissionStatus("expense", "view");
        zeroOrderView = TextUtils.equals("1", MFunction.getCompanySetting("zero_orders", mContext)) && PermissionHandler.getPermissionStatus("zeroorder", "create");
        fabConstraints.setVisibility(View.VISIBLE);
        fabAddBtn.setVisibility(View.VISIBLE);
        if (!orderView && !collectionsOverview && !stocksOverview && !returnsOverview && !notesOverview && !expensesOverview && !activitiesOverview) {
            fabConstraints.setVisibility(View.GONE);
        }

        // When orders are enabled, this block also hides the zero-order row if zeroOrderView is
        // false. The later blocks only make the container visible again when their module flag is
        // true.
        if (
                orderView && (PermissionHandler.getPermissionStatus("order", "create") || PermissionHandler.getPermissionStatus("order", "view"))
        ) {
            if (fabConstraints.getVisibility() != View.VISIBLE) {
                fabConstraints.setVisibility(View.VISIBLE);
            }
            if (!zeroOrderView) {
                addZeroOrder.setVisibility(View.GONE);
            }
        }


        if (
                collectionsOverview && (PermissionHandler.getPermissionStatus("collection", "create") || PermissionHandler.getPermissionStatus("collection", "view"))
                        && fabConstraints.getVisibility() != View.VISIBLE) {
            fabConstraints.setVisibility(View.VISIBLE);
        }

        if (
                stocksOverview && (PermissionHandler.getPermissionStatus("stock", "create") || PermissionHandler.getPermissionStatus("stock", "view"))
                        && fabConstraints.getVisibility() != View.VISIBLE) {
            fabConstraints.setVisibility(View.VISIBLE);
        }
        if (
                notesOverview && (PermissionHandler.getPermissionStatus("note", "create") || PermissionHandler.getPermissionStatus("note", "view"))
                        && fabConstraints.getVisibility() != View.VISIBLE) {
            fabConstraints.setVisibility(View.VISIBLE);
        }
        if (
                activitiesOverview && (PermissionHandler.getPermissionStatus("activity", "create") || PermissionHandler.getPermissionStatus("activity", "view"))
                        && fabConstraints.getVisibility() != View.VISIBLE) {
            fabConstraints.setVisibility(View.VISIBLE);
        }
        if (
                expensesOverview && (PermissionHandler.getPermissionStatus("expense", "create") || PermissionHandler.getPermissionStatus("expense", "view"))
                        && fabConstraints.getVisibility() != View.VISIBLE) {
            fabConstraints.setVisibility(View.VISIBLE);
        }
        if (
                returnsOverview && (PermissionHandler.getPermissionStatus("return", "create") || PermissionHandler.getPermissionStatus("return", "view"))
                        && fabConstraints.getVisibility() != View.VISIBLE) {
            fabConstraints.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Kept as a field so the same instance can be unregistered in onDestroy.
     */
    BroadcastReceiver permissionsBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setFabShorcut();
        }
    };

    /**
     * Computed by setFabShorcut and read by showFABMenu; they start false until onCreate calls
     * setFabShorcut.
     */
    boolean zeroOrderView, orderView, collectionsOverview, returnsOverview, notesOverview, expensesOverview, activitiesOverview, stocksOverview;

    /**
     * Only hides the layout when the condition is false; it never makes a layout visible again.
     */
    private void setInvisible(boolean condition, LinearLayout layout) {
        Log.d(TAG, "isactive:" + condition + MFunction.getCompanySetting("expenses", mContext));
        if (!condition) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows only the rows whose flags are true; rows with false flags keep their GONE state from
     * hideFABMenu. It also blocks the finish button and shows the dimming overlay.
     */
    private void showFABMenu() {
        if (orderView) {
            addOrder.setVisibility(View.VISIBLE);

        }
        if (activitiesOverview) {
            llActivity.setVisibility(View.VISIBLE);

        }
        if (collectionsOverview) {
            llCollections.setVisibility(View.VISIBLE);

        }
        if (expensesOverview) {
            llExpense.setVisibility(View.VISIBLE);

        }

        if (notesOverview) {
            llNotes.setVisibility(View.VISIBLE);
        }
        if (returnsOverview) {
            llReturns.setVisibility(View.VISIBLE);

        }
        if (stocksOverview) {
            llStocks.setVisibility(View.VISIBLE);

        }
        // The zero-order row is re-evaluated here from the company setting and either "create" or
        // "view" permission, independently of zeroOrderView.
        if (TextUtils.equals("1", MFunction.getCompanySetting("zero_orders", mContext))) {
            if (!PermissionHandler.getPermissionStatus("zeroorder", "create") && !PermissionHandler.getPermissionStatus("zeroorder", "view")) {
                addZeroOrder.setVisibility(View.GONE);
            } else {
                addZeroOrder.setVisibility(View.VISIBLE);
            }
        } else {
            addZeroOrder.setVisibility(View.GONE);
        }
        // While the menu is open the finish button ignores clicks, so finishing cannot start
        // underneath the open menu.
        btnAdd.setClickable(false);
        fabAddBtn.setImageResource(R.drawable.ic_close_black_24dp);
        transparentBg.setVisibility(View.VISIBLE);


    }

    /**
     * Hides all eight rows unconditionally, restores the add icon, re-enables the finish button
     * and removes the overlay; the caller is responsible for updating isFABMenuOpen.
     */
    private void hideFABMenu() {
        addOrder.setVisibility(View.GONE);
        addZeroOrder.setVisibility(View.GONE);
        llActivity.setVisibility(View.GONE);
        llCollections.setVisibility(View.GONE);
        llExpense.setVisibility(View.GONE);
        llNotes.setVisibility(View.GONE);
        llReturns.setVisibility(View.GONE);
        llStocks.setVisibility(View.GONE);
        btnAdd.setClickable(true);
        fabAddBtn.setImageResource(R.drawable.ic_add_white);
        transparentBg.setVisibility(View.GONE);
    }

    /**
     * Activity.onTouchEvent receives only touches that no view consumed. A press outside the menu
     * container's visible rectangle closes the menu.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (isFABMenuOpen) {
                Rect fabLocation = new Rect();
                fabConstraints.getGlobalVisibleRect(fabLocation);
                if (!fabLocation.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                    hideFABMenu();
                    isFABMenuOpen = false;
                }
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Finishing needs a known party and a ready check. The button is then disabled against double
     * taps, the timer service is stopped, and the end time is stamped before saveToLocal, which
     * formats it into end_time.
     */
    private void manageOnClickVisit() {
        if (clientName != null) {

            Log.d(TAG, "visit finish 3:"+this.isVisitReadyToFinish());
            if (!this.isVisitReadyToFinish()) {
                Toast.makeText(this, "Please spend some time on the visit...", Toast.LENGTH_SHORT).show();
                return;
            }

            btnAdd.setEnabled(false);
            intentServices = new Intent(ActivityAddVisits.this, VisitsTimerService.class);
            stopService(intentServices);
            endDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            bi.putExtra("partName", (String) null);
            sendBroadcast(bi);
            saveToLocal();
        } else
            Toast.makeText(mContext, "Please wait...", Toast.LENGTH_SHORT).show();
    }

    /**
     * When "is_visit_running" is true, this reloads the party name, start DateTime, partyUID and
     * partyId saved when the visit began, enables finishing, and republishes the party under
     * "selected_party".
     */
    private void setPartyInfoIfVisitRunning() {
        boolean isVisitRunning = pref.getBoolean("is_visit_running", false);
        Log.d(TAG, "@setPartyInfoIfVisitRunning pref==\n" + pref.getAll());
        if (isVisitRunning) {
            Log.d(TAG, "@setPartyInfoIfVisitRunning pref" + pref.getAll());
            clientName = pref.getString("partyName", "");
            dateTime = pref.getString("DateTime", "");
            partyUID = pref.getString("partyUID", "");
            partyId = pref.getString("partyId", "");
            partyName.setText("Visiting : " + clientName);
            partyVal.setText(clientName);
            btnAdd.setEnabled(true);
            Client client = Client.findByUniqueID(partyUID);
            String jsonVal = new Gson().toJson(client);
            MFunction.putMyPrefVal("selected_party", jsonVal, mContext);
            Log.d(TAG, "setCompany: " + jsonVal);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    /**
     * Reapplies the locale, asks for location permission if missing, and registers the receiver
     * for both actions on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("AddVisit", "I am destroy");
        LocaleHelper.getLanguage(mContext);
        LocaleHelper.setLocale(mContext, LocaleHelper.getLanguage(mContext));
        MFunction.getCompanySetting("loc_fetch_interval", mContext, "0");
        if (!MFunction.hasLocationPermission(mContext)) {
            MFunction.showEnableLocationPermission(mContext);
        }
        // On API 33 and later the receiver is registered as not exported, so only broadcasts sent
        // from within this app reach it.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, new IntentFilter(COUNTDOWN_BR), Context.RECEIVER_NOT_EXPORTED);

        } else {
            registerReceiver(broadcastReceiver, new IntentFilter(COUNTDOWN_BR));
        }
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, new IntentFilter("5550100100"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, new IntentFilter("5550100100"));
        }

    }

    /**
     * Matches running services by class name. Since API 26, getRunningServices reports only the
     * caller's own services, which is enough for checking this app's services.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Saves the selected purpose id, not the position, so onCreate can reselect it by id later.
     */
    @Override
    protected void onPause() {
        super.onPause();
        String spinnVal = spinnerMap.get(spinVisitPurpose.getSelectedItemPosition());
        pref.edit().putString("Spinn", spinnVal).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_visits_add, menu);
        return true;
    }

    /**
     * Up either brings ActivityVisits to the front without ending this screen (partyMode 0) or
     * finishes it. Cancel stops the timer, clears all visit prefs and finishes without saving.
     * Finish runs the same path as the button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                if (partyMode == 0) {
                    Intent intent = new Intent(mContext, ActivityVisits.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                } else {
                    finish();
                }
                return true;

            case R.id.iCancel:
                intentServices = new Intent(ActivityAddVisits.this, VisitsTimerService.class);
                stopService(intentServices);
                bi.putExtra("partName", (String) null);
                sendBroadcast(bi);
                clearPref();
                finish();
                return true;
            case R.id.iFinish:
                manageOnClickVisit();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Resets purpose and comment, drops the running flag, party fields, start time and photo
     * paths, and empties "selected_party", so the next visit starts clean.
     */
    private void clearPref() {
        pref.edit().putString("Spinn", "0").commit();
        pref.edit().putString("Comments", "").commit();
        pref.edit().putBoolean("is_visit_running", false).commit();
        pref.edit().remove("partyName").commit();
        pref.edit().remove("DateTime").commit();
        pref.edit().remove("partyUID").commit();
        pref.edit().remove("partyId").commit();
        pref.edit().remove("imagePathAj").commit();
        MFunction.putMyPrefVal("selected_party", "", mContext);
    }


    /**
     * Both branches refresh the list, encode it, persist it as a set and update visibility.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A camera result appends the captured file's path to the existing list.
            case CAMERA_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    File file = capureImageFile;
                    if (file != null) {
                        String newImagePath = file.getAbsolutePath();
                        if (newImagePath != null) {
                            Log.i("onActivityResult: ", String.valueOf(newImagePath));
                            listImagePaths.add(newImagePath);
                            for (String i : listImagePaths) {
                                Log.i("onActivityResult: ", String.valueOf(i));
                            }
                            setImageListAdapter(listImagePaths);
                            getBase64StringImage();
                            Set<String> stringSet = new HashSet<>();
                            stringSet.addAll(listImagePaths);
                            pref.edit().putStringSet("imagePathAj", stringSet).commit();
                            updateUI();
                        } else {
                            Toast.makeText(this, "Error while capturing Image", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, "Error while capturing Image", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            // A picker result replaces the whole list. The picker was given the current list as
            // preselected, so photos deselected there drop out here.
            case MULTI_IMAGE_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    listImagePaths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                    setImageListAdapter(listImagePaths);
                    getBase64StringImage();
                    Set<String> stringSet = new HashSet<>();
                    stringSet.addAll(listImagePaths);
                    pref.edit().putStringSet("imagePathAj", stringSet).commit();
                    updateUI();
                }
                break;

        }
    }

    /**
     * A new horizontal adapter is built on every call over the given list, which the activity also
     * keeps as listImagePaths.
     */
    private void setImageListAdapter(ArrayList<String> list) {
        ImageSelectionAdapterVisits imageSelectionAdapter = new ImageSelectionAdapterVisits(this, list, mContext);
        rvImages.setHasFixedSize(true);
        rvImages.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvImages.setAdapter(imageSelectionAdapter);
    }

    /**
     * Up to 5 photos are allowed: with 3 chosen, "add more" stays visible, and at 5 it is hidden.
     * With none, the placeholder image returns.
     */
    private void updateUI() {
        if (listImagePaths.size() > 0) {
            isImageSelected = true;
            ivOne.setVisibility(View.INVISIBLE);
            rvImages.setVisibility(View.VISIBLE);
            if (listImagePaths.size() < 5) {
                tvAddMore.setVisibility(View.VISIBLE);
            } else {
                tvAddMore.setVisibility(View.INVISIBLE);
            }
        } else {
            isImageSelected = false;
            ivOne.setVisibility(View.VISIBLE);
            rvImages.setVisibility(View.INVISIBLE);
            tvAddMore.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Encoding reads the files, so it runs on a worker thread; the snapshot copy keeps later edits
     * to listImagePaths from changing what is being encoded.
     */
    private void getBase64StringImage() {

        // Encoding runs off the UI thread; on the UI thread its result replaces listImages if the
        // paths are unchanged. saveToServer encodes the paths itself if that has not happened yet.
        final ArrayList<String> paths = new ArrayList<>(listImagePaths);
        AsyncTask.execute(() -> {
            final List<String> encoded = paths.size() > 0
                    ? MFunction.getBase64StringArrayImages(new Gson().toJson(paths)) : null;
            runOnUiThread(() -> {
                // The comparison is element by element. If a photo was added while encoding ran,
                // the sizes differ, this stale result is dropped, and the later call's result is
                // used instead.
                if (!paths.equals(listImagePaths)) {
                    return;
                }
                // Recording the snapshot tells saveToServer that listImages now matches these
                // paths. listfullimage points at the same list object as listImages.
                encodedPaths = paths;
                if (encoded != null) {
                    listImages = encoded;
                    listfullimage = listImages;
                } else {
                    listImages.clear();
                }
            });
        });


    }


    /**
     * Delegates to FileUtil, which holds the storage-permission logic for both the check and the
     * request below.
     */
    private boolean checkStoragePermission() {
        return this.fileUtil.haveStoragePermission();
    }

    private void askStoragePermission() {
        this.fileUtil.checkAndRequestFilePermission(this, STORAGE_PERMISSION_CODE);
    }

    /**
     * Only the storage request is handled; the first grant result decides between opening the
     * picker and showing the Settings prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case STORAGE_PERMISSION_CODE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openMediaPicker();
                } else {
                    // The Snackbar action opens this app's system details page, where the user can
                    // grant the permission by hand.
                    final View container = findViewById(android.R.id.content);
                    Snackbar.make(container, R.string.text_permission_for_image, Snackbar.LENGTH_SHORT)
                            .setAction("Settings", view -> {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", "com.cysario.delta_sales_app", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }).show();
                }
                break;
        }

    }

    /**
     * Any exception while building or starting either intent is only logged, so the tap then has
     * no visible effect.
     */
    public void openMediaPicker() {
        try {
            // Gallery mode allows up to 5 photos, matching updateUI's limit, includes a camera
            // tile, and preselects the current list.
            if (isGallery) {
                Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
                /*setting maximum selected image to 5*/
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 5);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
                /*
                 * setting default selected image
                 * listImagePaths -> the stored image paths
                 * */
                intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, listImagePaths);
                startActivityForResult(intent, MULTI_IMAGE_REQUEST);
            } else {
                // Camera mode names the file "Visit_visits_" plus a yyyyMMdd_HHmmss stamp plus "_"
                // plus employee_id and ".jpg", in the visit directory, and keeps it in
                // capureImageFile for onActivityResult.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                timeStamp = "visits_" + timeStamp + "_" + MFunction.getMyPrefVal("employee_id", mContext);
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                this.capureImageFile = new FileUtil(this.mContext).getFileForVisitDir("Visit_" + timeStamp + ".jpg");
                // The authority must equal the package name plus ".provider" as declared for the
                // FileProvider, or getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(mContext,
                        getApplicationContext().getPackageName() + ".provider", capureImageFile);
                camera.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(camera, CAMERA_PHOTO);
            }
        } catch (Exception e) {
            Log.e(TAG, "error" + e.getMessage());
        }
    }


    /**
     * Adopts the caller's list as listImages, removes the item at pos, and updates the placeholder
     * and "add more" from that list's size with the same 5-photo limit.
     */
    public void removeImageString(int pos, List<String> list) {
        listImages = list;
        listImages.remove(pos);

        if (listImages.size() > 0) {
            if (listImages.size() < 5) {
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
     * Returns true on each branch below except when the location lookup changes between its two
     * calls. Besides answering, the check records the last location or starts tracking as side
     * effects.
     */
    public boolean isVisitReadyToFinish() {
        try {
            Date currentDatet = new Date();
            SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // Parsing only validates dateTime; a ParseException is caught below and lets the visit
            // finish.
            srcFormat.parse(dateTime);

            // The default here is "15", while other calls default to "0"; a stored "0" means no
            // tracking, and the visit finishes without any location work.
            String tracking_interval = MFunction.getCompanySetting("loc_fetch_interval", mContext, "15");
            if(tracking_interval.equalsIgnoreCase("0")) {
                return true; // if tracking interval is zero, no need to check location stuff
            }

            // With a last location available, it is written to the table together with the current
            // time, formatted as "yyyy-MM-dd HH:mm:ss".
            if (LocationUpdatesService.getLatestLastLocation() != null) {
                VisitUtil visitUtil = new VisitUtil(this);
                visitUtil.addLastLocationWithCurrentTimeInTable(srcFormat.format(currentDatet));

                Log.d(TAG, "visit finish : "+LocationUpdatesService.getLatestLastLocation());
                return true;
            }
            else if (LocationUpdatesService.getLatestLastLocation() == null ) {
                // no location popup is shown when the permission is missing
                if (MFunction.hasLocationPermission(mContext)) {
                    // With no location yet but permission granted, the tracking service is started
                    // so later visits get a location; the visit still finishes.
                    try {
                        FirebaseLogUtil firebaseLogUtil = FirebaseLogUtil.Companion.getInstance();
                        Log.d(TAG, "@startLocationTrackerService");
                        firebaseLogUtil.logToDatabase(TAG, "@startLocationTrackerService starting location service");
                        MFunction.getCompanySetting("loc_fetch_interval", getApplicationContext(), "0");
                        Log.d(TAG, "@startLocationTrackerService" + tracking_interval);
                        if (!tracking_interval.equalsIgnoreCase("0")) {
                            Intent trackingService = new Intent(mContext, LocationUpdatesService.class);
                            startService(trackingService);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
            return false;
        } catch (ParseException e) {
            e.printStackTrace();
            Log.d(TAG, "visit finish crash: "+e.getMessage());
            return true;
        }
    }

    /**
     * Validates the purpose, resolves the party, builds and inserts a Visits row, clears prefs,
     * picks the next screen, then either posts the row or notifies the lists.
     */
    public void saveToLocal() {

        spinVisitPurposeVal = spinnerMap.get(spinVisitPurpose.getSelectedItemPosition());
        comments = etComment.getText().toString().trim();
        // A missing purpose id, for example with an empty spinner, re-enables the button so the
        // user can pick one and retry.
        if (TextUtils.isEmpty(spinVisitPurposeVal)) {
            btnAdd.setEnabled(true);
            Toast.makeText(mContext, "Please Choose Visit Purpose", Toast.LENGTH_LONG).show();
            return;
        }

        Log.d(TAG, "@setPartyInfoIfVisitRunning pref" + partyUID);
        // Lookup is by unique id first, then by server client id. Only when both fail and a
        // partyId exists is the finish aborted; with an empty partyId the stored ids are used as
        // they are.
        Client client = Client.findByUniqueID(partyUID);
        if (client == null && !TextUtils.isEmpty(partyId)) {
            client = Client.findByClientID(partyId);
            if (client == null) {
                btnAdd.setEnabled(true);
                Toast.makeText(mContext, "Party doesnot exist anymore please cancel visit", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Ids come from the found Client. Otherwise they fall back to partyId and partyUID from
        // prefs, so the row still refers to the party.
        String cl_id = "";
        String cl_u_id = "";
        if (client != null) {
            cl_id = client.client_id;
            cl_u_id = client.unique_id;
        }
        if (client == null) {
            cl_id = this.partyId;
            cl_u_id = partyUID;
        }

        Visits visits = new Visits();
        // dateTime "yyyy-MM-dd HH:mm:ss" is reduced to its date part. start_time comes from the
        // same value, and end_time is the "HH:mm:ss" part of endDateTime stamped in
        // manageOnClickVisit.
        visits.date = MFunction.getFormattedDate("yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", dateTime);
        visits.unique_id = MFunction.getUID();
        visits.client_id = cl_id;
        visits.client_unique_id = cl_u_id;
        visits.client_name = clientName;
        visits.comments = comments;
        visits.visit_purpose = spinVisitPurposeVal;
        visits.start_time = MFunction.getTimeFromDatetime24(dateTime);
        visits.end_time = MFunction.getFormattedDate("HH:mm:ss", "yyyy-MM-dd HH:mm:ss", endDateTime);
        // Stores the local paths as a JSON array; the server's image names and paths replace this
        // later in saveToServer's success handler.
        visits.image_paths = new Gson().toJson(listImagePaths);
        visits.image_ids = new Gson().toJson(listImageIds);
        // The row starts unsynced; saveToServer sets the flag to true only after the server
        // confirms.
        visits.sync_flag = false;
        visits.employee_id = MFunction.getMyPrefVal("employee_id", this);
        long save = 1;
        // Only the first save that succeeds in this activity instance writes a row. A repeated
        // finish after it keeps save at 1, so it skips the insert but still goes on to clear the
        // prefs and navigate.
        if (lastVisitSaved == null) {
            save = visits.save();
            if (save > 0) lastVisitSaved = visits;
        } else CLog.Companion.d(TAG, "lastVisited save id is -1");

        // The photo paths are dropped whether or not the insert succeeded.
        try {
            pref.edit().remove("imagePathAj").commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On success the next screen is ActivityVisits with CLEAR_TOP, so the screens above it are
        // removed from the back stack.
        if (save > 0) {
            clearPref();
            Log.d(TAG, "finishvisittest:" + isTaskRoot());

            if (isTaskRoot()) {
                Log.d(TAG, "finishvisittest: root");
            }
            intent = new Intent(mContext, ActivityVisits.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // This applies even when save failed, so a beat-plan visit leaves this screen either way.
        if(fromBeatplan) {
            intent = new Intent(mContext, ActivityBeatplan.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // A failed insert only toasts. Online, the row is posted now. Offline, "local_changes" is
        // set and the visit and beat-plan lists are told to refresh so the unsynced row appears.
        if (save <= 0) {
            Toast.makeText(mContext, "Failed to save visit", Toast.LENGTH_SHORT).show();
        } else if (MFunction.isInternetAvailable(mContext)) {
            SharedPreManager.putBoolean("local_changes", true, mContext);
            saveToServer(visits);

        } else {
            SharedPreManager.putBoolean("local_changes", true, mContext);
            Intent it = new Intent("update_visitlist");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(it);
            Intent it1 = new Intent("update_beatplanlist");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(it1);
        }
        if (save > 0) {
            Toast.makeText(mContext, "Visits added successfully", Toast.LENGTH_SHORT).show();
            pref.edit().putString("Spinn", "0").commit();
            pref.edit().putString("Comments", "").commit();
        }

        // With no target, meaning a failed insert outside a beat plan, the button is re-enabled so
        // the user can try again.
        if (intent != null) {
            startActivity(intent);
            Log.d(TAG, "finishvisittest: intent null");
            finish();
        } else btnAdd.setEnabled(true);
        firebaseLogUtil.logToDatabase(TAG, "@saveToLocal " + visits.start_time + " " + visits.client_name);
    }



    /**
     * Holds the client list from the last successful fetch; a parse failure leaves the previous
     * array in place.
     */
    JsonArray clientArray = new JsonArray();


    /**
     * Sets "client_sync", posts company and employee ids, and on status true wipes the Client
     * table and its SQLite autoincrement counter, then schedules JobSaveData to store the fetched
     * array.
     */
    private void fetchDataFromServer() {
        try {
            SharedPreManager.putBoolean("client_sync", true, this);
            Map<String, String> map = new HashMap<String, String>();
            map.put("api_key", "YOUR_API_KEY");
            map.put("company_id", MFunction.getMyPrefVal("company_id", this));
            map.put("employee_id", MFunction.getMyPrefVal("employee_id", this));
            map.put("employee_name", MFunction.getMyPrefVal("name", this));

            JSONObject jsonObject = new JSONObject(map);

            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, "https://visits-backend.example/api/v2/fetchClients", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Runs on every successful HTTP response, before the status field is
                            // read.
                            MFunction.syncAllData();
                            try {
                                final boolean status = response.getBoolean("status");
                                if (status) {
                                    JsonParser parser = new JsonParser();
                                    try {
                                        clientArray = (JsonArray) parser.parse(response.getString("data"));
                                        Log.i(TAG, "onResponse clients: " + clientArray.toString());
                                    } catch (Exception e) {

                                    }

                                    // Resetting SQLITE_SEQUENCE restarts Client row ids from 1;
                                    // "fetched_all_client" is set to false until the scheduled job
                                    // stores the new data.
                                    try {
                                        Client.deleteAll(Client.class);
                                        Client.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME ='CLIENT'");
                                        SharedPreManager.putBoolean("fetched_all_client", false, getApplicationContext());
                                    } catch (Exception e) {
                                        Log.i("ex", e.toString());
                                    }
                                    JobSaveData.scheduleJob(clientArray);
                                } else {
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            SharedPreManager.putBoolean("sync_client_stop", false, getApplicationContext());
                            SharedPreManager.putBoolean("client_sync", false, getApplicationContext());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VolleyError", error.toString());
                    SharedPreManager.putBoolean("client_sync", false, getApplicationContext());
                    if (error instanceof AuthFailureError) {
                        Toast.makeText(getApplicationContext(), getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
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
            // 10 × 60 × 1000 = 600000 ms timeout with zero retries, for a potentially large client
            // download.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApp.getInstance().addToRequestQueue(stringRequest);

        } catch (Exception e) {

        }

    }

    /**
     * Undoes both registrations made in onCreate and onResume.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(permissionsBroadcast);
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Sends one saved visit. "visits_sync" is true while the request is in flight and is reset by
     * both the success and the error listener.
     */
    private void saveToServer(Visits visit) {
        SharedPreManager.putBoolean("visits_sync", true, mContext);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("unique_id", visit.unique_id);
        map.put("client_id", visit.client_id);
        map.put("client_unique_id", visit.client_unique_id);
        map.put("comments", visit.comments);
        map.put("visit_purpose", visit.visit_purpose);
        map.put("start_time", visit.start_time);
        map.put("end_time", visit.end_time);
        map.put("date", visit.date);
        // If background encoding has not finished or is stale, the paths are encoded here
        // synchronously, on the UI thread.
        if (!encodedPaths.equals(listImagePaths)) {
            listImages = MFunction.getBase64StringArrayImages(new Gson().toJson(listImagePaths));
        }
        // Gson's array text has its brackets stripped and is split on commas, so each element
        // keeps its JSON quotes: ["ab","cd"] becomes "ab","cd", which gives two strings, "\"ab\""
        // and "\"cd\"".
        if (!listImages.isEmpty()) {
            String imageString = new Gson().toJson(listImages);
            imageString = imageString.substring(1, imageString.length() - 1);
            String[] imagearray = imageString.split(",");
            map.put("images", imagearray);
        }
        JSONObject jsonObject = new JSONObject(map);
        Log.i("saveToServer: ", jsonObject.toString());
        final String TAG = "ViewLog";
        final String toastString = String.valueOf(jsonObject);
        // The body is logged in 1000-character pieces. A length of 2500 gives pieces 0–1000,
        // 1000–2000 and 2000–2500; a length of exactly 2000 adds one final empty piece.
        final int maxLogSize = 1000;
        // log the request body in chunks of maxLogSize characters
        for (int i = 0; i <= toastString.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i + 1) * maxLogSize;
            end = end > toastString.length() ? toastString.length() : end;
            Log.v(TAG, toastString.substring(start, end));
        }
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, "https://visits-backend.example/api/v2/saveVisitModule", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared first, so the flag resets even if parsing the response fails
                        // below.
                        SharedPreManager.putBoolean("visits_sync", false, mContext);
                        Log.i("onResponse132: ", response.toString());
                        try {
                            final boolean status = response.getBoolean("status");
                            Log.i("onResponse12: ", String.valueOf(status));
                            // On status true the stored row is reloaded by unique_id, and it gets
                            // the server id, image ids, names, paths, company and employee. The
                            // local party, purpose and date are kept, and the row is marked
                            // synced.
                            if (status) {

                                String responseString = response.getString("data");
                                JsonParser jsonParser = new JsonParser();
                                JsonObject jsonObject1 = jsonParser.parse(responseString).getAsJsonObject();
                                Log.i("onResponse: ", jsonObject1.toString());
                                Visits visits = Visits.findByUniqueID(visit.unique_id);
                                if (visits != null) {
                                    visits.visits_id = MFunction.getStringVal(jsonObject1, "id");
                                    visits.image_ids = MFunction.getStringVal(jsonObject1, "image_ids");
                                    visits.images = MFunction.getStringVal(jsonObject1, "images_names");
                                    visits.image_paths = MFunction.getStringVal(jsonObject1, "images_paths");
                                    visits.company_id = MFunction.getStringVal(jsonObject1, "company_id");
                                    visits.employee_id = MFunction.getStringVal(jsonObject1, "employee_id");
                                    visits.client_id = visit.client_id;
                                    visits.visit_purpose = visit.visit_purpose;
                                    visits.client_unique_id = visit.client_unique_id;
                                    visits.client_name = visit.client_name;
                                    visits.date = visit.date;
                                    visits.sync_flag = true;
                                    long id = visits.save();
                                    // Only after the updated row is saved are both lists told to
                                    // refresh, and the visit list is given the affected unique_id.
                                    if (id > 0) {
                                        Intent it = new Intent("update_visitlist");
                                        it.putExtra("unique_id", visits.unique_id);
                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(it);

                                        Intent it1 = new Intent("update_beatplanlist");
                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(it1);

                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the row stays unsynced, because sync_flag was saved as false in
                // saveToLocal.
                SharedPreManager.putBoolean("visits_sync", false, mContext);
                Log.i("Error", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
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
        // 20000 ms timeout with zero retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(stringRequest);

    }


    /**
     * Parses the "visit_purposes" pref, a JSON array of objects, into typeList on the calling
     * thread. An empty pref or empty array schedules JobSaveCommonData to fetch the purposes
     * instead.
     */
    private void executeAsyncTaskPrepareLeavetypes() {
        JsonArray purpose = new JsonArray();

        String visit_purposes = MFunction.getMyPrefVal("visit_purposes", mContext);
        // typeList is cleared only when the pref has content; with no cached purposes the list
        // keeps what it held before.
        if (!TextUtils.isEmpty(visit_purposes)) {
            typeList.clear();
            purpose = new JsonParser().parse(visit_purposes).getAsJsonArray();
            if (purpose.size() > 0) {


                for (JsonElement ele : purpose) {
                    JsonObject ob = ele.getAsJsonObject();
                    VisitPurpose visitPurpose = new VisitPurpose(ob);
                    typeList.add(visitPurpose);
                }

            } else {
                JobSaveCommonData.scheduleJob("visit_purposes", true);
            }
        } else JobSaveCommonData.scheduleJob("visit_purposes", true);

    }
}
