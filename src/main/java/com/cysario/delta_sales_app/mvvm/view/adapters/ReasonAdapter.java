/*
 * Feeds ReturnReason names into a spinner through an ArrayAdapter, drawing each item as a single
 * text view whose text is the reason's name.
 */
package com.cysario.delta_sales_app.mvvm.view.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cysario.delta_sales_app.mvvm.models.ReturnReason;

import java.util.List;

public class ReasonAdapter extends ArrayAdapter<ReturnReason> {
    private static final String TAG = "ReasonAdapter";
    /**
     * The adapter reads this field rather than ArrayAdapter's own storage, so getCount, getItem
     * and getView all follow whichever list updateReason set last.
     */
    private List<ReturnReason> list;
    private Context context;
    public ReasonAdapter(@NonNull Context context, int resource, List<ReturnReason> list) {
        super(context, resource, list);
        this.list = list;
        this.context = context;
        Log.i(TAG, "updateReason: "+this.list.size());
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled view is reused, and only its text1 is rewritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        ReturnReason rs  = list.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(rs.name);
        Log.i(TAG, "updateReason: "+rs.name);
        return convertView;
    }

    /**
     * Replaces the reference instead of copying it, so later edits to the passed list show up
     * after the next notify.
     */
    public void updateReason(List<ReturnReason> list) {
        this.list = list;
        Log.i(TAG, "updateReason: "+this.list.size());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Nullable
    @Override
    public ReturnReason getItem(int position) {
        return list.get(position);
    }


}
