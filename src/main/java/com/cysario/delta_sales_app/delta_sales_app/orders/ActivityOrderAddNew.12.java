package com.cysario.delta_sales_app.delta_sales_app.orders;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.beatplans.ActivityBeatplan;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.ClientNewOrderList;
import com.cysario.delta_sales_app.orm.PartyType;
import com.cysario.delta_sales_app.orm.Warehouse;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen for creating or editing an order. Its "order to" spinner lists either warehouses, when
 * inventory is allowed and some exist, or recipients drawn from the client's superior and parent
 * party types.
 */
public class ActivityOrderAddNew extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    //butter knife view mapping
    @BindView(R.id.spinner_order_to)
    Spinner spinnerOrderTo;
    @BindView(R.id.holder_order_to)
    LinearLayout layoutOrderTo;
    @BindView(R.id.btnAdd)
    Button btnAdd;
    private boolean isFromBeatplan = false;
    /**
     * An empty string means no warehouse is selected.
     */
    public String selectedWarehouseId = "";
    private boolean isUnplannedBeatPlan = false;

    Client clientInfo;
    SimpleAdapter orderToAdapter;
    private List<HashMap<String, String>> hashMapListOrderTo;
    private String tempDate;
    private boolean demoMode;
    private Context mContext;

    boolean fromClientOverview = false;
    boolean fromClientList = false;

    OrderNew editOrder = null;
    ClientNewOrderList editOrderClient = null;

    /**
     * The adapter shows each map's "name" value in the view R.id.post.
     */
    String[] from = new String[]{"name"};
    int[] to = new int[]{R.id.post};

    List<Warehouse> warehouseList = null;

    /**
     * Fills the "order to" spinner when no warehouse list is used. Every entry is a map with "id"
     * and "name". When the "order_to" setting is "0", only the company, the order's recipient and
     * the superior are offered. Otherwise, outside demo mode, the company comes first, then the
     * superior, then clients of the grandparent and parent party types under header rows.
     */
    private void manageOrderToWareIFNoWarehouse() {

        layoutOrderTo.setVisibility(View.VISIBLE);
        Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo ");
        if (MFunction.getCompanySetting("order_to", mContext).equals("0")) {
            Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 2 ");
            if ("hide".equals(PartyType.getPartyParentStatus())) {
                layoutOrderTo.setVisibility(View.GONE);
            } else {
                layoutOrderTo.setVisibility(View.VISIBLE);
            }

            String superior = clientInfo.superior;

            // No intent extras, or arriving from the client list or overview, means a new order.
            // Every other case is an edit that reads editOrder or editOrderClient.
            if (fromClientList || getIntent().getExtras() == null || fromClientOverview) {
                hashMapListOrderTo = new ArrayList<>();
                Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 3");
                // null, "", "0" and "null" all count as no superior. The same four sentinels are
                // used for order_to and client_type below.
                if (!(superior == null || "".equals(superior) || "0".equals(superior) || "null".equals(superior))) {
                    layoutOrderTo.setVisibility(View.VISIBLE);
                    String superiorName;

                    if (fromClientList || getIntent().getExtras() == null || fromClientOverview) {
                        superiorName = clientInfo.getSuperior_name(superior, null);
                    } else {
                        // The empty-string concatenation turns a null order_to into the text
                        // "null" instead of passing null.
                        superiorName = clientInfo.getSuperior_name(superior, "" + editOrder.order_to);
                    }
                    if ("null".equals(superiorName) || superiorName == null) {
                        Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 4");
                        HashMap<String, String> map = new HashMap<String, String>();
                        // The company itself is offered under the string id "null", shown with the
                        // company "title" setting as its name.
                        map.put("id", "null");
                        map.put("name", MFunction.getCompanySetting("title", mContext));
                        hashMapListOrderTo.add(map);
                    } else {
                        Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 5");

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", superior);
                        map.put("name", superiorName);
                        hashMapListOrderTo.add(map);
                    }

                    orderToAdapter = new SimpleAdapter(this, hashMapListOrderTo,
                            R.layout.item, from,
                            to);
                    spinnerOrderTo.setAdapter(orderToAdapter);
                } else {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("id", "null");
                    map.put("name", MFunction.getCompanySetting("title", mContext));
                    hashMapListOrderTo.add(map);

                    orderToAdapter = new SimpleAdapter(this, hashMapListOrderTo,
                            R.layout.item, from,
                            to);
                    spinnerOrderTo.setAdapter(orderToAdapter);
                }
            } else {
                Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 6");
                hashMapListOrderTo = new ArrayList<>();
                // editOrderClient is preferred whenever it is set; editOrder is read only when it
                // is null.
                if (editOrderClient == null) {
                    Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 7");
                    if (editOrder.order_to == null || "".equals(editOrder.order_to) || "null".equals(editOrder.order_to) || "0".equals(editOrder.order_to)) {

                        Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 8");
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", "null");
                        map.put("name", MFunction.getCompanySetting("title", mContext));
                        hashMapListOrderTo.add(map);
                    } else {
                        // When the order's recipient is the superior, nothing is added here,
                        // because the superior block below adds it; adding it here too would list
                        // it twice.
                        if (editOrder.order_to.equals(superior)) {
                            Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 9");
                        } else {
                            HashMap<String, String> map = new HashMap<String, String>();
                            Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 10");
                            map.put("id", editOrder.order_to);
                            map.put("name", clientInfo.getSuperior_name(editOrder.order_to, editOrder.order_to));
                            hashMapListOrderTo.add(map);
                        }
                    }
                } else {

                    Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 11");
                    if (editOrderClient.order_to == null || "".equals(editOrderClient.order_to) || "null".equals(editOrderClient.order_to) || "0".equals(editOrderClient.order_to)) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", "null");
                        map.put("name", MFunction.getCompanySetting("title", mContext));
                        hashMapListOrderTo.add(map);
                    } else {
                        if (editOrderClient.order_to.equals(superior)) {
                            Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 12");
                        } else {
                            HashMap<String, String> map = new HashMap<String, String>();
                            Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 13");
                            map.put("id", editOrderClient.order_to);
                            map.put("name", clientInfo.getSuperior_name(editOrderClient.order_to, editOrderClient.order_to));
                            hashMapListOrderTo.add(map);
                        }

                    }
                }
                // After the order's own recipient, the superior is appended when it has one. If
                // its name cannot be resolved, the order's stored company name is used instead,
                // and only when that name is non-blank.
                if (superior == null || "0".equals(superior) || "null".equals(superior) || "".equals(superior)) {
                    Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 14");
                } else {
                    Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 15");

                    String superiorName;
                    if (fromClientList || getIntent().getExtras() == null || fromClientOverview) {
                        superiorName = clientInfo.getSuperior_name(superior, null);
                    } else {
                        if (editOrderClient == null) {
                            superiorName = clientInfo.getSuperior_name(superior, "" + editOrder.order_to);
                        } else {
                            superiorName = clientInfo.getSuperior_name(superior, "" + editOrderClient.order_to);
                        }
                    }
                    if (superiorName == null || "null".equals(superiorName) || "".equals(superiorName)) {
                        Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 16");
                        if (!TextUtils.isEmpty(editOrder.order_to_company_name) && editOrder.order_to_company_name != null && !"null".equals(editOrder.order_to_company_name) && !"".equals(editOrder.order_to_company_name)) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("id", editOrder.order_to);
                            map.put("name", editOrder.order_to_company_name);
                            hashMapListOrderTo.add(map);
                        }
                    } else {
                        Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 17");
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", superior);
                        map.put("name", superiorName);
                        hashMapListOrderTo.add(map);
                    }
                }
                orderToAdapter = new SimpleAdapter(this, hashMapListOrderTo,
                        R.layout.item, from,
                        to);
                spinnerOrderTo.setAdapter(orderToAdapter);

            }
            // Called only once the adapter holds the finished list.
            manageEditOrderForSuperiorAndSuperiorType();
            // A single entry leaves nothing to choose, so the spinner is locked.
            if (hashMapListOrderTo.size() == 1) {
                spinnerOrderTo.setEnabled(false);
            } else {
                spinnerOrderTo.setEnabled(true);
            }
        } else {

            Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo ");
            if (demoMode) {
                hashMapListOrderTo = new ArrayList<>();
                HashMap<String, String> map = new HashMap<>();
                map.put("id", "null");
                map.put("name", MFunction.getCompanySetting("title", mContext));
                hashMapListOrderTo.add(map);

                orderToAdapter = new SimpleAdapter(this, hashMapListOrderTo, R.layout.item,
                        from, to);

                spinnerOrderTo.setAdapter(orderToAdapter);
            } else {
                Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo ");
                if ("hide".equals(PartyType.getPartyParentStatus())) {
                    layoutOrderTo.setVisibility(View.GONE);
                } else {
                    layoutOrderTo.setVisibility(View.VISIBLE);
                }
                String client_type = clientInfo.client_type;
                String superior = clientInfo.superior;
                hashMapListOrderTo = new ArrayList<>();

                // Outside demo mode the company entry is always first, so position 0 is the
                // company until the superior is preselected below.
                HashMap<String, String> map = new HashMap<>();
                map.put("id", "null");
                map.put("name", MFunction.getCompanySetting("title", mContext));
                hashMapListOrderTo.add(map);

                if (!(superior == null || superior.equals("null") || "0".equals(superior) || "".equals(superior))) {
                    layoutOrderTo.setVisibility(View.VISIBLE);
                    Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse ");
                    String superiorName;
                    if (fromClientList || getIntent().getExtras() == null || fromClientOverview) {
                        superiorName = clientInfo.getSuperior_name(superior, null);
                    } else {
                        if (editOrderClient == null) {
                            superiorName = clientInfo.getSuperior_name(superior, "" + editOrder.order_to);
                        } else {
                            superiorName = clientInfo.getSuperior_name(superior, "" + editOrderClient.order_to);
                        }
                    }
                    if (superiorName != null) {
                        HashMap<String, String> map1 = new HashMap<>();
                        map1.put("id", superior);
                        map1.put("name", superiorName);
                        hashMapListOrderTo.add(map1);
                    }
                }

                // A party type of null, "", "null" or "0" skips both group lists.
                if (client_type != null && !"".equals(client_type) && !"null".equals(client_type) && !"0".equals(client_type)) {
                    String parent_type_of_client_id = PartyType.getParentId(client_type);
                    String parent_type_of_parent_type_of_client_id = null;

                    // The grandparent type is looked up only from a real parent type id.
                    if (parent_type_of_client_id != null && !"".equals(parent_type_of_client_id) && !parent_type_of_client_id.equals("0"))
                        parent_type_of_parent_type_of_client_id = PartyType.getParentId(parent_type_of_client_id);


                    // The grandparent group is built only when the parent type exists and has a
                    // non-empty, non-"0" parent of its own. It is added before the parent-type
                    // group.
                    if (!(parent_type_of_parent_type_of_client_id == null || "".equals(parent_type_of_parent_type_of_client_id) || "0".equals(parent_type_of_parent_type_of_client_id))) {
                        List<Client> clientByClientType;
                        if (fromClientList || getIntent().getExtras() == null || fromClientOverview) {
                            clientByClientType = clientInfo.getClientByClientType(parent_type_of_parent_type_of_client_id + "", null);
                        } else {
                            if (editOrderClient == null) {
                                clientByClientType = clientInfo.getClientByClientType(parent_type_of_parent_type_of_client_id, "" + editOrder.order_to);
                            } else {
                                clientByClientType = clientInfo.getClientByClientType(parent_type_of_parent_type_of_client_id, "" + editOrderClient.order_to);
                            }

                        }

                        // Index 0 is the group header and index i maps to client i-1, so the loop
                        // runs one past the client count; with 3 clients it adds a header plus up
                        // to 3 rows.
                        for (int i = 0; i < clientByClientType.size() + 1; i++) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            if (i == 0) {//render top title category
                                hashMap.put("id", "title");
                                // Header rows carry the id "title" so they can be told apart from
                                // client rows. The parent type name is wrapped in asterisks.
                                hashMap.put("name", "***** " + PartyType.getParentName(parent_type_of_parent_type_of_client_id) + " *****");
                                hashMapListOrderTo.add(hashMap);
                            } else {
                                // The superior is left out of each group because it already sits
                                // second in the list. With no superior, every client of the type
                                // is listed.
                                if (!"null".equals(superior) && !"0".equals(superior) && !"".equals(superior) && superior != null) {
                                    if (!superior.equals(clientByClientType.get(i - 1).client_id)) {
                                        String client_id = clientByClientType.get(i - 1).client_id;
                                        String company_name = clientByClientType.get(i - 1).company_name;
                                        hashMap.put("id", client_id);
                                        hashMap.put("name", company_name);
                                        hashMapListOrderTo.add(hashMap);
                                    }
                                } else {
                                    String client_id = clientByClientType.get(i - 1).client_id;
                                    String company_name = clientByClientType.get(i - 1).company_name;
                                    hashMap.put("id", client_id);
                                    hashMap.put("name", company_name);
                                    hashMapListOrderTo.add(hashMap);
                                }
                            }
                        }
                    }
                    if (parent_type_of_client_id != null && !"".equals(parent_type_of_client_id) && !parent_type_of_client_id.equals("0")) {
                        List<Client> clientByClientType;
                        if (fromClientList || getIntent().getExtras() == null || fromClientOverview) {
                            clientByClientType = clientInfo.getClientByClientType(parent_type_of_client_id, null);
                        } else {
                            if (editOrderClient == null) {
                                clientByClientType = clientInfo.getClientByClientType(parent_type_of_client_id, "" + editOrder.order_to);
                            } else {
                                clientByClientType = clientInfo.getClientByClientType(parent_type_of_client_id, "" + editOrderClient.order_to);
                            }

                        }
                        for (int i = 0; i < clientByClientType.size() + 1; i++) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            if (i == 0) {//render top title category
                                hashMap.put("id", "title");
                                hashMap.put("name", "***** " + PartyType.getParentName(parent_type_of_client_id) + " *****");
                                hashMapListOrderTo.add(hashMap);
                            } else {
                                if (!"0".equals(superior) && !"null".equals(superior) && !"".equals(superior) && superior != null) {
                                    if (!superior.equals(clientByClientType.get(i - 1).client_id)) {
                                        String client_id = clientByClientType.get(i - 1).client_id;
                                        String company_name = clientByClientType.get(i - 1).company_name;
                                        hashMap.put("id", client_id);
                                        hashMap.put("name", company_name);
                                        hashMapListOrderTo.add(hashMap);
                                    }
                                } else {
                                    String client_id = clientByClientType.get(i - 1).client_id;
                                    String company_name = clientByClientType.get(i - 1).company_name;
                                    hashMap.put("id", client_id);
                                    hashMap.put("name", company_name);
                                    hashMapListOrderTo.add(hashMap);
                                }
                            }
                        }
                    }


                }
                orderToAdapter = new SimpleAdapter(this, hashMapListOrderTo, R.layout.item,
                        from, to);

                spinnerOrderTo.setAdapter(orderToAdapter);

                // The superior is preselected only for new orders. If it appears more than once,
                // the last match wins.
                if (fromClientList || getIntent().getExtras() == null || fromClientOverview) {
                    if (!(superior == null || superior.equals("0") || "".equals(superior))) {
                        for (int i = 0; i < hashMapListOrderTo.size(); i++) {
                            if (superior.equals(hashMapListOrderTo.get(i).get("id")))
                                spinnerOrderTo.setSelection(i);
                        }
                    }

                }
                manageEditOrderForSuperiorAndSuperiorType();
                if (hashMapListOrderTo.size() == 1) {
                    spinnerOrderTo.setEnabled(false);
                } else {
                    spinnerOrderTo.setEnabled(true);
                }
            }
        }
        Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo == " + hashMapListOrderTo);
    }

    /**
     * With inventory allowed, the spinner is filled from the fetched warehouses. Otherwise no
     * warehouse is selected and the layout stays hidden.
     */
    private void manageWareHouseSpinner() {
        // Hidden first; setWarehouseSpinner shows it only when warehouses exist.
        layoutOrderTo.setVisibility(View.GONE);
        if (MFunction.checkIfCompanySettingAllowInventory()) {
            // The list is emptied before fetching so the warehouse rows start at spinner position
            // 0 and positions line up with warehouseList.
            hashMapListOrderTo = new ArrayList<>();
            fetchWarehouseList();
        } else {
            selectedWarehouseId = "";
        }
    }

    /**
     * With no warehouses, this falls back to the "order to" list, which rebuilds
     * hashMapListOrderTo itself. Warehouse rows carry "is_warehouse" = "1" to set them apart from
     * client rows.
     */
    private void setWarehouseSpinner() {
        if (warehouseList == null || warehouseList.size() == 0) {
            manageOrderToWareIFNoWarehouse();
        } else {
            int preSetSelection = 0;

            if (warehouseList != null && warehouseList.size() > 0) {
                layoutOrderTo.setVisibility(View.VISIBLE);
            }

            int tempSelecem = 0;
            for (Warehouse warehouse : warehouseList) {
                HashMap<String, String> map = new HashMap<>();
                map.put("is_warehouse", "1");
                map.put("id", warehouse.getId() + "");
                map.put("name", warehouse.getName());

                hashMapListOrderTo.add(map);
                // If several warehouses are flagged default, the last one wins. If none is
                // flagged, position 0 is preselected.
                if (warehouse.isDefault() == 1)
                    preSetSelection = tempSelecem;
                tempSelecem++;
            }

            if (hashMapListOrderTo.size() > 0) {
                orderToAdapter = new SimpleAdapter(this, hashMapListOrderTo, R.layout.item,
                        from, to);

                spinnerOrderTo.setAdapter(orderToAdapter);
                spinnerOrderTo.setEnabled(true);
                spinnerOrderTo.setSelection(preSetSelection);
            }

            Log.d("ActivityOrderAddNew", "Selected ware id is " + selectedWarehouseId + " OrderToSize " + hashMapListOrderTo.size());
            // An explicit selectedWarehouseId overrides the default preset above. The running
            // count matches the spinner position only while hashMapListOrderTo holds nothing but
            // these warehouses, in warehouseList order.
            if (!"".equalsIgnoreCase(selectedWarehouseId)) {
                int count = 0;
                for (Warehouse warehouse : warehouseList) {
                    if (warehouse.getId().toString().equalsIgnoreCase(selectedWarehouseId)) {
                        spinnerOrderTo.setSelection(count);
                    }
                    count++;
                }
            }
        }
    }


    /**
     * Saves the order locally first, then either waits for a location fix or sends it to the
     * server, and finally leaves the screen by the route the user came from.
     */
    private void saveToLocal(Bundle bundle, boolean isGpsChecked) {
        OrderNew empArr = new OrderNew(bundle);

        Log.d("ActivityOrderAddNew", "orderAdd Details: " + bundle.toString());
        Log.d("ActivityOrderAddNew", "orderAdd Details: " + empArr.toString());
        // Orders saved in demo mode get sync_flag true; otherwise it is false.
        empArr.sync_flag = demoMode;
        empArr.save();

        // Set only after the save, so the flag never points at an order that was not stored.
        SharedPreManager.putBoolean("local_changes", true, mContext);

        // without location permission the order is sent right away instead of waiting for a fix
        boolean waitForLocation = isGpsChecked && MFunction.hasLocationPermission(mContext);

        if (waitForLocation) {
            waitForLocationInBg(empArr.unique_id);
        }

        // When offline, the order stays only in local storage, with local_changes set.
        if (!waitForLocation && MFunction.isInternetAvailable(mContext)) {
            saveToServer(bundle);
        }

        // The success toast is shown whether or not the order reached the server.
        Toast toast = Toast.makeText(mContext, R.string.text_order_add_success, Toast.LENGTH_SHORT);
        toast.show();



        if (fromClientOverview) {
            finish();
        } else {
            Intent intent;
            // The beat plan screen is reopened with the date it was entered from. The unplanned
            // route below reopens it without a date.
            if (isFromBeatplan) {
                intent = new Intent(mContext, ActivityBeatplan.class);
                Bundle tempBundle = new Bundle();
                tempBundle.putString("date", tempDate);
                intent.putExtra("bundle", tempBundle);
                startActivity(intent);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            } else if (isUnplannedBeatPlan) {
                intent = new Intent(mContext, ActivityBeatplan.class);
                startActivity(intent);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            } else {
                // In the plain flow, listeners get the saved order's unique_id by local broadcast.
                // The return skips the button disable and navigation below.
                Intent intentOrderAddNewBackBarcode = new Intent("order_saved");
                intentOrderAddNewBackBarcode.putExtra("unique_id", empArr.unique_id);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intentOrderAddNewBackBarcode);


                finish();
                return;
            }

            // Disabling the button keeps a further tap from saving another order while the
            // activity closes.
            btnAdd.setEnabled(false);
            startActivity(intent);
            finish();
        }


    }

}
