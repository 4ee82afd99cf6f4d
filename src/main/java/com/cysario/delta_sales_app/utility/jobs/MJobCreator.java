/*
 * Creates the Job object for a tag string when the evernote android-job library asks for one. The
 * library calls create with the tag given to JobRequest.Builder when a request is due. A fresh
 * instance is returned on each call. Anything a job needs across scheduling and running must
 * therefore live in statics or request extras, as the job classes here keep it.
 */
package com.cysario.delta_sales_app.utility.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class MJobCreator implements JobCreator {


    @Override
    public Job create(String tag) {
        // Matching is exact and case-sensitive on the whole tag. A null tag would throw
        // NullPointerException, since Java's switch on a String calls hashCode on it.
        switch (tag) {
            case "JobSyncExpense":
                return new JobSyncExpense();
            case "JobSyncActivities":
                return new JobSyncActivities();
            case "JobSyncActivityNew":
                return new JobSyncActivityNew();
            case "JobUpdateActivities":
                return new JobUpdateActivities();
            case "JobSyncLeave":
                return new JobSyncLeave();
            case "JobSyncReminder":
                return new JobSyncReminder();
            case "JobSyncAttendance":
                return new JobSyncAttendance();
            case "JobSync":
                return new JobSync();
            case "JobSaveData":
                return new JobSaveData();
            // Tags need not equal class names: "JobFetchClientCustomFie" creates
            // JobFetchClientCustomFields. Schedulers must use the tag string exactly as written
            // here.
            case "JobFetchClientCustomFie":
                return new JobFetchClientCustomFields();
            case "JobFetchClientFieldSetting":
                return new JobFetchClientFieldSetting();
            case "JobSaveEmployeeData":
                return new JobSaveEmployeeData();
            // "TagMyDailyJob" creates JobCheckoutReminder, so scheduling under the class name
            // would create nothing.
            case "TagMyDailyJob":
                return new JobCheckoutReminder();
            case "JobCheckinReminder":
                return new JobCheckinReminder();
            case "JobFetchNoOrders":
                return new JobFetchNoOrders();
            case "JobFetchNoOrderChanges":
                return new JobFetchNoOrderChanges();
            case "JobSyncOrderNew":
                return new JobSyncOrderNew();
            case "JobSyncTask":
                return new JobSyncTask();
            case "JobSaveDataLeave":
                return new JobSaveDataLeave();
            case "JobSyncLocation":
                return new JobSyncLocation();
            case "JobSaveDataAttendance":
                return new JobSaveDataAttendance();
            case "JobSyncBeatplan":
                return new JobSyncBeatPlan();
            case "JobSaveDataMeeting":
                return new JobSaveDataMeeting();
            case "JobSyncMeeting":
                return new JobSyncMeeting();
            case "JobSaveDataVisits":
                return new JobSaveDataVisits();
            case "JobSyncVisits":
                return new JobSyncVisits();
            // Another tag that differs from its class name: "JobSyncNOOrders" creates
            // JobSyncNoOrder.
            case "JobSyncNOOrders":
                return new JobSyncNoOrder();
            case "JobSyncReturns":
                return new JobSyncReturns();
            case "JobSaveDataExpense":
                return new JobSaveDataExpense();

            case "JobSaveDataCollection":
                return new JobSaveDataCollection();

            case "JobSaveDataHoliday":
                return new JobSaveDataHoliday();
            case "JobFetchActivityChanges":
                return new JobFetchActivityChanges();
            case "JobFetchActivity":
                return new JobFetchActivity();
            case "JobFetchClients":
                return new JobFetchClients();
            case "JobSaveDataTask":
                return new JobSaveDataTask();
            case "JobSaveDataActivities":
                return new JobSaveDataActivities();
            case "JobScheme":
                return new JobScheme();
            case "JobSaveDataLimited":
                return new JobSaveDataLimited();
            case "JobSaveDataTourPlan":
                return new JobSaveDataTourPlan();
            case "JobSaveDataActivityPriority":
                return new JobSaveActivityPriority();
            case "JobSaveDataActivitiesType":
                return new JobSaveActivityType();
            case "JobSavePartyRates":
                return new JobSavePartyRates();
            case "JobFetchCustomModule":
                return new JobFetchCustomModule();
            case "JobSaveDataProducts":
                return new JobSaveDataProducts();
            case "JobSaveDataProductsNew":
                return new JobSaveDataProductsNew();
            case "JobFetchProducts":
                return new JobFetchProducts();
            case "JobSaveDataUnitTypes":
                return new JobSaveDataUnitTypes();

            case "JobSyncClients":
                return new JobSyncClient();

            case "JobSyncStock":
                return new JobSyncStock();
            case "JobFetchPermissions":
                return new JobFetchPermissions();
            case "JobSyncCollection":
                return new JobSyncCollection();
            case "JobSyncRemark":
                return new JobSyncRemark();
            // This tag and the three below ("JobSyncVisits", "JobUpdateActivities",
            // "JobUpdateClientAssociateData") must stay identical to the literals those classes
            // pass to JobRequest.Builder.
            case "JobSyncTourPlan":
                return new JobSyncTourPlan();
            case "JobSaveCommonData":
                return new JobSaveCommonData();
            case "JobFetchOrderChanges":
                return new JobFetchOrderChanges();
            case "JobFetchOrders":
                return new JobFetchOrders();

            case "JobSyncOdometer":
                return new JobSyncOdometer();

            case "JobSaveDataOdometers":
                return new JobSaveDataOdometer();
            case "JobUpdateClientAssociateData":
                return new JobUpdateClientAssociateData();

            case "JobSyncLocationTrigger":
                return new JobSyncLocationTrigger();
            case "JobSyncClientOnly":
                return new JobSyncClientOnly();
        }
        // Returning null tells the job library this creator has no job for the tag.
        return null;
    }
}
