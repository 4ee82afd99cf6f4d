package com.cysario.delta_sales_app.model;

import java.util.Comparator;

/**
 * One row of the attendance list: a day with its check-in/check-out times, built by
 * AttendanceListAdapter.
 */
public class DayAttendance {
    public String date;
    public String month;
    public int month_num;
    public String engDate;
    public String tvCheckinCheckoutTime;
    public String tvCheckinCheckoutTimeMore;

    /**
     * Newest day first; engDate is zero-padded yyyy-MM-dd, so text order is date order.
     */
    public static Comparator<DayAttendance> comparatorDesc = new Comparator<DayAttendance>() {
        @Override
        public int compare(DayAttendance d1, DayAttendance d2) {
            return d2.engDate.compareTo(d1.engDate);
        }
    };
}
