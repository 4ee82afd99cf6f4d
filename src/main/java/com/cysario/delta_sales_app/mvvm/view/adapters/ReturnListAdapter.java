/*
 * Shows a list of return records, one card per return, with the party name, the month and day of
 * the return date, and the return number with a prefix. The adapter keeps its own list, and
 * updateList replaces that list in full. The return-number prefix is read once, when the adapter
 * is built. Dates come either from the stored "yyyy-MM-dd" text or from a Nepali calendar lookup
 * of that date. Tapping a card's detail area checks the "return"/"view" permission, then packs the
 * return's fields into a bundle and opens the return details screen.
 */
package com.cysario.delta_sales_app.mvvm.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.databinding.RvReturnsItemBinding;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.models.Returns;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityReturnDetails;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;

import java.util.ArrayList;
import java.util.List;

public class ReturnListAdapter extends RecyclerView.Adapter<ReturnListAdapter.ReturnListViewHolder> {

    private Context context;
    private List<Returns> returnsList;
    private final boolean showNepaliDate;

    /**
     * Put in front of every non-empty return number. It stays empty when the company has no prefix
     * setting.
     */
    private String returnPrefix = "";

    public ReturnListAdapter(Context context, boolean showNepaliDate) {
        this.context = context;
        this.returnsList = new ArrayList<>();
        this.showNepaliDate = showNepaliDate;

        // Read only here, so a later change to the setting shows only in a newly built adapter.
        returnPrefix = MFunction.getCompanySetting("return_prefix", context,"");
    }

    @NonNull
    @Override
    public ReturnListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RvReturnsItemBinding itemBinding = RvReturnsItemBinding.inflate(LayoutInflater.from(parent.getContext()),parent, false);
        return new ReturnListViewHolder(itemBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull ReturnListViewHolder holder, int position) {
        //get return object
        Returns returns = returnsList.get(position);

        RvReturnsItemBinding itemBinding = holder.itemBinding;

        String months ="";
        String days ="";

        //for months and days
        if(!showNepaliDate){
            // Month abbreviation and two-digit day, both parsed from return_date in the
            // "yyyy-MM-dd" pattern.
            months = MFunction.getFormattedDate("MMM","yyyy-MM-dd",returns.return_date);
            days = MFunction.getFormattedDate("dd","yyyy-MM-dd",returns.return_date);
        }else{
            NepaliEngDate engDate = NepaliEngDate.findByEngDate(returns.return_date);
            if (engDate != null) {
                // The Nepali month is a 1-based numeric string, so subtracting 1 indexes the
                // short-name array; month "1" picks element 0.
                months = context.getResources().getStringArray(R.array.nepali_calendar_months_short)[Integer.parseInt(engDate.getMonth()) - 1];
                days = engDate.getDayOfMonth();
            }
        }

        //for company name
        itemBinding.tvCompanyName.setText(returns.party_name);

        //set months and days
        itemBinding.tvMonths.setText(months);
        itemBinding.tvDays.setText(days);

        //set return number
        if(!TextUtils.isEmpty(returns.return_no)){
            // The else branch clears the text on purpose, because a recycled row would otherwise
            // keep the previous return's number.
            itemBinding.tvReturnNo.setText(returnPrefix+ returns.return_no);
        }else{
            itemBinding.tvReturnNo.setText("");
        }

        //set bottom margin for last index
        if(position == getItemCount() - 1){
            // The last row gets a 76dp gap, converted to pixels with the system density; for
            // example, density 2.0 gives 152. Other rows are reset to 5 so that a recycled former
            // last row loses the large gap.
            int margin = (int) (Resources.getSystem().getDisplayMetrics().density * 76.0F);
            MFunction.setBottomMargin(itemBinding.getRoot(), margin);
        }else{
            MFunction.setBottomMargin(itemBinding.getRoot(), 5);
        }
    }

    @Override
    public int getItemCount() {
        return returnsList.size();
    }

    /**
     * Copies the given items into the adapter's own list rather than keeping the caller's
     * reference.
     */
    public void updateList(List<Returns> returnsList) {
        this.returnsList.clear();
        this.returnsList.addAll(returnsList);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so any change to it affects the adapter directly.
     */
    public List<Returns> getReturnsList()
    {return this.returnsList;};

    class ReturnListViewHolder extends RecyclerView.ViewHolder{

        RvReturnsItemBinding itemBinding;
        public ReturnListViewHolder(RvReturnsItemBinding itemBinding) {
            super(itemBinding.getRoot());
            this.itemBinding = itemBinding;

            //set click for return details
            itemBinding.llDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The permission check comes first; without permission the user only sees a
                    // toast and nothing opens.
                    if(!PermissionHandler.getPermissionStatus("return","view")){
                        Toast.makeText(context,context.getString(R.string.permission_denied),Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The position is read at click time because the holder may have been rebound
                    // since creation; NO_POSITION appears while the list is being laid out again.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Returns return1 = returnsList.get(position);

                    Intent intent;
                    // The details screen reads these values under the bundle key "bundle";
                    // party_name is stored under two keys.
                    Bundle bundle = new Bundle();
                    bundle.putString("sproduct", return1.rproducts);
                    bundle.putString("r_date", return1.return_date);
                    bundle.putString("totalReturnValue", return1.total_return_value);
                    bundle.putString("orderNo", return1.order_no);
                    bundle.putString("selectedClientId", return1.client_id);
                    bundle.putString("selectedClientName", return1.party_name);
                    bundle.putString("partyName", return1.party_name);

                    intent = new Intent(context, ActivityReturnDetails.class);
                    intent.putExtra("bundle", bundle);
                    // NEW_TASK lets the activity start even when the context passed in is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
    }
}
