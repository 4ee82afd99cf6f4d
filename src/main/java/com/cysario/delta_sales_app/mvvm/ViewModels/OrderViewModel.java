/*
 * Keeps the order list shown on screen and drives paged order fetching from a Dagger-built
 * repository that reports back through the RepoCallbacks methods. init creates the repository once
 * and registers this ViewModel as its listener. fetchOrders starts a remote request unless the
 * "order_fetched" preference is set. Each OrderNew page that reaches onSuccess is merged into
 * orders on the main thread, skipping ids already present. A non-empty remote page advances the
 * "order_offset" preference and requests the next page, and an empty remote page ends the chain.
 * Single adds, single updates and bulk updates patch entries matched by order id, and status
 * reports 0 for progress, 1 for success and -1 for failure.
 */
package com.cysario.delta_sales_app.mvvm.ViewModels;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Repository.OrderRepo;
import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RepoCallbacks;
import com.cysario.delta_sales_app.mvvm.di.order.DaggerOrderComponent;
import com.cysario.delta_sales_app.mvvm.di.order.OrderModule;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OrderViewModel extends ViewModel implements RepoCallbacks {
    private final static String TAG = "OrderViewModel";
    /**
     * Stays null until init runs. fetchOrders checks for null, but getDeliveryStatus and onCleared
     * use it directly, so they need init to have run first.
     */
    private OrderRepo orderRepo;
    private final MutableLiveData<List<OrderNew>> orders = new MutableLiveData<>();
    private final MutableLiveData<Integer> status = new MutableLiveData<>();
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    /**
     * Set to true once fetchOrders has issued a request. Set to false by an empty remote page or
     * by onFailure.
     */
    private final MutableLiveData<Boolean> isFetchingRemoteOrder = new MutableLiveData<>();

    public void init() {
        // Returning early keeps a single repository and a single listener registration when init
        // is called more than once.
        if (orderRepo != null) return;

        orderRepo = DaggerOrderComponent.builder().appComponent(MyApp.getInstance().getAppComponent()).orderModule(new OrderModule()).build().getOrderRepo();
        orderRepo.setRepoListener(this);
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

    public MutableLiveData<Boolean> getIsFetchingRemoteData() {
        return isFetchingRemoteOrder;
    }

    public void getDeliveryStatus() {
        orderRepo.getDeliveryStatus();
    }

    @Override
    public void onProgress() {
        status.postValue(0);
    }

    @Override
    public <T> void onSuccess(boolean isFromRemote, List<T> receivedOrders, Class<T> dataType, Job jobType) {

        // Only plain OrderNew list loads, with no job, are paged and merged here. Bulk updates
        // come in with UPDATE_MULTIPLE_ORDERS and are handled below.
        if (dataType == OrderNew.class && jobType == null) {
            final List<OrderNew> page = (List<OrderNew>) receivedOrders;
            // The task reads and writes orders with getValue and setValue, and setValue has to run
            // on the main thread, so the merge is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(() -> {
                List<OrderNew> currentOrders;
                currentOrders = orders.getValue();
                if (currentOrders == null) currentOrders = new ArrayList<>();

                addUniqueValuesToList(currentOrders, page);

                // The merge runs on the main thread, so each page sees the list set by the previous one.
                orders.setValue(currentOrders);

                Log.i(TAG, "current order size : " + currentOrders.size());
            });

            Log.i(TAG, "received order size : " + receivedOrders.size());

            // A local page always triggers fetchOrders. Example for a remote page: with 20 orders
            // and a stored offset of 40, the offset becomes 60 and the next page is requested. A
            // remote page of 0 orders sets order_fetched, so later fetchOrders calls stop before
            // reaching the repository.
            if (!isFromRemote) {
                fetchOrders();
            } else {
                if (receivedOrders.size() == 0) {
                    setOrderFetched();
                    isFetchingRemoteOrder.postValue(false);
                } else {
                    updateOffset(receivedOrders.size());
                    fetchOrders();
                }
            }
            status.postValue(1 /*success*/);
        }

        // Received orders only replace entries that already exist. If orders has no value yet, the
        // whole batch is dropped.
        if (jobType == Job.UPDATE_MULTIPLE_ORDERS) {
            List<OrderNew> currentOrders;
            currentOrders = orders.getValue();
            if (currentOrders != null) {
                updateCurrentOrders(currentOrders, (List<OrderNew>) receivedOrders);
            }
        }
    }

    private void setOrderFetched() {
        // Once this flag is true, fetchOrders returns before it calls the repository.
        SharedPreManager.putBoolean("order_fetched", true, MyApp.getContext());
    }

    /**
     * Each received order replaces the first current entry that has the same order_id. Received
     * orders with no match are not added. The same list instance is then posted.
     */
    private void updateCurrentOrders(List<OrderNew> currentOrders, List<OrderNew> receivedOrders) {
        for (OrderNew newOrder : receivedOrders) {
            for (int i = 0; i < currentOrders.size(); i++) {
                if (Objects.equals(currentOrders.get(i).getOrder_id(), newOrder.getOrder_id())) {
                    currentOrders.set(i, newOrder);
                    break;
                }
            }
        }

        orders.postValue(currentOrders);
    }

    @Override
    public <T> void onSuccessSingle(boolean isFromRemote, T data, Class<T> dataType, Job job) {
        // An added order is appended only when its id is not already present. Before the first
        // page has set orders, the add is skipped.
        if (job == Job.ADD_ORDER) {
            if (data == null) return;
            OrderNew order = (OrderNew) data;
            List<OrderNew> currentOrders = orders.getValue();
            if (currentOrders == null) return;
            if (!currentOrderContains(currentOrders, order)) {
                currentOrders.add(order);
                orders.postValue(currentOrders);
            }
        }

        if (job == Job.UPDATE_ORDER) {
            if (data == null) return;

            OrderNew order = (OrderNew) data;
            List<OrderNew> currentOrders = orders.getValue();
            if (currentOrders == null) return;
            updateCurrentOrders(currentOrders, order);
        }
    }

    /**
     * Posts only when some entry matches. An unknown id leaves both the list and the LiveData
     * untouched.
     */
    private void updateCurrentOrders(List<OrderNew> currentOrders, OrderNew order) {
        for (int i = 0; i < currentOrders.size(); i++) {
            OrderNew currentOrder = currentOrders.get(i);
            if (Objects.equals(currentOrder.getOrder_id(), order.getOrder_id())) {
                currentOrders.set(i, order);
                orders.postValue(currentOrders);
                break;
            }
        }
    }

    /**
     * An empty list takes the whole page without checking ids. Later pages are checked against the
     * list as it grows, so current [A] with page [B, B] gives [A, B].
     */
    private void addUniqueValuesToList(List<OrderNew> currentOrders, List<OrderNew> receivedOrders) {
        if (currentOrders.size() == 0) {
            currentOrders.addAll(receivedOrders);
        } else {
            for (OrderNew temp : receivedOrders) {
                if (!currentOrderContains(currentOrders, temp)) {
                    currentOrders.add(temp);
                }
            }
        }
    }

    /**
     * This is a linear scan with Objects.equals, so two orders whose ids are both null count as
     * the same order.
     */
    private boolean currentOrderContains(List<OrderNew> currentOrders, OrderNew orderNew) {
        for (OrderNew order : currentOrders) {
            if (Objects.equals(order.getOrder_id(), orderNew.getOrder_id())) return true;
        }
        return false;
    }


    /**
     * Adds the page size to the "order_offset" preference, which is parsed with 0 as the second
     * argument to parseInt. Example: a stored "40" and a size of 20 store "60".
     */
    private void updateOffset(int size) {
        int currentOffset = MFunction.parseInt(MFunction.getMyPrefVal("order_offset",
                MyApp.getContext()), 0);
        MFunction.putMyPrefVal("order_offset",
                String.valueOf(currentOffset + size), MyApp.getContext());
    }

    @Override
    public void onFailure(boolean isFromRemote, String error) {
        // Neither the offset nor order_fetched changes here, so a later fetchOrders call still
        // issues a request.
        status.postValue(-1);
        errorMessage.postValue(error);
        isFetchingRemoteOrder.postValue(false);
        Log.i(TAG, "onFailure: " + error);
    }

    /**
     * Called by the screen and also by onSuccess to chain pages. isFetchingRemoteOrder is posted
     * only after the request has been issued.
     */
    public void fetchOrders() {
        if (orderRepo == null) return;
        boolean is_order_fetched = SharedPreManager.getBoolean("order_fetched", MyApp.getContext());
        if (is_order_fetched) return;
        orderRepo.fetchOrders();
        isFetchingRemoteOrder.postValue(true);
        Log.i(TAG, "fetching Orders..");
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Clears the repository listener when the ViewModel is cleared. This depends on init
        // having set orderRepo.
        orderRepo.setRepoListener(null);
    }
}
