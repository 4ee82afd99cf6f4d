/*
 * Spinner adapter that uses the platform's simple spinner layouts and writes each SpinnerItem's
 * name into the TextView they supply. This applies both to the closed spinner and to the drop-down
 * rows.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner adapter over SpinnerItem rows, showing each item's name.
 */
public class ActivityCustomAdapter extends ArrayAdapter<SpinnerItem> {

    public ActivityCustomAdapter(Context context, ArrayList<SpinnerItem> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because simple_spinner_item's root is a TextView. The superclass fills it
        // with toString, and getItemName then replaces that text.
        TextView tv = (TextView) super.getView(position, convertView, parent);
        tv.setText(getItem(position).getItemName());
        return tv;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Same for the drop-down rows, which use the layout set in the constructor.
        TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
        tv.setText(getItem(position).getItemName());
        return tv;
    }
}
