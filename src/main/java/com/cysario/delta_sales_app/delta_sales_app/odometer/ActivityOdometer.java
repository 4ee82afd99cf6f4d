/*
 * Runs the odometer screen: a trip starts with a start meter reading and a start photo, stays in
 * the default SharedPreferences while it runs, and ends through a stop dialog that checks the
 * readings and times, asks the user to confirm the distance, and saves an Odometer row. The
 * running trip lives in preference keys such as OdoMeterRunning, StartDateTime, EndDateTime,
 * sMeter, sLocation, odoRemark, iskm and the start-image key, so the running card and both dialogs
 * can be rebuilt after the activity is recreated. Photos come back through onActivityResult, which
 * stamps the start or stop time and location and keeps the picture as a Base64 string in a field.
 * A saved row is posted to the server when a network is available; a failed request schedules a
 * sync job, and a successful reply marks the row synced. The list shows local rows sorted by
 * Odometer.comparatorDateDesc, and a server download replaces it when the device is online and the
 * local table is empty.
 */
package com.cysario.delta_sales_app.delta_sales_app.odometer;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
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
import com.cysario.delta_sales_app.adapter.OdometerListAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.Odometer;
import com.cysario.delta_sales_app.utility.CLog;
import com.cysario.delta_sales_app.utility.FileUtil;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.cysario.delta_sales_app.utility.jobs.JobSyncOdometer;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is split between view fields, the Base64 image fields and the default
 * SharedPreferences held in pref. The dialogs read and write those preference keys rather than
 * passing values to each other.
 */
public class ActivityOdometer extends BaseActivity {
    private static String TAG = ActivityOdometer.class.getSimpleName();
    /**
     * Cancel menu item. It is captured in onPrepareOptionsMenu, and the start, stop and cancel
     * flows then toggle its visibility directly.
     */
    MenuItem item;
    @BindView(R.id.btnAdd)
    Button btnAdd;
    @BindView(R.id.cView)
    CardView cView;
    Context mContext;
    /**
     * Read once in onCreate; true makes the card and start-time fields show NepaliEngDate values
     * instead of Gregorian ones.
     */
    private boolean showNepaliDate;
    @BindView(R.id.tvMonth)
    TextView tvMonth;
    @BindView(R.id.tvDay)
    TextView tvDay;
    /**
     * Unit switch whose state is written into the shared "iskm" preference.
     */
    @BindView(R.id.orderSwitch)
    Switch odometerSwitch;
    Calendar cal;
    String currentDate;

    @BindView(R.id.linearLayout3)
    LinearLayout linearLayout3;
    /**
     * Loading view that blinks with anim while the first server download runs; every completion
     * path of that download hides it.
     */
    private LinearLayout placeholder;
    @BindView(R.id.rvOdometer)
    RecyclerView rvOdometer;
    /**
     * Alpha animation started on placeholder and stopped by clearAnimation.
     */
    private Animation anim;
    OdometerListAdapter odometerListAdapter;
    /**
     * Rows last loaded from the local table by fetchOdometer().
     */
    private List<Odometer> odometerList = new ArrayList<Odometer>();
    /**
     * Holds whichever of the start, running-card or stop dialogs was built last; each flow
     * overwrites it, and the confirm step dismisses it.
     */
    private AlertDialog odometerDialog;
    private Integer activeDatePicker = null;
    private long dateTime = System.currentTimeMillis() / 1000;
    /**
     * Default SharedPreferences holding the running trip's draft values; btnStop reassigns it to
     * the same default instance.
     */
    SharedPreferences pref;
    /**
     * Request code matched in onRequestPermissionsResult for the location request made by
     * requestPermissions.
     */
    private final static int LOCATION_PERMISSIONS_REQUEST_CODE = 34;
    ProgressDialog progressDialog;
    //Activity constants
    private static final int CAMERA_PHOTO_START = 10010, CAMERA_PHOTO_END = 20010;
    /**
     * File the camera writes the latest photo into; onActivityResult compresses whichever file was
     * created last, for either the start or the stop photo.
     */
    private File imageFile;
    private Uri imageToUploadUri;

    /**
     * Base64 of the compressed start and stop photos. An empty string means no photo yet; start
     * submit needs the first and stop submit needs the second.
     */
    private String startSelelctedImageStr = "" ,endSelelctedImageStr ="";
    /**
     * Preference keys under which the start and stop images are saved between dialogs.
     */
    private String startImageKey = "startImage";
    private String endImageKey = "endImage";
    /**
     * Image views of the dialog currently open, so onActivityResult can show a preview in them;
     * myPrefClear sets both back to null.
     */
    private ImageView startImageView =null,endImageView =null;
    FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Client and callback of the active location-update registration, kept so a new request or
     * onDestroy can remove it.
     */
    private FusedLocationProviderClient locationUpdatesClient;
    private LocationCallback locationUpdatesCallback;
    /**
     * Time fields of the start or stop dialog, filled by updateOdometerStartTime and
     * updateOdometerEndTime when a photo returns.
     */
    EditText etSetTime,etEndTime;

