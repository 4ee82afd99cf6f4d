/*
 * Shows one payment collection record that arrives as Gson JSON under "collection" inside the
 * "bundle" intent extra, and offers sharing it as a PDF receipt, deleting it on the server, or
 * opening it for editing. onCreate decodes the record and calls setData, which fills the labelled
 * views and wires the edit button. A local broadcast receiver listens for "update_collectionlist",
 * reloads the record from local storage when its unique_id matches, and writes the fresh JSON back
 * into the same bundle so the edit screen always gets the latest copy. Delete posts the server id
 * with Volley, removes the local row, broadcasts the change and closes. createPdf lays out an A4
 * receipt table with iText and hands the file to a share intent.
 */
package com.cysario.delta_sales_app.delta_sales_app.collections;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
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
import com.cysario.delta_sales_app.adapter.ImageAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.UIUtils;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Collection;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.FileUtil;
import com.cysario.delta_sales_app.utility.GeneralUtil;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Read-only detail screen for a single collection; demo mode, a permission check and a
 * connectivity check gate the delete and edit actions, and demo mode also blocks PDF sharing.
 */
public class ActivityCollectionDetail extends BaseActivity {
    private static final String TAG = "ActivityCollectionDetail";

    @BindView(R.id.tvPaymentReceivedVal)
    TextView tvPaymentReceivedVal;
    @BindView(R.id.tvPaymentModeVal)
    TextView tvPaymentModeVal;
    @BindView(R.id.tvPaymentDateVal)
    TextView tvPaymentDateVal;
    @BindView(R.id.tvCompanyNameVal)
    TextView tvCompanyNameVal;
    @BindView(R.id.tvChequeStatusVal)
    TextView tvChequeStatusVal;
    @BindView(R.id.tvChequeDateVal)
    TextView tvChequeDateVal;
    @BindView(R.id.tvBankNameVal)
    TextView tvBankNameVal;
    @BindView(R.id.tvNoteVal)
    TextView tvNoteVal;
    @BindView(R.id.tvImages)
    TextView tvImages;
    @BindView(R.id.rvImages)
    RecyclerView rvImages;
    @BindView(R.id.tvBankName)
    TextView tvBankName;
    @BindView(R.id.tvPaymentDate)
    TextView tvPaymentDate;
    @BindView(R.id.tvChequeDate)
    TextView tvChequeDate;
    @BindView(R.id.tvChequeStatus)
    TextView tvChequeStatus;
    @BindView(R.id.fabEdit)
    FloatingActionButton fabEdit;

    private HashMap<String, String> clientMap;
    private String currencySymbol;
    /**
     * Reassigned only when the record has a non-empty cheque date; otherwise it keeps its earlier
     * value, which starts as false.
     */
    private boolean isOverDueDate;
    /**
     * Read once in onCreate; when true, share, delete and edit all show a request dialog instead
     * of acting, and setData skips the local collection-type lookup.
     */
    private boolean demoMode;
    /**
     * Last receipt written by createPdf; each share overwrites this with a new timestamped file.
     */
    private File pdfFile;
    private Context mContext;
    /**
     * Taken from the default shared preferences key "use_nepali_date" (false if unset); it chooses
     * Nepali or English dates both on screen and in the PDF.
     */
    private boolean showNepaliDate;
    /**
     * The "bundle" extra of the launching intent; its "collection" string is rewritten whenever
     * the record is reloaded and is forwarded unchanged as "editCollectionBundle" to the edit
     * screen.
     */
    Bundle bundle;
    /**
     * Placeholder only; onCreate replaces it with the decoded record before any other method reads
     * it.
     */
    Collection collection=new Collection();
    /**
     * Registered at the end of onCreate and unregistered in onDestroy, so the same instance must
     * be kept in this field.
     */
    private BroadcastReceiver broadcastReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        MFunction.setMyTheme(this);
        demoMode = SharedPreManager.getBoolean("demo-mode", mContext);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        showNepaliDate = preferences.getBoolean("use_nepali_date", false);
        // Precondition: the launching intent must carry extras holding a Bundle under "bundle", or
        // this line throws before the layout is set.
        bundle = getIntent().getExtras().getBundle("bundle");
        setContentView(R.layout.activity_collection_detail);

