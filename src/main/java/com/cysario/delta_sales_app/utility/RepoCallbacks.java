/*
 * Callback contract for data operations: success with a typed list or single object plus a record
 * count, progress, or failure with a message.
 */
package com.cysario.delta_sales_app.utility;

import java.util.List;

public interface RepoCallbacks {
    public <T> void onSuccess(boolean saved, List<T> data, Class<T> type, Integer no_records);
    public <T> void onSuccessSingle(boolean saved, T data, Class<T> type, Integer no_records);
    public void onProgress();
    public void onFailure(boolean status, String messageString, Integer no_records);
}
