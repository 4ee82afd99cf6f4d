/*
 * Shows the saved entries of one custom module as a list, keeps them in step with the server, and
 * lets the user change an entry's status. On start, the activity shows whatever rows are already
 * stored locally. At the same time it asks the server for the module's field definitions, saves
 * them, and then asks for the entries, which are expanded into one local row per field before the
 * list is reloaded. The same entries response carries the status options kept in statusFields,
 * which fill the status-change dialog. The list is always read back from the local database, never
 * shown straight from a response. Local broadcasts, resuming the screen, swiping and clearing the
 * search each trigger a reload. Field definitions must be saved before entries arrive, because
 * each entry is split up by those definitions.
 */
package com.cysario.delta_sales_app.delta_sales_app.custiom_module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.CustomModuleFormAdapter;
import com.cysario.delta_sales_app.databinding.DialogCustomStatusFieldChangeBinding;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.model.CustomStatusField;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.view.adapters.CustomStatusFieldAdapter;
import com.cysario.delta_sales_app.orm.CustomModuleForm;
import com.cysario.delta_sales_app.orm.CustomModuleFormData;
import com.cysario.delta_sales_app.orm.CustomModules;
import com.cysario.delta_sales_app.orm.Employee;
import com.cysario.delta_sales_app.orm.Token;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's status listener so that tapping a row's status opens the change dialog
 * here. The swipe layout does not use the onRefresh declared by this class; it uses a separate
 * listener set in onCreate.
 */
public class ActivityCustomFormList extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, CustomModuleFormAdapter.StatusFieldUpdateRequestListener {
    private static final String TAG = "ActivityCustomFormList";
    @BindView(R.id.rvCustomModuleFormData)
    RecyclerView rvCustomModuleFormData;
    /**
     * Rebuilt on every loadList. search therefore always filters through the adapter created by
     * the most recent load.
     */
    CustomModuleFormAdapter customModuleFormAdapter;
    /**
     * Holds the rows from the last completed loadList, which replaces the whole list. search
     * filters this list and never queries the database.
     */
    List<CustomModuleFormData> customModuleFormData = new ArrayList<>();
    /**
     * The module's field definitions, read back from the database inside the entries response.
     * Each entry is expanded once per element of this list.
     */
    List<CustomModuleForm> customModuleForms;

