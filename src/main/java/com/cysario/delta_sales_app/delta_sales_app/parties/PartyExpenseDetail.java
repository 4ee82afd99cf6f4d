/*
 * Shows one party expense and lets the user delete it or open it for editing. onCreate takes a
 * JSON string stored as "expense2" inside a nested "bundle" extra and turns it into a
 * ClientExpenseList with Gson, keeping only @Expose fields. setData then fills the bound views and
 * wires the edit button, and onPrepareOptionsMenu parses the same string again to decide whether
 * delete is offered. A confirmed delete shows a blocking progress dialog and posts the expense id
 * to the server with Volley. On success it removes the local Expense row, broadcasts
 * "update_expenselist", sets the "changes_made" preference and closes the screen.
 */
package com.cysario.delta_sales_app.delta_sales_app.parties;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.cysario.delta_sales_app.delta_sales_app.expenses.ActivityExpenseAdd;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.ClientExpenseList;
import com.cysario.delta_sales_app.orm.Expense;
import com.cysario.delta_sales_app.orm.ExpenseType;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PartyExpenseDetail extends BaseActivity {

    /**
     * Bound views stay null until ButterKnife.bind runs in onCreate, after setContentView, so
     * nothing may touch them earlier.
     */
    @BindView(R.id.tvCompanyName)
    TextView tvCompanyName;
    @BindView(R.id.tvCompanyNameVal)
    TextView tvCompanyNameVal;
    @BindView(R.id.tvAmountVal)
    TextView tvAmountVal;
    @BindView(R.id.tvDescriptionVal)
    TextView tvDescriptionVal;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.tvStatusVal)
    TextView tvStatusVal;
    @BindView(R.id.tvRemark)
    TextView tvRemark;
    @BindView(R.id.tvRemarkVal)
    TextView tvRemarkVal;
    @BindView(R.id.rvImages)
    RecyclerView rvImages;
    @BindView(R.id.tvImages)
    TextView tvImages;
    @BindView(R.id.fabEdit)
    FloatingActionButton fabEdit;
    @BindView(R.id.tvTypeVal)
    TextView tvTypeVal;
    @BindView(R.id.tvEDateVal)
    TextView tvEDateVal;
    @BindView(R.id.tvEntryExpenseDateVal)
    TextView tvEntryExpenseDateVal;

    @BindView(R.id.tvAcceptedRejectedBy)
    TextView tvAcceptedRejectedBy;
    @BindView(R.id.tvAcceptedRejectedByVal)
    TextView tvAcceptedRejectedByVal;


    /**
     * Put before the amount with one space; for symbol "$" and amount "250" the amount view reads
     * "$ 250".
     */
    private String currencySymbol;
    private HashMap<String, String> clientMap = Client.getClientMap();
    private Context mContext;
    /**
     * Kept so that onPrepareOptionsMenu can parse the expense again and the edit button can pass
     * the same bundle on to the edit screen.
     */
    Bundle bundle;
    private boolean fromNotification = false;
    /**
     * Maps expense type id to the name shown in tvTypeVal; taken from the intent, or from
     * preferences when the caller did not pass one.
     */
    private HashMap<String, String> expenseTypeHashMap;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Read once from the default preferences key "use_nepali_date", false when unset; it chooses
     * how setData writes the two dates.
     */
    private boolean showNepaliDate;

    /**
     * Replaced by the parsed record in onCreate, and again each time onPrepareOptionsMenu runs.
     */
    ClientExpenseList expense = new ClientExpenseList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Called before setContentView, which is the order a theme change needs in order to apply
        // to the inflated views.
        MFunction.setMyTheme(PartyExpenseDetail.this);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        showNepaliDate = sharedPref.getBoolean("use_nepali_date", false);

        // Precondition: the starting intent carries extras with a Bundle under "bundle" that holds
        // the JSON string "expense2"; without them this line or the parse below throws.
        bundle = this.getIntent().getExtras().getBundle("bundle");

        // A caller that does not send the map still gets names, read from preferences instead.
        expenseTypeHashMap = (HashMap<String, String>) getIntent().getSerializableExtra("expenseTypeHashMap");
        if (expenseTypeHashMap == null)
            expenseTypeHashMap = ExpenseType.getExpenseTypeMapFromPref();

        setContentView(R.layout.activity_party_expense_detail);

        currencySymbol = MFunction.getCompanySetting("currency_symbol",mContext);

        // Must follow setContentView, because binding searches the inflated layout.
        ButterKnife.bind(this);

        String str = bundle.getString("expense2");
        // Fields of ClientExpenseList without @Expose are skipped by this Gson and keep their
        // default values.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        expense = gson.fromJson(str, ClientExpenseList.class);
        Log.i("onCreate: ", expense.amount);
        // Needs both the parsed expense and bound views, so it must stay after the two steps
        // above.
        setData();


        // The up arrow enabled here reaches onOptionsItemSelected as android.R.id.home.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_delete_icon, menu);

        return true;
    }


    /**
     * Home either finishes or restarts MainActivity. Delete goes through three checks in order,
     * permission, connection and a yes/no dialog, and each one that fails consumes the click.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                if (fromNotification) {
                    Log.i("ExpenseDetail","onOptionItemSelected");
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    // With CLEAR_TOP, an existing MainActivity in the task is brought forward and
                    // the activities above it are closed.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {
                    finish();
                }

                return true;

            case R.id.action_delete:
                if(! PermissionHandler.getPermissionStatus("expense","delete")){
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return true;
                }
                if (!MFunction.isInternetAvailable(mContext)) {
                    Toast.makeText(mContext, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                    return true;

                }
                if (expense != null) {
                    new AlertDialog.Builder(PartyExpenseDetail.this)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The server request starts only after the user answers Yes;
                                    // No just dismisses the dialog.
                                    deleteExpense();
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setMessage(R.string.message_sure_to_delete_expense)
                            .create()
                            .show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Delete is shown only when the status equals "Pending" ignoring case, so "pending" shows it
     * and "Approved" hides it. The expense is parsed again from the bundle here, which overwrites
     * the field.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem delete = menu.findItem(R.id.action_delete);
        if (delete != null) {
            String str = bundle.getString("expense2");
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            expense = gson.fromJson(str, ClientExpenseList.class);
            if (expense.status.equalsIgnoreCase("Pending"))
                delete.setVisible(true);
            else
                delete.setVisible(false);

        }
        return true;
    }



    /**
     * The progress dialog cannot be cancelled, so it stays until a Volley callback below dismisses
     * it.
     */
    private void deleteExpense() {
        AlertDialog loadingPBar = MFunction.setProgressDialog(mContext,getString(R.string.loader_delete_expense));
        loadingPBar.setCancelable(false);
        loadingPBar.show();
        deleteFromServer(loadingPBar);
    }

    private void deleteFromServer(AlertDialog  loadingPBar) {
        // Toasts use the application context because the activity may be finishing by the time the
        // reply comes.
        final Context tempContext = getApplicationContext();


        HashMap<String, String> postParam = new HashMap<>();

        // Request body is {"id": expense_id}.
        postParam.put("id", expense.expense_id);

        JSONObject jsonObject = new JSONObject(postParam);


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://backend.example/api/v2/removeExpense", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loadingPBar.dismiss();
                        boolean sta = false;
                        // A reply without a boolean "status" leaves sta false and is reported as a
                        // failed delete.
                        try {
                            sta = response.getBoolean("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (sta) {
                            // The local row is deleted only if it exists, so a record the database
                            // does not hold still counts as a success.
                            Expense ex = Expense.findByExpenseID(expense.expense_id);
                            if(ex!= null)
                            ex.delete();
                            // Local broadcast so that screens listening for "update_expenselist"
                            // can reload their lists.
                            LocalBroadcastManager.getInstance(mContext)
                                    .sendBroadcast(new Intent("update_expenselist"));
                            Toast.makeText(tempContext, "Expense deleted successfuly", Toast.LENGTH_SHORT).show();

                            SharedPreManager.putBoolean("changes_made", true, mContext);
                            PartyExpenseDetail.this.finish();
                        } else {
                            Toast.makeText(tempContext, R.string.text_could_not_delete_expense, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Error", error.toString());
                loadingPBar.dismiss();
                // An authorization failure gets the permission-denied message; any other error,
                // timeouts included, gets the generic could-not-delete message.
                if (error instanceof AuthFailureError) {
                    Toast.makeText(tempContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(tempContext, R.string.text_could_not_delete_expense, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            // Sends JSON content headers plus Authorization from MFunction.getAuthToken; if
            // getting the token throws, the request still goes out without that header.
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
        // 20000 ms timeout with 0 retries means one attempt only; the backoff multiplier of 1 has
        // no effect when nothing is retried.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000, 0,
                1));
        // Volley delivers both callbacks on the main thread, which is why they can touch dialogs
        // and toasts directly.
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }


    /**
     * Fills every bound view from the parsed expense, sets visibility for the optional rows and
     * attaches the edit click handler; onCreate calls it once.
     */
    private void setData() {
        String status = "Pending";
        String approvedRejectedBy = "";


        // The edit button needs the status to be exactly "Pending", case-sensitive, while the
        // delete menu item ignores case.
        if (TextUtils.equals(status, expense.status))
            fabEdit.setVisibility(View.VISIBLE);
        else
            fabEdit.setVisibility(View.GONE);

        // setting client name
        Client client = Client.findByClientID(expense.client_id);
        String client_company_name = "";
        if (client != null) {
            client_company_name = client.company_name;

        }


        // A missing client or an empty company name hides both the label and the value.
        if (!client_company_name.isEmpty()) {
            tvCompanyNameVal.setText(client_company_name);
        } else {
            tvCompanyNameVal.setVisibility(View.GONE);
            tvCompanyName.setVisibility(View.GONE);
        }

        tvAmountVal.setText(currencySymbol + " " + expense.amount);
        tvDescriptionVal.setText(expense.description);
        tvStatusVal.setText(expense.status);
        String expType = "N/A";
        // A null map, an unknown id or an exception inside this block all end with "N/A": a
        // missing key gives null, which the empty check below replaces, and any exception is
        // swallowed.
        try{
            expType = expenseTypeHashMap.get(expense.expense_type_id);
            Log.i("qqqqqqqqqqq: ",expType);
        }
        catch (Exception e)
        {

        }

        if(TextUtils.isEmpty(expType))
        {
            expType = "N/A";
        }
        tvTypeVal.setText(expType);

        // In Nepali mode each English date is looked up separately; a date with no match leaves
        // that view with its layout text.
        if (!showNepaliDate) {
            tvEDateVal.setText(expense.expense_date);
            tvEntryExpenseDateVal.setText(expense.created_at);
        } else {
            NepaliEngDate nnp = NepaliEngDate.findByEngDate(expense.expense_date);
            NepaliEngDate np = NepaliEngDate.findByEngDate(expense.created_at);
            if (nnp != null)
                tvEDateVal.setText(nnp.getNepDate());

            if (np != null)
                tvEntryExpenseDateVal.setText(np.getNepDate());
        }

        // The same approved_by value is shown for approved and for rejected records, under a
        // different label.
        approvedRejectedBy = expense.approved_by!= null? expense.approved_by : "";

            // Pending hides the row; "Approved" in any case uses the approved label; every other
            // status, Rejected or Cancelled included, uses the rejected label.
            if(expense.status.equalsIgnoreCase("Pending")){
                tvAcceptedRejectedBy.setVisibility(View.GONE);
                tvAcceptedRejectedByVal.setVisibility(View.GONE);
            }else if(expense.status.equalsIgnoreCase("Approved")){
                tvAcceptedRejectedBy.setVisibility(View.VISIBLE);
                tvAcceptedRejectedBy.setText(R.string.text_approved_by);
                tvAcceptedRejectedByVal.setText(approvedRejectedBy);
            }
            else{
                tvAcceptedRejectedBy.setVisibility(View.VISIBLE);
                tvAcceptedRejectedBy.setText(R.string.text_rejected_by);
                tvAcceptedRejectedByVal.setText(approvedRejectedBy);
            }

        // Case-sensitive matching; a status outside these four keeps the background from the
        // layout.
        switch (expense.status) {
            case "Pending":
                tvStatusVal.setBackground(getResources().getDrawable(R.drawable.bg_rounded_yellow));
                break;
            case "Approved":
                tvStatusVal.setBackground(getResources().getDrawable(R.drawable.bg_rounded_green));
                break;
            case "Rejected":
            case "Cancelled":
                tvStatusVal.setBackground(getResources().getDrawable(R.drawable.bg_rounded_red));
                break;

        }

        // image_paths is a JSON array string; the true flag is handed on to ImageAdapter.
        setImages(expense.image_paths, true);
        if (!TextUtils.isEmpty(expense.remark)) {
            tvRemark.setVisibility(View.VISIBLE);
            tvRemarkVal.setVisibility(View.VISIBLE);
            tvRemarkVal.setText(expense.remark);
        } else {
            tvRemark.setVisibility(View.GONE);
            tvRemarkVal.setVisibility(View.GONE);

        }


        // Checks update permission and then the connection before opening ActivityExpenseAdd with
        // the original bundle as "editbundle2". Finishing here means going back from the editor
        // skips this now-stale detail screen.
        fabEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(! PermissionHandler.getPermissionStatus("expense","update")){
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return ;
                }

                if (!MFunction.isInternetAvailable(mContext)) {
                    Toast.makeText(mContext, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                    return ;
                }
                Intent I = new Intent(mContext, ActivityExpenseAdd.class);
                I.putExtra("editbundle2",bundle);
                I.putExtra("isFragment",true);
                startActivity(I);
                finish();
            }
        });


    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(broadcastReceiver);
    }
    /**
     * An empty string, the literal "null", an empty array or a JSON null hide the images section;
     * "[]" hides it and a one-element array shows a horizontal list. A string that is not a JSON
     * array throws, and the exception is swallowed, leaving visibility unchanged.
     */
    private void setImages(String img,boolean sync_flag) {

        if (TextUtils.isEmpty(img) || TextUtils.equals("null", img)) {
            tvImages.setVisibility(View.GONE);
            rvImages.setVisibility(View.GONE);
            return;
        }

        try {

            JsonArray jsonArray = new JsonParser().parse(img).getAsJsonArray();
            if (!jsonArray.isJsonNull()) {
                if (jsonArray.size() > 0) {
                    tvImages.setVisibility(View.VISIBLE);
                    rvImages.setVisibility(View.VISIBLE);
                    rvImages.setHasFixedSize(true);
                    rvImages.setNestedScrollingEnabled(true);
                    rvImages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                    ImageAdapter imageAdapter = new ImageAdapter(this, jsonArray,sync_flag);
                    // Passing false to swapAdapter keeps the existing item views for recycling
                    // instead of removing them.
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

        }
    }
}
