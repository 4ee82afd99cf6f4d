/*
 * Sets client_id to a given value on each local record that refers to a client by its unique id
 * and is not yet synced. This covers orders, no-orders, stock, collections, meetings, expenses,
 * activities and visits. scheduleJob puts both ids into the job extras and the static fields. The
 * run copies the extras back into the statics and walks the types in turn. For each type,
 * updateOrder queries the matching rows and saveRecord casts each row, sets client_id and saves
 * it.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.util.Log;

import com.cysario.delta_sales_app.mvvm.models.NoOrderNew;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.orm.Activities;
import com.cysario.delta_sales_app.orm.Collection;
import com.cysario.delta_sales_app.orm.Expense;
import com.cysario.delta_sales_app.orm.Meeting;
import com.cysario.delta_sales_app.orm.Stock;
import com.cysario.delta_sales_app.orm.Visits;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.orm.SugarRecord;

import java.util.List;

public class JobUpdateClientAssociateData extends Job {
    public static final String TAG = "JobUpdateClientAssociateData";
    /**
     * Inputs passed by scheduleJob as job extras and loaded here from them when each job runs.
     */
    public static String clientId = "";
    public static String clientUniqueId = "";

    @Override
    protected Result onRunJob(Params params) {
        synchronized (JobUpdateClientAssociateData.class) {
            // The extras travel with the job request, so a run gets its own ids even after later
            // calls overwrite the statics. A missing key keeps the static value. The class lock
            // stops another run of this job from swapping the ids while this one is still
            // updating.
            clientId = params.getExtras().getString("clientId", clientId);
            clientUniqueId = params.getExtras().getString("clientUniqueId", clientUniqueId);
            updateClientIdOfRecord();
        }
        return Result.SUCCESS;
    }

    private void updateClientIdOfRecord() {
        Log.d(TAG, "UPDATING CLIENT ASSOCIATED RECORD");
        // Each type is queried and saved separately with no transaction; a failure part way leaves
        // the earlier types already updated.
        updateOrder(OrderNew.class);
        updateOrder(NoOrderNew.class);
        updateOrder(Stock.class);
        updateOrder(Collection.class);
        updateOrder(Meeting.class);
        updateOrder(Expense.class);
        updateOrder(Activities.class);
        updateOrder(Visits.class);
        Log.d(TAG, "UPDATING CLIENT ASSOCIATED RECORD COMPLETED");
    }


    private <T extends SugarRecord> void updateOrder(Class<T> _class) {
        Log.d(TAG, "saving started of " + _class);
        // Selects rows whose clientuniqueid equals clientUniqueId and whose syncflag is "0". Rows
        // already synced keep their old client_id.
        List<T> orders = SugarRecord.find(_class, " clientuniqueid = ? and syncflag = ?", clientUniqueId, "0");
        for (SugarRecord order : orders) {
            saveRecord(_class, order);
        }
    }

    private <T extends SugarRecord> void saveRecord(Class<T> _class, SugarRecord sugarRecord) {
        // Dispatch compares the class exactly; each branch casts to that type, sets client_id and
        // saves. A class not listed here would be queried but left unchanged.
        if (OrderNew.class.equals(_class)) {
            OrderNew orderNew = (OrderNew) sugarRecord;
            orderNew.client_id = clientId;
            orderNew.save();
        } else if (NoOrderNew.class.equals(_class)) {
            NoOrderNew noOrderNew = (NoOrderNew) sugarRecord;
            noOrderNew.client_id = clientId;
            noOrderNew.save();
        } else if (Collection.class.equals(_class)) {
            Collection collection = (Collection) sugarRecord;
            collection.client_id = clientId;
            collection.save();
        } else if (Meeting.class.equals(_class)) {
            Meeting meeting = (Meeting) sugarRecord;
            meeting.client_id = clientId;
            meeting.save();
        } else if (Expense.class.equals(_class)) {
            Expense expense = (Expense) sugarRecord;
            expense.client_id = clientId;
            expense.save();
        } else if (Activities.class.equals(_class)) {
            Activities activity = (Activities) sugarRecord;
            activity.client_id = clientId;
            activity.save();
        } else if (Visits.class.equals(_class)) {
            Visits visits = (Visits) sugarRecord;
            visits.client_id = clientId;
            visits.save();
        } else if (Stock.class.equals(_class)) {
            Stock stock = (Stock) sugarRecord;
            stock.client_id = clientId;
            stock.save();

        }
    }

    public static void scheduleJob(String clientId, String clientUniqueId) {
        // The statics are written too, so they hold the latest ids even before any run starts.
        JobUpdateClientAssociateData.clientId = clientId;
        JobUpdateClientAssociateData.clientUniqueId = clientUniqueId;
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putString("clientId", clientId);
        extras.putString("clientUniqueId", clientUniqueId);
        JobRequest jobRequest = new JobRequest.Builder("JobUpdateClientAssociateData").startNow()
                .setExtras(extras)
                .build();
        jobRequest.schedule();
    }
}
