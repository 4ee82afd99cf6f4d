/*
 * Feeds a grid of tax cells from one of two sources chosen by the constructor. One is a JsonArray
 * of tax definitions, shown as "name:percent%". The other is a list of TaxAmount, shown as the
 * name and amount on two lines. Every method checks whether infoArray is null to decide which
 * source to use.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.mvvm.models.TaxAmount;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class TaxesGridViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private JsonArray infoArray;
    private List<TaxAmount> amounts;

    public TaxesGridViewAdapter(Context context, JsonArray infoArray) {
        this.context = context;
        this.infoArray = infoArray;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Starts with an empty amounts list, so the grid stays empty until updateTax supplies values.
     */
    public TaxesGridViewAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        amounts = new ArrayList<>();
    }

    @Override
    public int getCount() {
        if (infoArray != null) {
            return infoArray.size();
        } else {
            return amounts.size();
        }
    }

    @Override
    public Object getItem(int i) {
        if (infoArray != null) {
            return infoArray.get(i);
        } else {
            return amounts.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A view passed in for recycling is reused, and only its text is replaced.
            view = inflater.inflate(R.layout.gv_item_tax, null);
        }
        TextView tvItem = (TextView) view.findViewById(R.id.tvItem);
        if (infoArray == null) {
            TaxAmount taxAmount = amounts.get(i);
            tvItem.setText(taxAmount.getName() + "\n" + taxAmount.getAmount());
        } else {
            JsonObject jsonobjTax = infoArray.get(i).getAsJsonObject();

            // For example, tax_name "Sales" with tax_percent "10" shows as "Sales:10%".
            tvItem.setText(MFunction.getStringVal(jsonobjTax, "tax_name") + ":" + MFunction.getStringVal(jsonobjTax, "tax_percent") + "%");
        }
        return view;
    }

    /**
     * This only changes what is shown in the TaxAmount mode; with a JsonArray the cells still come
     * from infoArray.
     */
    public void updateTax(List<TaxAmount> amounts){
        this.amounts = amounts;
        notifyDataSetChanged();
    }

}
