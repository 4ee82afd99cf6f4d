/*
 * Lets the user pick documents for one party folder and reads each picked content URI fully into
 * memory. It Base64-encodes each one and posts them all in a single JSON request, then saves the
 * returned item records locally and opens the folder's detail screen. The path, name and encoded
 * lists stay index-aligned: a path and name are added only after ConvertToString has appended to
 * listFiles, so a file that fails to read is left out of all three. openFilePicker clears the
 * lists before the picker opens, onActivityResult fills them, and uploadFiles sends them as they
 * stand when Save is pressed.
 */
package com.cysario.delta_sales_app.delta_sales_app.parties;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.FileSelectionAdapterPartyFiles;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.orm.PartyFileImageUploadedItems;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for choosing documents for one party folder, Base64-encoding them and posting them in a
 * single JSON request. listFilePaths holds URI paths used for previews; listFileNames holds the
 * provider's display names sent as originalName; listFiles holds
 * the encoded contents sent as chosenUpload.
 */
public class ActivityPartyFileAdd extends AppCompatActivity implements View.OnClickListener {
    Button buttonSave;
    Button buttonCancel;
    ImageView imageViewChooseFile;
    /**
     * Progress dialog for one upload request; it is non-cancelable and both Volley callbacks
     * dismiss it as their first step.
     */
    AlertDialog mdialog = null;
    LinearLayout linearLayout;
    String folderName;
    String folderId;
    /**
     * Holds the most recently encoded file; ConvertToString overwrites it on every call before
     * appending it to listFiles.
     */
    String Documen;
    ArrayList<String> listFilePaths = new ArrayList<>();
    ArrayList<String> listFileNames = new ArrayList<>();

