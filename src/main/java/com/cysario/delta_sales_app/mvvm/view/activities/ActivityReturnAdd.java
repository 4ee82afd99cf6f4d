/*
 * Builds a product return: the user picks a party and, optionally, an order number, then marks
 * return quantities in a product list that comes from ReturnsAddViewModel LiveData. Observers on
 * that LiveData rebuild the list adapter, switch between free and order-based return modes, and
 * show progress state. The list can be narrowed by a name prefix from the search box and by a
 * category or brand tag. On submit, the products with a nonzero changeInValue are checked and, for
 * order returns, tested online against the order total. The result goes as JSON in a Bundle to
 * ActivityConfirmReturn. clientInfo, the view model's isOrderReturn and orderNo, and the adapter's
 * totalAmt are shared by the click handlers, the activity results and the observers.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.CategorySelectionAdapter;
import com.cysario.delta_sales_app.databinding.ActivityReturnsAddBinding;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientListDialog;
import com.cysario.delta_sales_app.mvvm.ViewModels.ReturnsAddViewModel;
import com.cysario.delta_sales_app.mvvm.view.adapters.ReturnProductAddAdapter;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.utility.GeneralUtil;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SimpleCallback;
import com.cysario.delta_sales_app.utility.SingleCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The activity is its own search-text listener and its own click listener, for the submit button
 * and the party row.
 */
public class ActivityReturnAdd extends BaseDaggerActivity implements SearchView.OnQueryTextListener, View.OnClickListener {


