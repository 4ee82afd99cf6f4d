/*
 * Supplies a returns entry screen with products, return reasons and categories, and holds the
 * state of a return tied to an earlier order. init injects the repository and useCategory through
 * Dagger, starts a load and creates a CreateOrderUtil; refreshData reloads. onSuccess routes
 * repository lists by type: products are sorted starred first and then by name, return reasons
 * also set status to 1, and strings become categories. searchProductByOrderNo instead fills the
 * product list from a stored order and points the public fields at that order. Any later product
 * load from the repository sets isOrderReturn back to false.
 */
package com.cysario.delta_sales_app.mvvm.ViewModels;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.orders.CreateOrderUtil;
import com.cysario.delta_sales_app.mvvm.Repository.ReturnsAddRepo;
import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RepoCallbacks;
import com.cysario.delta_sales_app.mvvm.di.returns.DaggerReturnsComponent;
import com.cysario.delta_sales_app.mvvm.di.returns.ReturnModule;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.mvvm.models.ReturnReason;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.utility.SimpleCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class ReturnsAddViewModel extends ViewModel implements RepoCallbacks {
    private final static String TAG = "ReturnsAddViewModel";

    @Inject
    @Named( "useCategory")
    boolean useCategory;

    @Inject
    ReturnsAddRepo returnsRepo;

    private MutableLiveData<List<Product>> productsList = new MutableLiveData<>();
    private MutableLiveData<Integer> status = new MutableLiveData<>();
    private MutableLiveData<List<ReturnReason>> returnReasons = new MutableLiveData<>();
    private MutableLiveData<List<String>> categoriesList = new MutableLiveData<>();

    /**
     * These public fields are read and written by the screen. isOrderReturn becomes true after a
     * successful order lookup and false after a repository product load.
     */
    public boolean isOrderReturn = false;
    public String orderNo = "";
    public OrderNew selectedOrder = null;
    public String orderClientId = "";
    public CreateOrderUtil createOrderUtil;
    public void init(Context context) {
        // returnsRepo is set only by injection, so a non-null value means init has already run.
        // Returning early avoids a second load and a second CreateOrderUtil.
        if (returnsRepo != null) return;

        DaggerReturnsComponent.builder()
                .appComponent(MyApp.getInstance().getAppComponent())
                .returnModule(new ReturnModule())
                .build()
                .inject(this);

        returnsRepo.loadData(this);
        createOrderUtil = new CreateOrderUtil(context);
    }

    public void refreshData() {
        if (returnsRepo == null) {
            throw new NullPointerException("Please call init method first");
        } else {
            returnsRepo.loadData(this);
        }
    }

    /**
     * Uses the injected repository directly, so init must be called first.
     */
    public void setClient(Client partyId){
        returnsRepo.setClient(partyId);
    }

    public LiveData<List<Product>> getProductsList() {
        return productsList;
    }

    public LiveData<Integer> getStatus() {
        return status;
    }

    public LiveData<List<ReturnReason>> getReturnReasons() {
        return returnReasons;
    }

    public LiveData<List<String>> getCategoriesList() {
        return categoriesList;
    }

    public void searchProductByOrderNo(String orderNo) {
        // Status 2 marks a failed lookup. An empty number, an unknown order or a thrown exception
        // all post 2 and leave productsList unchanged.
        if (TextUtils.isEmpty(orderNo)) {
            status.postValue(2/*Error*/);
            return;
        }

        try {
            OrderNew order = OrderNew.findByOrderNo(orderNo);
            if (order == null) {
                status.postValue(2/*Error*/);
                return;
            }
            // The products are parsed before selectedOrder and orderClientId are set. If parsing
            // throws, all of them keep the previous order together with isOrderReturn and orderNo.
            List<Product> products = Product.getProductsByOrderProductsStr(order.orderproducts);
            selectedOrder = order;
            orderClientId = selectedOrder.client_id;

            isOrderReturn = true;
            this.orderNo = selectedOrder.order_no;
            // Products taken from an order are posted in their parsed order, without
            // arrangeProducts. A successful lookup posts no status value.
            productsList.postValue(products);
            Log.d(TAG, "@searchProductByOrderNo " + selectedOrder.getOrder_id() + " " + products.size());
        } catch (Exception e) {
            e.printStackTrace();
            status.postValue(2/*Error*/);
        }
    }

    /**
     * Looks up the active client for orderClientId. selectedOrder is dereferenced for logging, so
     * this needs a successful searchProductByOrderNo first, or it throws NullPointerException.
     */
    public Client getClientOfOder(){
        Log.d("clientName: ",  "name: " + orderClientId);
        Log.d("clientName: ", "name: " + selectedOrder.client_id);
        Log.d("clientName: ", "name: " + selectedOrder.order_no);
        Log.d("clientName: ", "name: " + selectedOrder.order_date);
        Log.d("clientName: ", "name: " + orderClientId);
        Log.d("clientName: ", "name: " + Client.findActiveByClientID(orderClientId));
        return Client.findActiveByClientID(orderClientId);
    }

    /**
     * createOrderUtil is created in init, so this needs init to have run.
     */
    public void fetchOrderReturnAmountUsed(String orderId, SimpleCallback<Double> callback) {
        createOrderUtil.fetchOrderReturnAmountUsed(orderId, callback);
    }

    /**
     * Splits on star_product equal to "1" and sorts each part with comparatorNameAsc. Starred
     * [Pear, Apple] and others [Kiwi, Fig] give Apple, Pear, Fig, Kiwi.
     */
    private List<Product> arrangeProducts(List<Product> products) {
        List<Product> productList = new ArrayList<>();
        List<Product> tempList = new ArrayList<>();
        for (Product product : products) {
            if (product.star_product.equals("1")) {
                productList.add(product);
            } else {
                tempList.add(product);
            }
        }

        Collections.sort(productList, Product.comparatorNameAsc);
        Collections.sort(tempList, Product.comparatorNameAsc);

        productList.addAll(tempList);

        return productList;
    }

    @Override
    public void onProgress() {
        status.postValue(0);
    }

    @Override
    public <T> void onSuccess(boolean isFromRemote, List<T> data, Class<T> dataType, Job jobType) {

        // A null list is ignored. Among the three types, only return reasons post status 1.
        // Product and category loads leave status unchanged.
        if (data != null) {
            if (dataType == Product.class) {
                isOrderReturn = false;
                List<Product> products = (List<Product>) data;
                List<Product> sortedProducts = arrangeProducts(products);
                productsList.postValue(sortedProducts);
                Log.i(TAG, "onSuccess: product");
            } else if (dataType == ReturnReason.class) {
                List<ReturnReason> returnReasonList = (List<ReturnReason>) data;
                returnReasons.postValue(returnReasonList);
                Log.i(TAG, "onSuccess: returnreason");
                status.postValue(1);
            } else if (dataType == String.class) {
                categoriesList.postValue((List<String>) data);
                Log.i(TAG, "onSuccess: categories");
            }
        }
    }

    @Override
    public <T> void onSuccessSingle(boolean isFromRemote, T data, Class<T> dataType, Job jobType) {
    }

    @Override
    public void onFailure(boolean isFromRemote, String error) {
        // Only the status changes; the error text is not kept.
        status.postValue(-1);
    }
}
