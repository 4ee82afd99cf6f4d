/*
 * Shows one client's file folders as a searchable list and lets the user create new folders on the
 * server. The list lives in a local table. When online, fetchFileFolders downloads the client's
 * folders of type files, replaces the stored rows and their uploaded items, then calls loadList,
 * which reads the rows back sorted by folder name and builds the list adapter. search filters only
 * the list that loadList last read, so it works on stored data and never on the server. A local
 * broadcast with action update_party_folder, and each onResume, reload the list from the table.
 * Creating a folder runs showDialog, then validate, then createNewFolder, which saves the returned
 * folder and reloads.
 */
package com.cysario.delta_sales_app.delta_sales_app.fragment;

import android.app.Activity;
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
 * The host activity must implement OnFragmentInteractionListener, because onAttach throws a
 * RuntimeException otherwise.
 */
public class FragmentClientFiles extends Fragment {
    @BindView(R.id.searchViewFile)
    SearchView svFile;
    @BindView(R.id.srlFiles)
    SwipeRefreshLayout srlFiles;
    @BindView(R.id.rvFiles)
    RecyclerView rvFiles;
    Dialog dialog;
    @BindView(R.id.fabNew)
    FloatingActionButton fabCreateNewFolder;
    EditText editTextNewFolderName;
    @BindView(R.id.tvNoData)
    TextView textViewNoData;
    TextView buttonCancel, buttonCreate;
    PartyImageListAdapter partyImageListAdapter;
    /**
     * Read from the client_id argument in onCreate. It filters the local queries and deletes, and
     * it goes into both request bodies. It stays null when no arguments were set.
     */
    private String clientID;
    String newFolderName;
    /**
     * Holds the result of the last loadList call. search filters this list instead of querying the
     * table again, so until the first load it is empty and every search matches nothing.
     */
    private List<PartyFileImageType> fileTypeList;
    /**
     * Progress dialog for the folder creation request. Both the success and the error listener of
     * createNewFolder dismiss it.
     */
    AlertDialog mdialog = null;
    /**
     * Read once in onCreate. When it is set, the create button shows the request dialog and does
     * not start a permission check or a network call.
     */
    private boolean demoMode;

    private Context mContext;
    private static final String ARG_PARAM1 = "client_id";
    private static final String ARG_PARAM2 = "client";


    private OnFragmentInteractionListener mListener;
    /**
     * Reloads the list from local storage when a local broadcast with action update_party_folder
     * arrives.
     */
    BroadcastReceiver updateFolderList;

