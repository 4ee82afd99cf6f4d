/*
 * Shows the filter names in a left list. A tap swaps in an ActivitiesFilterValuesAdapter for that
 * position on the values list, highlights the tapped row and shows the search views. The position
 * is used as an index into the values of Preferences.filtersAcitivity, so that map's value order
 * must match the order of the map passed in here.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.orm.ActivityFilterModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Left list of the activities filter screen: the filter names; tapping one shows its values in
 * the values list. Every activity filter is multi-select and searchable.
 */
public class ActivitiesFilterAdapter extends RecyclerView.Adapter<ActivitiesFilterAdapter.MyViewHolder> {

    private Context context;
    private HashMap<Integer, ActivityFilterModel> filters;
    /**
     * Index of the highlighted row; the first filter is highlighted at start.
     */
    private int selectedPosition = 0;
    private RecyclerView filterValuesRV;
    /**
     * Copy of the map's values taken in the constructor and used for the names. getItemCount reads
     * the live map size instead.
     */
    private List<ActivityFilterModel> filterModelValues = new ArrayList<>();
    SearchView searchView;
    LinearLayout llSearch;

    public ActivitiesFilterAdapter(Context context, HashMap<Integer, ActivityFilterModel> filters, RecyclerView filerViewRV, SearchView searchView, LinearLayout llSearch) {
        filterModelValues.addAll(filters.values());
        this.context = context;
        this.filters = filters;
        filterValuesRV = filerViewRV;
        this.searchView = searchView;
        this.llSearch = llSearch;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.filter_item, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // Every row is rebound on each notifyDataSetChanged, so the white background follows
        // selectedPosition.
        myViewHolder.container.setBackgroundColor(this.selectedPosition == i ? Color.WHITE : Color.TRANSPARENT);
        myViewHolder.title.setText(this.filterModelValues.get(i).getName());
    }

    /**
     * Rebuilds the values list for the highlighted filter and redraws this list. The false
     * argument keeps multi-select.
     */
    public void updateData() {
        filterValuesRV.setAdapter(new ActivitiesFilterValuesAdapter(context, this.selectedPosition, false));
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        View container;

        public MyViewHolder(@NonNull View v) {
            super(v);
            container = v;
            title = v.findViewById(R.id.title);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = getAdapterPosition();
                    searchView.setVisibility(View.VISIBLE);
                    llSearch.setVisibility(View.VISIBLE);
                    filterValuesRV.setAdapter(new ActivitiesFilterValuesAdapter(context, index, false));
                    // Set before notifyDataSetChanged so that the rebind paints the tapped row
                    // white and clears the old one.
                    selectedPosition = index;
                    notifyDataSetChanged();
                }
            });
        }
    }
}
