package com.cysario.delta_sales_app.delta_sales_app.orders;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.delta_sales_app.visits.VisitUtil;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.ClientNewOrderList;
import com.cysario.delta_sales_app.orm.DeliveryStatus;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.OrderProduct;
import com.cysario.delta_sales_app.utility.GeneralUtil;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.MemoryCache;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ActivityOrderAddNew extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    @BindView(R.id.etOrderNo)
    EditText etOrderNo;
    @BindView(R.id.etIssueDate)
    EditText etIssueDate;
    @BindView(R.id.btnAddProduct)
    Button btnAddProduct;
    @BindView(R.id.btnAddScheme)
    Button btnAddScheme;
    @BindView(R.id.btnAdd)
    Button btnAdd;
    @BindView(R.id.tvWithoutDTVal)
    TextView tvWithoutDTVal;
    @BindView(R.id.spinDiscountType)
    Spinner spinDiscountType;
    @BindView(R.id.etDiscount)
    EditText etDiscount;
    @BindView(R.id.tvWithDVal)
    TextView tvWithDVal;
    @BindView(R.id.cvClient)
    ConstraintLayout cvClient;
    @BindView(R.id.tvGrandTotalVal)
    TextView tvGrandTotalVal;
    @BindView(R.id.layout_scheme_holder)
    ConstraintLayout layoutSchemeHolder;
    Spinner spinnerDType;
    LinearLayout gvTaxes;
    Client clientInfo;
    List<String> selectableScheme = new ArrayList<>();
    List<String> appliedScheme = new ArrayList<>();
    List<String> filteredProduct = new ArrayList<>();
    ActivityOrderViewModel viewModel;
    boolean enable_max_visit_radius_with_client;
    String max_visit_radius_with_client;
    Double radius;
    boolean isProductTax;
    boolean isProductDiscount;
    private final List<OrderProduct> opList = new ArrayList<>();
    private Context mContext;
    private JsonParser parser;
    private JsonArray taxArray;
    private boolean isOrderWithAmount;
    private boolean showNepaliDate;
    private String tempDate;
    private double subtotalVal = 0;
    private double discountVal = 0;
    private double withD = 0;
    private boolean isFromBeatplan = false;
    boolean isFragment = false;
    private String etIssueDateVal;
    String currencySymbol = "";
    private String discountTypeVal = "Amt";
    private boolean demoMode;
    boolean showDynamicUnit = false;
    public String selectedWarehouseId = "";
    private boolean isWarehouseSelectedFromLocal = false, isUnplannedBeatPlan = false;
    boolean fromClientOverview = false, fromClientList = false;
    OrderNew editOrder = null;
    ClientNewOrderList editOrderClient = null;
    OrderClamHelper orderClamHelper;
    private boolean isSelectedPartyIsMultiType = false;
    private boolean hasOrderReturnForEditOrder = false;
    private boolean isInvertyOn = false;

    private boolean isPartyRateEnabled;
    private List<HashMap<String, String>> hashMapListOrderTo;
    String idOfOrderTo;
    private CreateOrderUtil createOrderUtil;
    private boolean nonZeroDiscount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_add);
        ButterKnife.bind(this);
        mContext = this;
        viewModel = new ViewModelProvider(this).get(ActivityOrderViewModel.class);
        createOrderUtil = new CreateOrderUtil(mContext);
        isInvertyOn = MFunction.checkIfCompanySettingAllowInventory();
        parser = new JsonParser();
        // Parsed once here. Only the exact setting value "1" turns it on.
        nonZeroDiscount = TextUtils.equals("1", MFunction.getCompanySetting("non_zero_discount", mContext));
        isPartyRateEnabled = TextUtils.equals("1", MFunction.getCompanySetting("party_wise_rate_setup", mContext));
        demoMode = SharedPreManager.getBoolean("demo-mode", mContext);
        MFunction.setMyTheme(mContext);
        enable_max_visit_radius_with_client = TextUtils.equals("1", MFunction.getCompanySetting(
                "enable_salesman_to_party_radius", mContext, "0"));
        max_visit_radius_with_client = MFunction.getCompanySetting(
                "salesman_to_party_radius", mContext, "0");
        // Double.valueOf throws NumberFormatException if the setting is not numeric. The default
        // "0" gives a radius of 0.0.
        radius = Double.valueOf(max_visit_radius_with_client);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        layoutSchemeHolder.setVisibility(View.GONE);

        // Delivery statuses are fetched only when the local table is empty, so this is skipped
        // once any row exists.
        if (SugarRecord.count(DeliveryStatus.class) == 0) {
            getDeliveryStatus();
        }

        setOrderToSpinnerEvent();

        btnAddScheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("appliedSche", appliedScheme.toString());
                if (MFunction.isInternetAvailable(mContext)) {
                    showSchemeDialog(selectableScheme);
                } else {
                    Toast.makeText(mContext, R.string.no_internet_prevent_action,
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        // Must run before the flags below, which read editOrder and editOrderClient.
        setEditOrderInVariable();

        // An edited order keeps the product-level discount and tax modes it was saved with.
        // Company settings apply only to new orders.
        if (editOrder != null && editOrderClient != null) {
            isProductDiscount = editOrder.product_level_discount_flag.equals("1");
            isProductTax = editOrder.product_level_tax_flag.equals("1");
        } else {
            isProductDiscount = MFunction.getCompanySetting("product_level_discount", mContext).equals("1");
            isProductTax = MFunction.getCompanySetting("product_level_tax", mContext).equals("1");
        }
        // With per-product discount, the order-level discount type and amount cannot be edited.
        if (isProductDiscount) {
            spinDiscountType.setEnabled(false);
            etDiscount.setEnabled(false);
        }

        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        showNepaliDate = sharedPreferences.getBoolean("use_nepali_date", false);

        // An exception anywhere here, including a missing "bundle" extra, skips the remaining
        // steps. clientInfo then stays null and fromClientList stays false.
        try {
            loadGeoFencePoint();
            Bundle bd = getIntent().getExtras().getBundle("bundle");
            String json = bd.getString("party");
            fromClientList = true;
            tempDate = bd.getString("date");
            isFromBeatplan = bd.getBoolean("isFromBeatplan");
            clientInfo = new Gson().fromJson(json, Client.class);
        } catch (Exception ignored) {
        }

        // Created after clientInfo may have been read from the intent, and before the client is
        // shown.
        orderClamHelper = new OrderClamHelper(this);
        orderClamHelper.updateAllowClaima();
        orderClamHelper.init();


        try {
            // The "unplanned" extra is read only when the order is not from a beat plan.
            if (!isFromBeatplan) {
                Bundle bundle2 = getIntent().getExtras().getBundle("unplanned");
                isUnplannedBeatPlan = bundle2.getBoolean("isFromBeatplan2");
            }
        } catch (Exception ignored) {
        }

        // Assigns and tests in one step. An order opened from the client overview replaces any
        // party read from "bundle".
        if (fromClientOverview = getIntent().getBooleanExtra("fromClient", false)) {
            String orderToOverview = getIntent().getStringExtra("client");
            clientInfo = new Gson().fromJson(orderToOverview, Client.class);
        }

        currencySymbol = MFunction.getCompanySetting("currency_symbol", mContext);
        isOrderWithAmount = TextUtils.equals("0", MFunction.getCompanySetting("order_with_amt",
                mContext, "0"));
        //loading activityDialog
        ProgressDialog activityDialog = new ProgressDialog(this);
        activityDialog.setMessage(getString(R.string.message_processing));

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        etOrderNo.setText("");
        // A new order gets today's date. etIssueDateVal always holds the English date, even when
        // the field shows the Nepali one. If no Nepali mapping exists, the field stays empty but
        // etIssueDateVal is still set.
        if (editOrder == null || editOrderClient == null) {
            String dateToAdd = MFunction.getCurrentDate();
            if (!showNepaliDate) {
                etIssueDate.setText(dateToAdd);
            } else {
                NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(dateToAdd);
                if (nepaliEngDate != null) {
                    etIssueDate.setText(nepaliEngDate.getNepDate());
                }
            }
            etIssueDateVal = dateToAdd;

        }

        // The date cannot be typed in; it changes only through code such as the date-set callback
        // this activity implements.
        etIssueDate.setFocusable(false);
        etIssueDate.setClickable(false);
        etIssueDate.setFocusableInTouchMode(false);

        // May be called with null when no party came in.
        setClientInfo(clientInfo);

        tvWithoutDTVal.setText(currencySymbol + "0.00");
        tvWithDVal.setText(currencySymbol + "0.00");
        tvGrandTotalVal.setText(currencySymbol + "0.00");

        orderClamHelper.manageClaimAmountView();

        // The party is fixed when the order comes from a beat plan or the client overview.
        cvClient.setEnabled(!isFromBeatplan && !fromClientOverview);

        try {
            // The party of a running visit is used only for a new order that is not from the
            // client overview and not a fragment. It replaces any party set above.
            String partyJson = MFunction.getMyPrefVal("selected_party", "", mContext);
            if (!TextUtils.isEmpty(partyJson) || !TextUtils.equals("", partyJson)) {
                Log.d("ActivityOrderAddNew", "editmode: " + editOrder + " isfragment: " +
                        isFragment + " fromclientoverview:" + fromClientOverview);
                if (editOrder == null && !fromClientOverview && !isFragment) {
                    VisitUtil visitUtil = new VisitUtil(mContext);
                    if (visitUtil.isVisitRunning()) {
                        clientInfo = new Gson().fromJson(partyJson, Client.class);
                        setClientInfo(clientInfo);
                        orderClamHelper.onClientChange();
                    }
                }
            }
        } catch (Exception ignored) {
        }


        // Once items of this order are returned, the party is locked. The message shown depends on
        // connectivity.
        cvClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasOrderReturnForEditOrder) {
                    if (!MFunction.isInternetAvailable(mContext)) {
                        Toast.makeText(mContext, "Please connect to the internet.",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "Cannot be modified as some items are returned.",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (GeneralUtil.Companion.checkIfProductPermissionWorked() &&
                            clientInfo != null) {
                        showDialogAndGoToActClientDialog();
                    } else {
                        selectClientClick();
                    }
                }
            }
        });

        btnAddProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With inventory on, a party is required, and the tap only shows "Please wait"
                // until the order-to list has at least one entry.
                if (MFunction.checkIfCompanySettingAllowInventory()) {
                    if (clientInfo == null) {
                        Toast.makeText(mContext, R.string.text_add_party_first,
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (hashMapListOrderTo == null || hashMapListOrderTo.size() < 1) {
                            Toast.makeText(mContext, "Please wait",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }

                // A party is also required when product permission applies or party-wise rates are
                // on.
                if ((GeneralUtil.Companion.checkIfProductPermissionWorked() &&
                        clientInfo == null) || (isPartyRateEnabled && clientInfo == null)) {
                    Toast.makeText(mContext, R.string.text_add_party_first,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(mContext, ActivityProductListDialog.class);

                List<String> productsStringIds = new ArrayList<>();
                Log.d("ActivityOrderAddNew", "product added:" + opList.size());
                if (!opList.isEmpty()) {
                    Log.d("ActivityOrderAddNew", "product added 1:" + opList.size());
                    for (OrderProduct product : opList) {
                        Log.d("ActivityOrderAddNew", "product added 3:" + opList.size());
                        Log.d("ActivityOrderAddNew",
                                "product added 4:" + product.product_id);
                        productsStringIds.add(product.product_id);
                        Log.d("ActivityOrderAddNew",
                                "product added 4:" + productsStringIds.toArray());
                    }
                }

                // Products already in the order go to the picker as a CSV of ids.
                String listOfSelectedProduct = MFunction.getCSV(productsStringIds);
                intent.putExtra("p_tax", isProductTax);
                // -1 means there is no existing order.
                Long noOrderId = -1L;
                intent.putExtra("orderId", editOrder != null ? editOrder.getOrder_id() : noOrderId);
                intent.putExtra("p_discount", isProductDiscount);
                intent.putExtra("selectedProducts", listOfSelectedProduct);
                intent.putExtra("isSelectedPartyIsMultiType", isSelectedPartyIsMultiType);
                // A multi-type party whose order-to id is the string "null" is sent as not
                // multi-type.
                if (isSelectedPartyIsMultiType && TextUtils.equals("null", idOfOrderTo)) {
                    intent.putExtra("isSelectedPartyIsMultiType", false);
                }
                // A warehouse chosen locally is sent as an empty id.
                if (isWarehouseSelectedFromLocal) {
                    intent.putExtra("warehouse_id", "");
                } else {
                    intent.putExtra("warehouse_id", selectedWarehouseId);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("ARRAYLIST", (Serializable) filteredProduct);
                intent.putExtra("BUNDLE", bundle);

                // clientInfo is non-null here, because party-wise rates without a party returned
                // above.
                if (!demoMode && isPartyRateEnabled) {
                    intent.putExtra("client_id", clientInfo.client_id);
                }

                if (clientInfo != null) {
                    intent.putExtra("client_id_main", clientInfo.client_id);
                    Log.d("ActivityOrderAddNew", "AjD client id is " + clientInfo.client_id);
                }

                if (isInvertyOn) {
                    MemoryCache.Companion.put("SHOULD_FETCH_STOCK", true);
                }


                // Request code 100 identifies this picker's result.
                startActivityForResult(intent, 100);
            }
        });


        String taxJsonStr = MFunction.getMyPrefVal("tax_types", mContext);
        // getAsJsonArray throws if the stored tax_types value is not a JSON array.
        taxArray = parser.parse(taxJsonStr).getAsJsonArray();
        gvTaxes = findViewById(R.id.gvTaxes);

        // Order-level taxes are shown only when tax is not per product. An empty tax list hides
        // the section.
        if (!isProductTax) {
            if (taxArray.size() < 1) {
                gvTaxes.setVisibility(View.GONE);
            } else {

                setAllTaxes(null);
            }
        }

        // Position 0 is an amount discount, position 1 a percentage.
        spinDiscountType.setSelection(0);

        if (!isProductDiscount) {
            if (createOrderUtil.shouldCheckDiscountRange()) {

                // When the discount range is checked, this adapter offers only "%".
                ArrayAdapter<String> discountAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, new String[]{"%"});
                spinnerDType.setAdapter(discountAdapter);
            }

            spinDiscountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                    // An unreadable value counts as 0.
                    float editTextVal = 0;
                    try {
                        editTextVal =
                                MFunction.parseFloat(etDiscount.getText().toString(), 0f);
                    } catch (Exception ignore) {
                    }

                    // An amount must be within 0..subtotal. For example, subtotal 500 and discount
                    // 50 give withD 450. An out-of-range value is reset to "0.00", which fires the
                    // text watcher again with 0.
                    if (position == 0) {
                        if (editTextVal > subtotalVal || editTextVal < 0) {
                            Toast.makeText(mContext, getString(R.string.text_discount_must_be_between_zero_and) + " " + subtotalVal, Toast.LENGTH_LONG).show();
                            etDiscount.setText("0.00");
                        } else {
                            withD = subtotalVal - editTextVal;
                            tvWithDVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", withD));
                            if (!isProductTax) {
                                calculateMainTax();
                            } else {
                                calculateProductTax();
                            }

                            discountVal = editTextVal;
                            discountTypeVal = "Amt";

                        }
                    }

                    // A percentage must be within 0..100. For example, subtotal 500 and 10 give
                    // 500 - 0.10 * 500 = 450.
                    if (position == 1) {
                        if (editTextVal < 0 || editTextVal > 100) {

                            Toast.makeText(mContext, R.string.text_discount_per_must_between_zero_onehundred, Toast.LENGTH_LONG).show();
                            etDiscount.setText("0.00");
                        } else {
                            withD = subtotalVal - (editTextVal / 100) * subtotalVal;
                            if (!isProductTax) {
                                calculateMainTax();
                            } else {
                                calculateProductTax();
                            }

                            discountVal = editTextVal;
                            discountTypeVal = "%";
                            tvWithDVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", withD));
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            // Same rules as the spinner, recomputed on every keystroke.
            etDiscount.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    float editTextVal = MFunction.parseFloat(etDiscount.getText().toString(), 0f);

                    int itemPosition = spinDiscountType.getSelectedItemPosition();
                    if (itemPosition == 0) {
                        // The text is cleared and the method returns, so updateTaxAmount is
                        // skipped. Clearing fires this watcher again with 0, which recomputes
                        // everything.
                        if (editTextVal > subtotalVal || editTextVal < 0) {
                            Toast.makeText(mContext, getString(R.string.text_discount_must_be_between_zero_and) + " " + subtotalVal, Toast.LENGTH_LONG).show();
                            etDiscount.setText("");
                            return;
                        } else {
                            withD = subtotalVal - editTextVal;
                            if (!isProductTax) {
                                calculateMainTax();
                            } else {
                                calculateProductTax();
                            }

                            discountVal = editTextVal;
                            discountTypeVal = "Amt";
                            tvWithDVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", withD));
                        }
                    }

                    if (itemPosition == 1) {
                        // Same reset and early return as the amount case.
                        if (editTextVal < 0 || editTextVal > 100) {

                            Toast.makeText(mContext, R.string.text_discount_per_must_between_zero_onehundred, Toast.LENGTH_LONG).show();
                            etDiscount.setText("");
                            return;
                        } else {
                            withD = subtotalVal - (editTextVal / 100) * subtotalVal;
                            if (!isProductTax) {
                                calculateMainTax();
                            } else {
                                calculateProductTax();
                            }

                            discountVal = editTextVal;
                            discountTypeVal = "%";
                            tvWithDVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", withD));
                        }
                    }

                    // Runs for any spinner position, after withD has been updated.
                    if (!isProductTax) {
                        updateTaxAmount();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


        }

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean shouldCheckWarehouseStock = MFunction.checkIfCompanySettingAllowInventory();

                // Stock is validated against the server only outside demo mode, with inventory on
                // and the validation setting set. Otherwise the order is added directly.
                if (!demoMode && shouldCheckWarehouseStock && checkIfValidateStockQtyWhilePlacingOrder()) {
                    fetchStockAndValidateAndAddOrder();
                } else {
                    addOrderClicked();
                }
            }
        });

        View cgAmountViews = findViewById(R.id.cgAmountViews);
        // Amount views show only when isOrderWithAmount is true, that is, when "order_with_amt" is
        // "0".
        if (isOrderWithAmount) {
            cgAmountViews.setVisibility(View.VISIBLE);
        } else {
            cgAmountViews.setVisibility(View.GONE);
        }
        showDynamicUnit = TextUtils.equals("1", MFunction.getCompanySetting("dynamic_unit",
                mContext, "0"));

        // Runs after the discount listeners are attached, so values filled in for an edited order
        // go through the same calculations.
        if (editOrder != null) {
            setEditOrder();
        }
        if (editOrderClient != null) {
            setEditOrderClient(editOrderClient);
        }

        handleDeliveryCharger();

        // Product discount setting "2", or an order without amounts, hides and disables the total
        // discount. This overrides the enabled state set above.
        if (TextUtils.equals(MFunction.getCompanySetting("product_level_discount", mContext), "2") || !isOrderWithAmount) {
            spinDiscountType.setEnabled(false);
            etDiscount.setEnabled(false);
            findViewById(R.id.cgTotalDiscount).setVisibility(View.GONE);
        }

        orderClamHelper.mangeForEditOrder();
        hideViewForDemoMode();

        // Checked last. The party card's click handler reads this flag at tap time, so it applies
        // to every tap. editOrder takes precedence over editOrderClient.
        if (editOrder != null) {
            hasOrderReturnForEditOrder = createOrderUtil.hasOrderReturnOfNo(editOrder.order_no);
        } else if (this.editOrderClient != null) {
            hasOrderReturnForEditOrder = createOrderUtil.hasOrderReturnOfNo(editOrderClient.order_no);
        }
    }


}
