/*
 * Receives the outcome of a fetch for one record class: a record count or an error.
 */
package com.cysario.delta_sales_app.utility.jobs;

import com.orm.SugarRecord;

public interface JobCallback
{
     <T extends SugarRecord> void onSuccess(Class<T> cls, int recordCount);
     <T extends SugarRecord> void onError(Class<T> cls );
}
