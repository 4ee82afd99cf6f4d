/*
 * Stores one row per calendar day in a Sugar ORM table, pairing a Nepali year, month, day of month
 * and day of week with nepDate and engDate strings, and does calendar arithmetic over that table.
 * Month lengths are never computed: getNumberOfDaysInMonth counts the rows stored for a year and
 * month, so the shifting methods depend on the table holding one row per day. addMonth, subMonth
 * and incrementdate move year, month and day in memory and advance the 1 to 7 day of week by the
 * days crossed. They then fetch the matching row through findByYearMonthDays to copy its nepDate
 * and engDate. Ordering and the today lookup go through engDate.
 */
package com.cysario.delta_sales_app.orm;

import android.util.Log;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NepaliEngDate extends SugarRecord {
    /**
     * Year, month, day of month and day of week hold decimal integers as text; every arithmetic
     * method parses them with Integer.parseInt, so non-numeric text throws NumberFormatException.
     */
    private String year;
    private String month;
    private String dayOfMonth;
    private String dayOfWeek;
    private String nepDate;
    private String engDate;

    public NepaliEngDate() {
    }

    public NepaliEngDate(String year, String month, String dayOfMonth, String dayOfWeek, String nepDate, String engDate) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
        this.dayOfWeek = dayOfWeek;
        this.nepDate = nepDate;
        this.engDate = engDate;
    }

    /**
     * Reads six JSON keys named exactly like the fields, each through MFunction.getStringVal.
     */
    public NepaliEngDate(JsonObject objDate) {
        this.year = MFunction.getStringVal(objDate, "year");
        this.month = MFunction.getStringVal(objDate, "month");
        this.dayOfMonth = MFunction.getStringVal(objDate, "dayOfMonth");
        this.dayOfWeek = MFunction.getStringVal(objDate, "dayOfWeek");
        this.nepDate = MFunction.getStringVal(objDate, "nepDate");
        this.engDate = MFunction.getStringVal(objDate, "engDate");
    }

    /**
     * Returns months from todayNepDate to date, positive when date is later: (month2 - month1) +
     * 12 * (year2 - year1), e.g. 2080/11 to 2081/2 gives -9 + 12 = 3. Days of month are ignored.
     */
    public static int getMonthDiff(NepaliEngDate todayNepDate, NepaliEngDate date) {

        int year1 = Integer.parseInt(todayNepDate.getYear());

        int month1 = Integer.parseInt(todayNepDate.getMonth());
        int year2 = Integer.parseInt(date.getYear());
        int month2 = Integer.parseInt(date.getMonth());

        int diffMonths = month2 - month1;

        if (year1 == year2) {
            return diffMonths;
        } else {
            int diffYears = year2 - year1;
            return diffMonths + (diffYears * 12);
        }
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(String dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getNepDate() {
        return nepDate;
    }

    public void setNepDate(String nepDate) {
        this.nepDate = nepDate;
    }

    public String getEngDate() {
        return engDate;
    }

    public void setEngDate(String engDate) {
        this.engDate = engDate;
    }

    /**
     * Returns the first row whose engDate text matches exactly, or null when none does.
     */
    public static NepaliEngDate findByEngDate(String engDate) {
        List<NepaliEngDate> s = new ArrayList<>();
        s = find(NepaliEngDate.class, "ENG_DATE = ?", engDate);
        if (s.isEmpty()) {
            return null;
        }

        return s.get(0);
    }

    /**
     * Adds the given number of months to a Nepali date in place.
     *
     * @param defaultNepaliDate . Nepali date
     * @param monthAdd          . the number of months to add
     */
    public static void addMonth(NepaliEngDate defaultNepaliDate, int monthAdd) {
        // Going from day d of one month to day d of the next spans exactly the length of the month
        // being left, so each step adds that month's stored row count before advancing. Zero or
        // negative monthAdd skips the loop and only refreshes nepDate and engDate.
        int tempMonth = Integer.parseInt(defaultNepaliDate.getMonth());
        int temYear = Integer.parseInt(defaultNepaliDate.getYear());
        int diffDay = 0;
        for (int i = 0; i < monthAdd; i++) {
            diffDay += getNumberOfDaysInMonth(tempMonth + "", temYear + "");
            tempMonth++;
            // Month 12 rolls to month 1 of the next year.
            if (tempMonth == 13) {
                tempMonth = 1;
                temYear++;
            }
        }

        Log.i("monthNepali", "addMonth: " + diffDay);

        //update Date

        int currentDayOfWeek = Integer.parseInt(defaultNepaliDate.getDayOfWeek());
        // With a 31-day and a 32-day month crossed, diffDay is 63 = 9 weeks, so a day of week of 3
        // stays 3.
        currentDayOfWeek = increaseDayOfWeek(currentDayOfWeek, diffDay);

        Log.i("monthNepali", "current: " + currentDayOfWeek);

        defaultNepaliDate.setYear(temYear + "");
        defaultNepaliDate.setMonth(tempMonth + "");
        defaultNepaliDate.setDayOfWeek(currentDayOfWeek + "");

        // The day of month is kept, so it must exist in the target month; otherwise the lookup
        // finds no row and get(0) throws IndexOutOfBoundsException.
        NepaliEngDate obtained = findByYearMonthDays(defaultNepaliDate.getDayOfMonth(), defaultNepaliDate.getMonth(), defaultNepaliDate.getYear());

        defaultNepaliDate.setNepDate(obtained.getNepDate());
        defaultNepaliDate.setEngDate(obtained.getEngDate());


    }

    public static NepaliEngDate findByNepDate(String nepaliDate) {
        List<NepaliEngDate> s = new ArrayList<>();
        s = find(NepaliEngDate.class, "NEP_DATE = ?", nepaliDate);
        if (s.isEmpty()) {
            return null;
        }

        return s.get(0);
    }

    /**
     * Mirrors addMonth backwards, mutating the argument in place; only the magnitude of monthAdd
     * is used, so its sign does not matter.
     */
    public static void subMonth(NepaliEngDate defaultNepaliDate, int monthAdd) {
        int tempMonth = Integer.parseInt(defaultNepaliDate.getMonth());
        int temYear = Integer.parseInt(defaultNepaliDate.getYear());
        int diffDay = 0;
        for (int i = 0; i < Math.abs(monthAdd); i++) {
            // The month is stepped back before counting, because moving from day d of a month to
            // day d of the previous one spans the previous month's length, e.g. 2081/1 back to
            // 2080/12 adds the rows of 2080/12.
            tempMonth--;
            if (tempMonth == 0) {
                tempMonth = 12;
                temYear--;
            }
            diffDay += getNumberOfDaysInMonth(tempMonth + "", temYear + "");
        }

        Log.i("monthNepali", "addMonth: " + diffDay);

        //update Date

        int currentDayOfWeek = Integer.parseInt(defaultNepaliDate.getDayOfWeek());
        currentDayOfWeek = decreaseDayOfWeek(currentDayOfWeek, diffDay);

        Log.i("monthNepali", "current: " + currentDayOfWeek);

        defaultNepaliDate.setYear(temYear + "");
        defaultNepaliDate.setMonth(tempMonth + "");
        defaultNepaliDate.setDayOfWeek(currentDayOfWeek + "");
        NepaliEngDate obtained = findByYearMonthDays(defaultNepaliDate.getDayOfMonth(), defaultNepaliDate.getMonth(), defaultNepaliDate.getYear());

        defaultNepaliDate.setNepDate(obtained.getNepDate());
        defaultNepaliDate.setEngDate(obtained.getEngDate());

    }

    /**
     * Same backward shift as subMonth, with the same in-place changes to the argument, but also
     * returns the looked-up table row.
     */
    public static NepaliEngDate subMonthAnalytics(NepaliEngDate defaultNepaliDate, int monthAdd) {
        int tempMonth = Integer.parseInt(defaultNepaliDate.getMonth());
        int temYear = Integer.parseInt(defaultNepaliDate.getYear());
        int diffDay = 0;
        for (int i = 0; i < Math.abs(monthAdd); i++) {
            tempMonth--;
            if (tempMonth == 0) {
                tempMonth = 12;
                temYear--;
            }
            diffDay += getNumberOfDaysInMonth(tempMonth + "", temYear + "");
        }

        Log.i("monthNepali", "addMonth: " + diffDay);

        //update Date

        int currentDayOfWeek = Integer.parseInt(defaultNepaliDate.getDayOfWeek());
        currentDayOfWeek = decreaseDayOfWeek(currentDayOfWeek, diffDay);

        Log.i("monthNepali", "current: " + currentDayOfWeek);

        defaultNepaliDate.setYear(temYear + "");
        defaultNepaliDate.setMonth(tempMonth + "");
        defaultNepaliDate.setDayOfWeek(currentDayOfWeek + "");
        NepaliEngDate obtained = findByYearMonthDays(defaultNepaliDate.getDayOfMonth(), defaultNepaliDate.getMonth(), defaultNepaliDate.getYear());

        defaultNepaliDate.setNepDate(obtained.getNepDate());
        defaultNepaliDate.setEngDate(obtained.getEngDate());

        // The returned row is the stored object from the query, not defaultNepaliDate; its day of
        // week comes from the table rather than the computed value.
        return obtained;
    }


    /**
     * Steps back one day per iteration with 1 wrapping to 7, logging each step, so cost grows with
     * diff; e.g. 2 moved back 3 gives 6. Zero or negative diff returns the input.
     */
    private static int decreaseDayOfWeek(int currentDayOfWeek, int diff) {
        while (diff > 0) {
            currentDayOfWeek--;
            if (currentDayOfWeek == 0) currentDayOfWeek = 7;
            diff--;
            Log.i("monthNepali", "called " + currentDayOfWeek);
        }
        return currentDayOfWeek;
    }

    /**
     * Steps forward one day per iteration with 7 wrapping to 1, e.g. 6 moved forward 3 gives 2.
     * Zero or negative diff returns the input.
     */
    private static int increaseDayOfWeek(int currentDayOfWeek, int diff) {
        while (diff > 0) {
            currentDayOfWeek++;
            if (currentDayOfWeek == 8) currentDayOfWeek = 1;
            diff--;
            Log.i("monthNepali", "called " + currentDayOfWeek);
        }
        return currentDayOfWeek;
    }

    /**
     * Builds a new object and leaves the input untouched. The day is incremented, rolling over to
     * day 1 of the next month after the last stored day of a month.
     */
    public static NepaliEngDate incrementdate(NepaliEngDate currentNeplaidate) {
        // A month's last day is its stored row count, e.g. day 30 of a 30-day month 12 becomes day
        // 1, month 1, year + 1.
        int currentDate = Integer.parseInt(currentNeplaidate.getDayOfMonth());
        int currentDayOfWeek = Integer.parseInt(currentNeplaidate.getDayOfWeek());

        NepaliEngDate obj = new NepaliEngDate();

        obj.setDayOfMonth((currentDate + 1) + "");
        // The day of week always advances by one, with or without a month rollover.
        obj.setDayOfWeek(incrementDayOfWeek(currentDayOfWeek));
        obj.setMonth(currentNeplaidate.month);
        obj.setYear(currentNeplaidate.getYear());
        if (currentDate + 1 > getNumberOfDaysInMonth(obj.getMonth(), obj.getYear())) {
            int nextMonth = Integer.parseInt(obj.getMonth()) + 1;
            int nextYear = Integer.parseInt(obj.getYear());
            if (nextMonth == 13) {
                nextMonth = 1;
                nextYear++;
            }
            obj.setDayOfMonth("1");
            obj.setMonth(nextMonth + "");
            obj.setYear(nextYear + "");
        }

        // Throws if the table has no row for the resulting day.
        NepaliEngDate obtained = findByYearMonthDays(obj.getDayOfMonth(), obj.getMonth(), obj.getYear());

        obj.setNepDate(obtained.getNepDate());
        obj.setEngDate(obtained.getEngDate());

        return obj;

    }


    /**
     * Returns the next day of week as text, wrapping 7 to "1".
     */
    public static String incrementDayOfWeek(int currentDayOfDeek) {
        return (currentDayOfDeek != 7) ? (currentDayOfDeek + 1) + "" : 1 + "";


    }

    /**
     * Walks back from day nepDate to day 1 of its month, returning that first day's day of week;
     * e.g. day 10 on weekday 4 steps back 9 times to 2. A nepDate of 1 or less returns dayOfWeek
     * unchanged.
     */
    public static String getNepaliDayOfWeek(int nepDate, int dayOfWeek) {

        int tempDate = nepDate;
        int tempDayOfWeek = dayOfWeek;
        while (tempDate > 1) {
            tempDayOfWeek--;
            if (tempDayOfWeek == 0) tempDayOfWeek = 7;
            tempDate--;
        }
        return String.valueOf(tempDayOfWeek);
    }

    /**
     * Counts matching rows as the month length; a year or month absent from the table gives 0.
     */
    public static int getNumberOfDaysInMonth(String tempMonth, String year) {

        List<NepaliEngDate> s = new ArrayList<>();
        // Arguments follow the placeholder order, year then month, and match as text, so "1" and
        // "01" are different months.
        s = find(NepaliEngDate.class, "YEAR = ? AND MONTH = ?", year, tempMonth);

        return s.size();
    }

    /**
     * Parameters come in day, month, year order but are bound to the query as year, month, day.
     */
    public static NepaliEngDate findByYearMonthDays(String dayOfMonth, String month, String year) {
        List<NepaliEngDate> s = new ArrayList<>();
        s = find(NepaliEngDate.class, "YEAR = ? AND MONTH = ? AND DAY_OF_MONTH = ?", year, month, dayOfMonth);
        // Returns the first match; an empty result makes get(0) throw IndexOutOfBoundsException.
        return s.get(0);
    }

    /**
     * Formats the current time with MFunction.getDate and matches it exactly against engDate, so
     * the stored engDate text must be in that same format; returns null if today has no row.
     */
    public static NepaliEngDate Today() {
        String enDate = MFunction.getDate(Calendar.getInstance().getTimeInMillis());
        List<NepaliEngDate> s = new ArrayList<>();
        s = find(NepaliEngDate.class, "ENG_DATE = ?", enDate);
        if (s.isEmpty()) return null;

        return s.get(0);
    }

    /**
     * Compares engDate timestamps from MFunction.getUnixTimestamp; equal dates give false here and
     * in after.
     */
    public boolean before(NepaliEngDate nepaliDate) {
        long min = MFunction.getUnixTimestamp(nepaliDate.getEngDate());
        long current = MFunction.getUnixTimestamp(this.getEngDate());

        return current < min;

    }

    public boolean after(NepaliEngDate nepaliDate) {
        long max = MFunction.getUnixTimestamp(nepaliDate.getEngDate());
        long current = MFunction.getUnixTimestamp(this.getEngDate());

        return current > max;
    }

    @Override
    public String toString() {
        return "NepaliEngDate{" +
                "year='" + year + '\'' +
                ", month='" + month + '\'' +
                ", dayOfMonth='" + dayOfMonth + '\'' +
                ", dayOfWeek='" + dayOfWeek + '\'' +
                ", nepDate='" + nepDate + '\'' +
                ", engDate='" + engDate + '\'' +
                '}';
    }


}
