/*
 * Shows a confirmation screen for a product return before it is saved. getReturnsInfo unpacks the
 * return details from the launching intent's "bundle" extra, parses the JSON product list into
 * Product objects for the recycler adapter, and fills in the party name, today's date, the order
 * number and the total. Pressing confirm checks the return-create permission, then passes the
 * products and client to ReturnsConfirmViewModel.saveReturns. The view model's progress LiveData
 * then drives the spinner, the confirm button and, on success, navigation away. A local broadcast
 * receiver closes the screen if a return reason used by any listed product is deleted.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.databinding.ActivityConfirmReturnsBinding;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.delta_sales_app.visits.ActivityAddVisits;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.ViewModels.ReturnsConfirmViewModel;
import com.cysario.delta_sales_app.mvvm.view.adapters.ReturnProductDetailAdapter;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.utility.GeneralUtil;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class ActivityConfirmReturn extends BaseDaggerActivity implements View.OnClickListener
{
    /**
     * Created in onCreate by DataBindingUtil; every view access in this class goes through it.
     */
    ActivityConfirmReturnsBinding binding;
    private ReturnsConfirmViewModel viewModel;
    BroadcastReceiver broadcastReceiver;
    /**
     * Read from the "fromVisit" flag in the intent bundle; after a successful save it decides
     * between going back to the visit screen and going to the main screen.
     */
    private boolean isFromVisit = false;

    private String selectedClientId;
    /**
     * JSON array text of the products being returned; when null or empty, productList stays empty
     * and confirm stays disabled.
     */
    private String sproduct;
    /**
     * Set to a new list in getReturnsInfo. The same list is given to the adapter, passed to
     * saveReturns and scanned by the broadcast receiver.
     */
    private List<Product> productList;
    private String seletedClientName;

    @Inject
    ReturnProductDetailAdapter adapter;
    @Inject
    Context context;
    /**
     * Injected under the name "nepaliDate"; chooses whether the header date is shown as the
     * Gregorian date or its Nepali equivalent.
     */
    @Inject
    @Named("nepaliDate")
    boolean showNepaliDate;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        binding= DataBindingUtil.setContentView(this,R.layout.activity_confirm_returns);

        // initUI attaches the injected adapter to the recycler view before getReturnsInfo fills
        // it.
        initUI();
        viewModel= new ViewModelProvider(this).get(ReturnsConfirmViewModel.class);
        viewModel.init();

        // Must follow obtaining the view model, because getReturnsInfo writes orderNo,
        // isOrderReturn and totalReturnValue into it.
        getReturnsInfo();

        // -1 hides the spinner and re-enables confirm only when products were passed in, 0 shows
        // the spinner, and 1 is handled as a successful save. Any other value is ignored.
        viewModel.getProgress().observe(this, integer ->
        {
            if (integer == null) return;

            switch (integer)
            {
                case -1:
                    hideInProgress();
                    binding.btnconfirm.setEnabled(!TextUtils.isEmpty(sproduct));
                    break;

                case 0:
                    showProgress();
                    break;

                case 1:
                    hideInProgress();
                    Toast.makeText(ActivityConfirmReturn.this,"Returns added successfully",Toast.LENGTH_SHORT).show();

                    try
                    {
                        String value= MFunction.getMyPrefVal("selected_party","",ActivityConfirmReturn.this);
                        // With a selected party stored in preferences, the destination depends on
                        // isFromVisit; otherwise it is always the main screen.
                        if(!(TextUtils.isEmpty(value) && TextUtils.equals("",value)))
                        {
                            Intent i;
                            if(isFromVisit)
                            {
                                i = new Intent(ActivityConfirmReturn.this, ActivityAddVisits.class);
                            }else
                            {
                                i = new Intent(ActivityConfirmReturn.this, MainActivity.class);
                                i.putExtra("fromReturns",true);
                            }
                            // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                            // instance of the target, so the return flow screens are dropped from
                            // the back stack.
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        else
                        {
                            Intent i= new Intent(ActivityConfirmReturn.this, MainActivity.class);
                            i.putExtra("fromReturns",true);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    }catch (Exception e){}

                    // Runs even if the navigation block throws, so this screen closes after every
                    // successful save.
                    finish();
                    break;
            }
        });

        // Each error message posted by the view model is shown as a short toast.
        viewModel.getErrorMsg().observe(this, s -> Toast.makeText(this,s,Toast.LENGTH_SHORT).show());

        broadcastReceiver= new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Only the "delete_return_list" action is handled; the deleted reason's id arrives
                // in the "reason_id" extra.
                if(intent.getAction().equals("delete_return_list"))
                {
                    Bundle b= intent.getExtras();
                    String retId= b.getString("reason_id");
                    if(productContainReason(retId))
                    {
                        Toast.makeText(context,"Selected return reason has been deleted",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        };

    }

    /**
     * Linear scan that returns true on the first product whose reason_of_return equals retnId. An
     * empty list gives false.
     */
    private boolean productContainReason(String retnId)
    {
        for(Product product: productList)
        {
            if(product.reason_of_return.equals(retnId))
            {
                return true;
            }
        }
        return  false;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Pairs with the unregister call in onDestroy, so the receiver listens while the activity
        // is alive.
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver,new IntentFilter("delete_return_list"));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
    }

    public void showProgress()
    {
        binding.progressBar.setVisibility(View.VISIBLE);
    }

    public void hideInProgress()
    {
        // INVISIBLE rather than GONE keeps the bar's layout space, so the screen does not shift
        // when progress toggles.
        binding.progressBar.setVisibility(View.INVISIBLE);
    }

    private void getReturnsInfo()
    {
        // Confirm stays disabled until a non-empty product list has been parsed below.
        binding.btnconfirm.setEnabled(false);
        //getIntent
        Bundle b= getIntent().getExtras();
        // All return details sit in a nested Bundle under "bundle"; if it is absent, the client,
        // product and order fields keep their defaults.
        Bundle pbn= b.getBundle("bundle");
        if(pbn!=null)
        {
            sproduct = pbn.getString("sproduct");
            selectedClientId = pbn.getString("selectedClientId");
            seletedClientName = pbn.getString("selectedClientName");
            viewModel.orderNo = pbn.getString("orderNo");
            viewModel.isOrderReturn = pbn.getBoolean("isOrderReturn");
            viewModel.totalReturnValue = pbn.getDouble("totalReturnValue");

            try{
                // If reading the flag throws, isFromVisit falls back to false, which sends the
                // user to the main screen after saving.
                Bundle bui= getIntent().getBundleExtra("bundle");
                isFromVisit= bui.getBoolean("fromVisit");
            }catch (Exception e){isFromVisit = false;}
        }
        productList = new ArrayList<>();
        // Example: sproduct "[{...},{...}]" gives two Products, each decoded by Gson from one
        // array element. Each element must be a JSON object.
        if(!TextUtils.isEmpty(sproduct))
        {
            JsonArray productArray = new JsonParser().parse(sproduct).getAsJsonArray();
            int arrayLength = productArray.size();
            for(int i = 0;i < arrayLength;i++)
            {
                JsonObject obj = productArray.get(i).getAsJsonObject();
                Product p = new Gson().fromJson(obj, Product.class);
                productList.add(p);
            }
            adapter.updateList(productList);
            binding.btnconfirm.setEnabled(true);
        }

        binding.tvPartyName.setText(seletedClientName);
        if(!showNepaliDate)
        {
            String date = MFunction.getCurrentDate();
            binding.tvDate.setText(date);
        }
        else
        {
            String date = MFunction.getCurrentDate();
            // The current Gregorian date is looked up in the NepaliEngDate table; with no match,
            // the date view is left unchanged.
            NepaliEngDate engDate = NepaliEngDate.findByEngDate(date);
            if(engDate != null)
                binding.tvDate.setText(engDate.getNepDate());
        }
        manageOrderAmountLayout();
    }

    private void initUI()
    {
        setSupportActionBar(binding.myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        binding.btnconfirm.setOnClickListener(this);
        binding.btnabrot.setOnClickListener(this);

        binding.rvbeforeConfirm.setHasFixedSize(true);
        binding.rvbeforeConfirm.setLayoutManager(new LinearLayoutManager(this));
        binding.rvbeforeConfirm.setAdapter(adapter);
    }

    /**
     * The order number line appears only for order returns; otherwise it is removed from the
     * layout. The total uses the company currency symbol and international number formatting.
     */
    void manageOrderAmountLayout()
    {
        MFunction.getCompanySetting("order_prefix",this);
        String currencySymbol = GeneralUtil.Companion.getCurrencySymbol();
        if(viewModel.isOrderReturn)
            binding.tvOrderNo.setText("Order No.:  " + viewModel.orderNo);
        else
            binding.tvOrderNo.setVisibility(View.GONE);

        // Example: a symbol "Rs" and a total of 1500.0 show "Total Return Value:  Rs " followed by
        // the formatted amount.
        binding.tvTotalAmt.setText("Total Return Value:  " + currencySymbol + " " + GeneralUtil.Companion.textInInternationFormat(viewModel.totalReturnValue));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id= item.getItemId();
        // The toolbar up arrow closes this screen instead of going to a parent activity.
        if(id== android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view)
    {
        // Clicks are told apart by comparing the view with the bound buttons by identity.
        if(view == binding.btnconfirm)
        {
            //Check for create permission
            if(!PermissionHandler.getPermissionStatus("return","create"))
            {
                Toast.makeText(context,  getString(R.string.permission_denied),Toast.LENGTH_SHORT).show();
                return;
            }
            // Disabling before the save blocks a second submission. A progress value of -1 turns
            // the button back on.
            binding.btnconfirm.setEnabled(false);
            viewModel.saveReturns(productList,selectedClientId,seletedClientName);
        }
        else if(view == binding.btnabrot)
        {
            // Abort closes the screen without saving anything.
            finish();
        }
    }
}
