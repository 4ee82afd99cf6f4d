/*
 * Shows the details of one cheque payment, which arrives as a JSON string under the "cheque" key
 * of a nested "bundle" extra. onCreate reads the date and currency preferences and inflates the
 * layout, then setData fills the bound TextViews in order. The layout must be inflated and bound
 * before setData runs. The fromNotification flag, read during onCreate, decides later whether the
 * Up button also starts MainActivity.
 */
package com.cysario.delta_sales_app.delta_sales_app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityChequeDetail extends BaseActivity {

    @BindView(R.id.tvPartyNameVal)
    TextView tvPartyNameVal;
    @BindView(R.id.tvPaymentReceivedVal)
    TextView tvPaymentReceivedVal;
    @BindView(R.id.tvPaymentDateVal)
    TextView tvPaymentDateVal;
    @BindView(R.id.tvDueDateVal)
    TextView tvDueDateVal;
    @BindView(R.id.tvChequeNumVal)
    TextView tvChequeNumVal;
    @BindView(R.id.tvStatusVal)
    TextView tvStatusVal;
    @BindView(R.id.tvBankVal)
    TextView tvBankVal;
    @BindView(R.id.tvChequeNoteVal)
    TextView tvChequeNoteVal;

    private Context mContext;
    /**
     * Comes from the "use_nepali_date" preference, false by default, and makes setData convert
     * both dates through NepaliEngDate.
     */
    boolean showNepaliDate;
    String currencySymbol = "";
    private String employeeID;
    private String employeeName;
    /**
     * Stays false unless the incoming bundle holds a "cheque" entry with a true "fromNotification"
     * flag.
     */
    private boolean fromNotification = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        MFunction.setMyTheme(this);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        showNepaliDate = preferences.getBoolean("use_nepali_date", false);
        currencySymbol = MFunction.getCompanySetting("currency_symbol", mContext);
        //Get Data
        Bundle bundle = getIntent().getExtras().getBundle("bundle");

        // getBoolean returns false when "fromNotification" is absent, so a cheque bundle without
        // that flag acts like normal navigation.
        if (bundle != null && bundle.containsKey("cheque")) {
            fromNotification = bundle.getBoolean("fromNotification");
        }

        // setContentView must run before ButterKnife.bind, and bind before setData, because
        // setData writes straight into the bound view fields.
        setContentView(R.layout.activity_cheque_detail);
        ButterKnife.bind(this);
        setData(bundle);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // getSupportActionBar only returns the toolbar after setSupportActionBar, so this line
        // must follow it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // With FLAG_ACTIVITY_CLEAR_TOP, any activities above an existing MainActivity in
                // the task are finished, so Up from a notification lands on the main screen.
                // finish() then closes this screen in both cases.
                if (fromNotification) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Fills the views field by field from the parsed JSON. A missing key throws JSONException,
     * which is only printed, so every view after that key keeps its layout text. For example, with
     * no "cheque_no" the name and amount show but the dates, status, bank and note do not.
     */
    private void setData(Bundle bundle) {
        try {
            JSONObject cheque = new JSONObject(bundle.getString("cheque"));
            String status = cheque.getString("payment_status");

            System.out.println("Cheque DETAIL 1 :" + cheque.getString("client_name"));


            tvPartyNameVal.setText(cheque.getString("client_name"));
            // The amount is shown after the currency symbol and a space, e.g. "Rs" and "500" give
            // "Rs 500".
            tvPaymentReceivedVal.setText(currencySymbol + " " + cheque.getString("payment_received"));
            tvChequeNumVal.setText(cheque.getString("cheque_no"));


            String paymentDate = cheque.getString("payment_date");
            String dueDate = cheque.getString("cheque_date");

            // In Nepali mode each date is looked up by its English form. If no matching row is
            // found, that view is left unchanged.
            if (!showNepaliDate) {
                tvPaymentDateVal.setText(paymentDate);
                tvDueDateVal.setText(dueDate);
            } else {
                NepaliEngDate date;
                date = NepaliEngDate.findByEngDate(paymentDate);
                if (date != null) {
                    tvPaymentDateVal.setText(date.getNepDate());
                }
                date = NepaliEngDate.findByEngDate(dueDate);
                if (date != null) {
                    tvDueDateVal.setText(date.getNepDate());
                }
            }

            // The status is matched case-insensitively against five known values, e.g. "cleared"
            // or "CLEARED" picks R.color.cleared. Any other non-empty status gets the color value
            // 0, and an empty status leaves the text color unchanged.
            if (!TextUtils.isEmpty(status)) {
                int color = status.toLowerCase().equals("Pending".toLowerCase()) ? mContext.getResources().getColor(R.color.pending) :
                        status.toLowerCase().equals("Deposited".toLowerCase()) ? mContext.getResources().getColor(R.color.bank_deposit) :
                                status.toLowerCase().equals("Cleared".toLowerCase()) ? mContext.getResources().getColor(R.color.cleared) :
                                        status.toLowerCase().equals("Bounced".toLowerCase()) ? mContext.getResources().getColor(R.color.bounced) :
                                                status.toLowerCase().equals("Overdue".toLowerCase()) ? mContext.getResources().getColor(R.color.overdue) : 0;
                tvStatusVal.setTextColor(color);
            }
            // The status text is set whatever its value, even when it is empty and no color was
            // applied.
            tvStatusVal.setText(cheque.getString("payment_status"));
            tvBankVal.setText(cheque.getString("bank_name"));
            tvChequeNoteVal.setText(cheque.getString("payment_status_note"));


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
