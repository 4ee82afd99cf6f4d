/*
 * Stores employee leave records as Sugar ORM rows and derives calendar days, lookups and JSON
 * strings from them. The JSON constructor copies the server fields, parses start and end dates
 * into Unix timestamps and sets sync_flag true; getUnsincedData returns the rows where that flag
 * is false. loadAllLeaveDates, getLeaveDatesWithoutCurrent and loadApprovedLeaveDates each repeat
 * one expansion routine. It sorts leaves by end date and turns each leave into one Calendar per
 * covered day. The find and getBy methods return the first matching row or null.
 */
package com.cysario.delta_sales_app.orm;

import android.text.TextUtils;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Leave extends SugarRecord {
    public String leave_id;
    /**
     * Separate from leave_id; findByUniqueID and getLeaveDatesWithoutCurrent match on this value.
     */
    public String unique_id;
    public String company_id;
    public String employee_id;
    public String leavetype;
    public String leave_title;
    public String start_date;
    /**
     * Parsed from start_date; the day expansion and getApprovedLeavesByBetweenDate compare these
     * numeric columns rather than the strings.
     */
    public long unix_start_date;
    public String end_date;
    public long unix_end_date;
    public String leave_desc;
    /**
     * Compared with the exact string "Approved" in getApprovedLeaves and
     * getApprovedLeavesByBetweenDate.
     */
    public String status;
    public String remark;
    public String approved_by;
    public String status_reason;
    public String leave_status_change;
    /**
     * Kept as the raw server string; unix_created_at holds its parsed form for sorting.
     */
    public String created_at;
    public long unix_created_at;
    public String updated_at;
    public long unix_updated_at;
    /**
     * True for rows built from server JSON; getUnsincedData selects rows where this is stored as
     * 0.
     */
    public boolean sync_flag;

    public Leave(){}

    /**
     * Server keys match the field names except "id", which goes to leave_id, and "remarks", which
     * goes to remark.
     */
    public Leave(JsonObject jObject){
        String strUNIXCreateDate = MFunction.getStringVal(jObject, "created_at");

        this.leave_id = MFunction.getStringVal(jObject, "id");
        this.unique_id = MFunction.getStringVal(jObject, "unique_id");
        this.company_id = MFunction.getStringVal(jObject, "company_id");
        this.employee_id = MFunction.getStringVal(jObject, "employee_id");
        this.leavetype = MFunction.getStringVal(jObject, "leavetype");
        this.leave_title = MFunction.getStringVal(jObject, "leave_title");
        this.start_date = MFunction.getStringVal(jObject, "start_date");
        this.unix_start_date = MFunction.getUnixTimestamp(this.start_date, "yyyy-MM-dd");
        this.end_date = MFunction.getStringVal(jObject, "end_date");
        this.unix_end_date = MFunction.getUnixTimestamp(this.end_date, "yyyy-MM-dd");
        this.leave_desc = MFunction.getStringVal(jObject, "leave_desc");
        this.status = MFunction.getStringVal(jObject, "status");
        this.remark = MFunction.getStringVal(jObject, "remarks");
        this.approved_by = MFunction.getStringVal(jObject, "approved_by");
        this.status_reason = MFunction.getStringVal(jObject, "status_reason");
        this.leave_status_change = MFunction.getStringVal(jObject, "leave_status_change");
        this.created_at = strUNIXCreateDate;
        this.updated_at = MFunction.getStringVal(jObject, "updated_at");


        this.sync_flag = true;
        // If the conversion throws, the exception is swallowed and unix_created_at stays 0.
        // Against positive timestamps, that puts the leave last under comparatorDateDesc.
        try {
            this.unix_created_at = MFunction.getUnixTimestamp(strUNIXCreateDate, "yyyy-MM-dd HH:mm:ss");
        }catch (Exception ex){}
    }

    public static Calendar[] loadAllLeaveDates(){
        List<Date> dates =  new ArrayList<Date>();
        List<Calendar> eventdays = new ArrayList<Calendar>();
        List<Leave> listLeave =  new ArrayList<Leave>();
        listLeave = Leave.listAll(Leave.class);

        // With no rows null is returned, not an empty array.
        Collections.sort(listLeave, Leave.comparatorDateAsc);
        if (listLeave.isEmpty()) {
            return null;
        }
        // Leaves are expanded in comparatorDateAsc order, so calendars are grouped by leave in
        // end-date order, not sorted by day overall.
        for (Leave hDate : listLeave){
            //check for starting and ending date
            long uUnixstart_date = hDate.unix_start_date;
            long uUnixend_date = hDate.unix_end_date;
            // Matching timestamps give one calendar; a start_date that fails to parse adds nothing
            // for this leave.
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

                // Rounded to the nearest whole day, e.g. a 47-hour gap gives 2.
                long days = Math.round((double) diff / TimeUnit.DAYS.toMillis(1));
                // Exactly one day apart: start and end are both parsed before either is added, so
                // a bad end_date drops the whole leave.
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
                    try{
                        Date stDate = MFunction.getStrToDate(hDate.start_date, "yyyy-MM-dd");
                        Calendar stcalendar = Calendar.getInstance();
                        stcalendar.setTime(stDate);
                        eventdays.add(stcalendar);
                        // Each stored loop calendar is moved forward after it is added. A four-day
                        // gap therefore stores start, then start+1 through start+4. With days at 0
                        // or below, only the start calendar is added.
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
        Calendar[] eventDays = new Calendar[eventdays.size()];

        return eventdays.toArray(eventDays);
    }

    /**
     * Same expansion as loadAllLeaveDates, but leaves whose unique_id equals the argument are
     * skipped; an empty table still returns null.
     */
    public static Calendar[] getLeaveDatesWithoutCurrent(String unique_id){
        List<Date> dates =  new ArrayList<Date>();
        List<Calendar> eventdays = new ArrayList<Calendar>();
        List<Leave> listLeave =  new ArrayList<Leave>();
        listLeave = Leave.listAll(Leave.class);

        Collections.sort(listLeave, Leave.comparatorDateAsc);
        if (listLeave.isEmpty()) {
            return null;
        }
        for (Leave hDate : listLeave){
            //skip the leave with the given unique id
            if (TextUtils.equals(hDate.unique_id, unique_id)){
                continue;
            }
            long uUnixstart_date = hDate.unix_start_date;
            long uUnixend_date = hDate.unix_end_date;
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

                // A gap under half a day rounds to 0 and takes the multi-day branch below, where
                // only the start calendar is added.
                long days = Math.round((double) diff / TimeUnit.DAYS.toMillis(1));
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
                    try{
                        Date stDate = MFunction.getStrToDate(hDate.start_date, "yyyy-MM-dd");
                        Calendar stcalendar = Calendar.getInstance();
                        stcalendar.setTime(stDate);
                        eventdays.add(stcalendar);
                        // For days = 2 the list gains the start calendar plus two loop calendars
                        // that end up at start+1 and start+2.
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
        Calendar[] eventDays = new Calendar[eventdays.size()];

        return eventdays.toArray(eventDays);
    }

    public static Calendar[] loadApprovedLeaveDates(){
        List<Date> dates =  new ArrayList<Date>();
        List<Calendar> eventdays = new ArrayList<Calendar>();

        List<Leave> listLeave = new ArrayList<Leave>();
        // getApprovedLeaves returns null when nothing matches, so the null check must come before
        // sorting, since Collections.sort throws on null.
        listLeave = getApprovedLeaves();
        if (listLeave == null)
            return null;
        Collections.sort(listLeave, Leave.comparatorDateAsc);
        if (listLeave.isEmpty()) {
            return null;
        }
        for (Leave hDate : listLeave){
            //check for starting and ending date
            long uUnixstart_date = hDate.unix_start_date;
            long uUnixend_date = hDate.unix_end_date;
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

                // A negative gap, where end comes before start, also lands in the branch whose
                // loop never runs.
                long days = Math.round((double) diff / TimeUnit.DAYS.toMillis(1));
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
                    try{
                        Date stDate = MFunction.getStrToDate(hDate.start_date, "yyyy-MM-dd");
                        Calendar stcalendar = Calendar.getInstance();
                        stcalendar.setTime(stDate);
                        eventdays.add(stcalendar);
                        // Together with the start calendar this gives days + 1 calendars, covering
                        // start through start plus days.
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
        Calendar[] eventDays = new Calendar[eventdays.size()];

        return eventdays.toArray(eventDays);
    }

    /**
     * Matches status against the exact, case-sensitive string "Approved"; no match gives null
     * rather than an empty list.
     */
    public static List<Leave> getApprovedLeaves(){
        List<Leave> listLeave =  new ArrayList<Leave>();
        listLeave = Leave.find(Leave.class, "status = ?","Approved");
        if (listLeave.isEmpty())
            return null;
        return listLeave;
    }

    /**
     * The syncflag column holds sync_flag, and eq(0) selects rows whose flag is false; an empty
     * list comes back when none match.
     */
    public static List<Leave> getUnsincedData(){
        List<Leave> listLeaves = com.orm.query.Select.from(Leave.class).where(com.orm.query.Condition.prop("syncflag").eq(0)).list();
        return  listLeaves;
    }

    /**
     * Serializes the same selection with Gson as a JSON array string, and returns an empty string,
     * not "[]", when no row matches.
     */
    public static String getUnsincedData(boolean isJSONString){
        List<Leave> listLeaves = com.orm.query.Select.from(Leave.class).where(com.orm.query.Condition.prop("syncflag").eq(0)).list();
        if (listLeaves.isEmpty()){
            return "";
        }
        return new Gson().toJson(listLeaves);
    }

    /**
     * First leave with a matching unique_id, or null.
     */
    public static Leave findByUniqueID(String uniqueID) {
        List<Leave> list =  new ArrayList<Leave>();
        list = Leave.find(Leave.class, "uniqueid = ?", uniqueID);
        if (list.isEmpty())
            return null;

        return  list.get(0);
    }

    /**
     * First leave with a matching server leave id, or null.
     */
    public static Leave findByLeaveID(String leaveID) {
        List<Leave> list =  new ArrayList<Leave>();
        list = Leave.find(Leave.class, "leaveid = ?", leaveID);
        if (list.isEmpty())
            return null;

        return  list.get(0);
    }

    /**
     * Matches start_date as an exact string, so it finds only leaves that begin on that day; date
     * must be in the stored yyyy-MM-dd form.
     */
    public static Leave getByDate(String date){
        List<Leave> list =  new ArrayList<Leave>();
        String strQuery = "SELECT * FROM LEAVE WHERE STARTDATE = ?";
        list = findWithQuery(Leave.class, strQuery, String.valueOf(date));
        if (list.isEmpty())
            return null;
        return list.get(0);
    }

    /**
     * The range test is inclusive at both ends against unix_start_date and unix_end_date, in the
     * same units as those columns, and limited to Approved status; the first match or null is
     * returned.
     */
    public static Leave getApprovedLeavesByBetweenDate(Long date){
        List<Leave> list =  new ArrayList<Leave>();
        String accDate = String.valueOf(date);
        String strQuery = "SELECT * FROM LEAVE WHERE UNIXSTARTDATE <= " + accDate + " AND UNIXENDDATE >= " + accDate + " AND STATUS = 'Approved'";
        list = findWithQuery(Leave.class, strQuery);
        if (list.isEmpty())
            return null;
        return list.get(0);
    }
    /**
     * Newest created first; equal timestamps compare as 0.
     */
    public static Comparator<Leave> comparatorDateDesc = new Comparator<Leave>() {
        @Override
        public int compare(Leave obj1, Leave obj2) {
            return Long.valueOf(obj2.unix_created_at).compareTo(obj1.unix_created_at);
        }
    };

    /**
     * Orders by unix_start_date, earliest first.
     */
    public static Comparator<Leave> ComparatorDateAsc1 = new Comparator<Leave>() {
        @Override
        public int compare(Leave obj1, Leave obj2) {
            return Long.valueOf(obj1.unix_start_date).compareTo(obj2.unix_start_date);
        }
    };
    /**
     * Orders by unix_start_date, latest first.
     */
    public static Comparator<Leave> ComparatorDateDesc1 = new Comparator<Leave>() {
        @Override
        public int compare(Leave obj1, Leave obj2) {
            return Long.valueOf(obj2.unix_start_date).compareTo(obj1.unix_start_date);
        }
    };

    /**
     * Orders by unix_end_date, earliest first; all three date-expansion methods sort with it.
     */
    public static Comparator<Leave> comparatorDateAsc = new Comparator<Leave>() {
        @Override
        public int compare(Leave obj1, Leave obj2) {
            return Long.valueOf(obj1.unix_end_date).compareTo(Long.valueOf(obj2.unix_end_date));
        }
    };
    /*GET ALL LEAVES*/
    public static String getAllLeave(){
        // Stays an empty string when there are no leaves; otherwise every row is returned as a
        // Gson JSON array.
        String strLeaveData = "";
        List<Leave> listLeave = Select.from(Leave.class).list();

        if (listLeave.isEmpty())
            return strLeaveData;
        else
            return strLeaveData = new Gson().toJson(listLeave);
    }
}