    public static int FILE_REQUEST_CODE = 708;
    ArrayList<String> listFiles = new ArrayList<>();
    List<String> listfullFile = new ArrayList<>();
    String mediaType;
    RecyclerView recyclerViewFileList;
    String clientId;
    String uriString;
    String fileExtension;
    /**
     * Allowed extensions split from the comma-separated company setting in onCreate, e.g.
     * "pdf,png" gives {"pdf", "png"}; entries are not trimmed, so "pdf, png" gives " png", which a
     * contains("png") test does not match.
     */
    String [] fileExt;
    /**
     * Reads folder_id, client_id and folderName from the launching intent, the keys the detail
     * screen sends, and sends clicks from all three clickable views to onClick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_file_add);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Read once per screen launch, so a changed setting only takes effect the next time the
        // screen opens.
        fileExtension= MFunction.getCompanySetting("party_file_upload_types", MyApp.getContext());
        fileExt =fileExtension.split(",");
        recyclerViewFileList = findViewById(R.id.rvFiles);
        folderName = getIntent().getStringExtra("folderName");
        folderId = getIntent().getStringExtra("folder_id");
        clientId = getIntent().getStringExtra("client_id");
        setTitle(folderName);
        linearLayout = findViewById(R.id.layoutChoseFile);
        imageViewChooseFile = findViewById(R.id.ivChooseFile);
        buttonSave = findViewById(R.id.btnAdd);
        buttonCancel = findViewById(R.id.btnCancel);
        imageViewChooseFile.setOnClickListener(this::onClick);
        buttonSave.setOnClickListener(this::onClick);
        buttonCancel.setOnClickListener(this::onClick);
    }

    /**
     * Only the request code 1001 used by openFilePicker and a non-null result intent gate
     * processing. A multi-select result arrives as ClipData and a single pick as getData.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1001) {
            if (data != null) {
                // In the multi-select branch every item goes straight to conversion; the size
                // check below applies only to a single pick.
                if (data.getClipData() != null) {
                    int numberOfFiles = data.getClipData().getItemCount();
                    for (int i = 0; i < numberOfFiles; i++) {
                        Uri fileUri = data.getClipData().getItemAt(i).getUri();
                        // The encoded list is counted before conversion because a failed read
                        // appends nothing, and then the path and name are skipped too.
                        int converted = listFiles.size();
                        ConvertToString(fileUri);
                        if (listFiles.size() > converted) {
                            listFilePaths.add(fileUri.getPath());
                            listFileNames.add(getDisplayName(fileUri));
                        }
                    }
                } else {
                    Uri fileUri = data.getData();
                    // Asks the provider for the file's metadata so its byte size can be compared
                    // with the company limit before the file is read.
                    Cursor returnCursor = getContentResolver().query(fileUri, null, null, null, null);
                    int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                    Log.i("sizersincur",""+returnCursor.getColumnIndex(OpenableColumns.SIZE));

                    returnCursor.moveToFirst();
                    // The size in bytes is used for the comparison; the MB value is only logged.
                    long sizeInBytes = returnCursor.getLong(sizeIndex);
                    returnCursor.close();
                    // Integer division, so 3,500,000 bytes logs as 3 MB.
                    long sizeinMb=sizeInBytes/(1024*1024);
                    Log.i("sizeindex",""+sizeIndex);
                    Log.i("sizeindexmb",""+sizeinMb);

                    // The setting is in KB; compare in bytes
                    String filesize= MFunction.getCompanySetting("party_file_upload_size", MyApp.getContext());
                    Log.i("sizeinall",""+filesize);
                    // A file whose size reaches the setting is refused. A non-numeric
                    // setting throws NumberFormatException.
                    if (sizeInBytes>=Integer.parseInt(filesize) * 1024L)
                    {
                        // With a setting of 2048 the limit is 2048 * 1024 = 2,097,152 bytes, and a
                        // file of exactly that size is refused without touching the lists. The
                        // 1024L factor keeps the product in long arithmetic.
                        Toast.makeText(MyApp.getContext(), getString(R.string.text_file_size_must_be_less_then_setting_size,MFunction.getCompanySetting("party_file_upload_size", MyApp.getContext())), Toast.LENGTH_LONG).show();}
                    else
                    {
                        // Same size-before-and-after check as the multi-select branch, keeping the
                        // three lists aligned when a read fails.
                        int converted = listFiles.size();
                        ConvertToString(fileUri);
                        if (listFiles.size() > converted) {
                            listFilePaths.add(fileUri.getPath());
                            listFileNames.add(getDisplayName(fileUri));
                        }
                    }
                }

                // If any file was kept, the chooser icon is hidden and previews are shown. If
                // every file failed or was refused, the icon stays visible so the user can pick
                // again.
                if (listFilePaths.size() != 0) {
                    imageViewChooseFile.setVisibility(View.GONE);
                    setFileListAdapter(listFilePaths);
                } else {
                    imageViewChooseFile.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Starts a system content picker with a result code of 1001, which onActivityResult checks.
     * The wildcard type plus EXTRA_MIME_TYPES limits choices to Word, PowerPoint, Excel, plain
     * text, PDF and images.
     */
    private void openFilePicker() {
        // A new pick drops the files collected by earlier picks.
        listFiles.clear();
        listFilePaths.clear();
        listFileNames.clear();
        String[] mimeTypes =
                {
                        "application/msword",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                        "application/vnd.ms-powerpoint",
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                        "application/vnd.ms-excel",
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                        "text/plain",
                        "application/pdf",
                        "image/*"
                };
        List<String> mediaTypeFilter = new ArrayList<>();

        List<String> list = Arrays.asList(fileExt);
                if (list.contains("png")) {
            mediaTypeFilter.add("image/*png");
        } else if (list.contains("pdf")) {
            mediaTypeFilter.add("application/*pdf");
        } else if (list.contains("xlsx") || list.contains("xlsb") || list.contains("xltx") || list.contains("xlsm")) {
            mediaTypeFilter.add("application/*vnd.ms-excel");
        } else if (list.contains("jpg") || list.contains("jpeg")) {
            mediaTypeFilter.add("image/*jpeg");
        } else if (list.contains("gif")) {
            mediaTypeFilter.add("image/*gif");
        } else if (list.contains("dox") || list.contains("doc") || list.contains("word") || list.contains("docx")) {
            mediaTypeFilter.add("application/msword");

        }

        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The type is left as a wildcard because EXTRA_MIME_TYPES carries the list of allowed
        // types.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(intent, 1001);
    }

    /**
     * Counts the rows already stored for this folder and warns when that count plus the new
     * selection exceeds 20, e.g. 18 stored and 3 picked gives 21 and a toast. The previews are
     * shown either way.
     */
    private void setFileListAdapter(ArrayList<String> listFilePaths) {
        int alreadyUploaded = PartyFileImageUploadedItems.getTotalItemCountByFolderId(folderId);

        if (alreadyUploaded + listFilePaths.size() > 20) {
            Toast.makeText(getApplicationContext(), R.string.text_cannot_upload_more_then_20, Toast.LENGTH_LONG).show();
        }

        recyclerViewFileList.setVisibility(View.VISIBLE);
        // The adapter receives the URI path strings used for previews, not the encoded contents.
        FileSelectionAdapterPartyFiles fileSelectionAdapter = new FileSelectionAdapterPartyFiles(this, listFilePaths, getApplicationContext());
        recyclerViewFileList.setHasFixedSize(true);
        recyclerViewFileList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewFileList.setAdapter(fileSelectionAdapter);
    }

