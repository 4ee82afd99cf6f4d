/*
 * Shows a stock entry for review before it is saved, then stores it and tries to upload it.
 * onCreate reads the party, client ids and a JSON array of products from the launching intent,
 * lists the products, and shows today's date in English or Nepali form. Confirm checks permission
 * and saves a Stock row locally with sync_flag false. If the device is online it then posts the
 * row; a successful reply marks the row synced and stores the server's id. Confirm returns
 * RESULT_OK to a calling fragment or goes back to MainActivity; abort only closes the screen.
 */
package com.cysario.delta_sales_app.delta_sales_app.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.StockBeforeConfirmAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.orm.Stock;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityConfirmStock extends BaseActivity {
    List<Stock> oplist = new ArrayList<>();
    Button confirm, abort;
    TextView tvDate, tvpartyname;
    RecyclerView recyclerView;
    android.content.Context mContext;
    /**
     * These hold the values copied from the intent's nested "bundle" extra; sproduct is the raw
     * JSON product array that is both displayed and stored unchanged on the Stock row.
     */
    String partyname, timestamp, sproduct, seletedClientName, selectedClientId, selectedClientUID;
    private List<Product> productList;
    StockBeforeConfirmAdapter stockBeforeConfirmAdapter;
    Toolbar toolbar;
    boolean showNepaliDate;
    /**
     * Chooses how the screen exits: a result is returned to the caller when true, and MainActivity
     * is restarted when false.
     */
    private boolean isFromFragment = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_show);
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar); // Setting toolbar as the ActionBar with setSupportActionBar() call
        getSupportActionBar().setTitle(R.string.title_confirm_stock);
        toolbar.setTitleTextColor(0xFFFFFFFF);

        mContext = this;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The use_nepali_date preference defaults to false, so the English date is shown unless
        // the user turned it on.
        showNepaliDate = (preferences.getBoolean("use_nepali_date", false));

        // The values sit inside a Bundle nested under the "bundle" key. If that bundle is absent,
        // every field stays null and the product list below stays empty.
        Bundle bundle = getIntent().getExtras().getBundle("bundle");
        if (bundle != null) {
            partyname = bundle.getString("partyName");
            sproduct = bundle.getString("sproduct");
            selectedClientId = bundle.getString("selectedClientId");
            seletedClientName = bundle.getString("selectedClientName");
            selectedClientUID = bundle.getString("selectedClientUID");
            isFromFragment = bundle.getBoolean("isFromFragment");
        }

        productList = new ArrayList<>();
        JsonArray jsonArray = new JsonArray();
        // sproduct must parse as a JSON array. Each element is mapped to a Product with Gson, so
        // "[{..},{..}]" yields two list rows; an empty or null string yields none.
        if (!TextUtils.isEmpty(sproduct)) {
            JsonParser parser = new JsonParser();
            jsonArray = parser.parse(sproduct).getAsJsonArray();
            for (int p = 0; p < jsonArray.size(); p++) {
                JsonObject jsonObject = jsonArray.get(p).getAsJsonObject();
                Product product = new Gson().fromJson(jsonObject, Product.class);
                productList.add(product);
            }
        }

        oplist = Stock.listAll(Stock.class);

        tvpartyname = (TextView) findViewById(R.id.tvPartyName);
        tvpartyname.setText(partyname);

        tvDate = (TextView) findViewById(R.id.tvDate);
        if (!showNepaliDate)
            tvDate.setText(MFunction.getCurrentDate());
        else {
            // If no Nepali date matches today, the label keeps whatever text the layout gives it.
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(MFunction.getCurrentDate());
            if (nepaliEngDate != null) {
                tvDate.setText(nepaliEngDate.getNepDate());
            }
        }

        recyclerView = findViewById(R.id.rvbeforeConfirm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the list parsed above, so the screen shows exactly the products
        // that will be saved in sproducts.
        stockBeforeConfirmAdapter = new StockBeforeConfirmAdapter(this, productList);
        recyclerView.setAdapter(stockBeforeConfirmAdapter);

        confirm = (Button) findViewById(R.id.btnconfirm);
        abort = (Button) findViewById(R.id.btnabrot);

        confirm.setOnClickListener(new
                                           View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {

                                                   // Without the stock/create permission, the click
                                                   // stops here, before any record is built or saved.
                                                   if (!PermissionHandler.getPermissionStatus("stock", "create")) {
                                                       Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                                                       return;
                                                   }

                                                   Stock tempStock = new Stock();

                                                   tempStock.sproducts = sproduct;
                                                   // stock_id stays null until the server replies. The
                                                   // locally generated unique_id is the key used later
                                                   // to find this row again.
                                                   tempStock.stock_id = null;
                                                   tempStock.unique_id = MFunction.getUID();
                                                   tempStock.company_id = MFunction.getMyPrefVal("company_id", mContext);
                                                   tempStock.employee_id = MFunction.getMyPrefVal("employee_id", mContext);

                                                   tempStock.created_at_unix = MFunction.getUnixTimestamp();
                                                   tempStock.stock_date_unix = MFunction.getUnixTimestamp();
                                                   tempStock.stock_date = MFunction.getCurrentDate();

                                                   tempStock.party_name = partyname;

                                                   tempStock.client_id = selectedClientId;
                                                   tempStock.client_unique_id = selectedClientUID;

                                                   // The record starts as unsynced. It stays that way
                                                   // if the device is offline, the request fails, or
                                                   // the server answers with a false status.
                                                   tempStock.sync_flag = false;

                                                   // save() returns the new row id. Any value of zero
                                                   // or less means the save failed, and the screen
                                                   // stays open with nothing sent.
                                                   if (tempStock.save() > 0) {

                                                       // The upload is asynchronous and the activity
                                                       // finishes right after it. The response is therefore
                                                       // handled without relying on this screen still being
                                                       // alive.
                                                       if (MFunction.isInternetAvailable(mContext))
                                                           saveToServer(tempStock);

                                                       // When launched for a result, the screen hands
                                                       // RESULT_OK back. Otherwise it opens MainActivity
                                                       // with CLEAR_TOP, which drops the screens above an
                                                       // existing MainActivity, and passes the fromStock
                                                       // flag.
                                                       if (isFromFragment) {
                                                           Intent mainIntent = new Intent();
                                                           setResult(Activity.RESULT_OK, mainIntent);
                                                           finish();
                                                       } else {
                                                           Intent mainIntent = new Intent(ActivityConfirmStock.this, MainActivity.class);
                                                           mainIntent.putExtra("fromStock", true);
                                                           mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                           startActivity(mainIntent);
                                                           finish();
                                                       }
                                                   }
                                               }
                                           }
        );
        abort.

                setOnClickListener(new
                                           View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   // A cancel result is set only for a caller that
                                                   // waits for one; in both cases the screen just
                                                   // closes.
                                                   if (isFromFragment) {
                                                       Intent mainIntent = new Intent();
                                                       setResult(Activity.RESULT_CANCELED, mainIntent);
                                                   }
                                                   ActivityConfirmStock.this.finish();
                                               }
                                           }

                );

    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private Client getPartySpinnerHint() {
        Client client = new Client();
        client.company_name = "*Select Party *";
        return client;
    }

    private void saveToServer(final Stock tempStock) {
        // The application context is used because the request can outlive this activity, which
        // finishes straight after queuing it.
        Context context = getApplicationContext();

        Map<String, String> params = new HashMap<>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("company_id", MFunction.getMyPrefVal("company_id", context));
        params.put("employee_id", MFunction.getMyPrefVal("employee_id", context));
        params.put("employee_name", MFunction.getMyPrefVal("name", context));
        // The whole Stock is serialized with Gson, so the product array travels as the string held
        // in sproducts.
        params.put("stock", new Gson().toJson(tempStock));

        JSONObject jsonObject = new JSONObject(params);
        // Log only the stock payload, not the api key
        Log.i("saveToServer: ", String.valueOf(params.get("stock")));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://app.example/api/v2/saveStock", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("saveStock", "saveToServer: " + response.toString());
                        try {
                            // A missing status or data field throws JSONException, which is only
                            // printed; in that case and when status is false, the local row
                            // remains unsynced.
                            if (response.getBoolean("status")) {
                                JSONObject data = response.getJSONObject("data");
                                // The server id is read as a number and stored as text, e.g. 4521
                                // becomes "4521".
                                String stockId = String.valueOf(data.getLong("id"));

                                // The stored row is looked up again by unique_id before being
                                // marked synced, so the update goes to the persisted record.
                                Stock saveStock = Stock.findByUniqueID(tempStock.unique_id);
                                if (saveStock != null) {
                                    saveStock.sync_flag = true;
                                    saveStock.stock_id = stockId;
                                    saveStock.save();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged, and the row keeps sync_flag false.
                Log.i("Error", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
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
        // The request gets a 20 × 1000 = 20000 ms timeout and zero retries, so exactly one attempt
        // is made and the backoff multiplier never comes into play.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes on the app-wide queue held by MyApp, not on one tied to this activity.
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
