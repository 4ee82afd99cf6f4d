/*
 * Backs a list of a party's uploaded files. Each row shows the file name, a last-modified date
 * (Gregorian, or Nepali when the use_nepali_date preference is on), an icon chosen by file
 * extension, and a mark when a local copy exists under Downloads/DSA. Tapping a row opens that
 * copy, or starts a DownloadManager download into the same folder. Long-pressing offers Edit and
 * Delete, each gated by a permission check and a connectivity check, and each posts JSON to the
 * server with Volley before updating the local ORM records. Delete removes the row in place;
 * rename restarts ActivityPartyFileDetail so the list reloads.
 */
package com.cysario.delta_sales_app.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.preference.PreferenceManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityPartyFileDetail;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.PartyFileImageUploadedItems;
import com.cysario.delta_sales_app.utility.MFunction;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PartyFileListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Hosts the confirmation, rename and progress dialogs. It also receives the restart intent
     * after a rename and the download id after a download is queued.
     */
    private ActivityPartyFileDetail activityPartyFileDetail;
    private LayoutInflater inflater = null;
    /**
     * Held by reference, not copied: removeItem changes this same list, and updateResults or
     * updateList swap it for another one.
     */
    private List<PartyFileImageUploadedItems> partyFileImageUploadedItems;
    /**
     * Rename-dialog views, stored as fields so the button listeners and validate() can reach them
     * after editPartyFileItemName returns.
     */
    Dialog dialog;
    TextView textViewDialogHeader;
    TextView buttonCancel, buttonCreate;
    EditText editTextNewFolderName;
    /**
     * Progress dialog shared by the delete and rename requests. Each request assigns it before
     * sending and dismisses it in both the success and the error callback.
     */
    AlertDialog mdialog = null;
    /**
     * Filled by validate() with the trimmed text of the rename field, then passed to
     * editPartyFileImageFolder.
     */
    String newFolderName;
    /**
     * Shared by every row: each getView call overwrites it with its own row's date before the
     * Nepali lookup reads it.
     */
    String newDate;
    /**
     * Re-read from preferences on each getView call, so a change to the setting shows on the next
     * redraw.
     */
    private boolean showNepaliDate;
    TextView textViewContainer;
    /**
     * Client id sent with every delete and rename request started from this adapter.
     */
    private String clientId;
    /**
     * Bundles a row's views. getView builds a new Holder on each call and does not keep it as a
     * view tag.
     */
    public static class Holder {
        TextView textViewOriginalName, textViewLastModified;
        ConstraintLayout constraintLayout;
        ImageView imageViewDownloadStatus;
        ImageView imageViewFileType;
    }

    public PartyFileListAdapter(){

    }

    /**
     * Gets the LayoutInflater from the given context once, so every later getView call can reuse
     * it.
     */
    public PartyFileListAdapter(Context context, List<PartyFileImageUploadedItems> partyFileImageUploadedItems, ActivityPartyFileDetail activityPartyFileDetail, String clientId){
        mContext = context;
        this.partyFileImageUploadedItems = partyFileImageUploadedItems;
        this.activityPartyFileDetail = activityPartyFileDetail;
        this.clientId = clientId;
        // Each adapter keeps its own inflater for its own context.
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // One row per element of the current list.
        return partyFileImageUploadedItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself, not the list element at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0L;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final Holder holder = new Holder();
        final PartyFileImageUploadedItems itemListItem = partyFileImageUploadedItems.get(position);

        // Inflating with a null parent means the layout's root parameters are not resolved against
        // the ListView.
        final View rowView = inflater.inflate(R.layout.item_list_party_files, null);

        // Reads the default shared preferences on every row to pick the date style.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        //For setting Nepali date on nepali date enabled
        showNepaliDate = sharedPreferences.getBoolean("use_nepali_date", false);

        holder.constraintLayout = rowView.findViewById(R.id.party_file_item_holder);
        holder.textViewOriginalName = rowView.findViewById(R.id.tv_file_name);

        holder.textViewLastModified = rowView.findViewById(R.id.tv_file_lastmodified);
        holder.imageViewDownloadStatus = rowView.findViewById(R.id.iv_downloaded);
        holder.imageViewFileType = rowView.findViewById(R.id.iv_logo);
        //Set the text value
        holder.textViewOriginalName.setText(itemListItem.uploaded_original_file_name);

        // Reparses the server timestamp and reformats it in date-only form, e.g. "yyyy-MM-dd
        // HH:mm:ss" input becomes "yyyy-MM-dd" output, because the Nepali lookup is keyed by that
        // date-only text.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // If parsing fails, the stack trace is printed and newDate keeps the value the
            // previously bound row left in it.
            Date date = dateFormat.parse(itemListItem.uploaded_last_modified);
            dateFormat.applyPattern("yyyy-MM-dd");
            newDate = dateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //For setting Nepali date on nepali date enabled
        if (showNepaliDate) {
            // Looks up the Nepali date matching the Gregorian date string. When no match is found,
            // the label keeps the text from the layout.
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(newDate);
            if (nepaliEngDate != null) {
                holder.textViewLastModified.setText(mContext.getString(R.string.text_pre_date) + nepaliEngDate.getNepDate());
            }
        } else {
            // The Gregorian branch shows the full server timestamp, time included, not the
            // shortened date.
            holder.textViewLastModified.setText(mContext.getString(R.string.text_pre_date) + itemListItem.uploaded_last_modified);
        }

        String deviceName = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        // The downloaded mark is looked up in the Downloads/DSA folder, where files are downloaded.
        // The folder is created if it is missing.
        if (manufacturer.equalsIgnoreCase("samsung") || manufacturer.equalsIgnoreCase("OnePlus")) {
            //Samsung and OnePlus devices also download into Downloads/DSA
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "DSA");
            // mkdirs creates Downloads/DSA and any missing parent folders, so later downloads have
            // a destination.
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The local file name is "<original name>-<item id>.<extension>"; for example, name
            // report, id 42 and extension pdf give Downloads/DSA/report-42.pdf.
            // downloadOrOpenFileNew builds the same name.
            if (downloaded(new File(folder.getAbsolutePath() + "/" + itemListItem.uploaded_original_file_name + "-" + itemListItem.uploaded_item_id + "." + itemListItem.uploaded_extension))) {
                holder.imageViewDownloadStatus.setVisibility(View.VISIBLE);
            } else {
                holder.imageViewDownloadStatus.setVisibility(View.GONE);
            }
        } else {
            //other devices download into Downloads/DSA
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "DSA");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // This branch checks the same Downloads/DSA path and file name as the manufacturer
            // branch above.
            if (downloaded(new File(folder.getAbsolutePath() + "/" + itemListItem.uploaded_original_file_name + "-" + itemListItem.uploaded_item_id + "." + itemListItem.uploaded_extension))) {
                holder.imageViewDownloadStatus.setVisibility(View.VISIBLE);
            } else {
                holder.imageViewDownloadStatus.setVisibility(View.GONE);
            }
        }

        //For Contextual Menu bar
        holder.constraintLayout.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            // One listener serves both menu entries and tells them apart by item id: 1 is Delete,
            // 2 is Edit.
            private final MenuItem.OnMenuItemClickListener onEditMenu = new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // onCreateContextMenu stores the row's position as the group id, so this reads
                    // back the element of the long-pressed row.
                    PartyFileImageUploadedItems partyFileImageUploadedItems1 = partyFileImageUploadedItems.get(item.getGroupId());

                    String uploaded_item_id = partyFileImageUploadedItems1.uploaded_item_id;
                    String uploaded_original_file_name = partyFileImageUploadedItems1.uploaded_original_file_name;
                    switch (item.getItemId()) {
                        case 1:
                            // Delete needs the fileuploads delete permission. Without it, a toast
                            // is shown and no request is made.
                            if (!PermissionHandler.getPermissionStatus("fileuploads", "delete")) {
                                Toast.makeText(MyApp.getContext(), R.string.permission_denied, Toast.LENGTH_LONG).show();
                            } else {
                                if (MFunction.isInternetAvailable(mContext)) {
                                    // Opens a yes/no dialog first; the server request starts only
                                    // when the user confirms.
                                    confirmToDelete(uploaded_item_id, clientId, uploaded_original_file_name, item.getGroupId());
                                    Log.e("data", uploaded_item_id + " " + clientId + " " + uploaded_original_file_name);
                                } else {
                                    Toast.makeText(mContext, R.string.no_internet_prevent_action, Toast.LENGTH_LONG).show();
                                }
                            }
                            break;
                        case 2:
                            {
                                // Rename needs the fileuploads update permission, checked the same
                                // way as delete.
                                if (!PermissionHandler.getPermissionStatus("fileuploads", "update")) {
                                    Toast.makeText(MyApp.getContext(), R.string.permission_denied, Toast.LENGTH_LONG).show();
                                } else {
                                    if (MFunction.isInternetAvailable(mContext)) {
                                        // Goes straight to the rename dialog, without the yes/no
                                        // step that delete has.
                                        editPartyFileItemName(uploaded_item_id, uploaded_original_file_name, clientId, position);
                                    } else {
                                        Toast.makeText(mContext, R.string.no_internet_prevent_action, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }

                            break;
                    }
                    // Returning true marks the click as handled for both entries, including
                    // unknown item ids.
                    return true;
                }
            };

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Arguments are group, item id and order. The group carries the row position, and
                // order 1 puts Edit above Delete, which has order 2.
                MenuItem delete = menu.add(position, 1, 2, "Delete");
                MenuItem edit = menu.add(position, 2, 1, "Edit");
                edit.setOnMenuItemClickListener(onEditMenu);
                delete.setOnMenuItemClickListener(onEditMenu);
            }
        });

        // A plain tap opens the file if a local copy exists, otherwise it downloads it.
        holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //download or open file
                PartyFileImageUploadedItems partyFileImageUploadList = partyFileImageUploadedItems.get(position);
                downloadOrOpenFile(partyFileImageUploadList);
            }
        });

        // Chooses the row icon from the extension; the match is exact and case-sensitive, so "PDF"
        // falls to the default icon.
        switch (itemListItem.uploaded_extension){
            case "png":
            case "jpg":
            case "img":
            case "gif":
            case "jpeg":
                holder.imageViewFileType.setBackgroundResource(R.drawable.ic_img_icon);
                break;
            case "pdf":
                holder.imageViewFileType.setBackgroundResource(R.drawable.ic_pdf_file_type);
                break;
            case "txt":
                holder.imageViewFileType.setBackgroundResource(R.drawable.ic_txt_file_type);
                break;
            case "doc":
                holder.imageViewFileType.setBackgroundResource(R.drawable.ic_doc_file_type);
                break;
            case "docx":
            case "word":
                holder.imageViewFileType.setBackgroundResource(R.drawable.ic_word_file_type);
                break;
            case "json":
                holder.imageViewFileType.setBackgroundResource(R.drawable.ic_json_file_type);
                break;
            case "ppt":
                holder.imageViewFileType.setBackgroundResource(R.drawable.ic_ppt_file_type);
                break;
            case "xlsb":
            case "xlsx":
            case "xlsm":
            case "xltx":
                holder.imageViewFileType.setBackgroundResource(R.drawable.ic_excel_file_type);
                break;
            case "html":
                holder.imageViewFileType.setBackgroundResource(R.drawable.ic_html_file_type);
                break;
            case "xml":
                holder.imageViewFileType.setBackgroundResource(R.drawable.ic_xml_file_type);
            break;
            case "apk":
                holder.imageViewFileType.setBackgroundResource(R.drawable.ic_apk_file_type);
                break;
            default:
                holder.imageViewFileType.setBackgroundResource(R.drawable.ic_file);
                // mutate() gives this view its own drawable state, so the tint does not spread to
                // other views that use ic_file.
                DrawableCompat.setTint(holder.imageViewFileType.getBackground().mutate(), ContextCompat.getColor(mContext, R.color.colorPrimaryLite));
                break;
        }

        return rowView;
    }

    /**
     * Asks the server to delete one file. On success it deletes the matching local ORM rows and
     * removes the row at the given position from the shown list.
     */
    public void deletePartyFileItem(String itemId, String clientId, int position) {
        // The non-cancelable progress dialog blocks further input until a response or an error
        // arrives.
        mdialog = MFunction.setProgressDialog(activityPartyFileDetail, "Deleting File...");
        mdialog.setCancelable(false);
        mdialog.show();
        // Body sent as a JSON object with client_id and file_id.
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("client_id", clientId);
        jsonParams.put("file_id", itemId);
        JSONObject parameters = new JSONObject(jsonParams);
        final JsonObjectRequest jsonObjReq;
        jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://app.fieldcrm.example/api/v2/deleteFolderItems", parameters,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The progress dialog is dismissed before the response is parsed, so a
                        // parse failure still closes it.
                        mdialog.dismiss();
                        try {
                            // Status is read as a string and compared to "200". Reading message
                            // requires that key: if either key is missing, a JSONException is
                            // caught, no toast is shown and nothing is deleted.
                            String status = response.getString("status");
                            response.getString("message");
                            if (status.equals("200")) {
                                Toast.makeText(activityPartyFileDetail, R.string.text_file_delete_success, Toast.LENGTH_LONG).show();
                                //deleting from orm
                                PartyFileImageUploadedItems.deleteAll(PartyFileImageUploadedItems.class, "uploadeditemid = ?", itemId);

                                //after deletion completed on server, delete from the arraylist
                                removeItem(position);
                            } else {
                                // Any status other than "200" only shows the failure toast; the
                                // list and the local store stay as they are.
                                Toast.makeText(activityPartyFileDetail, R.string.text_file_delete_failed, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error closes the progress dialog and logs the error, with no
                // message to the user and no change to the list.
                mdialog.dismiss();
                Log.i("Error", error.toString());
            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    // If getting the token throws, the Authorization header is left out and the
                    // request is still sent.
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };
        // Sixty-second timeout with zero retries, so Volley sends the POST only once.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Adding request to request queue
        MyApp.getInstance().addToRequestQueue(jsonObjReq);
    }

    private void removeItem(final int position) {
        // The index comes from the row as it was bound. Removing one element shifts the later ones
        // down by one, e.g. removing index 2 from five items moves the old index 3 to 2.
        // notifyDataSetChanged then rebinds the rows with their new positions.
        partyFileImageUploadedItems.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new list reference; the previous list is no longer read.
     */
    public void updateResults(ArrayList<PartyFileImageUploadedItems> results) {
        //Triggers the list update
        partyFileImageUploadedItems = results;
        notifyDataSetChanged();
    }

    private void confirmToDelete(final String iid, final String cid, final String itemName, final int position) {
        // Appends the file name to the confirmation text. Yes starts the server delete; No only
        // closes the dialog.
        new android.app.AlertDialog.Builder(activityPartyFileDetail)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deletePartyFileItem(iid, cid, position);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setMessage(activityPartyFileDetail.getString(R.string.delete_file_confirmation_message) + itemName)
                .create()
                .show();
    }

    private void confirmToEdit(final String iid, final String cid, final String itemName, final int position) {
        // Same yes/no pattern as confirmToDelete, but Yes opens the rename dialog.
        new android.app.AlertDialog.Builder(activityPartyFileDetail)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        editPartyFileItemName(iid, itemName, cid, position);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setMessage(activityPartyFileDetail.getString(R.string.edit_file_confirmation_message) + itemName)
                .create()
                .show();
    }

    /**
     * Shows a non-cancelable rename dialog prefilled with the current name; only Cancel, or a
     * valid Update, closes it.
     */
    private void editPartyFileItemName(final String iid, final String itemName, final String cid, final int position) {
        // custom dialog
        LayoutInflater inflater = activityPartyFileDetail.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.custom_dialog_file, null);
        // Built as a plain Dialog with an AppCompat alert theme, using the custom_dialog_file
        // layout as its content.
        dialog = new Dialog(activityPartyFileDetail, R.style.Theme_AppCompat_Light_Dialog_Alert);
        dialog.setCancelable(false);
        dialog.setContentView(dialogView);

        //register the button
        //set texts
        textViewDialogHeader = dialogView.findViewById(R.id.txt_dia);
        textViewDialogHeader.setText(R.string.text_rename_file);
        buttonCancel = dialogView.findViewById(R.id.btn_no);
        buttonCreate = dialogView.findViewById(R.id.btn_yes);
        buttonCreate.setText(R.string.text_update);
        editTextNewFolderName = dialogView.findViewById(R.id.etFolderName);
        // Prefilling the current name lets the user edit it rather than retype it.
        editTextNewFolderName.setText(itemName);
        editTextNewFolderName.setHint(R.string.text_file_name_comp);
        buttonCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked again when Update is pressed, because it may have
                // changed since the menu click.
                if (MFunction.isInternetAvailable(MyApp.getContext())) {
                    //input validate
                    if (validate()) {
                        // The dialog closes only after validate() accepts the input; an empty name
                        // keeps it open with the error shown on the field.
                        dialog.dismiss();
                        editPartyFileImageFolder(newFolderName, iid, cid, position);
                    }
                } else {
                    Toast.makeText(MyApp.getContext(), R.string.internet_not_available, Toast.LENGTH_LONG).show();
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
     * The newFolderName parameter hides the field of the same name; the success callback uses this
     * parameter. On success the local record is renamed and the activity is restarted so the list
     * reloads.
     */
    private void editPartyFileImageFolder(String newFolderName, final String iid, final String cid, int position) {
        // Progress dialog shown in the same blocking way as for delete, with its own loader text.
        mdialog = MFunction.setProgressDialog(activityPartyFileDetail, mContext.getString(R.string.loader_updating_folder_name));
        mdialog.setCancelable(false);
        mdialog.show();
        Map<String, String> jsonParams = new HashMap<>();
        //add parameters
        jsonParams.put("client_id", cid);
        // Body carries the client id, the new name under file_name, and the file id.
        jsonParams.put("file_name", newFolderName);
        jsonParams.put("file_id", iid);
        JSONObject parameters = new JSONObject(jsonParams);
        final JsonObjectRequest jsonObjReq;
        jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://app.fieldcrm.example/api/v2/updateFolderItems", parameters,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Closed first so that later parsing or restart steps cannot leave it on
                        // screen.
                        mdialog.dismiss();
                        try {
                            String status = response.getString("status");
                            response.getString("message");
                            if (status.equals("200")) {
                                //updating the name in orm
                                List<PartyFileImageUploadedItems> partyFileImageUploadedItems = PartyFileImageUploadedItems.find(PartyFileImageUploadedItems.class, "uploadeditemid = ?", iid);
                                // Renames only the first local record found for this id.
                                PartyFileImageUploadedItems partyFileImageUploadedItems1 = partyFileImageUploadedItems.get(0);
                                partyFileImageUploadedItems1.uploaded_original_file_name = newFolderName;
                                partyFileImageUploadedItems1.save();
                                //for reloading the entire list again after change
                                Intent intent = new Intent(activityPartyFileDetail, ActivityPartyFileDetail.class);
                                // FLAG_ACTIVITY_NEW_TASK is set on the intent that restarts the
                                // file list.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The folder id is looked up from the item id, so the restarted
                                // screen shows the same folder.
                                intent.putExtra("folderId", PartyFileImageUploadedItems.getFolderIdFromItemId(iid));
                                intent.putExtra("clientId", cid);
                                activityPartyFileDetail.startActivity(intent);
                                // Finishing the current screen after the restart leaves a single
                                // instance showing the updated list.
                                activityPartyFileDetail.finish();
                                Toast.makeText(activityPartyFileDetail, R.string.text_file_update_success, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(activityPartyFileDetail, R.string.text_file_update_failed, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only close the dialog and log; the name stays unchanged both locally and
                // on screen.
                mdialog.dismiss();
                Log.i("Error", error.toString());
            }
        }) {

            /**
             * Passing some request headers
             * */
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
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Adding request to request queue
        MyApp.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Stores the trimmed input in newFolderName and returns false when it is empty.
     * Whitespace-only input counts as empty and shows the fill-field error.
     */
    private boolean validate() {
        boolean valid = true;
        newFolderName = editTextNewFolderName.getText().toString().trim();
        if (newFolderName.isEmpty()) {
            //setError displays the indicator on the corner of EditText
            editTextNewFolderName.setError(mContext.getString(R.string.text_fill_field));
            valid = false;
        }
        return valid;
    }

    //This method is used to convert KB to MB
    private String getSizeInMb(String file_size) {
        // Divides by 1024 and keeps two decimals, e.g. "1536" gives "1.50". Text that is not a
        // number throws NumberFormatException to the caller.
        double newConversion = Double.parseDouble(file_size);
        newConversion/=1024.0;
        return String.format(Locale.ENGLISH, "%.2f", newConversion);
    }

    //This method will check whether the file has been downloaded or not
    private boolean downloaded(File doesFileExist) {
        // A file counts as downloaded only if it exists at the exact expected path; partial
        // downloads are not told apart.
        return doesFileExist.exists();
    }

    private void downloadOrOpenFile(PartyFileImageUploadedItems partyFileItems) {
        // Sends every tap to the same open-or-download routine.
        downloadOrOpenFileNew(partyFileItems);
    }

    private void downloadOrOpenFileNew(PartyFileImageUploadedItems partyFileItems) {
        // The Downloads/DSA folder that a resolved file path must stay inside.
        File downloadFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/DSA/");
        File fileLocation = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/DSA/" + partyFileItems.uploaded_original_file_name + "-" + partyFileItems.uploaded_item_id + "." + partyFileItems.uploaded_extension);
        // A name containing path parts such as "../" can point outside Downloads/DSA. In that case
        // the click only logs an error and neither opens nor downloads anything.
        if (!isInsideFolder(downloadFolder, fileLocation)) {
            Log.e("Error", "Invalid file name: " + partyFileItems.uploaded_original_file_name);
            return;
        }
        if (downloaded(fileLocation)){
            // An existing local copy is opened by MFunction.openNote, with the activity as host.
            MFunction.openNote(fileLocation, activityPartyFileDetail);
        } else {
            // Downloads from uploaded_path straight to the expected local path, so the next bind
            // or tap finds it.
            downloadNote(partyFileItems.uploaded_path, partyFileItems.uploaded_original_file_name, fileLocation.getAbsoluteFile());
        }
    }

    //Checks that the file resolves to a location within the given folder
    private boolean isInsideFolder(File folder, File file) {
        try {
            // Canonical paths resolve "." and ".." parts before the prefix check. For example,
            // folder DSA with name "../x", id 7 and extension pdf resolves to Downloads/x-7.pdf
            // and is rejected.
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            // Appending the separator stops a sibling folder such as DSA2 from passing as inside
            // DSA. The folder itself also fails, since it lacks the trailing separator. An
            // IOException counts as outside.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    //This will download the file with downloadmanager
    private void downloadNote(String note_url, String name, File file) {
        // Queues a system download of the file into the given local path. Without a connection it
        // only shows a toast; if the DownloadManager service is unavailable, nothing happens.
        if (MFunction.isInternetAvailable(mContext)) {
            Uri uri = Uri.parse(note_url);
            DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager != null) {
                DownloadManager.Request request = new DownloadManager.Request(uri)
                        .setTitle(mContext.getString(R.string.text_file_name_downloading) + name);
                // Shows the system notification while the download is running.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                // The destination is the exact path that downloaded() checks, so a finished
                // download shows up as the local copy.
                request.setDestinationUri(Uri.fromFile(file));
                // enqueue returns an id that the activity is given together with the target file.
                long downloadId = downloadManager.enqueue(request);
                //for linking the download
                if (activityPartyFileDetail != null)
                    activityPartyFileDetail.setDownloadId(downloadId, file);
                // The "Downloading" toast shows the original name, not the local file name with
                // its id and extension.
                Toast.makeText(activityPartyFileDetail, mContext.getString(R.string.text_file_name_downloading) + name, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activityPartyFileDetail, R.string.text_connect_to_download, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Same effect as updateResults, but accepts any List implementation.
     */
    public void updateList(List<PartyFileImageUploadedItems> itemList){
        this.partyFileImageUploadedItems = itemList;
        notifyDataSetChanged();
    }
}
