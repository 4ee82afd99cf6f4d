/*
 * Shows one filter's values as checkboxes and writes the user's choices straight into the filter's
 * selected list. In multi-select filters, the special all value selects or clears every value, and
 * it is checked or unchecked automatically as the other values fill or leave the selection. In
 * single-select filters a tap replaces the selection. Tapping the custom date value opens a Nepali
 * or Gregorian range picker, chosen by the use_nepali_date preference; the range is stored on the
 * filter's CustomDateFilter, and cancelling restores the previous value. updateData may narrow the
 * displayed values for search, while the selection logic still uses the filter's full list.
 */
package com.cysario.delta_sales_app.mvvm.view.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.mvvm.models.FilterModel;
import com.cysario.delta_sales_app.nepalidatepicker.NepaliDateRangePicker;
import com.cysario.delta_sales_app.nepalidatepicker.OnNepaliDateRangeSetListener;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

//recyclerview adapter for values of the filter
public class FilterValuesAdapter extends RecyclerView.Adapter<FilterValuesAdapter.MyViewHolder> {
    /**
     * Model being edited; the click handler changes its selected list in place.
     */
    private FilterModel selectedFilter;
    /**
     * Displayed values, first a copy of the filter's values and later replaced by the
     * search-filtered list from updateData.
     */
    private List<String> values;

    private Context context;
    /**
     * Read once at construction, so a preference change applies only to adapters created
     * afterwards.
     */
    private boolean showNepaliDate;

