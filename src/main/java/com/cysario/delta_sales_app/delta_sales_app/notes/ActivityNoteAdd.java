/*
 * Lets the user create a new note for a party, or edit an existing one, with a remark, a date and
 * time, a location, up to four images and an audio recording. onCreate picks the mode from the
 * intent extras. An "editNoteBundle" extra edits a local Meeting, an "editNoteBundle2" extra edits
 * a ClientNotesList, and otherwise a new note is created. A new note is saved to the local
 * database first and then posted by saveToServer when the device is online. Edits are only ever
 * posted to the server, through saveToServer or saveClientNotesToServer, and need connectivity.
 * Picked image paths are base64-encoded in the background into listfullimage, which both upload
 * methods read together with listImageIds and listDeletedIds.
 */
package com.cysario.delta_sales_app.delta_sales_app.notes;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
import com.cysario.delta_sales_app.adapter.ImageSelectionAdapterNote;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientListDialog;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.delta_sales_app.parties.PartyNotesDetail;
import com.cysario.delta_sales_app.delta_sales_app.visits.ActivityAddVisits;
import com.cysario.delta_sales_app.delta_sales_app.visits.VisitUtil;
import com.cysario.delta_sales_app.dialog.DateTimeDialog;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.ClientNotesList;
import com.cysario.delta_sales_app.orm.Meeting;
import com.cysario.delta_sales_app.utility.CLog;
import com.cysario.delta_sales_app.utility.FileUtil;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.Pathfinder;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityNoteAdd extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * Request codes that route results back into onActivityResult and onRequestPermissionsResult.
     * CHOOSE_CLIENT, PLACE_PICKER_REQUEST, RECORD_REQUEST and MULTI_IMAGE_REQUEST are the cases
     * switched on in onActivityResult, so each must stay distinct from the others.
     */
    private static final int CHOOSE_CLIENT = 100;
    private static final int TAKE_PICTURE = 200;
    private static final int PICK_IMAGE = 300;
    private static final int PLACE_PICKER_REQUEST = 400;
    private static final int RECORD_REQUEST = 500;
    private static final int REQUEST_AUDIO_PERMISSION_CODE = 600;
    private static final int MULTI_IMAGE_REQUEST = 700;
    @BindView(R.id.tvClientInfo)
    TextView tvClientInfo;

    /**
     * Shown only while one to three images are selected, as decided by updateUI and
     * removeImageString.
     */
    @BindView(R.id.addMore)
    TextView tvAddMore;
    /**
     * Horizontal list of the selected images. It replaces the ivOne placeholder once at least one
     * image exists.
     */
    @BindView(R.id.rvImages)
    RecyclerView rvImages;


    /**
     * Displays the chosen moment; tapping it opens DateTimeDialog, whose callback rewrites both
     * this text and dateTime.
     */
    @BindView(R.id.etDateTime)
    EditText etDateTime;

    /**
     * Filled with the device's current address in onCreate, or with a reverse-geocoded address
     * after a place pick. Its text is not copied into the Meeting.
     */
    @BindView(R.id.etLocation)
    EditText etLocation;

    @BindView(R.id.etRemark)
    EditText etRemark;
    /**
     * Placeholder shown when no image is selected. Tapping it opens the image picker, after a
     * storage permission check.
     */
    @BindView(R.id.ivOne)
    ImageView ivOne;
    /**
     * Made visible once the recorder returns a file, as a sign that audioString has been filled.
     */
    @BindView(R.id.audio_selected_indicator)
    View audioSelectedIndicator;

    @BindView(R.id.btnAdd)
    Button btnAdd;

    @BindView(R.id.ivAudio)
    ImageView ivAudio;

    /**
     * Passed to fileUtil when storage access is requested and matched in
     * onRequestPermissionsResult. The value is the largest that fits in 16 bits.
     */
    private static final int STORAGE_PERMISSION_CODE = 65535;
    private FileUtil fileUtil;
    private List<Bitmap> bitmaps;


    /**
     * Set to true by either setEditData overload. The visit check at the end of onCreate uses it
     * to keep the edited note's party from being replaced by the running visit's party.
     */
    private boolean editMode;
    private Context mContext;
    /**
     * Treated as milliseconds by the date dialog, which works in seconds. For example, a pick of
     * 90 seconds is stored as 90000. Initialised from MFunction.getUnixTimestamp in onCreate.
     */
    private long dateTime;

    /**
     * Form values captured at save time. etRemarkVal is re-read from etRemark each time the button
     * is pressed, and etLocationVal is set only by the place picker.
     */
    String etLocationVal;
    String spinMediumVal;
    String etRemarkVal;
    String etDateTimeVal;
    String etDateTimeValDisplay;


    /**
     * Created in onCreate as non-cancelable. Both upload response handlers call dismiss on it.
     */
    private ProgressDialog progressDialog;

    /**
     * Selects the branch taken in onDateSet.
     */
    private Integer activeDatePicker = null;
    private AlertDialog dialog;
    /**
     * Party the note belongs to. Set from the intent, the client picker or the running visit.
     * Either setEditData overload sets it to null when the note's client_id has no local Client,
     * and the update paths then reject the save until a party is picked.
     */
    private Client clientInfo;

    /**
     * Stay 0.0 when no device location is available. Overwritten by the device location in
     * onCreate or by a place pick, and sent as strings in the Meeting.
     */
    Double currentLatitude = 0.0, currentLongitude = 0.0;
    /**
     * Local paths of the selected images, serialised as a JSON array into image_paths. The picker
     * result replaces this list object outright, and getBase64StringImage compares against that
     * object to detect stale work.
     */
    ArrayList<String> listImagePaths = new ArrayList<>();
    /**
     * List that removeImageString edits and sizes the layout by. After a successful encoding it is
     * the same object as listfullimage.
     */
    List<String> listImages = new ArrayList<>();
    /**
     * Base64 strings of the selected images. They are sent as "images" for a new note or as
     * "edited_images" for an edit, and only when the list is non-empty.
     */
    List<String> listfullimage = new ArrayList<>();
    private Integer activeImage = null;

    /**
     * Base64 content and resolved file path of the recording returned by the sound recorder.
     */
    private String audioString = "";
    private String audio_path = "";
    /**
     * Read from the "bundle" extra. When true, saving a new note starts no list screen, and the
     * party selector is disabled.
     */
    private boolean fromClient = false;
    /**
     * Non-null only when a local Meeting is being edited. In that case saveToServer shows a
     * loader, sends "id" and the deleted ids, and opens ActivityNoteDetail on success.
     */
    Meeting editNotes = null;
    /**
     * The note being edited when isFragment is set. The button then routes to
     * updateClientNotesLocal.
     */
    ClientNotesList clientNotesList = null;
    /**
     * Read only when "editNoteBundle2" is present. It takes the button handler away from both
     * Meeting paths.
     */
    boolean isFragment=false;
    /**
     * Set only when a visit is running and the "bundle" extra says fromVisit. Saving a new note
     * then opens ActivityAddVisits instead of ActivityNoteList.
     */
    boolean isFromVisit=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs a VM policy built with no detections, replacing the current one. VM policy is
        // process-wide, so this affects the whole app and not just this screen.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        mContext = this;
        MFunction.setMyTheme(ActivityNoteAdd.this);
        setTitle(getString(R.string.text_add_notes));
        if (getIntent().getExtras() != null) {
            // Edit of a local note: the Meeting arrives as JSON, and its party is looked up
            // locally by client_id.
            Bundle bundle = getIntent().getExtras().getBundle("editNoteBundle");

            if (bundle != null) {
                String tempData = bundle.getString("meeting");
                Gson gson = new Gson();
                editNotes = gson.fromJson(tempData, Meeting.class);
                clientInfo = Client.findByClientID(editNotes.client_id);

            }
        }

        if (getIntent().getExtras() != null) {
            // Edit of a ClientNotesList note. isFragment is read only in this branch, so it stays
            // false for every other launch.
            Bundle bundle = getIntent().getExtras().getBundle("editNoteBundle2");
            if (bundle != null) {
                String tempData = bundle.getString("meeting2");
                isFragment=getIntent().getExtras().getBoolean("isFragment");
                Gson gson = new Gson();
                clientNotesList = gson.fromJson(tempData, ClientNotesList.class);
                clientInfo = Client.findByClientID(clientNotesList.client_id);


            }
        }


        Bundle extras = new Bundle();

        // Reads the party for a new note. When the extras or the "bundle" extra are missing, the
        // resulting NullPointerException lands in the catch and clientInfo becomes an empty
        // Client. This block runs after the edit blocks and replaces the clientInfo they set;
        // setEditData looks the client up again later.
        try {
            Bundle bundle = getIntent().getExtras().getBundle("bundle");
            String tempData = bundle.getString("party");
            Gson gson = new Gson();
            clientInfo = gson.fromJson(tempData, Client.class);
            fromClient = bundle.getBoolean("fromClient", false);
        } catch (Exception e) {
            clientInfo = new Client();
        }


        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // The layout must be inflated before ButterKnife.bind can find the annotated views.
        setContentView(R.layout.activity_meeting_add);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // getSupportActionBar returns the toolbar installed on the previous line, so the up arrow
        // appears on it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        bitmaps = new ArrayList<>();
        fileUtil = new FileUtil(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        // Shows either the party name or the add-party prompt. The result of the client picker
        // arrives in the CHOOSE_CLIENT case of onActivityResult.
        setClientInfo(clientInfo);
        tvClientInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivityClientListDialog.class);
                startActivityForResult(intent, CHOOSE_CLIENT);
            }
        });


        ivAudio.setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openAudioPicker();
                    }
                });

        // Every note starts at the current time until the user picks another one in the dialog.
        dateTime = MFunction.getUnixTimestamp();
        etDateTimeVal = MFunction.getCurrentDateTime();
        try {
            etDateTimeValDisplay = etDateTimeVal;
        } catch (Exception e) {
            etDateTimeValDisplay = "";
        }
        etDateTime.setText(etDateTimeValDisplay);
        etDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog takes seconds, so integer division drops the sub-second part. For
                // example, 90500 ms is passed as 90.
                DateTimeDialog dateTimeDialog = new DateTimeDialog(mContext, dateTime / 1000, dateTime / 1000);
                dateTimeDialog.setCallback(new DateTimeDialog.DateTimeCallback() {
                    @Override
                    public void setDateTime(long timestamp) {
                        // Converts the picked seconds back to the milliseconds that
                        // MFunction.getDateTime and the save code expect.
                        dateTime = timestamp * 1000;
                        etDateTime.setText(MFunction.getDateTime(dateTime));
                    }

                    @Override
                    public void removeDateTime() {
                        // Clearing in the dialog changes dateTime only when it is negative;
                        // otherwise the previous value stays.
                        if (dateTime < 0) {
                            dateTime = System.currentTimeMillis() / 1000;
                        }
                    }
                });
                dateTimeDialog.show();
            }
        });


        // With no location available, the coordinates stay 0.0 and are saved that way.
        Location location = MFunction.getCurrentLocation(mContext);
        if (location != null) {
            currentLatitude = location.getLatitude();
            currentLongitude = location.getLongitude();
        }

        String locality = MFunction.getCurrentAddress(mContext);
        etLocation.setText(locality);


        // Both image entry points check storage permission first. If access is missing, a later
        // grant opens the picker from onRequestPermissionsResult.
        ivOne.setOnClickListener(view -> {
            if (checkStoragePermission()) {
                openMediaPicker();
            } else {
                askStoragePermission();
            }
        });

        tvAddMore.setOnClickListener(view -> {
            if (checkStoragePermission()) {
                openMediaPicker();
            } else {
                askStoragePermission();
            }
        });
        // Dispatches by mode. With isFragment set, the ClientNotesList is updated, which needs
        // internet. Otherwise, a null editNotes creates a new Meeting and a non-null one updates
        // it. Each path first checks the matching "note" create or update permission.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFragment) {
                    if (editNotes == null) {
                        if (PermissionHandler.getPermissionStatus("note", "create")) {
                            // The remark is trimmed here, so a remark of only spaces is rejected
                            // for new notes.
                            etRemarkVal = etRemark.getText().toString().trim();
                            if (TextUtils.isEmpty(etRemarkVal)) {
                                Toast.makeText(mContext, R.string.text_add_note, Toast.LENGTH_LONG).show();
                                return;
                            }
                            if (TextUtils.isEmpty(clientInfo.company_name)) {
                                Toast.makeText(mContext, R.string.please_add_any_party, Toast.LENGTH_LONG).show();
                                return;
                            }

                            // The same string becomes created_at and is parsed back with the
                            // pattern yyyy-MM-dd HH:mm:ss to give created_at_unix.
                            String date_time = MFunction.getDateTime(dateTime);
                            Meeting meeting = new Meeting();
                            // A locally generated unique_id is what saveToServer's response uses
                            // to find this row again and store the server id.
                            meeting.unique_id = MFunction.getUID();
                            String compny_id = MFunction.getMyPrefVal("company_id", mContext);
                            meeting.company_id = compny_id;
                            String employeeId = MFunction.getMyPrefVal("employee_id", mContext);
                            meeting.employee_id = employeeId;
                            meeting.client_id = clientInfo.client_id;
                            meeting.client_unique_id = clientInfo.unique_id;
                            meeting.client_name = clientInfo.company_name;
                            meeting.checkintime = MFunction.getTime(dateTime);
                            meeting.meetingdate = MFunction.getDate(dateTime);
                            meeting.remark = etRemarkVal;
                            meeting.comm_medium = spinMediumVal;
                            meeting.latitude = String.valueOf(currentLatitude);
                            meeting.longitude = String.valueOf(currentLongitude);
                            // Both lists are stored as JSON arrays. For example, two paths become
                            // ["a.jpg","b.jpg"].
                            meeting.image_ids = new Gson().toJson(listImageIds);
                            meeting.image_paths = new Gson().toJson(listImagePaths);
                            meeting.created_at = date_time;
                            meeting.created_at_unix = MFunction.getUnixTimestamp(date_time, "yyyy-MM-dd HH:mm:ss");
                            meeting.sync_flag = false;
                            // The note is persisted with sync_flag false before any network
                            // attempt, so it survives being offline.
                            meeting.save();
                            // Disabled before navigating so that a second tap cannot insert a
                            // duplicate note.
                            btnAdd.setEnabled(false);
                            if (fromClient) {


                            } else {
                                Intent intent;
                                if(isFromVisit)
                                {
                                   intent = new Intent(mContext, ActivityAddVisits.class);
                                }
                                else
                                {
                                    intent = new Intent(getApplicationContext(), ActivityNoteList.class);

                                }
                                // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
                                // instance of the target in the back stack, instead of stacking a
                                // new copy on top.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                            }
                            // local_changes is flagged in both cases. Online, the upload starts;
                            // offline, a broadcast tells list screens to reload from the local
                            // data.
                            if (MFunction.isInternetAvailable(mContext)) {
                                SharedPreManager.putBoolean("local_changes", true, mContext);
                                saveToServer(meeting);
                            } else {
                                SharedPreManager.putBoolean("local_changes", true, mContext);
                                Intent intent = new Intent("update_meeting_list");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            }
                            // Success here means the note was saved locally. The server outcome
                            // arrives later through saveToServer's callbacks, after this activity
                            // has finished.
                            Toast.makeText(mContext, R.string.text_note_add_success, Toast.LENGTH_SHORT).show();
                            finish();

                        } else {
                            Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (PermissionHandler.getPermissionStatus("note", "update")) {

                            // Despite its name, updateNotesLocal saves nothing locally itself. It
                            // validates the form and uploads, and the local row is updated only
                            // when the server answers.
                            updateNotesLocal(editNotes);
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();

                        }

                    }
                }
                else
                {
                    if (PermissionHandler.getPermissionStatus("note", "update")) {
                        // ClientNotesList edits go only to the server, so they are refused up
                        // front when offline.
                        if(MFunction.isInternetAvailable(ActivityNoteAdd.this)) {
                            updateClientNotesLocal(clientNotesList);
                        }
                        else
                        {
                            Toast.makeText(ActivityNoteAdd.this, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();

                        }

                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
        // The two edit setups are mutually exclusive on isFragment, so only one can fill the form.
        if (editNotes != null&&!isFragment) {
            setEditData();
        }

        if (clientNotesList != null&&isFragment) {
            setEditData(clientNotesList);
        }
        // When a visit is running and the screen is neither editing nor opened from a client, the
        // party stored in "selected_party" replaces clientInfo. If that preference is empty,
        // nothing changes. Any exception in this block is swallowed, leaving the screen as set up
        // so far.
        try {
            String temp = MFunction.getMyPrefVal("selected_party", "", mContext);
            if (!TextUtils.isEmpty(temp) || !TextUtils.equals("", temp)) {
                if (editMode || fromClient) {

                } else {
                    VisitUtil visitUtil = new VisitUtil(mContext);
                    boolean flag = visitUtil.isVisitRunning();
                    if (flag) {
                        Gson gson = new Gson();
                        clientInfo = gson.fromJson(temp, Client.class);
                        setClientInfo(clientInfo);
                        try {
                            Bundle bundle = getIntent().getBundleExtra("bundle");
                            isFromVisit = bundle.getBoolean("fromVisit");

                        } catch (Exception ex) {
                            isFromVisit = false;
                        }
                    }
                }

            }
            // A party passed in from the client screen cannot be changed here.
            if (fromClient) {
                tvClientInfo.setEnabled(false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a new ClientNotesList that keeps the original's id, unique_id, owner ids, time fields
     * and created_at, and takes the party, remark and images from the current screen. It uploads
     * only when online; offline, the button is re-enabled and a toast is shown. Exceptions are
     * printed only.
     */
    private void updateClientNotesLocal(ClientNotesList editNotes) {
        try {
            etRemarkVal = etRemark.getText().toString();
            // Unlike the create path, the remark is not trimmed before this check.
            if (TextUtils.isEmpty(etRemarkVal)) {
                Toast.makeText(mContext, R.string.text_add_note, Toast.LENGTH_LONG).show();
                return;
            }
            if (clientInfo == null || TextUtils.isEmpty(clientInfo.company_name)) {
                Toast.makeText(mContext, R.string.please_add_any_party, Toast.LENGTH_LONG).show();
                return;
            }
            // created_at is carried over so that an edit does not change when the note was
            // created.
            String created_at = editNotes.created_at;
            ClientNotesList meeting = new ClientNotesList();
            meeting.meeting_id = editNotes.meeting_id;
            meeting.unique_id = editNotes.unique_id;
            meeting.company_id = editNotes.company_id;
            meeting.employee_id = editNotes.employee_id;
            meeting.client_id = clientInfo.client_id;
            meeting.client_name = clientInfo.company_name;
            meeting.checkintime = editNotes.checkintime;
            meeting.meetingdate = editNotes.meetingdate;
            meeting.remark = etRemarkVal;
            meeting.image_paths = new Gson().toJson(listImagePaths);
            meeting.image_ids = new Gson().toJson(listImageIds);
            meeting.created_at = created_at;
            meeting.sync_flag = false;

            btnAdd.setEnabled(false);
            if (MFunction.isInternetAvailable(mContext)) {
                SharedPreManager.putBoolean("changes_made",true,mContext);
                saveClientNotesToServer(meeting);
            } else {
                btnAdd.setEnabled(true);
                Toast.makeText(mContext,getResources().getText(R.string.no_internet_prevent_action),Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * POSTs the note to the saveMeeting endpoint. The loader appears only when clientNotesList is
     * set. meeting_sync is true while the request is in flight and is reset to false by both
     * callbacks.
     */
    private void saveClientNotesToServer(ClientNotesList meeting)
    {
        AlertDialog loader=null;
        if(clientNotesList!=null) {
             loader = MFunction.setProgressDialog(mContext, getString(R.string.loader_updating_note));
             loader.setCancelable(false);
            loader.show();
        }
        SharedPreManager.putBoolean("meeting_sync",true,mContext);

        Map<String, Object> params = new HashMap<>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("unique_id", meeting.unique_id);
        params.put("company_id", meeting.company_id);
        params.put("employee_id", meeting.employee_id);
        params.put("client_id", meeting.client_id);
        params.put("meetingdate", meeting.meetingdate);
        params.put("checkintime", meeting.checkintime);
        params.put("remark", meeting.remark);
        // Edits identify the server row by "id" and send the server ids of removed images,
        // collected by removeImageString, as deleted_images_id.
        if(clientNotesList!=null) {
            params.put("id", meeting.meeting_id);
            params.put("deleted_images_id",listDeletedIds);
        }
        // Images are sent as a String array built by serialising listfullimage, stripping the
        // outer brackets and splitting on commas, so each element keeps its own quotes. For
        // example, ["AAA","BBB"] becomes "AAA","BBB" and then the two strings "AAA" and "BBB" with
        // their quotes. Base64 has no commas, so each image gives one element.
        if(clientNotesList!=null) {
            if (listfullimage.isEmpty() == false) {
                String imgString=    (new Gson().toJson(listfullimage));
                imgString=       imgString .substring(1,imgString.length()-1);
                String[] test =imgString.split(",");
                params.put("edited_images",test);
            }
        }
        else
        {
            if (listfullimage.isEmpty() == false) {
                String imgString=    (new Gson().toJson(listfullimage));
                imgString=       imgString .substring(1,imgString.length()-1);
                String[] test =imgString.split(",");
                params.put("images",test);
            }
        }
        params.put("created_at", meeting.created_at);
        // org.json wraps the String arrays and the deleted-id list as JSON arrays inside the body.
        JSONObject jsonObjReq = new JSONObject(params);
        CLog.Companion.d(TAG, "node params is " + jsonObjReq);


        // Copied into an effectively final local so that the anonymous callbacks can reach it. It
        // is null when no loader was created.
        AlertDialog finalLoader = loader;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://app.example/api/v2/saveMeeting",
                jsonObjReq,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        SharedPreManager.putBoolean("meeting_sync",false,mContext);
                        progressDialog.dismiss();
                        finalLoader.dismiss();
                        try {
                            // The response "data" field is a JSON string that is parsed again into
                            // an object to read the server id and image fields.
                            if (response.getBoolean("status")) {
                                JsonObject jsonObject = new JsonParser().parse(response.getString("data")).getAsJsonObject();
                                // If a local Meeting shares the unique_id, it takes the server's
                                // id and image fields plus the edited party and remark, and is
                                // marked synced. Its JSON is then passed to PartyNotesDetail under
                                // "meeting2".
                                Meeting meeting1 = Meeting.findByUniqueID(meeting.unique_id);
                                if(meeting1!=null) {
                                    meeting1.meeting_id = MFunction.getStringVal(jsonObject, "id");
                                    meeting1.images = MFunction.getStringVal(jsonObject, "images");
                                    meeting1.image_ids = MFunction.getStringVal(jsonObject, "image_ids");
                                    meeting1.image_paths = MFunction.getStringVal(jsonObject, "image_paths");
                                    meeting1.client_name = meeting.client_name;
                                    meeting1.client_id = meeting.client_id;
                                    meeting1.company_id = meeting.company_id;
                                    meeting1.remark = meeting.remark;
                                    meeting1.sync_flag = true;
                                    // The list broadcast and the detail screen follow only when
                                    // save reports a positive result.
                                    if (meeting1.save() > 0) {

                                        Intent intentUp = new Intent("update_meeting_list");
                                        intentUp.putExtra("unique_id", meeting1.unique_id);
                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentUp);
                                        String strMeeting = new Gson().toJson(meeting1);

                                        Bundle bundle = new Bundle();
                                        bundle.putString("meeting2", strMeeting);

                                        Intent intentDetail = new Intent(mContext, PartyNotesDetail.class);

                                        intentDetail.putExtra("bundle", bundle);
                                        mContext.startActivity(intentDetail);

                                        Toast.makeText(mContext, R.string.text_note_update_success, Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else
                                {
                                    // Without a local Meeting, the server's image fields are
                                    // copied onto the uploaded ClientNotesList itself, and that
                                    // object is shown in the detail screen.
                                    meeting.images = MFunction.getStringVal(jsonObject, "images");
                                    meeting.image_ids = MFunction.getStringVal(jsonObject, "image_ids");
                                    meeting.image_paths = MFunction.getStringVal(jsonObject, "image_paths");
                                    String strMeeting = new Gson().toJson(meeting);

                                    Bundle bundle = new Bundle();
                                    bundle.putString("meeting2", strMeeting);

                                    Intent intentDetail = new Intent(mContext, PartyNotesDetail.class);

                                    intentDetail.putExtra("bundle", bundle);
                                    mContext.startActivity(intentDetail);

                                    Toast.makeText(mContext, R.string.text_note_update_success, Toast.LENGTH_SHORT).show();
                                }
                                // Finishes after any status-true response, so a later press of
                                // Back does not return to the edit form.
                                finish();
                            } else {
                                // A false status leaves the form open. For edits, the loader is
                                // dismissed and the button is re-enabled so that the user can
                                // retry.
                                if (clientNotesList != null) {
                                    finalLoader.dismiss();
                                    btnAdd.setEnabled(true);
                                    Toast.makeText(mContext, R.string.text_note_update_failed, Toast.LENGTH_SHORT).show();

                                } else {
                                    Toast.makeText(mContext, R.string.text_note_add_failed, Toast.LENGTH_SHORT).show();

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                finalLoader.dismiss();
                btnAdd.setEnabled(true);
                SharedPreManager.putBoolean("meeting_sync",false,mContext);
                Log.i("meetingadd", "onResponse: " + error.getMessage());
                Log.i("Error", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    String token = MFunction.getAuthToken();
                    headers.put("Authorization", token);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return headers;
            }
        };
        // A 20 s timeout with zero retries and a backoff multiplier of 1 means exactly one
        // attempt, which avoids duplicate saves on a slow server.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
        // The request runs on the app-wide Volley queue, and its callbacks are delivered on the
        // main thread.
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Fills the form from a ClientNotesList. It switches the title and button to update mode, sets
     * editMode, resolves the party, loads the stored image paths and ids, and then refreshes the
     * list, the encoding and the layout. It relies on the views being bound and is called from
     * onCreate after setup.
     */
    private void setEditData(ClientNotesList data) {


        getSupportActionBar().setTitle(R.string.text_edit_note);
        btnAdd.setText(R.string.text_update);
        editMode = true;
        Client client = Client.findByClientID(data.client_id);
        etRemark.setText(data.remark);


        // The name is shown only when it is non-empty and the client exists locally; otherwise the
        // add-party prompt appears. The tag stores client_id alongside the name.
        if (data.client_name.isEmpty()) {
            tvClientInfo.setText(R.string.add_party);
        } else {
            if(client==null)
            {
                tvClientInfo.setText(R.string.add_party);
            }
            else
            { tvClientInfo.setText(data.client_name);

                tvClientInfo.setTag(data.client_id);}

        }
        // A missing local client makes clientInfo null, which updateClientNotesLocal rejects with
        // the please-add-party toast.
        if (client == null) {
            clientInfo = null;
        } else {
            clientInfo = Client.findByClientID(data.client_id);
        }

        try {
            // image_paths is a JSON array of strings that is appended to listImagePaths. A null or
            // malformed value is printed and leaves the list unchanged.
            if (!data.image_paths.equalsIgnoreCase("")) {
                JsonArray imageArray = new JsonParser().parse(data.image_paths).getAsJsonArray();
                if (imageArray.size() > 0) {
                    for (JsonElement image : imageArray
                    ) {
                        String imagePath = image.getAsString();
                        imagePath = "" + imagePath;
                        listImagePaths.add(imagePath);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // Ids are appended in stored order. removeImageString assumes they match the first
            // positions of the image list, one id per existing image.
            if (!data.image_ids.equalsIgnoreCase("")) {
                JsonArray imageArray = new JsonParser().parse(data.image_ids).getAsJsonArray();
                if (imageArray.size() > 0) {
                    for (JsonElement image : imageArray
                    ) {
                        String imagePath = image.getAsString();
                        listImageIds.add(imagePath);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setImageListAdapter(listImagePaths);
        // Existing images are re-encoded from their paths so that listfullimage covers the whole
        // selection before an update is sent.
        getBase64StringImage();
        updateUI();
    }

    /**
     * Builds a new Meeting from the original's identity and time fields plus the current party,
     * remark, location and images. created_at_unix is recomputed from the original created_at with
     * the pattern yyyy-MM-dd HH:mm:ss. It uploads only when online; offline, the button is
     * re-enabled and a toast is shown.
     */
    private void updateNotesLocal(Meeting editNotes) {

        etRemarkVal = etRemark.getText().toString();
        if (TextUtils.isEmpty(etRemarkVal)) {
            Toast.makeText(mContext, R.string.text_add_note, Toast.LENGTH_LONG).show();
            return;
        }
        if (clientInfo == null || TextUtils.isEmpty(clientInfo.company_name)) {
            Toast.makeText(mContext, R.string.please_add_any_party, Toast.LENGTH_LONG).show();
            return;
        }

        String created_at = editNotes.created_at;
        Meeting meeting = new Meeting();
        meeting.meeting_id = editNotes.meeting_id;
        meeting.unique_id = editNotes.unique_id;
        meeting.company_id = editNotes.company_id;
        meeting.employee_id = editNotes.employee_id;
        meeting.client_id = clientInfo.client_id;
        meeting.client_unique_id = clientInfo.unique_id;
        meeting.client_name = clientInfo.company_name;
        meeting.checkintime = editNotes.checkintime;
        meeting.meetingdate = editNotes.meetingdate;
        meeting.remark = etRemarkVal;
        meeting.comm_medium = spinMediumVal;
        meeting.latitude = String.valueOf(currentLatitude);
        meeting.longitude = String.valueOf(currentLongitude);
        meeting.image_paths = new Gson().toJson(listImagePaths);
        meeting.image_ids = new Gson().toJson(listImageIds);
        meeting.created_at = created_at;
        meeting.created_at_unix = MFunction.getUnixTimestamp(created_at, "yyyy-MM-dd HH:mm:ss");
        meeting.sync_flag = false;

        btnAdd.setEnabled(false);
        if (MFunction.isInternetAvailable(mContext)) {
            saveToServer(meeting);
        } else {
            btnAdd.setEnabled(true);
            Toast.makeText(mContext,getResources().getText(R.string.no_internet_prevent_action),Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Same form setup as the ClientNotesList overload, but reading the Meeting in editNotes. It
     * sets editMode, resolves the party, loads the image paths and ids, and refreshes the image
     * list, the encoding and the layout.
     */
    private void setEditData() {
        getSupportActionBar().setTitle(R.string.text_edit_note);
        btnAdd.setText(R.string.text_update);
        editMode = true;
        Client client = Client.findByClientID(editNotes.client_id);
        etRemark.setText(editNotes.remark);


        // The name is shown only when it is non-empty and the client is found locally, and
        // clientInfo is nulled otherwise. An update then asks for a party before it can be sent.
        if (editNotes.client_name.isEmpty()) {
            tvClientInfo.setText(R.string.add_party);
        } else {
            if(client==null)
            {
                tvClientInfo.setText(R.string.add_party);
            }
            else
            { tvClientInfo.setText(editNotes.client_name);

            tvClientInfo.setTag(editNotes.client_id);}

        }
        if (client == null) {
            clientInfo = null;
        } else {
            clientInfo = Client.findByClientID(editNotes.client_id);
        }

        try {
            // Parses the stored JSON arrays of paths and ids. Parse failures are printed and leave
            // whatever was already loaded.
            if (!editNotes.image_paths.equalsIgnoreCase("")) {
                JsonArray imageArray = new JsonParser().parse(editNotes.image_paths).getAsJsonArray();
                if (imageArray.size() > 0) {
                    for (JsonElement image : imageArray
                    ) {
                        String imagePath = image.getAsString();
                        imagePath = "" + imagePath;
                        listImagePaths.add(imagePath);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (!editNotes.image_ids.equalsIgnoreCase("")) {
                JsonArray imageArray = new JsonParser().parse(editNotes.image_ids).getAsJsonArray();
                if (imageArray.size() > 0) {
                    for (JsonElement image : imageArray
                    ) {
                        String imagePath = image.getAsString();
                        listImageIds.add(imagePath);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setImageListAdapter(listImagePaths);
        getBase64StringImage();
        updateUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Up simply finishes, returning to whatever activity is below this one in the back stack.
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Branches on activeDatePicker; neither branch changes any state. Dates come through
        // DateTimeDialog instead.
        switch (activeDatePicker) {
            case 1:


                break;

            case 2:

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        switch (requestCode) {
            // The picker was seeded with the current paths, so its result is the full new
            // selection and replaces the list object. Replacing it also makes any encoding still
            // in flight stale, because getBase64StringImage compares list identity.
            case MULTI_IMAGE_REQUEST:
                if (resultCode == RESULT_OK) {
                    listImagePaths = result.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                    setImageListAdapter(listImagePaths);

                    getBase64StringImage();
                    updateUI();
                }
                break;
            case CHOOSE_CLIENT:
                if (resultCode == RESULT_OK) {
                    // The chosen party arrives as JSON under "bundle"/"party". When the company
                    // setting fetch_client_data is "1", it is also stored locally through
                    // MFunction.saveClient.
                    Bundle bundle = result.getExtras().getBundle("bundle");
                    String tempData = bundle.getString("party");
                    Gson gson = new Gson();
                    clientInfo = gson.fromJson(tempData, Client.class);
                    setClientInfo(clientInfo);
                    if (MFunction.getCompanySetting("fetch_client_data", mContext).equalsIgnoreCase("1")) {
                        MFunction.saveClient(clientInfo);
                    }
                }
                break;

            case PLACE_PICKER_REQUEST:
                if (resultCode == RESULT_OK) {
                    // The coordinates are taken from the place before geocoding, so they are
                    // updated even when the address lookup fails.
                    Place place = PlacePicker.getPlace(result, this);
                    Double lat = place.getLatLng().latitude;
                    Double longit = place.getLatLng().longitude;
                    currentLatitude = lat;
                    currentLongitude = longit;
                    Geocoder gcd = new Geocoder(getBaseContext(), Locale.getDefault());
                    List<Address> addresses;
                    try {
                        // Asks for at most one address. The text is built as sub-admin area,
                        // locality and country name.
                        addresses = gcd.getFromLocation(lat, longit, 1);
                        if (addresses.size() > 0) {
                            String state = addresses.get(0).getCountryName();
                            String city = addresses.get(0).getLocality();
                            String Address = addresses.get(0).getSubAdminArea();
                            String PinCode = addresses.get(0).getPostalCode();
                            String Full_address = Address + ", " + city + ", " + state;

                            // Removes the literal "null" that string concatenation produces for
                            // missing parts. For example, "null, Town, Country" is shown as ",
                            // Town, Country", while etLocationVal keeps the text unchanged.
                            etLocation.setText(Full_address.replace("null", ""));
                            etLocationVal = Full_address;
                        }
                    } catch (IOException e) {

                    }

                }
                break;

            case RECORD_REQUEST:
                if (resultCode == RESULT_OK) {
                    Uri uri = result.getData();
                    // The recorder's content Uri is resolved to a file path, which is read fully
                    // into a base64 string.
                    audio_path = Pathfinder.getPath(mContext, uri);
                    audioString = MFunction.getBase64StringFromFile(mContext, audio_path);
                    audioSelectedIndicator.setVisibility(View.VISIBLE);

                    Log.i("audioTag", "onActivityResult: " + audio_path);
                }
                break;


        }
    }


    /**
     * Shows or hides the image views by selection size. With 0 images, only the placeholder shows;
     * with 1 to 3, the list and "add more" show; with 4, the picker's maximum, only the list
     * shows.
     */
    private void updateUI() {
        if (listImagePaths.size() > 0) {
            ivOne.setVisibility(View.INVISIBLE);
            rvImages.setVisibility(View.VISIBLE);
            if (listImagePaths.size() < 4) {
                tvAddMore.setVisibility(View.VISIBLE);
            } else {
                tvAddMore.setVisibility(View.INVISIBLE);
            }
        } else {
            ivOne.setVisibility(View.VISIBLE);
            rvImages.setVisibility(View.INVISIBLE);
            tvAddMore.setVisibility(View.INVISIBLE);

        }


    }

    private void getBase64StringImage() {
        // Encoding runs on a background thread. The upload reads listfullimage, so the add button
        // stays disabled until this task has assigned it on the UI thread. When paths exist,
        // listfullimage and listImages end up as the same list object.
        ArrayList<String> paths = listImagePaths;
        boolean hasPaths = paths.size() > 0;
        // The JSON copy is made on the UI thread, so the background thread never reads the mutable
        // list.
        String pathsJson = new Gson().toJson(paths);
        btnAdd.setEnabled(false);
        AsyncTask.execute(() -> {
            // MFunction is not called when there are no paths, and the UI step then clears instead
            // of assigning.
            List<String> encoded = hasPaths ? MFunction.getBase64StringArrayImages(pathsJson) : null;
            //Here's your List of base64 strings
            runOnUiThread(() -> {
                // A newer selection replaced listImagePaths in the meantime, so this result is
                // dropped. The task started for that newer list will re-enable the button.
                if (paths != listImagePaths) {
                    return;
                }
                if (encoded != null) {
                    listfullimage = listImages = encoded;
                } else {
                    // With no paths, only listImages is cleared. Because an earlier successful
                    // encoding made listfullimage the same object, listfullimage empties with it
                    // in that case.
                    listImages.clear();
                }
                btnAdd.setEnabled(true);
            });
        });
    }


    /**
     * Builds a new adapter on every call, bound to the given list object, so a later replacement
     * of listImagePaths needs another call to be shown.
     */
    private void setImageListAdapter(ArrayList<String> listImagePaths) {
        ImageSelectionAdapterNote recyclerAdapter = new ImageSelectionAdapterNote(ActivityNoteAdd.this, listImagePaths, mContext);
        rvImages.setHasFixedSize(true);
        rvImages.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvImages.setAdapter(recyclerAdapter);
    }


    /**
     * Both helpers delegate to FileUtil. The request result arrives in onRequestPermissionsResult
     * under STORAGE_PERMISSION_CODE.
     */
    private boolean checkStoragePermission() {
        return fileUtil.haveStoragePermission();
    }

    private void askStoragePermission() {
        fileUtil.checkAndRequestFilePermission(this, STORAGE_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request is handled. A grant opens the picker right away, and a denial
        // shows a snackbar whose Settings action opens the system app-details screen for the
        // package given in the Uri.
        switch (requestCode) {
            case STORAGE_PERMISSION_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openMediaPicker();
                } else {
                    Snackbar.make(findViewById(android.R.id.content), R.string.text_permission_for_image, Snackbar.LENGTH_SHORT).setAction("Settings", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", "com.cysario.delta_sales_app", null);
                            intent.setData(uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }).show();
                }
                break;
        }
    }

    /**
     * The picker is launched in multi-select mode with the current paths pre-selected, so its
     * result is the whole selection, capped at four.
     */
    public void openMediaPicker() {
        Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
        // Whether image selection is supported
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // Maximum image selection count
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 4);
        // Selection mode Default single choice MultiImageSelectorActivity.MODE_SINGLE Multi-selection: MultiImageSelectorActivity.MODE_MULTI
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        // Default selected collection of pictures
        intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, listImagePaths);
        startActivityForResult(intent, MULTI_IMAGE_REQUEST);

    }


    /**
     * POSTs a Meeting to saveMeeting with the same body shape as saveClientNotesToServer, plus
     * client_unique_id. On success, the local row with the same unique_id takes the server's id
     * and image fields and is marked synced. For edits, the updated Meeting then opens in
     * ActivityNoteDetail under "meeting". For new notes, only the local row and the list broadcast
     * change.
     */
    private void saveToServer(Meeting meeting) {
       AlertDialog loader=null;
        // Only edits show a loader, because a new note's screen has already finished by the time
        // the upload starts.
        if(editNotes!=null) {
            loader = MFunction.setProgressDialog(mContext, getString(R.string.loader_updating_note));
            loader.setCancelable(false);
            loader.show();
        }
        SharedPreManager.putBoolean("meeting_sync",true,mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("unique_id", meeting.unique_id);
        params.put("company_id", meeting.company_id);
        params.put("employee_id", meeting.employee_id);
        params.put("client_id", meeting.client_id);
        params.put("client_unique_id", meeting.client_unique_id);
        params.put("meetingdate", meeting.meetingdate);
        params.put("checkintime", meeting.checkintime);
        params.put("remark", meeting.remark);
        if(editNotes!=null) {
            params.put("id", meeting.meeting_id);
            params.put("deleted_images_id",listDeletedIds);
        }
        // Images are split into a String array the same way as in saveClientNotesToServer, under
        // "edited_images" for edits and "images" for new notes.
        if(editNotes!=null) {
            if (listfullimage.isEmpty() == false) {
                String imgString=    (new Gson().toJson(listfullimage));
                imgString=       imgString .substring(1,imgString.length()-1);
                String[] test =imgString.split(",");
                params.put("edited_images",test);
            }
        }
        else
        {
            if (listfullimage.isEmpty() == false) {
                String imgString=    (new Gson().toJson(listfullimage));
                imgString=       imgString .substring(1,imgString.length()-1);
                String[] test =imgString.split(",");
                params.put("images",test);
            }
        }
    params.put("created_at", meeting.created_at);
        JSONObject jsonObjReq = new JSONObject(params);


        AlertDialog finalLoader = loader;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://app.example/api/v2/saveMeeting",
                jsonObjReq,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        SharedPreManager.putBoolean("meeting_sync",false,mContext);
                        progressDialog.dismiss();

                        try {
                            if (response.getBoolean("status")) {
                                JsonObject jsonObject = new JsonParser().parse(response.getString("data")).getAsJsonObject();

                                Meeting meetingUpdate = Meeting.findByUniqueID(meeting.unique_id);
                                if (meetingUpdate != null) {
                                    meetingUpdate.meeting_id = MFunction.getStringVal(jsonObject, "id");
                                    meetingUpdate.images = MFunction.getStringVal(jsonObject, "images");
                                    meetingUpdate.image_ids = MFunction.getStringVal(jsonObject, "image_ids");
                                    meetingUpdate.image_paths = MFunction.getStringVal(jsonObject, "image_paths");
                                    meetingUpdate.client_name = meeting.client_name;
                                    meetingUpdate.client_id = meeting.client_id;
                                    meetingUpdate.company_id = meeting.company_id;
                                    meetingUpdate.remark = meeting.remark;
                                    meetingUpdate.sync_flag = true;
                                    if (meetingUpdate.save() > 0) {
                                        // The broadcast carries the unique_id so that list screens
                                        // can refresh the row that changed.
                                        Intent intentUp = new Intent("update_meeting_list");
                                        intentUp.putExtra("unique_id", meetingUpdate.unique_id);
                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentUp);
                                    }
                                }

                                if (editNotes != null) {
                                    finalLoader.dismiss();
                                    Toast.makeText(mContext, R.string.text_note_update_success, Toast.LENGTH_SHORT).show();
                                    String strMeeting = new Gson().toJson(meetingUpdate);

                                    Bundle bundle = new Bundle();
                                    bundle.putString("meeting", strMeeting);

                                    Intent intentDetail = new Intent(mContext, ActivityNoteDetail.class);

                                    intentDetail.putExtra("bundle", bundle);
                                    mContext.startActivity(intentDetail);
                                    finish();

                                }
                            } else {
                                // A false status re-enables the button only for edits. For new
                                // notes, the local row keeps sync_flag false.
                                if (editNotes != null) {
                                    finalLoader.dismiss();
                                    btnAdd.setEnabled(true);
                                    Toast.makeText(mContext, R.string.text_note_update_failed, Toast.LENGTH_SHORT).show();

                                } else {
                                    Toast.makeText(mContext, R.string.text_note_add_failed, Toast.LENGTH_SHORT).show();

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SharedPreManager.putBoolean("meeting_sync",false,mContext);
                // finalLoader exists only for edits, so only edits get the loader closed and the
                // button re-enabled after a network error.
                if (finalLoader != null) {
                    finalLoader.dismiss();
                    btnAdd.setEnabled(true);
                }
                Log.i("meetingadd", "onResponse: " + error.getMessage());
                Log.i("Error", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    String token = MFunction.getAuthToken();
                    headers.put("Authorization", token);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return headers;
            }
        };
        // One attempt with a 20 s timeout, the same policy as saveClientNotesToServer.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Requires a non-null Client. An empty company_name shows the add-party prompt instead of a
     * name.
     */
    private void setClientInfo(Client temp) {
        if (TextUtils.isEmpty(temp.company_name)) {
            tvClientInfo.setText(R.string.add_party);

        } else {
            String name = temp.company_name;
            tvClientInfo.setText(name);

        }
    }


    /**
     * With RECORD_AUDIO granted, the system sound recorder opens and its result returns under
     * RECORD_REQUEST. Otherwise the permission is requested. A grant does not reopen the recorder,
     * since onRequestPermissionsResult only reacts to the storage code, so the user taps again.
     */
    public void openAudioPicker() {

        if (checkAudioPermission()) {
            Intent intents = new Intent(
                    android.provider.MediaStore.Audio.Media.RECORD_SOUND_ACTION);
            startActivityForResult(intents, RECORD_REQUEST);
        } else {
            requestPermission();
        }
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(ActivityNoteAdd.this, new String[]{android.Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO_PERMISSION_CODE);
    }

    public boolean checkAudioPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(),
                android.Manifest.permission.RECORD_AUDIO);

        return result == PackageManager.PERMISSION_GRANTED;
    }


    private String TAG = "ActvitiyNoteAdd";

    /**
     * Server ids of existing images removed during an edit. They are sent as deleted_images_id by
     * both upload methods.
     */
    List<String> listDeletedIds = new ArrayList<>();
    /**
     * Server ids of images that already belonged to the note, in the same order as the first
     * entries of the image list.
     */
    ArrayList<String> listImageIds = new ArrayList<>();

    /**
     * Called with a list position and the list it indexes. listImages is rebound to that list and
     * the entry is removed from it, so the caller's list shrinks too. In edit mode, a position
     * inside the existing-id range also moves that id to listDeletedIds.
     */
    public void removeImageString(int position, List<String> str) {
        listImages = str;
        int imgPosition = position - listImageIds.size();
        // Only edits track deleted ids. For example, with ids [7, 9], removing position 1 leaves
        // ids [7] and adds 9 to the deleted list.
        if ((editNotes != null || clientNotesList != null) && str.get(position).startsWith("") && position < listImageIds.size()) {

            String temp1 = listImageIds.get(position);
            listDeletedIds.add(temp1);
            listImageIds.remove(position);
        }

        // The index into listfullimage is taken before any id removal above. For example, with 2
        // existing ids and 1 new image, removing position 2 leaves the ids alone and removes
        // listfullimage[0] (2 - 2). Removing position 0 drops an id, but imgPosition is
        // -2, so listfullimage is untouched.
        if (imgPosition > -1 && imgPosition < listfullimage.size()) {

            listfullimage.remove(imgPosition);
        }
        // The visible entry is removed last, after the id and encoded-image bookkeeping has used
        // the original position.
        listImages.remove(position);

        // Applies the same thresholds as updateUI, using listImages' size: none shows the
        // placeholder, 1 to 3 also show "add more", and 4 shows only the list.
        if (listImages.size() > 0) {
            if (listImages.size() < 4) {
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

}
