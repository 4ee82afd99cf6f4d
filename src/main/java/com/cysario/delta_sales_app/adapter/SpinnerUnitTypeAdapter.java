/*
 * Adapts a product's list of UnitType objects to a spinner, reading counts and items directly from
 * the constructor's list. getView shows each unit's name field in the inflated row.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cysario.delta_sales_app.orm.UnitType;

import java.util.List;

/**
 * Spinner adapter over the units of a product; each row shows the unit's name.
 */
public class SpinnerUnitTypeAdapter extends ArrayAdapter<UnitType> {
    private List<UnitType> listUnitType;

    public SpinnerUnitTypeAdapter(Context context, int textViewResourceId, List<UnitType> listUnitType) {
        super(context, textViewResourceId, listUnitType);
        this.listUnitType = listUnitType;
    }

    @Override
    public int getCount() {
        return listUnitType.size();
    }

    @Override
    public UnitType getItem(int position) {
        return listUnitType.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike the bank and party-type adapters, the text colour is left as the row layout sets
        // it; only the text is replaced.
        TextView txt = (TextView) super.getView(position, convertView, parent);
        txt.setText(listUnitType.get(position).name);
        return txt;
    }
}
