/*
 * Edits an existing visit and posts the changes to the server, in one of two modes chosen by
 * isFragment: a Visits record passed under "editbundle", or a ClientVisitList record passed under
 * "editbundle2". onCreate loads visit purposes from preferences, builds the purpose spinner, fills
 * the form through setData, and wires the party picker and the save button. Images come from a
 * camera capture or a multi-select gallery picker. Each change to listImagePaths goes through
 * setImageListAdapter, getBase64StringImage and updateUI, and the encoded list is what the save
 * payload carries. Saving validates purpose and party, builds a copy of the record, and posts it
 * through saveToServer or saveClientVisitToServer. On success these update the local Visits row,
 * broadcast "update_visitlist" and finish.
 */
package com.cysario.delta_sales_app.delta_sales_app.visits;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientListDialog;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.delta_sales_app.parties.PartyVisitDetail;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.ClientVisitList;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.VisitPurpose;
import com.cysario.delta_sales_app.orm.Visits;
import com.cysario.delta_sales_app.utility.FileUtil;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEditVisits extends BaseActivity {
    private static final String TAG = "ActivityEditVisits";
    /**
     * Request codes that onActivityResult switches on to tell camera, gallery picker and party
     * picker results apart.
     */
    private static final int CAMERA_PHOTO = 111;
    private static final int MULTI_IMAGE_REQUEST = 700;
    private static final int CHOOSE_CLIENT = 100;
    @BindView(R.id.visitDateVal)
    TextView visitDateVal;
    @BindView(R.id.visitTimeVal)
    TextView visitTimeVal;
    @BindView(R.id.etComment)
    EditText etComment;
    @BindView(R.id.btnAdd)
    Button btnAdd;
    @BindView(R.id.tvClientInfo)
    TextView tvClientInfo;
    Bundle bundle;
    Context mContext;
    String comments;
    Spinner spinVisitPurpose;
    String spinVisitPurposeVal;
    /**
     * False edits a Visits record from "editbundle" and true edits a ClientVisitList from
     * "editbundle2". The flag picks the setData overload, the spinner preselection and the save
     * path.
     */
    boolean isFragment = false;
    Visits visits = new Visits();
    @BindView(R.id.ivOne)
    ImageView ivOne;

    @BindView(R.id.rvImages)
    RecyclerView rvImages;

    @BindView(R.id.addMore)
    TextView tvAddMore;
    /**
     * Paths of the images shown in the strip: the record's server paths parsed in setData,
     * followed by new picks or captures. getBase64StringImage encodes this list, and updateUI
     * stops offering more at 5.
     */
    ArrayList<String> listImagePaths = new ArrayList<>();
    /**
     * Server image ids parsed from the record. removeImageString treats the first
     * listImageIds.size() positions of the strip as these server images.
     */
    ArrayList<String> listImageIds = new ArrayList<>();
    /**
     * Base64 results. After getBase64StringImage assigns them, listImages and listfullimage refer
     * to one list, so clearing or removing through either changes both.
     */
    List<String> listImages = new ArrayList<>();
    List<String> listfullimage = new ArrayList<>();
    /**
     * Ids of server images removed from the strip; both save requests send them as
     * deleted_images_id.
     */
    List<String> listDeletedIds = new ArrayList<>();
    /**
     * Sent as the images value when listfullimage is empty, so the payload still carries the key.
     */
    List<String> emptyList = new ArrayList<>();

    /**
     * Target file of the pending camera capture. openMediaPicker sets it before the camera starts,
     * and onActivityResult reads its path back.
     */
    private File capureImageFile;
    /**
     * Taken from the "fromClient" extra. When true, the party label is disabled so the party
     * cannot be changed from this screen.
     */
    private boolean fromClient = false;
    private Client clientInfo;
    private List<VisitPurpose> typeList = new ArrayList<>();
    private HashMap<String, String> visitTypeHashMap;
    boolean isGallery;
    ClientVisitList clientVisitList = new ClientVisitList();
    private boolean showNepaliDate;//should app be in nepali mode
    /**
     * Maps each spinner position to the purpose id at the same index of typeList. Saving reads the
     * id for the selected position, and preselection looks up the position that holds the record's
     * purpose.
     */
    final HashMap<Integer, String> spinnerMap = new HashMap<Integer, String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MFunction.setMyTheme(this);
        // mContext must be set before the purpose loader runs, because the loader reads
        // preferences through it. The loader touches no views, so it can run before
        // setContentView.
        mContext = this;
        executeAsyncTaskPrepareLeavetypes();
        setContentView(R.layout.activity_edit_visits);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        showNepaliDate = preferences.getBoolean("use_nepali_date", false);
        // The gallery picker is used only when the company setting "allow_phonepicture_in_visit"
        // equals "1". Any other value, including the "0" default, makes openMediaPicker use the
        // camera.
        isGallery = TextUtils.equals("1", MFunction.getCompanySetting("allow_phonepicture_in_visit", mContext, "0"));
        // getExtras() is dereferenced without a check, so this screen must be started with extras.
        // The record is rebuilt from its JSON, and its party is looked up locally by client id.
        if (getIntent().getExtras().getBundle("editbundle") != null) {
            bundle = getIntent().getExtras().getBundle("editbundle");
            String visitjson = bundle.getString("visits");
            Gson gson = new Gson();
            visits = gson.fromJson(visitjson, Visits.class);
            clientInfo = Client.findByClientID(visits.client_id);
        }
        // Party-list entry. isFragment is read from the same intent and decides the mode for the
        // rest of the screen.
        if (getIntent().getExtras().getBundle("editbundle2") != null) {
            bundle = getIntent().getExtras().getBundle("editbundle2");
            String clientvisitjson = bundle.getString("visits2");
            isFragment = getIntent().getExtras().getBoolean("isFragment");
            Log.i("onCreate: ", String.valueOf(isFragment));
            Gson gson = new Gson();
            clientVisitList = gson.fromJson(clientvisitjson, ClientVisitList.class);
            Log.i("onCreate: ", clientVisitList.date);
            clientInfo = Client.findByClientID(clientVisitList.client_id);
        }
        //get the client passed in, if any
        Bundle bundle = new Bundle();
        // An explicit party under "bundle" overrides the one looked up above. If "bundle" is
        // absent, getBundle returns null and the dereference throws, so the catch sets an empty
        // Client. setData later replaces clientInfo from the record's client id.
        try {
            bundle = getIntent().getExtras().getBundle("bundle");
            String client = bundle.getString("party");
            Gson gson = new Gson();
            clientInfo = gson.fromJson(client, Client.class);
            fromClient = bundle.getBoolean("fromClient", false);
        } catch (Exception e) {
            clientInfo = new Client();
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The party label is shown only when the company setting "party" equals "1".
        if (!MFunction.getCompanySetting("party", mContext).equals("1")) {
            tvClientInfo.setVisibility(View.GONE);
        }
        setClientInfo(clientInfo);
        if (fromClient) {
            tvClientInfo.setEnabled(false);
        }
        tvClientInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent partyIntent = new Intent(mContext, ActivityClientListDialog.class);
                startActivityForResult(partyIntent, CHOOSE_CLIENT);
            }
        });

        // Labels and spinnerMap are built in the same order, so position i shows typeList[i].title
        // and maps to typeList[i].id. With an empty typeList the spinner has no selection,
        // spinnerMap returns null, and saving stops at the choose-purpose check.
        String[] visitpurposestring = new String[typeList.size()];
        for (int i = 0; i < typeList.size(); i++) {
            VisitPurpose visitPurpose = typeList.get(i);
            spinnerMap.put(i, visitPurpose.id);
            try {
                visitpurposestring[i] = visitPurpose.title;
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("catching", "onCreate: " + e.toString());
            }

        }
        spinVisitPurpose = (Spinner) findViewById(R.id.spinVisitType);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, visitpurposestring);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinVisitPurpose.setAdapter(spinnerArrayAdapter);
        // Preselects the record's current purpose by finding its key in spinnerMap. Any exception
        // from the lookup is caught and leaves the spinner's default selection in place.
        try {
            if (isFragment == false) {
                spinVisitPurpose.setSelection(MFunction.getKeyByValue(spinnerMap, visits.visit_purpose));
            } else {
                spinVisitPurpose.setSelection(MFunction.getKeyByValue(spinnerMap, clientVisitList.visit_purpose));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after setClientInfo, so when the record's party is found locally its name replaces
        // the label text set above.
        if (!isFragment) {
            setData(visits);
        } else {
            setData(clientVisitList);
        }
        // Both modes require the PartyVisit update permission. Party-list mode also checks
        // connectivity here, while Visits mode checks it inside saveToLocal.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFragment) {
                    if (!PermissionHandler.getPermissionStatus("PartyVisit", "update")) {
                        Toast.makeText(mContext, mContext.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        saveToLocal(visits);
                    }
                } else {
                    if (!PermissionHandler.getPermissionStatus("PartyVisit", "update")) {
                        Toast.makeText(mContext, mContext.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (!MFunction.isInternetAvailable(ActivityEditVisits.this)) {
                            Toast.makeText(ActivityEditVisits.this, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            saveToPartyLocal(clientVisitList);
                        }

                    }

                }
            }
        });
    }

    /**
     * Shows the party name or the add-party prompt. A party that is not in the local table has
     * company_name cleared on the passed object, so the prompt appears. The view's tag is set to
     * client_id only when a name is shown.
     */
    private void setClientInfo(Client temp) {
        if (Client.findByClientID(temp.client_id) == null) {
            temp.company_name = null;
        }
        if (TextUtils.isEmpty(temp.company_name)) {
            tvClientInfo.setText(R.string.add_party);
        } else {
            final String clientName = temp.company_name;
            tvClientInfo.setText(clientName);
            tvClientInfo.setTag(temp.client_id);
        }
    }

    /**
     * Fills the form from a Visits record: the date (converted through NepaliEngDate when the
     * use_nepali_date preference is on), the times, the comment and the party. Times are
     * reformatted from HH:mm:ss to hh:mm a, so 14:30:00 shows as 02:30 PM. It then appends the
     * parsed image_paths and image_ids to the lists and starts encoding.
     */
    private void setData(Visits visits) {
        btnAdd.setText(R.string.text_update);
        String besideTxt = visits.date;
        if (showNepaliDate) {
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(besideTxt);
            visitDateVal.setText(nepaliEngDate.getNepDate());
        } else {
            visitDateVal.setText(besideTxt);
        }
        String startTime = MFunction.getFormattedDate("hh:mm a", "HH:mm:ss", visits.start_time);
        String endTime = MFunction.getFormattedDate("hh:mm a", "HH:mm:ss", visits.end_time);
        visitTimeVal.setText(startTime + " - " + endTime);
        etComment.setText(visits.comments);
        String clientname = null;
        // If the party is missing from the local table, clientInfo becomes null, and saveToLocal
        // then refuses to save until a party is picked.
        try {
            Client clients = Client.findByClientID(visits.client_id);
            if (clients != null) {
                clientname = clients.company_name;
                tvClientInfo.setText(clientname);
                clientInfo = clients;
            } else {
                clientname = this.visits.client_name;
                clientInfo = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // An empty string skips parsing. A null field or malformed JSON throws inside the try
            // and leaves the list as it was. Each element is read with getAsString, so
            // ["a.jpg","b.jpg"] appends a.jpg and then b.jpg.
            if (!visits.image_paths.equalsIgnoreCase("")) {
                String jsonimagestring = visits.image_paths;
                JsonParser parser = new JsonParser();
                JsonArray jsonArray = parser.parse(jsonimagestring).getAsJsonArray();
                if (jsonArray.size() > 0) {
                    for (JsonElement obj : jsonArray) {
                        String path = "";
                        path = path + obj.getAsString();
                        Log.i("setData: ", path);
                        listImagePaths.add(path);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // removeImageString maps a strip position i below listImageIds.size() to
            // listImageIds[i]. That mapping assumes image_ids and image_paths list the same images
            // in the same order.
            if (!visits.image_ids.equalsIgnoreCase("")) {
                String jsonimagestring = visits.image_ids;
                JsonParser parser = new JsonParser();
                JsonArray jsonArray = parser.parse(jsonimagestring).getAsJsonArray();
                if (jsonArray.size() > 0) {
                    for (JsonElement obj : jsonArray) {
                        String path = "";
                        path = path + obj.getAsString();
                        listImageIds.add(path);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "#listImageIds size is " + listImageIds.size());
        // Adapter, encoding and visibility are refreshed in this order after each change to
        // listImagePaths. getBase64StringImage keeps the save button disabled until encoding
        // settles.
        setImageListAdapter(listImagePaths);
        getBase64StringImage();
        updateUI();
    }

    /**
     * Fills the form from the party-list record, using the same steps as the Visits overload.
     */
    private void setData(ClientVisitList visits) {
        btnAdd.setText(R.string.text_update);
        String besideTxt = visits.date;
        if (showNepaliDate) {
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(besideTxt);
            visitDateVal.setText(nepaliEngDate.getNepDate());
        } else {
            visitDateVal.setText(besideTxt);
        }
        String startTime = MFunction.getFormattedDate("hh:mm a", "HH:mm:ss", visits.start_time);
        String endTime = MFunction.getFormattedDate("hh:mm a", "HH:mm:ss", visits.end_time);
        visitTimeVal.setText(startTime + " - " + endTime);
        etComment.setText(visits.comments);
        String clientname = null;
        try {
            // A party missing from the local table sets clientInfo to null, so saveToPartyLocal
            // stops at the select-party check until one is picked.
            Client clients = Client.findByClientID(visits.client_id);
            if (clients != null) {
                clientname = clients.company_name;
                tvClientInfo.setText(clientname);
                clientInfo = clients;
            } else {
                clientname = this.visits.client_name;
                clientInfo = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!visits.image_paths.equalsIgnoreCase("")) {
                String jsonimagestring = visits.image_paths;
                JsonParser parser = new JsonParser();
                JsonArray jsonArray = parser.parse(jsonimagestring).getAsJsonArray();
                if (jsonArray.size() > 0) {
                    for (JsonElement obj : jsonArray) {
                        String path = "";
                        path = path + obj.getAsString();
                        Log.i("setData: ", path);
                        listImagePaths.add(path);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!visits.image_ids.equalsIgnoreCase("")) {
                String jsonimagestring = visits.image_ids;
                JsonParser parser = new JsonParser();
                JsonArray jsonArray = parser.parse(jsonimagestring).getAsJsonArray();
                if (jsonArray.size() > 0) {
                    for (JsonElement obj : jsonArray) {
                        String path = "";
                        path = path + obj.getAsString();
                        listImageIds.add(path);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setImageListAdapter(listImagePaths);
        getBase64StringImage();
        updateUI();
    }

    /**
     * Builds a fresh horizontal adapter over the given list on every call, instead of notifying an
     * existing adapter.
     */
    private void setImageListAdapter(ArrayList<String> listImagePaths) {
        ImageSelectionAdapterVisits imageadapter = new ImageSelectionAdapterVisits(ActivityEditVisits.this, listImagePaths, mContext);
        rvImages.setHasFixedSize(true);
        rvImages.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rvImages.setAdapter(imageadapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The picker was given the current paths as its default selection, so its result
            // replaces listImagePaths outright: items the user unselected drop out and new ones
            // are included.
            case MULTI_IMAGE_REQUEST:
                if (resultCode == RESULT_OK) {
                    List<String> newpaths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                    listImagePaths = (ArrayList<String>) newpaths;
                    setImageListAdapter(listImagePaths);
                    getBase64StringImage();
                    updateUI();
                }
                break;

            case CHOOSE_CLIENT:
                if (resultCode == RESULT_OK) {
                    // The party picker returns the party as JSON under bundle/party. When the
                    // company setting fetch_client_data is "1", the party is also saved locally,
                    // so the local lookup in setClientInfo finds it and shows its name.
                    String json = data.getExtras().getBundle("bundle").getString("party");
                    Gson gson = new Gson();
                    clientInfo = gson.fromJson(json, Client.class);
                    if (MFunction.getCompanySetting("fetch_client_data", mContext).equalsIgnoreCase("1")) {
                        MFunction.saveClient(clientInfo);
                    }
                    setClientInfo(clientInfo);
                }
                break;
            case CAMERA_PHOTO:
                if (resultCode == RESULT_OK) {
                    // On success the camera wrote to capureImageFile, so that file's path is
                    // appended after the existing images. If the field is unset, an error toast is
                    // shown instead.
                    if (capureImageFile != null) {
                        String imagePath = capureImageFile.getAbsolutePath();
                        if (imagePath != null) {
                            Log.i("onActivityResult: ", String.valueOf(imagePath));
                            listImagePaths.add(imagePath);
                            Log.i("onActivityResult: ", listImagePaths + "");
                            setImageListAdapter(listImagePaths);
                            getBase64StringImage();
                            updateUI();
                        } else {
                            Toast.makeText(this, "Error while capturing Image", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, "Error while capturing Image", Toast.LENGTH_LONG).show();
                    }
                }
                break;

        }
    }

    /**
     * Gallery mode opens a multi-select picker that allows up to 5 images and a camera tile, with
     * the current paths preselected. Camera mode creates a file named Visit_visits_ +
     * yyyyMMdd_HHmmss + _ + employee id + .jpg in the visit directory. It then passes that file's
     * content uri as the camera output.
     */
    public void openMediaPicker(View view) throws IOException {
        if (isGallery) {
            Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
            // whether show camera
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
            // max select image amount
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 5);
            // select mode
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
            //pass already selected images
            intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, listImagePaths);
            startActivityForResult(intent, MULTI_IMAGE_REQUEST);
        } else {
            final String date = "visits_";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String dateTime = sdf.format(new Date());
            String emp_id = MFunction.getMyPrefVal("employee_id", mContext);
            String imageName = date + dateTime+"_" + emp_id;
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capureImageFile = new FileUtil(mContext).getFileForVisitDir("Visit_" + imageName + ".jpg");
            // The authority is the package name plus ".provider". getUriForFile throws
            // IllegalArgumentException when no FileProvider with that authority covers the file's
            // directory.
            Uri capturedImageUri = FileProvider.getUriForFile(mContext, getApplicationContext().getPackageName() + ".provider", capureImageFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
            startActivityForResult(cameraIntent, CAMERA_PHOTO);
        }
    }

    /**
     * The limit of 5 matches the picker's select count, so at 5 images the add-more control is
     * hidden. With no images, the placeholder ivOne is shown instead of the strip.
     */
    private void updateUI() {
        if (listImagePaths.size() > 0) {
            ivOne.setVisibility(View.INVISIBLE);
            rvImages.setVisibility(View.VISIBLE);
            if (listImagePaths.size() < 5) {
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

    /**
     * Encodes a copy of the paths on a background thread. Afterwards listImages and listfullimage
     * refer to the same list, which the save payload reads; the add button stays disabled until
     * this task has assigned it on the UI thread. If the paths changed meanwhile (a photo added or
     * removed), the result is dropped and the current paths are encoded again.
     */
    private void getBase64StringImage() {
        // The snapshot is both what the background thread encodes and what the UI-thread check
        // compares against. Later edits to listImagePaths do not change it.
        ArrayList<String> paths = new ArrayList<>(listImagePaths);
        String jsonimages = new Gson().toJson(paths);
        btnAdd.setEnabled(false);
        AsyncTask.execute(() -> {
            // An empty snapshot skips encoding and yields null.
            List<String> encoded = paths.size() > 0 ? MFunction.getBase64StringArrayImages(jsonimages) : null;
            runOnUiThread(() -> {
                // Lists are compared by content. If a pick, capture or removal changed the paths
                // during encoding, this result is stale, so a new run starts and the button stays
                // disabled.
                if (!paths.equals(listImagePaths)) {
                    getBase64StringImage();
                    return;
                }
                if (encoded != null) {
                    listImages = encoded;
                    listfullimage = listImages;
                } else {
                    // With no images the encoded list is emptied in place. When listImages and
                    // listfullimage share one list, this empties listfullimage too, and saving
                    // then sends emptyList as images.
                    listImages.clear();
                }
                btnAdd.setEnabled(true);
            });
        });
    }

    /**
     * Updates state when strip position `position` is removed; the list passed in becomes
     * listImages. A position below listImageIds.size() is a server image, so its id moves to
     * listDeletedIds. pos offsets into listfullimage by the id count taken before removal. With 2
     * ids, position 3 gives pos 1, while position 1 gives pos -1 and leaves listfullimage
     * untouched.
     */
    public void removeImageString(int position, List<String> path) {
        listImages = path;
        int pos = position - listImageIds.size();
        if (position < listImageIds.size()) {
            String id = listImageIds.get(position);
            listDeletedIds.add(id);
            listImageIds.remove(position);
        }
        if (pos > -1 && pos < listfullimage.size())
            listfullimage.remove(pos);
        listImages.remove(position);
        // Visibility follows the size of listImages, using the same 5-item threshold as updateUI.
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
     * Loads purposes from the "visit_purposes" preference, a JSON array of objects. Despite the
     * name, this runs synchronously, so typeList is ready when onCreate builds the spinner. An
     * empty preference leaves typeList unchanged.
     */
    private void executeAsyncTaskPrepareLeavetypes() {
        JsonArray jsonarray = new JsonArray();
        String purposesString = MFunction.getMyPrefVal("visit_purposes", mContext);
        if (!TextUtils.isEmpty(purposesString)) {
            typeList.clear();
            JsonParser parser = new JsonParser();
            // The stored value must be a JSON array of objects, because Gson's getAsJsonArray and
            // getAsJsonObject throw on any other shape.
            JsonArray jsonArray = parser.parse(purposesString).getAsJsonArray();
            if (jsonArray.size() > 0) {
                for (JsonElement obj : jsonArray) {
                    JsonObject purposeObj = obj.getAsJsonObject();
                    VisitPurpose purpose = new VisitPurpose(purposeObj);
                    typeList.add(purpose);
                }
            }
        }
    }

    /**
     * Validates and sends an edit of a Visits record. A missing purpose id for the selected
     * position, or a null party, stops with a toast. A new Visits takes date, unique_id, visits_id
     * and times from the loaded record, and party, comment, purpose and images from the form, with
     * sync_flag false. It is posted only when online, and nothing is written to the local table
     * here.
     */
    public void saveToLocal(Visits visit) {
        spinVisitPurposeVal = spinnerMap.get(spinVisitPurpose.getSelectedItemPosition());
        comments = etComment.getText().toString().trim();
        Log.i("saveToLocalvisit: ", comments);
        if (TextUtils.isEmpty(spinVisitPurposeVal)) {
            Toast.makeText(mContext, R.string.text_choose_visit_purpose, Toast.LENGTH_LONG).show();
            return;
        }
        if (clientInfo == null) {
            Toast.makeText(mContext, R.string.text_please_select_party, Toast.LENGTH_LONG).show();
            return;
        }
        Visits visits = new Visits();
        String client_id = clientInfo == null ? "" : clientInfo.client_id;
        String clientname = clientInfo == null ? "" : clientInfo.company_name;
        visits.date = visit.date;
        visits.unique_id = visit.unique_id;
        String unique_id = clientInfo != null ? clientInfo.unique_id : "";


        visits.visits_id = visit.visits_id;
        visits.client_id = client_id;
        visits.client_unique_id = unique_id;
        visits.client_name = clientname;
        visits.comments = comments;
        visits.visit_purpose = spinVisitPurposeVal;
        visits.start_time = visit.start_time;
        visits.end_time = visit.end_time;
        // Paths and ids are stored as JSON string arrays, the same shape setData parses, for
        // example ["a.jpg"].
        visits.image_paths = new Gson().toJson(listImagePaths);
        visits.image_ids = new Gson().toJson(listImageIds);
        visits.sync_flag = false;


        if (MFunction.isInternetAvailable(mContext)) {
            saveToServer(visits);
        } else {
            Toast.makeText(mContext, getString(R.string.no_internet_access_please_check_your_connectivity), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Party-list counterpart of saveToLocal. It checks the party before the purpose and builds a
     * ClientVisitList, which gets no sync flag. When online it sets the changes_made preference to
     * true before posting. Offline it returns without a message; the button handler has already
     * checked connectivity before calling it.
     */
    public void saveToPartyLocal(ClientVisitList visit) {
        spinVisitPurposeVal = spinnerMap.get(spinVisitPurpose.getSelectedItemPosition());
        comments = etComment.getText().toString().trim();
        Log.i("saveToLocalvisit: ", comments);
        if (clientInfo == null) {
            Toast.makeText(mContext, R.string.text_please_select_party, Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(spinVisitPurposeVal)) {
            Toast.makeText(mContext, R.string.text_choose_visit_purpose, Toast.LENGTH_LONG).show();
            return;
        }
        ClientVisitList visits = new ClientVisitList();

        String client_id = clientInfo == null ? "" : clientInfo.client_id;
        String clientname = clientInfo == null ? "" : clientInfo.company_name;
        visits.date = visit.date;
        visits.unique_id = visit.unique_id;
        String unique_id = clientInfo != null ? clientInfo.unique_id : "";
        visits.visits_id = visit.visits_id;
        visits.client_id = client_id;
        visits.client_unique_id = unique_id;
        visits.client_name = clientname;
        visits.comments = comments;
        visits.visit_purpose = spinVisitPurposeVal;
        visits.start_time = visit.start_time;
        visits.end_time = visit.end_time;
        visits.image_paths = new Gson().toJson(listImagePaths);
        visits.image_ids = new Gson().toJson(listImageIds);


        if (MFunction.isInternetAvailable(mContext)) {
            SharedPreManager.putBoolean("changes_made", true, mContext);
            saveClientVisitToServer(visits);
        }
    }

    /**
     * Posts the edit and, on success, refreshes the matching local Visits row. A non-cancelable
     * progress dialog blocks input, and visits_sync stays true until the response or error handler
     * resets it.
     */
    private void saveToServer(Visits visits) {
        String message = getString(R.string.loader_updating_visit);
        final AlertDialog finalDialog = MFunction.setProgressDialog(this, message);
        finalDialog.setCancelable(false);
        finalDialog.show();
        SharedPreManager.putBoolean("visits_sync", true, mContext);
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("client_visit_id", visits.visits_id);
        jsonParams.put("unique_id", visits.unique_id);
        jsonParams.put("client_id", visits.client_id);
        jsonParams.put("comments", visits.comments);
        jsonParams.put("visit_purpose", visits.visit_purpose);
        jsonParams.put("start_time", visits.start_time);
        jsonParams.put("end_time", visits.end_time);
        jsonParams.put("date", visits.date);
        if (this.visits != null) {
            jsonParams.put("deleted_images_id", listDeletedIds);
        }
        // The encoded list becomes JSON text, and then an array again by stripping the outer
        // brackets and splitting on commas. For ["p","q"] the elements are "p" and "q" with their
        // quote marks kept. Base64 text has no commas, so the split yields one element per image.
        if (!listfullimage.isEmpty()) {
            String images = new Gson().toJson(listfullimage);
            jsonParams.put("images", images.substring(1, images.length() - 1).split(","));
        } else {
            jsonParams.put("images", emptyList);
        }


        final JSONObject jsonat = new JSONObject(jsonParams);
        Log.i("saveToServer: ", jsonat.toString());
        JsonObjectRequest parktick = new JsonObjectRequest(Request.Method.POST, "https://service.example/api/v2/updateVisitModule",
                jsonat, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Runs on the main thread. Flag and dialog are reset first, so a false status or a
                // JSONException leaves the user on the form.
                SharedPreManager.putBoolean("visits_sync", false, mContext);
                finalDialog.dismiss();

                try {
                    boolean status = response.getBoolean("status");
                    Log.i("onResponse12: ", String.valueOf(status));
                    if (status) {
                        JsonParser parser = new JsonParser();
                        // data is read as a string and reparsed with Gson for the MFunction
                        // helpers. The local row is found by unique_id. Server id, image and owner
                        // fields overwrite it, the edited fields are copied from the sent object,
                        // and sync_flag marks it as synced.
                        JsonObject clientobj = parser.parse(response.getString("data")).getAsJsonObject();
                        Log.i("onResponse: ", clientobj.toString());
                        Visits visits1 = Visits.findByUniqueID(visits.unique_id);
                        if (visits1 != null) {
                            visits1.visits_id = MFunction.getStringVal(clientobj, "id");
                            visits1.image_ids = MFunction.getStringVal(clientobj, "image_ids");
                            visits1.images = MFunction.getStringVal(clientobj, "images_names");
                            visits1.image_paths = MFunction.getStringVal(clientobj, "images_paths");
                            visits1.company_id = MFunction.getStringVal(clientobj, "company_id");
                            visits1.employee_id = MFunction.getStringVal(clientobj, "employee_id");
                            visits1.client_id = visits.client_id;
                            visits1.visit_purpose = visits.visit_purpose;
                            visits1.client_unique_id = visits.client_unique_id;
                            visits1.client_name = visits.client_name;
                            visits1.comments = visits.comments;
                            visits1.date = visits.date;
                            visits1.sync_flag = true;
                            // The broadcast goes out only when save returns a positive value, and
                            // listeners receive the unique_id of the updated entry.
                            if (visits1.save() > 0) {
                                Intent intent = new Intent("update_visitlist");
                                intent.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                                intent.putExtra("unique_id", visits1.unique_id);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            }
                        }

                        finalDialog.dismiss();
                        Toast.makeText(mContext, R.string.text_visit_update_success, Toast.LENGTH_SHORT).show();
                        // The activity finishes whenever status is true, even if no local row
                        // matched.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finalDialog.dismiss();
                SharedPreManager.putBoolean("visits_sync", false, mContext);
                Log.i("Error", error.toString());
                Toast.makeText(mContext, getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    // If building the token throws, the exception is caught and the request goes
                    // out without an Authorization header.
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };
        // 20-second timeout with zero retries, so Volley does not resend a timed-out POST.
        parktick.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(parktick);
    }

    /**
     * Sends the party-list record with the same request body and endpoint as saveToServer. On
     * success it also opens PartyVisitDetail with a record as JSON under visits2. That record is
     * the refreshed local row when one exists, or otherwise the sent ClientVisitList with the
     * server's image fields. Its error handler only resets state and shows no toast.
     */
    private void saveClientVisitToServer(ClientVisitList visits) {
        String message = getString(R.string.loader_updating_visit);
        final AlertDialog finalDialog = MFunction.setProgressDialog(this, message);
        finalDialog.setCancelable(false);
        finalDialog.show();
        SharedPreManager.putBoolean("visits_sync", true, mContext);
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("client_visit_id", visits.visits_id);
        jsonParams.put("unique_id", visits.unique_id);
        jsonParams.put("client_id", visits.client_id);
        jsonParams.put("comments", visits.comments);
        jsonParams.put("visit_purpose", visits.visit_purpose);
        jsonParams.put("start_time", visits.start_time);
        jsonParams.put("end_time", visits.end_time);
        jsonParams.put("date", visits.date);
        if (clientVisitList != null) {
            jsonParams.put("deleted_images_id", listDeletedIds);
        }
        if (!listfullimage.isEmpty()) {
            String images = new Gson().toJson(listfullimage);
            jsonParams.put("images", images.substring(1, images.length() - 1).split(","));
        } else {
            jsonParams.put("images", emptyList);
        }


        final JSONObject jsonat = new JSONObject(jsonParams);
        Log.i("saveToServer: ", jsonat.toString());
        JsonObjectRequest parktick = new JsonObjectRequest(Request.Method.POST, "https://service.example/api/v2/updateVisitModule",
                jsonat, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                SharedPreManager.putBoolean("visits_sync", false, mContext);
                finalDialog.dismiss();

                try {
                    boolean status = response.getBoolean("status");
                    Log.i("onResponse12: ", String.valueOf(status));
                    if (status) {
                        JsonParser parser = new JsonParser();
                        JsonObject clientobj = parser.parse(response.getString("data")).getAsJsonObject();

                        Visits visits1 = Visits.findByUniqueID(visits.unique_id);
                        if (visits1 != null) {
                            visits1.visits_id = MFunction.getStringVal(clientobj, "id");
                            visits1.image_ids = MFunction.getStringVal(clientobj, "image_ids");
                            visits1.images = MFunction.getStringVal(clientobj, "images_names");
                            visits1.image_paths = MFunction.getStringVal(clientobj, "images_paths");
                            visits1.company_id = MFunction.getStringVal(clientobj, "company_id");
                            visits1.unique_id = visits.unique_id;
                            visits1.employee_id = MFunction.getStringVal(clientobj, "employee_id");
                            visits1.client_id = visits.client_id;
                            visits1.visit_purpose = visits.visit_purpose;
                            visits1.client_unique_id = visits.client_unique_id;
                            visits1.client_name = visits.client_name;
                            visits1.comments = visits.comments;
                            visits1.date = visits.date;
                            visits1.sync_flag = true;
                            // The detail screen opens only when the local save returns a positive
                            // value. In either case this activity then finishes below.
                            if (visits1.save() > 0) {
                                Intent intent = new Intent("update_visitlist");
                                intent.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                                intent.putExtra("unique_id", visits1.unique_id);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                String visitjson = new Gson().toJson(visits1);
                                Bundle bundle = new Bundle();
                                bundle.putString("visits2", visitjson);
                                Intent partyVisitIntent = new Intent(mContext, PartyVisitDetail.class);
                                partyVisitIntent.putExtra("bundle", bundle);
                                partyVisitIntent.putExtra("visitTypeHashMap", visitTypeHashMap);
                                mContext.startActivity(partyVisitIntent);
                            }
                        } else {
                            // With no local row, only the server's image fields are copied onto
                            // the sent object before it is passed to the detail screen.
                            visits.image_ids = MFunction.getStringVal(clientobj, "image_ids");
                            visits.images = MFunction.getStringVal(clientobj, "images_names");
                            visits.image_paths = MFunction.getStringVal(clientobj, "images_paths");
                            String visitjson = new Gson().toJson(visits);
                            Bundle bundle = new Bundle();
                            bundle.putString("visits2", visitjson);
                            Intent partyVisitIntent = new Intent(mContext, PartyVisitDetail.class);
                            partyVisitIntent.putExtra("bundle", bundle);
                            partyVisitIntent.putExtra("visitTypeHashMap", visitTypeHashMap);
                            mContext.startActivity(partyVisitIntent);
                        }

                        finalDialog.dismiss();
                        Toast.makeText(mContext, R.string.text_visit_update_success, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finalDialog.dismiss();
                SharedPreManager.putBoolean("visits_sync", false, mContext);
                Log.i("Error", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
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
        parktick.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(parktick);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes without saving, so unsaved edits are discarded.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