    /**
     * Builds the screen from the saved trip state: a running trip shows the dated card and hides
     * the add button, otherwise the add button shows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Calendar choice comes from the default preferences under "use_nepali_date" and defaults
        // to Gregorian.
        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("use_nepali_date", false);
        setContentView(R.layout.activity_odometer);
        ButterKnife.bind(this);
        setTitle(R.string.Odometer);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // fileUtil must exist before any storage-permission check, since checkStoragePermission
        // and askStoragePermission call it.
        fileUtil = new FileUtil(this);

        placeholder = (LinearLayout) findViewById(R.id.placeholder);
        // Fades from invisible to opaque over 800 ms, then reverses forever, giving a blink that
        // lasts until clearAnimation is called.
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(800);
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);

        pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        Log.i("onCreate: ", String.valueOf(pref.getBoolean("OdoMeterRunning", true)));
        // Any "update_odometerlist" broadcast sent through LocalBroadcastManager reloads the list
        // from the local table; onDestroy unregisters it.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("update_odometerlist")) {
                    fetchOdometer();
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("update_odometerlist"));
        // A running trip restores the card, taking its date from StartDateTime.
        if (pref.getBoolean("OdoMeterRunning", false)) {
            btnAdd.setVisibility(View.GONE);
            linearLayout3.setVisibility(View.VISIBLE);
            placeholder.setVisibility(View.GONE);
            // StartDateTime holds "yyyy-MM-dd HH:mm:ss" text; when it is empty the current moment
            // is used instead, and both branches reduce the value to its yyyy-MM-dd part for the
            // display code below.
            String str = pref.getString("StartDateTime", "");
            Log.d("odometer_datetime", str);
            if (TextUtils.isEmpty(str)) {
                Date c = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
                String formattedDate = sdf.format(c);
                str = MFunction.getFormattedDate("yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", formattedDate);
            }else str = MFunction.getFormattedDate("yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", str);
            // Gregorian mode shows the short month name and the two-digit day taken from the
            // yyyy-MM-dd string.
            if (!showNepaliDate) {
                String mon = MFunction.getFormattedDate("MMM", "yyyy-MM-dd", str);
                String dat = MFunction.getFormattedDate("dd", "yyyy-MM-dd", str);
                tvMonth.setText(mon);
                tvDay.setText(dat);
            } else {
                // Nepali mode looks up the matching NepaliEngDate; when no row matches, the card's
                // month and day keep their layout text.
                NepaliEngDate neDate = NepaliEngDate.findByEngDate(str);
                if (neDate != null) {
                    tvDay.setText(neDate.getDayOfMonth());
                    // Nepali months are 1-based while the array is 0-based, so month "1" reads
                    // index 0 of nepali_calendar_months_short.
                    tvMonth.setText(mContext.getResources().getStringArray(R.array.nepali_calendar_months_short)[Integer.parseInt(neDate.getMonth()) - 1]);
                }
            }
        } else {
            // No running trip: only the add button is offered.
            btnAdd.setVisibility(View.VISIBLE);
            linearLayout3.setVisibility(View.GONE);
        }
        // Download from the server only when online with an empty local table; the placeholder
        // blinks until the response or error arrives. Otherwise the local rows are shown at once.
        if (MFunction.isInternetAvailable(mContext) && Odometer.count(Odometer.class) == 0) {
            placeholder.setVisibility(View.VISIBLE);
            placeholder.startAnimation(anim);
            fetchOdometer(true);
        } else {
            fetchOdometer();
        }
        // Checked means miles. This writes the same "iskm" the start and stop dialogs read.
        odometerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // commit() writes synchronously, so a start or stop dialog opened right after
                    // sees the new unit.
                    pref.edit().putBoolean("iskm", false).commit();
                    odometerSwitch.setText("Mile");
                } else {
                    pref.edit().putBoolean("iskm", true).commit();
                    odometerSwitch.setText("Km");
                }
            }
        });

        // Tapping the running card opens a mostly read-only view of the current trip built from
        // the same layout as the start dialog.
        cView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Debounce shared with addOdo and btnStop: a tap at 5000 ms followed by one at
                // 6500 ms gives 1500 < 2000, so the second is ignored.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) return;
                mLastClickTime = SystemClock.elapsedRealtime();
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                View convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_add_odometer, null);
                builder.setView(convertView);
                ImageButton ibClose = convertView.findViewById(R.id.ibClose);

                EditText etRemark = convertView.findViewById(R.id.etRemark);
                EditText etStartMeter = (EditText) convertView.findViewById(R.id.etStartMeter);
                EditText etStartLocation = (EditText) convertView.findViewById(R.id.etStartLocation);
                EditText etSetTime = (EditText) convertView.findViewById(R.id.etSetTime);
                MaterialButtonToggleGroup kmMileBtn = (MaterialButtonToggleGroup) convertView.findViewById(R.id.kmMileBtn);
                startImageView = (ImageView) convertView.findViewById(R.id.ivStart);
                // The unit toggle is hidden here; the unit stays as stored in "iskm".
                kmMileBtn.setVisibility(View.GONE);

                TextInputLayout start_meter = (TextInputLayout) convertView.findViewById(R.id.start_meter);
                TextInputLayout start_location = (TextInputLayout) convertView.findViewById(R.id.start_location);
                TextInputLayout set_time = (TextInputLayout) convertView.findViewById(R.id.set_time);
                set_time.setHint("Start Time");
                start_meter.setHint("Start Meter");
                start_location.setHint("Start Location");

                // Prefilled from the draft keys that the start dialog's text watchers wrote.
                etStartMeter.setText(pref.getString("sMeter", ""));
                etStartLocation.setText(pref.getString("sLocation", ""));
                etRemark.setText(pref.getString("odoRemark", ""));
                // Remark as it was when the dialog opened, so closing can undo edits made in this
                // dialog.
                String remarkVal = pref.getString("odoRemark", "");

                // The start photo is reloaded from preferences because the in-memory string may
                // have been cleared when an earlier card dialog closed.
                startSelelctedImageStr = pref.getString(startImageKey,"");
                setStartImageWithStr(startImageView);

                startImageView.setOnClickListener(v->{

                });
                // Start time shown raw in Gregorian mode; in Nepali mode the date part is replaced
                // by the Nepali date with the HH:mm:ss time kept, falling back to the raw value
                // when no Nepali date matches.
                if (!showNepaliDate) {
                    etSetTime.setText(pref.getString("StartDateTime", ""));
                } else {
                    NepaliEngDate neDate = NepaliEngDate.findByEngDate(MFunction.getFormattedDate("yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", pref.getString("StartDateTime", "")));
                    if (neDate != null)
                        etSetTime.setText(neDate.getNepDate() + " " + MFunction.getFormattedDate("HH:mm:ss", "yyyy-MM-dd HH:mm:ss", pref.getString("StartDateTime", "")));
                    else
                        etSetTime.setText(pref.getString("StartDateTime", ""));
                }

                // Meter, location and time cannot be changed from the card; only the remark stays
                // editable.
                etStartMeter.setEnabled(false);
                etStartLocation.setEnabled(false);
                etSetTime.setEnabled(false);

                // Each remark edit is persisted at once, so the stop dialog later picks it up from
                // "odoRemark".
                etRemark.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        pref.edit().putString("odoRemark", s.toString()).commit();
                    }
                });

                // The builder needs a listener to create the button; the real handler is attached
                // after show() so that pressing Submit does not dismiss the dialog automatically.
                builder.setPositiveButton("Submit",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
                // Not cancelable, so back press and outside taps leave it open; only the close
                // icon or Submit ends it.
                odometerDialog = builder.create();
                odometerDialog.setCancelable(false);
                odometerDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
                odometerDialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_background);
                odometerDialog.show();

                // Close puts back the remark from when the dialog opened and drops the in-memory
                // start image; the stored image key is untouched.
                ibClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pref.edit().putString("odoRemark", remarkVal).commit();
                        odometerDialog.dismiss();
                        startSelelctedImageStr="";
                    }
                });

                // getButton returns the button only once the dialog has been shown, which is why
                // this comes after show().
                odometerDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Boolean wantToCloseDialog = false;
                        startSelelctedImageStr ="";
                        wantToCloseDialog = true;
                        if (wantToCloseDialog)
                            odometerDialog.dismiss();
                    }
                });

            }
        });
    }

    /**
     * Reloads all local Odometer rows and rebuilds the list from them.
     */
    private void fetchOdometer() {
        odometerList = Odometer.listAll(Odometer.class);
        setrvOdometer(odometerList);
    }

    @Override
    protected void onDestroy() {
        // Matches the registration made in onCreate; location updates started by locationRequest
        // are also stopped here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        if (locationUpdatesClient != null && locationUpdatesCallback != null)
            locationUpdatesClient.removeLocationUpdates(locationUpdatesCallback);
        super.onDestroy();
    }

