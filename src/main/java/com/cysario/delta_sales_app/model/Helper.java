package com.cysario.delta_sales_app.model;

import com.cysario.delta_sales_app.orm.NepaliEngDate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text for activities, whose times are unix seconds.
 */
public class Helper {

    private static String format(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(seconds * 1000));
    }

    /** The form the server takes, "yyyy-MM-dd HH:mm:ss". */
    public static String longDateTimeToString(long seconds) {
        return format("yyyy-MM-dd HH:mm:ss", seconds);
    }

    /** For display, e.g. "2024-03-05 02:30 PM". */
    public static String getDateTime(long seconds) {
        return format("yyyy-MM-dd hh:mm a", seconds);
    }

    /** As getDateTime, with the Nepali calendar date when the date table has it. */
    public static String getNepaliDateTime(long seconds) {
        NepaliEngDate date = NepaliEngDate.findByEngDate(format("yyyy-MM-dd", seconds));
        String day = date != null ? date.getNepDate() : format("yyyy-MM-dd", seconds);
        return day + " " + format("hh:mm a", seconds);
    }

    /** "Past / Overdue", "Today", "Tomorrow", or the "yyyy-MM-dd" start day of a later activity. */
    public static String taskDate(long seconds) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long start = today.getTimeInMillis();
        long millis = seconds * 1000;
        if (millis < start) return "Past / Overdue";
        today.add(Calendar.DAY_OF_MONTH, 1);
        if (millis < today.getTimeInMillis()) return "Today";
        today.add(Calendar.DAY_OF_MONTH, 1);
        if (millis < today.getTimeInMillis()) return "Tomorrow";
        return format("yyyy-MM-dd", seconds);
    }
}
