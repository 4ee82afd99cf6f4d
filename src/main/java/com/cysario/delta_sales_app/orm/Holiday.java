/*
 * Stores company holidays built from server JSON and expands them into one Calendar per covered
 * day. The JSON constructor keeps each date both as its string and as a parsed Unix timestamp.
 * Those numeric columns drive the sorting, the day count in LoadAllHolidayDates and the range
 * query in getByDate. LoadAllHolidayDates reads every row and sorts by end date, then adds the
 * days of each holiday in turn. A holiday whose date string fails to parse adds nothing, because
 * every parse comes before the first add.
 */
package com.cysario.delta_sales_app.orm;

import android.util.Log;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;
import com.orm.SugarRecord;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Holiday extends SugarRecord {
    public String holiday_id;
    public String company_id;
    public String start_date;
    public long unix_start_date;
    public String end_date;
    public long unix_end_date;
    public String title;
    public String leave_desc;
    public String created_at;
    public long unix_created_at;
    public String updated_at;
    public long unix_updated_at;
    public String deleted_at;
    public long unix_deleted_at;

    public Holiday() {
    }

    /**
     * Maps "id" to holiday_id, "name" to title and "description" to leave_desc. Start and end are
     * parsed as yyyy-MM-dd, created and updated as dates with a time part, and deleted_at is not
     * filled here.
     */
    public Holiday(JsonObject jObject) {
        this.holiday_id = MFunction.getStringVal(jObject, "id");
        this.company_id = MFunction.getStringVal(jObject, "company_id");
        this.start_date = MFunction.getStringVal(jObject, "start_date");
        this.unix_start_date = MFunction.getUnixTimestamp(this.start_date, "yyyy-MM-dd");
        this.end_date = MFunction.getStringVal(jObject, "end_date");
        this.unix_end_date = MFunction.getUnixTimestamp(this.end_date, "yyyy-MM-dd");
        this.title = MFunction.getStringVal(jObject, "name");
        this.leave_desc = MFunction.getStringVal(jObject, "description");
        this.created_at = MFunction.getStringVal(jObject, "created_at");
        this.unix_created_at = MFunction.getUnixTimestamp(this.created_at, "yyyy-MM-dd HH:mm:ss");
        this.updated_at = MFunction.getStringVal(jObject, "updated_at");
        this.unix_updated_at = MFunction.getUnixTimestamp(this.updated_at, "yyyy-MM-dd HH:mm:ss");
    }

   public static Calendar[] LoadAllHolidayDates() {
        List<Date> dates =  new ArrayList<Date>();
        List<Calendar> eventdays = new ArrayList<Calendar>();
        List<Holiday> listHoliday =  new ArrayList<Holiday>();
        listHoliday = Holiday.listAll(Holiday.class);

        // With no rows the method returns null, not an empty array, so callers must handle null.
        Collections.sort(listHoliday, Holiday.comparatorDateAsc);
        if (listHoliday.isEmpty()) {
            Log.i("holiTest", "List is empty");
            return null;
        }
        for (Holiday hDate : listHoliday){
            //check for starting and holiday date
            long uUnixstart_date = hDate.unix_start_date;
            long uUnixend_date = hDate.unix_end_date;
            // Equal timestamps mean a one-day holiday, which gives a single calendar.
            if (uUnixstart_date == uUnixend_date){ //single day only

                try {
                    Date eachDate = MFunction.getStrToDate(hDate.start_date, "yyyy-MM-dd");
                    dates.add(eachDate);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(eachDate);
                    eventdays.add(calendar);
                }catch (ParseException e){
                    e.printStackTrace();
                }
            }
            else { //multiple days
                long diff = uUnixend_date - uUnixstart_date; //difference in millis

                // Rounded to the nearest whole day, so a gap one hour short or over across a
                // daylight-saving change still counts whole days.
                long days = Math.round((double) diff / TimeUnit.DAYS.toMillis(1));
                // A gap of exactly one day gives two calendars, built from the start and end
                // strings parsed separately.
                if (days == 1){ // +1 day
                    try {
                        Date stDate = MFunction.getStrToDate(hDate.start_date, "yyyy-MM-dd");
                        Date edDate = MFunction.getStrToDate(hDate.end_date, "yyyy-MM-dd");
                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.setTime(stDate);
                        dates.add(stDate);
                        eventdays.add(calendar1);
                        
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.setTime(edDate);
                        dates.add(edDate);
                        eventdays.add(calendar2);
                    }catch (ParseException e){
                        e.printStackTrace();
                    }
                }
                else { //>+1 days
                    // Here days is 0, negative, or 2 or more. For 0 or a negative value only the
                    // start calendar is added, because the loop below never runs.
                    try{
                        Date stDate = MFunction.getStrToDate(hDate.start_date, "yyyy-MM-dd");
                        Calendar stcalendar = Calendar.getInstance();
                        stcalendar.setTime(stDate);
                        eventdays.add(stcalendar);
                        // For days = 3 the start calendar is followed by three loop calendars,
                        // which end at start+1, start+2 and start+3, so the list covers start
                        // through end inclusive.
                        for (int i=0; i<days; i++){
                            // the added calendar is advanced one day after being stored
                            Calendar newCalendar = Calendar.getInstance();
                            newCalendar.setTime(stDate);
                            dates.add(stDate);
                            eventdays.add(newCalendar);
                            newCalendar.add(Calendar.DATE, 1);
                            stDate = newCalendar.getTime();
                        }

                    }catch (ParseException e){
                        e.printStackTrace();
                    }
                }
            }
        }
        // Sizing the array to the list lets toArray fill it instead of allocating another.
        Calendar[] eventDays = new Calendar[eventdays.size()];

        return eventdays.toArray(eventDays);
    }

    /**
     * Looks up by the server id taken from the JSON "id" key; the first match is returned, and no
     * match gives null.
     */
    public static Holiday findByHolidayID(String holiID) {
        List<Holiday> holidayList =  new ArrayList<Holiday>();
        holidayList = Holiday.find(Holiday.class, "holidayid = ?", holiID);
        if (holidayList.isEmpty()) {
            return null;
        }

        return  holidayList.get(0);
    }

    /**
     * Newest created first, by comparing obj2 against obj1 on unix_created_at.
     */
    public static Comparator<Holiday> comparatorDateDesc = new Comparator<Holiday>() {
        @Override
        public int compare(Holiday obj1, Holiday obj2) {
            return Long.valueOf(obj2.unix_created_at).compareTo(obj1.unix_created_at);
        }
    };

    /**
     * Orders by unix_end_date, earliest first; LoadAllHolidayDates sorts with it, so holidays are
     * expanded in that order.
     */
    public static Comparator<Holiday> comparatorDateAsc = new Comparator<Holiday>() {
        @Override
        public int compare(Holiday obj1, Holiday obj2) {
            return Long.valueOf(obj1.unix_end_date).compareTo(Long.valueOf(obj2.unix_end_date));
        }
    };

    /**
     * Finds a holiday whose stored range covers the given timestamp, with both bounds inclusive;
     * date must use the same units as unix_start_date. When several holidays overlap, only the
     * first row the query yields is returned, and none gives null.
     */
    public static Holiday getByDate(long date){
        List<Holiday> list =  new ArrayList<Holiday>();
        String strQuery = "SELECT * FROM HOLIDAY WHERE UNIXSTARTDATE <= " + date + " AND UNIXENDDATE >= " + date;
        list = findWithQuery(Holiday.class, strQuery);
        if (list.isEmpty())
            return null;
        return list.get(0);
    }

}
