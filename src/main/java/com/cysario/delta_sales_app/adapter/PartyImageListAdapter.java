/*
 * Shows a party's upload folders in a RecyclerView, one row per PartyFileImageType, with each
 * row's item count and newest modification date read from local ORM tables. Tapping a row opens an
 * image or file detail screen. Long-pressing opens a menu to rename or delete the folder, gated by
 * permission checks. Rename runs showEditDialog, validate, then editPartyFileImageFolder; delete
 * runs confirmToDelete, then deletePartyFileImageFolder. Both post JSON with Volley behind a
 * progress dialog and, when the status is "200", update the local table and the adapter's list.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityPartyFileDetail;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityPartyImageDetail;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.PartyFileImageType;
import com.cysario.delta_sales_app.orm.PartyFileImageUploadedItems;
import com.cysario.delta_sales_app.utility.MFunction;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PartyImageListAdapter extends RecyclerView.Adapter<PartyImageListAdapter.ViewHolder> {
    /**
     * Holds the progress dialog of the latest edit or delete request; each request replaces it,
     * and that request's response and error callbacks dismiss whatever this field holds when they
     * run.
     */
    AlertDialog mdialog = null;

    /**
     * Backing list for the rows; bind positions and the context menu's group id both index into
     * it; updateList replaces it after a rename and removeItem shrinks it after a delete.
     */
    private List<PartyFileImageType> partyFileImageTypeList;
    /**
     * Reassigned on every bind with the uploaded items of the folder being bound, so it only
     * reflects the most recently bound row.
     */
    private List<PartyFileImageUploadedItems> partyFileImageUploadedItems;

    private LayoutInflater inflater;
    private Activity activity;
    private boolean isFragment;
    /**
     * Refreshed from the default SharedPreferences key use_nepali_date at each bind, so a changed
     * setting shows up as rows rebind.
     */
    private boolean showNepaliDate;
    /**
     * The rename dialog and its widgets are fields so validate can read editTextNewFolderName and
     * the click handler can dismiss dialog; showEditDialog reassigns all of them each time it
     * runs.
     */
    Dialog dialog;
    TextView textViewDialogHeader, buttonCancel, buttonCreate;
    EditText editTextNewFolderName;
    /**
     * newFolderName is written by validate and then handed to editPartyFileImageFolder; newDate
     * carries the yyyy-MM-dd date used for the Nepali date lookup during a bind.
     */
    String newFolderName, newDate;

    /**
     * The list is stored as given, not copied, so removeItem also removes from the caller's list
     * until updateList swaps in a new one.
     */
    public PartyImageListAdapter(Activity activity, List<PartyFileImageType> partyFileImageTypeList, boolean isfragment) {
        this.activity = activity;
        this.partyFileImageTypeList = partyFileImageTypeList;
        this.isFragment = isfragment;
    }

    /**
     * Builds a rename dialog from custom_dialog, prefilled with the current name and with its
     * confirm button relabelled as update. The update button checks connectivity, then validate,
     * and only with a non-empty name dismisses the dialog and sends the rename with the same
     * folder, client and type values.
     */
    private void showEditDialog(final String old_folder_name, final String folder_id, final String client_id, final String type_name, final int position) {

        // Edit
        LayoutInflater inflater = activity.getLayoutInflater();

        final View dialoglayout = inflater.inflate(R.layout.custom_dialog, null);

        dialog = new Dialog(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
        // Not cancelable, so back presses and outside taps do not close it; only the two buttons
        // dismiss it.
        dialog.setCancelable(false);
        dialog.setContentView(dialoglayout);

        textViewDialogHeader = dialoglayout.findViewById(R.id.txt_dia);
        textViewDialogHeader.setText(R.string.text_rename_folder);
        buttonCancel = dialoglayout.findViewById(R.id.btn_no);
        buttonCreate = dialoglayout.findViewById(R.id.btn_yes);
        buttonCreate.setText(R.string.text_update);

        editTextNewFolderName = dialoglayout.findViewById(R.id.etFolderName);
        editTextNewFolderName.setText(old_folder_name);

        buttonCreate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Connectivity is checked before validation, so when offline the dialog stays open
                // with the typed name kept.
                if (!MFunction.isInternetAvailable(MyApp.getContext())) {
                    Toast.makeText(MyApp.getContext(), R.string.internet_not_available, Toast.LENGTH_LONG).show();
                    return;
                }

                if (validate()) {

                    // Dismissed before the request starts, so only the progress dialog from
                    // editPartyFileImageFolder is left on screen.
                    dialog.dismiss();

                    // newFolderName here is the trimmed text that validate just stored.
                    editPartyFileImageFolder(newFolderName, folder_id, client_id, type_name, position);
                }
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Trims the field into newFolderName and marks the field with an error when nothing is left.
     * For example, "  " becomes "" and returns false, while " Docs " is stored as "Docs". No
     * length or duplicate checks are made.
     */
    private boolean validate() {
        boolean valid = true;

        newFolderName = editTextNewFolderName.getText().toString().trim();

        if (newFolderName.isEmpty()) {
            editTextNewFolderName.setError(MyApp.getContext().getString(R.string.text_fill_field));
            valid = false;
        }

        return valid;
    }

    /**
     * Asks for a yes or no answer with the folder name appended to the message; only Yes starts
     * deletePartyFileImageFolder, and No just closes the dialog.
     */
    private void confirmToDelete(final String folder_id, final String type_name, final String client_id, String folder_name, final int position) {
        new android.app.AlertDialog.Builder(activity)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deletePartyFileImageFolder(folder_id, type_name, client_id, position);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                })
                .setMessage("2131886428" + folder_name)
                .create().show();
    }

    /**
     * Inflating the layout and initializing widgets
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup mParent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View mView = LayoutInflater.from(mParent.getContext()).inflate(R.layout.rv_party_files_images, mParent, false);
        return new ViewHolder(mView);
    }

    /**
     * Binding data for the perticular view
     */
    @Override
    public void onBindViewHolder(final ViewHolder mHolder, int mPosition) {
        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("use_nepali_date", false);
        final PartyFileImageType partyFileImageType = partyFileImageTypeList.get(mPosition);


        // Counts this folder's uploaded items with a local query on every bind; the size of the
        // result is the number shown as the total.
        partyFileImageUploadedItems = Select.from(PartyFileImageUploadedItems.class)
                .where(Condition.prop("uploadedfolderid").eq(partyFileImageType.folder_id))
                .list();

        String folderId = partyFileImageType.folder_id;

        // Fetches only the newest uploaded item, ordered by unixuploadedlastmodified with limit 1,
        // so this list has at most one element. It is read only when the count above is greater
        // than zero.
        List<PartyFileImageUploadedItems>modifiedDate=PartyFileImageUploadedItems.findWithQuery(PartyFileImageUploadedItems.class
                ,"SELECT * FROM Party_File_Image_Uploaded_Items WHERE uploadedfolderid = ? ORDER BY unixuploadedlastmodified DESC limit 1", String.valueOf(folderId));

        mHolder.textViewFolderName.setText(partyFileImageType.folder_name);
        mHolder.textViewTotalFiles.setText(partyFileImageUploadedItems.size() + "");
        if (partyFileImageUploadedItems.size() > 0) {
            // Parses the stored timestamp with the full yyyy-MM-dd HH:mm:ss pattern, then reuses
            // the same formatter with applyPattern to output only the date part, which is the form
            // findByEngDate looks up.
            SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date newDateTs = null;
            try {
                newDateTs = spf.parse(modifiedDate.get(0).uploaded_last_modified);
                spf.applyPattern("yyyy-MM-dd");
                newDate = spf.format(newDateTs);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // With Nepali dates on, the label shows the converted date only when a matching
            // NepaliEngDate row exists and is hidden otherwise. With them off, it shows the stored
            // timestamp string unchanged, time included.
            if (showNepaliDate) {
                NepaliEngDate ned = NepaliEngDate.findByEngDate(newDate);
                if (ned != null) {
                    mHolder.textViewLastModified.setVisibility(View.VISIBLE);
                    mHolder.textViewLastModified.setText("2131886872" + ned.getNepDate());
                } else {
                    mHolder.textViewLastModified.setVisibility(View.GONE);
                }
            } else {
                mHolder.textViewLastModified.setVisibility(View.VISIBLE);
                mHolder.textViewLastModified.setText("2131886872" + modifiedDate.get(0).uploaded_last_modified);
            }
        } else {
            // A folder with no uploaded items shows no last-modified label at all.
            mHolder.textViewLastModified.setVisibility(View.GONE);
        }
        mHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gotoListInthent;
                // Exact, case-sensitive match: only "images" opens the image detail screen, and
                // every other type, "files" included, opens the file detail screen; both get the
                // folderName, folderId and clientId extras.
                if (partyFileImageType.type_name.equals("images")) {
                    gotoListInthent = new Intent(activity, ActivityPartyImageDetail.class);
                } else {
                    gotoListInthent = new Intent(activity, ActivityPartyFileDetail.class);
                }
                gotoListInthent.putExtra("folderName", partyFileImageType.folder_name);

                gotoListInthent.putExtra("folderId", partyFileImageType.folder_id);
                gotoListInthent.putExtra("clientId", partyFileImageType.client_id);
                activity.startActivity(gotoListInthent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return partyFileImageTypeList.size();
    }

    /**
     * Caches the row's three text views and container, and registers itself as the container's
     * context menu listener so a long press builds the edit and delete menu.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        protected TextView textViewFolderName, textViewLastModified, textViewTotalFiles;
        protected RelativeLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);

            textViewFolderName = itemView.findViewById(R.id.tv_folder_name);
            textViewTotalFiles = itemView.findViewById(R.id.tv_total_items);
            textViewLastModified = itemView.findViewById(R.id.tv_last_modified_date);
            layout = itemView.findViewById(R.id.holderLayout);
            layout.setOnCreateContextMenuListener(this);

        }

        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            contextMenu.setHeaderTitle(R.string.text_select_action);
            // The group id carries the adapter position so the shared listener can find the row;
            // item id 1 means edit and 2 means delete, with orders 0 and 1 keeping edit above
            // delete.
            MenuItem mnuEdit = contextMenu.add(getAdapterPosition(), 1, 0, R.string.text_edit);
            MenuItem mnuDelete = contextMenu.add(getAdapterPosition(), 2, 1, R.string.text_delete);

            mnuEdit.setOnMenuItemClickListener(onEditMenu);
            // Both items share one listener, which branches on the item id.
            mnuDelete.setOnMenuItemClickListener(onEditMenu);
        }

        /**
         * Looks up the row by the menu item's group id, then picks the permission module by type:
         * "files", in any letter case, checks fileuploads, and any other type checks imageuploads.
         * Edit needs the update permission and opens the rename dialog, which checks connectivity
         * itself. Delete needs the delete permission and also connectivity before the confirmation
         * is shown.
         */
        private final MenuItem.OnMenuItemClickListener onEditMenu = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // From getGroupId it is known which item is selected
                PartyFileImageType partyFileImageType = partyFileImageTypeList.get(item.getGroupId());
                final String folder_id = partyFileImageType.folder_id;
                final String folder_name = partyFileImageType.folder_name;
                final String type_name = partyFileImageType.type_name;
                final String client_id = partyFileImageType.client_id;

                if (type_name.equalsIgnoreCase("files")) {
                    switch (item.getItemId()) {
                        case 1:
                            if (!PermissionHandler.getPermissionStatus("fileuploads", "update")) {
                                Toast.makeText(MyApp.getContext(), R.string.permission_denied, Toast.LENGTH_LONG).show();
                            } else {
                                // Edit
                                showEditDialog(folder_name, folder_id, client_id, type_name, getAdapterPosition());
                            }
                            break;
                        case 2:
                            // Delete
                            if (!PermissionHandler.getPermissionStatus("fileuploads", "delete")) {
                                Toast.makeText(MyApp.getContext(), R.string.permission_denied, Toast.LENGTH_LONG).show();
                            } else {
                                if (MFunction.isInternetAvailable(MyApp.getContext())) {
                                    confirmToDelete(folder_id, type_name, client_id, folder_name, getAdapterPosition());
                                } else {
                                    Toast.makeText(MyApp.getContext(), R.string.no_internet_prevent_action, Toast.LENGTH_LONG).show();
                                }
                            }
                            break;
                    }
                } else {
                    switch (item.getItemId()) {
                        case 1:
                            // Edit
                            if (!PermissionHandler.getPermissionStatus("imageuploads", "update")) {
                                Toast.makeText(MyApp.getContext(), R.string.permission_denied, Toast.LENGTH_LONG).show();
                            } else {
                                // Edit
                                showEditDialog(folder_name, folder_id, client_id, type_name, getAdapterPosition());
                            }
                            break;
                        case 2:
                            // Delete
                            if (!PermissionHandler.getPermissionStatus("imageuploads", "delete")) {
                                Toast.makeText(MyApp.getContext(), R.string.permission_denied, Toast.LENGTH_LONG).show();
                            } else {
                                if (MFunction.isInternetAvailable(MyApp.getContext())) {
                                    confirmToDelete(folder_id, type_name, client_id, folder_name, getAdapterPosition());
                                } else {
                                    Toast.makeText(MyApp.getContext(), R.string.no_internet_prevent_action, Toast.LENGTH_LONG).show();
                                }
                            }
                            break;
                    }
                }
                // Returning true marks the menu click as handled, so nothing else processes it.
                return true;
            }
        };
    }

    /**
     * Shows a non-cancelable progress dialog and posts client_id, folder_id, folder_name and type
     * as a JSON body. When the status is "200", it renames the local record and reloads the list;
     * any other status shows a failure toast. Network errors only close the progress dialog and
     * log the error.
     */
    public void editPartyFileImageFolder(final String updatedFolderName, final String folder_id, final String client_ids, final String type_name, final int itemPosition) {
        // Notify Server
        mdialog = MFunction.setProgressDialog(activity, activity.getString(R.string.loader_updating_folder_name));
        mdialog.setCancelable(false);
        mdialog.show();
        Map<String, String> params = new HashMap<String, String>();

        params.put("client_id", client_ids);
        params.put("folder_id", folder_id);
        params.put("folder_name", updatedFolderName);
        params.put("type", type_name);

        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new
                JsonObjectRequest(Request.Method.POST, "https://app.backend.example/api/v2/updateUploadFolder", jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mdialog.dismiss();
                        try {
                            String status = response.getString("status");
                            // The message value is discarded, but getString throws JSONException
                            // when the key is absent, so such a response goes to the catch block
                            // and no toast appears.
                            response.getString("message");
                            if (status.equals("200")) {
                                // Folder name updated
                                // Update List
                                List<PartyFileImageType> folderList = PartyFileImageType.find(PartyFileImageType.class, "folderid = ?", folder_id);
                                // Takes the first local record with this folder id; one must exist
                                // for the rename to be saved locally.
                                PartyFileImageType pt = folderList.get(0);
                                pt.folder_name = updatedFolderName;
                                pt.save();

                                // Now Update List
                                Select<PartyFileImageType> select1 = Select.from(PartyFileImageType.class)
                                        .where(Condition.prop("clientid").eq(client_ids), Condition.prop("typename").eq(type_name)).orderBy("foldername");
                                partyFileImageTypeList = select1.list();
                                // Replaces the whole list, so every row rebinds and shows fresh
                                // counts and dates.
                                updateList(partyFileImageTypeList);
                                Toast.makeText(activity, R.string.text_folder_update_success, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(activity, R.string.text_folder_update_failed, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mdialog.dismiss();
                        Log.i("Error", volleyError.toString());
                    }
                }) {

                    /**
                     * Passing some request headers
                     * */
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Sends JSON Content-Type and Accept headers plus Authorization from
                        // MFunction.getAuthToken; if the token lookup throws, the exception is
                        // logged and the request goes out without an Authorization header.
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
        // Timeout of 60000 ms with 0 retries, so each POST is sent at most once; the backoff
        // multiplier has no effect with zero retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to the request queue
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Same flow as the rename, but posts only client_id, folder_id and type. When the status is
     * "200", it deletes the local folder rows and removes the row at the given position; any other
     * status shows a failure toast, and network errors only close the progress dialog.
     */
    public void deletePartyFileImageFolder(final String folder_id, final String type_name, final String client_id, final int position) {
        // Notify Server
        mdialog = MFunction.setProgressDialog(activity, activity.getString(R.string.loader_deleting_folder));
        mdialog.setCancelable(false);
        mdialog.show();
        Map<String, String> params = new HashMap<String, String>();

        params.put("client_id", client_id);
        params.put("folder_id", folder_id);
        params.put("type", type_name);

        JSONObject jsonObject = new JSONObject(params);
        Log.e("paramas",""+jsonObject);
        JsonObjectRequest jsonObjectRequest = new
                JsonObjectRequest(Request.Method.POST, "https://app.backend.example/api/v2/deleteUploadFolder", jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mdialog.dismiss();
                        Log.e("response",""+response);
                        try {
                            String status = response.getString("status");
                            // As with the rename, a response without a message key throws here and
                            // skips both the local delete and the toast.
                            response.getString("message");
                            if (status.equals("200")) {
                                // Folder deleted
                                // Update List
                                PartyFileImageType.deleteAll(PartyFileImageType.class, "folderid = ?", folder_id);
                                // Removes just one row from the adapter instead of reloading the
                                // table, so the other rows keep their order.
                                removeItem(position);
                                Toast.makeText(activity, R.string.text_folder_delete_success, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(activity, R.string.text_folder_delete_failed, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mdialog.dismiss();
                        Log.i("Error", volleyError.toString());
                    }
                }) {

                    /**
                     * Passing some request headers
                     * */
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Same headers as the rename request; a failed token lookup leaves out
                        // Authorization.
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
        // 60000 ms timeout and no retries, so the delete is sent at most once.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to the request queue
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }


    /**
     * List.remove throws IndexOutOfBoundsException if the position is outside the list.
     * notifyItemRemoved lets RecyclerView animate just that row and shift the later rows up,
     * instead of redrawing everything.
     */
    public void removeItem(int position) {

        partyFileImageTypeList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Stores the given list by reference and redraws all rows with notifyDataSetChanged; later
     * removeItem calls act on this new list.
     */
    public void updateList(List<PartyFileImageType> list) {
        partyFileImageTypeList = list;
        notifyDataSetChanged();
    }
}
