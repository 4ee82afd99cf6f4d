/*
 * Lists filter categories as a column of titles and highlights the selected one with a white
 * background. Tapping a different title clears the shared search query and shows or hides the
 * search bar according to whether that filter is searchable. It then installs a new
 * FilterValuesAdapter for that filter in the separate values list. selectedPosition starts at 0,
 * so the first title is highlighted before any tap, but this class fills the values list only when
 * a title is tapped.
 */
package com.cysario.delta_sales_app.mvvm.view.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.mvvm.models.FilterModel;

import java.util.List;

//recyclerview adapter for title of the filter
public class FilterTitleAdapter extends RecyclerView.Adapter<FilterTitleAdapter.MyViewHolder> {
    /**
     * Index of the highlighted title, 0 by default so the first title is highlighted from the
     * start.
     */
    private int selectedPosition = 0;

    private Context context;
    private List<FilterModel> filters;
    /**
     * Values list passed in by the caller; its adapter is replaced on each title change.
     */
    private RecyclerView filterValuesRV;
    private boolean singleSelector = false;
    SearchView searchView;
    LinearLayout llSearch;

    public FilterTitleAdapter(Context context, List<FilterModel> filters, RecyclerView filterValuesRV, SearchView searchView, LinearLayout llSearch) {
        this.context = context;
        this.filters = filters;
        this.filterValuesRV = filterValuesRV;
        this.searchView = searchView;
        this.llSearch = llSearch;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        // All rows are rebound after a change, so setting the background on every row both clears
        // the old highlight and sets the new one.
        myViewHolder.container.setBackgroundColor(selectedPosition == position ? Color.WHITE : Color.TRANSPARENT);
        myViewHolder.title.setText(filters.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        View container;

        public MyViewHolder(View itemView) {
            super(itemView);

            container = itemView;
            title = itemView.findViewById(R.id.title);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();

                    if (pos == RecyclerView.NO_POSITION) return;

                    // Tapping the already selected title does nothing, so its values adapter and
                    // any search text stay in place.
                    if (selectedPosition == pos) return;

                    FilterModel filter = filters.get(pos);

                    // Clears and submits the query so the previous filter's search text does not
                    // carry over to the new one.
                    searchView.setQuery("", true);

                    if (filter.isSearchable()) {
                        llSearch.setVisibility(View.VISIBLE);
                        searchView.setVisibility(View.VISIBLE);
                    } else {
                        searchView.setVisibility(View.GONE);
                        llSearch.setVisibility(View.GONE);
                    }

                    // The new adapter copies the filter's full values, so any narrowing from an
                    // earlier search is dropped; the selection lives in the FilterModel, so
                    // earlier choices survive switching back.
                    filterValuesRV.setAdapter(new FilterValuesAdapter(context, filter));
                    selectedPosition = pos;
                    notifyDataSetChanged();
                }
            });
        }
    }
}