    /**
     * The cancel item is visible only while OdoMeterRunning is true, and its reference is kept in
     * item for the dialogs to toggle.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        item = menu.findItem(R.id.iCancel);

        if (pref.getBoolean("OdoMeterRunning", false)) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_odometer_reset, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow closes the screen.
            case android.R.id.home:
                finish();
                return true;
            case R.id.iCancel:
                dialogCancel();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Confirms discarding the running trip. Yes calls myPrefClear, which wipes every draft key and
     * resets the unit to km; nothing is written to the database.
     */
    private void dialogCancel() {
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setTitle(mContext.getString(R.string.app_name));
        alertDialog.setMessage("Are you sure to reset or cancel previous running odometer");

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        myPrefClear();

                        linearLayout3.setVisibility(View.GONE);
                        btnAdd.setVisibility(View.VISIBLE);
                        item.setVisible(false);
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Sorts the given list in place with comparatorDateDesc and installs a new adapter each call;
     * it also ends the placeholder blink, since a local load can finish before a download does.
     */
    private void setrvOdometer(List<Odometer> odometerList) {
        Collections.sort(odometerList, Odometer.comparatorDateDesc);
        rvOdometer.setHasFixedSize(true);
        rvOdometer.setNestedScrollingEnabled(true);
        rvOdometer.setLayoutManager(new LinearLayoutManager(this));
        odometerListAdapter = new OdometerListAdapter(this, odometerList, false);
        rvOdometer.setAdapter(odometerListAdapter);
        placeholder.clearAnimation();
        placeholder.setVisibility(View.GONE);
    }

    /**
     * Elapsed-realtime milliseconds of the last accepted tap, shared by the card, start and stop
     * debounces.
     */
    private long mLastClickTime = 0;

    /**
     * Shows a rationale snackbar when the system says one is due, otherwise asks for fine and
     * background location together; the answer arrives in onRequestPermissionsResult under
     * LOCATION_PERMISSIONS_REQUEST_CODE.
     */
    private void requestPermissions() {
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (shouldProvideRationale) {
            Log.i("request permission", "Displaying permission rationale to provide additional context.");
            Snackbar.make(
                    findViewById(android.R.id.content),
                    R.string.permission_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    })
                    .show();
        } else {
            String[] PERMISSIONS = {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            };
            Log.i("Requesting Permission", "Requesting permission");
            ActivityCompat.requestPermissions(this,
                    PERMISSIONS,
                    LOCATION_PERMISSIONS_REQUEST_CODE);
        }
    }
    /**
     * Request code handed to FileUtil and matched in onRequestPermissionsResult for the storage
     * request.
     */
    private static final int STORAGE_PERMISSION_CODE = 10099;
    FileUtil fileUtil;

