/*
 * Lists expense entries in a RecyclerView, with two row layouts chosen by isFragment. Outside a
 * fragment, a row shows the client name, the expense type and the amount. Inside a fragment, it
 * shows the expense type, then the amount in the type slot, and leaves the total empty. Each row
 * shows the day and month in Gregorian or Nepali form, depending on a stored preference, and is
 * coloured by status. Tapping a row with the expense "view" permission opens a detail screen with
 * the expense serialised to JSON, keeping only exposed fields.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.expenses.ActivityExpenseDetail;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Expense;
import com.cysario.delta_sales_app.orm.ExpenseType;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;

public class ExpenseListAdapter extends RecyclerView.Adapter<ExpenseListAdapter.ViewHolder> {
    private List<Expense> expenseList;
    private float totalAmount;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Read once in the constructor, so a preference change only applies to a newly built adapter.
     */
    private final boolean showNepaliDate;
    private boolean isFragment=false;
    /**
     * Expense type id to name map, read from preferences once and also passed on to the detail
     * screen.
     */
    private HashMap<String, String> expenseTypeHashMap =ExpenseType.getExpenseTypeMapFromPref();
    String currencySymbol;
    public ExpenseListAdapter(Activity context, List<Expense> expenseList, boolean isFragment) {
        this.activity = context;
        this.expenseList = expenseList;
        this.isFragment=isFragment;
        currencySymbol=MFunction.getCompanySetting("currency_symbol", context);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        showNepaliDate = prefs.getBoolean("use_nepali_date", false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // LayoutInflater used to prepare the custom listview layout
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_expenselist_row_, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ExpenseListAdapter.ViewHolder holder, final int position) {
        final Expense eo = expenseList.get(position);

        // Both start as "N/A", so they stay as placeholders when no date conversion succeeds.
        String monthValue="N/A",dayValue="N/A";
        if(!showNepaliDate) {
            // Gregorian form: the stored yyyy-MM-dd date gives the short month name and the
            // two-digit day.
            monthValue = MFunction.getFormattedDate("MMM", "yyyy-MM-dd", eo.expense_date);
            dayValue = MFunction.getFormattedDate("dd", "yyyy-MM-dd", eo.expense_date);
            holder.tvMonth.setText(monthValue);
            holder.tvDay.setText(dayValue);
        } else {
            NepaliEngDate neng = NepaliEngDate.findByEngDate(eo.expense_date);
            // If the date is not in the Nepali table, the day and month views show "N/A".
            if (neng != null) {
                dayValue = neng.getDayOfMonth();
                // The month is one-based, so month "1" reads index 0 of the short month-name
                // array.
                monthValue = activity.getResources().getStringArray(R.array.nepali_calendar_months_short)
                        [Integer.parseInt(neng.getMonth())-1];
            }
            holder.tvDay.setText(dayValue);
            holder.tvMonth.setText(monthValue);
        }

        if (!isFragment) {
            // The locally stored client's name is preferred. If no client matches client_id, the
            // name carried on the expense is used.
            Client mClient = Client.findByClientID(eo.client_id);
            String clientName;
            if (mClient != null) {
                clientName = mClient.company_name;
            } else {
                clientName = eo.client_name;
            }


            holder.tvCompanyName.setText(clientName);
        } else {
            String clientName="N/A";
            try {
                // Looks up the type name by id. If the lookup or the log call throws, the text
                // stays "N/A".
                String nm = expenseTypeHashMap.get(eo.expense_type_id);
                Log.i("qqqqqqqqqqq: ",nm);

                clientName= nm;
            } catch (Exception e){

            }
            holder.tvCompanyName.setText(clientName);
        }
        if (!isFragment) {
            String  leaveType="N/A";
            try {

                String nm = expenseTypeHashMap.get(eo.expense_type_id);
                Log.i("qqqqqqqqqqq: ",nm);

                leaveType= nm;
            } catch (Exception e){

            }

            holder.tvOrderNum.setText(leaveType);
        } else {
            String horizontalCoord="";
            try {
                // Rounds half up to two places, so an amount of 12.3 shows as "<symbol>: 12.30".
                // An amount that BigDecimal cannot take falls back to 0.00.
                BigDecimal bd = new BigDecimal(eo.amount).setScale(2, RoundingMode.HALF_UP);
                horizontalCoord =currencySymbol+": "+bd;
            } catch (Exception e){
                horizontalCoord =currencySymbol+": 0.00";
            }
            holder.tvOrderNum.setText(horizontalCoord);
        }

        if (!isFragment) {

            String horizontalCoord="";
            try {
                BigDecimal bd = new BigDecimal(eo.amount).setScale(2, RoundingMode.HALF_UP);

                horizontalCoord =currencySymbol+": "+bd;
            } catch (Exception e){
                horizontalCoord =currencySymbol+": 0.00";
            }
            holder.tvGrandTotal.setText(horizontalCoord);
        } else {
            // The amount is already in tvOrderNum in this layout, so the total field is cleared.
            holder.tvGrandTotal.setText("");
        }
        String  leaveType="";
        try {

            String nm = expenseTypeHashMap.get(eo.expense_type_id);
            Log.i("LeaveListAdapter", "LeaveType: "+nm);

            leaveType= nm;
        } catch (Exception e){

        }


        holder.tvStatus.setText(eo.status);
        // A recycled row may still carry a status colour from an earlier bind. A fresh copy of the
        // layout's original background is restored first.
        holder.llDetail.setBackground(holder.defaultBackground != null ? holder.defaultBackground.newDrawable() : null);
        // Known statuses get a colour and a localized label. Any other status is shown as raw text
        // on the row's default background.
        if (TextUtils.equals("Pending",eo.status)){
            holder.llDetail.setBackgroundColor(activity.getResources().getColor(R.color.leave_pending));
            holder.tvStatus.setText(R.string.text_pending);
        }

        if (TextUtils.equals("Approved",eo.status)){
            holder.llDetail.setBackgroundColor(activity.getResources().getColor(R.color.leave_approved));
            holder.tvStatus.setText(R.string.text_approved);
        }

        // Cancelled and Rejected share the rejected colour and show the raw status text, not a
        // string resource.
        if (TextUtils.equals("Cancelled",eo.status)|| TextUtils.equals("Rejected",eo.status)){
            holder.llDetail.setBackgroundColor(activity.getResources().getColor(R.color.leave_rejected));
            holder.tvStatus.setText(eo.status);
        }

        holder.llDetail.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Checked on every tap. Without view permission only a toast appears.
                boolean hasPermissionAddExpense =PermissionHandler.getPermissionStatus("expense","view");
                if (!hasPermissionAddExpense){
                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                GsonBuilder builder = new GsonBuilder();
                // Only fields marked with @Expose are written, so other fields of the expense are
                // missing from the JSON the detail screen receives.
                builder.excludeFieldsWithoutExposeAnnotation();
                Gson gson = builder.create();
                String gsonData = gson.toJson(eo);
                Bundle bundle = new Bundle();
                bundle.putString("expense", gsonData);
                Log.i("RESPPPPP123 exp", gsonData.toString());
                Intent intent = new Intent(activity, ActivityExpenseDetail.class);
                intent.putExtra("bundle", bundle);
                intent.putExtra("expenseTypeHashMap", expenseTypeHashMap);
                activity.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return expenseList.size();
    }

    public void updateList(final List<Expense> itemList) {
        this.expenseList = itemList;
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        protected TextView tvMonth, tvDay, tvCompanyName, tvOrderNum,tvGrandTotal,tvStatus;
        protected LinearLayout llDetail;
        /**
         * Constant state of the row's original background, captured when the holder is created so
         * each bind can restore it. It is null if the layout sets no background.
         */
        protected Drawable.ConstantState defaultBackground;
        public ViewHolder(View view){

            super(view);
            tvMonth=view.findViewById(R.id.tvMonth);
            tvDay=view.findViewById(R.id.tvDay);
            tvCompanyName=view.findViewById(R.id.tvCompanyName);
            tvOrderNum=view.findViewById(R.id.tvOrderNum);
            tvGrandTotal=view.findViewById(R.id.tvGrandTotal);
            tvStatus=view.findViewById(R.id.tvStatus);
            llDetail=view.findViewById(R.id.llDetail);
            Drawable bg = llDetail.getBackground();
            defaultBackground = bg != null ? bg.getConstantState() : null;

        }
    }
}
