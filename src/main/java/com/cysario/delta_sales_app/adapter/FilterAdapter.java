/*
 * Shows filter names in a list, paints the chosen one white, and puts a new FilterValuesAdapter
 * into a second RecyclerView each time the choice changes. Both a tap and updateData rebuild that
 * values adapter for the selected position, and both treat positions 0 and 5 as single-choice
 * filters. A tap also hides the search controls for those two positions and shows them for every
 * other position. The selected position is shared state: binding reads it to draw the highlight,
 * and the tap handler writes it before refreshing every row.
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
import com.cysario.delta_sales_app.orm.FilterModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.MyViewHolder> {

    private Context context;
    private HashMap<Integer, FilterModel> filters;
    /**
     * Position of the highlighted filter; it starts at 0, so the first row is selected before any
     * tap.
     */
    private int selectedPosition = 0;
    private RecyclerView filterValuesRV;
    /**
     * Filled in the constructor from the map's values in iteration order, so row i shows the i-th
     * value. Rows are bound from this list but counted from filters.size(), and the two agree
     * while the map is left unchanged after construction.
     */
    private List<FilterModel> filterModelValues = new ArrayList<>();
    SearchView searchView;
    LinearLayout llSearch;

    public FilterAdapter(Context context, HashMap<Integer, FilterModel> filters, RecyclerView filerViewRV, SearchView searchView, LinearLayout llSearch) {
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
        // Each row's colour comes from selectedPosition, which is why a change of selection
        // refreshes the whole list rather than a single row.
        myViewHolder.container.setBackgroundColor(this.selectedPosition == i ? Color.WHITE : Color.TRANSPARENT);
        myViewHolder.title.setText(this.filterModelValues.get(i).getName());
    }

    public void updateData() {
        // Positions 0 and 5 get a single-choice values list; for example, selectedPosition 5 gives
        // singleSelector true and 2 gives false.
        boolean singleSelector = selectedPosition == 0 || selectedPosition == 5;
        FilterValuesAdapter adapter = new FilterValuesAdapter(context, this.selectedPosition, singleSelector);
        // Swaps in a new adapter instead of updating the old one, then rebinds these rows so the
        // highlight matches.
        filterValuesRV.setAdapter(adapter);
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
                    // The row's current position serves both as the filter index handed to
                    // FilterValuesAdapter and as the new highlight.
                    int index = getAdapterPosition();
                    boolean singleSelector = index == 0 || index == 5;

                    // The search controls are hidden for the two single-choice positions and shown
                    // for the rest, matching the singleSelector test above.
                    if(index == 0) {
                        searchView.setVisibility(View.GONE);
                        llSearch.setVisibility(View.GONE);
                    }
                    else if(index == 5)
                    {
                        searchView.setVisibility(View.GONE);
                        llSearch.setVisibility(View.GONE);
                    }
                    else
                    {
                        searchView.setVisibility(View.VISIBLE);
                        llSearch.setVisibility(View.VISIBLE);
                    }
                    FilterValuesAdapter adapter = new FilterValuesAdapter(context, index, singleSelector);
                    FilterAdapter.this.filterValuesRV.setAdapter(adapter);
                    // Set before notifyDataSetChanged so that the rebind paints the tapped row
                    // white and clears the row highlighted before.
                    FilterAdapter.this.selectedPosition = index;
                    FilterAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }
}
