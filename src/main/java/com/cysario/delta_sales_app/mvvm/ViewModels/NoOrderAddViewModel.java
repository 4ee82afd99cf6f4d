/*
 * Saves a "no order" record for a client through a Dagger-built repository. It attaches the device
 * location when one is available and reports the outcome as status LiveData (0 in progress, 1
 * done, -1 failure) plus an error message. init() must run before any save or update, because it
 * wires this object as the repository's listener. setContext() must run before saveNoOrder(),
 * which needs the context for location and system services. When no location is known yet, the
 * record is saved at once with "0" coordinates. A one-shot GPS listener later writes the real
 * coordinates, marks the record unsynced, and schedules a sync job.
 */
package com.cysario.delta_sales_app.mvvm.ViewModels;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Repository.NoOrderRepo;
import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RepoCallbacks;
import com.cysario.delta_sales_app.mvvm.di.order.DaggerOrderComponent;
import com.cysario.delta_sales_app.mvvm.di.order.OrderComponent;
import com.cysario.delta_sales_app.mvvm.di.order.OrderModule;
import com.cysario.delta_sales_app.mvvm.models.NoOrderNew;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.jobs.JobSyncNoOrder;

import java.util.List;

public class NoOrderAddViewModel extends ViewModel implements RepoCallbacks {
    private static final String TAG = "NoOrderAddViewModel";
    private NoOrderRepo orderRepo;
    private MutableLiveData<List<OrderNew>> orders = new MutableLiveData<>();
    private MutableLiveData<Integer> status = new MutableLiveData<>();
    private MutableLiveData<String> errorMessage = new MutableLiveData<>();
    private Context context;

    /**
     * Repeated calls return early, so only one repository and one listener registration exist per
     * ViewModel.
     */
    public void init() {
        if (this.orderRepo != null) {
            return;
        }
        OrderComponent orderComponent = DaggerOrderComponent.builder()
                .appComponent(MyApp.getInstance().getAppComponent())
                .orderModule(new OrderModule())
                .build();
        this.orderRepo = orderComponent.getNoOrderRepo();
        this.orderRepo.setRepoListener(NoOrderAddViewModel.this);
    }

    /**
     * The context given here serves location lookups, permission checks and the internet check in
     * the GPS callback.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public MutableLiveData<List<OrderNew>> getOrders() {
        return orders;
    }

    public MutableLiveData<Integer> getStatus() {
        return status;
    }

    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    /**
     * Three paths: demo saves carry empty coordinates, a known location is sent as text, and an
     * unknown one goes to the deferred path.
     */
    public void saveNoOrder(Client client, String note, String uniqueId, String imagePath, String imageBase64String, boolean is_demo) {
        Location loc = MFunction.getCurrentLocation(context);

        if (is_demo) {
            // Demo records never look up or wait for location; loc is fetched but not used on this
            // path.
            orderRepo.saveNoOrder(client, note, uniqueId, imagePath, imageBase64String, is_demo, "", "");
        } else {
            //location known: save with its coordinates
            if (loc != null) {
                Log.e("lat+long", loc.getLatitude() + " : " + loc.getLongitude());
                Log.i(TAG, " -> noordercheck save 1");

               // Coordinates are turned into strings by concatenation, for example 12.5 becomes
               // "12.5".
               orderRepo.saveNoOrder(client, note, uniqueId, imagePath, imageBase64String, is_demo, loc.getLatitude() + "", loc.getLongitude() + "");
            }
            //no location yet: save now and fill in the coordinates once a fix arrives
            else {
                Log.i(TAG, " -> noordercheck save 2");
                waitForLocationThenSave(client,  note, uniqueId, imagePath,imageBase64String, is_demo);
            }
        }
    }