        currencySymbol = MFunction.getCompanySetting("currency_symbol", mContext);
        clientMap = Client.getClientMap();
        // Binding must follow setContentView so the views exist, and must come before setData,
        // which writes to every bound view.
        ButterKnife.bind(ActivityCollectionDetail.this);
        String objectAsString = bundle.getString("collection");
        Log.i("TAG", "setData: " + objectAsString);
        // From here on collection is a detached copy; edits made elsewhere reach this screen only
        // through the broadcast below.
        collection = new Gson().fromJson(objectAsString, Collection.class);
        setData();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter already restricts the action, so this check only repeats it.
                if (intent.getAction().equals("update_collectionlist")) {
                    String unique_id = intent.getStringExtra("unique_id");

                    // Broadcasts sent without a "unique_id" extra (such as the one sent after a
                    // delete) yield null here, which matches only if the shown record also has no
                    // unique_id.
                    if (TextUtils.equals(unique_id, collection.unique_id)) {
                        // Reloads from the local store; a null result means the row was removed
                        // locally, so the screen closes rather than showing stale data.
                        collection = Collection.findByUniqueID(unique_id);
                        if (collection == null) {
                            finish();
                            return;
                        }
                        setData();
                        // Keeps the bundle in step with the reloaded record, because the edit
                        // button forwards this bundle, not the field.
                        String objectAsString = new Gson().toJson(collection);
                        bundle.putString("collection",objectAsString);

                    }

                }
            }
        };
        // LocalBroadcastManager delivers only broadcasts sent inside this process, such as the one
        // deleteCollectionFromServer sends.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(broadcastReceiver, new IntentFilter("update_collectionlist"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_collection_detail_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // Errors while building the PDF are only printed; the user gets no message in that
            // case.
            case R.id.action_share:
                try {
                    createPdf();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                return true;
            // Checks run in a fixed order: demo mode, then delete permission, then connectivity,
            // and only then the confirmation dialog whose Yes button calls deleteCollection.
            case R.id.action_delete:
                if (demoMode) {
                    UIUtils.showRequestDialog(mContext);
                    return true;
                }
                if (!PermissionHandler.getPermissionStatus("collection", "delete")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return true;
                }
                if (!MFunction.isInternetAvailable(mContext)) {
                    Toast.makeText(mContext, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                    return true;
                }
                //check for collection
                if (collection != null) {
                    new AlertDialog.Builder(this)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteCollection();
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setMessage(R.string.message_sure_to_delete_collection)
                            .create()
                            .show();
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A record with no collection_id has not been synced to the server yet, so there is nothing to
     * delete remotely and the request is refused. Otherwise a non-cancelable progress dialog is
     * shown, and only the Volley callbacks dismiss it.
     */
    private void deleteCollection() {
        if (collection.collection_id == null || collection.collection_id.isEmpty()) {
            Toast.makeText(mContext, "Cannot delete Collection as it is not synced yet.", Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog progressDialog = MFunction.setProgressDialog(mContext, getString(R.string.loader_deleting_collection));
        progressDialog.setCancelable(false);
        progressDialog.show();
        deleteCollectionFromServer(progressDialog);
    }

    /**
     * Sends a POST whose JSON body is {"id": collection_id}. The application context is used for
     * toasts so they still show after finish() closes this activity.
     */
    private void deleteCollectionFromServer(final AlertDialog progressDialog) {
        final Context context = getApplicationContext();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", collection.collection_id);

        String url = "https://backend.example/api/v2/removeCollection";
        JSONObject jsonObject = new JSONObject(paramsMap);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Dismissed before reading the response, so a JSONException below still leaves
                    // no dialog hanging.
                    progressDialog.dismiss();
                    // A missing or non-boolean "status" throws JSONException, which is only
                    // printed; nothing is deleted locally in that case.
                    if (response.getBoolean("status")) {
                        // The local copy is found by its server id and removed only after the
                        // server confirms; if no local row exists, the server deletion still
                        // counts as success.
                        Collection localCollection = Collection.findByCollectionID(collection.collection_id);
                        if (localCollection != null) {
                            localCollection.delete();
                        }

                        // Sent without a unique_id extra so list screens refresh; this screen's
                        // own receiver ignores it unless the record lacks a unique_id, and
                        // finish() follows anyway.
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_collectionlist"));
                        Toast.makeText(context, R.string.text_collection_delete_success, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(context, R.string.text_collection_delete_failed, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Error", error.toString());
                progressDialog.dismiss();
                // An AuthFailureError is reported as a permission problem; every other Volley
                // error, timeouts included, shows the generic delete-failed message.
                if (error instanceof AuthFailureError) {
                    Toast.makeText(context, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.text_collection_delete_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");

                try {
                    String token = MFunction.getAuthToken();
                    headers.put("Authorization", token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };

        // 20000 ms timeout with zero retries, so the delete POST is sent at most once per tap.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * All rendering runs inside one try block: an exception at any step, for example a null value
     * reaching the switch, stops the rest of the rendering and is only printed. The edit listener
     * is attached after the try, so it is set even when rendering fails.
     */
    private void setData() {
        try{

            // Defaults to the raw payment_method; outside demo mode a non-null collection_types_id
            // replaces it with the type name from the local database, and that name drives the
            // switch below.
            String collectionType = collection.payment_method;
            if (!demoMode) {
                if (collection.collection_types_id != null) {
                    collectionType = MyApp.appDbMainThread.getCollectionDto().getById(collection.collection_types_id).getName();
                }
            }

            String payment_status = collection.payment_status;

            tvCompanyNameVal.setText(collection.client_name);
            // Rounds to two decimals half-up for display, e.g. 1234.5 becomes "1234.50" and 7.125
            // becomes "7.13".
            BigDecimal bigDecimal = new BigDecimal(collection.payment_received).setScale(2, BigDecimal.ROUND_HALF_UP);
            tvPaymentReceivedVal.setText(currencySymbol + " " + bigDecimal);
            tvPaymentModeVal.setText(collectionType);
            // When no Nepali date matches, the view is left unchanged rather than falling back to
            // the English date.
            if (showNepaliDate) {
                NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(collection.payment_date);
                if (nepaliEngDate != null) {
                    tvPaymentDateVal.setText(nepaliEngDate.getNepDate());
                }
            } else {
                tvPaymentDateVal.setText(collection.payment_date);
            }
            tvBankNameVal.setText(collection.bank_name);
            // Matching is exact and case-sensitive. Cheque shows bank name, cheque date and
            // status; Bank Transfer first hides the cheque group (which also hides the bank name)
            // and then shows the bank name again, so that order matters; every other type hides
            // all of them.
            switch (collectionType) {
                case "Cheque":
                    if (showNepaliDate) {
                        NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(collection.cheque_date);
                        if (nepaliEngDate != null) {
                            tvChequeDateVal.setText(nepaliEngDate.getNepDate());
                        }
                    } else {
                        tvChequeDateVal.setText(collection.cheque_date);
                    }
                    showChequeFields();
                    break;
                case "Bank Transfer":
                    hideChequeFields();
                    showBankFields();
                    break;
                default:
                    hideChequeFields();
                    break;
            }

            // An empty or null status leaves the text colour untouched.
            if (!TextUtils.isEmpty(payment_status)) {
                int colorId = tvChequeStatusVal.getCurrentTextColor();
                // Status matching here ignores case. An unrecognised status leaves colorId at the
                // view's current text colour, and that value is what gets passed to setTextColor.
                if (payment_status.toLowerCase().equals("Pending".toLowerCase())) {
                    colorId = mContext.getResources().getColor(R.color.pending);
                } else if (payment_status.toLowerCase().equals("Deposited".toLowerCase())) {
                    colorId = mContext.getResources().getColor(R.color.bank_deposit);
                } else if (payment_status.toLowerCase().equals("Cleared".toLowerCase())) {
                    colorId = mContext.getResources().getColor(R.color.cleared);
                } else if (payment_status.toLowerCase().equals("Bounced".toLowerCase())) {
                    colorId = mContext.getResources().getColor(R.color.bounced);
                } else if (payment_status.toLowerCase().equals("Overdue".toLowerCase())) {
                    colorId = mContext.getResources().getColor(R.color.overdue);
                }
                tvChequeStatusVal.setTextColor(colorId);
            }
            tvChequeStatusVal.setText(collection.payment_status);
            // Unlike the colour matching above, this comparison is case-sensitive, so "pending"
            // gets the pending colour but never the overdue text.
            boolean isPending = TextUtils.equals(collection.payment_status, "Pending");
            if (collection.cheque_date != null && !collection.cheque_date.equals(0) && !collection.cheque_date.isEmpty()) {
                // The date string is parsed by MFunction.StringToCalendarDate and judged against
                // the current date by MFunction.isOverDueDate.
                isOverDueDate = MFunction.isOverDueDate(MFunction.StringToCalendarDate(collection.cheque_date));
            }
            // Example: status "Pending" with a cheque date that isOverDueDate reports as past
            // shows the overdue string, still in the pending colour set above.
            if (isPending && isOverDueDate) {
                tvChequeStatusVal.setText(R.string.text_overdue);
            }
            tvNoteVal.setText(collection.payment_status_note);
            // sync_flag is passed on to the image adapter along with the paths.
            setImages(collection.image_paths, collection.sync_flag);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reassigned on every setData call, so the most recent listener replaces the earlier one.
        fabEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (demoMode) {
                    UIUtils.showRequestDialog(mContext);
                    return;
                }
                if (!PermissionHandler.getPermissionStatus("collection", "update")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!MFunction.isInternetAvailable(mContext)) {
                    Toast.makeText(mContext, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                    return;
                }
                // An unsynced record cannot be edited; the record is reloaded by unique_id in case
                // a sync has assigned a server id since the screen opened, so a later tap can
                // succeed.
                if (collection.collection_id == null || collection.collection_id.isEmpty()) {
                    Toast.makeText(mContext, R.string.text_collection_not_sync, Toast.LENGTH_SHORT).show();
                    Collection new_collection = Collection.findByUniqueID(collection.unique_id);
                    if (new_collection != null) {
                        collection = new_collection;
                        bundle.putString("collection", new Gson().toJson(collection));
                    }

                    return;
                }
                // The edit screen receives the bundle, whose "collection" JSON reflects the latest
                // reload, and this screen closes so it does not show stale values afterwards.
                Intent intent = new Intent(ActivityCollectionDetail.this, ActivityCollectionAdd.class);
                intent.putExtra("editCollectionBundle",bundle);
                startActivity(intent);
                ActivityCollectionDetail.this.finish();
            }
        });
    }

    /**
     * image_paths is expected to be a JSON array string. An empty value or the literal text "null"
     * hides the images label and list; a value that is not an array throws, which is caught and
     * printed, leaving the current visibility as it is.
     */
    private void setImages(String image_paths, boolean sync_flag) {
        if (TextUtils.isEmpty(image_paths) || TextUtils.equals("null", image_paths)) {
            tvImages.setVisibility(View.GONE);
            rvImages.setVisibility(View.GONE);
            return;
        }
        try {
            JsonArray jsonArray = new JsonParser().parse(image_paths).getAsJsonArray();
            if (!jsonArray.isJsonNull()) {
                if (jsonArray.size() > 0) {
                    tvImages.setVisibility(View.VISIBLE);
                    rvImages.setVisibility(View.VISIBLE);

                    // Horizontal list; swapAdapter replaces any adapter from an earlier setData
                    // call, so a reload does not stack adapters.
                    rvImages.setHasFixedSize(true);
                    rvImages.setNestedScrollingEnabled(true);
                    rvImages.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                    ImageAdapter imageAdapter = new ImageAdapter(this, jsonArray, sync_flag);
                    rvImages.swapAdapter(imageAdapter, false);
                } else {
                    tvImages.setVisibility(View.GONE);
                    rvImages.setVisibility(View.GONE);
                }

            } else {
                tvImages.setVisibility(View.GONE);
                rvImages.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cheque group includes the bank name views, which showBankFields and hideBankFields also
     * control.
     */
    private void showChequeFields() {
        tvBankName.setVisibility(View.VISIBLE);
        tvBankNameVal.setVisibility(View.VISIBLE);
        tvChequeDate.setVisibility(View.VISIBLE);
        tvChequeDateVal.setVisibility(View.VISIBLE);
        tvChequeStatus.setVisibility(View.VISIBLE);
        tvChequeStatusVal.setVisibility(View.VISIBLE);
    }

    private void hideChequeFields() {
        tvBankName.setVisibility(View.GONE);
        tvBankNameVal.setVisibility(View.GONE);
        tvChequeDate.setVisibility(View.GONE);
        tvChequeDateVal.setVisibility(View.GONE);
        tvChequeStatus.setVisibility(View.GONE);
        tvChequeStatusVal.setVisibility(View.GONE);
    }

    private void showBankFields() {
        tvBankName.setVisibility(View.VISIBLE);
        tvBankNameVal.setVisibility(View.VISIBLE);
    }

    private void hideBankFields() {
        tvBankName.setVisibility(View.GONE);
        tvBankNameVal.setVisibility(View.GONE);
    }

    /**
     * Loads FreeSans from the assets path with Identity-H encoding and embedding on, so glyphs
     * outside Helvetica's character set can be drawn.
     */
    public static Font getFontForThisLanguage(String language) {
        Font font = FontFactory.getFont("assets/fonts/FreeSans.ttf", BaseFont.IDENTITY_H, true);
        return font;
    }

    /**
     * Only an exact empty string yields a blank cell; null and any other text go through the else
     * branch and become a centred cell wrapping a copy of the phrase.
     */
    public static PdfPCell getNormalCell(String string, String language) throws DocumentException,
            IOException {
        if (string != null && "".equals(string)) {
            return new PdfPCell();
        } else {
            Font font = getFontForThisLanguage(language);
            Phrase phrase = new Phrase(string, font);
            Phrase contact = new Phrase(phrase);
            PdfPCell cell = new PdfPCell(contact);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            return cell;
        }
    }

    /**
     * Builds the receipt synchronously on the calling thread, writes it into the directory that
     * FileUtil.getFileForOrderDir provides, and then shares it; demo mode stops before any file is
     * created.
     */
    public void createPdf() throws IOException, DocumentException {
        if (demoMode) {
            UIUtils.showRequestDialog(this);
            return;
        }
        Log.d(TAG, "Crating PDF for collection detail. ");
        FileUtil fileUtil = new FileUtil(mContext);

        // Name is collection_id, client_id and a "yyyy-MM-dd HH:mm:ss" timestamp joined by
        // underscores, so it contains a space and colons; a null id appears as the text "null".
        String fileName = collection.collection_id + "_" + collection.client_id + "_" + MFunction.getFormattedDate("yyyy-MM-dd HH:mm:ss", new Date()) + ".pdf";
        String company_name = "";
        // The company title is looked up only when the client name is non-empty; otherwise the
        // header row is blank.
        if (!TextUtils.isEmpty(collection.client_name)) {
            company_name = MFunction.getCompanySetting("title", this);
        }

        String collection_id = collection.collection_id;

        // The amount shown here comes from GeneralUtil's international formatting, not from the
        // two-decimal rounding used on screen.
        String payment_received_amount = currencySymbol + " " + GeneralUtil.Companion.textInInternationFormat(collection.payment_received);

        String company_address = GeneralUtil.Companion.getCityStateCountryOfCompany(this);

        String payment_date = "";


        // If no Nepali date matches, payment_date stays empty and the PDF shows a blank date.
        if (showNepaliDate) {
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(collection.payment_date);
            if (nepaliEngDate != null) {
                payment_date = nepaliEngDate.getNepDate();

            }
        } else {
            payment_date = collection.payment_date;
        }

        // Uses the raw payment_method, not the type name that setData may resolve from the
        // database, so the PDF and the screen can differ.
        String payment_mode = collection.payment_method;
        String payment_note = collection.payment_status_note;
        String cheque_bank_name = collection.bank_name;
        String cheque_date = collection.cheque_date;
        String cheque_number = collection.cheque_no;


        Client client = Client.findByClientID(collection.client_id);
        if (client != null) {
            String city_state_country_in_address_format = GeneralUtil.Companion.getCityStateCountryInAddressFormat(client.city_name, client.state_name, client.country_name);
        }

        /* create PDF */

        // Creating FileOutputStream of the file which is going to store the PDF
        pdfFile = fileUtil.getFileForOrderDir(fileName);
        // doc.close() below finishes the PDF and, by iText's default, also closes this stream.
        FileOutputStream os = new FileOutputStream(pdfFile);
        Document doc = new Document(PageSize.A4);
        //Creating PDFWriter
        PdfWriter writer = PdfWriter.getInstance(doc, os);

        //open the document for writting
        doc.open();

        // Helvetica fonts cover the labels and plain values; unicodeFont is used for the amount so
        // that the currency symbol can be drawn.
        Font normalFont = new Font(Font.FontFamily.HELVETICA, 16, Font.NORMAL, BaseColor.BLACK);
        Font boldFont = new Font(Font.FontFamily.HELVETICA, 16, Font.BOLD, BaseColor.BLACK);
        Font titleFont = new Font(Font.FontFamily.HELVETICA, 16, Font.BOLD | Font.UNDERLINE, BaseColor.BLACK);
        Font unicodeFont = FontFactory.getFont("assets/fonts/FreeSans.ttf", BaseFont.IDENTITY_H, true, 16, Font.NORMAL, BaseColor.BLACK);


        // Four columns with relative widths 5:4:4:4. Header cells span all four, and each field
        // row is a one-column label plus a three-column value, so every row fills exactly four
        // columns; a row with other spans would shift the following cells.
        PdfPTable table = new PdfPTable(new float[]{5f, 4f, 4f, 4f});
        table.setTotalWidth(PageSize.A4.getWidth());
        table.setWidthPercentage(100f);
        table.setHorizontalAlignment(Element.ALIGN_RIGHT);

        PdfPCell cellCompanyName = new PdfPCell(new Paragraph(company_name, boldFont));
        cellCompanyName.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cellCompanyName.setBorder(Rectangle.NO_BORDER);
        cellCompanyName.setColspan(4);
        table.addCell(cellCompanyName);

        PdfPCell companyAddressCell = new PdfPCell(new Paragraph(company_address, boldFont));
        companyAddressCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        companyAddressCell.setBorder(Rectangle.NO_BORDER);
        companyAddressCell.setColspan(4);
        table.addCell(companyAddressCell);

        // The leading and trailing line breaks add vertical space around the title inside the
        // borderless cell.
        PdfPCell cellQuotation = new PdfPCell(new Paragraph("\n\nPAYMENT RECEIPT\n\n", titleFont));
        cellQuotation.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellQuotation.setBorder(Rectangle.NO_BORDER);
        cellQuotation.setColspan(4);
        table.addCell(cellQuotation);

        PdfPCell cellReceivedFromTitle = new PdfPCell(new Paragraph("Received From: ", boldFont));
        cellReceivedFromTitle.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellReceivedFromTitle.setBorder(Rectangle.NO_BORDER);
        cellReceivedFromTitle.setColspan(1);
        table.addCell(cellReceivedFromTitle);

        PdfPCell cellReceivedFromValue = new PdfPCell(new Paragraph(collection.client_name, normalFont));
        cellReceivedFromValue.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellReceivedFromValue.setBorder(Rectangle.NO_BORDER);
        cellReceivedFromValue.setColspan(3);
        table.addCell(cellReceivedFromValue);

        PdfPCell cellPaymentDateTitle = new PdfPCell(new Paragraph("Payment Date: ", boldFont));
        cellPaymentDateTitle.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellPaymentDateTitle.setBorder(Rectangle.NO_BORDER);
        cellPaymentDateTitle.setColspan(1);
        table.addCell(cellPaymentDateTitle);

        PdfPCell cellPaymentDateValue = new PdfPCell(new Paragraph(payment_date, normalFont));
        cellPaymentDateValue.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellPaymentDateValue.setBorder(Rectangle.NO_BORDER);
        cellPaymentDateValue.setColspan(3);
        table.addCell(cellPaymentDateValue);

        PdfPCell cellPaymentModeTitle = new PdfPCell(new Paragraph("Payment Mode: ", boldFont));
        cellPaymentModeTitle.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellPaymentModeTitle.setBorder(Rectangle.NO_BORDER);
        cellPaymentModeTitle.setColspan(1);
        table.addCell(cellPaymentModeTitle);

        PdfPCell cellPaymentModeValue = new PdfPCell(new Paragraph(payment_mode, normalFont));
        cellPaymentModeValue.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellPaymentModeValue.setBorder(Rectangle.NO_BORDER);
        cellPaymentModeValue.setColspan(3);
        table.addCell(cellPaymentModeValue);


        PdfPCell cellAmountTitle = new PdfPCell(new Paragraph("Amount Received: ", boldFont));
        cellAmountTitle.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellAmountTitle.setBorder(Rectangle.NO_BORDER);
        cellAmountTitle.setColspan(1);
        table.addCell(cellAmountTitle);

        // unicodeFont is used here because the currency symbol may fall outside Helvetica's
        // character set.
        PdfPCell cellAmountValue = new PdfPCell(new Paragraph("" + payment_received_amount, unicodeFont));
        cellAmountValue.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellAmountValue.setBorder(Rectangle.NO_BORDER);
        cellAmountValue.setColspan(3);
        table.addCell(cellAmountValue);

        PdfPCell cellNotesTitle = new PdfPCell(new Paragraph("Notes: ", boldFont));
        cellNotesTitle.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellNotesTitle.setBorder(Rectangle.NO_BORDER);
        cellNotesTitle.setColspan(1);
        table.addCell(cellNotesTitle);

        PdfPCell cellNotesValue = new PdfPCell(new Paragraph(payment_note, normalFont));
        cellNotesValue.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellNotesValue.setBorder(Rectangle.NO_BORDER);
        cellNotesValue.setColspan(3);
        table.addCell(cellNotesValue);

        // The whole receipt is a single table; it must be added before close, since nothing can be
        // written after the document is closed.
        doc.add(table);
        //close the document
        doc.close();

        Uri pdfUri;
        // FileUtil turns the file into a shareable Uri, and shareFile then sends it to a share
        // intent.
        pdfUri = fileUtil.getUriFromFile(pdfFile);

          fileUtil.shareFile(pdfUri);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same instance registered in onCreate; without this the receiver would keep the
        // destroyed activity reachable and keep reacting to broadcasts.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(broadcastReceiver);
    }
}
