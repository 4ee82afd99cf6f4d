/*
 * Binds a list of Accounting records to rv_accounting_row views and formats the four money fields
 * through amount. amount adds the currency symbol that the constructor reads once from the company
 * settings. The list is held by reference, so changes to it show only after the caller notifies
 * the adapter.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.orm.Accounting;
import com.cysario.delta_sales_app.utility.MFunction;

import java.util.List;

/**
 * Rows of ActivityAccounting: a company with its credit limit, outstanding, overdue and unused
 * credit, each prefixed with the company currency symbol.
 */
public class AccountingAdapter extends RecyclerView.Adapter<AccountingAdapter.ViewHolder> {

    private Context context;
    private List<Accounting> accountingList;
    private String currency;

    public AccountingAdapter(Context context, List<Accounting> accountingList) {
        this.context = context;
        this.accountingList = accountingList;
        // Read once here; a later change to the setting is seen only by a newly built adapter.
        currency = MFunction.getCompanySetting("currency_symbol", context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_accounting_row, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Accounting accounting = accountingList.get(position);
        holder.tvCompanyName.setText(accounting.company_name);
        holder.tvCreditLimit.setText(amount(accounting.credit_limit));
        holder.tvOutstanding.setText(amount(accounting.outstanding));
        holder.tvOverdue.setText(amount(accounting.overdue_amount));
        holder.tvUnusedCredit.setText(amount(accounting.unused_credit));
    }

    /**
     * A null value, an empty one or the literal text "null" shows "-". Otherwise the symbol and a
     * space go in front, so "$" and "1200" give "$ 1200".
     */
    private String amount(String value) {
        if (value == null || value.isEmpty() || value.equals("null")) {
            return "-";
        }
        return currency + " " + value;
    }

    @Override
    public int getItemCount() {
        return accountingList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder and reused each time the holder is rebound.
         */
        TextView tvCompanyName, tvCreditLimit, tvOutstanding, tvOverdue, tvUnusedCredit;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCompanyName = itemView.findViewById(R.id.tvCompanyName);
            tvCreditLimit = itemView.findViewById(R.id.tvCreditLimit);
            tvOutstanding = itemView.findViewById(R.id.tvOutstanding);
            tvOverdue = itemView.findViewById(R.id.tvOverdue);
            tvUnusedCredit = itemView.findViewById(R.id.tvUnusedCredit);
        }
    }
}
