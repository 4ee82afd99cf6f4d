/*
 * Lists one client's image folders from a local ORM table, refreshes that table from a server,
 * filters it by name and lets the user create new folders. When online, onCreateView and a swipe
 * call fetchImageFolders, whose success replaces the client's cached folder and item rows and then
 * calls loadList. loadList re-reads the table into imageTypeList and builds a new adapter. search
 * filters that list in memory, and an "update_party_folder" local broadcast reruns loadList.
 * showDialog, validate and createNewFolder form the create path, which saves the returned folder
 * and reloads.
 */
package com.cysario.delta_sales_app.delta_sales_app.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.PartyImageListAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.UIUtils;
import com.cysario.delta_sales_app.orm.PartyFileImageType;
import com.cysario.delta_sales_app.orm.PartyFileImageUploadedItems;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FragmentClientImages.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FragmentClientImages#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentClientImages extends Fragment {
    /**
     * Argument key for the client id; newInstance writes it and onCreate reads it into clientID.
     */
    private static final String partyID = "client_id";
    /**
     * Argument key under which newInstance stores its second parameter.
     */
    private static final String partyName = "client";
    /**
     * Prefix for both endpoints used here; "getFiles" and "createUploadFolder" are appended to it.
     */
    private static final String BASE_URL = "https://app.example/api/v2/";

    /**
     * Client whose folders are fetched, queried and created; it stays null when the fragment has
     * no arguments.
     */
    private String clientID;

    @BindView(R.id.searchViewFile)
    SearchView svImage;

    @BindView(R.id.srlImages)
    SwipeRefreshLayout srlImages;

    @BindView(R.id.rvImages)
    RecyclerView rvImages;

    @BindView(R.id.fabNew)
    FloatingActionButton floatingActionButton;

    @BindView(R.id.tvNoData)
    TextView textViewNoData;

    /**
     * Rows last read by loadList; search filters this list, and clearing the query puts it back
     * into the adapter unfiltered.
     */
    private List<PartyFileImageType> imageTypeList;
    /**
     * Replaced by every setrvClientImages call and null until the first non-empty load, so search
     * and the query listener check it first.
     */
    PartyImageListAdapter partyImageListAdapter;
    /**
     * Create-folder dialog built by showDialog; createNewFolder's callbacks dismiss it.
     */
    Dialog dialog;
    /**
     * Trimmed name written by validate and then passed to createNewFolder.
     */
    String newFolderName ;
    /**
     * Calls loadList whenever an "update_party_folder" local broadcast arrives.
     */
    BroadcastReceiver updateFolderList;

    TextView buttonCancel;
    TextView buttonCreate;
    EditText editTextNewFolderName;

    /**
     * Read once in onCreate from the "demo-mode" preference; when true, the add button opens a
     * request dialog instead of the create flow.
     */
    private boolean demoMode;

    private OnFragmentInteractionListener mListener;
    private Context mContext;
    /**
     * Non-cancelable progress dialog shown while createNewFolder waits; both its response and
     * error callbacks dismiss it.
     */
    AlertDialog mdialog = null;


    public FragmentClientImages() {
        // Required empty public constructor
    }


    /**
     * param1 is stored as the client id and param2 under the client name key, so onCreate can read
     * them from the arguments bundle.
     */
    public static FragmentClientImages newInstance(String param1, String param2) {
        FragmentClientImages fragment = new FragmentClientImages();
        Bundle args = new Bundle();
        args.putString(partyID, param1);
        args.putString(partyName, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate runs after onAttach, so getContext already returns the host here.
        mContext = getContext();
        super.onCreate(savedInstanceState);
        imageTypeList = new ArrayList<>();

        updateFolderList = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only this action reloads the cached list; it matches the filter used at
                // registration.
                if (intent.getAction().equals("update_party_folder")) {
                    loadList();
                }
            }
        };
        if (getArguments() != null) {
            clientID = getArguments().getString(partyID);
        }
        demoMode = SharedPreManager.getBoolean("demo-mode", mContext);
        // The receiver is registered here and again in onResume, and it is unregistered in
        // onDetach.
        LocalBroadcastManager.getInstance(getContext()).
                registerReceiver(updateFolderList, new IntentFilter("update_party_folder"));

    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_client_images, container, false);
        // Fills the @BindView fields through FragmentClientImages_ViewBinding. It must run before
        // any of those views is touched below.
        ButterKnife.bind(this, view);
        textViewNoData.setVisibility(View.GONE);

        // When offline, the list shown is the cached one that onResume loads.
        if (MFunction.isInternetAvailable(mContext)) {
            fetchImageFolders();
        }
        srlImages.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe refetches from the server when online. Offline it only re-reads the
                // cache, and loadList then stops the spinner.
                if (MFunction.isInternetAvailable(getContext())) {
                    showInProgress();
                    fetchImageFolders();
                } else {
                    loadList();
                }

            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Demo mode is checked before the permission and network checks, so in demo mode
                // neither check runs.
                if (demoMode) {
                    UIUtils.showRequestDialog(mContext);
                    return;
                }
                // Requires the "create" right on "imageuploads", then a connection, before the
                // dialog opens.
                if (!PermissionHandler.getPermissionStatus("imageuploads", "create")) {
                    Toast.makeText(getContext(), R.string.permission_denied, Toast.LENGTH_LONG).show();
                }
                else if (MFunction.isInternetAvailable(mContext)) {
                    showDialog();
                } else {
                    Toast.makeText(mContext, R.string.no_internet_prevent_action, Toast.LENGTH_LONG).show();
                }
            }
        });

        /* search*/

        svImage.setSubmitButtonEnabled(true);
        // Keeps the search field expanded, so the query hint and submit button are visible without
        // a tap.
        svImage.setIconifiedByDefault(false);
        svImage.setQueryHint(getResources().getString(R.string.search_hint_folder));
        svImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                svImage.setIconified(false);
                // The add button is hidden while searching; it reappears when the query is
                // cleared.
                floatingActionButton.setVisibility(View.GONE);
            }
        });
        svImage.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.e("queryText",query);
                // Submit filters the same way as typing. Returning false leaves SearchView's
                // default submit handling in place.
                search(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.e("queryText",newText);

                // A blank query after trimming restores the full list and re-enables swipe and the
                // add button. Any other text disables swipe, so no refresh can start over filtered
                // results.
                if (newText.trim().isEmpty())
                {
                    srlImages.setEnabled(true);
                    floatingActionButton.setVisibility(View.VISIBLE);
                    if (partyImageListAdapter != null) {
                        partyImageListAdapter.updateList(imageTypeList);
                    }
                    return false;
                }

                else {
                    srlImages.setEnabled(false);
                    search(newText);
                    floatingActionButton.setVisibility(View.GONE);
                }
                return false;
            }
        });

        return view;
    }
    /**
     * Case-insensitive substring match on folder_name over the list last read by loadList. If
     * nothing matches, the adapter shows no rows.
     */
    public void search(String query)
    {
        List<PartyFileImageType> list = new ArrayList<>();

        String filter = query.toLowerCase();

        for (PartyFileImageType list2: imageTypeList){
            if (list2.folder_name.toLowerCase().contains(filter)){
                list.add(list2);
            }
        }
        if(partyImageListAdapter != null) {
            partyImageListAdapter.updateList(list);
        }
    }

    //Loading List.............................
    public void loadList() {
        // Reads only this client's rows with type name "images", sorted by folder name, and
        // replaces imageTypeList with them.
        imageTypeList = Select.from(PartyFileImageType.class).
                where(Condition.prop("clientid").eq(clientID),
                        Condition.prop("typename").eq("images")).orderBy("foldername").list();

        // On an empty result, the no-data text is set to this string only when online; offline the
        // view keeps its current text.
        if (imageTypeList.size() == 0) {
            if (MFunction.isInternetAvailable(getContext())) {
                textViewNoData.setText(R.string.text_no_data_available);
            }
            textViewNoData.setVisibility(View.VISIBLE);
        } else {
            textViewNoData.setVisibility(View.GONE);
            setrvClientImages(imageTypeList);
        }
        // Runs after both branches, so every reload ends the refresh spinner.
        hideInProgress();
    }

    /**
     * Forwards a Uri to the host activity when one is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {
        // Each time the fragment resumes, the receiver is registered and the list is rebuilt from
        // the local table.
        super.onResume();
        LocalBroadcastManager.getInstance(getContext()).
                registerReceiver(updateFolderList, new IntentFilter("update_party_folder"));
        loadList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener; any other context throws
        // here during attach.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference and stops listening for folder-update broadcasts.
        mListener = null;
        LocalBroadcastManager.getInstance(getContext()).
                unregisterReceiver(updateFolderList);
    }

    public void setrvClientImages(List<PartyFileImageType> imagesList){
        // Stops the spinner, then installs a new adapter over the given list. The grid has one
        // column, so there is one folder per row.
        srlImages.setRefreshing(false);
        rvImages.setHasFixedSize(true);
        rvImages.setNestedScrollingEnabled(true);
        rvImages.setLayoutManager(new GridLayoutManager(getContext(),1));
        partyImageListAdapter = new PartyImageListAdapter(getActivity(),imagesList,true);
        rvImages.setAdapter(partyImageListAdapter);
        partyImageListAdapter.notifyDataSetChanged();
    }

    //Api Call
    private void fetchImageFolders(){
        // Shows the spinner, then posts {"client_id": clientID, "type": "images"} as a JSON body.
        showInProgress();
        final Map<String,String> params  = new HashMap<>();
        params.put("client_id",clientID);
        params.put("type","images");

        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.POST, BASE_URL + "getFiles", jsonObject, new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            String status = response.getString("status");
                            String messsage = response.getString("message");

                            // Success is read from the body's "status" string, not from the HTTP
                            // code.
                            if(status.equals("200")) {
                                hideInProgress();
                                JsonParser jsonParser = new JsonParser();
                                // The "data" string is parsed with Gson as an array of folder
                                // objects.
                                JsonArray foldersAvailable = (JsonArray) jsonParser.parse(response.getString("data"));
                                // Cached folders for this client are replaced only when the server
                                // returns at least one. An empty array leaves the table unchanged
                                // and skips loadList.
                                if (foldersAvailable.size() > 0) {
                                    PartyFileImageType.deleteAll(PartyFileImageType.class,
                                            "clientid = ? and typename = ?", clientID, "images");
                                    for (JsonElement jE: foldersAvailable){
                                        JsonObject jO = jE.getAsJsonObject();

                                        String clientsFolderId = MFunction.getStringVal(jO, "id");
                                        String partyId = MFunction.getStringVal(jO, "client_id");
                                        String partyName = MFunction.getStringVal(jO,"client_name");
                                        String folderName = MFunction.getStringVal(jO,"folder_name");
                                        String folderType = MFunction.getStringVal(jO,"type");

                                        PartyFileImageType fileImageType = new PartyFileImageType();

                                        fileImageType.folder_id = clientsFolderId;
                                        fileImageType.client_id = partyId;
                                        fileImageType.client_name = partyName;
                                        fileImageType.folder_name = folderName;
                                        fileImageType.type_name = folderType;
                                        fileImageType.sync_flag = true;
                                        fileImageType.save();
                                        // The folder's cached items are deleted before its new
                                        // items are inserted, so refetching the same folder id
                                        // does not duplicate rows.
                                        PartyFileImageUploadedItems.deleteAll(PartyFileImageUploadedItems.class,
                                                "uploadedfolderid = ?", clientsFolderId);

                                        JsonElement uploadedItems = jO.get("uploaded_items");
                                        // Folders whose uploaded_items is JSON null are saved
                                        // without items.
                                        if (!(uploadedItems instanceof JsonNull)){
                                            JsonArray uploadedItemsArray = (JsonArray) jsonParser.parse(String.valueOf(uploadedItems));
                                            if (uploadedItemsArray.size() > 0) {
                                                for (JsonElement uiMA: uploadedItemsArray){
                                                    JsonObject uiMO = uiMA.getAsJsonObject();

                                                    String uploadedItemId = MFunction.getStringVal(uiMO, "id");
                                                    String uploadedEmployeeId = MFunction.getStringVal(uiMO, "employee_id");
                                                    String uploadedEmployeeName = MFunction.getStringVal(uiMO,"employee_name");
                                                    String uploadedFileName = MFunction.getStringVal(uiMO,"file_name");
                                                    String uploadedOriginalFileName = MFunction.getStringVal(uiMO, "original_file_name");
                                                    String uploadedExtension = MFunction.getStringVal(uiMO, "extension");
                                                    String uploadedSizeInBytes = MFunction.getStringVal(uiMO, "size_in_bytes");
                                                    String uploadedPath = MFunction.getStringVal(uiMO,"path");
                                                    String uploadedLastModified = MFunction.getStringVal(uiMO,"last_modified");
                                                    PartyFileImageUploadedItems partyFileImageUploadedItems = new PartyFileImageUploadedItems();

                                                    partyFileImageUploadedItems.uploaded_Folder_id = clientsFolderId;
                                                    partyFileImageUploadedItems.uploaded_item_id = uploadedItemId;
                                                    partyFileImageUploadedItems.uploaded_employee_id = uploadedEmployeeId;
                                                    partyFileImageUploadedItems.uploaded_employee_name = uploadedEmployeeName;
                                                    partyFileImageUploadedItems.uploaded_file_name = uploadedFileName;
                                                    partyFileImageUploadedItems.uploaded_original_file_name = uploadedOriginalFileName;
                                                    partyFileImageUploadedItems.uploaded_extension = uploadedExtension;
                                                    partyFileImageUploadedItems.uploaded_size_in_bytes = uploadedSizeInBytes;
                                                    partyFileImageUploadedItems.uploaded_path = uploadedPath;
                                                    partyFileImageUploadedItems.uploaded_last_modified = uploadedLastModified;
                                                    // The item keeps both the server's last_modified
                                                    // text and a Unix timestamp derived from it by
                                                    // MFunction.getUnixTimestamp.
                                                    partyFileImageUploadedItems.unix_uploaded_last_modified = MFunction.getUnixTimestamp(uploadedLastModified);
                                                    partyFileImageUploadedItems.sync_flag = true;
                                                    partyFileImageUploadedItems.save();
                                                }
                                            }
                                        }
                                    }
                                    loadList();
                                }

                            }else {
                                // Any status other than "200" shows the server's message and stops
                                // the spinner.
                                Toast.makeText(mContext,""+messsage,Toast.LENGTH_LONG).show();
                                hideInProgress();
                            }
                        } catch (JSONException e) {
                            // A missing status, message or data key ends up here and is only
                            // logged.
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors only stop the spinner; no message is shown.
                        hideInProgress();
                    }}) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json");

                try {
                    params.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        int socketTime = 60000;
        // 60-second socket timeout with 0 retries, so a slow server is waited on once and the
        // request is not repeated.
        RetryPolicy policy = new DefaultRetryPolicy(socketTime,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        // The request goes onto the app-wide Volley queue, and Volley delivers both callbacks on
        // the main thread.
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }
    public void showDialog() {
        // A new dialog is built on every call, so buttonCreate, buttonCancel and
        // editTextNewFolderName always point at the latest one.
        dialog = new Dialog(getContext(), R.style.Theme_AppCompat_Light_Dialog_Alert);
        dialog.setCancelable(true);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_dialog, null);
        dialog.setContentView(dialogView);
        buttonCancel = (TextView) dialogView.findViewById(R.id.btn_no);
        buttonCreate = (TextView) dialogView.findViewById(R.id.btn_yes);
        editTextNewFolderName = (EditText) dialogView.findViewById(R.id.etFolderName);

        buttonCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (MFunction.isInternetAvailable(getContext())){
                    // The button is disabled before validating, to block a second request while
                    // one is in flight. It is re-enabled for an invalid name and for non-success
                    // statuses. When offline it is left enabled.
                    buttonCreate.setEnabled(false);
                    if(validate()){
                        createNewFolder(newFolderName,clientID);
                    } else {
                        // let the user retry after correcting the name
                        buttonCreate.setEnabled(true);
                    }
                }else{
                    Toast.makeText(getContext(), R.string.internet_not_available,Toast.LENGTH_LONG).show();
                }

            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog; nothing is sent.
                dialog.dismiss();
            }
        });
        dialog.show();

    }



    private boolean validate(){
        boolean isValid = true;
        // Trims the input and stores it in newFolderName as a side effect. For example, "  Site  "
        // becomes "Site" and is valid, while "   " becomes "", shows the field error and returns
        // false.
        newFolderName = editTextNewFolderName.getText().toString().trim();
        if(newFolderName.isEmpty()){
            editTextNewFolderName.setError(getString(R.string.text_fill_field));
            isValid = false;
        }
        return  isValid;
    }

    private  void createNewFolder(final String fName, final String c_id){
        // Shows a blocking progress dialog, then posts client_id, folder_name and type "images".
        mdialog = MFunction.setProgressDialog(getContext(), getString(R.string.loader_creating_folder));
        mdialog.setCancelable(false);
        mdialog.show();
        final Map<String, String> params = new HashMap<>();
        params.put("client_id", c_id);
        params.put("folder_name", fName);
        params.put("type", "images");

        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.POST, BASE_URL + "createUploadFolder", jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("response", "" + response);
                        // The progress dialog is dismissed first for every response, whatever its
                        // status.
                        mdialog.dismiss();
                        try {
                            String status = response.getString("status");
                            String message = response.getString("message");
                            if (status.equals("200")) {
                                // On success "data" is one folder object. When it is non-empty it
                                // is saved as a single synced row, and the reload then shows it in
                                // name order.
                                JsonObject jsonObject = (JsonObject) new JsonParser().parse(response.getString("data"));
                                if(jsonObject.size() > 0){
                                    JsonObject jo = jsonObject.getAsJsonObject();
                                    String clientsFolderId = MFunction.getStringVal(jo, "id");
                                    String partyId = MFunction.getStringVal(jo, "client_id");
                                    String partyName = MFunction.getStringVal(jo,"client_name");
                                    String folderName = MFunction.getStringVal(jo,"folder_name");
                                    String folderType = MFunction.getStringVal(jo,"type");

                                    PartyFileImageType fileImageType = new PartyFileImageType();

                                    fileImageType.folder_id = clientsFolderId;
                                    fileImageType.client_id = partyId;
                                    fileImageType.client_name = partyName;
                                    fileImageType.folder_name = folderName;
                                    fileImageType.type_name = folderType;
                                    fileImageType.sync_flag = true;
                                    fileImageType.save();
                                }
                                dialog.dismiss();
                                loadList();
                                Toast.makeText(getContext(), R.string.text_folder_create_success, Toast.LENGTH_LONG).show();
                            }
                            else if(status.equals("422")){
                                // For status "422" the server's own message is shown and the
                                // dialog closes.
                                dialog.dismiss();
                                buttonCreate.setEnabled(true);
                                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                            }
                            else {
                                // Any other status shows a generic failure toast and reloads the
                                // cached list.
                                dialog.dismiss();
                                buttonCreate.setEnabled(true);
                                loadList();
                                Toast.makeText(getContext(), R.string.text_folder_create_failed, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("Error", error.toString());
                        // A network error closes both dialogs without a toast.
                        mdialog.dismiss();
                        dialog.dismiss();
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
        int socketTime = 20000;
        // 20-second timeout with 0 retries, so a failed create is reported instead of being
        // repeated.
        RetryPolicy policy = new DefaultRetryPolicy(socketTime,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void hideInProgress() {
        // Stops the spinner and turns swipe back on.
        srlImages.setRefreshing(false);
        srlImages.setEnabled(true);
    }

    private void showInProgress() {
        // Starts the spinner and hides the no-data text while a fetch runs.
        srlImages.setRefreshing(true);
        srlImages.setEnabled(true);
        textViewNoData.setVisibility(View.GONE);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives a Uri passed on by onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