    /**
     * Opens the start dialog for the clicked view. Guards run in order: debounce, the role
     * permission for creating odometers, location permission, then storage permission; each
     * failure shows a message and returns before anything is cleared.
     */
    public void addOdo(final View view) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) return;
        mLastClickTime = SystemClock.elapsedRealtime();
        // A role permission checked by PermissionHandler, separate from Android runtime
        // permissions.
        if (!PermissionHandler.getPermissionStatus("odometer", "create")) {
            Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!MFunction.hasLocationPermission(mContext)) {
            MFunction.showEnableLocationPermission(mContext);
            return;
        }
        // Without storage access no photo can be saved, so the snackbar offers the app's system
        // settings page.
        if (!checkStoragePermission()) {
            Snackbar.make(
                    findViewById(android.R.id.content),
                    R.string.text_permission_for_image,
                    Snackbar.LENGTH_SHORT)
                    .setAction("Setting", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", "com.cysario.delta_sales_app", null);
                            intent.setData(uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    })
                    .show();
            return;
        }
        // Starts location updates before the dialog opens; whether a position is available later
        // when the photo is taken is decided in updateOdometerStartTime.
        locationRequest();
        // Clears the previous draft, so the prefill lines below read empty strings and the form
        // starts blank.
        myprefClearExceptTime();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View convertView = getLayoutInflater().inflate(R.layout.dialog_add_odometer, null);
        builder.setView(convertView);
        ImageButton ibClose = convertView.findViewById(R.id.ibClose);

        EditText etRemark = convertView.findViewById(R.id.etRemark);
        EditText etStartMeter = convertView.findViewById(R.id.etStartMeter);
        EditText etStartLocation = convertView.findViewById(R.id.etStartLocation);
        startImageView = (ImageView) convertView.findViewById(R.id.ivStart);
        etSetTime = (EditText) convertView.findViewById(R.id.etSetTime);
        MaterialButtonToggleGroup kmMileBtn = (MaterialButtonToggleGroup) convertView.findViewById(R.id.kmMileBtn);
        MaterialButton kmBtn = (MaterialButton) convertView.findViewById(R.id.kmBtn);
        MaterialButton milesBtn = (MaterialButton) convertView.findViewById(R.id.milesBtn);
        TextInputLayout start_meter = (TextInputLayout) convertView.findViewById(R.id.start_meter);
        TextInputLayout start_location = (TextInputLayout) convertView.findViewById(R.id.start_location);
        TextInputLayout set_time = (TextInputLayout) convertView.findViewById(R.id.set_time);
        // The asterisks mark the fields that Submit enforces: meter and time; location is
        // optional.
        set_time.setHint("Start Time *");
        start_meter.setHint("Start Meter *");
        start_location.setHint("Start Location ");
        // Start time cannot be typed; it is set only when a start photo comes back in
        // onActivityResult.
        etSetTime.setEnabled(false);
        // Taking the start photo sends CAMERA_PHOTO_START; without storage permission the dialog
        // is closed, the draft wiped and permission requested.
        startImageView.setOnClickListener(v -> {
            try {
                if(checkStoragePermission())
                    takeImageFromCamera(CAMERA_PHOTO_START);
                else{
                    view.setEnabled(true);
                    myPrefClear();
                    odometerDialog.dismiss();
                    askStoragePermission();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        // Initial unit comes from "iskm", defaulting to km when unset.
        if (pref.getBoolean("iskm", true)) {
            kmMileBtn.check(R.id.kmBtn);
        } else {
            kmMileBtn.check(R.id.milesBtn);
        }
        // Keeps exactly one of km or miles checked, so unchecking the current button is refused.
        kmMileBtn.setSelectionRequired(true);
        // Only the newly checked button writes "iskm"; the paired uncheck event is ignored.
        kmMileBtn.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                if (isChecked) {
                    if (checkedId == R.id.kmBtn)
                        pref.edit().putBoolean("iskm", true).commit();
                    if (checkedId == milesBtn.getId())
                        pref.edit().putBoolean("iskm", false).commit();
                }
            }
        });


        etStartMeter.setText(pref.getString("sMeter", ""));
        etStartLocation.setText(pref.getString("sLocation", ""));
        etRemark.setText(pref.getString("odoRemark", ""));
        // Limits the start reading to digits with one decimal point; see DecimalDigitsInputFilter.
        etStartMeter.setFilters(new InputFilter[]{new DecimalDigitsInputFilter()});
        // These watchers store each keystroke as draft values under sMeter, sLocation and
        // odoRemark, which the card and stop dialogs read back.
        etStartMeter.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                pref.edit().putString("sMeter", s.toString()).commit();
            }
        });
        etStartLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                pref.edit().putString("sLocation", s.toString()).commit();
            }
        });
        etRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                pref.edit().putString("odoRemark", s.toString()).commit();
            }
        });

        builder.setPositiveButton("Submit",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        // Not cancelable, so only the close icon or a successful Submit ends the dialog.
        odometerDialog = builder.create();
        odometerDialog.setCancelable(false);
        odometerDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        odometerDialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_background);
        odometerDialog.show();


        // Close re-enables the clicked view and wipes the whole draft, including any photo taken.
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.setEnabled(true);
                myPrefClear();
                odometerDialog.dismiss();
            }
        });

        // Submit checks meter, then start time, then start photo, stopping at the first missing
        // one; only when all three are present is the trip marked running.
        odometerDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.setEnabled(true);
                Boolean wantToCloseDialog = false;
                String remarkVal = etRemark.getText().toString().trim();
                String odoMeterVal = etStartMeter.getText().toString().trim();
                String odoLocationVal = etStartLocation.getText().toString().trim();
                String odoDateVal = etSetTime.getText().toString().trim();

                // An empty meter shows the field error; because this is an else-if chain, later
                // checks wait until it is filled.
                if (odoMeterVal.isEmpty()) {
                    etStartMeter.setError(getString(R.string.text_required_field));
                } else if (odoDateVal.isEmpty()) {
                    etSetTime.setError(getString(R.string.text_required_field));
                } else if(TextUtils.isEmpty(startSelelctedImageStr)){
                    Toast.makeText(mContext,"Please select start image",Toast.LENGTH_SHORT).show();
                } else {
                    // The start photo moves into preferences so the card and stop dialogs can show
                    // it after the activity is recreated.
                    pref.edit().putString(startImageKey,startSelelctedImageStr).commit();
                    pref.edit().putBoolean("OdoMeterRunning", true).commit();
                    // The card shows today's date from MFunction, not StartDateTime, though both
                    // are set on the same day when the photo is taken today.
                    String todayDate = MFunction.getCurrentDate();
                    if (!showNepaliDate) {
                        String month = MFunction.getFormattedDate("MMM", "yyyy-MM-dd", todayDate);
                        String day = MFunction.getFormattedDate("dd", "yyyy-MM-dd", todayDate);
                        tvMonth.setText(month);
                        tvDay.setText(day);
                    } else {
                        NepaliEngDate todayNeDate = NepaliEngDate.findByEngDate(todayDate);
                        if (todayNeDate != null) {
                            tvDay.setText(todayNeDate.getDayOfMonth());
                            // Nepali month number "1" maps to array index 0.
                            tvMonth.setText(mContext.getResources().getStringArray(R.array.nepali_calendar_months_short)[Integer.parseInt(todayNeDate.getMonth()) - 1]);
                        }
                    }
                    // Swaps the add button for the running card and reveals the cancel menu item.
                    linearLayout3.setVisibility(View.VISIBLE);
                    btnAdd.setVisibility(View.GONE);
                    Toast.makeText(mContext, "Odometer started successfully", Toast.LENGTH_SHORT).show();
                    wantToCloseDialog = true;
                    item.setVisible(true);
                    if (wantToCloseDialog)
                        odometerDialog.dismiss();
                }
            }
        });
    }

    /**
     * Opens the stop dialog for the running trip. The debounce is tested first, but the tap time
     * is recorded only after the permission checks pass, so a refused tap does not start the 2000
     * ms wait.
     */
    public void btnStop(final View view) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) return;
        if (!MFunction.hasLocationPermission(mContext)) {
            MFunction.showEnableLocationPermission(mContext);
            return;
        }
        if (!checkStoragePermission()) {
            Snackbar.make(
                    findViewById(android.R.id.content),
                    R.string.text_permission_for_image,
                    Snackbar.LENGTH_SHORT)
                    .setAction("Setting", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", "com.cysario.delta_sales_app", null);
                            intent.setData(uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    })
                    .show();
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // Clears any earlier stop time so that only a stop photo taken in this dialog supplies
        // one.
        pref.edit().putString("EndDateTime", "").commit();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View convertView = getLayoutInflater().inflate(R.layout.dialog_stop_odometer, null);
        builder.setView(convertView);
        TextView tvTitle = convertView.findViewById(R.id.title);
        tvTitle.setText("Odometer Stop");
        ImageButton ibClose = convertView.findViewById(R.id.ibClose);

        EditText etRemark = convertView.findViewById(R.id.etRemark);
        EditText etStartMeter = convertView.findViewById(R.id.etStartMeter);
        // The stop reading uses the etStartMeter2 field of the stop layout.
        EditText etStopMeter = convertView.findViewById(R.id.etStartMeter2);
        EditText etStartLocation = convertView.findViewById(R.id.etStartLocation);
        startImageView = (ImageView) convertView.findViewById(R.id.ivStart);
        endImageView = (ImageView) convertView.findViewById(R.id.ivEnd);
        etSetTime = (EditText) convertView.findViewById(R.id.etSetTime);
        etEndTime = (EditText) convertView.findViewById(R.id.etEndTime);
        MaterialButtonToggleGroup kmMileBtn = (MaterialButtonToggleGroup) convertView.findViewById(R.id.kmMileBtn);
        MaterialButton kmBtn = (MaterialButton) convertView.findViewById(R.id.kmBtn);
        MaterialButton milesBtn = (MaterialButton) convertView.findViewById(R.id.milesBtn);
        TextInputLayout start_meter = (TextInputLayout) convertView.findViewById(R.id.start_meter);
        TextInputLayout start_location = (TextInputLayout) convertView.findViewById(R.id.start_location);
        TextInputLayout start_time = (TextInputLayout) convertView.findViewById(R.id.start_time);
        TextInputLayout end_time = (TextInputLayout) convertView.findViewById(R.id.end_time);
        TextInputLayout start_meter2 = (TextInputLayout) convertView.findViewById(R.id.start_meter2);
        start_meter2.setVisibility(View.VISIBLE);
        // Same default SharedPreferences instance as in onCreate.
        pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        start_time.setHint("Start Time *");
        end_time.setHint("Stop Time *");
        start_meter.setHint("Start Meter *");
        start_location.setHint("Start Location ");
        start_meter2.setHint("Stop Meter *");
        // The remark is shown but this dialog attaches no watcher, so edits here are only read at
        // Submit.
        etRemark.setText(pref.getString("odoRemark", ""));
        etSetTime.setEnabled(false);
        CLog.Companion.d(TAG, "@btnStop=\n" + pref.getString("StartDateTime", ""));
        etSetTime.setText(pref.getString("StartDateTime", ""));
        // Shows the start photo saved when the trip started.
        startSelelctedImageStr = pref.getString(startImageKey, "");
        setStartImageWithStr(startImageView);
        // The stop photo sends CAMERA_PHOTO_END; without storage permission the tap does nothing.
        endImageView.setOnClickListener(v -> {
            try {
                if (checkStoragePermission())
                    takeImageFromCamera(CAMERA_PHOTO_END);
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        // Same unit toggle as in the start dialog; changes write "iskm" and are read again at
        // Submit.
        if (pref.getBoolean("iskm", true)) {
            kmMileBtn.check(R.id.kmBtn);
        } else {
            kmMileBtn.check(R.id.milesBtn);
        }
        kmMileBtn.setSelectionRequired(true);
        kmMileBtn.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                if (isChecked) {
                    if (checkedId == R.id.kmBtn)
                        pref.edit().putBoolean("iskm", true).commit();
                    if (checkedId == milesBtn.getId())
                        pref.edit().putBoolean("iskm", false).commit();
                }
            }
        });

        // Start location and meter are prefilled from the draft and, unlike in the card dialog,
        // stay editable here.
        etStartLocation.setText(pref.getString("sLocation", ""));
        etStartMeter.setText(pref.getString("sMeter", ""));
        // Replaces the start time set just above with the Nepali form when that calendar is on.
        if (!showNepaliDate) {
            etSetTime.setText(pref.getString("StartDateTime", ""));
        } else {
            NepaliEngDate neDate = NepaliEngDate.findByEngDate(MFunction.getFormattedDate("yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", pref.getString("StartDateTime", "")));
            if (neDate != null)
                etSetTime.setText(neDate.getNepDate() + " " + MFunction.getFormattedDate("HH:mm:ss", "yyyy-MM-dd HH:mm:ss", pref.getString("StartDateTime", "")));
            else
                etSetTime.setText(pref.getString("StartDateTime", ""));
        }
        etStopMeter.setFilters(new InputFilter[]{new DecimalDigitsInputFilter()});
        etStartMeter.setFilters(new InputFilter[]{new DecimalDigitsInputFilter()});
        // Stop time is filled only by updateOdometerEndTime when the stop photo returns.
        etEndTime.setEnabled(false);

        builder.setPositiveButton("Submit",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        odometerDialog = builder.create();
        odometerDialog.setCancelable(false);
        odometerDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        odometerDialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_background);
        odometerDialog.show();

        // Closing leaves the trip running; the draft keys stay as they are.
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                odometerDialog.dismiss();
            }
        });

        // Checks run in order with an early return on the first failure: stop meter, start meter
        // and start time present, stop photo taken, stop reading not below start, stop time
        // present, stop timestamp not before start timestamp.
        odometerDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean wantToCloseDialog = false;
                String remarkVal = etRemark.getText().toString().trim();
                String odoMeterStopVal = etStopMeter.getText().toString().trim();
                String locationStartVal = etStartLocation.getText().toString().trim();
                // Stop time is read from preferences, where the stop photo handler wrote it, not
                // from the on-screen field.
                String eDateTime = pref.getString("EndDateTime", "");
                // Both timestamps come from the stored yyyy-MM-dd HH:mm:ss strings, so the order
                // check does not depend on the Nepali display text.
                long endTimeStamp = MFunction.compareUnixTimeStamp(eDateTime);
                String odoMeterStartVal = etStartMeter.getText().toString().trim();
                String sDateTime = pref.getString("StartDateTime", "");
                Log.i("btnStop: ", sDateTime);
                long startTimeStamp = MFunction.compareUnixTimeStamp(sDateTime);
                Log.i("onClick: ", "" + startTimeStamp);

                if (odoMeterStopVal.isEmpty()) {
                    etStopMeter.setError(getString(R.string.text_required_field));
                    return;
                }
                if (odoMeterStartVal.isEmpty()) {
                    etStartMeter.setError(getString(R.string.text_required_field));
                    return;
                }
                if (sDateTime.isEmpty()) {
                    etSetTime.setError(getString(R.string.text_required_field));
                    return;
                }
                // Without a stop photo every later check is skipped and the closing toast asks for
                // the image.
                if (endSelelctedImageStr != null && !endSelelctedImageStr.isEmpty()) {
                    boolean isKm = pref.getBoolean("iskm", true);
                    double startMeter = Double.parseDouble(odoMeterStartVal);
                    // Equal readings are accepted: start 1200 and stop 1200 gives a distance of 0;
                    // stop 1100 is refused.
                    if (Double.parseDouble(odoMeterStopVal) < startMeter) {
                        Toast.makeText(mContext, "Stop meter must be greater than start meter", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (eDateTime.isEmpty()) {
                        etEndTime.setError(getString(R.string.text_required_field));
                        return;
                    }
                    Log.i("onClick: ", endTimeStamp + " to " + startTimeStamp);
                    // A stop time equal to the start time passes; only an earlier one is rejected.
                    if (endTimeStamp < startTimeStamp) {
                        Toast.makeText(mContext, "Stop time must be greater than start time", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Distance is the reading difference: start 1200.5 and stop 1250 give 49.5.
                    double calc = Double.parseDouble(odoMeterStopVal) - Double.parseDouble(odoMeterStartVal);
                    // Coordinates written by the start and stop photo handlers; a key that never
                    // received a fix reads as an empty string.
                    String start_latitude = pref.getString("StartLatitude", "");
                    String stop_latitude = pref.getString("StopLatitude", "");
                    String start_longitude = pref.getString("StartLongitude", "");
                    String stop_longitude = pref.getString("StopLongitude", "");
                    Log.d(TAG, "locationset2:" + stop_longitude);
                    // Stop location is always passed as an empty string; the start location comes
                    // from the field.
                    alertConfirmOdoReading(remarkVal, odoMeterStopVal, "", sDateTime, odoMeterStartVal, locationStartVal,
                            eDateTime, calc, isKm, start_latitude, start_longitude, stop_latitude, stop_longitude);
                    return;
                }
                Toast.makeText(mContext, "Please select end image", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the user to confirm the distance before saving; No closes only this dialog and leaves
     * the stop dialog open for edits.
     */
    private void alertConfirmOdoReading(String remarkVal1, String odoMeterStopVal1, String locationStopVal1, String sDateTime, String odoMeterStartVal1,
                                        String locationStartVal1, String eDateTime, double calc, boolean isKm,
                                        String start_latitude,String start_longitude,String stop_latitude, String stop_longitude) {
        Log.d(TAG,"locationset1:"+stop_longitude);
        String odoMeterMsg = "";
        // Two decimals with the unit word: 49.5 in km mode reads "49.50 Km.", and in miles mode
        // "49.50 Miles.".
        if (isKm == true) {
            odoMeterMsg = String.format("%.2f", calc) + " Km.";
        } else {
            odoMeterMsg = String.format("%.2f", calc) + " Miles.";
        }
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setTitle(mContext.getString(R.string.app_name));
        alertDialog.setMessage("Please confirm travel distance of " + odoMeterMsg);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Saving happens before the stop dialog closes and before the card is
                        // reset; saveToLocal reads the in-memory photo strings, so it must run
                        // before the draft is cleared.
                        saveToLocal(remarkVal1, odoMeterStopVal1, locationStopVal1, sDateTime, odoMeterStartVal1, locationStartVal1,
                                eDateTime, isKm,start_latitude,start_longitude,stop_latitude,stop_longitude);
                        odometerDialog.dismiss();
                        linearLayout3.setVisibility(View.GONE);
                        btnAdd.setVisibility(View.VISIBLE);
                        // Clears the trip keys so the screen returns to the not-running state on
                        // the next launch.
                        myprefClearExceptTime();
                        item.setVisible(false);
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Builds an unsynced Odometer row from the stop values, saves it locally, and posts it to the
     * server on a background task when a network is available.
     */
    private void saveToLocal(String remarkVal1, String odoMeterStopVal1, String locationStopVal1, String sDateTime, String odoMeterStartVal1, String locationStartVal1,
                             String eDateTime, boolean isKm, String start_latitude,String start_longitude,String stop_latitude, String stop_longitude) {
        Log.d(TAG,"locationset:"+stop_longitude);
        Odometer odometer = new Odometer();
        // unique_id ties together the local row, its per-record image entries and the server reply
        // that later marks it synced.
        odometer.unique_id = MFunction.getUID();
        odometer.company_id = MFunction.getMyPrefVal("company_id", mContext);
        // created_at is the save moment, separate from the start and stop times taken from the
        // photos.
        odometer.created_at = MFunction.getCurrentDateTime();
        odometer.start_meter = odoMeterStartVal1;
        odometer.employee_id = MFunction.getMyPrefVal("employee_id", mContext);
        odometer.stop_meter = odoMeterStopVal1;
        odometer.start_loc = locationStartVal1;
        odometer.stop_loc = locationStopVal1;
        odometer.notes = remarkVal1;
        odometer.start_time = sDateTime;
        odometer.stop_time = eDateTime;
        // The row starts unsynced; only a true status from the server sets the flag, and unsynced
        // rows are what the retry job picks up.
        odometer.sync_flag = false;
        odometer.isKm = isKm;
        odometer.start_latitude = start_latitude;
        odometer.start_longitude = start_longitude;
        odometer.stop_latitude = stop_latitude;
        odometer.stop_longitude = stop_longitude;
        // Images go under keys derived from unique_id, so they outlive the draft clear and are
        // read again when the row is uploaded.
        MFunction.saveImageInSharePeferance("START_ODD_IMA"+odometer.unique_id,startSelelctedImageStr);
        MFunction.saveImageInSharePeferance("END_ODD_IMA"+odometer.unique_id,endSelelctedImageStr);
        // The list reloads only when the local insert returned a positive id.
        if (odometer.save() > 0) {
            fetchOdometer();
        }
        if (MFunction.isInternetAvailable(mContext)) {
            // saveToServer runs on an AsyncTask worker; the success toast below does not wait for
            // it.
            AsyncTask.execute(() -> saveToServer(odometer));
        }
        Toast.makeText(mContext, "Odometer added successfully", Toast.LENGTH_SHORT).show();
        // Runs after the images were copied under the record keys above, so emptying the in-memory
        // strings here does not lose them.
        myprefClearExceptTime();
    }


    /**
     * Posts one row as JSON. "odometer_sync" is true while the request is out and set back to
     * false by either reply; a true status stores the server id and image values on the local row,
     * drops the per-record images and marks the row synced.
     */
    private void saveToServer(Odometer odoMeter) {
        SharedPreManager.putBoolean("odometer_sync", true, mContext);

        // Keys match the server's field names; the images are read back from the per-record
        // preference entries written by saveToLocal.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("unique_id", odoMeter.unique_id);
        params.put("start_loc", odoMeter.start_loc);
        params.put("stop_loc", odoMeter.stop_loc);
        params.put("employee_id", odoMeter.employee_id);
        params.put("company_id", odoMeter.company_id);
        params.put("start_time", odoMeter.start_time);
        params.put("stop_time", odoMeter.stop_time);
        params.put("notes", odoMeter.notes);
        params.put("start_meter", odoMeter.start_meter);
        params.put("stop_meter", odoMeter.stop_meter);
        params.put("start_latitude", odoMeter.start_latitude);
        params.put("start_longitude", odoMeter.start_longitude);
        params.put("stop_latitude", odoMeter.stop_latitude);
        params.put("stop_longitude", odoMeter.stop_longitude);
        params.put("isKm", odoMeter.isKm);
        params.put("first_image",MFunction.getImageInSharePeferanceForOdometer("START_ODD_IMA"+odoMeter.unique_id));
        params.put("last_image",MFunction.getImageInSharePeferanceForOdometer("END_ODD_IMA"+odoMeter.unique_id));

        JSONObject jsonObject = new JSONObject(params);
        Log.i("saveToServer: ", jsonObject.toString());
        String jsonOutput = String.valueOf(jsonObject);
        // Logs the JSON in slices of 1000 characters: a 2500-character body logs 0–1000, 1000–2000
        // and 2000–2500; a body of exactly 2000 ends with an empty slice.
        int maxLogSize = 1000;
        for(int i = 0; i <= jsonOutput.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i+1) * maxLogSize;
            // Clamps the last slice end to the string length so substring stays in range.
            end = end > jsonOutput.length() ? jsonOutput.length() : end;
            Log.v("ViewLog", jsonOutput.substring(start, end));
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://server.example/api/v2/odometer-store", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared on any reply, so the flag never stays set after a completed
                        // request.
                        SharedPreManager.putBoolean("odometer_sync", false,mContext);
                        Log.i("onResponse132: ", response.toString());
                        boolean rStatus;
                        try {
                            // getBoolean throws JSONException when "status" is absent, which lands
                            // in the catch and leaves the row unsynced.
                            rStatus = response.getBoolean("status");
                            Log.i("onResponse12: ", String.valueOf(rStatus));
                            if (rStatus == true) {
                                // The row is looked up again by unique_id rather than reusing the
                                // passed object.
                                Odometer odometer = Odometer.findByUniqueID(odoMeter.unique_id);
                                if (odometer != null) {
                                    odometer.odometer_id = response.getString("odometer_id");
                                    odometer.start_image = MFunction.getStringVal(response, "first_image");
                                    odometer.end_image = MFunction.getStringVal(response, "last_image");
                                    // The Base64 images are no longer kept once the server has
                                    // accepted the row.
                                    MFunction.removeImageInSharePeferanceForOdometer(odometer.unique_id);
                                    odometer.sync_flag = true;
                                    if (odometer.save() > 0) {
                                        fetchOdometer();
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
                // A failed request hands all rows returned by getUnsincedData(true) to
                // JobSyncOdometer for a later retry.
                SharedPreManager.putBoolean("odometer_sync", false,mContext);
                Log.i("Error", error.toString());
                JobSyncOdometer.scheduleJob(Odometer.getUnsincedData(true));
            }
        }){
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers send and accept JSON; if fetching the token throws, the request goes out
                // without an Authorization header.
                Map<String, String> headers = new HashMap<String, String>();
                String authToken = null;
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    authToken = MFunction.getAuthToken();
                    headers.put("Authorization", authToken);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };
        // 2000 ms timeout with 0 retries: one attempt, and a timeout goes straight to the error
        // listener.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(2000, 0, 1.0f));
        MyApp.getInstance().addToRequestQueue(jsonRequest);
    }


    /**
     * Full reset of the trip: in-memory photos, preview views and capture file, plus every draft
     * key, with the unit forced back to km.
     */
    public void myPrefClear() {
        startSelelctedImageStr="";endSelelctedImageStr="";
        startImageView=null;
        endImageView=null;
        pref.edit().putString("sMeter", "").commit();
        pref.edit().putString("sLocation", "").commit();
        pref.edit().putString("odoRemark", "").commit();
        // Clearing this flag is what makes the screen show the add button instead of the card next
        // time.
        pref.edit().putBoolean("OdoMeterRunning", false).commit();
        pref.edit().putString("StartDateTime", "").commit();
        pref.edit().putString("EndDateTime", "").commit();
        // Unlike myprefClearExceptTime, this also resets the unit preference to km.
        pref.edit().putBoolean("iskm", true).commit();
        // Removing the image keys means the next prefs read of them yields the "" default.
        pref.edit().remove(startImageKey).commit();
        pref.edit().remove(endImageKey).commit();
        startSelelctedImageStr="";endSelelctedImageStr="";
        imageFile=null;
    }

    /**
     * Clears the same draft keys as myPrefClear, including both times, but keeps the unit
     * preference and leaves the preview views and capture file in place.
     */
    public void myprefClearExceptTime() {
        pref.edit().putString("sMeter", "").commit();
        pref.edit().putString("sLocation", "").commit();
        pref.edit().putString("odoRemark", "").commit();
        pref.edit().putBoolean("OdoMeterRunning", false).commit();
        pref.edit().putString("StartDateTime", "").commit();
        pref.edit().putString("EndDateTime", "").commit();
        // Writing "" and then removing the key leaves the key absent either way.
        pref.edit().putString(startImageKey, "").commit();
        pref.edit().putString(endImageKey, "").commit();
        pref.edit().remove(startImageKey).commit();
        pref.edit().remove(endImageKey).commit();
        startSelelctedImageStr="";endSelelctedImageStr="";
    }

    /**
     * Accepts or rejects each edit by testing the text as it was before the edit; the text it would
     * produce is only checked for a second point. So one character past the pattern still gets in. "12.3" accepts a "4", and
     * then "12.34" no longer matches, so further typing is refused. A deletion still works: the ""
     * returned for it is the same as deleting. Text pasted into an empty field is taken whole,
     * because the empty text matches.
     */
    public class DecimalDigitsInputFilter implements InputFilter {
        /**
         * Compiled once per filter; matched against the field text before each edit.
         */
        Pattern mPattern;

        /**
         * Returning "" drops the typed text and returning null accepts it unchanged; this gate is
         * how a second point is refused: dest "1.2" plus "." gives "1.2.", two points, so it is
         * rejected.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            if (!mPattern.matcher(dest).matches() || result.indexOf('.') != result.lastIndexOf('.'))
                return "";
            return null;
        }

        /**
         * The pattern accepts digits optionally followed by a point and at most one digit, the
         * empty string, or a lone point; "12.3" matches while "12.34" does not.
         */
        public DecimalDigitsInputFilter() {
            mPattern = Pattern.compile("[0-9]*+((\\.[0-9]?)?)||(\\.)?");
        }
    }

    /**
     * Assigned in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Starts the camera so it writes into a new file under the public Pictures directory; the
     * request code from is returned in onActivityResult and decides whether the photo is the start
     * or the stop image.
     */
    public void takeImageFromCamera(int from) throws IOException {
        // The name joins a yyyyMMdd_HHmmss stamp with the employee id; createTempFile then appends
        // its own digits so repeated captures do not collide.
        String imageFileName = "odometer_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_" +
                MFunction.getMyPrefVal("employee_id", mContext);

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Create the File where the photo should go
        File storageDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        Log.d(TAG, "Check file exist or not " + storageDir.exists());
        // Creates the Pictures directory when it is missing, before a file can be made inside it.
        if (!storageDir.exists()) {
            Log.d(TAG, "File created ");
            storageDir.mkdir();
            storageDir.createNewFile();
        }


        // The new file replaces imageFile, so only the most recent capture is compressed when the
        // camera returns.
        imageFile = File.createTempFile(imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        );
        // FileProvider needs a provider declared with the package name plus ".provider" as
        // authority; getUriForFile throws IllegalArgumentException otherwise.
        imageToUploadUri =
                FileProvider.getUriForFile(mContext, getApplicationContext().getPackageName() + ".provider", imageFile);
        Log.d(TAG, "capture image " + imageFile + "  " + imageToUploadUri);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageToUploadUri);
        startActivityForResult(takePictureIntent, from); //Takes picture
    }

    /**
     * Delegates to FileUtil, created in onCreate.
     */
    private boolean checkStoragePermission() {
        return fileUtil.haveStoragePermission();
    }

    private void askStoragePermission() {
        fileUtil.checkAndRequestFilePermission(this, STORAGE_PERMISSION_CODE);
    }

    /**
     * Handles the location and storage requests; an empty grantResults array means the request was
     * interrupted, so it is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSIONS_REQUEST_CODE && grantResults.length > 0) {
            // A location grant moves on to asking for storage if that is still missing; a denial
            // offers the settings page.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.
                if (!checkStoragePermission())
                    askStoragePermission();

            } else {
                // Permission denied.
                Snackbar.make(
                        findViewById(android.R.id.content),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction("Settings", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", "com.cysario.delta_sales_app", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
        // A storage denial shows a snackbar leading to the app's system settings; a grant needs no
        // action.
        if (requestCode == STORAGE_PERMISSION_CODE && grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Snackbar.make(
                    findViewById(android.R.id.content),
                    R.string.text_permission_for_image,
                    Snackbar.LENGTH_SHORT)
                    .setAction("Settings", view -> {
                        // Build intent that displays the App settings screen.
                        Intent intent = new Intent();
                        intent.setAction(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", "com.cysario.delta_sales_app", null);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    })
                    .show();
        }
    }

    /**
     * Decodes the Base64 start image into a bitmap for the given view; an empty or null string
     * leaves the view as it was.
     */
    private void setStartImageWithStr(ImageView imageView) {
        if(startSelelctedImageStr!=null && !startSelelctedImageStr.isEmpty()){
            byte[] decodedString = Base64.decode(startSelelctedImageStr, Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not an image, and passing null
            // clears the view.
            Bitmap bmp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            imageView.setImageBitmap(bmp);
        }
    }

    /**
     * Same as setStartImageWithStr but for the stop image.
     */
    private void setEndImageWithStr(ImageView imageView) {
        if(endSelelctedImageStr!=null && !endSelelctedImageStr.isEmpty()){
            byte[] decodedString = Base64.decode(endSelelctedImageStr, Base64.DEFAULT);
            Bitmap bmp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            imageView.setImageBitmap(bmp);
        }
    }

    /**
     * Downloads the user's odometer rows from the server. A non-empty "reports" array replaces
     * every local row; an empty one keeps the local table and only hides the placeholder.
     */
    private void fetchOdometer(boolean shouldDeleteAll) {
        String URL = "https://server.example/api/v2/get-odometer-data";
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    JsonParser jp = new JsonParser();
                    // getString throws JSONException when "reports" is missing, which hides the
                    // placeholder and clears the sync flag in the catch.
                    JsonArray tempArray = (JsonArray) jp.parse(jsonObject.getString("reports"));
                    if (tempArray.size() >= 1) {
                        // Local rows are deleted only once the server has returned at least one
                        // row.
                        Odometer.deleteAll(Odometer.class);
                        // Resets the SQLite autoincrement counter for the ODOMETER table, so ids
                        // of the re-inserted rows start again from 1.
                        Odometer.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME ='ODOMETER'");
                        // save to local db
                        if (tempArray.size() > 0) {
                            Log.i("odocheck", tempArray.toString());
                            setrvOdometer(tempArray);
                        }
                    } else {
                        placeholder.clearAnimation();
                        placeholder.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    placeholder.clearAnimation();
                    placeholder.setVisibility(View.GONE);
                    SharedPreManager.putBoolean("odometer_sync", false,mContext);
                }
            }
        }, new Response.ErrorListener() {
            // On a network or server error the placeholder stops, the sync flag clears, and a
            // "common_error" local broadcast goes out for whatever listens for it.
            @Override
            public void onErrorResponse(VolleyError e) {
                Log.e("odometer_sync", e.toString());
                placeholder.clearAnimation();
                placeholder.setVisibility(View.GONE);
                SharedPreManager.putBoolean("odometer_sync", false,mContext);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("common_error"));
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                String authToken = null;
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    authToken = MFunction.getAuthToken();
                    headers.put("Authorization", authToken);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }

        };
        // 120000 ms timeout with no retries, so a slow download gets one long attempt.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                0,
                1.0f));
        MyApp.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Saves each server row locally and shows the same rows sorted with comparatorDateDesc.
     */
    private void setrvOdometer(JsonArray tempArray) {
        if (tempArray.isJsonNull()) return;
        List<Odometer> tempList = new ArrayList<Odometer>();
        for (JsonElement elm : tempArray) {
            JsonObject jsObj = elm.getAsJsonObject();
            // Each JSON element is built into an Odometer by its JsonObject constructor and saved
            // before being listed.
            Odometer odometer = new Odometer(jsObj);
            odometer.save();
            tempList.add(odometer);
        }

        Collections.sort(tempList, Odometer.comparatorDateDesc);
        rvOdometer.setHasFixedSize(true);
        rvOdometer.setNestedScrollingEnabled(true);
        rvOdometer.setLayoutManager(new LinearLayoutManager(this));

        odometerListAdapter = new OdometerListAdapter(this, tempList, false);
        // swapAdapter with false replaces the adapter without forcing the existing item views to
        // be recycled first.
        rvOdometer.swapAdapter(odometerListAdapter, false);

        placeholder.clearAnimation();
        placeholder.setVisibility(View.GONE);
    }


    /**
     * The request code is the one passed to takeImageFromCamera; only RESULT_OK is handled, so a
     * cancelled capture keeps the previous photo, time and coordinates.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case CAMERA_PHOTO_START:
                if (resultCode == RESULT_OK) {
                    // Time and location are stamped before the photo is compressed, so the start
                    // time is the moment the camera returned.
                    updateOdometerStartTime();
                    startSelelctedImageStr = MFunction.compressAndGetBase64Str(imageFile);
                    setStartImageWithStr(startImageView);
                }
                break;
            // Same sequence for the stop photo: stop time and location first, then the compressed
            // image and its preview.
            case CAMERA_PHOTO_END:
                if (resultCode == RESULT_OK) {
                    // image captured
                    updateOdometerEndTime();
                    endSelelctedImageStr = MFunction.compressAndGetBase64Str(imageFile);
                    setEndImageWithStr(endImageView);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resolves a content Uri to a file path through the DATA column; a null Uri yields the text
     * "null", and a failed query falls back to the Uri's own path.
     */
    private String getLocations(Uri mUri) {
        if (mUri == null) {
            return "null";
        } else {
            Cursor mCursor = managedQuery(mUri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (mCursor != null) {
                int columnIndex = mCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                mCursor.moveToFirst();
                // Reads the first row only, after moving the cursor onto it.
                return mCursor.getString(columnIndex);
            } else
                return mUri.getPath();
        }
    }

    /**
     * Records the start moment as "yyyy-MM-dd HH:mm:ss" in StartDateTime and in the start time
     * field, then stores start coordinates.
     */
    private void updateOdometerStartTime() {
        Date date = new Date();
        String convertedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        if (etSetTime != null) etSetTime.setText(convertedDate);
        CLog.Companion.d(TAG,"@updateOdometerStartTime convertedDate is="+convertedDate);
        pref.edit().putString("StartDateTime", convertedDate).commit();
        // When MFunction has a position, the coordinates are written at once; otherwise
        // updatetoStartCurrentLocation asks for the last known location, and its values arrive
        // later through a listener.
        Location position = MFunction.getCurrentLocation(this);
        if(position!=null) {
            Log.d(TAG,"locationset3:"+position.getLongitude());

            pref.edit().putString("StartLatitude", "" + String.valueOf(position.getLatitude())).commit();
            pref.edit().putString("StartLongitude", "" + String.valueOf(position.getLongitude())).commit();
        }
        else {
            updatetoStartCurrentLocation();
        }

    }

    /**
     * Stop-side twin of updateOdometerStartTime: writes EndDateTime and the stop coordinates, with
     * the same last-known-location fallback.
     */
    private void updateOdometerEndTime() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Location position = MFunction.getCurrentLocation(this);
        // The stop dialog reads EndDateTime from preferences at Submit, so this write is what
        // enables stopping.
        pref.edit().putString("EndDateTime", sdf.format(date)).commit();
        if (etEndTime != null) etEndTime.setText(sdf.format(date));

        if(position!=null) {
            Log.d(TAG,"locationset3:"+position.getLongitude());

            pref.edit().putString("StopLatitude", "" + String.valueOf(position.getLatitude())).commit();
            pref.edit().putString("StopLongitude", "" + String.valueOf(position.getLongitude())).commit();
        }
        else{
            updatetoEndLocation();
        }
    }

    /**
     * Requests high-accuracy updates whose callback does nothing with the results. Any earlier
     * registration from this activity is removed first, so at most one stays active until
     * onDestroy.
     */
    private void locationRequest(){
        LocationRequest locationRequest = LocationRequest.create();
        // Asks for updates every 100 ms but delivers no faster than one per 2000 ms, and only
        // after a move of at least 10 metres.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(100)
                .setWaitForAccurateLocation(false)
                .setFastestInterval(2000)
                .setSmallestDisplacement(10);

        LocationCallback locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {

            }
        };
        // With neither fine nor coarse location granted, no updates are requested.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return ;
        }
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        if (locationUpdatesClient != null && locationUpdatesCallback != null)
            locationUpdatesClient.removeLocationUpdates(locationUpdatesCallback);
        locationUpdatesClient = client;
        locationUpdatesCallback = locationCallback;
        client.requestLocationUpdates(locationRequest,locationCallback,null);
    }

    /**
     * Fallback for the start coordinates: takes the last known location and, if one exists, writes
     * it both to the shared latitude and longitude values and to StartLatitude and StartLongitude;
     * exceptions are swallowed, leaving the keys unchanged.
     */
    private void updatetoStartCurrentLocation() {
        try{
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return ;
            }
            // The listener is bound to this activity, so it is dropped if the activity stops
            // before the location arrives.
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // A null last location writes nothing, so the start coordinates remain empty.
                    if(location!=null) {
                        MFunction.putMyPrefVal("latitude",""+location.getLatitude(),mContext);
                        MFunction.putMyPrefVal("longitude",""+location.getLongitude(),mContext);
                        pref.edit().putString("StartLatitude", "" + String.valueOf(location.getLatitude())).commit();
                        pref.edit().putString("StartLongitude", "" + String.valueOf(location.getLongitude())).commit();
                        Log.d(TAG,"locationcheck: "+location.getLongitude());
                        location.getLatitude();
                        location.getLongitude();
                    }
                }
            });
        }catch (Exception e){
        }

    }

    /**
     * Stop-side twin of updatetoStartCurrentLocation, writing StopLatitude and StopLongitude plus
     * the shared latitude and longitude values.
     */
    private void updatetoEndLocation() {

        try{
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return ;
            }
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if(location!=null) {
                        MFunction.putMyPrefVal("latitude",""+location.getLatitude(),mContext);
                        MFunction.putMyPrefVal("longitude",""+location.getLongitude(),mContext);
                        pref.edit().putString("StopLatitude", "" + String.valueOf(location.getLatitude())).commit();
                        pref.edit().putString("StopLongitude", "" + String.valueOf(location.getLongitude())).commit();
                    }
                }
            });
        }catch (Exception e){
        }
    }
}
