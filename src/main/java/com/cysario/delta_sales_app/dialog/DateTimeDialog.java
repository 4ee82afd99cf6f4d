/*
 * Shows a dialog whose date and time pickers open at a chosen instant, and reports either the
 * picked instant or a removal request to one callback. The callback is read only when a button is
 * pressed, so setCallback can be called after construction but before a click. With no callback
 * set, both buttons just close the dialog.
 */
package com.cysario.delta_sales_app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import com.cysario.delta_sales_app.R;

import java.util.Calendar;

/**
 * Picks a date and a time. Times are unix seconds: the dialog opens at dateTime (or at
 * defaultDateTime when dateTime is not set, or now) and reports the pick through the callback.
 */
public class DateTimeDialog extends Dialog {

    public interface DateTimeCallback {
        void setDateTime(long unixTime);

        void removeDateTime();
    }

    private final long dateTime;
    private final long defaultDateTime;
    private DateTimeCallback callback;

    public DateTimeDialog(@NonNull Context context, long dateTime, long defaultDateTime) {
        super(context);
        this.dateTime = dateTime;
        this.defaultDateTime = defaultDateTime;
    }

    public void setCallback(DateTimeCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_time);

        DatePicker datePicker = findViewById(R.id.datePicker);
        TimePicker timePicker = findViewById(R.id.timePicker);
        Button btnOk = findViewById(R.id.btnOk);
        Button btnRemove = findViewById(R.id.btnRemove);

        // Uses the first positive value of dateTime and defaultDateTime, or else the current
        // second. For example, dateTime 0 with defaultDateTime 1700000000 opens at the latter, and
        // zero or negative values count as unset.
        long start = dateTime > 0 ? dateTime : defaultDateTime > 0 ? defaultDateTime : System.currentTimeMillis() / 1000;
        Calendar calendar = Calendar.getInstance();
        // Calendar works in milliseconds, so the seconds are multiplied by 1000. The fields read
        // below come from the device's default time zone.
        calendar.setTimeInMillis(start * 1000);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        btnOk.setOnClickListener(v -> {
            Calendar picked = Calendar.getInstance();
            // This sets the seconds to 0, but milliseconds keep whatever getInstance held. Integer
            // division by 1000 below then drops them, so the result is a whole minute.
            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
            if (callback != null)
                callback.setDateTime(picked.getTimeInMillis() / 1000);
            dismiss();
        });
        btnRemove.setOnClickListener(v -> {
            if (callback != null)
                callback.removeDateTime();
            dismiss();
        });
    }
}
