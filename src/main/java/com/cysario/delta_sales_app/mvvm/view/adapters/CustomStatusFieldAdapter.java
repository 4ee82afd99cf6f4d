/*
 * Shows each status option of a custom module in a spinner as its name in its own colour. The
 * closed spinner and its dropdown rows go through one shared binding step, after ArrayAdapter has
 * inflated or recycled the row from the layout given to the constructor.
 */
package com.cysario.delta_sales_app.mvvm.view.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cysario.delta_sales_app.model.CustomStatusField;

import java.util.List;

/**
 * Spinner adapter over a custom module's status options: each shows its name in its colour.
 */
public class CustomStatusFieldAdapter extends ArrayAdapter<CustomStatusField> {

    public CustomStatusFieldAdapter(Context context, int resource, List<CustomStatusField> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout passed to the constructor must inflate to a TextView, because both view paths
        // cast the row to one. The name set in bind replaces ArrayAdapter's default toString text.
        return bind((TextView) super.getView(position, convertView, parent), getItem(position));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind((TextView) super.getDropDownView(position, convertView, parent), getItem(position));
    }

    private TextView bind(TextView tv, CustomStatusField field) {
        tv.setText(field.getName());
        try {
            // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB". A missing or
            // unparseable colour string throws, and the row then falls back to black instead of
            // breaking the spinner.
            tv.setTextColor(Color.parseColor(field.getColor()));
        } catch (Exception e) {
            tv.setTextColor(Color.BLACK);
        }
        return tv;
    }
}
