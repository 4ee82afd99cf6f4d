/*
 * Callback contract for repository work: progress, success with a list or a single typed item, and
 * failure, each passing an isOffline flag.
 */
package com.cysario.delta_sales_app.mvvm.Utils.callbacks;

import java.util.List;

public interface RepoCallbacks {
    /**
     * Job labels each success callback with the operation behind it, so one listener can tell
     * concurrent requests apart.
     */
    enum Job {
        ADD_ORDER,
        UPDATE_ORDER,
        UPDATE_MULTIPLE_ORDERS,
        UPDATE_SAVE_MULTIPLE_ORDERS,
        ADD_NOORDER,
        UPDATE_NOORDER,
        UPDATE_MULTIPLE_NOORDERS,
        UPDATE_SAVE_MULTIPLE_NOORDERS,
        ADD_ACTIVITY,
        UPDATE_ACTIVITY,
        UPDATE_MULTIPLE_ACTIVITY,
        UPDATE_SAVE_MULTIPLE_ACTIVITY
    }

    void onProgress();

    <T> void onSuccess(boolean isOffline, List<T> list, Class<T> type, Job job);

    <T> void onSuccessSingle(boolean isOffline, T t, Class<T> type, Job job);

    /**
     * Failure gets only a message and no Job, so the caller cannot tell from this call which
     * operation failed.
     */
    void onFailure(boolean isOffline, String message);
}
