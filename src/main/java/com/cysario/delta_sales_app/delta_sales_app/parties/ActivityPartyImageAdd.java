/*
 * Lets the user pick up to three images, shows them in a horizontal list, encodes them to Base64
 * in the background and posts them with the client and folder ids as a single JSON request.
 * Picking runs through openMediaPicker and then onActivityResult, which refreshes the list, starts
 * encoding and updates the visibility of the views. Submitting runs uploadImages. On a "200"
 * status it saves each returned record locally as synced, then opens the folder detail screen and
 * closes. listImagePaths and listImages are kept in the same order, and submit only checks
 * listImages.
 */
package com.cysario.delta_sales_app.delta_sales_app.parties;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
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
import com.cysario.delta_sales_app.adapter.ImageSelectionAdapterPartyImages;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.orm.PartyFileImageUploadedItems;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPartyImageAdd extends BaseActivity implements View.OnClickListener {

    /**
     * Progress dialog shown while getBase64StringImage encodes the picked images.
     */
    Dialog mDialog;
    @BindView(R.id.ivOne)
    ImageView imageViewAdd;
    @BindView(R.id.tv_add_more)
    TextView textViewAddMore;
    @BindView(R.id.btnAdd)
    Button buttonSubmit;

    @BindView(R.id.btnCancel)
    Button buttonCancel;
    @BindView(R.id.rvImages)
    RecyclerView recyclerViewImages;

    /**
     * Upload progress dialog, replaced on each call to uploadImages.
     */
    AlertDialog mdialog = null;
    /**
     * File paths from the picker; replaced by each picker result and sent back to the picker as
     * the preselected set.
     */
    ArrayList<String> listImagePaths = new ArrayList<>();

    /**
     * Base64 strings in the same order as listImagePaths; submit refuses to upload while this is
     * empty.
     */
    List<String> listImages = new ArrayList<String>();
    /**
     * After a non-empty encoding this refers to the same list object as listImages, so the size
     * test in uploadImages then compares a list with itself.
     */
    List<String> listfullimage = new ArrayList<String>();

    /**
     * Ids and name arrive as intent extras and are passed on to the detail screen after a
     * successful upload.
     */
    String folder_id;
    String client_id;
    String folderName;

    private static final int MULTI_IMAGE_REQUEST = 700;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_image_add);
        setTitle(R.string.title_add_images);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent i = getIntent();
        // Reads snake_case keys, while the detail screen this activity opens reads "folderId" and
        // "clientId".
        client_id = i.getStringExtra("client_id");
        folder_id = i.getStringExtra("folder_id");
        folderName = i.getStringExtra("folderName");

        // Both buttons share onClick, which tells them apart by view identity.
        buttonSubmit.setOnClickListener(this::onClick);
        buttonCancel.setOnClickListener(this::onClick);

    }

    /**
     * Builds the request body from the current paths and encoded images, shows a non-cancelable
     * dialog and queues one POST through the app-wide Volley queue.
     */
    private void uploadImages(final String client_id, final String folder_id) {

        mdialog = MFunction.setProgressDialog(ActivityPartyImageAdd.this, getString(R.string.loader_uploading_images));
        mdialog.setCancelable(false);
        mdialog.show();
        // Holds one base name per path, with no directory or extension, e.g. /sdcard/DCIM/a.jpg
        // gives a.
        String[] originalName = new String[listImagePaths.size()];

        Map<String, Object> postParam = new HashMap<>();
        postParam.put("client_id", client_id);
        postParam.put("folder_id", folder_id);
        postParam.put("type", "images");

        for(int i= 0; i<listImagePaths.size();i++) {
            originalName[i] = FilenameUtils.getBaseName(listImagePaths.get(i));
        }
        postParam.put("originalName", originalName);

        // chosenUpload is only added once encoding has produced strings; without it the body
        // carries names but no image data.
        if (!listImages.isEmpty() && listfullimage.size() >= listImages.size()) {
            // Without HTML escaping, so the Base64 padding "=" stays as it is.
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            String json = gson.toJson(listImages);
            // Strips the outer brackets of the Gson array and the double quotes, then splits on
            // commas. For example, ["ab","cd"] becomes two entries, ab and cd, as the file uploads
            // send theirs. Base64 holds no quote or comma.
            json = json.substring(1,json.length()-1).replace("\"", "");
            postParam.put("chosenUpload", json.split(","));
        }


        // Pins this call's dialog, so the callbacks dismiss it even if mdialog is later
        // reassigned.
        final AlertDialog finalDialog = mdialog;
        // Android's JSONObject wraps the String arrays in the map as JSON arrays.
        JSONObject jsonObject = new JSONObject(postParam);
        Log.e("paradaata", ""+jsonObject);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, "https://api.example/api/v2/uploadFolderItems", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before any parsing, so the dialog closes on every response,
                        // including one that fails to parse.
                        finalDialog.dismiss();
                        Log.e("response", ""+response);
                        try {
                            // Status is compared as a string. A missing "status" or "message" key
                            // throws JSONException, which is only printed, so no toast is shown.
                            String status = response.getString("status");
                            String message = response.getString("message");
                            if (status.equals("200")) {

                                // "data" is read as a string and parsed again with Gson into an
                                // array of records.
                                JsonArray jsonArray = (JsonArray) new JsonParser().parse(response.getString("data"));

                                if(jsonArray.size() > 0) {
                                    for (JsonElement element : jsonArray) {
                                        JsonObject objdata = element.getAsJsonObject();

                                        String uploaded_item_id = MFunction.getStringVal(objdata,"id");
                                        String uploaded_employee_id = MFunction.getStringVal(objdata,"employee_id");
                                        String uploaded_employee_name = MFunction.getStringVal(objdata,"employee_name");
                                        String uploaded_file_name = MFunction.getStringVal(objdata,"file_name");
                                        String uploaded_original_file_name = MFunction.getStringVal(objdata,"original_file_name");
                                        String uploaded_extension = MFunction.getStringVal(objdata,"extension");
                                        String uploaded_size_in_bytes = MFunction.getStringVal(objdata,"size_in_bytes");
                                        String uploaded_path = MFunction.getStringVal(objdata,"path");
                                        String uploaded_last_modified = MFunction.getStringVal(objdata,"last_modified");

                                        PartyFileImageUploadedItems partyFileImageUploadedItem = new PartyFileImageUploadedItems();
                                        // The folder id comes from this activity, not from the
                                        // response, so the detail screen's folder query finds
                                        // these rows.
                                        partyFileImageUploadedItem.uploaded_Folder_id = ActivityPartyImageAdd.this.folder_id;
                                        partyFileImageUploadedItem.uploaded_item_id = uploaded_item_id;
                                        partyFileImageUploadedItem.uploaded_employee_id = uploaded_employee_id;
                                        partyFileImageUploadedItem.uploaded_employee_name = uploaded_employee_name;
                                        partyFileImageUploadedItem.uploaded_file_name = uploaded_file_name;
                                        partyFileImageUploadedItem.uploaded_original_file_name = uploaded_original_file_name;
                                        partyFileImageUploadedItem.uploaded_extension = uploaded_extension;
                                        partyFileImageUploadedItem.uploaded_size_in_bytes = uploaded_size_in_bytes;
                                        partyFileImageUploadedItem.uploaded_path = uploaded_path;
                                        partyFileImageUploadedItem.uploaded_last_modified = uploaded_last_modified;
                                        // A Unix time is derived from the server's last_modified
                                        // string.
                                        partyFileImageUploadedItem.unix_uploaded_last_modified = MFunction.getUnixTimestamp(uploaded_last_modified);
                                        // Marks the row as already on the server before it is
                                        // saved to the local store.
                                        partyFileImageUploadedItem.sync_flag = true;
                                        partyFileImageUploadedItem.save();

                                    }
                                }

                                Toast.makeText(getApplicationContext(), R.string.text_image_upload_success, Toast.LENGTH_LONG).show();
                                // Uses the camelCase keys the detail screen reads, and finishes so
                                // Back does not return to this form.
                                Intent intent = new Intent(getApplicationContext(), ActivityPartyImageDetail.class);
                                intent.putExtra("folderId", folder_id);
                                intent.putExtra("clientId", client_id);
                                intent.putExtra("folderName", folderName);
                                startActivity(intent);
                                finish();
                            } else if (status.equals("422")) {
                                Toast.makeText(mContext, ""+message, Toast.LENGTH_LONG).show();
                                finalDialog.dismiss();
                            } else{
                                Toast.makeText(getApplicationContext(), R.string.text_image_upload_failed, Toast.LENGTH_LONG).show();
                                finalDialog.dismiss();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only close the dialog and log; the user sees no toast.
                finalDialog.dismiss();
                Log.i("Error", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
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
        // 60 second timeout with zero retries, so a timed-out POST is not sent a second time.
        req.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(req);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled here; other items go to the superclass.
        if(item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }



    /**
     * Builds a fresh horizontal adapter for each pick and passes this activity to it.
     */
    private void setImageListAdapter(ArrayList<String> listImagePaths) {

        ImageSelectionAdapterPartyImages imageSelectionAdapterPartyImages = new ImageSelectionAdapterPartyImages(this,listImagePaths, mContext);
        recyclerViewImages.setHasFixedSize(true);
        recyclerViewImages.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL,false));
        recyclerViewImages.setAdapter(imageSelectionAdapterPartyImages);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the picker is handled; a cancelled pick leaves the current
        // selection and encoding unchanged.
        if (requestCode == MULTI_IMAGE_REQUEST && resultCode == RESULT_OK) {
            // ArrayList object includes those selected images' path.
            listImagePaths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            setImageListAdapter(listImagePaths);
            // Encoding runs in the background, and updateUI runs without waiting for it.
            getBase64StringImage();
            updateUI();
            Log.i("list", listImagePaths.toString());
        }
    }

    private void updateUI() {
        // Counts stored rows for this folder plus the new picks, e.g. 18 stored and 3 picked gives
        // 21 > 20. It only shows a toast and leaves the selection as it is.
        if (PartyFileImageUploadedItems.getTotalItemCountByFolderId(folder_id) + listImagePaths.size() > 20) {
            Toast.makeText(getApplicationContext(), R.string.text_cannot_upload_more_then_20, Toast.LENGTH_LONG).show();
        }

        if (listImagePaths.size() > 0) {
            imageViewAdd.setVisibility(View.GONE);
            recyclerViewImages.setVisibility(View.VISIBLE);
            // Three is the picker's maximum, so "add more" shows only while there is room, e.g. 2
            // picked shows it and 3 hides it.
            if (listImagePaths.size() < 3) {
                textViewAddMore.setVisibility(View.VISIBLE);
            } else {
                textViewAddMore.setVisibility(View.INVISIBLE);
            }
        } else {
            imageViewAdd.setVisibility(View.VISIBLE);
            recyclerViewImages.setVisibility(View.GONE);
            textViewAddMore.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Removes the entry at the position from the caller's list of paths and from the encoded
     * images, which keep the same order. The position must be a valid index. The visibility rules
     * match updateUI but use the size of listImages.
     */
    public void removeImageString(int position, List<String> path) {
        path.remove(position);
        listImages.remove(position);
        if (listImages.size() > 0) {
            if (listImages.size() < 3) {
                imageViewAdd.setVisibility(View.GONE);
                recyclerViewImages.setVisibility(View.VISIBLE);
                textViewAddMore.setVisibility(View.VISIBLE);
            } else {
                imageViewAdd.setVisibility(View.GONE);
                recyclerViewImages.setVisibility(View.VISIBLE);
                textViewAddMore.setVisibility(View.INVISIBLE);
            }
        } else {
            imageViewAdd.setVisibility(View.VISIBLE);
            recyclerViewImages.setVisibility(View.GONE);
            textViewAddMore.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows a non-cancelable dialog, encodes on a background thread and closes the dialog when
     * done. The paths go to MFunction as a JSON array string.
     */
    private void getBase64StringImage() {
        mDialog = MFunction.setProgressDialog(mContext, getString(R.string.text_processing_image_wait));
        mDialog.setCancelable(false);
        mDialog.show();
        AsyncTask.execute(() -> {
            if (listImagePaths.size() > 0) {
                listImages = MFunction.getBase64StringArrayImages(new Gson().toJson(listImagePaths));
                listfullimage = listImages;
            } else {
                // With no paths the old encoded strings are cleared, so submit sees an empty list.
                listImages.clear();
            }
            // The dialog belongs to the UI, so it is dismissed on the main thread.
            this.runOnUiThread(()->{
                mDialog.dismiss();
            });
        });
    }

    /**
     * Starts the picker in multi-select mode with the camera shown, at most three images, and the
     * current paths preselected; the result comes back in onActivityResult.
     */
    public void openMediaPicker(View view) {
        Log.d("Click", "click image");
            Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
            // whether show camera
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
            // max select image amount
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 3);
            // select mode
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
            // default select images (support array list)
            intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, listImagePaths);
            startActivityForResult(intent, MULTI_IMAGE_REQUEST);
    }

    @Override
    public void onClick(View v) {

        // Both checks run in turn; a view matches at most one button.
        if (v == buttonCancel) {
            onBackPressed();
        }
        if (v == buttonSubmit) {
            // Connectivity is checked first, then that encoding has produced at least one string.
            if (MFunction.isInternetAvailable(getApplicationContext())) {
                if (listImages.isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.text_select_image, Toast.LENGTH_LONG).show();
                } else {
                    uploadImages(client_id, folder_id);
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.internet_not_available
                        , Toast.LENGTH_LONG).show();
            }

        }

    }

}