    public FragmentClientFiles() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentClientFiles.
     */
    public static FragmentClientFiles newInstance(String param1, String param2) {
        FragmentClientFiles fragment = new FragmentClientFiles();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onAttach has already run at this point, so the host context is available here. Later
        // callbacks use mContext for preferences, connectivity checks and toasts.
        mContext = getContext();
        super.onCreate(savedInstanceState);
        fileTypeList = new ArrayList<>();
        ButterKnife.bind((Activity) mContext);
        updateFolderList = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The filter only admits this action, so the check matches the registered string.
                // The reload reads the local table and does not contact the server.
                if (action.equals("update_party_folder")) {
                    loadList();
                }
            }
        };

        if (getArguments() != null) {
            clientID = getArguments().getString("client_id");
        }
        demoMode = SharedPreManager.getBoolean("demo-mode", mContext);
        // Registers the receiver from the start of the fragment's life. onDetach unregisters it.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(updateFolderList,
                new IntentFilter("update_party_folder"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_client_files, container, false);
        ButterKnife.bind(this, view);

        // One dialog is created per view. showDialog replaces its content with a fresh layout on
        // every call.
        dialog = new Dialog(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
        // The no-data text stays hidden until loadList decides between the list and the empty
        // message.
        textViewNoData.setVisibility(View.GONE);
        // Offline, nothing is fetched here. The loadList call in onResume then shows whatever
        // folders are already stored.
        if (MFunction.isInternetAvailable(mContext)) {
            fetchFileFolders();
        }

        srlFiles.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Online, a refresh downloads the folders again and rewrites the table. Offline,
                // it only rereads the stored folders, and loadList stops the spinner on both of
                // its branches.
                if (MFunction.isInternetAvailable(getContext())) {
                    showInProgress();
                    fetchFileFolders();
                } else {
                    loadList();
                }
            }
        });

        fabCreateNewFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The demo check runs before the permission and connectivity checks, so in demo
                // mode neither is evaluated.
                if (demoMode) {
                    UIUtils.showRequestDialog(mContext);
                    return;
                }

                // Only the create permission for imageuploads opens the dialog. Without it the
                // user gets a toast and nothing else happens.
                if (!PermissionHandler.getPermissionStatus("imageuploads", "create")) {
                    Toast.makeText(getContext(), R.string.permission_denied, Toast.LENGTH_LONG).show();
                } else {
                    if (MFunction.isInternetAvailable(mContext)) {
                        showDialog();
                    } else {
                        Toast.makeText(mContext, R.string.no_internet_prevent_action, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        svFile.setSubmitButtonEnabled(true);
        svFile.setIconifiedByDefault(false);
        svFile.setQueryHint(getResources().getString(R.string.search_hint_folder));

        svFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expands the search field and hides the create button while the user is
                // searching.
                svFile.setIconified(false);
                fabCreateNewFolder.setVisibility(View.GONE);
            }
        });

        svFile.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.e("queryText", query);
                // Returning false leaves the SearchView's default submit handling in place.
                search(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.e("queryText", newText);
                // A blank query such as "   " restores the full list through search(""), because
                // every name contains the empty string. It also re-enables pull-to-refresh and
                // shows the create button. Any other text is passed untrimmed to search, and while
                // that filter is active, refresh is disabled and the create button is hidden.
                if (newText.trim().isEmpty()) {
                    search("");
                    srlFiles.setEnabled(true);
                    fabCreateNewFolder.setVisibility(View.VISIBLE);
                    return false;
                } else {
                    srlFiles.setEnabled(false);
                    search(newText);
                    fabCreateNewFolder.setVisibility(View.GONE);
                }
                return false;
            }
        });
        return view;
    }

    /**
     * Inflates a new layout into the shared dialog on every call, so the name field starts empty
     * and the create button starts enabled, even if a previous attempt left the old button
     * disabled.
     */
    public void showDialog() {

        dialog.setCancelable(true);
        View v = getLayoutInflater().inflate(R.layout.custom_dialog, null);
        dialog.setContentView(v);
        buttonCancel = v.findViewById(R.id.btn_no);
        buttonCreate = v.findViewById(R.id.btn_yes);
        editTextNewFolderName = v.findViewById(R.id.etFolderName);
        buttonCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    if (MFunction.isInternetAvailable(getContext())) {
                        if (validate()) {
                            // Disabled before the request is sent, so a second tap cannot start
                            // another request while this one is pending.
                            buttonCreate.setEnabled(false);
                            // validate stores the trimmed name in newFolderName as a side effect,
                            // so it must run before this call.
                            createNewFolder(newFolderName, clientID);
                        }
                    } else {
                        Toast.makeText(getContext(), R.string.no_internet_prevent_action, Toast.LENGTH_LONG).show();
                    }
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Trims the field text into newFolderName. A whitespace-only entry such as "  " becomes "",
     * sets an error on the field and returns false.
     */
    private boolean validate() {
        boolean valid = false;
        newFolderName = editTextNewFolderName.getText().toString().trim();
        if (newFolderName.isEmpty()) {
            valid = false;
            editTextNewFolderName.setError(getString(R.string.text_fill_field));
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Replaces fileTypeList with this client's folders of type files, ordered by folder name. A
     * non-empty result rebuilds the adapter, and an empty one shows the no-data text. Both
     * branches stop the refresh spinner.
     */
    public void loadList() {

        fileTypeList = Select.from(PartyFileImageType.class).where(Condition.prop("clientid").eq(clientID),
                Condition.prop("typename").eq("files")).
                orderBy("foldername").list();
        if (fileTypeList.size() != 0) {
            textViewNoData.setVisibility(View.GONE);
            setrvClientFiles(fileTypeList);
        } else {
            // The no-data message is only set while online. Offline, the view keeps whatever text
            // it already had.
            if (MFunction.isInternetAvailable(getActivity())) {
                textViewNoData.setText(R.string.text_no_data_available);
            }
            srlFiles.setRefreshing(false);
            textViewNoData.setVisibility(View.VISIBLE);
        }
    }

    public void onButtonPressed(Uri uri) {
        // Forwards to the host only while the fragment is attached, because onDetach sets
        // mListener to null.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(updateFolderList,
                new IntentFilter("update_party_folder"));
        // Reloads from local storage on every resume, so folders saved while the fragment was
        // paused, for example by createNewFolder, appear in the list.
        loadList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        mListener = null;
        // Unregisters the receiver that was registered in onCreate and onResume.
        LocalBroadcastManager.getInstance(getContext()).
                unregisterReceiver(updateFolderList);
    }

    /**
     * Builds a new adapter over the given list on every call instead of updating the old one, in a
     * one-column grid. Later calls to search therefore update only the adapter from the latest
     * load.
     */
    private void setrvClientFiles(List<PartyFileImageType> tempList) {
        srlFiles.setRefreshing(false);
        rvFiles.setHasFixedSize(true);
        rvFiles.setNestedScrollingEnabled(true);
        rvFiles.setLayoutManager(new GridLayoutManager(getContext(), 1));
        partyImageListAdapter = new PartyImageListAdapter(getActivity(),
                tempList,
                true);
        rvFiles.setAdapter(partyImageListAdapter);
        partyImageListAdapter.notifyDataSetChanged();
    }

    /**
     * POSTs client_id and type "files" as a JSON body. A status of "200" with a non-empty data
     * array makes it delete this client's stored files folders, save each returned folder, replace
     * that folder's uploaded items and then call loadList. An empty array only stops the spinner
     * and leaves the table and the list as they were.
     */
    private void fetchFileFolders() {
        showInProgress();
        String url = "https://app.deltasalesapp.com/api/v2/getFiles";
        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientID);
        params.put("type", "files");
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getString turns a numeric field into text, so a numeric 200 and the string
                    // "200" both pass the check. A missing key throws JSONException, which the
                    // catch below only prints.
                    String status = response.getString("status");
                    String message = response.getString("message");
                    if (status.equals("200")) {
                        hideInProgress();
                        JsonParser parser = new JsonParser();
                        // The data field is read as text and parsed again with Gson, and the
                        // result is cast on the assumption that it is a JSON array.
                        JsonArray array = (JsonArray) parser.parse(response.getString("data"));
                        if (array.size() > 0 && array != null) {
                            // The delete is limited to rows with this clientid and typename
                            // "files", so stored folders of other types for the same client are
                            // kept.
                            PartyFileImageType.deleteAll(PartyFileImageType.class, "clientid = ? and " +
                                    "typename = ?", clientID, "files");
                            for (JsonElement jele : array) {
                                JsonObject item = jele.getAsJsonObject();
                                String folderid = MFunction.getStringVal(item, "id");
                                String clientid = MFunction.getStringVal(item, "client_id");
                                String clientname = MFunction.getStringVal(item, "client_name");
                                String foldername = MFunction.getStringVal(item, "folder_name");
                                String typeName = MFunction.getStringVal(item, "type");
                                PartyFileImageType partyFileImageType = new PartyFileImageType();
                                partyFileImageType.folder_id = folderid;
                                partyFileImageType.client_id = clientid;
                                partyFileImageType.client_name = clientname;
                                partyFileImageType.folder_name = foldername;
                                partyFileImageType.type_name = typeName;
                                partyFileImageType.sync_flag = true;
                                partyFileImageType.save();
                                // The folder's old uploaded items are removed before the null
                                // check below. A folder whose uploaded_items is JSON null
                                // therefore ends up with no stored items at all.
                                PartyFileImageUploadedItems.deleteAll(PartyFileImageUploadedItems.class, "uploadedfolderid = ?", folderid);
                                // for uploaded items

                                JsonElement uploaded_items = item.get("uploaded_items");
                                // A JSON null for uploaded_items skips to the next folder once the
                                // folder row itself has been saved.
                                if (uploaded_items instanceof JsonNull) {
                                    continue;
                                }
                                // The element is written back to text and parsed again, then cast
                                // to an array, so uploaded_items is expected to be a JSON array.
                                JsonArray uploadeditems_array = (JsonArray) parser.parse(String.valueOf(uploaded_items));
                                if (uploadeditems_array.size() > 0) {
                                    for (JsonElement uploaded_ele : uploadeditems_array) {
                                        JsonObject uploaded_item = uploaded_ele.getAsJsonObject();
                                        String uploaded_item_id = MFunction.getStringVal(uploaded_item, "id");
                                        String uploaded_employee_id = MFunction.getStringVal(uploaded_item, "employee_id");
                                        String uploaded_employee_name = MFunction.getStringVal(uploaded_item, "employee_name");
                                        String uploaded_file_name = MFunction.getStringVal(uploaded_item, "file_name");
                                        String uploaded_original_file_name = MFunction.getStringVal(uploaded_item, "original_file_name");
                                        String uploaded_extension = MFunction.getStringVal(uploaded_item, "extension");
                                        String uploaded_size_in_bytes = MFunction.getStringVal(uploaded_item, "size_in_bytes");
                                        String uploaded_path = MFunction.getStringVal(uploaded_item, "path");
                                        String uploaded_last_modified = MFunction.getStringVal(uploaded_item, "last_modified");
                                        PartyFileImageUploadedItems partyFileImageUploadedItems = new PartyFileImageUploadedItems();
                                        partyFileImageUploadedItems.uploaded_Folder_id = folderid;
                                        partyFileImageUploadedItems.uploaded_item_id = uploaded_item_id;
                                        partyFileImageUploadedItems.uploaded_employee_id = uploaded_employee_id;
                                        partyFileImageUploadedItems.uploaded_employee_name = uploaded_employee_name;
                                        partyFileImageUploadedItems.uploaded_file_name = uploaded_file_name;
                                        partyFileImageUploadedItems.uploaded_original_file_name = uploaded_original_file_name;
                                        partyFileImageUploadedItems.uploaded_extension = uploaded_extension;
                                        partyFileImageUploadedItems.uploaded_size_in_bytes = uploaded_size_in_bytes;
                                        partyFileImageUploadedItems.uploaded_path = uploaded_path;
                                        partyFileImageUploadedItems.uploaded_last_modified = uploaded_last_modified;
                                        // Stores a numeric timestamp from
                                        // MFunction.getUnixTimestamp next to the raw last_modified
                                        // string.
                                        partyFileImageUploadedItems.unix_uploaded_last_modified = MFunction.getUnixTimestamp(uploaded_last_modified);
                                        partyFileImageUploadedItems.sync_flag = true;
                                        partyFileImageUploadedItems.save();
                                    }
                                }
                            }
                            // Runs once, after every folder and item has been saved, so the list
                            // is rebuilt from the complete new rows.
                            loadList();
                        }
                    } else {
                        // For any non-200 status the server's message is shown and the stored list
                        // stays unchanged. The "" prefix makes the toast text a string.
                        Toast.makeText(mContext, "" + message, Toast.LENGTH_LONG).show();
                        hideInProgress();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error only stops the spinner. Nothing is deleted, so the
                // stored folders remain visible.
                hideInProgress();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                try {
                    // If getting the token throws, the exception is printed and the request goes
                    // out without an Authorization header.
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };
        // Waits up to 60000 ms and allows 0 retries, so each refresh makes exactly one attempt.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses the app-wide Volley queue. Volley delivers the listener callbacks on the main
        // thread, which is why they can touch the views directly.
        MyApp.getInstance().addToRequestQueue(jsonRequest);

    }

    /**
     * Blocks input with a non-cancelable progress dialog, then POSTs client_id, folder_name and
     * type "files". On status "200" it saves the returned folder locally, dismisses the name
     * dialog and reloads the list, so the new folder appears without a full fetch.
     */
    private void createNewFolder(final String newFolderName, final String c_id) {
        mdialog = MFunction.setProgressDialog(getContext(), getString(R.string.loader_creating_folder));
        mdialog.setCancelable(false);
        mdialog.show();
        String url = "https://app.deltasalesapp.com/api/v2/createUploadFolder";
        Map<String, String> params = new HashMap<>();
        params.put("client_id", c_id);
        params.put("folder_name", newFolderName);
        params.put("type", "files");
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("response", "" + response);
                mdialog.dismiss();
                try {
                    String message = response.getString("message");
                    String status = response.getString("status");
                    if (status.equals("200")) {
                        JsonParser parser = new JsonParser();
                        JsonObject folder_obj = (JsonObject) parser.parse(response.getString("data"));
                        // An empty data object skips the save, but the code below still dismisses
                        // the dialog, reloads and reports success.
                        if (folder_obj.size() > 0) {
                            JsonObject folderitemObj = folder_obj.getAsJsonObject();
                            String folder_id = MFunction.getStringVal(folderitemObj, "id");
                            String client_id = MFunction.getStringVal(folderitemObj, "client_id");
                            String client_name = MFunction.getStringVal(folderitemObj, "client_name");
                            String folder_name = MFunction.getStringVal(folderitemObj, "folder_name");
                            String type = MFunction.getStringVal(folderitemObj, "type");
                            PartyFileImageType partyFileImageType = new PartyFileImageType();
                            partyFileImageType.folder_id = folder_id;
                            partyFileImageType.client_id = client_id;
                            partyFileImageType.client_name = client_name;
                            partyFileImageType.folder_name = folder_name;
                            partyFileImageType.type_name = type;
                            partyFileImageType.sync_flag = true;
                            partyFileImageType.save();
                        }
                        dialog.dismiss();
                        loadList();
                        Toast.makeText(getContext(), R.string.text_folder_create_success, Toast.LENGTH_LONG).show();

                    } else if (status.equals("422")) {
                        // Status "422" dismisses the dialog and shows the server's own message.
                        // Any other non-200 status instead shows a fixed failure text and rereads
                        // the stored list.
                        dialog.dismiss();
                        buttonCreate.setEnabled(true);
                        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                    } else {
                        buttonCreate.setEnabled(true);
                        dialog.dismiss();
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
                // A network or HTTP error closes both dialogs. It shows no message and does not
                // re-enable the create button, but the next showDialog inflates a fresh button
                // anyway.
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
        // Waits up to 20000 ms and allows 0 retries, so each attempt to create a folder sends a
        // single request.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Case-insensitive substring match on folder_name over fileTypeList. For example, "INV"
     * lowercased to "inv" matches "Invoices" and "Old invoices", while "" matches every folder.
     * The result goes to the current adapter, and before any adapter exists the call changes
     * nothing on screen.
     */
    public void search(String text) {
        List<PartyFileImageType> temp = new ArrayList<>();
        String query = text.toLowerCase();
        for (PartyFileImageType model : fileTypeList) {
            if (model.folder_name.toLowerCase().contains(query)) {
                temp.add(model);
            }
        }
        if (partyImageListAdapter != null) {
            partyImageListAdapter.updateList(temp);
        }
    }

    private void clearSearchView() {
        svFile.clearFocus();
        // Passing false sets the query without submitting it. The text change listener still fires
        // with "" and restores the full list.
        svFile.setQuery("", false);
        fabCreateNewFolder.setVisibility(View.VISIBLE);
    }

    private void hideInProgress() {
        srlFiles.setRefreshing(false);
        // Re-enables pull-to-refresh, which the search listener may have disabled.
        srlFiles.setEnabled(true);
    }

    private void showInProgress() {
        srlFiles.setRefreshing(true);
        srlFiles.setEnabled(true);
        // Hides the no-data text so it does not show under the spinner while data loads.
        textViewNoData.setVisibility(View.GONE);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
