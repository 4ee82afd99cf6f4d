/*
 * Records a new zero order, or edits an existing one, for a party, with an HTML remark, up to
 * three images and an order date. onCreate reads the company radius settings and intent extras,
 * builds the screen, then observes NoOrderAddViewModel: a status of 1 closes the screen and a
 * status of -1 re-enables the add button. New orders and NoOrderNew edits go through the view
 * model, while a ClientNoOrderList edit flagged isFragment is posted directly by saveToServer.
 * When the radius setting is on outside demo mode, checkAndUpdateGeoFence fills forGeo with recent
 * stored positions plus the current one, orderRadius compares them with the party's coordinates to
 * set isLocation, and new orders are refused unless that check passed.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.databinding.ActivityAddInactiveOrderBinding;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.beatplans.ActivityBeatplan;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientListDialog;
import com.cysario.delta_sales_app.delta_sales_app.parties.PartyNoOrderDetail;
import com.cysario.delta_sales_app.delta_sales_app.visits.VisitUtil;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.ViewModels.NoOrderAddViewModel;
import com.cysario.delta_sales_app.mvvm.models.NoOrderNew;
import com.cysario.delta_sales_app.mvvm.view.adapters.ImageSelectionAdapter;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.ClientNoOrderList;
import com.cysario.delta_sales_app.orm.GeoFenceLocation;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.CLog;
import com.cysario.delta_sales_app.utility.FileUtil;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAddInactiveOrder extends BaseDaggerActivity implements ImageSelectionAdapter.ImageSelectionCallbacks {
    private static final String TAG = "ActivityAddInactiveOrder";
    /**
     * Request codes let onActivityResult tell the image picker result apart from the party chooser
     * result.
     */
    private static final int MULTI_IMAGE_REQUEST = 100;
    /**
     * Matched in onRequestPermissionsResult to pick out the storage permission answer; 65535 is
     * the largest value that fits in 16 bits.
     */
    private static final int STORAGE_PERMISSION_CODE = 65535;
    private static final int CLIENT_REQUEST = 200;

    private ActivityAddInactiveOrderBinding binding;
    /**
     * Non-null when the intent carried "editOrder" JSON; then saves go to viewModel.updateOrder,
     * progress is shown for status events, and orderRadius skips the distance check.
     */
    private NoOrderNew editOrder;
    /**
     * Parsed from "editOrder2"; together with isFragment it sends saves straight to the server
     * instead of through the view model.
     */
    private ClientNoOrderList editOrderClient;
    /**
     * Comes from the intent bundle, the running visit's stored party, the chooser result, or a
     * client_id lookup in edit mode; saveNoOrder refuses to run while it is null.
     */
    private Client selectedClient;
    /**
     * Holds local file paths, or remote URLs read from image_paths in edit mode; the picker result
     * replaces the whole list.
     */
    private ArrayList<String> selectedImagePaths;
    /**
     * Rewritten on a background thread by getBase64StringImage; saveNoOrder serializes whichever
     * list is set when the button is tapped.
     */
    private List<String> selectedImageBase64;
    /**
     * Server image ids in the same order as the paths loaded in edit mode; it is only created when
     * an edit record has images.
     */
    private List<String> selectImageIds;
    /**
     * Created only by the setEditMode overloads and filled by onImageRemoved; sent so the server
     * can drop removed images.
     */
    private List<String> deletedImageIds;
    private ImageSelectionAdapter adapter;
    private FileUtil fileUtil;

    /**
     * Created lazily and reused, so repeated status 0 events show the same dialog.
     */
    private AlertDialog editDialog;

    private NoOrderAddViewModel viewModel;
    /**
     * English date string from the edit record or today; it is converted only for display when
     * showNepaliDate is set.
     */
    private String orderDate;
    @Inject
    Gson gson;
    /**
     * Read only on the "editOrder2" path; when true, saveNoOrder routes to noClientOrderLocale.
     */
    boolean isFragment = false;

    @Inject
    @Named("nepaliDate")
    boolean showNepaliDate;

    /**
     * When true, leaving the screen after a save or through the menu returns to ActivityBeatplan
     * with CLEAR_TOP.
     */
    boolean fromBeatplan = false;
    private boolean demoMode;

    Context mContext;
    // fence
    boolean fromClientOverview = false;
    Location location;
    /**
     * Company switch for the salesman-to-party distance check; it is "1" only when enabled, and
     * defaults to "0".
     */
    boolean enable_max_visit_radius_with_client;
    String max_visit_radius_with_client;
    /**
     * radius is compared with SphericalUtil distances, which are in metres; with the default "0"
     * no distance is below it.
     */
    Double myLocLat, myLocLong, radius;
    /**
     * Result of the last orderRadius check; starts false and gates new orders through
     * isMaxVisitRadiusWithClientValidate.
     */
    boolean isLocation = false;
    /**
     * Each checkAndUpdateGeoFence call appends up to eleven entries and nothing here clears it, so
     * orderRadius scans every entry gathered so far.
     */
    List<GeoFenceLocation> forGeo = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initUI and the observers touch any view.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_inactive_order);
        selectedImagePaths = new ArrayList<>();
        selectedImageBase64 = new ArrayList<>();
        mContext = this;
        // Demo mode, the radius switch and radius are read before initUI because initUI can call
        // setClientInfo, and through it orderRadius, which uses all three.
        demoMode = SharedPreManager.getBoolean("demo-mode", this);
        enable_max_visit_radius_with_client = TextUtils.equals("1", MFunction.getCompanySetting("enable_salesman_to_party_radius", mContext, "0"));
        max_visit_radius_with_client = MFunction.getCompanySetting("salesman_to_party_radius", mContext, "0");
        // Double.valueOf throws NumberFormatException if the setting is not numeric, which would
        // abort onCreate.
        radius = Double.valueOf(max_visit_radius_with_client);
        initUI();

        // The view model needs its context set before init is called.
        viewModel = new ViewModelProvider(this).get(NoOrderAddViewModel.class);
        viewModel.setContext(this);
        viewModel.init();
        fileUtil = new FileUtil(this);

        // Status 1 means saved, 0 means in progress and -1 means failed; the progress dialog is
        // only used when editing a NoOrderNew.
        viewModel.getStatus().observe(this, integer -> {
            if (integer != null) {
                switch (integer) {
                    case 1:
                        if (editOrder != null)
                            hideProgress();
                        if (fromBeatplan) {
                            Intent intent = new Intent(mContext, ActivityBeatplan.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        finish();
                        break;
                    case 0:
                        if (editOrder != null)
                            showProgress();
                        break;
                    case -1:
                        if (editOrder != null)
                            hideProgress();
                        // Re-enabling the button lets the user retry after a failed save.
                        binding.btnAdd.setEnabled(true);
                        break;

                }
            }
        });

        // The error observer is registered only if the device was online when the screen opened,
        // so errors raised after starting offline show no toast; the "volley" message is replaced
        // by a generic retry text.
        if (MFunction.isInternetAvailable(this))
            viewModel.getErrorMessage().observe(this, s -> {
                if (s != null) {
                    if (!s.equals("volley")) Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(this, "Could not save zero order, please try again", Toast.LENGTH_SHORT).show();
                }
            });


        try {
            try {
                // Throws NullPointerException when there are no extras or no "bundle", and the
                // catch below falls back to false.
                fromClientOverview = getIntent().getExtras().getBundle("bundle").getBoolean("fromClient", false);
            } catch (Exception e) {
                fromClientOverview = false;
                Log.d(TAG, e.getMessage());
                Log.d(TAG, "fromClientOverview: " + fromClientOverview + " " + editOrderClient + " " + editOrder + " " + selectedClient + " ");

            }
            // "" is passed as the default, so with no stored party the check below returns early
            // and no visit party is applied.
            String temp = MFunction.getMyPrefVal("selected_party", "", this);
            // The condition holds only for an empty string; a null value passes on and would make
            // fromJson yield a null party.
            if (TextUtils.isEmpty(temp) && TextUtils.equals("", temp)) return;
            Log.d(TAG, "fromClientOverview: " + fromClientOverview + getIntent().getBooleanExtra("fromClient", false) + selectedClient);

            // initUI has already run, so a party from the intent bundle or a NoOrderNew edit stops
            // the running visit's party from overriding it.
            if (editOrder == null && selectedClient == null) {
                VisitUtil visitUtil = new VisitUtil(mContext);
                if (visitUtil.isVisitRunning()) {
                    selectedClient = new Gson().fromJson(temp, Client.class);
                    setClientInfo();
                }
            }

        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
            Log.d(TAG, "fromClientOverview: " + fromClientOverview + getIntent().getBooleanExtra("fromClient", false));

        }
    }

    private void hideProgress() {
        if (editDialog != null)
            editDialog.dismiss();

    }

    private void showProgress() {
        if (editDialog == null) {
            // Created once with cancel turned off, so the user cannot dismiss it while an update
            // is running.
            editDialog = MFunction.setProgressDialog(this, "Updating zero order");
            editDialog.setCancelable(false);
        }
        editDialog.show();
    }

    private void initUI() {
        // Which extra is present picks the mode: "editOrder" edits a NoOrderNew, "editOrder2"
        // edits a ClientNoOrderList, and neither starts a new order dated today.
        String order = getIntent().getStringExtra("editOrder");
        String orderClient = getIntent().getStringExtra("editOrder2");
        fromBeatplan = getIntent().getBooleanExtra("fromBeatplan", false);
        if (order != null) {
            editOrder = gson.fromJson(order, NoOrderNew.class);
            binding.toolbar.setTitle("Edit Zero Order");
            orderDate = editOrder.date;
        } else if (orderClient != null) {
            // getExtras is non-null here because a string extra was just found in it.
            isFragment = getIntent().getExtras().getBoolean("isFragment");
            Log.i("initUI: ", String.valueOf(isFragment));
            editOrderClient = gson.fromJson(orderClient, ClientNoOrderList.class);
            binding.toolbar.setTitle("Edit Zero Order");
            orderDate = editOrderClient.date;
        } else {
            binding.toolbar.setTitle("Add Zero Order");
            orderDate = MFunction.getCurrentDate();
        }

        if (getIntent().getExtras() != null) {
            // A "party" in the bundle preselects the party and disables the chooser; the fence is
            // gathered before setClientInfo so orderRadius has positions to test.
            Bundle bundle = getIntent().getExtras().getBundle("bundle");
            if (bundle!=null) {
                String party = bundle.getString("party");
                selectedClient = new Gson().fromJson(party, Client.class);
                checkAndUpdateGeoFence();
                setClientInfo();
                binding.tvClientInfo.setEnabled(false);
            }
        }

        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (!showNepaliDate) {
            binding.etDate.setText(orderDate);
        } else {
            // If no Nepali date matches orderDate, the date field stays empty.
            NepaliEngDate engDate = NepaliEngDate.findByEngDate(orderDate);
            if (engDate != null) {
                binding.etDate.setText(engDate.getNepDate());
            }
        }
        adapter = new ImageSelectionAdapter(this, this);
        binding.rvImages.setHasFixedSize(true);
        binding.rvImages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.rvImages.setAdapter(adapter);

        // Both image triggers ask for storage permission first; a grant arrives in
        // onRequestPermissionsResult, which then opens the picker.
        binding.ivUploadImage.setOnClickListener(view -> {
            if (checkStoragePermission())
                openMediaPicker();
            else
                askStoragePermission();
        });
        binding.tvAddMore.setOnClickListener(view -> {
            if (checkStoragePermission())
                openMediaPicker();
            else
                askStoragePermission();
        });

        binding.tvClientInfo.setOnClickListener(view -> {
            Intent intent = new Intent(this, ActivityClientListDialog.class);
            // The chooser is asked to check location only for new orders while the radius switch
            // is on.
            intent.putExtra("SHOULD_CHECK_LOCATION", enable_max_visit_radius_with_client && (editOrder == null));
            startActivityForResult(intent, CLIENT_REQUEST);
            // This runs as soon as the chooser starts, before its result comes back, so forGeo is
            // filled when onActivityResult calls setClientInfo.
            checkAndUpdateGeoFence();
        });
        // Outside demo mode a save needs location permission; the fence is refreshed first and
        // saveNoOrder reruns setClientInfo, so the distance check uses the newly added position.
        binding.btnAdd.setOnClickListener(view -> {
            if (!demoMode) {
                if (MFunction.hasLocationPermission(this)) {
                    Log.d(TAG, "btn click ");
                    checkAndUpdateGeoFence();
                    saveNoOrder();
                } else {
                    MFunction.showEnableLocationPermission(mContext);
                }
            } else {
                checkAndUpdateGeoFence();
                saveNoOrder();
            }
        });

        // The fence is gathered before setEditMode because setEditMode calls setClientInfo;
        // orderRadius skips the check for a NoOrderNew edit but still runs it for a
        // ClientNoOrderList edit.
        if (editOrder != null){
            checkAndUpdateGeoFence();
            setEditMode();
        }
        if (editOrderClient != null) {
            checkAndUpdateGeoFence();
            setEditMode(editOrderClient);
        }
    }

    /**
     * Does nothing in demo mode or when the radius switch is off; otherwise it appends the ten
     * newest stored GeoFenceLocation rows and then the current position to forGeo.
     */
    private void checkAndUpdateGeoFence (){
        CLog.Companion.d(TAG,"@checkAndUpdateGeoFence");

        if (!demoMode && enable_max_visit_radius_with_client) {
            // collect the last ten stored locations plus the current one
            List<GeoFenceLocation> fence = GeoFenceLocation.listAll(GeoFenceLocation.class);

            // Sorting newest first means the loop below takes the ten most recent rows, or all of
            // them when fewer than ten are stored.
            Collections.sort(fence, GeoFenceLocation.comparatorDateDesc);

            int size = fence.size();
            for (int ij = 0; ij < 10; ij++) {
                if (fence.size() > ij) {
                    forGeo.add(fence.get(ij));
                    Log.i("TAG", "onClick: " + fence.get(ij).MyDate);
                }
            }

            // The current position is added last, so orderRadius tests the stored positions before
            // it.
            location = MFunction.getCurrentLocation(mContext);
            GeoFenceLocation location2 = new GeoFenceLocation();
            // Coordinates are kept as strings and parsed back with Double.valueOf in orderRadius.
            location2.lat=String.valueOf(location.getLatitude());
            location2.longi=String.valueOf(location.getLongitude());
            location2.MyDate= MFunction.getCurrentDateTime();
            forGeo.add(location2);
        }
    }

    /**
     * Loads a ClientNoOrderList for editing: it looks the party up by client_id, shows the stored
     * HTML remark, and reads image_paths and image_ids as JSON string arrays whose positions are
     * taken to match.
     */
    private void setEditMode(ClientNoOrderList order) {
        deletedImageIds = new ArrayList<>();
        selectedClient = Client.findByClientID(order.client_id);
        setClientInfo();
        // Remarks are stored as HTML by saveNoOrder, so they are turned back into styled text for
        // editing.
        binding.etNotes.setText(Html.fromHtml(order.remark));
        if (!TextUtils.isEmpty(order.image_paths)) {
            JsonParser parser = new JsonParser();
            JsonElement tradeElement = parser.parse(order.image_paths);
            JsonArray tradeArray = tradeElement.getAsJsonArray();
            for (JsonElement trade : tradeArray) {
                String tradeType = "";
                tradeType = tradeType + trade.getAsString();
                selectedImagePaths.add(tradeType);
            }
            // image_ids is parsed only when paths exist; it must be a JSON array or getAsJsonArray
            // throws.
            JsonElement tElement = parser.parse(order.image_ids);
            JsonArray tArray = tElement.getAsJsonArray();
            selectImageIds = new ArrayList<>();
            for (JsonElement trade : tArray) {
                String tradeType = trade.getAsString();
                selectImageIds.add(tradeType);
            }
            // No Base64 is produced for existing images, so "images" stays empty unless the user
            // picks new ones.
            updateSelectedImages();
        }
    }

    /**
     * Does the same as the overload above for a NoOrderNew; ids parsed here let onImageRemoved
     * report which server images were dropped.
     */
    private void setEditMode() {
        deletedImageIds = new ArrayList<>();
        selectedClient = Client.findByClientID(editOrder.client_id);
        setClientInfo();

        binding.etNotes.setText(Html.fromHtml(editOrder.remark));

        if (!TextUtils.isEmpty(editOrder.image_paths)) {
            JsonParser parser = new JsonParser();
            JsonElement tradeElement = parser.parse(editOrder.image_paths);
            JsonArray tradeArray = tradeElement.getAsJsonArray();
            for (JsonElement trade : tradeArray) {
                String tradeType = "";
                tradeType = tradeType + trade.getAsString();
                selectedImagePaths.add(tradeType);
            }
            JsonElement temp = parser.parse(editOrder.image_ids);
            JsonArray tempArray = temp.getAsJsonArray();
            selectImageIds = new ArrayList<>();
            for (JsonElement trade : tempArray) {
                String id = trade.getAsString();
                selectImageIds.add(id);
            }
            updateSelectedImages();
        }
    }

    private void saveNoOrder() {
        // The create permission is checked even for edits, before any other validation.
        if (!PermissionHandler.getPermissionStatus("zeroorder", "create")) {
            Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedClient == null) {
            Toast.makeText(this, "Please Choose Party", Toast.LENGTH_LONG).show();
            return;
        }
        // Rerunning setClientInfo repeats orderRadius, so isLocation reflects any positions just
        // added by the button handler.
        setClientInfo();

        // The trimmed plain text is used only for the required check; for example a remark of "
        // " trims to empty and sets the field error, while the HTML form is what gets saved.
        String remark = binding.etNotes.getText().toString().trim();
        String htmlRemark = Html.toHtml(binding.etNotes.getText());
        // Underline tags are stripped so underline markup never reaches the stored remark.
        htmlRemark = htmlRemark.replaceAll("<u>", "").replaceAll("</u>", "");
        if (TextUtils.isEmpty(remark)) {
            binding.etNotes.setError("Required Field");
            return;
        }

        Gson gson = new Gson();
        // images stays "" when nothing was encoded; otherwise it is a JSON array of Base64
        // strings.
        String images = "";
        if (!selectedImageBase64.isEmpty())
            images = gson.toJson(selectedImageBase64);

        if (!isFragment) {
            if (editOrder == null) {
                // Only new orders are checked for distance; edits are sent without it.
                if (!isMaxVisitRadiusWithClientValidate()) return;

                String imagePaths = "";
                if (!selectedImagePaths.isEmpty()) {
                    imagePaths = gson.toJson(selectedImagePaths);
                }

                Log.i(TAG, " -> noordercheck save 4");
                viewModel.saveNoOrder(selectedClient, htmlRemark, orderDate, imagePaths, images, demoMode);
                // The success toast appears as soon as the save is handed to the view model,
                // before any status arrives.
                Toast.makeText(getApplicationContext(), "Zero order added successfully", Toast.LENGTH_SHORT).show();
            } else {
                Log.d(TAG, "editorder " + editOrder.toString());
                // Updates send only newly encoded images plus the ids of removed server images,
                // not the path list.
                viewModel.updateOrder(editOrder, selectedClient, htmlRemark, deletedImageIds, images);
            }
        } else {
            Log.d(TAG, "editorder not fragment");
            noClientOrderLocale(editOrderClient, images, htmlRemark);
        }
    }

    /**
     * Returns true in demo mode or when the switch is off. A party with neither coordinate is
     * refused here, while a party missing just one passes, because orderRadius set isLocation to
     * true for it.
     */
    private boolean isMaxVisitRadiusWithClientValidate() {
        if (demoMode || !enable_max_visit_radius_with_client)
            return true;
        if (TextUtils.isEmpty(selectedClient.latitude) && TextUtils.isEmpty(selectedClient.longitude)) {
            return false;
        }
        return isLocation;
    }

    /**
     * Builds an update from the edit record's identity fields, the currently selected party and
     * the new remark, marked unsynced; it is sent only when online, and offline nothing is saved.
     */
    private void noClientOrderLocale(ClientNoOrderList noOrderEdit, String image, String remark) {
        try {
            ClientNoOrderList noOrder = new ClientNoOrderList();
            noOrder.noorder_id = noOrderEdit.noorder_id;
            noOrder.unique_id = noOrderEdit.unique_id;
            noOrder.employee_id = noOrderEdit.employee_id;
            noOrder.employee_name = noOrderEdit.employee_name;
            noOrder.client_id = selectedClient.client_id;
            noOrder.date = noOrderEdit.date;
            noOrder.remark = remark;
            noOrder.sync_flag = false;

            if (MFunction.isInternetAvailable(this)) {
                // The "changes_made" flag is set before the request is sent, whatever its outcome.
                SharedPreManager.putBoolean("changes_made", true, getApplicationContext());
                saveToServer(noOrder, image);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveToServer(ClientNoOrderList noOrder, String image) {
        ClientNoOrderList noOrders = noOrder;
        AlertDialog finalDialog;
        // Reached only on the isFragment path, and isFragment is set only when editOrderClient was
        // parsed, so the dialog is created here; the variable is effectively final so the
        // callbacks can use it.
        if (editOrderClient != null) {
            finalDialog = MFunction.setProgressDialog(this, "Updating Zero Order");
            finalDialog.setCancelable(false);
            finalDialog.show();
        } else finalDialog = null;
        JsonObjectRequest notificationJsonObjectRequest;
        Map<String, Object> params = new HashMap<>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("unique_id", noOrder.unique_id);
        params.put("noOrder_id", String.valueOf(noOrder.noorder_id));
        params.put("employee_id", noOrder.employee_id);
        params.put("employee_name", noOrder.employee_name);
        params.put("client_id", noOrder.client_id);
        params.put("date", noOrder.date);
        params.put("remark", noOrder.remark);
        // JSONObject wraps the list into a JSON array when the map is converted below.
        params.put("deleted_images_id", deletedImageIds);
        // edited_images is sent only when new images were encoded.
        if (!image.isEmpty())
            params.put("edited_images", image);
        JSONObject parameters = new JSONObject(params);
        Log.i("onResponseOrder: ", parameters.toString());

        notificationJsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://api.example/api/v2/saveNoOrder", parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (editOrderClient != null)
                                finalDialog.dismiss();
                            Log.i("onResponseOrder: ", response.toString());
                            // A missing "status" or "data" throws JSONException; the catch only
                            // prints it, so the screen stays open.
                            boolean status = response.getBoolean("status");
                            Log.i("onResponse: ", String.valueOf(status));
                            if (status) {
                                JsonObject object = new JsonParser().parse(response.getString("data"))
                                        .getAsJsonObject();
                                NoOrderNew inactiveOrder = NoOrderNew.findByUniqueID(noOrder.unique_id);
                                Log.i("onResponse: ", String.valueOf(inactiveOrder));
                                if (inactiveOrder != null) {
                                    inactiveOrder.image_ids = MFunction.getStringVal(object, "image_ids");
                                    inactiveOrder.images = MFunction.getStringVal(object, "images");
                                    inactiveOrder.image_paths = MFunction.getStringVal(object, "image_paths");
                                    inactiveOrder.employee_id = noOrders.employee_id;
                                    inactiveOrder.client_id = noOrders.client_id;
                                    inactiveOrder.remark = noOrders.remark;
                                    inactiveOrder.date = noOrders.date;
                                    inactiveOrder.sync_flag = true;

                                    long id = inactiveOrder.save();

                                    if (id > 0) {
                                        // The dialog was already dismissed above, so this second
                                        // dismiss does nothing visible.
                                        finalDialog.dismiss();
                                        // Only @Expose fields are serialized for the detail
                                        // screen.
                                        String inactiveOrder2 = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                                                .create().toJson(inactiveOrder);
                                        Intent intent = new Intent(getApplicationContext(), PartyNoOrderDetail.class);
                                        intent.putExtra("inactive-order2", inactiveOrder2);
                                        intent.putExtra("sync-flag", true);
                                        startActivity(intent);

                                    }
                                }
                                // The toast and finish run on any success status, even if no local
                                // record was found.
                                Toast.makeText(ActivityAddInactiveOrder.this,"Zero Order updated successfully",Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                if (editOrderClient != null)
                                    Toast.makeText(ActivityAddInactiveOrder.this, "No Order update failed", Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(ActivityAddInactiveOrder.this, "No Order added failed", Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the dialog and logs; the screen stays open so the
                // user can submit again.
                if (editOrderClient != null)
                    finalDialog.dismiss();
                Log.i("Error", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                // If the token cannot be read, the request is sent without an Authorization
                // header.
                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };

        // A 20 second timeout with zero retries and a backoff of 1.0 means the request is
        // attempted once.
        notificationJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                1.0f));

        // The request joins the app-wide Volley queue, which delivers both callbacks on the main
        // thread.
        MyApp.getInstance().addToRequestQueue(notificationJsonObjectRequest);
    }

    private boolean checkStoragePermission() {
        return fileUtil.haveStoragePermission();
    }

    private void askStoragePermission() {
        // The answer comes back to onRequestPermissionsResult under STORAGE_PERMISSION_CODE.
        fileUtil.checkAndRequestFilePermission(this, STORAGE_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_CODE) {
            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openMediaPicker();
            } else {
                //Offer a shortcut to the app settings if permission is not granted
                Snackbar.make(findViewById(android.R.id.content),
                        R.string.text_permission_for_image, Snackbar.LENGTH_SHORT)
                        .setAction("Settings", view -> {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The settings page opened is the details page of the literal package
                            // name.
                            Uri uri = Uri.fromParts("package", "com.cysario.delta_sales_app", null);
                            intent.setData(uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }).show();
            }
        }
    }

    /**
     * Caps the picker at three images and preselects the current paths, so its result is the full
     * new selection.
     */
    public void openMediaPicker() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra("show_camera", true);
        // max select image amount
        intent.putExtra("max_select_count", 3);
        // select mode
        intent.putExtra("select_count_mode", 1);
        // default select images (support array list)
        intent.putStringArrayListExtra("default_list", selectedImagePaths);
        startActivityForResult(intent, MULTI_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MULTI_IMAGE_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The returned list replaces the old one; the UI refreshes first and encoding then
                // runs in the background.
                selectedImagePaths = data.getStringArrayListExtra("select_result");
                updateSelectedImages();
                getBase64StringImage();
            }
        } else if (requestCode == CLIENT_REQUEST) {
            if (resultCode == RESULT_OK && data != null) {
                // Throws if the result has no "bundle"; the party is parsed from its "party" JSON.
                String party = data.getBundleExtra("bundle").getString("party");
                selectedClient = new Gson().fromJson(party, Client.class);
                // setClientInfo reruns the distance check against the positions gathered when the
                // chooser opened.
                setClientInfo();

                // save the chosen party locally when the company setting asks for it
                if (MFunction.getCompanySetting("fetch_client_data", mContext).equalsIgnoreCase("1")) {
                    MFunction.saveClient(selectedClient);
                }
            }
        }
    }

    /**
     * Runs on a background thread and replaces the list instead of changing it in place; an empty
     * selection clears the current list instead.
     */
    private void getBase64StringImage() {
        AsyncTask.execute(() -> {
            if (selectedImagePaths.size() > 0) {
                // The paths are passed to the encoder as one JSON array string.
                selectedImageBase64 = MFunction.getBase64StringArrayImages(new Gson().toJson(selectedImagePaths));
            } else {
                selectedImageBase64.clear();
            }
        });
    }

    /**
     * Showing a party also enables the add button and runs orderRadius; with no party the label
     * returns to the prompt.
     */
    private void setClientInfo() {
        if (selectedClient == null) {
            binding.tvClientInfo.setText("ADD PARTY");
            Log.i("setClientInfo: ", "Hello running");
        } else {
            binding.btnAdd.setEnabled(true);
            binding.tvClientInfo.setText(selectedClient.company_name);
            orderRadius(selectedClient);
        }
    }

    /**
     * Sets isLocation for the chosen party and changes nothing in demo mode. With the switch off,
     * or while editing a NoOrderNew, it passes; a missing coordinate passes with a toast;
     * otherwise the first gathered position inside radius decides.
     */
    private void orderRadius(Client temp) {
        CLog.Companion.d(TAG, "@orderRadius  ");

        if (!demoMode) {

            if (enable_max_visit_radius_with_client && (editOrder==null)){

                // A party missing either coordinate is treated as having no location, and the
                // order is still allowed.
                if (TextUtils.isEmpty(temp.latitude) || TextUtils.isEmpty(temp.longitude)) {
                    Toast.makeText(mContext, "Location not found for this party", Toast.LENGTH_SHORT).show();
                    isLocation = true;
                    return;
                }
                if (forGeo != null && forGeo.size() > 0) {

                    Double clientLat, clientLong;
                    // Resetting to 0,0 means that if no candidate is inside radius, the final
                    // distance is measured from 0,0 and fails for any party farther than radius
                    // from that point.
                    myLocLat = 0.0;
                    myLocLong = 0.0;

                    // Double.valueOf throws if a party coordinate is not numeric.
                    clientLat = Double.valueOf(temp.latitude);
                    clientLong = Double.valueOf(temp.longitude);
                    LatLng client = new LatLng(clientLat, clientLong);
                    // pick the first recent location that lies within the allowed radius
                    for (int i = 0; i < forGeo.size(); i++) {
                        Log.i("TAG", "setClientInfo: " + forGeo.get(i).MyDate);

                        Double myloc1 = Double.valueOf(forGeo.get(i).lat);
                        Double myloc2 = Double.valueOf(forGeo.get(i).longi);
                        LatLng myLocaion = new LatLng(myloc1, myloc2);
                        Double distance2 = SphericalUtil.computeDistanceBetween(myLocaion, client);
                        if (distance2 != null) {
                            // With radius 100 and candidates 150 m and 80 m away, the second is
                            // chosen and the loop stops.
                            if (distance2 < radius) {
                                myLocLat = myloc1;
                                myLocLong = myloc2;
                                break;
                            }
                        }
                    }


                    Double clientLat2 = Double.valueOf(temp.latitude);
                    Double clientLong2 = Double.valueOf(temp.longitude);

                    LatLng client2 = new LatLng(clientLat2, clientLong2);
                    Double distance;

                    distance = SphericalUtil.computeDistanceBetween(new LatLng(myLocLat, myLocLong), client2);

                    if (distance != null) {

                        // The test is strict, so a distance equal to radius fails; with the
                        // example above, 80 is below 100 and the order is allowed.
                        if (distance < radius) {
                            isLocation = true;
                        } else {
                            isLocation = false;
                            Toast.makeText(mContext, "You are not at the party’s location", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    // With no gathered positions, isLocation keeps its previous value and only the
                    // toast appears.
                    Toast.makeText(mContext, "You are not at the party’s location", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                isLocation = true;
            }
        }
    }

    private void updateSelectedImages() {
        // The adapter gets the current list first, then the upload icon or the image row is shown
        // depending on whether it is empty.
        adapter.updatedImages(selectedImagePaths);
        if (selectedImagePaths.size() > 0) {
            showImages();
        } else {
            hideImages();
        }
    }

    private void hideImages() {
        // INVISIBLE keeps each view's space, so the layout does not shift between the two states.
        binding.ivUploadImage.setVisibility(View.VISIBLE);
        binding.rvImages.setVisibility(View.INVISIBLE);
        binding.tvAddMore.setVisibility(View.INVISIBLE);
    }

    private void showImages() {
        binding.ivUploadImage.setVisibility(View.INVISIBLE);
        binding.rvImages.setVisibility(View.VISIBLE);
        toggleAddMoreImageVisibility();
    }

    private void toggleAddMoreImageVisibility() {
        // Add-more stays visible under three images, matching the picker's limit.
        if (selectedImagePaths.size() < 3)
            binding.tvAddMore.setVisibility(View.VISIBLE);
        else
            binding.tvAddMore.setVisibility(View.INVISIBLE);
    }

    /**
     * Indexes in selectedImagePaths and selectImageIds are taken to line up, so the removed index
     * also finds the server id of an existing image, and the id leaves its list with the path.
     */
    @Override
    public void onImageRemoved(int index, String path, ImageSelectionAdapter imageSelectionAdapter) {
        // The path is removed, the display refreshed and the encoded list rebuilt before any
        // server id is recorded.
        selectedImagePaths.remove(index);
        updateSelectedImages();
        getBase64StringImage();
        // Only https paths in an edit mode have server ids; locally picked files are removed from
        // the path list alone. Removing from both lists keeps later indexes matched.
        if ((editOrder != null || editOrderClient != null) && path.startsWith("https")) {
            Log.i("IMAGETAG", "onImageRemoved: " + selectImageIds.get(index));
            deletedImageIds.add(selectImageIds.remove(index));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, closes the screen; from a beat plan it first
        // brings ActivityBeatplan back to the top.
        if (fromBeatplan) {
            Intent intent = new Intent(mContext, ActivityBeatplan.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back just closes the screen, and unlike the menu path it never returns to
        // ActivityBeatplan.
        super.onBackPressed();
        finish();
    }
}
