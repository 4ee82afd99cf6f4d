/*
 * Shows a client's expense entries as rows with a date badge, a name, the amount, and a status
 * that also colors the row, each row opening PartyExpenseDetail when tapped. The expense type map
 * is loaded from preferences when the adapter is created, and the currency symbol and Nepali-date
 * preference are read once in the constructor. Each ViewHolder saves its layout's original
 * background state, and each bind restores it before any status color is applied, so a recycled
 * row starts clean. updateList swaps in a new list and redraws every row.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.content.Intent;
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
import com.cysario.delta_sales_app.delta_sales_app.parties.PartyExpenseDetail;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.ClientExpenseList;
import com.cysario.delta_sales_app.orm.ExpenseType;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

/**
 * Row contents depend on isFragment: the name slot shows the employee instead of the client, and
 * the second amount field is blanked.
 */
public class ClientExpenseListAdapter extends RecyclerView.Adapter<ClientExpenseListAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private Activity activity;
    private List<ClientExpenseList> expenseList;
    String currencySymbol;

    private float totalAmount;

    private boolean isFragment = false;
    private final boolean showNepaliDate;

    /**
     * Field initializers run before the constructor body, so this map is loaded as soon as the
     * adapter is created, and the same map is passed on to the detail screen.
     */
    private HashMap<String, String> expenseTypeHashMap = ExpenseType.getExpenseTypeMapFromPref();


    public ClientExpenseListAdapter(Activity activity, List<ClientExpenseList> expenseList, boolean isFragment) {
        this.activity = activity;
        this.expenseList = expenseList;
        this.isFragment = isFragment;
        currencySymbol = MFunction.getCompanySetting("currency_symbol", activity);
        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("use_nepali_date", false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_expenselist_row_, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ClientExpenseListAdapter.ViewHolder holder, int position) {
        ClientExpenseList expenseItem = expenseList.get(position);

        if(!showNepaliDate){
            String monthText = "";
            String dayText = "";

            try {
                // If the expense date fails to parse, the texts stay empty and the badge shows
                // blank.
                monthText = MFunction.getFormattedDateFromDate("MMM", expenseItem.expense_date);
                dayText = MFunction.getFormattedDateFromDate("dd", expenseItem.expense_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            holder.tvMonth.setText(monthText);
            holder.tvDay.setText(dayText);
        }else{
            String engDate = expenseItem.expense_date;
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(engDate);
            if(nepaliEngDate != null){
                holder.tvDay.setText(nepaliEngDate.getDayOfMonth());
                // The Nepali month string is shifted to a zero-based index into the short month
                // names, so month "3" reads index 2; a value out of range throws.
                holder.tvMonth.setText(activity.getResources().getStringArray(R.array.nepali_calendar_months_short)[Integer.parseInt(nepaliEngDate.getMonth())-1]);
            } else {
                holder.tvDay.setText("");
                holder.tvMonth.setText("");
            }
        }

        if (!isFragment) {
            String clientName = "";
            // A locally stored client's company name is preferred, and the name carried in the
            // item is the fallback when no client with that id exists.
            Client client = Client.findByClientID(expenseItem.client_id);
            if (client != null) {
                clientName = client.company_name;
            } else {
                clientName = expenseItem.company_name;
            }
            holder.tvCompanyName.setText(clientName);
        } else {
            holder.tvCompanyName.setText(expenseItem.employee_name);
        }

        // The amount is always shown here, and outside fragment mode it is shown a second time in
        // the grand total field.
        holder.tvOrderNum.setText(currencySymbol + ": " + expenseItem.amount);

        if (!isFragment) {
            holder.tvGrandTotal.setText(currencySymbol + ": " + expenseItem.amount);
        } else {
            holder.tvGrandTotal.setText("");
        }

        String expenseType = "";

        try {
            // For an id missing from the map, HashMap.get gives null rather than throwing.
            expenseType = expenseTypeHashMap.get(expenseItem.expense_type_id);
            Log.i("LeaveListAdapter", "LeaveType: " + expenseType);

        } catch (Exception e) {
        }

        holder.tvStatus.setText(expenseItem.status);
        // Each bind first puts back a new copy of the layout's original background, built from its
        // saved state, so a recycled row never keeps the previous item's status color. A fresh
        // copy per bind means rows never share one drawable instance.
        holder.llDetail.setBackground(holder.defaultBackground != null ? holder.defaultBackground.newDrawable(activity.getResources()) : null);
        // Matching is exact and case-sensitive, so any other status keeps the default background
        // and shows the raw status text set above.
        if (TextUtils.equals("Pending", expenseItem.status)) {
            holder.llDetail.setBackgroundColor(activity.getResources().getColor(R.color.leave_pending));
            holder.tvStatus.setText(R.string.text_pending);
        }
        if (TextUtils.equals("Approved", expenseItem.status)) {
            holder.llDetail.setBackgroundColor(activity.getResources().getColor(R.color.leave_approved));
            holder.tvStatus.setText(R.string.text_approved);
        }
        if (TextUtils.equals("Cancelled", expenseItem.status)) {
            holder.llDetail.setBackgroundColor(activity.getResources().getColor(R.color.leave_rejected));
            holder.tvStatus.setText(R.string.text_cancelled);
        }


        holder.llDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!PermissionHandler.getPermissionStatus("expense", "view")){
                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only fields marked with Gson's @Expose are written into the JSON, which goes
                // under "expense2" inside the "bundle" extra.
                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                String expenseJson = gson.toJson(expenseItem);
                Bundle bd = new Bundle();
                bd.putString("expense2", expenseJson);

                Intent intent = new Intent(activity, PartyExpenseDetail.class);
                intent.putExtra("bundle", bd);
                // The detail screen is always told isFragment is true, whatever the adapter's own
                // flag is.
                intent.putExtra("isFragment", true);
                // A HashMap is Serializable, so the whole type map travels in the intent as a
                // serializable extra.
                intent.putExtra("expenseTypeHashMap", expenseTypeHashMap);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return expenseList.size();
    }

    public void updateList(List<ClientExpenseList> itemList) {
        this.expenseList = itemList;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views and the background state saved at creation, which later binds use as
     * the baseline to reset to.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvMonth, tvDay, tvCompanyName, tvOrderNum, tvGrandTotal, tvStatus;
        protected LinearLayout llDetail;
        private Drawable.ConstantState defaultBackground;

        public ViewHolder(View itemView) {
            super(itemView);

            tvMonth = itemView.findViewById(R.id.tvMonth);
            tvDay = itemView.findViewById(R.id.tvDay);
            tvCompanyName = itemView.findViewById(R.id.tvCompanyName);
            tvOrderNum = itemView.findViewById(R.id.tvOrderNum);
            tvGrandTotal = itemView.findViewById(R.id.tvGrandTotal);
            tvStatus = itemView.findViewById(R.id.tvStatus);

            llDetail = itemView.findViewById(R.id.llDetail);
            // The background is read here, before any bind has changed it, so it is the layout's
            // own default; a null background gives a null saved state, and binds then clear the
            // background instead.
            Drawable background = llDetail.getBackground();
            defaultBackground = background != null ? background.getConstantState() : null;
        }
    }
}