    private static final String TAG = "ActivityReturnAdd";
    ActivityReturnsAddBinding binding;
    /**
     * Selects which product field the tag filter compares: category_name when true, brand_name
     * when false.
     */
    @Inject
    @Named("useCategory")
    boolean useCategory;
    @Inject
    @Named("nepaliDate")
    boolean useNepaliDate;
    @Inject
    @Named("ReturnAddContext")
    Context context;
    /**
     * The current party, or null when none is chosen. It controls the cancel-party button, the
     * confirm dialog before an order is picked, and whether submit can continue.
     */
    Client clientInfo;
    /**
     * Last search text. setSelectedTag reuses it, so changing the tag keeps the name filter.
     */
    private String sQuery = "";
    /**
     * Filled only by setClientInfo from a non-null party and forwarded to the confirm screen.
     */
    private String selectedClientId;
    ReturnsAddViewModel viewModel;
    /**
     * Injected once, then replaced by a new instance on every setCatAdapter call. Code that holds
     * the old reference would see a stale list.
     */
    @Inject
    ReturnProductAddAdapter adapter;
    @Inject
    CategorySelectionAdapter categorySelectionAdapter;
    private String seletedClientName;
    /**
     * Created in onCreate, registered in onStart and unregistered in onDestroy.
     */
    BroadcastReceiver broadcastReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is inflated.
        MFunction.manageProductPermissionCategorySelection();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_returns_add);
        initUI();
        // The view model is created after initUI; the click lambdas set up there read viewModel
        // only when they fire.
        viewModel = new ViewModelProvider(this).get(ReturnsAddViewModel.class);
        viewModel.init(this);

        viewModel.getCategoriesList().observe(this, categories -> {
            if (categories != null) {
                categorySelectionAdapter.setCatList(categories);
            }
        });
        viewModel.getProductsList().observe(this, new Observer<List<Product>>() {
            @Override
            public void onChanged(List<Product> products) {
                if (products != null) {
                    // manageProductListChange calls resetTotalAmt on the current adapter before
                    // setCatAdapter copies that adapter's totalAmt, so the new list starts from
                    // the reset total.
                    manageProductListChange();
                    setCatAdapter(products);
                }
            }
        });
        viewModel.getStatus().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                if (status != null) {
                    // -1 and 1 end the spinner, 0 starts it, 2 shows a not-found toast; any other
                    // value is ignored.
                    switch (status) {
                        case -1:
                        case 1:
                            hideInProgress();
                            break;
                        case 0:
                            showInProgress();
                            break;
                        case 2:
                            Toast.makeText(context, "Order not found", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }
        });

        viewModel.getReturnReasons().observe(this, strings -> {
            if (strings != null) {
                Log.i(TAG, "onCreate: updated " + strings.size());
                adapter.updateReasonList(strings);
            }
        });

        // Any local broadcast with action "update_return_list" reloads the view model data.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("update_return_list")) {
                    viewModel.refreshData();
                }
            }
        };

        // Links the total field to the injected adapter; setCatAdapter repeats this for each
        // replacement adapter.
        adapter.setEditTextTotalAmount(binding.etTotalAmt);

        try {

            // A missing "bundle" extra throws here, and the catch turns that into false.
            try {
                isFromVisit = getIntent().getBundleExtra("bundle").getBoolean("fromVisit");
            } catch (Exception e2) {
                isFromVisit = false;
            }
            // The last chosen party is kept as JSON under "selected_party". An empty value returns
            // early, after the fromVisit flag above has been read.
            String selectedClient = MFunction.getMyPrefVal("selected_party", "", this);
            if (TextUtils.isEmpty(selectedClient) || TextUtils.equals("", selectedClient)) {
                return;
            }
            // A parse failure jumps to the outer catch, which does nothing, so clientInfo stays
            // null and the view model gets no party.
            clientInfo = (new Gson()).fromJson(selectedClient, Client.class);
            setClientInfo(clientInfo);
            viewModel.setClient(clientInfo);
            // Data is loaded only after the product permission check passes.
            if(GeneralUtil.Companion.checkIfProductPermissionWorked())
            {
                viewModel.refreshData();
            }


        } catch (Exception e) {

        }


    }

    private void manageProductListChange() {
        // In order mode the party comes from the order and cannot be changed, the search icon
        // becomes a cancel icon, and the category strip is hidden. Otherwise the order label is
        // reset and the party row is re-enabled.
        if (viewModel.isOrderReturn) {
            clientInfo = viewModel.getClientOfOder();
            binding.llClient.setEnabled(false);
            binding.ibOrderNoSearch.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_cancel));
            binding.rvCategory.setVisibility(View.GONE);
        } else {
            binding.ibOrderNoSearch.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_search_black_24dp));
            binding.llClient.setEnabled(true);
            binding.rvCategory.setVisibility(View.VISIBLE);

            binding.tvOrderNo.setText(getString(R.string.select_order_no));

        }
        setClientInfo(clientInfo);
        adapter.resetTotalAmt();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, new IntentFilter("update_return_list"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void hideInProgress() {
        Log.i(TAG, "false");
        // Disabling the layout as well means the swipe layout works only as a spinner driven by
        // status, never by a user pull.
        binding.swipeRefreshLayout.setRefreshing(false);
        binding.swipeRefreshLayout.setEnabled(false);
    }


    private void showInProgress() {
        Log.i(TAG, "true");
        binding.swipeRefreshLayout.setRefreshing(true);
    }


    private void initUI() {
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        binding.searchView.setSubmitButtonEnabled(true);
        binding.searchView.setIconifiedByDefault(false);
        binding.searchView.setQueryHint("Search products");
        binding.searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.searchView.setIconified(false);
            }
        });
        binding.searchView.findViewById(R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSearchView();
            }
        });
        binding.searchView.setOnQueryTextListener(this);
        initRV();
        initCategoryRV();
        binding.submitreturns.setOnClickListener(this);

        binding.llClient.setOnClickListener(this);
        binding.swipeRefreshLayout.setEnabled(false);
        // In order mode this clears the order (type 1). Otherwise, with a party chosen, it
        // confirms and then opens the order picker (type 2). With no party it opens the picker
        // directly.
        binding.ibOrderNoSearch.setOnClickListener(view -> {
            if (viewModel.isOrderReturn) {

                showDialogAndRefresh("Clear order no would reload the form", 1);
            } else {
                if (clientInfo != null) {
                    showDialogAndRefresh("Changing order no would reload the form", 2);

                } else {
                    startSelectOrderNo();
                }
            }


        });


        binding.llOrderSearch.setOnClickListener(view -> {
            if (clientInfo != null) {
                showDialogAndRefresh("Changing order no would reload the form", 2);

            } else {
                startSelectOrderNo();
            }
        });


        // Type 3 drops the party and, in order mode, also clears the order.
        binding.ibCancelParty.setOnClickListener(view -> {
            showDialogAndRefresh("Changing order no would reload the form", 3);

        });
    }


    private void initCategoryRV() {
        binding.rvCategory.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        binding.rvCategory.setHasFixedSize(true);
        binding.rvCategory.setAdapter(categorySelectionAdapter);
    }

    private void initRV() {

        binding.rvProduct.setLayoutManager(new LinearLayoutManager(this));
        binding.rvProduct.setHasFixedSize(true);
        binding.rvProduct.setAdapter(adapter);

    }

    private void clearSearchView() {
        binding.searchView.clearFocus();
        binding.searchView.setQuery("", false);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {


        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Each keystroke re-filters the list and rebuilds the adapter.
        search(s);
        return false;
    }

    @Override
    public void onClick(View view) {

        if (view == binding.submitreturns) {
            submitList();
        } else if (view == binding.llClient) {
            // A confirmation is asked only when the permission check passes, a party is set and at
            // least one product has a nonzero change; otherwise the party picker opens at once.
            if (GeneralUtil.Companion.checkIfProductPermissionWorked() && clientInfo != null && isThereIsChangeInForm()) {
                showDialogAndGoToActClientDialog();

            } else {
                goActClientListDialog();
            }
        }
    }

    /**
     * When no product has been changed, the action runs without a dialog. Otherwise it runs only
     * if the user confirms.
     */
    private void showDialogAndRefresh(String msg, int type) {
        if (!isThereIsChangeInForm()) {
            performActionOfForm(type);
            return;
        }
        GeneralUtil.Companion.getAlertDialogWithCallback(context, msg, new SingleCallback<Boolean>() {
            @Override
            public void call(Boolean isClickedOk) {
                if (isClickedOk) {
                    performActionOfForm(type);

                }
            }
        }).show();
    }

    /**
     * Type 1 clears the order and reloads. Type 2 opens the order picker. Type 3 clears the party,
     * and in order mode also clears the order and reloads. Any other type only logs.
     */
    private void performActionOfForm(int type) {
        Log.d(TAG, "refreshdata: " + type);
        if (type == 1) {
            viewModel.orderNo = "";
            viewModel.isOrderReturn = false;
            viewModel.refreshData();
        } else if (type == 2) {
            startSelectOrderNo();
        } else if (type == 3) {
            clientInfo = null;
            binding.tvClientInfo.setText(getString(R.string.add_party));
            if(viewModel.isOrderReturn)
            {
                viewModel.orderNo = "";
                binding.tvOrderNo.setText(getString(R.string.select_order_no));
                viewModel.isOrderReturn = false;
                viewModel.refreshData();
            }
            manageClientCancleButtonVisibility();

        }

    }

    /**
     * When client_id is empty the party's unique_id is sent under "clientUId"; otherwise client_id
     * is sent under "clientId". The result returns with request code 400.
     */
    private void startSelectOrderNo() {
        Intent intent = new Intent(context, ActivitySelectOrderNo.class);
        if (clientInfo != null) {
            if (TextUtils.isEmpty(clientInfo.client_id)) {
                intent.putExtra("clientUId", clientInfo.unique_id);
            } else {
                intent.putExtra("clientId", clientInfo.client_id);
            }
        }
        startActivityForResult(intent, 400);
    }

    private void showDialogAndGoToActClientDialog() {
        GeneralUtil.Companion.getAlertDialogWithCallback(context, "Changing party would reload the form", new SingleCallback<Boolean>() {
            @Override
            public void call(Boolean isClickedOk) {
                if (isClickedOk) {
                    goActClientListDialog();
                }
            }
        }).show();
    }

    private void goActClientListDialog() {
        // The result returns with request code 200 and is handled in onActivityResult.
        Intent intent = new Intent(context, ActivityClientListDialog.class);
        intent.putExtra("include_only_from_superior", true);
        startActivityForResult(intent, 200);
    }

    /**
     * Example: A has changeInValue 2 and B has 0 with an empty amount, so only A is submitted. If
     * B instead had amount "5" with change 0, submission would stop at the second loop. No changed
     * products, or no party, also stops it.
     */
    private void submitList() {
        List<Product> productList = viewModel.getProductsList().getValue();
        List<Product> submittedProducts = new ArrayList<>();
        if (productList != null) {
            for (Product temp : productList) {
                if (temp.changeInValue != 0) {
                    submittedProducts.add(temp);
                }
            }

            if (submittedProducts.isEmpty()) {
                Toast.makeText(context, "Add atleast one product", Toast.LENGTH_SHORT).show();
                return;
            }
            for (Product temp : productList) {
                if (temp.changeInValue == 0 && !TextUtils.isEmpty(temp.amount)) {
                    Toast.makeText(context, "Return Value should be zero of unselected product", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            if (clientInfo == null) {
                Toast.makeText(context, R.string.please_add_any_party, Toast.LENGTH_SHORT).show();

            } else {

                // For an order return, the amount already returned against the order is fetched.
                // Example: order total 1000, used 300, current total 800. Then 800 + 300 > 1000,
                // so the toast shows 700 as the maximum. Only type 100 counts as a successful
                // fetch.
                if (viewModel.isOrderReturn && viewModel.selectedOrder != null) {
                    if (!MFunction.isInternetAvailable(context)) {
                        Toast.makeText(context, "Please connect to the internet", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    AlertDialog progressDialog = MFunction.setProgressDialog(context, "Validating return value");
                    progressDialog.show();
                    // The button stays disabled while the request runs, so a second tap cannot
                    // start another fetch. It is re-enabled on each failure path and in
                    // goToConfirmScreen.
                    binding.submitreturns.setEnabled(false);
                    viewModel.fetchOrderReturnAmountUsed("" + viewModel.selectedOrder.getOrder_id(), new SimpleCallback<Double>() {
                        @Override
                        public void call(Double data, int type, String msg) {
                            progressDialog.cancel();
                            if (type == 100) {
                                double orderAmt = MFunction.roundDown2(MFunction.parseDouble(viewModel.selectedOrder.grand_total, 0.0));
                                if (adapter.totalAmt + data > orderAmt) {
                                    Toast.makeText(context, "Total return value should not be greater than " + adapter.currencySymbol + " " + (orderAmt - data), Toast.LENGTH_SHORT).show();
                                    binding.submitreturns.setEnabled(true);
                                } else {
                                    goToConfirmScreen(submittedProducts);

                                }
                            } else {
                                binding.submitreturns.setEnabled(true);
                                Toast.makeText(context, "Unable to fetch Return Amount. Please connect to the internet.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });


                } else {
                    goToConfirmScreen(submittedProducts);
                }
            }
        }

    }

    /**
     * Returns false when any product has a null or empty mfg_date, reason_of_return or batch; an
     * empty list returns true.
     */
    private boolean listValid(List<Product> submittedProducts) {
        for (Product temp : submittedProducts) {
            if (temp.mfg_date == null || temp.mfg_date.isEmpty() || temp.reason_of_return == null || temp.reason_of_return.isEmpty() || temp.batch == null || temp.batch.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private void goToConfirmScreen(List<Product> submittedProducts) {
        // The confirm screen gets the submitted products as a JSON array. The party name is sent
        // under both "selectedClientName" and "partyName".
        String sproductSubmitted = new Gson().toJson(submittedProducts);

        Bundle bundle = new Bundle();
        bundle.putString("sproduct", sproductSubmitted);
        bundle.putString("selectedClientId", selectedClientId);
        bundle.putString("selectedClientName", seletedClientName);
        bundle.putString("partyName", seletedClientName);
        bundle.putDouble("totalReturnValue", adapter.totalAmt);
        bundle.putString("orderNo", viewModel.orderNo);
        bundle.putBoolean("isOrderReturn", viewModel.isOrderReturn);
        bundle.putBoolean("fromVisit", isFromVisit);
        Intent newIntent = new Intent(context, ActivityConfirmReturn.class);
        newIntent.putExtra("bundle", bundle);
        startActivity(newIntent);

        // Re-enabled after the confirm screen starts, so the form can be submitted again on
        // return.
        binding.submitreturns.setEnabled(true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "order return no " + requestCode);

        if (requestCode == 200) {
            // The chosen party arrives as JSON under "party" inside the "bundle" extra. It is
            // saved locally only when company setting "fetch_client_data" equals "1".
            if (resultCode == RESULT_OK && data != null) {
                Bundle bundle = data.getBundleExtra("bundle");
                String partyCB = bundle.getString("party");
                clientInfo = (new Gson()).fromJson(partyCB, Client.class);
                viewModel.setClient(clientInfo);

                if (MFunction.getCompanySetting("fetch_client_data", context).equalsIgnoreCase("1"))
                    MFunction.saveClient(clientInfo);
                setClientInfo(clientInfo);
                if(GeneralUtil.Companion.checkIfProductPermissionWorked())
                {
                    viewModel.refreshData();

                }
            }

        } else if (requestCode == 400) {
            // The picked order number is shown at once and passed to the view model lookup; its
            // status observer reports a missing order with code 2.
            if (resultCode == RESULT_OK) {

                String orderNo = data.getStringExtra("orderNo");
                searchProductByOrderNo(orderNo);
                Log.d(TAG, "order return no " + orderNo);

            }
        }
    }

    private void searchProductByOrderNo(String orderNo) {
        binding.tvOrderNo.setText(orderNo);
        viewModel.searchProductByOrderNo(orderNo);
    }

    /**
     * Shows a fixed "ADD PARTY" text for null. In that case the stored id and name keep their
     * previous values.
     */
    private void setClientInfo(Client temp) {

        if (temp == null) {
            binding.tvClientInfo.setText("ADD PARTY");

        } else {
            binding.tvClientInfo.setText(temp.company_name);
            selectedClientId = temp.client_id;
            seletedClientName = temp.company_name;

        }

        manageClientCancleButtonVisibility();

    }

    private void manageClientCancleButtonVisibility() {
        if (clientInfo != null) {
            binding.ibCancelParty.setVisibility(View.VISIBLE);

        } else {
            binding.ibCancelParty.setVisibility(View.GONE);

        }
    }

    /**
     * Matching is a case-insensitive prefix test on product_name. Example: query "pa" keeps
     * "Paracetamol" but not "Spa gel". A tag other than "All" must also equal the product's
     * category_name or brand_name, chosen by useCategory.
     */
    private void search(String s) {
        sQuery = s;
        String tag = categorySelectionAdapter.getSelectedCat();
        List<Product> products = viewModel.getProductsList().getValue();
        List<Product> tempList = new ArrayList<>();
        if (products != null) {
            for (Product p : products) {

                Log.i(TAG, "search: " + p.changeInValue);
                if (p.product_name.toLowerCase().startsWith(s.toLowerCase())) {
                    if (!tag.equals("All")) {


                        String sss = useCategory ? p.category_name : p.brand_name;
                        if (sss.equals(tag)) {
                            tempList.add(p);
                        }
                    } else {
                        tempList.add(p);
                    }
                }

            }
        }
        setCatAdapter(tempList);
    }

    /**
     * Builds a new adapter for the filtered list and carries the running total over. Example: a
     * total of 250 stays at 250 after filtering. It then reapplies the add permission for the
     * current party, the total field and any loaded return reasons, and initRV attaches the new
     * adapter.
     */
    private void setCatAdapter(List<Product> tempList) {

        Double totalAmount = adapter != null ? adapter.totalAmt : 0.0;
        adapter = new ReturnProductAddAdapter(this, useNepaliDate, tempList);
        adapter.totalAmt = totalAmount;


        adapter.setShouldAllowAddingProduct(GeneralUtil.Companion.shouldAllowAddStockAndReturn(clientInfo));
        adapter.setEditTextTotalAmount(binding.etTotalAmt);
        if (viewModel.getReturnReasons().getValue() != null) {
            adapter.updateReasonList(viewModel.getReturnReasons().getValue());
        }
        initRV();
    }


    /**
     * Uses the same filter as search, but takes the tag as a parameter and reuses the stored
     * sQuery as the name prefix.
     */
    public void setSelectedTag(String tag) {
        List<Product> tempProducts = new ArrayList<>();
        List<Product> products = viewModel.getProductsList().getValue();

        String checKWith;

        if (products != null) {
            for (Product p : products) {
                checKWith = useCategory ? p.category_name : p.brand_name;
                if (!tag.equals("All")) {
                    if (checKWith.equals(tag) && p.product_name.toLowerCase().startsWith(sQuery.toLowerCase())) {
                        tempProducts.add(p);
                    }

                } else {
                    if (p.product_name.toLowerCase().startsWith(sQuery.toLowerCase())) {
                        tempProducts.add(p);
                    }
                }
            }
        }
        setCatAdapter(tempProducts);

    }

    private boolean isThereIsChangeInForm() {
        //check if form has change

        try {
            // A null product list throws here, and the catch makes the result false.
            List<Product> list = viewModel.getProductsList().getValue();
            for (Product temp : list) {
                if (temp.changeInValue != 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return false;
    }

    /**
     * Read in onCreate and forwarded to the confirm screen as "fromVisit".
     */
    private boolean isFromVisit=false;
}
