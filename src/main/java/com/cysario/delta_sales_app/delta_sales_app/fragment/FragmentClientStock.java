/*
 * Shows one client's stock records in a list. The list can come from rows stored on the device or
 * from the server's records for that client. On view creation the local rows go into oplist and a
 * new adapter is built over it. The switch, pull-to-refresh and the return from the add-stock
 * screen all go through manageOnChangeSwitch, which clears oplist, refills it from one source and
 * calls setRvAdapter to sort it and rebuild the adapter. When the device has no stock at all, a
 * full server sync first upserts records locally and the client's rows are read back afterwards.
 */
package com.cysario.delta_sales_app.delta_sales_app.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.StockListSubmittedAdapter;
import com.cysario.delta_sales_app.databinding.FragmentClientStockBinding;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.stock.ActivityEditStock;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.UIUtils;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.orm.Stock;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentClientStock extends Fragment {
    private static String TAG = "FragmentClientStock";
    private String clientId = "";
    private FragmentClientStockBinding binding;
    private StockListSubmittedAdapter stockListSubmittedAdapter;
    /**
     * List handed to each new adapter; every load path clears and refills it before setRvAdapter
     * sorts it.
     */
    private List<Stock> oplist = new ArrayList<>();
    /**
     * Client rows from the most recent local query. It starts empty, so a first load that triggers
     * a server sync shows nothing until saveStocks reloads it.
     */
    private List<Stock> localDbStock = new ArrayList<>();
    /**
     * Last list built from the per-client server fetch; its Stock objects are never saved to the
     * database.
     */
    private List<Stock> serverStock = new ArrayList<>();
    private Client clientInfo;
    /**
     * Raised when the add-stock screen is opened so that onResume reloads the list exactly once on
     * return.
     */
    private boolean isAddStockClicked = false;
    Bundle bundle;

    /**
     * The bundle must not be null and should carry "client_id". Fields are set directly and also
     * kept in the arguments, so they are restored when the fragment is recreated.
     */
    public static FragmentClientStock newInstance(Bundle bundle, Client client) {
        FragmentClientStock fragment = new FragmentClientStock();
        Bundle args = new Bundle(bundle);
        args.putString("client_json", new Gson().toJson(client));
        fragment.setArguments(args);
        fragment.bundle = bundle;
        fragment.clientId = bundle.getString("client_id");
        fragment.clientInfo = client;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored from the arguments only when the fragment was recreated without newInstance.
        if (bundle == null && getArguments() != null) {
            bundle = getArguments();
            clientId = bundle.getString("client_id");
            clientInfo = new Gson().fromJson(bundle.getString("client_json"), Client.class);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentClientStockBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read once and captured by the listeners below, so a later change to the preference is
        // not seen by this view.
        boolean isDemoMode = SharedPreManager.getBoolean("demo-mode", getContext());
        if (!isDemoMode) {
            // In demo mode nothing is loaded and no adapter is built, which manageOnChangeSwitch
            // relies on to skip reloads.
            oplist = new ArrayList<>();
            fetchDataFromLocalDb();
            oplist.addAll(localDbStock);
            setRvAdapter();
        }

        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads from whichever source the switch currently selects.
                manageOnChangeSwitch(binding.stockSwitch.isChecked());
            }
        });

        binding.stockSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            if (isDemoMode) {
                UIUtils.showRequestDialog(getContext());
                // Forces the switch back off, so demo mode can never show server stock.
                binding.stockSwitch.setChecked(false);
            } else {
                manageOnChangeSwitch(b);
            }
        });

        binding.fabAddStock.setOnClickListener(v -> {
            if (isDemoMode) {
                UIUtils.showRequestDialog(getContext());
            } else if (PermissionHandler.getPermissionStatus("stock", "create")) {
                // Counts products across the whole table; with none, the add screen is not opened.
                if (SugarRecord.count(Product.class) == 0) {
                    Toast.makeText(getContext(), R.string.text_no_product_found, Toast.LENGTH_SHORT).show();
                } else {
                    isAddStockClicked = true;
                    Intent intent = new Intent(getContext(), ActivityEditStock.class);
                    Gson gson = new Gson();
                    String party = gson.toJson(clientInfo);
                    // This local bundle shadows the field; it carries the client as JSON under
                    // "party" and is nested in the intent extra "data".
                    Bundle bundle = new Bundle();
                    bundle.putString("party", party);
                    bundle.putBoolean("isFromFragment", true);

                    intent.putExtra("data", bundle);
                    startActivity(intent);
                }
            } else {
                Toast.makeText(getContext(), getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void manageOnChangeSwitch(boolean b) {
        // A null adapter means no list was ever built (demo mode), so only the refresh spinner is
        // stopped.
        if (stockListSubmittedAdapter == null) {
            binding.swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Empties the visible list at once so stale rows from the other source are not shown while
        // loading.
        oplist.clear();
        stockListSubmittedAdapter.notifyDataSetChanged();
        if (b) {
            //server stock is checked
            if (MFunction.isInternetAvailable(getContext())) {
                // The server branch needs a connection; without one the dialog turns the switch
                // back off, which reloads local rows.
                stockListSubmittedAdapter.isAllowToEmpName = true;
                fetchDataFromServer();
            } else {
                showAlertDialog();
            }
        } else {
            // This may start an asynchronous full sync when the table is empty; oplist then gets
            // whatever localDbStock holds right now.
            fetchDataFromLocalDb();
            oplist.clear();
            oplist.addAll(localDbStock);
            stockListSubmittedAdapter.isAllowToEmpName = false;
            setRvAdapter();
            binding.swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Chooses between a full server sync and a local query. The sync happens only when the Stock
     * table holds no rows for any client, and an offline device just gets a toast.
     */
    private void fetchDataFromLocalDb() {
        List<Stock> stockSize = Stock.listAll(Stock.class);
        if (stockSize.size() == 0) {
            if (MFunction.isInternetAvailable(getContext())) {
                fetchData(true);
            } else {
                Toast.makeText(getContext(), R.string.internet_not_available, Toast.LENGTH_SHORT).show();
            }
        } else
            fetchData();
    }

    /**
     * Queries by the "clientid" column. If that query throws, it retries on "clientuniqueid" with
     * the client's unique_id.
     */
    private void fetchData() { //Fetch stock from local DB
        try {
            localDbStock = Stock.find(Stock.class, "clientid = ?", clientId);

        } catch (Exception e) {
            localDbStock = Stock.find(Stock.class, "clientuniqueid = ?", clientInfo.unique_id);
        }

    }

    /**
     * Syncs all stock for the company and employee into the local database. The stock_sync
     * preference stays true while the request is in flight and is set false on every response or
     * error.
     */
    private void fetchData(boolean show_loading) {
        SharedPreManager.putBoolean("stock_sync", true, getContext());

        // The application context is used because the callbacks can run after this fragment is
        // detached.
        final Context mContext = MyApp.getContext();
        Map<String, String> map = new HashMap<String, String>();
        map.put("api_key", "YOUR_API_KEY");
        map.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        map.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        JSONObject jsonObject = new JSONObject(map);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://backend.example/api/v2/fetchStock", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean status = response.getBoolean("status");
                    if (status) {
                        JsonParser parser = new JsonParser();
                        // The data field is read as text and re-parsed with Gson so saveStocks can
                        // read each element as a JsonObject.
                        JsonArray jsArray = (JsonArray) parser.parse(response.getString("data"));

                        // An empty array leaves the database untouched and only re-reads local
                        // rows.
                        if (jsArray.size() > 0) {
                            Log.i("stockCheck", jsArray.toString());
                            saveStocks(jsArray);

                        } else fetchData();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SharedPreManager.putBoolean("stock_sync", false, mContext);
                }
                // Cleared again after any response, including status false, which otherwise does
                // nothing.
                SharedPreManager.putBoolean("stock_sync", false, mContext);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Sunc Beat", error.toString());
                SharedPreManager.putBoolean("stock_sync", false, mContext);
                // On failure the local rows are re-read before the toast, which reports an auth
                // failure differently from other errors.
                fetchData();
                if (error instanceof AuthFailureError) {
                    Toast.makeText(mContext, mContext.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(mContext, mContext.getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();
            }
        }) {
            /** Passing some request headers* */

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    String authToken = MFunction.getAuthToken();
                    headers.put("Authorization", authToken);
                } catch (Exception e) {
                    // If the token cannot be read, the request is still sent, just without an
                    // Authorization header.
                    e.printStackTrace();
                }
                return headers;
            }
        };

        // A 60-second timeout with zero retries, so each call makes a single attempt.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Upserts server records by their id and then removes stale synced rows. Afterwards it
     * re-reads this client's rows and rebuilds the list.
     */
    private void saveStocks(JsonArray jsArray) {
        // Snapshot taken before the upsert loop, so records inserted below are not in it and
        // survive deleteStocks.
        List<Stock> allStock = Stock.listAll(Stock.class);

        for (JsonElement element : jsArray) {
            JsonObject jsonObject = element.getAsJsonObject();
            String id = MFunction.getStringVal(jsonObject, "id");
            // Matches the local row by the server's "id" value; no match means a new record.
            Stock stock = Stock.findByStockID(id);
            if (stock == null) {
                // A record whose construction or save throws is logged and skipped; the loop
                // carries on with the rest.
                try {
                    stock = new Stock(jsonObject);
                    stock.save();
                    Log.i("stock", "Saved" + stock.stock_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                String created_at = MFunction.getStringVal(jsonObject, "created_at");
                String updated_at = MFunction.getStringVal(jsonObject, "updated_at");
                stock.created_at = created_at;
                stock.updated_at = updated_at;
                stock.client_id = MFunction.getStringVal(jsonObject, "client_id");
                stock.party_name = MFunction.getStringVal(jsonObject, "company_name");
                stock.stock_date = MFunction.getStringVal(jsonObject, "stock_date");
                // Recomputed from the date string in yyyy-MM-dd form; setRvAdapter sorts on this
                // value.
                stock.stock_date_unix = MFunction.getUnixTimestamp(stock.stock_date, "yyyy-MM-dd");
                stock.sproducts = MFunction.getStringVal(jsonObject, "sproducts");
                stock.save();
            }
        }

        // Removes rows from the pre-loop snapshot whose sync_flag is set.
        deleteStocks(allStock);
        SharedPreManager.putBoolean("stock_sync", false, getContext());

        fetchData();
        // Replaces the contents of oplist with the local rows.
        oplist.clear();
        oplist.addAll(localDbStock);
        setRvAdapter();
    }

    /**
     * Deletes only rows whose sync_flag is true; rows with the flag false are kept.
     */
    private void deleteStocks(List<Stock> allStock) {
        for (Stock stock : allStock) {
            if (stock.sync_flag) {
                stock.delete();
                Log.i("stockDeleted", stock.stock_id);

            }
        }
    }

    /**
     * Fetches this client's stock from the server for display only. Nothing is written to the
     * database, and the spinner stays on until the success or error callback stops it.
     */
    private void fetchDataFromServer() {
        binding.swipeRefreshLayout.setRefreshing(true);

        // The fragment's context can be null once the fragment is detached, which the error
        // callback checks before showing a toast.
        final Context mContext = getContext();
        Map<String, String> map = new HashMap<String, String>();
        map.put("api_key", "YOUR_API_KEY");
        map.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        map.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        // Unlike the full sync, this request is narrowed to the current client.
        map.put("client_id", clientId);
        JSONObject jsonObject = new JSONObject(map);
        Log.d(TAG, "START FETCHING STOCK for client " + clientId);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://backend.example/api/v2/fetchCompanyStock", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "STOCK RESPONSE IS " + response);
                try {
                    boolean status = response.getBoolean("status");
                    if (status) {
                        JsonParser parser = new JsonParser();
                        JsonArray jsArray = (JsonArray) parser.parse(response.getString("data"));
                        // An empty array or a false status leaves oplist as cleared by
                        // manageOnChangeSwitch, so the list stays empty.
                        if (jsArray.size() > 0) {
                            Log.i("stockCheck", jsArray.toString());
                            parseAndSet(jsArray);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                binding.swipeRefreshLayout.setRefreshing(false);
            }
        }, (error) -> {
            if (mContext != null)
                Toast.makeText(mContext, mContext.getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();
            binding.swipeRefreshLayout.setRefreshing(false);
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    String authToken = MFunction.getAuthToken();
                    headers.put("Authorization", authToken);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Maps each JSON record onto a fresh, unsaved Stock and replaces oplist with the result. The
     * "id" value read here is not stored on the object.
     */
    private void parseAndSet(JsonArray jsArray) {
        List<Stock> listStock = new ArrayList<>();
        for (JsonElement e : jsArray) {
            JsonObject jsonObject = e.getAsJsonObject();
            String id = MFunction.getStringVal(jsonObject, "id");
            Stock stock;
            stock = new Stock();
            String created_at = MFunction.getStringVal(jsonObject, "created_at");
            String updated_at = MFunction.getStringVal(jsonObject, "updated_at");
            stock.created_at = created_at;
            stock.updated_at = updated_at;
            stock.client_id = MFunction.getStringVal(jsonObject, "client_id");
            stock.party_name = MFunction.getStringVal(jsonObject, "company_name");
            stock.stock_date = MFunction.getStringVal(jsonObject, "stock_date");
            stock.stock_date_unix = MFunction.getUnixTimestamp(stock.stock_date, "yyyy-MM-dd");
            stock.sproducts = MFunction.getStringVal(jsonObject, "sproducts");
            // employee_id receives the "employee_name" value, so server rows carry a name in that
            // field.
            stock.employee_id = MFunction.getStringVal(jsonObject, "employee_name");
            listStock.add(stock);
        }

        Log.d(TAG, "Size of stock server " + listStock.size() + "\n" + listStock);
        serverStock = listStock;
        oplist.clear();
        oplist.addAll(listStock);
        setRvAdapter();
    }

    /**
     * Rebuilds the list on every call with a new layout manager and a new adapter over oplist,
     * then stops the refresh spinner.
     */
    private void setRvAdapter() {
        binding.rvSubmittedList.setHasFixedSize(true);
        binding.rvSubmittedList.setNestedScrollingEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Together with the ascending sort below, reverse layout puts the latest date on top.
        // Dates 100, 300 and 200 sort to 100, 200, 300 and show top-down as 300, 200, 100.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        binding.rvSubmittedList.setLayoutManager(layoutManager);
        Collections.sort(oplist, new Comparator<Stock>() {
            @Override
            public int compare(Stock stock, Stock t1) {
                return Long.compare(stock.stock_date_unix, t1.stock_date_unix);
            }
        });

        stockListSubmittedAdapter = new StockListSubmittedAdapter(getActivity(), oplist);
        binding.rvSubmittedList.setAdapter(stockListSubmittedAdapter);
        binding.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAddStockClicked) {
            // Reset first so later resumes without an add do not reload again.
            isAddStockClicked = false;
            manageOnChangeSwitch(binding.stockSwitch.isChecked());
        }
    }

    /**
     * Non-cancelable, so the user must press OK, and that turns the switch off.
     */
    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // set title
        builder.setTitle(R.string.title_no_internet);
        // set dialog message
        builder.setMessage(R.string.text_mobile_data_or_wifi)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, id) -> {
                    // setChecked(false) fires the switch listener with false, which reloads the
                    // local rows.
                    binding.stockSwitch.setChecked(false);
                    dialog.dismiss();
                });
        // create alert dialog
        AlertDialog alertDialog = builder.create();
        // show it
        alertDialog.show();
    }
}