    /**
     * Sends one POST whose body holds client_id, folder_id, type "files", originalName and
     * chosenUpload. On a body status of "200" it stores each returned item for this folder and
     * hands over to the detail screen.
     */
    private void uploadFiles(String client_id, String folder_id) {
        // Shown before the request is queued so the user cannot leave or press Save again while it
        // is in flight.
        mdialog = MFunction.setProgressDialog(this, getString(R.string.loader_uploading_files));
        mdialog.setCancelable(false);
        mdialog.show();

        // Sized from listFilePaths, which is index-aligned with listFileNames and listFiles, so
        // originalName[i] matches chosenUpload[i].
        String[] originalFileName = new String[listFilePaths.size()];

        Map<String, Object> map = new HashMap<>();
        map.put("client_id", client_id);
        map.put("folder_id", folder_id);
        map.put("type", "files");
        for (int i = 0; i < listFilePaths.size(); i++) {
            // The base name drops the extension of the provider's display name:
            // "report.pdf" gives "report".
            originalFileName[i] = FilenameUtils.getBaseName(listFileNames.get(i));
        }
        map.put("originalName", originalFileName);
        map.put("chosenUpload", listFiles);
        final AlertDialog finalMdialog = mdialog;
        // JSONObject converts the String array and the ArrayList in the map into JSON arrays in
        // the body.
        JSONObject jsonBody = new JSONObject(map);
        Log.e("params", "" + jsonBody);
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, "https://portal.fieldteam.example/api/v2/uploadFolderItems", jsonBody,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        finalMdialog.dismiss();
                        try {
                            Log.e("response", "" + response);
                            // A response without status or message throws JSONException, which is
                            // only printed; the dialog has already been dismissed.
                            String stringStatus = response.getString("status");
                            String stringMessage = response.getString("message");

                            // The status string in the body, not the HTTP code, picks the branch.
                            // "200" saves and navigates, "422" shows the server's message, and
                            // anything else shows a generic failure.
                            if (stringStatus.equals("200")) {
                                JsonParser jsonParser = new JsonParser();
                                String stringJson = response.getString("data");
                                // data holds a JSON array as a string; it is parsed with Gson so
                                // each element can be read through MFunction.getStringVal.
                                JsonArray result = (JsonArray) jsonParser.parse(stringJson);
                                if (result.size() > 0) {
                                    for (JsonElement jsonElement : result) {
                                        JsonObject jsonObjectResult = jsonElement.getAsJsonObject();
                                        String item_id = MFunction.getStringVal(jsonObjectResult, "id");
                                        String employee_id = MFunction.getStringVal(jsonObjectResult, "employee_id");
                                        String employee_name = MFunction.getStringVal(jsonObjectResult, "employee_name");
                                        String file_name = MFunction.getStringVal(jsonObjectResult, "file_name");
                                        String original_file_name = MFunction.getStringVal(jsonObjectResult, "original_file_name");
                                        String extension = MFunction.getStringVal(jsonObjectResult, "extension");
                                        String size_in_bytes = MFunction.getStringVal(jsonObjectResult, "size_in_bytes");
                                        String path = MFunction.getStringVal(jsonObjectResult, "path");
                                        String date_last_modified = MFunction.getStringVal(jsonObjectResult, "last_modified");
                                        // Each returned item becomes a local row tied to this
                                        // folder's id with sync_flag set, so the detail screen's
                                        // folder query will list it.
                                        PartyFileImageUploadedItems f = new PartyFileImageUploadedItems();
                                        f.uploaded_Folder_id = folderId;
                                        f.uploaded_item_id = item_id;
                                        f.uploaded_employee_id = employee_id;
                                        f.uploaded_employee_name = employee_name;
                                        f.uploaded_file_name = file_name;
                                        f.uploaded_original_file_name = original_file_name;
                                        f.uploaded_extension = extension;
                                        f.uploaded_size_in_bytes = size_in_bytes;
                                        f.uploaded_path = path;
                                        f.uploaded_last_modified = date_last_modified;
                                        // Stores the modification time a second time, as a Unix
                                        // timestamp derived from the same string.
                                        f.unix_uploaded_last_modified = MFunction.getUnixTimestamp(date_last_modified);
                                        f.sync_flag = true;
                                        f.save();
                                    }
                                }
                                Toast.makeText(getApplicationContext(), R.string.text_file_upload_success, Toast.LENGTH_LONG).show();
                                // Passes folderId, clientId and folderName, the keys the detail
                                // screen reads, then finishes this screen so Back does not return
                                // to the filled form.
                                Intent intent = new Intent(getApplicationContext(), ActivityPartyFileDetail.class);
                                intent.putExtra("folderId", folderId);
                                intent.putExtra("clientId", clientId);
                                intent.putExtra("folderName", folderName);
                                startActivity(intent);
                                finish();
                            } else if (stringStatus.equals("422")) {
                                Toast.makeText(getApplicationContext(), stringMessage + "", Toast.LENGTH_LONG).show();
                                finalMdialog.dismiss();
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.text_failed_to_upload_files, Toast.LENGTH_LONG).show();
                                finalMdialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                finalMdialog.dismiss();
                Log.i("Error", error.toString());
                Toast.makeText(getApplicationContext(), R.string.text_failed_to_upload_files, Toast.LENGTH_LONG).show();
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

        // Sets a 60,000 ms timeout, zero retries and a backoff of 1, so a slow upload is never
        // resent and a timeout reaches onErrorResponse.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                0, 1f));
        // Volley queues the request on the app-wide queue and delivers both callbacks on the main
        // thread, which is why they can show toasts and start activities.
        MyApp.getInstance().addToRequestQueue(jsonObjRequest);

    }

    /**
     * The Up arrow only finishes the screen; the selection is discarded.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //called when the up affordance/carat in actionbar is pressed

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;


        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Save needs a connection and at least one encoded file before uploading. Cancel finishes the
     * screen, and the chooser icon reopens the picker, which drops the earlier selection.
     */
    @Override
    public void onClick(View view) {

        if (buttonSave.equals(view)) {
            if (!MFunction.isInternetAvailable(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), R.string.internet_not_available, Toast.LENGTH_LONG).show();
            } else if (listFiles.isEmpty()) {
                Toast.makeText(getApplicationContext(), R.string.text_select_file, Toast.LENGTH_LONG).show();
            } else {
                uploadFiles(clientId, folderId);
            }
        }
        if (buttonCancel.equals(view)) {

            finish();
        }
        if (imageViewChooseFile.equals(view)) {
            openFilePicker();
        }
    }

