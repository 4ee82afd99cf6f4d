/*
 * Shows one expense record that arrives as JSON inside an intent bundle, and lets the user delete
 * it or open it for editing. onCreate decodes the expense with Gson, reading only @Expose fields,
 * and setData fills every view from it, looking up the expense type, approving employee and Nepali
 * dates. A local "update_expenselist" broadcast for the same unique_id reloads the record from the
 * local store, redraws the views and rewrites the shared bundle, which onPrepareOptionsMenu and
 * the edit button read later. Deleting needs the delete permission, a connection and a server
 * expense_id; it posts to the server, then removes the local row and sends the same broadcast.
 */
package com.cysario.delta_sales_app.delta_sales_app.expenses;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.ImageAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Employee;
import com.cysario.delta_sales_app.orm.Expense;
import com.cysario.delta_sales_app.orm.ExpenseType;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityExpenseDetail extends BaseActivity {

    @BindView(R.id.tvCompanyNameVal)
    TextView tvCompanyNameVal;
    @BindView(R.id.tvCompanyName)
    TextView tvCompanyName;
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
     * This activity itself; used for toasts, preferences and the LocalBroadcastManager register
     * and unregister pair.
     */
    private Context mContext;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Current record, replaced in onCreate, in the receiver, in onPrepareOptionsMenu and by the
     * edit click; the receiver finishes the screen when its reload returns null.
     */
    Expense expense = new Expense();
    private String currencySymbol;
    private boolean showNepaliDate;
    /**
     * Only read when the home button is pressed; it starts as false here.
     */
    private boolean fromNotification = false;
    /**
     * Maps expense_type_id to the name shown in tvTypeVal.
     */
    private HashMap<String, String> expenseTypeHashMap;

    /**
     * Holds the expense JSON under key "expense"; the menu re-reads it and the edit screen
     * receives it, so it must track the latest record.
     */
    Bundle bundle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        MFunction.setMyTheme(this);

        // Chooses between English dates and Nepali lookups in setData; defaults to English.
        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("use_nepali_date", false);

        // The intent must carry extras with a nested Bundle named "bundle", or this line throws.
        bundle = getIntent().getExtras().getBundle("bundle");

        // When the caller passes no type map, the copy kept in preferences is used.
        expenseTypeHashMap = (HashMap<String, String>) getIntent().getSerializableExtra("expenseTypeHashMap");
        if (expenseTypeHashMap == null) {
            expenseTypeHashMap = ExpenseType.getExpenseTypeMapFromPref();
        }
        // Layout is set before ButterKnife.bind, because binding looks up the required views in
        // it.
        setContentView(R.layout.activity_expense_detail);
        currencySymbol = MFunction.getCompanySetting("currency_symbol", mContext);
        ButterKnife.bind(this);

        String expenseSTR = bundle.getString("expense");
        // Same Gson configuration as the re-serialization in the receiver, so both sides read and
        // write the same @Expose fields.
        expense = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(expenseSTR, Expense.class);
        // Called only after bind, since setData writes to the bound views.
        setData();

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("update_expenselist")) {
                    String uniqID = intent.getStringExtra("unique_id");
                    // Broadcasts about other expenses are ignored; TextUtils.equals also treats
                    // two nulls as equal.
                    if (TextUtils.equals(uniqID, expense.unique_id)) {
                        // Re-reads from the local store; a null result means the row is gone, so
                        // the screen closes.
                        expense = Expense.findByUniqueID(uniqID);
                        if (expense == null) {
                            finish();
                        } else {
                            setData();

                            // Rebuilds the bundle so the delete menu and the edit screen see the
                            // refreshed record.
                            String expenseSTR = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(expense);
                            Bundle bundle = new Bundle();
                            bundle.putString("expense", expenseSTR);
                            ActivityExpenseDetail.this.bundle = bundle;
                        }
                    }
                }
            }
        };

        // Registered against mContext and removed in onDestroy.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(broadcastReceiver, new IntentFilter("update_expenselist"));


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete_icon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_delete:

                // Checks run in order (permission, connectivity, then server id); each failure
                // shows a toast and still consumes the menu click.
                if (!PermissionHandler.getPermissionStatus("expense","delete")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return true;
                }

                if (!MFunction.isInternetAvailable(mContext)) {
                    Toast.makeText(mContext, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                    return true;
                }


                if (expense != null) {
                    // Only records with a server id can be deleted; unsynced records only get a
                    // message.
                    if (expense.expense_id != null && !expense.expense_id.isEmpty()) {
                        new AlertDialog.Builder(this).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteExpense();
                            }
                        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setMessage(R.string.message_sure_to_delete_expense).create().show();
                    } else {
                        Toast.makeText(mContext, "Cannot delete Expense as it is not synced yet.", Toast.LENGTH_SHORT).show();
                    }
                }

                return true;

            case android.R.id.home:


                // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity in the
                // task instead of stacking a new one.
                if (fromNotification) {
                    Log.i("ExpenseDetail", "onOptionItemSelected");
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The delete item may be absent from the menu, so it is checked first.
        MenuItem item = menu.findItem(R.id.action_delete);
        if (item != null) {
            // Re-decodes the expense from the bundle so visibility follows the latest broadcast
            // update; delete shows only for status "Pending", ignoring case.
            String expenseSTR = bundle.getString("expense");
            expense = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(expenseSTR, Expense.class);
            if (expense.status.equalsIgnoreCase("Pending")) {
                item.setVisible(true);
            } else {
                item.setVisible(false);
            }
        }
        return true;
    }

    /**
     * The progress dialog cannot be cancelled; in the server branch the network callbacks dismiss
     * it, and the local branch deletes the row by unique_id, broadcasts, dismisses and finishes.
     */
    private void deleteExpense() {
        final AlertDialog dialog = MFunction.setProgressDialog(mContext, getString(R.string.loader_delete_expense));
        dialog.setCancelable(false);
        dialog.show();

        if (expense.expense_id != null && !expense.expense_id.isEmpty()) {
            deleteFromServer(dialog);
        } else {
            Expense obj = Expense.findByUniqueID(expense.unique_id);
            if (obj != null) {
                obj.delete();
            }
            Toast.makeText(mContext, R.string.text_expense_delete_success, Toast.LENGTH_SHORT).show();
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_expenselist"));
            dialog.dismiss();
            finish();
        }
    }

    private void deleteFromServer(final AlertDialog dialog) {
        // Toasts use the application context, which stays valid after this activity finishes.
        final Context tempContext = getApplicationContext();


        // Request body is a JSON object with the single key "id" set to the server expense_id.
        Map<String, String> params = new HashMap<>();
        params.put("id", expense.expense_id);
        JSONObject jsonParams = new JSONObject(params);

        final JsonObjectRequest request = new JsonObjectRequest(
                com.android.volley.Request.Method.POST, "https://app.backend.example/api/v2/removeExpense", jsonParams, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                // Stays false when "status" is missing or not a boolean, so such replies count as
                // failures.
                boolean status = false;
                try {
                    status = response.getBoolean("status");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (status) {
                    // The local row is found by server expense_id here, not by unique_id.
                    Expense expense_ = Expense.findByExpenseID(expense.expense_id);

                    if (expense_ != null) {
                        expense_.delete();
                    }
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_expenselist"));
                    Toast.makeText(tempContext, R.string.text_expense_delete_success, Toast.LENGTH_SHORT).show();
                    // Only a successful delete closes the screen; failures leave it open for
                    // another try.
                    finish();
                } else {
                    Toast.makeText(tempContext, R.string.text_could_not_delete_expense, Toast.LENGTH_SHORT).show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Error", error.toString());
                dialog.dismiss();

                // An AuthFailureError is shown as a permission error; every other error gets the
                // generic failure toast.
                if (error instanceof AuthFailureError) {
                    Toast.makeText(tempContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(tempContext, R.string.text_could_not_delete_expense, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    // If reading the token throws, the header is left out and the request is still
                    // sent.
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                return headers;
            }
        };
        // 20000 ms timeout and zero retries, so the delete POST is sent at most once; the backoff
        // multiplier has no effect with zero retries.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide Volley queue, which delivers both callbacks on the main thread.
        MyApp.getInstance().addToRequestQueue(request);

    }

    /**
     * Called from onCreate and for each matching broadcast, so every branch sets visibility both
     * ways and no state from an earlier call survives.
     */
    private void setData() {


        String defaultValue = "N/A";

        // This check is case-sensitive, unlike the equalsIgnoreCase status checks further down.
        if (TextUtils.equals("Pending", expense.status)) {
            fabEdit.setVisibility(View.VISIBLE);
        } else {
            fabEdit.setVisibility(View.GONE);
        }

        Client client = Client.findByClientID(expense.client_id);

        String clientName = "";
        if (client != null) {
            clientName = client.company_name;
        }

        // The company row is hidden when client_name is null or empty.
        if (expense.client_name != null) {
            if (!expense.client_name.isEmpty()) {

                Log.d("RESPPPPP123 clientname:", expense.client_name + "");
                tvCompanyNameVal.setText(expense.client_name);
                tvCompanyNameVal.setVisibility(View.VISIBLE);
                tvCompanyName.setVisibility(View.VISIBLE);

            }
            else{

                tvCompanyNameVal.setVisibility(View.GONE);
                tvCompanyName.setVisibility(View.GONE);

            }
        }
        else{

            tvCompanyNameVal.setVisibility(View.GONE);
            tvCompanyName.setVisibility(View.GONE);

        }

        Log.d("RESPPPPP123 ammount:", expense.amount + "");

        // Rounds half-up to two places: amount 7.125 gives "7.13" and 12 gives "12.00", shown
        // after the currency symbol and a space.
        BigDecimal bd = new BigDecimal(expense.amount);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        tvAmountVal.setText(currencySymbol + " " + bd);
        tvDescriptionVal.setText(expense.description);
        tvStatusVal.setText(expense.status);
        String expenseType ="" ;

        // If the lookup throws, or yields null or empty text, the type shows "N/A".
        try {
            expenseType = expenseTypeHashMap.get(expense.expense_type_id);
            Log.i("qqqqqqqqqqq: ", expenseType);
        } catch (Exception e) {
            expenseType = defaultValue;
        }
        if (TextUtils.isEmpty(expenseType)) {
            expenseType = defaultValue;
        }
        tvTypeVal.setText(expenseType);


        // English mode shows expense_date as stored and created_at reformatted with the given
        // pattern; a ParseException leaves the entry date view unchanged.
        if (!showNepaliDate) {
            tvEDateVal.setText(expense.expense_date);
            try {
                String inputPattern = "yyyy-MM-dd";

                tvEntryExpenseDateVal.setText(MFunction.getFormattedDate(inputPattern, expense.created_at));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            // NepaliEngDate
            NepaliEngDate expenseDateNepali = NepaliEngDate.findByEngDate(expense.expense_date);
            // created_at is first reduced to yyyy-MM-dd so it can be matched against the Nepali
            // date table.
            String inputPattern = "yyyy-MM-dd";
            NepaliEngDate entryDateNepali = null;
            try {
                entryDateNepali = NepaliEngDate.findByEngDate(MFunction.getFormattedDate(inputPattern, expense.created_at));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // When no Nepali row matches, the view keeps its previous text.
            if (expenseDateNepali != null) {
                tvEDateVal.setText(expenseDateNepali.getNepDate());
            }
            if (entryDateNepali != null) {
                tvEntryExpenseDateVal.setText(entryDateNepali.getNepDate());
            }

        }

        // Stays empty when approved_by is null or the employee is not in the local store.
        String employee_name = "";
        if (expense.approved_by != null) {
            Employee employee = Employee.findByEmployeeID(expense.approved_by);
            if (employee != null) {
                employee_name = employee.employee_name;
            }
        }

        // Pending hides the approver row; Approved labels it "approved by"; any other status is
        // labelled "rejected by".
        if (expense.status.equalsIgnoreCase("Pending")) {
            tvAcceptedRejectedBy.setVisibility(View.GONE);
            tvAcceptedRejectedByVal.setVisibility(View.GONE);
        } else if (expense.status.equalsIgnoreCase("Approved")) {
            tvAcceptedRejectedBy.setVisibility(View.VISIBLE);
            tvAcceptedRejectedBy.setText(R.string.text_approved_by);
            tvAcceptedRejectedByVal.setVisibility(View.VISIBLE);
            tvAcceptedRejectedByVal.setText(employee_name);
        } else {
            tvAcceptedRejectedBy.setVisibility(View.VISIBLE);
            tvAcceptedRejectedBy.setText(R.string.text_rejected_by);
            tvAcceptedRejectedByVal.setVisibility(View.VISIBLE);
            tvAcceptedRejectedByVal.setText(employee_name);
        }

        //if status is pending then set it as yellow
        //if status is approved then set it as green
        //if status is rejected or cancelled then set it as red
        switch (expense.status) {
            // Statuses outside these four keep whatever background the view already had.
            case "Pending":
                //for yellow
                tvStatusVal.setBackground(getResources().getDrawable(R.drawable.bg_rounded_yellow));
                break;
            case "Approved":
                //for green
                tvStatusVal.setBackground(getResources().getDrawable(R.drawable.bg_rounded_green));
                break;
            case "Rejected":
            case "Cancelled":
                //for red
                tvStatusVal.setBackground(getResources().getDrawable(R.drawable.bg_rounded_red));
                break;
        }


        // sync_flag is passed through to ImageAdapter.
        setImages(expense.image_paths, expense.sync_flag);


        Boolean flag = expense.sync_flag;


        // The remark row shows only for non-empty remarks.
        if (!TextUtils.isEmpty(expense.remark)) {
            tvRemark.setVisibility(View.VISIBLE);
            tvRemarkVal.setVisibility(View.VISIBLE);
            tvRemarkVal.setText(expense.remark);
        } else {
            tvRemark.setVisibility(View.GONE);
            tvRemarkVal.setVisibility(View.GONE);
        }
        // A new listener replaces the old one on each setData call.
        fabEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!PermissionHandler.getPermissionStatus("expense","update")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return ;
                }

                if (!MFunction.isInternetAvailable(mContext)) {
                    Toast.makeText(mContext, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                    return ;
                }

                // Synced expenses open ActivityExpenseAdd with the current bundle under
                // "editbundle" and close this screen; unsynced ones are reloaded from the local
                // store instead.
                if (expense.expense_id != null && !expense.expense_id.isEmpty()) {
                    Intent toEditExpense = new Intent(mContext, ActivityExpenseAdd.class);
                    toEditExpense.putExtra("editbundle", bundle);
                    startActivity(toEditExpense);
                    finish();

                } else {
                    Toast.makeText(mContext, R.string.text_expense_not_sync, Toast.LENGTH_SHORT).show();
                    Expense expense_ = Expense.findByUniqueID(expense.unique_id);
                    if (expense_ != null) {
                        expense = expense_;
                    }
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(broadcastReceiver);
    }


    /**
     * imagePaths is a JSON array string; empty text or the literal "null" hides the section, a
     * non-empty array fills a horizontal list, and a parse error is swallowed without changing
     * visibility.
     */
    private void setImages(String imagePaths, boolean sync_flag) {

        if (!TextUtils.isEmpty(imagePaths) && !TextUtils.equals("null", imagePaths)) {
            try {
                JsonParser parser = new JsonParser();
                JsonArray m_jArry = parser.parse(imagePaths).getAsJsonArray();
                if (!m_jArry.isJsonNull()) {

                    if (m_jArry.size() > 0) {
                        tvImages.setVisibility(View.VISIBLE);
                        rvImages.setVisibility(View.VISIBLE);
                        rvImages.setHasFixedSize(true);
                        rvImages.setNestedScrollingEnabled(true);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                        rvImages.setLayoutManager(linearLayoutManager);
                        ImageAdapter adapter = new ImageAdapter(ActivityExpenseDetail.this, m_jArry, sync_flag);
                        rvImages.swapAdapter(adapter, false);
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

        } else {
            tvImages.setVisibility(View.GONE);
            rvImages.setVisibility(View.GONE);
        }
    }
}
