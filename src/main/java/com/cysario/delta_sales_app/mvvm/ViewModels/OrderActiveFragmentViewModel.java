/*
 * Keeps a list of OrderNew records that a screen observes, plus an error message, and keeps the
 * list in step with results from OrderRepo. init must run first: it builds the repository once and
 * registers this object to receive its results. Fetch and update requests go to the repository
 * tagged with a Job, and onSuccess or onSuccessSingle merge the answers into the list held by
 * orders. removeOrder and deleteOrders edit the list directly. The list is changed in place and
 * posted again, so observers get the same instance each time.
 */
package com.cysario.delta_sales_app.mvvm.ViewModels;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cysario.delta_sales_app.databinding.DialogOrderStatusChangeBinding;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Repository.OrderRepo;
import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RepoCallbacks;
import com.cysario.delta_sales_app.mvvm.di.order.DaggerOrderComponent;
import com.cysario.delta_sales_app.mvvm.di.order.OrderComponent;
import com.cysario.delta_sales_app.mvvm.di.order.OrderModule;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OrderActiveFragmentViewModel extends ViewModel implements RepoCallbacks {

    private static final String TAG = "OrderActiveFragmentViewModel";

    /**
     * Null until init runs. The fetch and update methods, updateDeliveryStatus and onCleared all
     * call into it, so init must come first.
     */
    private OrderRepo orderRepo;

    /**
     * Set only by the first init call and passed on by updateDeliveryStatus.
     */
    private boolean demoMode;

    /**
     * Only the bulk load in onSuccess creates this list. The add, update and remove paths do
     * nothing until a list exists.
     */
    private MutableLiveData<List<OrderNew>> orders = new MutableLiveData<>();

    private MutableLiveData<String> errorMessage = new MutableLiveData<>();

    public void init(boolean demoMode) {
        // Later calls find the repository already set and do nothing, so a different demoMode
        // passed then is ignored.
        if (orderRepo == null) {
            OrderComponent component = DaggerOrderComponent
                    .builder()
                    .appComponent(MyApp.getInstance().getAppComponent())
                    .orderModule(new OrderModule())
                    .build();
            orderRepo = component.getOrderRepo();
            // From here on the repository's results reach this object's callbacks, until onCleared
            // clears the listener.
            orderRepo.setRepoListener(this);
            this.demoMode = demoMode;
        }
    }

    public MutableLiveData<List<OrderNew>> getOrders() {
        return orders;
    }

    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    /**
     * Refreshes entries but never adds any. Each received order overwrites the first current order
     * with the same non-zero order id, or failing that the same non-empty unique_id. An order that
     * matches neither is dropped. Example: current [A id 5, B id 0 uid x] with received [A2 id 5,
     * B2 id 9 uid x, C id 7 uid y] gives [A2, B2], and C is discarded.
     */
    private void updateCurrentOrders(List<OrderNew> currentOrders, List<OrderNew> receivedOrders) {
        for (OrderNew receivedOrder : receivedOrders) {
            boolean isUpdated = false;
            String unique_id = receivedOrder.unique_id;
            //compare using order id
            for (int i = 0; i < currentOrders.size(); i++) {
                long prevId = 0;
                // If the id cannot be read, prevId stays 0. An id of 0 is not matched here and is
                // left to the unique id match.
                try {
                    prevId = currentOrders.get(i).getOrder_id();
                }catch (Exception ignored){}
                if (prevId != 0 && prevId == receivedOrder.getOrder_id()) {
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
     * Same matching as updateCurrentOrders, but unmatched orders are appended, so the example
     * there ends as [A2, B2, C].
     */
    private void saveUpdateCurrentOrders(List<OrderNew> currentOrders, List<OrderNew> receivedOrders) {
        for (OrderNew receivedOrder : receivedOrders) {
            boolean isUpdated = false;
            String unique_id = receivedOrder.unique_id;
            //compare using order id
            for (int i = 0; i < currentOrders.size(); i++) {
                long prevId = 0;
                try {
                    prevId = currentOrders.get(i).getOrder_id();
                }catch (Exception ignored){}
                if (prevId != 0 && prevId == receivedOrder.getOrder_id()) {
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
                        // Marking the match here keeps the append below from adding a second copy.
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
     * Single-order form of the same id-then-unique_id replacement. A non-matching order is
     * ignored, yet the list is still posted.
     */
    private void updateCurrentOrders(List<OrderNew> currentOrders, OrderNew receivedOrder) {
        boolean isUpdated = false;
        String unique_id = receivedOrder.unique_id;
        //compare using order id
        for (int i = 0; i < currentOrders.size(); i++) {
            long prevId = 0;
            try {
                prevId = currentOrders.get(i).getOrder_id();
            }catch (Exception ignored){}
            if (prevId != 0 && prevId == receivedOrder.getOrder_id()) {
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
     * Dedupes by unique_id only. An empty list takes the whole batch unchecked, duplicates
     * included. Otherwise each order is checked against the growing list, so a repeat later in the
     * batch is skipped. Two null unique ids count as equal under TextUtils.equals. The caller
     * posts the list.
     */
    private void addUniqueValuesToList(List<OrderNew> currentOrders, List<OrderNew> receivedOrders) {
        if (currentOrders.size() == 0) {
            currentOrders.addAll(receivedOrders);
        } else {
            for (OrderNew receivedOrder : receivedOrders) {
                if (!currentOrderContains(currentOrders, receivedOrder)) {
                    currentOrders.add(receivedOrder);
                }
            }
        }
    }

    /**
     * onSuccess treats a null job with OrderNew data as the result of this load.
     */
    public void fetchLocalOrders() {
        orderRepo.fetchLocalOrders();
        Log.i(TAG, "fetching Local Orders..");
    }

    /**
     * The order comes back in onSuccessSingle under ADD_ORDER and is added only if its unique_id
     * is new.
     */
    public void addOrder(String orderId, String orderUniqueId) {
        orderRepo.fetchLocalOrder(orderId, orderUniqueId, RepoCallbacks.Job.ADD_ORDER);
    }

    /**
     * A non-null orderId wins and is compared with the decimal text of each id, so id 42 matches
     * "42" but not "042". Only the first match is removed, and the list is posted only when
     * something was removed.
     */
    public void removeOrder(String orderId, String orderUniqueId) {
        List<OrderNew> currentOrders = orders.getValue();
        if (currentOrders != null) {
            OrderNew toBeRemoved = null;
            //using order id
            if(orderId != null) {
                for (OrderNew order : currentOrders) {
                    if (TextUtils.equals(String.valueOf(order.getOrder_id()), orderId)) {
                        toBeRemoved = order;
                        break;
                    }
                }
            }else {
                //using unique id
                for (OrderNew order : currentOrders) {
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
     * Answered in onSuccessSingle under UPDATE_ORDER, which overwrites the matching entry or drops
     * the order.
     */
    public void updateCurrentOrders(String orderId, String orderUniqueId) {
        orderRepo.fetchLocalOrder(orderId, orderUniqueId, RepoCallbacks.Job.UPDATE_ORDER);
    }

    /**
     * The batch result only overwrites orders already listed.
     */
    public void updateOrders(String orderIds) {
        orderRepo.fetchLocalOrdersWithIds(orderIds, RepoCallbacks.Job.UPDATE_MULTIPLE_ORDERS);
    }

    /**
     * The batch result overwrites listed orders and appends the rest.
     */
    public void saveUpdateOrders(String orderIds){
        orderRepo.fetchLocalOrdersWithIds(orderIds, RepoCallbacks.Job.UPDATE_SAVE_MULTIPLE_ORDERS);
    }

    /**
     * orderIds is read as a JSON array of numbers such as "[3, 8, null]". Null entries are
     * skipped, and each id removes the first order carrying it. count makes the list post only
     * when something was removed.
     */
    public void deleteOrders(String orderIds) {
        List<OrderNew> currentOrders = orders.getValue();
        if (currentOrders != null) {
            Gson gson = new Gson();
            Type longArrayListType = new TypeToken<List<Long>>() {}.getType();
            List<Long> deletedOrdersIds = gson.fromJson(orderIds, longArrayListType);
            int count = 0;
            for (int i = 0; i < deletedOrdersIds.size(); i++) {
                if (deletedOrdersIds.get(i) != null) {
                    long deletedOrderId = deletedOrdersIds.get(i);
                    OrderNew toBeRemoved = null;
                    for (OrderNew order : currentOrders) {
                        if (order.getOrder_id() == deletedOrderId) {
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
     * Identity here is unique_id alone; order ids are not compared.
     */
    private boolean currentOrderContains(List<OrderNew> currentOrders, OrderNew newItem) {
        boolean contains = false;
        for (OrderNew order : currentOrders) {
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
        // Stops the repository from calling back into a view model that is being discarded.
        orderRepo.setRepoListener(null);
    }

    @Override
    public void onProgress() {

    }

    /**
     * The branches are checked one after another, not exclusively. The two batch jobs act only
     * when both a list and data exist.
     */
    @Override
    public <T> void onSuccess(boolean fromRemote, @Nullable List<T> localData, Class<T> tClass, Job job) {
        if (tClass == OrderNew.class && job == null) {

            List<OrderNew> currentOrders = orders.getValue();
            if (currentOrders == null) {
                currentOrders = new ArrayList<>();
            }
            // Unchecked cast, relying on the tClass check above.
            addUniqueValuesToList(currentOrders, (List<OrderNew>) localData);
            orders.postValue(currentOrders);

            Log.i(TAG, "received order size : " + localData.size());
            Log.i(TAG, "current order size : " + currentOrders.size());
        }

        if (job == Job.UPDATE_MULTIPLE_ORDERS) {
            List<OrderNew> currentOrders = orders.getValue();
            if (currentOrders != null && localData != null) {
                updateCurrentOrders(currentOrders, (List<OrderNew>) localData);
            }
        }

        if (job == Job.UPDATE_SAVE_MULTIPLE_ORDERS) {
            List<OrderNew> currentOrders = orders.getValue();
            if (currentOrders != null && localData != null) {
                saveUpdateCurrentOrders(currentOrders, (List<OrderNew>) localData);
            }
        }
    }

    /**
     * ADD_ORDER appends only when a list exists and no entry shares the unique_id. UPDATE_ORDER
     * overwrites a matching entry. A null order ends the call.
     */
    @Override
    public <T> void onSuccessSingle(boolean fromLocal, @Nullable T localData, Class<T> tClass, Job job) {
        if (job == Job.ADD_ORDER) {
            if (localData == null) {
                return;
            }
            OrderNew orderNew = (OrderNew) localData;
            List<OrderNew> currentItems = orders.getValue();
            if (currentItems != null) {
                if (!currentOrderContains(currentItems, orderNew)) {
                    //add
                    currentItems.add(orderNew);
                    orders.postValue(currentItems);
                }
            }
        }
        if (job == Job.UPDATE_ORDER) {
            if (localData == null) {
                return;
            }
            OrderNew orderNew = (OrderNew) localData;
            List<OrderNew> currentItems = orders.getValue();
            if (currentItems != null) {
                updateCurrentOrders(currentItems, orderNew);
            }
        }
    }

    @Override
    public void onFailure(boolean fromRemote, String message) {
        // postValue delivers on the main thread. If several failures post before it runs,
        // observers see only the last message.
        errorMessage.postValue(message);
        Log.i(TAG, "onFailure: " + message);
    }

    /**
     * Passes on the demo flag captured by the first init call.
     */
    public void updateDeliveryStatus(DialogOrderStatusChangeBinding binding, OrderNew order) {
        orderRepo.updateDeliveryStatus(binding,order,this.demoMode);
    }

}
