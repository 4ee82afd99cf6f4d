/*
 * Lists the dispatches of one order and lets the user start adding a new dispatch.
 * onActivityCreated links a FragmentOrderDispatchViewModel to the order and starts a fetch. It
 * then observes the results into a new OrderDispatchListAdapter and sets up swipe-to-refresh, the
 * add-dispatch button and a local broadcast receiver. Swipe-to-refresh and the receiver call
 * fetchOrderDispatch again, and the observer turns off the refresh spinner when results arrive.
 * The order and the OrderDetailUtil come from the two-argument constructor, and the button logic,
 * the adapter setup and changeViewAfterOrderUpdate all share them.
 */
package com.cysario.delta_sales_app.mvvm.view.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.databinding.FragmentOrderDispatchFragmentBinding;
import com.cysario.delta_sales_app.delta_sales_app.orders.OrderDetailUtil;
import com.cysario.delta_sales_app.mvvm.Repository.OrderDispatchRepo;
import com.cysario.delta_sales_app.mvvm.ViewModels.FragmentOrderDispatchViewModel;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityAddDispatch;
import com.cysario.delta_sales_app.mvvm.view.adapters.OrderDispatchListAdapter;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.utility.MFunction;

import java.util.List;

/**
 * This fragment holds dispatchlist
 */
public class FragmentOrderDispatchList extends Fragment {
    private static String TAG = "FragmentOrderDispatch";
    Bundle bundle;

    private FragmentOrderDispatchViewModel mViewModel;
    private FragmentOrderDispatchFragmentBinding binding;

    OrderDispatchListAdapter orderDispatchListAdapter;
    /**
     * Stays null unless the two-argument constructor supplies it. The view model, the spinner
     * check, the observer and the button handler all read it.
     */
    private OrderNew orderNew = null;
    private List<OrderDispatchRepo.OrderDispatchData> dispatchDataList = null;
    OrderDetailUtil orderDetailUtil;

    /**
     * With this constructor, orderNew and orderDetailUtil both stay null.
     */
    public FragmentOrderDispatchList() {
    }


