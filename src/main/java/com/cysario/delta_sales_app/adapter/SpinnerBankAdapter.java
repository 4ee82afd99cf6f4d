/*
 * Shows a list of Bank objects in a spinner. The constructor passes the list to ArrayAdapter, and
 * the count and item lookups read that same list. getView restyles the row that ArrayAdapter
 * inflates.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cysario.delta_sales_app.orm.Bank;

import java.util.List;

/**
 * Spinner adapter that shows each Bank's name in black.
 */
public class SpinnerBankAdapter extends ArrayAdapter<Bank> {
    private Context mContext;
    private List<Bank> listBanks;

    public SpinnerBankAdapter(Context context, int textViewResourceId, List<Bank> listBanks) {
        super(context, textViewResourceId, listBanks);
        mContext = context;
        this.listBanks = listBanks;
    }

    public int getCount() {
        return listBanks.size();
    }

    public Bank getItem(int position) {
        return listBanks.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Only the closed spinner's view is changed here; dropdown rows still come from ArrayAdapter's
     * own getDropDownView, so they get neither the black colour nor the name text.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast only works if the row layout given to the constructor is a single TextView.
        TextView txt = (TextView) super.getView(position, convertView, parent);
        txt.setTextColor(Color.BLACK);
        txt.setText(listBanks.get(position).name);
        return txt;
    }
}
