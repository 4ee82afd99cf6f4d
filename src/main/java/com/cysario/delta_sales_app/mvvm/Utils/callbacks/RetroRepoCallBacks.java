/*
 * Leaner callback contract than RepoCallbacks: one typed result, no Job tag.
 */
package com.cysario.delta_sales_app.mvvm.Utils.callbacks;

public interface RetroRepoCallBacks {
    void onProgress();
    <T> void onSuccess(boolean isOffline, T t,Class<T> type);
    void onFailure(boolean isOffline,String message);
}
