/*
 * Adapts a list of PartyType objects to a spinner, reading counts and items straight from the list
 * given to the constructor. Each row inflated by ArrayAdapter is forced to black text showing the
 * party type's name field.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cysario.delta_sales_app.orm.PartyType;

import java.util.List;

/**
 * Spinner adapter that shows each PartyType's name in black.
 */
public class SpinnerPartyTypeAdapter extends ArrayAdapter<PartyType> {
    private Context mContext;
    private List<PartyType> listPartyType;

    public SpinnerPartyTypeAdapter(Context context, int textViewResourceId, List<PartyType> listPartyType) {
        super(context, textViewResourceId, listPartyType);
        mContext = context;
        this.listPartyType = listPartyType;
    }

    public int getCount() {
        return listPartyType.size();
    }

    public PartyType getItem(int position) {
        return listPartyType.get(position);
    }

    /**
     * Ids are plain positions: the entry at index 2 has id 2, so an entry's id changes if the list
     * is reordered.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Dropdown rows are built by ArrayAdapter's getDropDownView, not by this method.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView txt = (TextView) super.getView(position, convertView, parent);
        txt.setTextColor(Color.BLACK);
        txt.setText(listPartyType.get(position).name);
        return txt;
    }
}
