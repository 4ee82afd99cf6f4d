/*
 * Lists submitted stock records in a RecyclerView, with each row showing a month and day, the
 * party name and, if enabled, the employee id. The date comes from the record's unix timestamp,
 * or, when the use_nepali_date preference was on at construction, from a NepaliEngDate lookup of
 * the record's date string. Tapping a row's detail area checks the stock view permission and opens
 * ActivityStockDetails with the record's product data, party name and timestamp.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.stock.ActivityStockDetails;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.Stock;
import com.cysario.delta_sales_app.utility.MFunction;

import java.util.List;

public class StockListSubmittedAdapter extends RecyclerView.Adapter<StockListSubmittedAdapter.ViewHolder> {
    private Activity activity;
    private List<Stock> stocks;
    private boolean showNepaliDate;
    /**
     * This flag is public and read during bind, so it must be set before rows are bound; when
     * false the employee view keeps whatever visibility the layout gives it.
     */
    public boolean isAllowToEmpName = false;

    public StockListSubmittedAdapter(Activity activity, List<Stock> stocks) {
        this.activity = activity;
        this.stocks = stocks;
        // The preference is read only once, here, so a later change only shows in a new adapter;
        // without an activity the Gregorian format is used.
        this.showNepaliDate = false;
        if (activity != null) {
            this.showNepaliDate = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("use_nepali_date", false);
        }
    }

    public List<Stock> getStocks() {
        return stocks;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_stocklistsubmitted_row, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Stock tempStock = stocks.get(i);



        String month = "";
        String day = "";
        if (!showNepaliDate) {
            month = MFunction.getFormattedDate("MMM", tempStock.stock_date_unix);
            day = MFunction.getFormattedDate("dd", tempStock.stock_date_unix);
        } else {
            // stock date is in english format
            // need to convert into nepali
            NepaliEngDate nepDate = NepaliEngDate.findByEngDate(tempStock.stock_date);
            // If no matching Nepali date is found, month and day stay empty. The stored month
            // starts at 1, so month "3" reads index 2 of the short month-name array.
            if (nepDate != null) {
                month = activity.getResources().getStringArray(R.array.nepali_calendar_months_short)[Integer.parseInt(nepDate.getMonth()) - 1];
                day = nepDate.getDayOfMonth();
            }
        }
        if (isAllowToEmpName){
            viewHolder.tvEmpName.setText(tempStock.employee_id);
            viewHolder.tvEmpName.setVisibility(View.VISIBLE);
        }
        viewHolder.tvMonth.setText(month);



        viewHolder.tvCompanyName.setText(tempStock.party_name);
        viewHolder.tvDay.setText(day);

        viewHolder.llDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PermissionHandler.getPermissionStatus("stock", "view")) {
                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The listener reads tempStock when tapped, so it sends the record bound at this
                // position.
                String sproducts = tempStock.sproducts;

                Bundle stockInfo = new Bundle();
                stockInfo.putString("sproduct", sproducts);
                stockInfo.putString("partyName", tempStock.party_name);
                stockInfo.putLong("date", tempStock.stock_date_unix);

                Intent intent = new Intent(activity, ActivityStockDetails.class);
                intent.putExtra("bundle", stockInfo);
                activity.startActivity(intent);

            }
        });

        // The first row gets a 76dp bottom margin converted to pixels with the system density,
        // e.g. 152 px at density 2.0; every other row gets 5 raw pixels. Setting the margin on
        // every bind keeps a holder's margin in step with its position.
        if (i == 0) {

            setBottomMargin(viewHolder.itemView, (int) (76 * Resources.getSystem().getDisplayMetrics().density));
        } else {

            setBottomMargin(viewHolder.itemView, 5);
        }
    }

    private static void setBottomMargin(View view, int bottomMargin) {
        // Only layout params that carry margins can be changed, and other views are left alone;
        // requestLayout makes the new margin take effect.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(p.leftMargin, p.topMargin, p.rightMargin, bottomMargin);
            view.requestLayout();
        }

    }


    @Override
    public int getItemCount() {
        return stocks.size();
    }


    public boolean insertItem(Stock tempStock) {
        // Inserts just before the last element, so the last row stays last. With 3 items the new
        // one goes to index 2, and after the add size()-2 is that same index. With an empty list
        // the index is -1, which List.add(int, E) rejects with IndexOutOfBoundsException.
        stocks.add(stocks.size() - 1, tempStock);
        notifyItemInserted(stocks.size() - 2);
        return true;
    }


    public void updateList(List<Stock> itemList) {
        this.stocks = itemList;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only rebound to the position it was
        // made for.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected TextView tvMonth;
        protected TextView tvDay;
        protected TextView tvCompanyName;
        protected LinearLayout llDetail;
        protected TextView tvEmpName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvMonth = (TextView) itemView.findViewById(R.id.tvMonths);
            tvDay = (TextView) itemView.findViewById(R.id.tvDays);
            tvCompanyName = (TextView) itemView.findViewById(R.id.tvCompanyName);
            llDetail = (LinearLayout) itemView.findViewById(R.id.llDetail);
            tvEmpName = itemView.findViewById(R.id.tvEmpName);
        }

        @Override
        public void onClick(View view) {
        }
    }

}