    //constructor to get OrderNew object
    public FragmentOrderDispatchList(OrderNew orderNew, OrderDetailUtil orderDetailUtil) {
        this.orderNew = orderNew;
        this.orderDetailUtil = orderDetailUtil;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding =FragmentOrderDispatchFragmentBinding.inflate(inflater);

        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model is scoped to this fragment and receives the order before any fetch, so
        // fetchOrderDispatch works on that order.
        mViewModel = new ViewModelProvider(this).get(FragmentOrderDispatchViewModel.class);
        mViewModel.init(getContext(), orderNew);
        // Any exception in the steps below is logged and the remaining steps are skipped. An early
        // failure therefore leaves later parts such as the observer, the refresh listener, the
        // button or the receiver unset.
        try {
            mViewModel.fetchOrderDispatch();
            // The spinner shows only for an order that has a number. The observer turns it off
            // when results arrive, and the offline check below turns it off at once.
            if (!TextUtils.isEmpty(orderNew.order_no)) {
                //start refreshing loading indicator
                binding.srlDispatchItem.setRefreshing(true);
            }
            setViewModelObj();
            if (!MFunction.isInternetAvailable(getContext())) {
                binding.rlNoInternetView.setVisibility(View.VISIBLE);
                binding.srlDispatchItem.setRefreshing(false);
            }

            /*
             * Refresh list and fetch dispatch list
             */
            binding.srlDispatchItem.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // refresh orderDisptachData
                    //check if internet is available , if not show Toast and hide progress bar
                    binding.rlNoInternetView.setVisibility(View.GONE);
                    // When no context is attached, the internet check is skipped and the fetch
                    // still runs.
                    if (getContext() != null) {
                        if (!MFunction.isInternetAvailable(getContext())) {
                            binding.rlNoInternetView.setVisibility(View.VISIBLE);
                            Toast.makeText(getContext(), "Please connect to internet", Toast.LENGTH_SHORT).show();
                            binding.srlDispatchItem.setRefreshing(false);
                            return;
                        }
                    }
                    mViewModel.fetchOrderDispatch();
                }
            });

            setupAddDispatchButton();
            // Any local broadcast with the "UPDATE_DISPATCH_LIST" action makes this list refetch,
            // and onDestroy removes this registration.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(updateListBroadCastReciver, new IntentFilter("UPDATE_DISPATCH_LIST"));

        } catch (Exception e) {
            Log.e(TAG, " error : " + e.getMessage());
        }

    }

    private void setupAddDispatchButton() {
        // When dispatch is not allowed, the button is hidden and keeps any listener it had before.
        // When it is allowed, the button is shown again.
        if(!orderDetailUtil.checkIfAddDispatchShouldAllow()){
            binding.fabAddDispatch.setVisibility(View.GONE);
            return;
        }
        binding.fabAddDispatch.setVisibility(View.VISIBLE);
        binding.fabAddDispatch.setOnClickListener(view -> {
            if (getContext() != null) {
                if (!MFunction.isInternetAvailable(getContext())) {
                    Toast.makeText(getContext(), "Please connect to internet", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Adding a dispatch waits until the order has a number and its sync flag is set; until
            // then the user is asked to try again in a few seconds.
            if (orderNew.order_no == null || !orderNew.sync_flag) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.text_please_wait_try_few_second, Toast.LENGTH_LONG).show();
                }
                return;
            }
            // A client id with no matching local Client blocks the add, while an order with no
            // client id skips this check.
            if (orderNew.client_id != null) {
                Client cl = Client.findByClientID(orderNew.client_id);
                if (cl == null) {
                    Toast.makeText(getContext(), R.string.text_Party_doesnot_exist, Toast.LENGTH_LONG).show();
                    return;
                }
            }

            //get order details bundle in order to send to add dispatch activity
            Bundle orderDetailBundle = orderDetailUtil.getOrderBundle();


            Intent i_add_dispatch = new Intent(getActivity(), ActivityAddDispatch.class);
            // The order details travel under the extra key "bundle", so the receiving screen must
            // read that key.
            i_add_dispatch.putExtra("bundle", orderDetailBundle);
            startActivity(i_add_dispatch);
        });
    }

    private void setViewModelObj() {
        // The fragment's view is the lifecycle owner, so this observer is removed when the view
        // is destroyed.
        mViewModel.orderDispatchDataLiveData.observe(getViewLifecycleOwner(), listDispatch -> {
            // Each emission stops the spinner and replaces both the adapter and the layout manager
            // with new ones built from the list, so the view shows only the latest result.
            binding.srlDispatchItem.setRefreshing(false);
            Log.d(TAG, "dispatch lis it " + listDispatch + "\nsize:: " + listDispatch.size());
            orderDispatchListAdapter = new OrderDispatchListAdapter(listDispatch);
            orderDispatchListAdapter.activity = getActivity();
            if (orderNew != null) {
                orderDispatchListAdapter.setOrderNumber(orderNew.order_no);
                // The order id is passed as text, so an id of 42 becomes "42".
                orderDispatchListAdapter.setOrderId("" + orderNew.getOrder_id());
                orderDispatchListAdapter.setClientId(orderNew.client_id);
            }

            binding.rvDispatch.setLayoutManager(new LinearLayoutManager(getContext()));
            binding.rvDispatch.setAdapter(orderDispatchListAdapter);
            orderDispatchListAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Refetches the list and shows the spinner; the observer clears the spinner when the new list
     * arrives.
     */
    private BroadcastReceiver updateListBroadCastReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mViewModel.fetchOrderDispatch();
            binding.srlDispatchItem.setRefreshing(true);
        }
    };


    @Override
    public void onDestroy() {

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateListBroadCastReciver);
        super.onDestroy();
    }

    /**
     * Call this after orderDetailUtil holds the updated order and after onActivityCreated has
     * created mViewModel. It swaps in the new order and reruns the button check, which either
     * hides the button or shows it with a fresh listener.
     */
    public void changeViewAfterOrderUpdate() {
        orderNew = orderDetailUtil.getOrderNew();
        mViewModel.setOrderNew(orderNew);
        setupAddDispatchButton();
    }

}