    String customModuleName;
    @BindView(R.id.searchViewCustomModuleForm)
    SearchView searchViewCustomModuleForm;
    /**
     * Taken from the launching intent's "custom_module_id" extra. It keys every database query,
     * every request body and the create-permission check.
     */
    String customModuleId;
    @BindView(R.id.fabAddNew)
    FloatingActionButton fabAddNew;
    BroadcastReceiver updateCustomModuleFormField;
    BroadcastReceiver updateCustomModuleFormData;
    BroadcastReceiver updateCustomModuleFormStatus;
    @BindView(R.id.srlCustomModulesForm)
    SwipeRefreshLayout srlCustomModulesForm;
    /**
     * Status options from the most recent entries response that carried a non-null
     * "status_options". While it is empty, the status dialog is never shown.
     */
    List<CustomStatusField> statusFields;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_form_list);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The spinner is switched on before any loading starts. The first loadList to finish turns
        // it off again.
        srlCustomModulesForm.setRefreshing(true);
        // Get the intent extras
        statusFields = new ArrayList<>();
        customModuleName = getIntent().getStringExtra("name");
        customModuleId = getIntent().getStringExtra("custom_module_id");
        setTitle(customModuleName);
        // Both lines log only whether a token exists, never the token itself.
        Log.d(TAG, "firebaseToken available:" + (FirebaseInstanceId.getInstance().getToken() != null));
        Log.d(TAG, "firebaseToken available:" + (Token.getFirebaseToken() != null));
        // Reacts to field-definition changes by re-reading local rows only. No server request is
        // made.
        updateCustomModuleFormField = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("update_custom_module_field")) {
                    loadList();
                }

            }
        };
        // Registered only for "update_custom_module_form", so its status branch runs only if
        // another registration adds that action.
        updateCustomModuleFormData = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("update_custom_module_form")) {
                    loadList();
                }
                if (intent.getAction().equals("update_custom_module_form_status")) {
                    loadList();
                }
            }
        };
        // Handles two actions. For "custom_module_status_field_added" it also starts a full server
        // fetch. The unconditional loadList at the end runs for every action it receives, so a
        // status update reloads the list twice.
        updateCustomModuleFormStatus = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("update_custom_module_form_status")) {
                    loadList();
                }
                if (intent.getAction().equals("custom_module_status_field_added")) {
                    manageFetchCustomModuleForm(customModuleId);
                }
                loadList();
            }
        };


        // The server fetch is started first, and loadList then shows the locally stored rows while
        // the request is in flight. The fetch chain reloads the list again when its data has been
        // saved.
        manageFetchCustomModuleForm(customModuleId);
        loadList();


        // A swipe re-reads only the local database and does not contact the server.
        srlCustomModulesForm.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadList();
            }
        });

        //Set Searchview
        searchViewCustomModuleForm.setSubmitButtonEnabled(true);
        searchViewCustomModuleForm.setIconifiedByDefault(false);
        searchViewCustomModuleForm.setQueryHint(getResources().getString(R.string.search_hint_custom_form));
        searchViewCustomModuleForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchViewCustomModuleForm.setIconified(false);
            }
        });

        // Both callbacks return false, leaving the SearchView's default handling in place. Each
        // keystroke filters again immediately.
        searchViewCustomModuleForm.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.e("queryText", query);
                search(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.e("queryText", newText);
                // Clearing the query reloads the full list from the database and turns swiping
                // back on. Any other text turns swiping off, so a swipe cannot reload the full
                // list over the filtered one.
                if (newText.trim().isEmpty()) {
                    loadList();
                    srlCustomModulesForm.setEnabled(true);
                    return false;
                }
                srlCustomModulesForm.setEnabled(false);
                search(newText);
                return false;
            }
        });

        // Three checks run in order before the fill screen opens: the module's create permission,
        // then internet access, then location permission. Each failure shows its own message or
        // prompt. The literal "new" as the data id tells the fill screen to start a blank entry.
        fabAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionHandler.geCustomModulePermissionStatus(
                        CustomModules.getNameByCustomMid(customModuleId),
                        "create")) {
                    if (MFunction.isInternetAvailable(getApplicationContext())) {
                        if (MFunction.hasLocationPermission(mContext)) {
                            Intent addCustomModuleForm = new Intent(getApplicationContext(), ActivityCustomFormFill.class);
                            addCustomModuleForm.putExtra("custom_module_id", customModuleId);
                            addCustomModuleForm.putExtra("custom_module_form_data_id", "new");
                            startActivity(addCustomModuleForm);
                        } else {
                            MFunction.showEnableLocationPermission(mContext);
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), R.string.text_no_internet_suggestion, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.permission_denied, Toast.LENGTH_LONG).show();
                }
            }
        });
        // Three receivers are registered here. updateCustomModuleFormStatus is registered twice,
        // once for each of its two actions, and each filter matches a single action.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                updateCustomModuleFormField,
                new IntentFilter("update_custom_module_field")
        );
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                updateCustomModuleFormData,
                new IntentFilter("update_custom_module_form")
        );
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                updateCustomModuleFormStatus,
                new IntentFilter("update_custom_module_form_status")
        );
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                updateCustomModuleFormStatus,
                new IntentFilter("custom_module_status_field_added")
        );
    }

    /**
     * Filters only the list last loaded by loadList, and matches the employee name as a
     * case-insensitive substring. When nothing matches, the adapter shows an empty list.
     */
    public void search(String searchText) {
        // Filter the entries by employee name
        List<CustomModuleFormData> searchedCustomModuleFormData = new ArrayList<>();

        // The query is lowercased once, and each employee name is lowercased too, which makes the
        // match case-insensitive. For example, "AB" becomes "ab" and matches a name containing
        // "Abc".
        String query = searchText.toLowerCase();

        for (CustomModuleFormData tempCustomData : customModuleFormData) {
            // The employee name is looked up in the local Employee table for each entry on every
            // call. When this is called from the query listener, that happens on the UI thread.
            String employeeName = Employee.getEmployeeNameByEmployeeId(tempCustomData.employee_id).toLowerCase();

            if ((employeeName.contains(query))) {
                searchedCustomModuleFormData.add(tempCustomData);
            }
        }

        // Only the current adapter's contents change. The next loadList builds a new adapter with
        // the full list, whatever the query text is at that moment.
        customModuleFormAdapter.updateList(searchedCustomModuleFormData);

    }

    /**
     * Only the building and queueing of the request happens on the background executor; the
     * responses arrive through the listeners. The spinner turned on here is turned off by a later
     * loadList or by the entries request's error path.
     */
    private void manageFetchCustomModuleForm(final String customModuleId) {
        srlCustomModulesForm.setRefreshing(true);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                fetchCustomModuleForm(customModuleId);
            }
        });

    }

    /**
     * Posts the module id and receives the field definitions under "custom_fields" as a
     * JSON-encoded string. On success it replaces this module's stored definitions and then chains
     * the entries request. On error it only logs, so the entries request is not sent.
     */
    private void fetchCustomModuleForm(final String customModuleId) {
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("id", customModuleId);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://app.fieldforms.example/api/v2/create-custom-modules-form", requestBody,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "customModuleformResponse " + response);

                        try {
                            JsonParser parserCustomModuleForm = new JsonParser();
                            // The value is parsed with Gson and cast to JsonArray, so it must hold
                            // a JSON array.
                            JsonArray arrayCustomForm = (JsonArray) parserCustomModuleForm.parse(response.getString("custom_fields"));
                            // Delete-then-insert makes the server's list the only definitions
                            // stored for this module. An empty array leaves the module with no
                            // fields, and every later entry then expands into no rows.
                            CustomModuleForm.deleteAll(CustomModuleForm.class, "custommoduleid=?", customModuleId);
                            if (arrayCustomForm.size() > 0) {
                                for (JsonElement objCustomForm : arrayCustomForm) {
                                    JsonObject jsonObject = objCustomForm.getAsJsonObject();

                                    CustomModuleForm entity = new CustomModuleForm(jsonObject);
                                    entity.save();

                                }
                            }
                            // Chained here rather than started in parallel, because the entries
                            // step reads the definitions that were just saved.
                            fetchCustomModuleFormData(customModuleId);

                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Sunc scheme", error.toString());
            }
        }) {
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

        // A two-minute timeout (2 × 60 × 1000 ms) with 0 retries, so the request is sent exactly
        // once.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(

                /*MY_SOCKET_TIMEOUT_MS*/  2 * 60 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Posts the module id and receives the entries under "msg". Each entry is stored as one row
     * per field, holding the entry id, field slug, field value, employee and creation time. Each
     * Status-type field also gets an extra "colorField" row. For example, 3 fields including one
     * Status field and 2 entries give 2 × (3 + 1) = 8 rows. The same response's "status_options"
     * refills statusFields.
     */
    private void fetchCustomModuleFormData(String customModuleId) {
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("id", customModuleId);
            Log.d(TAG, "customdata_response" + requestBody.toString());

        } catch (Exception exception) {
            Log.d(TAG, "customdata_response error" + requestBody.toString());
            exception.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequestCustomModuleFormData = new JsonObjectRequest(Request.Method.POST, "https://app.fieldforms.example/api/v2/get-custom-modules-data", requestBody,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("customdata_response1", response + requestBody.toString());
                        Log.i("customdata_response1", "" + response);
                        try {
                            JsonParser parserCustomModule = new JsonParser();
                            JsonArray arrayCustomData = (JsonArray) parserCustomModule.parse(response.getString("msg"));
                            // All of this module's stored rows are deleted only after "msg" has
                            // parsed, so a response without it keeps the old rows. After the
                            // delete, the rows are rebuilt from this response alone.
                            CustomModuleFormData.deleteAll(CustomModuleFormData.class, "custommoduleid=?", customModuleId);
                            // These are the definitions saved by fetchCustomModuleForm just before
                            // this request. If the lookup returns null, every entry is skipped.
                            customModuleForms = CustomModuleForm.findByCustomModuleId(customModuleId);

                            List<CustomModuleFormData> tempCustomModuleFormData = new ArrayList<>();
                            if (arrayCustomData.size() > 0) {
                                for (JsonElement objCustomData : arrayCustomData) {
                                    JsonObject jsonObject = objCustomData.getAsJsonObject();
                                    if (customModuleForms != null) {

                                        for (int i = 0; i < customModuleForms.size(); i++) {

                                            // The entry's value for each field is read from the
                                            // entry object under the field's slug as the key. The
                                            // field id is then looked up again by slug, which is
                                            // one database query per field per entry.
                                            String custom_module_form_data_id = MFunction.getStringVal(jsonObject, "id");
                                            String custom_module_id = customModuleId;
                                            String custom_form_data = MFunction.getStringVal(jsonObject, customModuleForms.get(i).slug);
                                            String custom_module_field_id = CustomModuleForm.findBySlugAndCustomModuleId(customModuleForms.get(i).slug, customModuleId);
                                            String slug = customModuleForms.get(i).slug;
                                            String employee_id = MFunction.getStringVal(jsonObject, "employee_id");
                                            String created_at = MFunction.getStringVal(jsonObject, "created_at");
                                            CustomModuleFormData tempCustomModuleFormData1 = new CustomModuleFormData();
                                            tempCustomModuleFormData1.custom_form_data = custom_form_data;
                                            tempCustomModuleFormData1.custom_module_form_data_id = custom_module_form_data_id;
                                            tempCustomModuleFormData1.custom_module_id = custom_module_id;
                                            tempCustomModuleFormData1.slug = slug;
                                            Log.d("custumdata", "slug:" + slug);
                                            tempCustomModuleFormData1.custom_module_field_id = custom_module_field_id;
                                            tempCustomModuleFormData1.employee_id = employee_id;
                                            tempCustomModuleFormData1.created_at = created_at;
                                            tempCustomModuleFormData1.save();
                                            tempCustomModuleFormData.add(tempCustomModuleFormData1);
                                            // A Status field also gets a companion row with slug
                                            // "colorField", holding the entry's "colorField" value
                                            // under the same field id. updateStatusFieldInDB later
                                            // finds this row by that slug to change the colour.
                                            if (customModuleForms.get(i).type.equalsIgnoreCase("Status")) {
                                                String custom_module_form_data_id1 = MFunction.getStringVal(jsonObject, "id");
                                                String custom_module_id1 = customModuleId;
                                                String custom_form_data1 = MFunction.getStringVal(jsonObject, "colorField");
                                                String custom_module_field_id1 = CustomModuleForm.findBySlugAndCustomModuleId(customModuleForms.get(i).slug, customModuleId);
                                                String employee_id1 = MFunction.getStringVal(jsonObject, "employee_id");
                                                String created_at1 = MFunction.getStringVal(jsonObject, "created_at");
                                                Log.d("custumdata", "slug:insert color" + slug);
                                                Log.d("custumdata", "slug:insert color" + custom_form_data1);
                                                Log.d("custumdata", "slug:insert type" + customModuleForms.get(i).type);
                                                CustomModuleFormData tempCustomModuleFormData2 = new CustomModuleFormData();
                                                tempCustomModuleFormData2.custom_form_data = custom_form_data1;
                                                tempCustomModuleFormData2.custom_module_form_data_id = custom_module_form_data_id1;
                                                tempCustomModuleFormData2.custom_module_id = custom_module_id1;
                                                tempCustomModuleFormData2.slug = "colorField";
                                                tempCustomModuleFormData2.custom_module_field_id = custom_module_field_id1;
                                                tempCustomModuleFormData2.employee_id = employee_id1;
                                                tempCustomModuleFormData2.created_at = created_at1;
                                                tempCustomModuleFormData2.save();

                                            }

                                        }
                                    }
                                    // Runs once per entry, and each call queues another background
                                    // read of the local rows. The call after the loop still
                                    // reloads when "msg" is an empty array.
                                    loadList();
                                }
                            }
                            loadList();
                            try {
                                // "status_options" is read in its own try block. If it is missing
                                // or malformed, the exception is swallowed and statusFields keeps
                                // its previous values. org.json returns the text "null" for a JSON
                                // null, and that case also leaves statusFields unchanged.
                                String status_options = response.getString("status_options");
                                Log.d(TAG, "status_options" + status_options);
                                // Parse status_options
                                if (!status_options.equals("null")) {
                                    JsonArray arrayStatusOptions = (JsonArray) parserCustomModule.parse(status_options);
                                    // The list is cleared only once a non-null options array has
                                    // parsed, so an empty array clears it. Each option contributes
                                    // just its "name" and "color" strings.
                                    statusFields.clear(); // Clear the list before adding new values
                                    if (arrayStatusOptions.size() > 0) {
                                        for (JsonElement objStatusOption : arrayStatusOptions) {
                                            JsonObject jsonObject = objStatusOption.getAsJsonObject();

                                            // Extracting name and color
                                            String status_name = MFunction.getStringVal(jsonObject, "name");
                                            String status_color = MFunction.getStringVal(jsonObject, "color");
                                            CustomStatusField customStatusField = new CustomStatusField();
                                            customStatusField.setName(status_name);
                                            customStatusField.setColor(status_color);
                                            // Add each status option to the list
                                            statusFields.add(customStatusField);
                                        }
                                    }
                                }

                            } catch (Exception exception) {
                            }
                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure, whatever its kind, stops the spinner and shows the same
                // no-internet message. Stored rows are left as they were.
                Log.e(TAG, "fetchCustomModuleFormData error " + error.toString());
                srlCustomModulesForm.setRefreshing(false);
                Toast.makeText(mContext, "Internet not available", Toast.LENGTH_LONG).show();
            }
        }) {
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

        // The same policy as the definitions request: two minutes and a single attempt.
        jsonObjectRequestCustomModuleFormData.setRetryPolicy(new DefaultRetryPolicy(

                /*MY_SOCKET_TIMEOUT_MS*/  2 * 60 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequestCustomModuleFormData);
    }


    /**
     * Reads this module's entries from the database off the main thread, then swaps the list and
     * rebuilds the adapter on the UI thread. Overlapping calls each finish by replacing the list,
     * so the last one to complete decides what is shown.
     */
    public void loadList() {
        srlCustomModulesForm.setRefreshing(true);
        Log.i(TAG, "loadList" + customModuleId);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // getDistinctForm is the only source of list rows. Rows written by the fetch path
                // become visible only through this read.
                final List<CustomModuleFormData> customModuleFormDataList = CustomModuleFormData.getDistinctForm(customModuleId);
                Log.d(TAG, "@loadList custom list size is " + customModuleFormDataList.size());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "@loadList loading custom data completed " + customModuleFormDataList.size());
                        // Replacing the list also clears any filter applied by search, even while
                        // query text remains in the box.
                        customModuleFormData = customModuleFormDataList;
                        setrvCustomModuleFormData(customModuleFormData);
                        srlCustomModulesForm.setRefreshing(false);
                    }
                });
            }
        });

    }

    /**
     * Each call sets a new layout manager and a new adapter. Passing this activity as the listener
     * routes status taps back to onStatusFieldUpdateRequest.
     */
    public void setrvCustomModuleFormData(List<CustomModuleFormData> tempCustomModuleForm) {

        rvCustomModuleFormData.setHasFixedSize(true);
        rvCustomModuleFormData.setNestedScrollingEnabled(true);
        rvCustomModuleFormData.setLayoutManager(new GridLayoutManager(this, 1));

        customModuleFormAdapter = new CustomModuleFormAdapter(this, tempCustomModuleForm, this);
        rvCustomModuleFormData.setAdapter(customModuleFormAdapter);

        srlCustomModulesForm.setRefreshing(false);
    }

    /**
     * The second argument is the old list and the first is the new one. Because areItemsTheSame
     * always returns false, a diff from this callback matches no items: every old row counts as
     * removed and every new row as inserted.
     */
    private DiffUtil.Callback getDiffCallback(final List<CustomModuleFormData> tempCustomModuleFormData, final List<CustomModuleFormData> customModuleFormData) {
        return new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return customModuleFormData.size();
            }

            @Override
            public int getNewListSize() {
                return tempCustomModuleFormData.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return false;
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return areItemsTheSame(oldItemPosition, newItemPosition);
            }
        };

    }

    /**
     * Left empty. Swipe refreshes go through the anonymous listener set in onCreate.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The toolbar's up arrow goes through onBackPressed, so it also opens the module screen.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Re-registers two receivers and reloads the local rows, so changes saved on the fill screen
     * show up when the user returns here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                updateCustomModuleFormField,
                new IntentFilter("update_custom_module_field")
        );
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                updateCustomModuleFormData,
                new IntentFilter("update_custom_module_form")
        );
        loadList();
    }

    /**
     * unregisterReceiver removes a receiver from all of its filters. That covers both actions
     * registered for updateCustomModuleFormStatus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(updateCustomModuleFormField);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(updateCustomModuleFormData);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(updateCustomModuleFormStatus);
    }

    /**
     * After the default back handling, the module list screen is started explicitly and this
     * activity is finished.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), ActivityCustomModule.class));
        finish();
    }

    /**
     * Called by the adapter with the tapped entry's status row, which is then edited in the
     * dialog.
     */
    @Override
    public void onStatusFieldUpdateRequest(CustomModuleFormData customModuleFormData) {

        showStatusFieldStatusChangeDialog(customModuleFormData);
    }

    /**
     * Builds the dialog, wires Save to the database-and-server update, wires the close button, and
     * fills the spinner. The dialog is shown only when status options have been loaded; otherwise
     * a status tap has no visible effect.
     */
    private void showStatusFieldStatusChangeDialog(CustomModuleFormData customModuleFormData) {
        DialogCustomStatusFieldChangeBinding binding = DialogCustomStatusFieldChangeBinding.inflate(getLayoutInflater());
        AlertDialog alertDialog = MFunction.createAlertDialog(binding.getRoot(), mContext);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.text_save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface1, int which) {
                updateStatusFieldInDB(binding, customModuleFormData);
            }
        });
        binding.ibClose.setOnClickListener(view -> alertDialog.dismiss());
        setupStatusSpinner(binding.spinBType, customModuleFormData);
        if (statusFields.size() > 0) {
            alertDialog.show();
        }

    }


    /**
     * The chosen option's name goes into the status row and its colour into the companion
     * "colorField" row, found by module id, entry id and slug. Both changes stay in memory only;
     * they are saved after the server accepts the update.
     */
    private void updateStatusFieldInDB(DialogCustomStatusFieldChangeBinding binding, CustomModuleFormData customModuleFormData) {
        CustomStatusField customStatusField = (CustomStatusField) binding.spinBType.getSelectedItem();
        customModuleFormData.custom_form_data = customStatusField.getName();
        CustomModuleFormData ColorField = CustomModuleFormData.findByCustomModuleIdFromDataIdSlug(customModuleId, customModuleFormData.custom_module_form_data_id, "colorField");
        ColorField.custom_form_data = customStatusField.getColor();
        updateStatusFieldToServer(customModuleFormData, ColorField);

    }

    /**
     * Sends the module id, the new status name and the entry id; the colour is not part of the
     * request. Both local rows are saved and the list reloaded only when the response's "status"
     * field is 200. Any other value shows a retry message.
     */
    private void updateStatusFieldToServer(CustomModuleFormData customModuleFormData, CustomModuleFormData customModuleUpdateColor) {
        srlCustomModulesForm.setRefreshing(true);
        JSONObject requestBodyUpdate = new JSONObject();
        try {
            requestBodyUpdate.put("module_id", customModuleId);
            requestBodyUpdate.put("status", customModuleFormData.custom_form_data);
            requestBodyUpdate.put("form_id", customModuleFormData.custom_module_form_data_id);
            Log.d(TAG, "customdata_responsehttps://app.fieldforms.example/api/v2/update-custom-module-status-field" + requestBodyUpdate.toString());

        } catch (Exception exception) {
            Log.d(TAG, "customdata_response error" + requestBodyUpdate.toString());
            exception.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequestCustomModuleFormDataUpdate = new JsonObjectRequest(Request.Method.POST, "https://app.fieldforms.example/api/v2/update-custom-module-status-field", requestBodyUpdate,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("customdata_response1", response + requestBodyUpdate.toString());
                        Log.i("customdata_response1", "" + response);
                        try {
                            srlCustomModulesForm.setRefreshing(false);
                            int status = response.getInt("status");
                            if (status == 200) {
                                CustomModuleFormData.saveInTx(customModuleFormData);
                                CustomModuleFormData.saveInTx(customModuleUpdateColor);
                                loadList();

                            } else {

                                Toast.makeText(mContext, "Something is Wrong Please try again", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            srlCustomModulesForm.setRefreshing(false);
                            Toast.makeText(mContext, "Internet not available", Toast.LENGTH_LONG).show();

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                srlCustomModulesForm.setRefreshing(false);
                Toast.makeText(mContext, "Internet not available", Toast.LENGTH_LONG).show();
            }
        }) {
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

        // 120 × 1000 ms is the same two-minute, single-attempt policy used by the fetch requests.
        jsonObjectRequestCustomModuleFormDataUpdate.setRetryPolicy(new DefaultRetryPolicy(
                120 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequestCustomModuleFormDataUpdate);

    }


    /**
     * The spinner lists statusFields through the status adapter. With no options it is left
     * without an adapter, but in that case the dialog is never shown anyway.
     */
    private void setupStatusSpinner(Spinner statusSpinner, CustomModuleFormData customModuleFormData) {
        if (statusFields.size() > 0) {
            CustomStatusFieldAdapter statusFieldAdapter = new CustomStatusFieldAdapter(mContext, android.R.layout.simple_spinner_dropdown_item, statusFields);

            statusSpinner.setAdapter(statusFieldAdapter);

        }
    }
}