    //saves with placeholder coordinates, then updates them and schedules the sync job once a GPS fix arrives
    private void waitForLocationThenSave(Client client, String note, String uniqueId, String imagePath, String imageBase64String, boolean is_demo) {

        // One-element arrays let the anonymous listener below write the coordinates, since
        // captured locals must be effectively final.
        final Double[] lat = new Double[1];
        final Double[] longi = new Double[1];

        // The record is stored right away with "0" coordinates, so the save never waits on GPS.
        // The returned item supplies the unique_id used to find the record again.
        NoOrderNew item = orderRepo.saveAndGetNoOrderNew(client, note, uniqueId, imagePath, imageBase64String, is_demo,"0","0");

        // If the location service is missing, no update is requested, but status 1 is still posted
        // below.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (null != locationManager) {

            // If neither location permission is granted, no update is requested, and status is
            // set to 1 before the method returns.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                this.status.postValue(1);
                return;
            }
            // Asks for exactly one GPS fix. With a null Looper the callback runs on the calling
            // thread's looper, so it needs a thread that has one.
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (null != location) {
                        lat[0] = location.getLatitude();
                        longi[0] = location.getLongitude();
                        Log.e("NoOrderAddViewModel", lat[0] + longi[0] + " Got location");

                        //store the new location and mark the record as not yet synced
                        if (lat[0] != null && longi[0] != null) {
                            // The record is reloaded by unique_id instead of editing the captured
                            // item, so changes made to it since the save are kept.
                            NoOrderNew noOrderNew = NoOrderNew.findByUniqueID(item.unique_id);
                            if (noOrderNew != null) {
                                noOrderNew.latitude = String.valueOf(lat[0]);
                                noOrderNew.longitude = String.valueOf(longi[0]);
                                // Clearing sync_flag marks the record as needing upload again, so
                                // the new coordinates reach the server on the next sync.
                                noOrderNew.sync_flag = false;
                                noOrderNew.save();
                                Log.i(TAG, "waitForLocationInBg: " + noOrderNew.latitude);
                            }
                            //schedule the sync job
                            if (MFunction.isInternetAvailable(context)) {
                                // Without internet no job is scheduled here; the record stays
                                // unsynced with its coordinates stored.
                                JobSyncNoOrder.scheduleJob(NoOrderNew.getUnsincedDataHavingClientID(true));
                            }
                        }
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }
            }, null);

        }


        // Status 1 is posted before the GPS fix arrives, so observers treat the save as finished
        // even though the coordinates are filled in later.
        this.status.postValue(1);

    }

    @Override
    protected void onCleared() {
        // The screen closes on status 1, before the fix arrives, so the pending single update
        // stays registered to fill in the coordinates; only the screen's context is let go.
        if (context != null) context = context.getApplicationContext();
        super.onCleared();
    }

    @Override
    public void onProgress() {
        status.postValue(0);
    }

    @Override
    public <T> void onSuccess(boolean isRemoteOperation, List<T> clazz, Class<T> clazzType, RepoCallbacks.Job job) {
        this.status.postValue(1);
    }

    @Override
    public <T> void onSuccessSingle(boolean isRemoteOperation, T clazz, Class<T> clazzType, RepoCallbacks.Job job) {
        // A non-null result is taken to be the saved NoOrderNew, and its unique_id is broadcast; a
        // null result still sets status 1.
        if (clazz != null) {
            NoOrderNew order = (NoOrderNew) clazz;
            sendUpdateBroadCast(MyApp.getContext(), order.unique_id);
        }
        this.status.postValue(1);
    }


    @Override
    public void onFailure(boolean isRemoteOperation, String message) {
        status.postValue(-1);
        errorMessage.postValue(message);
    }


    /**
     * Uses a local broadcast with action "noorder_saved" and extra "unique_id", so only receivers
     * in this app that registered for that action get it.
     */
    private static void sendUpdateBroadCast(Context context, String unique_id) {
        Intent intent = new Intent();
        intent.setAction("noorder_saved");
        intent.putExtra("unique_id", unique_id);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Passes straight to the repository; any outcome arrives through the listener set in init().
     */
    public void updateOrder(NoOrderNew noOrder, Client client, String remarks, List<String> imageIds, String imageString) {
        orderRepo.updateOrder(noOrder, client, remarks, imageIds, imageString);
    }
}
