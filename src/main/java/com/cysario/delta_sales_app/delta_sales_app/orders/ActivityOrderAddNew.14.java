package com.cysario.delta_sales_app.delta_sales_app.orders;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.OrderProductLineAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.delta_sales_app.repo.GeneralRepo;
import com.cysario.delta_sales_app.dto.InventoryStock;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.GeoFenceLocation;
import com.cysario.delta_sales_app.orm.OrderProduct;
import com.cysario.delta_sales_app.orm.Warehouse;
import com.cysario.delta_sales_app.utility.MConstant;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SimpleCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class ActivityOrderAddNew extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    private Context mContext;
    private final List<OrderProduct> opList = new ArrayList<>();
    public OrderProductLineAdapter orderProductLineAdapter;
    public String selectedWarehouseId = "";
    OrderNew editOrder = null;
    List<Warehouse> warehouseList = null;
    private boolean isWarehouseSelectedFromLocal = false;

    private CreateOrderUtil createOrderUtil;
    private double stockQty = -1;
    private String stockUntStr = "", fetchingStockMsg = "";
    private boolean demoMode;
    boolean enable_max_visit_radius_with_client;
    Double myLocLat, myLocLong;
    Double radius;
    boolean isLocation;
    List<GeoFenceLocation> forGeo = new ArrayList<>();
    private void orderRadius(Client temp) {
        if (!demoMode) {
            if (enable_max_visit_radius_with_client && editOrder == null) {
                // Only when both coordinates are empty is the party treated as having no location.
                // In that case the order is still allowed.
                if (TextUtils.isEmpty(temp.latitude) && TextUtils.isEmpty(temp.longitude)) {
                    Toast.makeText(mContext, "Location not found for this party", Toast.LENGTH_SHORT).show();
                    isLocation = true;
                    return;
                } else if (forGeo != null && forGeo.size() > 0) {

                    // If no recorded point lies inside the radius, these stay at 0,0, and the
                    // check below then measures from 0,0.
                    myLocLat = 0.0;
                    myLocLong = 0.0;
                    Double latmain = Double.valueOf(temp.latitude);
                    Double lngmain = Double.valueOf(temp.longitude);
                    LatLng point = new LatLng(latmain, lngmain);
                    // Take the first recorded location that lies within the radius of the party
                    for (int i = 0; i < forGeo.size(); i++) {
                        Log.i("ActivityOrderAddNew", "setClientInfo: " + forGeo.get(i).MyDate);
                        Double lat = Double.valueOf(forGeo.get(i).lat);
                        Double lng = Double.valueOf(forGeo.get(i).longi);
                        double distance = SphericalUtil.computeDistanceBetween(new LatLng(lat, lng), point);

                        // computeDistanceBetween returns metres, so radius is in metres. The
                        // comparison is strict, and radius must be set before this runs.
                        if (distance < radius) {
                            myLocLat = lat;
                            myLocLong = lng;
                            break;

                        }
                    }
                    Double lat = Double.valueOf(temp.latitude);
                    Double lng = Double.valueOf(temp.longitude);
                    double distance = SphericalUtil.computeDistanceBetween(new LatLng(myLocLat, myLocLong), new LatLng(lat, lng));

                    if (distance < radius) {
                        isLocation = true;
                    } else isLocation = false;


                } else {
                    getString(R.string.message_fetching_location_turn_on_internet);
                    if (MFunction.isInternetAvailable(mContext)) {
                        getString(R.string.message_fetching_location);
                    }
                    Toast.makeText(mContext, "No location Found", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Without the radius setting, or when editing an order, the location check always
                // passes. In demo mode isLocation is left unchanged.
                isLocation = true;
            }
        }
    }

    private void fetchWarehouseList() {
        runOnUiThread(() -> {
            fetchWarehouseListFromLocal();
            if (warehouseList.size() > 0) {
                setWarehouseSpinner();
            } else {
                fetchWarehouseAndSaveThenSetSpinner();
            }
        });
        // Offline, the warehouse counts as chosen from local data, and
        // checkQtyInWarehouseWhilePlacingOrder then turns off every stock check.
        isWarehouseSelectedFromLocal = !MFunction.isInternetAvailable(mContext);
    }


    /**
     * When editing, the order's own warehouse is listed even if it is no longer active.
     */
    private void fetchWarehouseListFromLocal() {
        if (editOrder == null) {
            warehouseList = Warehouse.getActiveWarehouse();
        } else {
            selectedWarehouseId = editOrder.warehouse_id;
            warehouseList = Warehouse.getActiveWarehouseOrHavingId(selectedWarehouseId);
        }
    }

    public void fetchWarehouseAndSaveThenSetSpinner() {
        GeneralRepo.fetchWarehouse(new SimpleCallback<String>() {
            @Override
            public void call(String warehouseStr, int type, String msg) {
                Warehouse.parseAndSaveWarehouseList(warehouseStr);
                // The list is re-read from local storage so the edit-mode rule above still
                // applies.
                fetchWarehouseListFromLocal();
                setWarehouseSpinner();
            }
        });
    }

    private void setProductQtyAndColor(TextView tvProductStock, String unit, double aviPrdQty) {
        createOrderUtil.setProductQtyAndColor(tvProductStock, stockUntStr + " " + unit, aviPrdQty);
    }

    private void fetchWarehousePrdQty(String prdId, String varId, String unitId, TextView textView) {
        textView.setText("Fetching stock");
        if (!checkQtyInWarehouseWhilePlacingOrder()) {
            textView.setText("");
            return;
        }

        // A missing setting defaults to "-1" before parsing.
        if (Integer.parseInt(MFunction.getCompanySetting("stock_in_order", MyApp.getContext(), "-1")) == MConstant.NOT_DISPLAY_STOCK_WHILE_PLACING_ORDER.intValue()) {
            textView.setText("");
            return;
        }

        Map<String, Object> parameters = new HashMap<>();
        try {
            List<Map<String, String>> productsList = new ArrayList<>();
            Map<String, String> childProduct = new HashMap<>();
            childProduct.put("product_id", prdId);
            childProduct.put("variant_id", varId);
            childProduct.put("unit_id", unitId);
            productsList.add(childProduct);

            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("products", productsList);

            dataMap.put("warehouse_id", selectedWarehouseId);

            if (editOrder != null) {
                dataMap.put("order_id", editOrder.getOrder_id());
                dataMap.put("is_edit", 1);
            } else {
                dataMap.put("is_edit", 0);
            }
            parameters.put("data", dataMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SimpleCallback<List<InventoryStock>> simpleCallback = new SimpleCallback<List<InventoryStock>>() {
            @Override
            public void call(List<InventoryStock> inventoryStocks, int type, String msg) {
                Log.d("ActivityOrderAddNew", "@fetchProductStock " + inventoryStocks);
                // 100 means success and -1 means failure. The request holds one product, so only
                // the first entry is read.
                if (type == 100) {
                    InventoryStock inventoryStock = inventoryStocks.get(0);
                    stockQty = inventoryStock.getStrock();
                    if (TextUtils.isEmpty(varId)) {
                    }
                    if (textView != null) {
                        setProductQtyAndColor(textView, "", stockQty);
                    }
                } else if (type == -1) {
                    fetchingStockMsg = getString(R.string.text_no_internet_check_connectivity);
                    textView.setText(fetchingStockMsg);
                }
            }
        };
        GeneralRepo.fetchProductStock(new JSONObject(parameters), simpleCallback);
    }

    /**
     * With no warehouse selected, any quantity passes. A negative stockQty means no stock has been
     * fetched, so the edit is refused and fetchingStockMsg is shown.
     */
    private boolean checkIfEditProductQtyIsValid(double editQty) {
        if (checkIfValidateStockQtyWhilePlacingOrder()) {
            if (selectedWarehouseId == null || selectedWarehouseId.equals("")) {
                return true;
            }
            if (stockQty < 0) {
                Toast.makeText(MyApp.getContext(), fetchingStockMsg, Toast.LENGTH_LONG).show();
                return false;
            } else if (editQty > stockQty) {
                int stockFlag = Integer.parseInt(MFunction.getCompanySetting("stock_in_order", MyApp.getContext(), "-1"));
                String message = "Only " + MFunction.getBeatifulStrFromDoubleStr(stockQty) + " " + stockUntStr + " available";
                if (stockFlag == MConstant.DISPLAY_ONLY_AVAILABLE_AND_RESTRICT.intValue() || stockQty <= 0) {
                    message = "Out of stock";
                }
                Toast.makeText(MyApp.getContext(), message, Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    private boolean checkQtyInWarehouseWhilePlacingOrder() {
        return !selectedWarehouseId.isEmpty() && !isWarehouseSelectedFromLocal;
    }

    /**
     * Stock is enforced only when warehouse checks are on and the flag is none of the three
     * display-only or no-display values.
     */
    private boolean checkIfValidateStockQtyWhilePlacingOrder() {
        int stockFlag = Integer.parseInt(MFunction.getCompanySetting("stock_in_order", MyApp.getContext(), "-1"));
        return checkQtyInWarehouseWhilePlacingOrder() &&
                stockFlag != MConstant.NOT_DISPLAY_STOCK_WHILE_PLACING_ORDER.intValue() &&
                stockFlag != MConstant.ONLY_DISPLAY_STOCK_WHILE_PLACING_ORDER.intValue() &&
                stockFlag != MConstant.DISPLAY_ONLY_AVAILABLE_AND_NOT_RESTRICT.intValue();
    }

    private void fetchStockAndValidateAndAddOrder() {

        Log.i("ActivityOrderAddNew", "started validating prd qty in stock");
        fetchProductStock(opList);
    }

    private void fetchProductStock(List<OrderProduct> opList) {
        // Stock can only be validated online, so the order is not added while offline.
        if (!MFunction.isInternetAvailable(mContext)) {
            Toast.makeText(mContext, "Please connect to the internet.", Toast.LENGTH_SHORT).show();
            return;
        }

        androidx.appcompat.app.AlertDialog progressDialog = MFunction.setProgressDialog(mContext, "Validating stock");
        progressDialog.show();

        SimpleCallback<List<InventoryStock>> simpleCallback = new SimpleCallback<List<InventoryStock>>() {
            @Override
            public void call(List<InventoryStock> inventoryStocks, int type, String msg) {
                Log.d("ActivityOrderAddNew", "@fetchProductStock " + inventoryStocks);
                if (type == 100) {
                    Map<String, Double> prdStockMap = new HashMap<>();
                    setDataToPrdStockMap(inventoryStocks, prdStockMap);

                    // This reads the field opList rather than the parameter; the two are the same
                    // list when the call comes from fetchStockAndValidateAndAddOrder. A line only
                    // passes if every product has stock for its total ordered quantity.
                    if (checkProductQtyOfOrderIsValidAndSetErrorInOrderPrdAdapter(ActivityOrderAddNew.this.opList, prdStockMap)) {
                        // The dialog is closed before the order is added.
                        progressDialog.dismiss();
                        addOrderClicked();
                    } else {
                        Toast.makeText(mContext, "Some products are out of stock", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }

                } else if (type == -1) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        };

        if (editOrder != null) {
            createOrderUtil.fetchProductStockOrderProduct(opList, editOrder.getOrder_id(), simpleCallback);
        } else {
            createOrderUtil.fetchProductStockOrderProduct(opList, null, simpleCallback);
        }

    }

    /**
     * Keys are product_id + "#" + variant id, or product_id + "#null" when there is no variant.
     * Each line is compared with the total for its key, so two lines of product 7 with no variant,
     * qty 3 and 4, give "7#null" = 7; with stock 5, both lines are marked. A key missing from the
     * stock map also marks the line. position follows list order, so opList must be in the same
     * order as the adapter's items.
     */
    private boolean checkProductQtyOfOrderIsValidAndSetErrorInOrderPrdAdapter(List<OrderProduct> opList, Map<String, Double> prdStockMap) {
        Map<String, Double> prdOrderMap = makeOrderQtyMap(opList);
        Log.d("ActivityOrderAddNew", "Order product to validate \n" + opList + "  \n"
                + prdStockMap + "\n" + prdOrderMap);
        boolean isPrdValid = true;
        int position = 0;
        for (OrderProduct orderProduct : opList) {
            String globalPrdId;
            if (orderProduct.product_variant_id != null && !TextUtils.isEmpty(orderProduct.product_variant_id)) {
                globalPrdId = orderProduct.product_id + "#" + orderProduct.product_variant_id;
            } else {
                globalPrdId = orderProduct.product_id + "#null";
            }
            double orderQty = prdOrderMap.get(globalPrdId);

            if (!prdStockMap.containsKey(globalPrdId) || orderQty > prdStockMap.get(globalPrdId)) {
                orderProductLineAdapter.setErrorInItem(position);
                isPrdValid = false;
            }
            position++;
        }
        return isPrdValid;
    }

    private Map<String, Double> makeOrderQtyMap(List<OrderProduct> opList) {
        Map<String, Double> m = new HashMap<>();
        for (OrderProduct product : opList) {
            String globalPrdId;
            if (product.product_variant_id != null && !TextUtils.isEmpty(product.product_variant_id)) {
                globalPrdId = product.product_id + "#" + product.product_variant_id;
            } else {
                globalPrdId = product.product_id + "#null";
            }
            // Quantities for the same key are added together. parseDouble throws on an empty or
            // non-numeric quantity.
            m.put(globalPrdId, Double.parseDouble(product.quantity) + m.getOrDefault(globalPrdId, 0.0));
        }
        return m;
    }

    private void setDataToPrdStockMap(List<InventoryStock> inventoryStocks, Map<String, Double> prdStockMap) {
        for (InventoryStock inventoryStock : inventoryStocks) {
            // A null variant id concatenates as the text "null", so it matches the "#null" key
            // built for order lines without a variant.
            prdStockMap.put(inventoryStock.getProductId() + "#" + inventoryStock.getVariantId(), inventoryStock.getStrock());
        }
    }

    /**
     * 0 maps to "%", 1 to "Amt", and every other position, including negatives, to "oAmt".
     */
    private String getDiscountType(int position) {
        switch (position) {
            case 0:
                return "%";
            case 1:
                return "Amt";
            default:
                return "oAmt";
        }
    }

    private void manageEditOrderForSuperiorAndSuperiorType() {
    }
}
