/*
 * Shows each delivery status in a spinner as its title in its own colour. The closed view and
 * every dropdown row are bound the same way, after ArrayAdapter has inflated or recycled the row.
 */
package com.cysario.delta_sales_app.mvvm.view.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cysario.delta_sales_app.orm.DeliveryStatus;

import java.util.List;

/**
 * Spinner adapter over the order delivery statuses: each shows its title in its colour.
 */
public class DeliveryStatusAdapter extends ArrayAdapter<DeliveryStatus> {

    public DeliveryStatusAdapter(Context context, int resource, List<DeliveryStatus> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind((TextView) super.getView(position, convertView, parent), getItem(position));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind((TextView) super.getDropDownView(position, convertView, parent), getItem(position));
    }

    /**
     * Both view paths cast the inflated row to TextView, so the constructor's resource must be a
     * TextView layout. The title replaces ArrayAdapter's toString text, and a colour string that
     * Color.parseColor rejects, null included, leaves the text black.
     */
    private TextView bind(TextView tv, DeliveryStatus status) {
        tv.setText(status.getTitle());
        try {
            tv.setTextColor(Color.parseColor(status.getColor()));
        } catch (Exception e) {
            tv.setTextColor(Color.BLACK);
        }
        return tv;
    }
}