    public FilterValuesAdapter(Context context, FilterModel selectedFilter) {
        this.context = context;
        this.selectedFilter = selectedFilter;
        this.values = new ArrayList<>(selectedFilter.getValues());

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        showNepaliDate = preferences.getBoolean("use_nepali_date", false);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_value_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {
        myViewHolder.value.setText(values.get(position));

        //only if single item selected
        boolean showAsSelectedForAllSelection = (selectedFilter.getSelected().size() == 1
                && values.size() == 2
                && values.contains(selectedFilter.getAllSelectionFieldName()));


        if (showAsSelectedForAllSelection
                || selectedFilter.getSelected().contains(values.get(position))) {
            myViewHolder.value.setChecked(true);
            myViewHolder.value.setTypeface(null, Typeface.BOLD);
        } else {
            myViewHolder.value.setChecked(false);
            myViewHolder.value.setTypeface(null, Typeface.NORMAL);
        }
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    /**
     * Returns the filter's full value list, not the possibly narrowed list on screen.
     */
    public List<String> getValues() {
        return selectedFilter.getValues();
    }


    /**
     * Kept by reference; it changes only what is shown and which value a click at a position
     * refers to, not the selection.
     */
    public void updateData(List<String> filteredList) {
        this.values = filteredList;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox value;
        View container;

        public MyViewHolder(View itemView) {
            super(itemView);

            container = itemView;
            value = itemView.findViewById(R.id.value);

            // By the time this runs the CheckBox has already toggled itself, so isChecked() gives
            // the state the user asked for.
            value.setOnClickListener(view -> {
                List<String> selected = selectedFilter.getSelected();

                int pos = getAdapterPosition();

                if (pos == RecyclerView.NO_POSITION) return;

                String previousValue = null;

                if (!selectedFilter.isSingleSelectable()) {

                    // if selected value is all field then ..
                    if (TextUtils.equals(value.getText(), selectedFilter.getAllSelectionFieldName())) {

                        if (value.isChecked()) {
                            // select all
                            selected.clear();
                            // The full list contains the all entry itself, so selecting all also
                            // leaves the all checkbox checked.
                            selected.addAll(selectedFilter.getValues());
                        } else {
                            // deselect
                            selected.clear();
                        }
                    } else {


                        if (value.isChecked()) {
                            // add value
                            String v = values.get(pos);

                            if (!selected.contains(v))
                                selected.add(v);


                            //not contained all in selected
                            //and all items are selected
                            if (!selected.contains(selectedFilter.getAllSelectionFieldName()) && selected.size() == selectedFilter.getValues().size() - 1) {

                                selected.add(selectedFilter.getAllSelectionFieldName());
                            }


                        } else {

                            // Unchecking any value also drops the all entry, because the selection
                            // is no longer complete.
                            selected.remove(selectedFilter.getAllSelectionFieldName());

                            // remove value
                            selected.remove(values.get(pos));
                        }
                    }
                } else {

                    // since it is single selector
                    // don't remove any selection
                    previousValue = selected.get(0);

                    if (value.isChecked()) {
                        selected.clear();
                        selected.add(values.get(pos));
                    } else {
                        // Unchecking the current value is ignored, so a single-select filter never
                        // becomes empty; the rebind below shows that row as checked again.
                        if (!TextUtils.equals(previousValue, values.get(pos))) {
                            selected.remove(values.get(pos));
                        }
                    }

                    // The picker opens on any tap of the custom date row, checked or not.
                    if (selectedFilter.getCustomDateFilter() != null
                            && TextUtils.equals(value.getText(), selectedFilter.getCustomDateFilter().getFieldName())) {

                        showDatePicker(selected, previousValue, selectedFilter.getCustomDateFilter());
                    }
                }

                selectedFilter.setSelected(selected);

                notifyDataSetChanged();
            });
        }
    }

    /**
     * Both pickers get the live selected list so they can roll it back to previousValue.
     */
    private void showDatePicker(List<String> selected, String previousValue, FilterModel.CustomDateFilter customDateFilter) {

        if (showNepaliDate) {
            showNepaliClenderDialog(selected, previousValue, customDateFilter);
        } else
            showCustomDialogDateRangeEng(selected, previousValue, customDateFilter);


    }

    private void showNepaliClenderDialog(List<String> selected, String previousValue, FilterModel.CustomDateFilter customDateFilter) {
        NepaliDateRangePicker dateRangePicker = new NepaliDateRangePicker(context, new OnNepaliDateRangeSetListener() {

            @Override
            public void onRangeSet(NepaliEngDate nepStartDate, NepaliEngDate nepEndDate) {

                // The filter stores the Gregorian dates, while the toast shows the Nepali ones.
                customDateFilter.setStartDate(nepStartDate.getEngDate());
                customDateFilter.setEndDate(nepEndDate.getEngDate());

                Toast.makeText(context, nepStartDate.getNepDate() + " to " + nepEndDate.getNepDate(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDismiss() {
                // On dismissal the selection is reset to the value held before the tap, and the
                // rows are rebound.
                selected.clear();
                selected.add(previousValue);

                notifyDataSetChanged();
            }
        });

        dateRangePicker.show(((AppCompatActivity) context).getSupportFragmentManager(), "NEPALICALENDAR");
    }

    private void showCustomDialogDateRangeEng(List<String> selected, String previousValue, FilterModel.CustomDateFilter customDateFilter) {
        Dialog mdialog = new Dialog(context);

        // Not cancelable, so the dialog closes only through Done; Reset only clears the calendar.
        mdialog.setCancelable(false);
        mdialog.setContentView(R.layout.custom_dialog_calender_range);

        Window window = mdialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        DateRangeCalendarView calendar = mdialog.findViewById(R.id.calendar);
        Button btnDone = mdialog.findViewById(R.id.btnDone);
        Button btnReset = mdialog.findViewById(R.id.btnReset);


        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                calendar.resetAllSelectedViews();

            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mdialog.dismiss();

                Calendar startDate = calendar.getStartDate();
                Calendar endDate = calendar.getEndDate();

                //if both are null
                if (startDate == null && endDate == null) {
                    selected.clear();
                    selected.add(previousValue);

                    notifyDataSetChanged();
                }
                //if only the end date is null
                else if (endDate == null) {
                    // A single picked day becomes a one-day range, with the same date string for
                    // start and end.
                    String strDate = MFunction.getStrDateFromCalendar(startDate);
                    customDateFilter.setStartDate(strDate);
                    customDateFilter.setEndDate(strDate);

                    Toast.makeText(context, strDate + " to " + strDate, Toast.LENGTH_SHORT).show();
                } else {

                    String strDate = MFunction.getStrDateFromCalendar(startDate);
                    String endStr = MFunction.getStrDateFromCalendar(endDate);

                    customDateFilter.setStartDate(strDate);
                    customDateFilter.setEndDate(endStr);

                    Toast.makeText(context, strDate + " to " + endStr, Toast.LENGTH_SHORT).show();
                }

            }
        });

        mdialog.show();
    }

}
