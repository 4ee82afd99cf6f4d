/*
 * Keeps a list of NoOrderNew records that a screen observes, plus an error message, and keeps the
 * list in step with results from NoOrderRepo. Calling init first is required: it builds the
 * repository once and registers this object for its results. Requests carry a Job tag, and
 * onSuccess or onSuccessSingle merge the answers into the list in orders. removeOrder and
 * deleteOrders edit that list directly. Every change mutates the current list in place and posts
 * it again.
 */
package com.cysario.delta_sales_app.mvvm.ViewModels;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Repository.NoOrderRepo;
import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RepoCallbacks;
import com.cysario.delta_sales_app.mvvm.di.order.DaggerOrderComponent;
import com.cysario.delta_sales_app.mvvm.di.order.OrderComponent;
import com.cysario.delta_sales_app.mvvm.di.order.OrderModule;
import com.cysario.delta_sales_app.mvvm.models.NoOrderNew;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OrderInactiveFragmentViewModel extends ViewModel implements RepoCallbacks {

    private static final String TAG = "OrderInactiveFragmentViewModel";
    /**
     * Set by the first init call. The fetch and update methods and onCleared call it, so they
     * depend on init having run.
     */
    private NoOrderRepo orderRepo;
    /**
     * Only the bulk load in onSuccess creates this list. The add, update and remove paths leave it
     * untouched until it exists.
     */
    private MutableLiveData<List<NoOrderNew>> orders = new MutableLiveData<>();
    private MutableLiveData<String> errorMessage = new MutableLiveData<>();

    public void init() {
        // Later calls find the repository set and do nothing.
        if (orderRepo == null) {
            OrderComponent component = DaggerOrderComponent
                    .builder()
                    .appComponent(MyApp.getInstance().getAppComponent())
                    .orderModule(new OrderModule())
                    .build();
            orderRepo = component.getNoOrderRepo();
            // Repository results land in this object's callbacks until onCleared clears the
            // listener.
            orderRepo.setRepoListener(this);
        }
    }

    public MutableLiveData<List<NoOrderNew>> getOrders() {
        return orders;
    }

    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    /**
     * Refreshes entries without growing the list. A received record overwrites the first entry
     * with the same non-zero noorder id, else the first with the same non-empty unique_id. A
     * record that matches neither is dropped. Example: current [P id 0 uid u1, Q id 4] with
     * received [P2 id 11 uid u1, Q2 id 4, R id 12 uid u3] yields [P2, Q2].
     */
    private void updateCurrentOrders(List<NoOrderNew> currentOrders, List<NoOrderNew> receivedOrders) {
        for (NoOrderNew receivedOrder : receivedOrders) {
            boolean isUpdated = false;
            String unique_id = receivedOrder.unique_id;
            //compare using order id
            for (int i = 0; i < currentOrders.size(); i++) {
                if (currentOrders.get(i).getNoorder_id() != 0 && currentOrders.get(i).getNoorder_id() == receivedOrder.getNoorder_id()) {
                    currentOrders.set(i, receivedOrder);
                    isUpdated = true;
                    break;
                }
            }
            //compare using unique id
            if (!isUpdated && !TextUtils.isEmpty(unique_id)) {
                for (int i = 0; i < currentOrders.size(); i++) {
                    if (TextUtils.equals(unique_id, currentOrders.get(i).unique_id)) {
                        currentOrders.set(i, receivedOrder);
                        break;
                    }
                }
            }
        }
        orders.postValue(currentOrders);
    }

    /**
     * Upsert form of updateCurrentOrders: unmatched records are appended, so the example there
     * ends as [P2, Q2, R].
     */
    private void saveUpdateCurrentOrders(List<NoOrderNew> currentOrders, List<NoOrderNew> receivedOrders) {
        for (NoOrderNew receivedOrder : receivedOrders) {
            boolean isUpdated = false;
            String unique_id = receivedOrder.unique_id;
            //compare using order id
            for (int i = 0; i < currentOrders.size(); i++) {
                if (currentOrders.get(i).getNoorder_id() != 0 && currentOrders.get(i).getNoorder_id() == receivedOrder.getNoorder_id()) {
                    currentOrders.set(i, receivedOrder);
                    isUpdated = true;
                    break;
                }
            }
            //compare using unique id
            if (!isUpdated && !TextUtils.isEmpty(unique_id)) {
                for (int i = 0; i < currentOrders.size(); i++) {
                    if (TextUtils.equals(unique_id, currentOrders.get(i).unique_id)) {
                        currentOrders.set(i, receivedOrder);
                        // Without this flag, the record just placed would also be appended below.
                        isUpdated = true;
                        break;
                    }
                }
            }
            if(!isUpdated){
                currentOrders.add(receivedOrder);
            }
        }
        orders.postValue(currentOrders);
    }

    /**
     * Replaces one record by the id-then-unique_id rule. If nothing matches, the record is ignored
     * but the list is still posted.
     */
    private void updateCurrentOrders(List<NoOrderNew> currentOrders, NoOrderNew receivedOrder) {
        boolean isUpdated = false;
        String unique_id = receivedOrder.unique_id;
        //compare using order id
        for (int i = 0; i < currentOrders.size(); i++) {
            // prevId stays 0 if the id cannot be read. An id of 0 (not yet synced) is not matched
            // here and is left to the unique id match.
            long prevId = 0;
            try {
                prevId = currentOrders.get(i).getNoorder_id();
            }catch (Exception ignored){}
            if (prevId != 0 && prevId == receivedOrder.getNoorder_id()) {
                currentOrders.set(i, receivedOrder);
                isUpdated = true;
                break;
            }
        }
        //compare using unique id
        if (!isUpdated && !TextUtils.isEmpty(unique_id)) {
            for (int i = 0; i < currentOrders.size(); i++) {
                if (TextUtils.equals(unique_id, currentOrders.get(i).unique_id)) {
                    currentOrders.set(i, receivedOrder);
                    break;
                }
            }
        }
        orders.postValue(currentOrders);
    }

    /**
     * Merges a batch by unique_id. An empty list takes the batch as is, duplicates included.
     * Otherwise each record is checked against the list, including records already added from this
     * batch. Two null unique ids compare equal. The caller posts the result.
     */
    private void addUniqueValuesToList(List<NoOrderNew> currentOrders, List<NoOrderNew> receivedOrders) {
        if (currentOrders.size() == 0) {
            currentOrders.addAll(receivedOrders);
        } else {
            for (NoOrderNew receivedOrder : receivedOrders) {
                if (!currentOrderContains(currentOrders, receivedOrder)) {
                    currentOrders.add(receivedOrder);
                }
            }
        }
    }

    /**
     * onSuccess treats a null job with NoOrderNew data as the result of this load.
     */
    public void fetchLocalOrders() {
        orderRepo.fetchLocalOrders();
        Log.i(TAG, "fetching Local Orders..");
    }

    /**
     * The record returns in onSuccessSingle under ADD_NOORDER and is added only if its unique_id
     * is not listed.
     */
    public void addOrder(String orderId, String orderUniqueId) {
        orderRepo.fetchLocalOrder(orderId, orderUniqueId, RepoCallbacks.Job.ADD_NOORDER);
    }

    /**
     * A non-null orderId is compared with the decimal text of each noorder id, so 7 matches "7"
     * but not "07". orderUniqueId is used only when orderId is null. Only the first match is
     * removed, and nothing is posted when no entry matched.
     */
    public void removeOrder(String orderId, String orderUniqueId) {
        List<NoOrderNew> currentOrders = orders.getValue();
        if (currentOrders != null) {
            NoOrderNew toBeRemoved = null;
            //using order id
            if(orderId != null) {
                for (NoOrderNew order : currentOrders) {
                    if (TextUtils.equals(String.valueOf(order.getNoorder_id()), orderId)) {
                        toBeRemoved = order;
                        break;
                    }
                }
            }else {
                //using unique id
                for (NoOrderNew order : currentOrders) {
                    if (TextUtils.equals(order.unique_id, orderUniqueId)) {
                        toBeRemoved = order;
                        break;
                    }
                }
            }
            if (toBeRemoved != null) {
                currentOrders.remove(toBeRemoved);
                orders.postValue(currentOrders);
            }
        }
    }

    /**
     * Answered in onSuccessSingle under UPDATE_NOORDER, which overwrites the matching entry or
     * drops the record.
     */
    public void updateCurrentOrders(String orderId, String orderUniqueId) {
        orderRepo.fetchLocalOrder(orderId, orderUniqueId, RepoCallbacks.Job.UPDATE_NOORDER);
    }

    /**
     * The batch result only overwrites records already listed.
     */
    public void updateOrders(String orderIds) {
        orderRepo.fetchLocalOrdersWithIds(orderIds, RepoCallbacks.Job.UPDATE_MULTIPLE_NOORDERS);
    }

    /**
     * The batch result overwrites listed records and appends the rest.
     */
    public void saveUpdateOrders(String orderIds){
        orderRepo.fetchLocalOrdersWithIds(orderIds, RepoCallbacks.Job.UPDATE_SAVE_MULTIPLE_NOORDERS);
    }

    /**
     * Expects orderIds as a JSON array of numbers such as "[12, null, 4]". Null elements are
     * skipped, and each id removes the first record with that noorder id. count makes the list
     * repost only when it changed.
     */
    public void deleteOrders(String orderIds) {
        List<NoOrderNew> currentOrders = orders.getValue();
        if (currentOrders != null) {
            Gson gson = new Gson();
            Type longArrayListType = new TypeToken<List<Long>>() {}.getType();
            List<Long> deletedOrdersIds = gson.fromJson(orderIds, longArrayListType);
            int count = 0;
            for (int i = 0; i < deletedOrdersIds.size(); i++) {
                if (deletedOrdersIds.get(i) != null) {
                    long deletedOrderId = deletedOrdersIds.get(i);
                    NoOrderNew toBeRemoved = null;
                    for (NoOrderNew order : currentOrders) {
                        if (order.getNoorder_id() == deletedOrderId) {
                            toBeRemoved = order;
                            break;
                        }
                    }
                    if (toBeRemoved != null) {
                        count++;
                        currentOrders.remove(toBeRemoved);
                    }
                }
            }
            if (count > 0) {
                orders.postValue(currentOrders);
            }
        }
    }

    /**
     * Compares unique_id alone, so records with different noorder ids but the same unique_id count
     * as the same.
     */
    private boolean currentOrderContains(List<NoOrderNew> currentOrders, NoOrderNew newItem) {
        boolean contains = false;
        for (NoOrderNew order : currentOrders) {
            if (TextUtils.equals(order.unique_id, newItem.unique_id)) {
                contains = true;
                break;
            }
        }
        return contains;
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        // Detaching the listener keeps the repository from delivering results to a cleared view
        // model.
        orderRepo.setRepoListener(null);
    }

    @Override
    public void onProgress() {

    }

    /**
     * The branches are checked one after another. A null job with NoOrderNew data merges the bulk
     * load and creates the list if needed. The two batch jobs act only when both a list and data
     * exist.
     */
    @Override
    public <T> void onSuccess(boolean fromRemote, @Nullable List<T> localData, Class<T> tClass, Job job) {
        if (tClass == NoOrderNew.class && job == null) {
            List<NoOrderNew> currentOrders = orders.getValue();
            if (currentOrders == null) {
                currentOrders = new ArrayList<>();
            }
            // The cast is unchecked; it relies on the tClass comparison just above.
            addUniqueValuesToList(currentOrders, (List<NoOrderNew>) localData);
            orders.postValue(currentOrders);

            Log.i(TAG, "received no order size : " + localData.size());
            Log.i(TAG, "current no order size : " + currentOrders.size());
        }
        if (job == Job.UPDATE_MULTIPLE_NOORDERS) {
            List<NoOrderNew> currentOrders = orders.getValue();
            if (currentOrders != null && localData != null) {
                updateCurrentOrders(currentOrders, (List<NoOrderNew>) localData);
            }
        }

        if (job == Job.UPDATE_SAVE_MULTIPLE_NOORDERS) {
            List<NoOrderNew> currentOrders = orders.getValue();
            if (currentOrders != null && localData != null) {
                saveUpdateCurrentOrders(currentOrders, (List<NoOrderNew>) localData);
            }
        }
    }

    /**
     * ADD_NOORDER appends when the list exists and no entry shares the unique_id. UPDATE_NOORDER
     * overwrites a matching entry. A null record ends the call.
     */
    @Override
    public <T> void onSuccessSingle(boolean fromLocal, @Nullable T localData, Class<T> tClass, Job job) {
        if (job == Job.ADD_NOORDER) {
            if (localData == null) {
                return;
            }
            NoOrderNew orderNew = (NoOrderNew) localData;
            List<NoOrderNew> currentItems = orders.getValue();
            if (currentItems != null) {
                if (!currentOrderContains(currentItems, orderNew)) {
                    //add
                    currentItems.add(orderNew);
                    orders.postValue(currentItems);
                }
            }
        }
        if (job == Job.UPDATE_NOORDER) {
            if (localData == null) {
                return;
            }
            NoOrderNew orderNew = (NoOrderNew) localData;
            List<NoOrderNew> currentItems = orders.getValue();
            if (currentItems != null) {
                updateCurrentOrders(currentItems, orderNew);
            }
        }
    }

    @Override
    public void onFailure(boolean fromRemote, String message) {
        // postValue may run on any thread. The message reaches observers on the main thread, and
        // only the latest of several quick posts is delivered.
        errorMessage.postValue(message);
        Log.i(TAG, "onFailure: " + message);
    }
}
