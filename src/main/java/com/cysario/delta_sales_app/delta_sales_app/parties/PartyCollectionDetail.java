/*
 * Shows one client payment collection that arrives as JSON inside an intent bundle, and lets the
 * user delete it on the server or open it for editing. onCreate takes the nested "bundle" extra,
 * parses its "collection2" string with Gson into a ClientCollectionList, and calls setData.
 * setData fills the views, switches the bank and cheque rows by payment mode, colours the cheque
 * status, loads the image strip and wires the edit button. Deleting runs from the menu through the
 * demo-mode, permission and connectivity checks, then a confirm dialog, then a POST. On success it
 * removes the local Collection row, broadcasts "update_collectionlist", sets the "changes_made"
 * flag and finishes. Editing forwards the same bundle to ActivityCollectionAdd and finishes.
 */
package com.cysario.delta_sales_app.delta_sales_app.parties;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.cysario.delta_sales_app.delta_sales_app.collections.ActivityCollectionAdd;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.UIUtils;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.ClientCollectionList;
import com.cysario.delta_sales_app.orm.Collection;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PartyCollectionDetail extends BaseActivity {
    @BindView(R.id.tvCompanyNameVal)
    TextView tvCompanyNameVal;
    @BindView(R.id.tvPaymentReceivedVal)
    TextView tvPaymentReceivedVal;
    @BindView(R.id.tvPaymentModeVal)
    TextView tvPaymentModeVal;
    @BindView(R.id.tvPaymentDate)
    TextView tvPaymentDate;
    @BindView(R.id.tvPaymentDateVal)
    TextView tvPaymentDateVal;
    @BindView(R.id.tvBankName)
    TextView tvBankName;
    @BindView(R.id.tvBankNameVal)
    TextView tvBankNameVal;
    @BindView(R.id.tvChequeDate)
    TextView tvChequeDate;
    @BindView(R.id.tvChequeDateVal)
    TextView tvChequeDateVal;
    @BindView(R.id.tvChequeStatus)
    TextView tvChequeStatus;
    @BindView(R.id.tvChequeStatusVal)
    TextView tvChequeStatusVal;
    @BindView(R.id.tvNoteVal)
    TextView tvNoteVal;
    @BindView(R.id.rvImages)
    RecyclerView rvImages;
    @BindView(R.id.tvImages)
    TextView tvImages;
    @BindView(R.id.fabEdit)
    FloatingActionButton fabEdit;
    /**
     * Kept after parsing so the edit button can forward the unchanged bundle to the edit screen.
     */
    Bundle bundle;
    /**
     * Replaced by the Gson result in onCreate; the empty instance only covers the time before
     * that.
     */
    ClientCollectionList collection = new ClientCollectionList();
    private boolean demoMode;
    private String currencySymbol;
    /**
     * Separate from BaseActivity's public mContext; both are set to this activity.
     */
    private Context mContext;
    /**
     * Stays false unless the collection has a non-empty cheque date.
     */
    private boolean isOverDueDate;
    private BroadcastReceiver broadcastReceiver;

    private HashMap<String,String> clientMap;
    /**
     * Read from the default shared preferences; when true, payment and cheque dates are shown
     * through the NepaliEngDate lookup.
     */
    private boolean showNepaliDate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        MFunction.setMyTheme(this);
        demoMode = SharedPreManager.getBoolean("demo-mode",mContext);
        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("use_nepali_date", false);
        // The launching intent must carry a nested Bundle under "bundle"; without one this throws
        // and the screen does not open.
        bundle = getIntent().getExtras().getBundle("bundle");
        setContentView(R.layout.activity_party_collection_detail);
        currencySymbol = MFunction.getCompanySetting("currency_symbol", mContext);
        clientMap = Client.getClientMap();
        // Must follow setContentView so the @BindView fields resolve, and must precede setData,
        // which writes to them.
        ButterKnife.bind(this);

        String blnds = bundle.getString("collection2");
        Log.i("TAG", "setData: "+blnds);
        collection = new Gson().fromJson(blnds,ClientCollectionList.class);
        setData();
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar is set after setData, so data display does not depend on the action bar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete_icon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_delete:
                // In demo mode the request dialog replaces the delete flow, and nothing is sent to
                // the server.
                if (demoMode) {
                    UIUtils.showRequestDialog(mContext);
                    return true;
                }
                // The checks run in a fixed order, permission first and then connectivity, so a
                // user lacking both sees only the permission message.
                if (!PermissionHandler.getPermissionStatus("collection","delete")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else if (!MFunction.isInternetAvailable(mContext)) {
                    Toast.makeText(mContext, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                } else {
                    if (collection != null) {
                        new AlertDialog.Builder(this)
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        deleteCollection();
                                    }
                                })
                                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .setMessage(R.string.message_sure_to_delete_collection)
                                .create().show();
                    }
                }
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    private void deleteCollection() {
        // The progress dialog is made non-cancelable so the screen stays blocked while the request
        // is in flight. Both the success and the error listener dismiss it.
        final AlertDialog dialog = MFunction.setProgressDialog(mContext, getString(R.string.loader_deleting_collection));
        dialog.setCancelable(false);
        dialog.show();
        deleteCollectionFromServer(dialog);
    }

    private void deleteCollectionFromServer(final AlertDialog dialog) {
        // Toasts use the application context, which stays usable after finish() has closed this
        // activity.
        final Context context = this.getApplicationContext();

        // The request body is a single-field JSON object, {"id": collection_id}.
        Map<String,String> params = new HashMap<>();
        params.put("id",collection.collection_id);
        JSONObject obj = new JSONObject(params);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://server.example/api/v2/removeCollection", obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Dismissed first, so the progress dialog closes even if reading "status"
                    // throws.
                    dialog.dismiss();
                    // A missing or non-boolean "status" throws JSONException. It is only printed:
                    // no toast appears and the screen stays open.
                    if (response.getBoolean("status")) {
                        // The local row is looked up by the same collection id. If no such row
                        // exists, the local delete is skipped and the rest of the success path
                        // still runs.
                        Collection collection2 = Collection.findByCollectionID(collection.collection_id);
                        if (collection2 != null) {
                            collection2.delete();
                        }
                        // Sent before finish() so screens listening for "update_collectionlist"
                        // can reload their lists.
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_collectionlist"));
                        Toast.makeText(context, "Collection deleted successfully", Toast.LENGTH_SHORT).show();
                        SharedPreManager.putBoolean("changes_made",true,mContext);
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
                dialog.dismiss();
                // Authentication failures show the permission message; every other network or
                // server error shows the generic delete-failed message.
                if (error instanceof AuthFailureError) {
                    Toast.makeText(context, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.text_collection_delete_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    // If fetching the token throws, the request is still sent, just without an
                    // Authorization header.
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };
        // 20 000 ms timeout with 0 retries, so the delete POST is sent only once. The 1.0 backoff
        // multiplier has no effect with no retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void setData() {
        try {
            String payMode = collection.payment_method;
            String chequeStatus = collection.payment_status;

            tvCompanyNameVal.setText(collection.client_name);
            // The symbol and amount are joined by one space, for example "$" and "1200" give "$
            // 1200".
            tvPaymentReceivedVal.setText(currencySymbol + " " + collection.payment_received);
            tvPaymentModeVal.setText(payMode);

            if(showNepaliDate) {
                // When no NepaliEngDate row matches the stored date, the date view keeps whatever
                // text the layout gave it.
                NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(collection.payment_date);
                if(nepaliEngDate != null) {
                    tvPaymentDateVal.setText(nepaliEngDate.getNepDate());
                }
            }else {
                tvPaymentDateVal.setText(collection.payment_date);
            }

            tvBankNameVal.setText(collection.bank_name);

            // Switching on a null payment_method throws. The catch below then skips the remaining
            // fields and the images, but the edit button is still wired.
            switch (payMode) {
                case "Bank Transfer":
                    // hideChequeFields also hides the bank name rows, so showBankFields has to run
                    // after it, leaving only the bank name visible.
                    hideChequeFields();
                    showBankFields();
                    break;
                case "Cheque":
                    // Cheque mode is the only case that fills the cheque date; the other modes
                    // leave it hidden and unset.
                    if(showNepaliDate) {
                        NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(collection.cheque_date);
                        if(nepaliEngDate != null) {
                            tvChequeDateVal.setText(nepaliEngDate.getNepDate());
                        }
                    }else {
                        tvChequeDateVal.setText(collection.cheque_date);
                    }
                    showChequeFields();
                    break;
                default:
                    // Any other payment mode hides the bank name and all cheque rows.
                    hideChequeFields();
                    break;
            }

            // Matching ignores case here. An unrecognised status leaves the view's current text
            // colour.
            if (!TextUtils.isEmpty(chequeStatus)) {
                int color = tvChequeStatusVal.getCurrentTextColor();
                if (chequeStatus.toLowerCase().equals("Pending".toLowerCase())) {
                    color = mContext.getResources().getColor(R.color.pending);
                } else if (chequeStatus.toLowerCase().equals("Deposited".toLowerCase())) {
                    color = mContext.getResources().getColor(R.color.bank_deposit);
                } else if (chequeStatus.toLowerCase().equals("Cleared".toLowerCase())) {
                    color = mContext.getResources().getColor(R.color.cleared);
                } else if (chequeStatus.toLowerCase().equals("Bounced".toLowerCase())) {
                    color = mContext.getResources().getColor(R.color.bounced);
                } else if (chequeStatus.toLowerCase().equals("Overdue".toLowerCase())) {
                    color = mContext.getResources().getColor(R.color.overdue);
                }
                tvChequeStatusVal.setTextColor(color);

            }
            // The raw status text is set whatever the payment mode; the rows stay hidden unless
            // the mode is "Cheque".
            tvChequeStatusVal.setText(collection.payment_status);
            // This comparison is case-sensitive, unlike the colour matching above, so "pending"
            // gets the pending colour but is never relabelled overdue.
            boolean isCheckPending = TextUtils.equals(collection.payment_status, "Pending");

            if (collection.cheque_date != null && !collection.cheque_date.equals(0) && !collection.cheque_date.isEmpty()) {
                // Parses the cheque date and asks MFunction whether it is past due. The result
                // only matters together with a pending status.
                isOverDueDate = MFunction.isOverDueDate(MFunction.StringToCalendarDate(collection.cheque_date));
            }
            // A "Pending" cheque whose date is overdue shows the overdue label instead of
            // "Pending". Its colour stays the pending colour chosen above, because the colour is
            // matched from the raw status.
            if (isCheckPending && isOverDueDate) {
                tvChequeStatusVal.setText(R.string.text_overdue);
            }

            tvNoteVal.setText(collection.payment_status_note);
            Log.i("setData: ", String.valueOf(collection.payment_status_note));

            // The true flag marks the paths as server images for ImageAdapter.
            setImages(collection.image_paths,true);

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("setData: ", e.toString());
        }
        // Wired outside the try block, so editing stays available even when filling the views
        // failed.
        fabEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (demoMode) {
                    UIUtils.showRequestDialog(mContext);
                    return;
                }
                if (!PermissionHandler.getPermissionStatus("collection","update")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else if (!MFunction.isInternetAvailable(mContext)) {
                    Toast.makeText(mContext, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(mContext, ActivityCollectionAdd.class);
                    // The original bundle is passed on under "editCollectionBundle2". finish()
                    // then closes this screen, so going back from the editor skips the pre-edit
                    // details.
                    i.putExtra("editCollectionBundle2",bundle);
                    i.putExtra("isFragment",true);
                    startActivity(i);
                    finish();
                }
            }
        });
    }

    private void setImages(String image_paths, boolean serverImages) {
        // An empty value, a null value or the literal string "null" all hide the images label and
        // list.
        if(!TextUtils.isEmpty(image_paths) && !TextUtils.equals("null",image_paths)) {
            try {
                // Malformed JSON or a non-array value throws here. The exception is only printed,
                // so the images views keep their layout visibility.
                JsonArray jsonArray = new JsonParser().parse(image_paths).getAsJsonArray();
                if(!jsonArray.isJsonNull()) {
                    if(jsonArray.size() > 0) {
                        tvImages.setVisibility(View.VISIBLE);
                        rvImages.setVisibility(View.VISIBLE);

                        rvImages.setHasFixedSize(true);
                        rvImages.setNestedScrollingEnabled(true);
                        // Images scroll in a single horizontal row.
                        rvImages.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                        ImageAdapter imageAdapter = new ImageAdapter(this, jsonArray,serverImages);
                        // Passing false to swapAdapter tells the RecyclerView not to keep any
                        // views from a previous adapter.
                        rvImages.swapAdapter(imageAdapter, false);
                    }else {
                        tvImages.setVisibility(View.GONE);
                        rvImages.setVisibility(View.GONE);
                    }
                }else {
                    tvImages.setVisibility(View.GONE);
                    rvImages.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            tvImages.setVisibility(View.GONE);
            rvImages.setVisibility(View.GONE);
        }
    }

    /**
     * Cheque mode also shows the bank name, since a cheque has a drawing bank.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(broadcastReceiver);
    }
}