    /**
     * Reads the whole content stream into memory in 100 KB chunks and appends its Base64 text to
     * listFiles. Any exception is logged and leaves listFiles unchanged, and onActivityResult
     * detects this by comparing the list's size.
     */
    public void ConvertToString(Uri filePath) {
        uriString = filePath.toString();
        ContentResolver cr = getContentResolver();
        Log.d("data", "onActivityResult: uri" + uriString);
        try {
            try (InputStream inputStream = cr.openInputStream(filePath)) {
                // Base64.DEFAULT wraps lines every 76 characters, so the text sent in chosenUpload
                // contains newlines. try-with-resources closes the stream even when reading fails.
                Documen = Base64.encodeToString(getByte(inputStream, 100 * 1024), Base64.DEFAULT);
            }
            Log.i("ConvertToString: ", Documen);
            Log.i("ConvertToString1: ", Documen);

            listFiles.add(Documen);
            Log.i("ConvertToString2: ", String.valueOf(listFiles.size()));
        } catch (Exception e) {

            e.printStackTrace();
            Log.d("error", "onActivityResult: " + e.toString());
        }
    }

    /**
     * Returns the provider's display name, such as "report.pdf". It falls back to the URI path
     * when the query returns no cursor, no row or a null name.
     */
    private String getDisplayName(Uri uri) {
        String name = uri.getPath();
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        return name;
    }

    /**
     * Copies the stream into a byte array using a buffer whose length comes from available().
     */
    public byte[] getBytes(InputStream inputStream) throws
            IOException {
        ByteArrayOutputStream byteBuffer = new
                ByteArrayOutputStream();

        int bufferSize = inputStream.available();
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Reads the stream to the end in chunks of file_size bytes. An IOException partway through is
     * logged and rethrown.
     */
    public byte[] getByte(InputStream inputStream, int file_size) throws
            IOException {

        // file_size sets only the chunk length, not a limit: a 250 KB stream read in 100 KB chunks
        // takes at least three reads and all 250 KB are returned.
        byte[] bytes = new byte[file_size];

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int read = 0;
        try {
            while ((read = inputStream.read(bytes)) != -1) {
                bos.write(bytes, 0, read);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
        return bos.toByteArray();

    }
}
