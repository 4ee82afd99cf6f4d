/*
 * Stores tour plans as Sugar ORM records, builds them from server JSON, and expands their date
 * ranges into calendar days. The JSON constructor copies the text fields and derives timestamps
 * from the date strings. The two date loaders read every stored plan, sort the plans by end
 * timestamp with comparatorDateAsc, and expand each plan into one Calendar per covered day. Rows
 * built from JSON are marked as synced, while the two getUnsincedData methods select rows whose
 * flag is stored as 0.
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

public class TourPlan extends SugarRecord {

    /**
     * Server-side id, read from the JSON key "id"; SugarRecord keeps its own separate row id.
     */
    public String tour_plan_id;
    public String unique_id;
    public String company_id;
    public String employee_id;
    public String start_date;
    public String end_date;
    /**
     * Parsed from start_date and end_date with pattern yyyy-MM-dd; the date loaders treat them as
     * milliseconds and compare them to tell one-day plans from multi-day plans.
     */
    public long unix_start_date;
    public long unix_end_date;
    public String visit_place;
    public String visit_purpose;
    public String status;
    public String remark;
    public String approved_by;
    public String created_at;
    public String updated_at;
    public long unix_created_at;
    public long unix_updated_at;
    /**
     * Persisted by Sugar as an integer column, which is why the unsynced queries compare it with
     * 0.
     */
    public boolean sync_flag;

    public TourPlan() { }

    /**
     * created_at is read once into a local so the same text feeds both the stored string and its
     * timestamp.
     */
    public TourPlan(JsonObject myTourPlan) {
        String mCreatedAt = MFunction.getStringVal(myTourPlan, "created_at");
        this.tour_plan_id = MFunction.getStringVal(myTourPlan, "id");
        this.unique_id = MFunction.getStringVal(myTourPlan, "unique_id");
        this.company_id = MFunction.getStringVal(myTourPlan, "company_id");
        this.employee_id = MFunction.getStringVal(myTourPlan, "employee_id");
        this.start_date = MFunction.getStringVal(myTourPlan, "start_date");
        this.unix_start_date = MFunction.getUnixTimestamp(start_date, "yyyy-MM-dd");
        this.end_date = MFunction.getStringVal(myTourPlan, "end_date");
        this.unix_end_date = MFunction.getUnixTimestamp(end_date, "yyyy-MM-dd");
        this.visit_place = MFunction.getStringVal(myTourPlan, "visit_place");
        this.visit_purpose = MFunction.getStringVal(myTourPlan, "visit_purpose");
        this.status = MFunction.getStringVal(myTourPlan, "status");
        this.remark = MFunction.getStringVal(myTourPlan, "remark");
        this.created_at = mCreatedAt;
        this.sync_flag = true;
        // A created_at that fails to parse is ignored, leaving unix_created_at at 0; the start and
        // end timestamps above are parsed without this guard.
        try {
            this.unix_created_at = MFunction.getUnixTimestamp(mCreatedAt, "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {

        }
    }

    /**
     * Returns the first row whose unique id matches, or null when none does; if several match, the
     * query order decides which one is returned.
     */
    public static TourPlan findByUniqueID(String uniqueId) {
        List<TourPlan> testList = new ArrayList<>();
        testList = TourPlan.find(TourPlan.class, "uniqueid = ?", uniqueId);
        if (testList.isEmpty()) {
            return null;
        } else {
            return testList.get(0);
        }
    }

    /**
     * Same lookup as findByUniqueID, keyed on the server id instead.
     */
    public static TourPlan findByTourPlanID(String tourPlanId) {
        List<TourPlan> testList = new ArrayList<>();
        testList = TourPlan.find(TourPlan.class, "tourplanid = ?", tourPlanId);
        if (testList.isEmpty()) {
            return null;
        } else {
            return testList.get(0);
        }
    }

    /**
     * Returns null only when no plan is stored; otherwise it returns an array of days. A plan
     * whose date text fails to parse is logged and adds nothing. Days shared by overlapping plans
     * appear once per plan, since duplicates are not removed.
     */
    public static Calendar[] loadAllTourPlanDates() {
        List<TourPlan> tourPlanList = new ArrayList<>();
        List<Date> tempDateList = new ArrayList<>();
        List<Calendar> tempList = new ArrayList<>();
        tourPlanList = TourPlan.listAll(TourPlan.class);
        // Sorting uses unix_end_date, so the output follows the order in which plans end.
        Collections.sort(tourPlanList,comparatorDateAsc);
        if (tourPlanList.isEmpty()) {
            return null;
        } else {

            for (TourPlan tp : tourPlanList) {
                // Equal timestamps mean a one-day plan, so only start_date is added.
                if(tp.unix_start_date==tp.unix_end_date){
                    try {
                        Date tempDate = MFunction.getStrToDate(tp.start_date,"yyyy-MM-dd");
                        tempDateList.add(tempDate);
                        Calendar tempCal = Calendar.getInstance();
                        tempCal.setTime(tempDate);
                        tempList.add(tempCal);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                else{
                    long diff = tp.unix_end_date - tp.unix_start_date;
                    // Rounded to whole days, so a 47 h or 49 h span across a daylight-saving change
                    // gives 2. A negative span (end before start) skips the loop and adds only the
                    // start day.
                    long dayDiff = Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
                    // A span that rounds to one day adds exactly the start and end days, each
                    // parsed from its own text, and only after both parse.
                    if(dayDiff==1){
                        try {
                            Date tempDateStart = MFunction.getStrToDate(tp.start_date,"yyyy-MM-dd");
                            Date tempDateEnd = MFunction.getStrToDate(tp.end_date,"yyyy-MM-dd");
                            Calendar tempCalStart = Calendar.getInstance();
                            tempCalStart.setTime(tempDateStart);
                            tempDateList.add(tempDateStart);
                            tempList.add(tempCalStart);
                            Calendar tempCalEnd = Calendar.getInstance();
                            tempCalEnd.setTime(tempDateEnd);
                            tempDateList.add(tempDateEnd);
                            tempList.add(tempCalEnd);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        try {
                            Date tempDateStart = MFunction.getStrToDate(tp.start_date, "yyyy-MM-dd");
                            Calendar tempCalFirst = Calendar.getInstance();
                            tempCalFirst.setTime(tempDateStart);
                            tempList.add(tempCalFirst);
                            // c joins the list before it is advanced, so each entry moves on one
                            // day after it is added. For dayDiff 3, the first entry is the start
                            // day d0, and the loop then leaves d1, d2 and d3, giving d0 to d3
                            // inclusive. A span that rounds to 0 skips the loop and yields only
                            // d0.
                            for (int i = 0; i < dayDiff; i++) {
                                Calendar c = Calendar.getInstance();
                                c.setTime(tempDateStart);
                                tempDateList.add(tempDateStart);
                                tempList.add(c);

                                c.add(Calendar.DATE, 1);
                                tempDateStart = c.getTime();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return tempList.toArray(new Calendar[tempList.size()]);
        }
    }

    /**
     * Expands dates the same way as loadAllTourPlanDates but leaves out the plan with the given
     * unique id. TextUtils.equals treats two nulls as equal, so a null argument also skips plans
     * with no unique id. If the skipped plan is the only one stored, the result is an empty array
     * rather than null.
     */
    public static Calendar[] loadAllTourPlanDatesWithoutCurrent(String uniqueId) {
        List<TourPlan> tourPlanList = new ArrayList<>();
        List<Date> tempDateList = new ArrayList<>();
        List<Calendar> tempList = new ArrayList<>();
        tourPlanList = TourPlan.listAll(TourPlan.class);
        Collections.sort(tourPlanList,comparatorDateAsc);
        if (tourPlanList.isEmpty()) {
            return null;
        } else {

            for (TourPlan tp : tourPlanList) {
                if (TextUtils.equals(tp.unique_id, uniqueId)) continue;

                if(tp.unix_start_date==tp.unix_end_date){
                    try {
                        Date tempDate = MFunction.getStrToDate(tp.start_date,"yyyy-MM-dd");
                        tempDateList.add(tempDate);
                        Calendar tempCal = Calendar.getInstance();
                        tempCal.setTime(tempDate);
                        tempList.add(tempCal);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                else{
                    long diff = tp.unix_end_date - tp.unix_start_date;
                    long dayDiff = Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
                    if(dayDiff==1){
                        try {
                            Date tempDateStart = MFunction.getStrToDate(tp.start_date,"yyyy-MM-dd");
                            Date tempDateEnd = MFunction.getStrToDate(tp.end_date,"yyyy-MM-dd");
                            Calendar tempCalStart = Calendar.getInstance();
                            tempCalStart.setTime(tempDateStart);
                            tempDateList.add(tempDateStart);
                            tempList.add(tempCalStart);
                            Calendar tempCalEnd = Calendar.getInstance();
                            tempCalEnd.setTime(tempDateEnd);
                            tempDateList.add(tempDateEnd);
                            tempList.add(tempCalEnd);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        try {
                            Date tempDateStart = MFunction.getStrToDate(tp.start_date, "yyyy-MM-dd");
                            Calendar tempCalFirst = Calendar.getInstance();
                            tempCalFirst.setTime(tempDateStart);
                            tempList.add(tempCalFirst);
                            for (int i = 0; i < dayDiff; i++) {
                                Calendar c = Calendar.getInstance();
                                c.setTime(tempDateStart);
                                tempDateList.add(tempDateStart);
                                tempList.add(c);

                                c.add(Calendar.DATE, 1);
                                tempDateStart = c.getTime();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return tempList.toArray(new Calendar[tempList.size()]);
        }
    }

    /**
     * Returns the rows whose sync flag is stored as 0.
     */
    public static List<TourPlan> getUnsincedData() {
        List<TourPlan> temp= Select.from(TourPlan.class).where(Condition.prop("syncflag").eq(0)).list();
        return temp;
    }

    /**
     * Serializes the same unsynced rows with Gson as a JSON array of their persisted fields. It
     * returns an empty string, not "[]", when no row matches.
     */
    public static String getUnsincedData(boolean toGsonString) {
        List<TourPlan> unsyncedList = new ArrayList<>();
        String json="";
        unsyncedList= Select.from(TourPlan.class).where(Condition.prop("syncflag").eq(0)).list();
        if(unsyncedList.isEmpty()){

            return json;
        }
        else{
            Gson gson = new Gson();
            json = gson.toJson(unsyncedList);
            return json;
        }

    }

    /**
     * Returns every stored row as a Gson JSON array, or an empty string when the table is empty.
     */
    public static String getAllData() {
        List<TourPlan> alllist = new ArrayList<>();
        String json="";
        alllist= Select.from(TourPlan.class).list();
        if(alllist.isEmpty()){

            return json;
        }
        else{
            Gson gson = new Gson();
            json = gson.toJson(alllist);
            return json;
        }

    }

    /**
     * Orders plans by unix_start_date, ascending. Boxing to Long allows compareTo, which cannot
     * overflow the way subtracting two longs can.
     */
    public static Comparator<TourPlan> comparatorDateAscByStartDate = new Comparator<TourPlan>() {
        public int compare(TourPlan c1, TourPlan c2) {
            Long d1 = c1.unix_start_date;
            Long d2 = c2.unix_start_date;
            return d1.compareTo(d2);
        }
    };
    /**
     * Reverses the ascending order by swapping the operands of compareTo.
     */
    public static Comparator<TourPlan> comparatorDateDescByStartDate = new Comparator<TourPlan>() {
        public int compare(TourPlan c1, TourPlan c2) {
            Long d1 = c1.unix_start_date;
            Long d2 = c2.unix_start_date;
            return d2.compareTo(d1);
        }
    };
    /**
     * Orders plans by unix_end_date, ascending; both date loaders sort with this comparator.
     */
    public static Comparator<TourPlan> comparatorDateAsc = new Comparator<TourPlan>() {
        public int compare(TourPlan c1, TourPlan c2) {
            Long d1 = c1.unix_end_date;
            Long d2 = c2.unix_end_date;
            return d1.compareTo(d2);
        }
    };
}
