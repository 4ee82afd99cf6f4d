/*
 * Renders a grid of NepaliEngDate cells for a Nepali date picker, highlighting the selected date
 * by comparing getNepDate strings. A cell is dimmed and disabled when it is in the disabled list,
 * before minDate, or after maxDate, and it is disabled without dimming when its day-of-month is
 * empty. Tapping an enabled cell that has a day stores it as selected and forwards it to whichever
 * host was given: NepaliDatePicker, or NepaliDatePickerFragment, which also moves its ViewPager
 * from page 0 to page 1. Changing selection, disabled dates, minDate or maxDate triggers a full
 * rebind so every cell recomputes its state.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.nepalidatepicker.NepaliDatePicker;
import com.cysario.delta_sales_app.nepalidatepicker.NepaliDatePickerFragment;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NepaliDatePickerAdapter extends RecyclerView.Adapter<NepaliDatePickerAdapter.vh> {
    private ArrayList<NepaliEngDate> nepaliEngDates;
    private NepaliDatePicker nepaliDatePicker;
    private NepaliDatePickerFragment nepaliDatePickerFragment;
    private NepaliEngDate selectedDate;
    private Context context;
    private List<NepaliEngDate> disabledDates;
    private NepaliEngDate maxDate, minDate;
    private ViewPager mViewPager;

    /**
     * Picker-host form: nepaliDatePickerFragment and mViewPager stay null, so the click handler
     * skips the page switch.
     */
    public NepaliDatePickerAdapter(NepaliDatePicker nepaliDatePicker, Context context, ArrayList<NepaliEngDate> nepaliEngDates, NepaliEngDate selectedDate) {
        this.context = context;
        this.nepaliEngDates = nepaliEngDates;
        this.nepaliDatePicker = nepaliDatePicker;
        this.selectedDate = selectedDate;
    }

    /**
     * Fragment-host form: it also sets mViewPager, which the click handler uses whenever the
     * fragment is non-null.
     */
    public NepaliDatePickerAdapter(NepaliDatePickerFragment nepaliDatePicker, Context context, ArrayList<NepaliEngDate> nepaliEngDates, NepaliEngDate selectedDate, ViewPager viewPager) {
        this.context = context;
        this.nepaliEngDates = nepaliEngDates;
        this.nepaliDatePickerFragment = nepaliDatePicker;
        this.selectedDate = selectedDate;
        mViewPager = viewPager;
    }


    /**
     * Delegates to the base class, so every cell shares a single view type.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new vh(LayoutInflater.from(parent.getContext()).inflate(R.layout.day_layout, parent, false));
    }


    @Override
    public void onBindViewHolder(vh holder, int position) {

        NepaliEngDate tempDate = nepaliEngDates.get(position);
        holder.tv.setText(tempDate.getDayOfMonth());


        Calendar c = Calendar.getInstance();
        long unix_time_millis = MFunction.getUnixTimestamp(tempDate.getEngDate());
        c.setTimeInMillis(unix_time_millis);
        String tempNep = tempDate.getNepDate();
        // A cell is marked selected only when both Nepali date strings are non-null and equal.
        // Every path applies some colour, so recycled cells drop an old highlight.
        if (selectedDate != null) {
            if (tempNep != null) {
                if (tempNep.equals(selectedDate.getNepDate())) {
                    setSelectedDayColor(holder.tv);
                } else {
                    setUnSelectedDayColor(holder.tv);
                }
            } else {
                setUnSelectedDayColor(holder.tv);
            }
        } else {
            setUnSelectedDayColor(holder.tv);
        }
        // Enabled state is reset first because a recycled holder may still be disabled from an
        // earlier cell.
        holder.tv.setEnabled(true);
        holder.itemView.setEnabled(true);
        // The checks run in order: disabled list, then minDate, then maxDate. The first two return
        // early, so a date that is both disabled and past maxDate is handled by the first check
        // alone. The maxDate branch does not return, so the empty-day check still runs after it.
        if (disabledDates != null) {
            if (contains(disabledDates, tempDate)) {
                holder.tv.setAlpha(0.4f);
                holder.tv.setEnabled(false);
                holder.itemView.setEnabled(false);
                return;
            } else {
                holder.tv.setAlpha(1f);
                holder.itemView.setEnabled(true);
                holder.tv.setEnabled(true);
            }
        }

        if (minDate != null) {
            if (tempDate.before(minDate)) {
                holder.tv.setAlpha(0.4f);
                holder.tv.setEnabled(false);
                holder.itemView.setEnabled(false);
                return;
            } else {
                holder.tv.setAlpha(1f);
                holder.itemView.setEnabled(true);
                holder.tv.setEnabled(true);
            }
        }

        if (maxDate != null) {
            if (tempDate.after(maxDate)) {
                holder.tv.setAlpha(0.4f);
                holder.tv.setEnabled(false);
                holder.itemView.setEnabled(false);
            } else {
                holder.tv.setAlpha(1f);
                holder.itemView.setEnabled(true);
                holder.tv.setEnabled(true);
            }

        }
        // An empty day marks a padding cell. It is disabled, but its alpha is left as the earlier
        // checks set it.
        if (tempDate.getDayOfMonth().isEmpty()) {
            holder.tv.setEnabled(false);
            holder.itemView.setEnabled(false);
        }

    }


    /**
     * A linear scan that matches on the Nepali date string, not on object identity. An empty list
     * returns false, and every bound cell pays one pass over the list.
     */
    private boolean contains(List<NepaliEngDate> disabledDates, NepaliEngDate nepaliEngDate) {

        for (NepaliEngDate d : disabledDates) {
            if (d.getNepDate().equals(nepaliEngDate.getNepDate())) return true;
        }
        return false;
    }

    public void setDisabledDates(List<NepaliEngDate> disabledDates) {
        this.disabledDates = disabledDates;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return nepaliEngDates.size();
    }

    /**
     * Holds the day TextView and owns the cell's click handling.
     */
    class vh extends RecyclerView.ViewHolder {
        TextView tv;
        View view;

        vh(View itemView) {
            super(itemView);
            view = itemView;
            tv = view.findViewById(R.id.tv_date);
            // Registered once per holder. getAdapterPosition resolves the current item at click
            // time, and disabled item views receive no clicks, so only enabled cells reach this.
            itemView.setOnClickListener(view -> {
                NepaliEngDate nd = nepaliEngDates.get(getAdapterPosition());
                // A padding cell is ignored even if it is enabled, so it can never become the
                // selection.
                if (nd.getDayOfMonth().isEmpty()) return;
                selectedDate = nd;
                if (nepaliDatePicker != null) nepaliDatePicker.setSelectedDate(nd);
                if (nepaliDatePickerFragment != null) {
                    nepaliDatePickerFragment.setSelectedDate(nd);
                    // On the first page, picking a date advances the ViewPager to page 1. A tap
                    // made on any other page leaves the page unchanged.
                    if (mViewPager.getCurrentItem() == 0) {
                        mViewPager.setCurrentItem(1);
                    }
                }
                // A full rebind clears the old highlight and draws the new one.
                notifyDataSetChanged();
            });
        }
    }

    public void setMinDate(NepaliEngDate minDate) {
        this.minDate = minDate;
        notifyDataSetChanged();
    }

    public void setMaxDate(NepaliEngDate maxDate) {
        this.maxDate = maxDate;
        notifyDataSetChanged();
    }

    /**
     * A null view is ignored. backgroundColor is used as a drawable resource id, not as a colour
     * value.
     */
    private void setDayColors(TextView textView, int textColor, int typeface,
                              int backgroundColor) {

        if (textView == null) {
            return;
        }

        textView.setTypeface(null, typeface);
        textView.setTextColor(textColor);
        textView.setBackgroundResource(backgroundColor);
    }

    /**
     * White text on the circle drawable, with the circle tinted to colorPrimary through a MULTIPLY
     * colour filter.
     */
    private void setSelectedDayColor(TextView tvDay) {
        setDayColors(tvDay, context.getResources().getColor(android.R.color.white),
                Typeface.NORMAL, R.drawable.background_color_circle_selector);

        tvDay.getBackground().setColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
    }


    /**
     * MULTIPLY with a transparent colour gives zero alpha, so the circle is hidden and only black
     * text shows.
     */
    private void setUnSelectedDayColor(TextView tvDay) {
        setDayColors(tvDay, context.getResources().getColor(android.R.color.black),
                Typeface.NORMAL, R.drawable.background_color_circle_selector);

        tvDay.getBackground().setColorFilter(context.getResources().getColor(R.color.transparent), PorterDuff.Mode.MULTIPLY);
    }
}
