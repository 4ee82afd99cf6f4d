/*
 * Shows the values of one filter from the global Preferences.filters as checkboxes and writes the
 * user's choices back into that map. filterIndex picks the filter by its position among the map's
 * values, and the key at the same position is used when the edited model is stored back. In
 * multi-choice mode an "All" row switches between selecting every value and selecting none, and
 * other rows are added or removed one at a time. In single-choice mode, checking a row replaces
 * the whole selection. Each tap changes the model's selected list in place and then rebinds all
 * rows, so checkmarks and bold text follow that list.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.orm.FilterModel;
import com.cysario.delta_sales_app.orm.Preferences;
import com.cysario.delta_sales_app.utility.CLog;

import java.util.ArrayList;
import java.util.List;

public class FilterValuesAdapter extends RecyclerView.Adapter<FilterValuesAdapter.MyViewHolder> {

    /**
     * Keys and values are copied from Preferences.filters one after the other and read with the
     * same filterIndex, so position i in each list is taken to be the same map entry.
     */
    private List<Integer> filterModelKey;
    private List<FilterModel> filterModelValue;
    private Integer filterIndex;
    private Context context;
    private boolean singleSelector;

    public FilterValuesAdapter(Context context, Integer filterIndex, boolean singleSelector) {
        this.context = context;
        this.filterIndex = filterIndex;
        this.singleSelector = singleSelector;

        filterModelValue = new ArrayList(Preferences.filters.values());
        filterModelKey = new ArrayList(Preferences.filters.keySet());
        CLog.Companion.d("FilterValuesAdapter",filterModelKey + " \n" + filterModelValue);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.filter_value_item, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int i) {
        // Every row reads the same filter model; i indexes its values, so row i shows values[i].
        FilterModel filterModel = filterModelValue.get(filterIndex);
        myViewHolder.value.setText(filterModel.getValues().get(i));

        // A row is selected when its text appears in the model's selected list; with values [All,
        // A, B] and selected [B], only the B row is checked and bold.
        boolean shouldSelect = filterModel
                .getSelected()
                .contains(filterModel.getValues().get(i));

        if(shouldSelect) {
            myViewHolder.value.setChecked(true);
            myViewHolder.value.setTypeface(null, Typeface.BOLD);
        }
        else {
            myViewHolder.value.setChecked(false);
            myViewHolder.value.setTypeface(null, Typeface.NORMAL);
        }
    }

    /**
     * Records whether the last "All" tap found every value already selected.
     */
    private boolean clickedAll=false;

    @Override
    public int getItemCount() {
        // The row count is the number of values in the chosen filter, including any "All" entry
        // among them.
        return filterModelValue.get(filterIndex).getValues().size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CheckBox value;
        View container;

        public MyViewHolder(@NonNull View v) {
            super(v);
            container = v;
            value = v.findViewById(R.id.value);
            // Captured once per holder. It is the same model object the click handler looks up
            // again, so changes to its selected list land in that model.
            final FilterModel tmpFilter = filterModelValue.get(filterIndex);

            value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> selected = tmpFilter.getSelected();
                    int index = getAdapterPosition();

                    FilterModel filterModel = filterModelValue.get(filterIndex);

                    // Multi-choice path: an "All" row is recognised by the text it shows, not by
                    // its position.
                    if (!singleSelector) {
                        if(value.getText().equals("All")) {
                            // If every value is already selected, "All" clears the selection;
                            // otherwise it selects all values. For example, 4 values with 4
                            // selected gives clickedAll true and an empty selection, while 2
                            // selected gives clickedAll false and all 4 selected.
                            clickedAll=selected.size()==getItemCount();
                            if(clickedAll) {
                                selected.clear();
                            }
                            else {
                                selected.clear();
                                selected.addAll(filterModel.getValues());
                            }
                        }
                        else if (value.isChecked()) {
                            selected.add(filterModel.getValues().get(index));
                            filterModel.setSelected(selected);
                        } else {
                            // Unchecking any value also removes values[0] from the selection
                            // before it removes the tapped value.
                            selected.remove(filterModel.getValues().get(0));
                            selected.remove(filterModel.getValues().get(index));
                            filterModel.setSelected(selected);
                        }
                    }
                    else {
                        // Single-choice path: checking a row keeps only that value, so at most one
                        // stays selected, and unchecking leaves none.
                        if(value.isChecked()) {
                            selected.clear();
                            selected.add(filterModel.getValues().get(index));
                            filterModel.setSelected(selected);
                        }
                        else {
                            selected.remove(filterModel.getValues().get(index));
                            filterModel.setSelected(selected);
                        }
                    }

                    // Stores the model under the key at the same position, then rebinds every row
                    // so that an "All" toggle or a single-choice swap also updates the other
                    // checkboxes.
                    Preferences.filters.put(filterModelKey.get(filterIndex), filterModel);
                    FilterValuesAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }
}
