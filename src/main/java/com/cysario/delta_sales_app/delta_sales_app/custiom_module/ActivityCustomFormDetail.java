/*
 * Shows one saved entry of a custom module as a read-only screen and lets the user edit it, delete
 * it or download its attached files. onCreate loads the module's field definitions in their stored
 * order and passes each one to typeCheck, together with the entry's value looked up by module id,
 * entry id and field slug. typeCheck appends label and value views to layoutMainHolder according
 * to the field type. Tapping a thumbnail opens a slideshow over the images gathered from every
 * image field. Tapping a file row opens a local copy, or queues a DownloadManager download whose
 * id is kept in downloadMap until onDownloadComplete opens the finished file. Editing and deleting
 * need a connection and the module's update or delete permission, and deletion removes local rows
 * only after the server answers with status 200.
 */
package com.cysario.delta_sales_app.delta_sales_app.custiom_module;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.SlideshowDialogFragment;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.model.Image;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.models.Currency;
import com.cysario.delta_sales_app.orm.CustomModuleForm;
import com.cysario.delta_sales_app.orm.CustomModuleFormData;
import com.cysario.delta_sales_app.orm.CustomModules;
import com.cysario.delta_sales_app.orm.Employee;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.CLog;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCustomFormDetail extends BaseActivity {
    private static final String TAG = "ACustomFormDetail";
    /**
     * Prefix placed in front of every stored image and file name to build the address that Picasso
     * loads and DownloadManager fetches.
     */
    String path = "";
    /**
     * These view fields are scratch references. Each builder method below overwrites the field
     * with the view it has just created, so a field holds only the most recently built view and
     * not the contents of the screen.
     */
    TextView textView;
    TextView textViewData;
    LinearLayout layoutTextViewHorizontal;
    LinearLayout layoutTextViewDataVertical;
    ImageView imageView;
    ImageView imageViewFile;
    LinearLayout relativeLayout;
    RadioButton radioButton;
    CheckBox checkBox;
    List<CustomModuleFormData> customModuleFormData;
    /**
     * Field definitions of the module in display order. The loop in onCreate walks this list, and
     * its last element triggers the created-by rows.
     */
    List<CustomModuleForm> customModuleForms;
    TextView textViewAllTitle;
    LinearLayout.LayoutParams layoutParamsMain;
    /**
     * customModuleId and the entry id below come from the launching intent and are the keys for
     * every data lookup and for the delete request.
     */
    String customModuleId;
    String customModuleFormDataId;
    LinearLayout linearLayoutImageContainer;
    LinearLayout linearLayoutFileContainer;
    LinearLayout linearLayoutImageView;
    LinearLayout.LayoutParams linearLayoutImageViewParams;
    RelativeLayout.LayoutParams layoutParamsFile;
    RelativeLayout.LayoutParams layoutParamsFileImage;
    ScrollView scrollViewLarge;
    LinearLayout layoutLargeTextViewVertical;
    String createdAt;
    String createdBy;
    /**
     * Every image from every Multiple Images field, in render order. Each thumbnail keeps its
     * index in this list so the slideshow can start at the tapped image.
     */
    ArrayList<Image> images;
    /**
     * Holds the domain preference read in onCreate.
     */
    private String domian;
    private Menu inflatedMenu;
    /**
     * Maps a DownloadManager id, written as a decimal string, to the local file that download
     * writes. setDownloadId fills it and onDownloadComplete reads it. The map lives only in
     * memory, so a download that finishes after this activity is gone is never looked up here.
     */
    private HashMap<String, File> downloadMap;

    /**
     * Vertical container that receives every row built in this class. ButterKnife fills it during
     * onCreate.
     */
    @BindView(R.id.layoutCustomFormDetailHolder)
    LinearLayout layoutMainHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_form_detail);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Binding has to happen before the field loop below. typeCheck adds every view to
        // layoutMainHolder, which stays null until ButterKnife.bind runs.
        ButterKnife.bind(this);

        // Read once here and not changed afterwards.
        domian = MFunction.getMyPrefVal("domain", mContext);

        customModuleId = getIntent().getStringExtra("custom_module_id");
        createdAt = getIntent().getStringExtra("created_at");
        createdBy = getIntent().getStringExtra("created_by");
        // All four extras are read as strings and may be null if the caller did not send them. The
        // created_at and created_by values are used only for the two rows at the bottom.
        customModuleFormDataId = getIntent().getStringExtra("custom_module_form_data_id");

        CLog.Companion.d(TAG, "customModuleId=" + customModuleId + " customModuleFormDataId=" + customModuleFormDataId);

        images = new ArrayList<>();

        downloadMap = new HashMap<>();


        String customModuleTitle = CustomModules.getNameByCustomMid(customModuleId);
        // The screen title is the module's name followed by the localized detail word.
        this.setTitle(customModuleTitle + " " + getString(R.string.text_detail));
        // The definitions come back already ordered, and that order decides the order of the rows
        // on screen.
        customModuleForms = CustomModuleForm.findByCustomModuleIdOrderedByOrder(customModuleId);
        layoutTextViewHorizontal = new LinearLayout(this);
        // One params object, full width with a 5 px bottom margin, is shared by most of the rows
        // added below.
        layoutParamsMain = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsMain.setMargins(0, 0, 0, 5);

        for (int i = 0; i < customModuleForms.size(); i++) {
            // The value passed as data is looked up by module id, entry id and slug. The
            // JSON-based types in typeCheck ignore it and repeat the same lookup themselves.
            typeCheck(customModuleForms.get(i).type, customModuleForms.get(i).title, CustomModuleFormData.getDataByCmidCmfdidslug(customModuleId, customModuleFormDataId, customModuleForms.get(i).slug), customModuleId, customModuleForms.get(i).custom_module_field_id, customModuleForms.get(i).slug);
            // The created-by and created-at rows are appended only after the last field. A module
            // with no field definitions therefore shows neither row.
            if (i == customModuleForms.size() - 1) {
                createdByAndCreatedAt();
            }
        }

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Editing is checked against the module's update permission first and the
                // connection second. An offline user without the permission therefore sees the
                // permission message, not the connection message.
                if (PermissionHandler.geCustomModulePermissionStatus(CustomModules.getNameByCustomMid(customModuleId), "update")) {
                    if (MFunction.isInternetAvailable(getApplicationContext())) {
                        Intent intent = new Intent(getApplicationContext(), ActivityCustomFormFill.class);
                        intent.putExtra("custom_module_id", customModuleId);
                        intent.putExtra("custom_module_form_data_id", customModuleFormDataId);
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so leaving the edit
                        // form does not return here.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.text_no_internet_suggestion, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.permission_denied, Toast.LENGTH_LONG).show();

                }

            }
        });


        // From Android 13 a receiver registered at runtime must state whether it is exported. The
        // completion broadcast comes from the system DownloadManager, and the receiver is removed
        // again in onDestroy.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), RECEIVER_EXPORTED);
        } else {
            registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }


    }

    /**
     * Turns the stored created_at text, parsed as yyyy-MM-dd HH:mm:ss, into display text. It
     * switches to the Nepali calendar when the use_nepali_date preference is on.
     */
    private String getCreatedDate(String created_at) {
        //If nepali date is enable return nepali date
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference defaults to false, so the English branch runs unless the setting was
        // switched on.
        boolean prefValueContactNumber = preferences.getBoolean("use_nepali_date", false);

        String dateCFA = "",timeCra="";
        String date = "";
        if (prefValueContactNumber) {
            // Output pattern for the time part; 14:05:00 becomes 2:05 PM, with the AM/PM marker
            // taken from the default locale.
            SimpleDateFormat outputFormat = new SimpleDateFormat("h:mm a");
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date parsed = null;
            try {
                parsed = inputFormat.parse(created_at);
                timeCra = outputFormat.format(parsed);
                // The same parser is given a date-only pattern so it can print just the date part.
                // That date text is the key for the calendar table lookup.
                inputFormat.applyPattern("yyyy-MM-dd");
                dateCFA = inputFormat.format(parsed);


            } catch (ParseException e) {
                e.printStackTrace();
            }
            NepaliEngDate findNedate = NepaliEngDate.findByEngDate(dateCFA);
            Log.i("date_cfa","" + findNedate);

            if(findNedate!=null) {
                // The converted date and the time are joined with two spaces. Without a match only
                // the English date part is returned, and the time is dropped.
                date = findNedate.getNepDate().toString() + "  " + timeCra;
            } else {
                // no Nepali date found, fall back to the English date
                date = dateCFA;
            }
        } else {
            //else return english date
            try {
                final String OLD_FORMAT = "yyyy-MM-dd  h:mm a";
                // A parse failure in this branch is rethrown unchecked, so a malformed created_at
                // stops onCreate with an exception.
                date = MFunction.getFormattedDate(OLD_FORMAT, created_at);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        }


        return date;
    }

    private void createdByAndCreatedAt() {

        // The creator text is shown as stored. The creation time goes through getCreatedDate
        // first.
        layoutMainHolder.addView(getLayoutTextViewHorizontal("Created by", createdBy));
        layoutMainHolder.addView(getLayoutTextViewHorizontal("Created at", getCreatedDate(createdAt)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_custom_module_detail_option, menu);

        menu.findItem(R.id.action_delete);

        inflatedMenu = menu;
        return true;
    }

    /**
     * Runs for every download-complete broadcast. It finds the finished id in downloadMap and asks
     * DownloadManager for that id's status. A successful download opens the mapped file. Any other
     * status shows a failure toast that ends with the file name. An id that is not in the map,
     * such as a download started elsewhere, finds no file, and nothing is shown.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is returned when the broadcast carries no id, and it matches no key in the map.
            long downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            File clonedFile = downloadMap.get(String.valueOf(downloadID));
            DownloadManager.Query req_query = new DownloadManager.Query();
            req_query.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
            DownloadManager manager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
            Cursor cursor = manager.query(req_query);
            // An id that DownloadManager no longer knows yields an empty cursor, and then nothing
            // happens.
            if (cursor.moveToFirst()) {
                if (cursor.getCount() > 0) {
                    int status_code = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status_code == DownloadManager.STATUS_SUCCESSFUL) {

                        if (clonedFile != null) {
                            MFunction.openNote(clonedFile, context);
                        }
                    } else {
                        cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));

                        if (clonedFile != null) {
                            Toast.makeText(context, context.getString(R.string.text_download_failed) + clonedFile.getName(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
            // The cursor is closed on every path through the checks above.
            cursor.close();


        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(onDownloadComplete);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home finishes the screen but still falls through to the delete check and the superclass
        // call.
        if (id == android.R.id.home) {
            finish();
        }

        if (id == R.id.action_delete) {
            // Delete checks the connection first and the module's delete permission second. Only
            // when both pass does a confirmation dialog appear, and its yes button calls
            // deleteData.
            if (!MFunction.isInternetAvailable(mContext)) {
                Toast.makeText(mContext, mContext.getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
            } else if (!PermissionHandler.geCustomModulePermissionStatus(CustomModules.getNameByCustomMid(customModuleId), "delete")) {
                Toast.makeText(mContext, mContext.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
            } else {
                new AlertDialog.Builder(this)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                deleteData();
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setMessage(R.string.message_sure_to_delete_custom_module_form_data)
                        .create()
                        .show();
            }
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the views for one field and appends them to layoutMainHolder. type chooses the
     * layout, name is the label and data is the stored value. id is the module id, and
     * custom_module_form_id with slug identify the field for option lookups. A type not listed
     * adds nothing. The plain types show data unchanged, while the option, image, file and check
     * box types fetch the value again and parse it as a JSON array.
     */
    public void typeCheck(String type, String name, String data, String id, String custom_module_form_id, String slug) {

        String allData = "";

        switch (type) {

            // Each of these types is shown as a bold label followed by the raw stored text, with
            // no parsing.
            case "Status":
            case "Text":
            case "Numerical":
            case "Single option":
            case "Address":
            case "Time":
            case "Time range":
            case "Date range":
            case "Date":
            case "Phone":
            case "ID":
                layoutMainHolder.addView(getLayoutTextViewHorizontal(name, data));
                break;

            // The bold title is added before the value is examined. A selection stored as []
            // therefore still shows the title, with no button under it.
            case "Radio Button":
                textViewAllTitle = new TextView(this);
                textViewAllTitle.setText(name + " :");
                textViewAllTitle.setTextSize(16);
                textViewAllTitle.setPadding(5, 5, 5, 5);
                textViewAllTitle.setTextColor(Color.BLACK);
                textViewAllTitle.setTypeface(Typeface.DEFAULT_BOLD);
                layoutMainHolder.addView(textViewAllTitle, layoutParamsMain);

                // Looks up the field's list of allowed options, a JSON array, by module id, field
                // id and slug.
                String customModuleOptions = CustomModuleForm.findOptionsBycMIDcFIDslug(id, custom_module_form_id, slug);
                String radioData = CustomModuleFormData.getDataByCmidCmfdidslug(id, customModuleFormDataId, slug);
                String[] radioSplit;
                if (radioData.equals("[]")) {
                    break;
                } else {
                    try {
                        // join writes string elements with their quotes, so ["Yes","No"] becomes
                        // "Yes","No". After the split each piece keeps its quotes, and
                        // getReplacedEscapeAndTrim removes them before comparing.
                        JSONArray jsonArray = new JSONArray(customModuleOptions);
                        String s = jsonArray.join(",");
                        radioSplit = s.split(",");
                        // This is a substring test on the raw options text. When it matches, only
                        // the options equal to the stripped stored value get a checked button.
                        // Otherwise the stored value itself is shown as a checked button.
                        if (customModuleOptions.contains(radioData)) {
                            for (int i = 0; i < radioSplit.length; i++) {
                                Log.d(TAG, "radioData available");
                                if (getReplacedEscapeAndTrim(radioData).equals(getReplacedEscapeAndTrim(radioSplit[i])))
                                    layoutMainHolder.addView(getRadioButton(getReplacedEscapeAndTrim(radioSplit[i]), true), layoutParamsMain);
                            }
                        } else
                            layoutMainHolder.addView(getRadioButton(getReplacedEscapeAndTrim(radioData), true), layoutParamsMain);



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;


            // Each array element is an object whose image key holds the stored name. Every image
            // is also appended to the shared images list.
            case "Multiple Images":

                textViewAllTitle = new TextView(this);
                textViewAllTitle.setText(name + " :");
                textViewAllTitle.setTextSize(16);
                textViewAllTitle.setPadding(5, 5, 5, 5);
                textViewAllTitle.setTextColor(Color.BLACK);
                textViewAllTitle.setTypeface(Typeface.DEFAULT_BOLD);
                layoutMainHolder.addView(textViewAllTitle, layoutParamsMain);

                JSONArray jsonArrayImage = null;
                String dataimage = CustomModuleFormData.getDataByCmidCmfdidslug(id, customModuleFormDataId, slug);
                Log.i("dataimage", "" + dataimage);
                try {
                    jsonArrayImage = new JSONArray(dataimage);

                    linearLayoutImageContainer = new LinearLayout(this);
                    JSONObject jsonObject = null;
                    for (int it = 0; it < jsonArrayImage.length(); it++) {
                        jsonObject = jsonArrayImage.getJSONObject(it);
                        Image image = new Image();
                        image.setName(jsonObject.getString("image"));
                        // The large value is the loadable address, the prefix plus the name, that
                        // the slideshow uses.
                        image.setLarge(path + jsonObject.getString("image"));
                        // This id is the index within this field only, so two image fields give
                        // repeating ids. The slideshow position uses the index in the shared list
                        // instead.
                        image.setImageId("" + it);
                        images.add(image);
                        // images.size() - 1 is this image's index across all image fields. For
                        // example, the first image of a second field that follows two earlier
                        // images gets position 2.
                        linearLayoutImageContainer.addView(getLayoutImages(jsonObject.getString("image"), images.size() - 1));
                    }

                    // The container is attached only after the loop. A JSONException partway
                    // through leaves the title without thumbnails, while the images already read
                    // stay in the shared list.
                    layoutMainHolder.addView(linearLayoutImageContainer, layoutParamsMain);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "Multiple options":

                // Joining with an empty string turns a null value into the text null, which the
                // check below treats like an empty value.
                String datamultiple = "" + CustomModuleFormData.getDataByCmidCmfdidslug(id, customModuleFormDataId, slug);
                if (!("null".equals(datamultiple)) && !datamultiple.isEmpty() && !"[]".equals(datamultiple)) {
                    try {
                        JSONArray jsonArray = new JSONArray(datamultiple);
                        String s = jsonArray.join(",");
                        String[] splits = s.split(",");
                        // For ["Red","Blue"] the row reads the bold label, then Red followed by a
                        // comma, then Blue.
                        layoutMainHolder.addView(getLayoutTextViewHorizontalArray(name, splits), layoutParamsMain);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no selection, only the bold label is shown.
                    layoutMainHolder.addView(getTextView(name), layoutParamsMain);
                }

                break;

            case "Check Box":

                textViewAllTitle = new TextView(this);
                textViewAllTitle.setText(name + " :");
                textViewAllTitle.setTextSize(16);
                textViewAllTitle.setPadding(5, 5, 5, 5);
                textViewAllTitle.setTextColor(Color.BLACK);
                textViewAllTitle.setTypeface(Typeface.DEFAULT_BOLD);
                layoutMainHolder.addView(textViewAllTitle, layoutParamsMain);

                String checkBoxOptions = CustomModuleForm.findOptionsBycMIDcFIDslug(id, custom_module_form_id, slug);

                String checkData = CustomModuleFormData.getDataByCmidCmfdidslug(id, customModuleFormDataId, slug);
                // Joining with an empty string turns a null value into the text null, so the check
                // below can catch it.
                checkData += "";

                String[] checkSplitAfter;

                if (!"null".equals(checkData) && !checkData.isEmpty()) {

                    try {
                        // The options array is still parsed. If it is not valid JSON, the catch
                        // skips every box even when the stored data parses.
                        JSONArray checkJsonCustomModuleOptions = new JSONArray(checkBoxOptions);
                        JSONArray checkJsonCustomModuleData = new JSONArray(checkData);
                        String checkBoxAll = checkJsonCustomModuleOptions.join(",");
                        String checkBoxData = checkJsonCustomModuleData.join(",");

                        checkSplitAfter = checkBoxAll.split(",");

                        // only the selected values are shown
                        checkSplitAfter = checkBoxData.split(",");

                        // Each selected value becomes a checked box that cannot be clicked, in the
                        // stored order.
                        for (int i = 0; i < checkSplitAfter.length; i++) {
                            allData = checkSplitAfter[i];
                            layoutMainHolder.addView(getCheckBox(getReplacedEscapeAndTrim(allData), true), layoutParamsMain);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;

            // Each array element is an object whose image key holds the stored file name.
            case "File":
                textViewAllTitle = new TextView(this);
                textViewAllTitle.setText(name + " :");
                textViewAllTitle.setTextSize(16);
                textViewAllTitle.setPadding(5, 5, 5, 5);
                textViewAllTitle.setTextColor(Color.BLACK);
                textViewAllTitle.setTypeface(Typeface.DEFAULT_BOLD);
                layoutMainHolder.addView(textViewAllTitle, layoutParamsMain);

                JSONArray fileJSonArrayAll = null;
                String fileData = CustomModuleFormData.getDataByCmidCmfdidslug(id, customModuleFormDataId, slug);

                try {
                    fileJSonArrayAll = new JSONArray(fileData);

                    linearLayoutFileContainer = new LinearLayout(this);
                    linearLayoutFileContainer.setOrientation(LinearLayout.VERTICAL);
                    JSONObject jsonObject = null;
                    for (int it = 0; it < fileJSonArrayAll.length(); it++) {
                        jsonObject = fileJSonArrayAll.getJSONObject(it);
                        // The id text is the index followed by 1100, so index 0 gives 1100 and
                        // index 2 gives 21100. The icon and the name text of one row share that
                        // id, and the rows of different File fields reuse the same ids.
                        String id_file = it + "1100";
                        linearLayoutFileContainer.addView(getLayoutFiles(jsonObject.getString("image"), id_file));
                    }

                    layoutMainHolder.addView(linearLayoutFileContainer, layoutParamsMain);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "Monetary":

                String moneyData = CustomModuleFormData.getDataByCmidCmfdidslug(id, customModuleFormDataId, slug);
                if (moneyData != null && !("".equals(moneyData) || moneyData.isEmpty())){
                    // The value is split on spaces. The first token is a currency id that is
                    // looked up, and the second is the amount shown after the currency code; a
                    // first token whose Currency has code USD, with amount 250, shows USD 250.
                    String[] mdata = moneyData.split(" ");
                    Log.i("money_check",""+moneyData.length());
                    Log.i("money_check",moneyData + " data");
                    Log.i("money_check",Arrays.toString(mdata) + " data");
                    Currency currency = Currency.findByCurrencyID(mdata[0]);

                    // A value exactly three characters long adds no row at all, not even the
                    // label.
                    if (moneyData.length() != 3){
                        layoutMainHolder.addView(getLayoutTextViewHorizontal(name, currency.getCode() + " " + mdata[1]), layoutParamsMain);

                    }
                }
                else {
                    // A null or empty value still shows the label, with a blank value beside it.
                    layoutMainHolder.addView(getLayoutTextViewHorizontal(name, " "), layoutParamsMain);
                }

                break;

            case "User":

                // The stored value is an employee id, which is resolved to a name before display.
                layoutMainHolder.addView(getLayoutTextViewUser(name, data), layoutParamsMain);

                break;

            case "Party":

                Log.i("checkData1 data:", "" + data);

                // The party value is displayed as stored, with no lookup.
                layoutMainHolder.addView(getLayoutTextViewParty(name, data), layoutParamsMain);

                break;

            case "Large text":
                // Long text goes into a scrolling view beside the label instead of a plain text
                // view.
                layoutMainHolder.addView(getLayoutLargeTextViewVertical(name, data), layoutParamsMain);
                break;

        }
    }


    /**
     * Removes every backslash and every double quote. Spaces and other characters stay as they
     * are, so "Yes" with its quotes becomes Yes, and a leading space is kept.
     */
    private String getReplacedEscapeAndTrim(String str) {
        String replaceEscape = str.replace("\\", "");
        String trimedData = replaceEscape.replace("\"", "");
        return trimedData;
    }


    /**
     * Builds one row with the bold label on the left and the list of values beside it.
     */
    public LinearLayout getLayoutTextViewHorizontalArray(String name, String[] data) {

        layoutTextViewHorizontal = new LinearLayout(this);
        layoutTextViewHorizontal.setOrientation(LinearLayout.HORIZONTAL);
        layoutTextViewHorizontal.addView(getTextView(name));
        layoutTextViewHorizontal.addView(getLayoutTextViewVertical(data));

        return layoutTextViewHorizontal;
    }

    /**
     * Lays the values out in one horizontal row, each with quotes and backslashes removed. Every
     * value except the last is followed by a space and a comma, so a, b and c show as a , b , c.
     */
    public LinearLayout getLayoutTextViewVertical(String[] data) {

        layoutTextViewDataVertical = new LinearLayout(this);
        layoutTextViewDataVertical.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < data.length; i++) {
            textViewData = new TextView(this);
            textViewData.setTextColor(Color.BLACK);
            textViewData.setTextSize(16);
            textViewData.setPadding(5, 5, 5, 5);

            if (i == data.length - 1) {
                textViewData.setText(getReplacedEscapeAndTrim(data[i]));
            } else {
                textViewData.setText(getReplacedEscapeAndTrim(data[i]) + " ,");
            }


            layoutTextViewDataVertical.addView(textViewData);
        }


        return layoutTextViewDataVertical;
    }

    /**
     * Builds a 200 by 200 pixel thumbnail for one stored image. Tapping it opens
     * SlideshowDialogFragment over the whole shared list, starting at position.
     */
    public LinearLayout getLayoutImages(String file_name, final int position) {

        Log.i("dataimages", "" + file_name.toLowerCase());
        linearLayoutImageView = new LinearLayout(this);
        linearLayoutImageView.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutImageViewParams = new LinearLayout.LayoutParams(200, 200);

        linearLayoutImageView.addView(getImageView(file_name), linearLayoutImageViewParams);

        linearLayoutImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The whole images list is passed to the slideshow, with this thumbnail's index
                // within that list as the start position.
                bundle.putSerializable("images", images);
                bundle.putInt("position", position);
                // The slideshow gets an empty folder name, so it works only from the image entries
                // themselves.
                bundle.putString("folderName", "");

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                SlideshowDialogFragment fragment = SlideshowDialogFragment.newInstance();
                fragment.setArguments(bundle);
                fragment.show(ft, "slideshow");
            }
        });

        return linearLayoutImageView;
    }

    /**
     * Builds a tappable row with a document icon and the file name taken from the last path
     * segment. imageFileId must parse as an int, because it becomes the id of both views. Tapping
     * passes the full stored name to downloadOrOpenFile.
     */
    public LinearLayout getLayoutFiles(final String dataA, String imageFileId) {

        relativeLayout = new LinearLayout(this);
        relativeLayout.setOrientation(LinearLayout.HORIZONTAL);

        textViewData = new TextView(this);
        textViewData.setTextSize(18);
        textViewData.setTextColor(Color.BLACK);

        imageViewFile = new ImageView(this);
        // These sizes are in pixels, so the icon's real size depends on screen density.
        imageViewFile.setMaxWidth(60);
        imageViewFile.setMinimumWidth(60);
        imageViewFile.setMaxHeight(60);
        imageViewFile.setMinimumHeight(60);
        imageViewFile.setId(Integer.parseInt(imageFileId));
        imageViewFile.setBackgroundResource(R.drawable.ic_doc_file_type);

        String dataname = getFileNameFromUrlEndPoint(dataA);
        textViewData.setText(dataname);
        textViewData.setId(Integer.parseInt(imageFileId));
        Log.i("imagefile_id", "" + imageViewFile.getId());

        relativeLayout.addView(imageViewFile);
        relativeLayout.addView(textViewData);

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadOrOpenFile(dataA);
            }
        });

        return relativeLayout;
    }

    /**
     * Returns the text after the last slash, so uploads/docs/a.pdf gives a.pdf. String.split drops
     * trailing empty pieces, so docs/ gives docs, and a bare slash splits to nothing and returns
     * the input.
     */
    private String getFileNameFromUrlEndPoint(String url) {
        String[] split = url.split("/");
        String fileName = (split.length > 0) ? split[split.length - 1] : url;
        return fileName;
    }

    /**
     * Returns an ImageView stretched to its bounds. For a non-empty name it starts an asynchronous
     * Picasso load of the prefix plus the name into it, with a new OkHttpClient and Picasso
     * instance built for each image. A failed load is only logged, and the view stays blank. An
     * empty name returns the view with nothing loaded.
     */
    public ImageView getImageView(String file_name) {

        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setPadding(5, 0, 0, 0);


        if (!file_name.isEmpty()) {
            Log.d(TAG, "Image path is " + path + file_name);

            OkHttpClient okHttpClient = getOkHttpClient();

            Picasso.Builder builder = new Picasso.Builder(this);
            builder.downloader(new OkHttp3Downloader(okHttpClient));


            builder.listener(new Picasso.Listener() {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
                    Log.e(TAG, " image loading Error occure " + e.getMessage());

                    e.printStackTrace();
                }
            });

            Picasso picasso = builder.build();

            picasso.load(path + file_name).into(imageView);

        }

        return imageView;
    }

    private static OkHttpClient getOkHttpClient() {
        // Default client, which validates certificate chains and host names
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        OkHttpClient okHttpClient = builder.build();
        return okHttpClient;
    }

    /**
     * Creates a display-only radio button that cannot be clicked. check decides whether it starts
     * selected.
     */
    public RadioButton getRadioButton(String dataR, boolean check) {

        radioButton = new RadioButton(this);

        radioButton.setText(dataR);
        radioButton.setClickable(false);
        if (check)
            radioButton.setChecked(true);


        return radioButton;
    }

    /**
     * The stored value is treated as an employee id, and the row shows the employee's name.
     */
    public LinearLayout getLayoutTextViewUser(String name, String data) {

        layoutTextViewHorizontal = new LinearLayout(this);
        layoutTextViewHorizontal.setOrientation(LinearLayout.HORIZONTAL);
        layoutTextViewHorizontal.addView(getTextView(name));
        layoutTextViewHorizontal.addView(getTextViewData(Employee.getEmployeeNameByEmployeeId(data)));

        return layoutTextViewHorizontal;
    }

    /**
     * Shows the party value exactly as stored, beside the bold label.
     */
    public LinearLayout getLayoutTextViewParty(String name, String data) {

        Log.i("checkData2 data:", "" + data);

        layoutTextViewHorizontal = new LinearLayout(this);
        layoutTextViewHorizontal.setOrientation(LinearLayout.HORIZONTAL);
        layoutTextViewHorizontal.addView(getTextView(name));
        layoutTextViewHorizontal.addView(getTextViewData(data));

        return layoutTextViewHorizontal;
    }

    /**
     * Row for long text: the bold label and a scroll view holding the value.
     */
    public LinearLayout getLayoutLargeTextViewVertical(String name, String data) {

        layoutLargeTextViewVertical = new LinearLayout(this);
        layoutLargeTextViewVertical.setOrientation(LinearLayout.HORIZONTAL);
        layoutLargeTextViewVertical.addView(getTextView(name));
        layoutLargeTextViewVertical.addView(getLargeTextViewData(data));

        return layoutLargeTextViewVertical;
    }

    /**
     * Wraps the text in a transparent ScrollView with a 10 px left margin. The same params object
     * is also set on the inner text view.
     */
    public ScrollView getLargeTextViewData(String data) {

        scrollViewLarge = new ScrollView(this);


        LinearLayout.LayoutParams paramsSl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        paramsSl.setMargins(10, 0, 0, 0);
        scrollViewLarge.setBackgroundColor(Color.TRANSPARENT);
        scrollViewLarge.setLayoutParams(paramsSl);

        textViewData = new TextView(this);
        textViewData.setTextColor(Color.BLACK);
        textViewData.setTextSize(16);
        textViewData.setText(data);
        textViewData.setPadding(5, 5, 5, 5);
        textViewData.setLayoutParams(paramsSl);

        scrollViewLarge.addView(textViewData);

        return scrollViewLarge;
    }

    /**
     * Standard label-and-value row used by the plain field types and by the created-by rows.
     */
    public LinearLayout getLayoutTextViewHorizontal(String name, String data) {

        layoutTextViewHorizontal = new LinearLayout(this);
        layoutTextViewHorizontal.setOrientation(LinearLayout.HORIZONTAL);
        layoutTextViewHorizontal.addView(getTextView(name));
        layoutTextViewHorizontal.addView(getTextViewData(data));

        return layoutTextViewHorizontal;
    }

    /**
     * The trailing colon is added here, so callers pass the bare label.
     */
    public TextView getTextView(String name) {

        // Textview for name

        textView = new TextView(this);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(16);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setText(name + " : ");
        textView.setPadding(5, 5, 5, 5);

        return textView;

    }

    /**
     * The value text gets a 10 px left margin so it sits apart from the label.
     */
    public TextView getTextViewData(String data) {

        //Textview for data
        Log.i("checkData3 data:", "" + data);

        LinearLayout.LayoutParams paramsS = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsS.setMargins(10, 0, 0, 0);

        textViewData = new TextView(this);
        textViewData.setTextColor(Color.BLACK);
        textViewData.setTextSize(16);
        textViewData.setText(data);
        textViewData.setPadding(5, 5, 5, 5);
        textViewData.setLayoutParams(paramsS);

        return textViewData;
    }

    /**
     * check marks the box. Making the box unclickable keeps it read-only, so the user cannot
     * change what is shown.
     */
    public CheckBox getCheckBox(String allData, boolean check) {

        checkBox = new CheckBox(this);
        checkBox.setText(allData);
        if (check)
            checkBox.setChecked(true);

        checkBox.setClickable(false);

        return checkBox;
    }

    /**
     * A file counts as downloaded when anything exists at its path; its size and completeness are
     * not checked.
     */
    private boolean downloaded(File targetFile) {
        return targetFile.exists();
    }


    /**
     * Picks a local path for the stored file, by Android version and, below Android 11, by
     * manufacturer. It opens the file if something already exists there and otherwise downloads it
     * there. The local name is only the last path segment, so two stored files with the same name
     * map to the same local file.
     */
    private void downloadOrOpenFile(String filenane) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            downloadOrOpenFileForAboveA11(filenane);
        } else {

            String deviceModel = Build.MODEL;
            String Manufucturer = Build.MANUFACTURER;
            File file = null;


            //Samsung and OnePlus devices use the app's obb directory,
            // other devices use the external storage directory

            if (Manufucturer.equalsIgnoreCase("samsung") || Manufucturer.equalsIgnoreCase("OnePlus")) {
                // Samsung and OnePlus devices use a DSA folder under the app's obb directory.
                // mkdir creates only that last folder.
                File appDirectory = new File(getApplicationContext().getObbDir() + "/" + "DSA");

                //check if directory exists else make new directory
                if (!appDirectory.exists())
                    appDirectory.mkdir();

                file = new File(appDirectory + "/" + getFileNameFromUrlEndPoint(filenane));

                if (downloaded(file)) {
                    MFunction.openNote(file, getApplicationContext());
                } else {
                    // Below Android 11 the full stored name is passed as the notification title.
                    // The Android 11 branch passes only the file name.
                    downloadNote(path + filenane, filenane, file.getAbsoluteFile());
                }


            } else {
                // Other devices below Android 11 use a DSA folder at the root of external storage.
                File appDirectory = new File(Environment.getExternalStorageDirectory(), "DSA");

                //check if directory exists else make new directory
                if (!appDirectory.exists())
                    appDirectory.mkdir();

                file = new File(appDirectory + "/" + getFileNameFromUrlEndPoint(filenane));

                if (downloaded(file)) {
                    MFunction.openNote(file, getApplicationContext());
                } else {
                    downloadNote(path + filenane, filenane, file.getAbsoluteFile());
                }
            }


        }

    }

    /**
     * From Android 11 the file goes to a DSA folder inside the public Downloads directory. This
     * method does not create that folder.
     */
    private void downloadOrOpenFileForAboveA11(String filenane) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/DSA/" + getFileNameFromUrlEndPoint(filenane));

        if (downloaded(file)) {
            MFunction.openNote(file, getApplicationContext());
        } else {
            downloadNote(path + filenane, file.getName(), file.getAbsoluteFile());
        }
    }

    /**
     * Queues a DownloadManager download of note_url to the file at path, with a visible
     * notification. The returned id is recorded through setDownloadId so onDownloadComplete can
     * open the file. Without a connection it shows a toast and queues nothing, and a null
     * DownloadManager also queues nothing. The path parameter hides the path field inside this
     * method.
     */
    private void downloadNote(String note_url, String name, File path) {
        if (!MFunction.isInternetAvailable(mContext)) {
            Toast.makeText(getApplicationContext(), R.string.text_connect_to_download, Toast.LENGTH_SHORT).show();
        } else {


            Log.d(TAG, "@downloadNote @fun args " + note_url + " " + name + " " + path);


            Uri uri = Uri.parse(note_url);

            DownloadManager dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

            if (dm != null) {
                DownloadManager.Request request =
                        new DownloadManager.Request(uri)
                                .setTitle(getString(R.string.text_downloading_begining) + name);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

                request.setDestinationUri(Uri.fromFile(path));


                // enqueue returns the id that later arrives as EXTRA_DOWNLOAD_ID in the completion
                // broadcast.
                long enqueue = dm.enqueue(request);
                if (getApplicationContext() != null) {
                    setDownloadId(enqueue, path);
                }
                Toast.makeText(getApplicationContext(), getString(R.string.text_downloading_begining) + name, Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Keys the map by the id written as text, the same form onDownloadComplete uses to look it up.
     */
    public void setDownloadId(long downloadID, File file) {

        downloadMap.put(String.valueOf(downloadID), file);
    }

    /**
     * Posts the module id and the entry id as JSON to the delete endpoint. When a reply arrives,
     * the server's message is toasted first. Status 200 then also deletes the matching local
     * CustomModuleFormData rows and closes the screen. A network error reaches the empty error
     * listener, so nothing is shown and the screen stays open.
     */
    private void deleteData() {

        String url = "https://portal.example/api/v2/delete-custom-modules-data";

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("id", customModuleId);
            jsonObject.put("data_id", customModuleFormDataId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        Log.i("custom_delete_response", "" + jsonObject);

                        try {
                            String message = jsonObject.getString("message");

                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                            if (jsonObject.getInt("status") == 200) {
                                String customModuleFormId = jsonObject.getString("custom_module_form");

                                // The local delete uses the custom_module_form value from the
                                // response as the entry id, not customModuleFormDataId.
                                CustomModuleFormData.deleteAll(CustomModuleFormData.class, "custommoduleid = ? and custommoduleformdataid = ?", customModuleId, customModuleFormId);

                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    // If fetching the token throws, the request is sent without an Authorization
                    // header.
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return headers;
            }


        };


        // A 120000 ms timeout with 0 retries means a single attempt that may wait two minutes. The
        // backoff multiplier only matters once a retry happens.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        // Requests go through the app-wide Volley queue held by MyApp.
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
