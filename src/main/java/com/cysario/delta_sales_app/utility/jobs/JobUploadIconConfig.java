/*
 * Defines a job type whose run method does no work.
 */
package com.cysario.delta_sales_app.utility.jobs;

import com.evernote.android.job.Job;

public class JobUploadIconConfig extends Job {

    @Override
    protected Result onRunJob(Params params) {
        return null;
    }
}
