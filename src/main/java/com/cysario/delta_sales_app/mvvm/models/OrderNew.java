/*
 * Holds a sales order that is stored locally through Sugar ORM and sent to or read from a server
 * as Gson JSON. Orders are built from a Bundle or a JsonObject, and both constructors mark them as
 * synced. updateOrder clears sync_flag, which lets the getUnsincedData queries pick the order up
 * and serialize it with only @Expose fields. Every save assigns a unique id if one is missing and
 * recomputes unix_timestamp from order_datetime. When products are present, save also reprices
 * each product line and totals the product discounts before writing the row. Static finders and
 * comparators handle lookup and the ordering of order lists.
 */
package com.cysario.delta_sales_app.mvvm.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.orm.OrderProduct;
import com.cysario.delta_sales_app.utility.CLog;
import com.cysario.delta_sales_app.utility.GeneralUtil;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarDb;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class OrderNew extends SugarRecord {

    /**
     * Amounts, flags and dates are all kept as strings; orderproducts holds a JSON array of
     * product objects that save parses and rewrites.
     */
    @Expose
    public String unique_id, client_id, client_unique_id, client_name,
            employee_id, employee_name, order_no,
            tax, taxes, discount, discount_type, order_date,
            pdiscount_sum, tot_amount, grand_total,
            order_note, orderproducts, latitude, longitude,
            created_at, updated_at, order_to,
            delivery_status, delivery_status_id, delivery_status_color, delivery_person, delivery_date,
            delivery_note, delivery_place, order_datetime, transport_name, transport_number, billty_number,
            order_to_company_name, product_level_tax_flag, product_level_discount_flag,
            tax_detail;

    @Expose
    @SerializedName("company_name")
    public String client_company_name;

    /**
     * Defaults to "Pending" for new orders; in JSON it appears under the key
     * "inventorydeliverystatus".
     */
    @Expose
    @SerializedName("inventorydeliverystatus")
    public String inventory_delivery_status = "Pending";

    /**
     * The server's order id, exchanged as "id" in JSON; it stays null until set through
     * setOrder_id, and comparatorOrderID and getOrderIdByOrderNum both handle that null case.
     */
    @Expose
    @SerializedName("id")
    private Long order_id;

    /**
     * False marks an order as awaiting upload: the getUnsincedData queries select rows where
     * syncflag equals 0.
     */
    @Expose
    public boolean sync_flag;

    @Expose
    public boolean from_api = false;

    @Expose
    public boolean order_status_update = false;

    @Expose
    public String unsync_scheme = "";

    @Ignore
    public boolean delivery_status_update = false;

    @Expose
    public int order_to_position;

    /**
     * Any value set from a Bundle is replaced on every save, which recomputes it from
     * order_datetime.
     */
    @Expose
    public long unix_timestamp;

    @Expose
    public String warehouse_id = "";

    @Expose
    public String delivery_charge = "";

    /**
     * Exchanged as "claim_amount"; both constructors and updateOrder read it from that key and use
     * 0.00 when parsing fails.
     */
    @Expose
    @SerializedName("claim_amount")
    public double credit_amount = 0.00;

    @Expose
    public double due_amount = 0.00;

    @Expose
    public String due_date = "";

    @Expose
    public String credit_ids;

    @Expose
    public String applied_claims;

    /**
     * Only the JsonObject constructor sets this field; the Bundle paths leave it at 0.
     */
    @Expose
    public int is_purchase = 0;

    public OrderNew() {
    }

    /**
     * Bundle.getString returns null for an absent key, so warehouse_id and delivery_charge become
     * null rather than keeping their "" defaults when those keys are missing.
     */
    public OrderNew(Bundle tempBundle) {
        this.unique_id = tempBundle.getString("unique_id");
        this.client_id = tempBundle.getString("client_id");
        this.client_unique_id = tempBundle.getString("client_unique_id");
        this.client_name = tempBundle.getString("client_name");
        this.client_company_name = tempBundle.getString("client_company_name");
        this.order_to = tempBundle.getString("order_to");
        this.employee_id = tempBundle.getString("employee_id");
        this.employee_name = tempBundle.getString("employee_name");
        this.order_no = tempBundle.getString("order_no");
        this.taxes = tempBundle.getString("taxes");
        this.orderproducts = tempBundle.getString("orderproducts");
        this.tot_amount = tempBundle.getString("tot_amount");
        this.discount = tempBundle.getString("discount");
        this.discount_type = tempBundle.getString("discount_type");
        this.grand_total = tempBundle.getString("grand_total");
        this.latitude = tempBundle.getString("latitude");
        this.longitude = tempBundle.getString("longitude");
        this.created_at = tempBundle.getString("created_at");
        this.delivery_status = tempBundle.getString("delivery_status");
        this.delivery_status_id = tempBundle.getString("delivery_status_id");
        this.delivery_status_color = tempBundle.getString("color");
        this.order_date = tempBundle.getString("order_date");
        this.order_datetime = tempBundle.getString("order_datetime");
        this.order_to_company_name = tempBundle.getString("order_to_company_name");
        this.order_note = tempBundle.getString("order_note");
        this.billty_number = tempBundle.getString("billty_number");
        this.transport_name = tempBundle.getString("transport_name");
        this.transport_number = tempBundle.getString("transport_number");
        this.tax_detail = tempBundle.getString("tax_detail");
        this.pdiscount_sum = tempBundle.getString("pdiscount_sum");
        this.product_level_tax_flag = tempBundle.getString("product_level_tax_flag");
        this.product_level_discount_flag = tempBundle.getString("product_level_discount_flag");
        this.tax = tempBundle.getString("tax");
        // New orders built from a Bundle start out as synced; only updateOrder flips this flag to
        // false.
        this.sync_flag = true;
        this.unix_timestamp = tempBundle.getLong("unix_timestamp");
        // The key is checked first so that a missing "schemes" entry keeps the "" default instead
        // of setting null.
        if (tempBundle.containsKey("schemes")) this.unsync_scheme = tempBundle.getString("schemes");
        this.warehouse_id = tempBundle.getString("warehouse_id");
        this.delivery_charge = tempBundle.getString("delivery_charge");
        this.credit_ids = tempBundle.getString("credit_ids");
        this.applied_claims = tempBundle.getString("applied_claims");
        this.credit_amount = MFunction.parseDouble(tempBundle.getString("claim_amount"), 0.00);
        this.due_amount = MFunction.parseDouble(tempBundle.getString("due_amount"), 0.00);
    }

    /**
     * Reads the same keys as the Bundle constructor plus is_purchase; it does not set
     * unix_timestamp, warehouse_id, delivery_charge or the claim ids, so those come only from
     * later assignment or save.
     */
    public OrderNew(JsonObject jsonObject) {
        this.unique_id = MFunction.getStringVal(jsonObject, "unique_id");
        this.client_id = MFunction.getStringVal(jsonObject, "client_id");
        this.client_unique_id = MFunction.getStringVal(jsonObject, "client_unique_id");
        this.client_name = MFunction.getStringVal(jsonObject, "client_name");
        this.client_company_name = MFunction.getStringVal(jsonObject, "client_company_name");
        this.order_to = MFunction.getStringVal(jsonObject, "order_to");
        this.employee_id = MFunction.getStringVal(jsonObject, "employee_id");
        this.employee_name = MFunction.getStringVal(jsonObject, "employee_name");
        this.order_no = MFunction.getStringVal(jsonObject, "order_no");
        this.taxes = MFunction.getStringVal(jsonObject, "taxes");
        this.orderproducts = MFunction.getStringVal(jsonObject, "orderproducts");
        this.tot_amount = MFunction.getStringVal(jsonObject, "tot_amount");
        this.discount = MFunction.getStringVal(jsonObject, "discount");
        this.discount_type = MFunction.getStringVal(jsonObject, "discount_type");
        this.grand_total = MFunction.getStringVal(jsonObject, "grand_total");
        this.latitude = MFunction.getStringVal(jsonObject, "latitude");
        this.longitude = MFunction.getStringVal(jsonObject, "longitude");
        this.created_at = MFunction.getStringVal(jsonObject, "created_at");
        this.delivery_status = MFunction.getStringVal(jsonObject, "delivery_status");
        this.delivery_status_id = MFunction.getStringVal(jsonObject, "delivery_status_id");
        this.delivery_status_color = MFunction.getStringVal(jsonObject, "color");
        this.order_date = MFunction.getStringVal(jsonObject, "order_date");
        this.order_datetime = MFunction.getStringVal(jsonObject, "order_datetime");
        this.order_to_company_name = MFunction.getStringVal(jsonObject, "order_to_company_name");
        this.order_note = MFunction.getStringVal(jsonObject, "order_note");
        this.billty_number = MFunction.getStringVal(jsonObject, "billty_number");
        this.transport_name = MFunction.getStringVal(jsonObject, "transport_name");
        this.transport_number = MFunction.getStringVal(jsonObject, "transport_number");
        this.tax_detail = MFunction.getStringVal(jsonObject, "tax_detail");
        this.pdiscount_sum = MFunction.getStringVal(jsonObject, "pdiscount_sum");
        this.product_level_tax_flag = MFunction.getStringVal(jsonObject, "product_level_tax_flag");
        this.product_level_discount_flag = MFunction.getStringVal(jsonObject, "product_level_discount_flag");
        this.tax = MFunction.getStringVal(jsonObject, "tax");
        this.credit_amount = MFunction.parseDouble(MFunction.getStringVal(jsonObject, "claim_amount"), 0.00);
        this.due_amount = MFunction.parseDouble(MFunction.getStringVal(jsonObject, "due_amount"), 0.00);
        this.is_purchase = MFunction.parseInt(MFunction.getStringVal(jsonObject, "is_purchase"), 0);
        this.sync_flag = true;
    }

    /**
     * unique_id, unsync_scheme, warehouse_id and delivery_charge are not touched here, so the
     * order keeps its identity and those values across an edit.
     */
    public void updateOrder(Bundle bundle) {
        this.client_id = bundle.getString("client_id");
        this.client_unique_id = bundle.getString("client_unique_id");
        this.client_name = bundle.getString("client_name");
        this.client_company_name = bundle.getString("client_company_name");
        this.order_to = bundle.getString("order_to");
        this.employee_id = bundle.getString("employee_id");
        this.employee_name = bundle.getString("employee_name");
        this.order_no = bundle.getString("order_no");
        this.taxes = bundle.getString("taxes");
        this.orderproducts = bundle.getString("orderproducts");
        this.tot_amount = bundle.getString("tot_amount");
        this.discount = bundle.getString("discount");
        this.discount_type = bundle.getString("discount_type");
        this.grand_total = bundle.getString("grand_total");
        this.latitude = bundle.getString("latitude");
        this.longitude = bundle.getString("longitude");
        this.created_at = bundle.getString("created_at");
        this.delivery_status = bundle.getString("delivery_status");
        this.delivery_status_id = bundle.getString("delivery_status_id");
        this.delivery_status_color = bundle.getString("color");
        this.order_date = bundle.getString("order_date");
        this.order_datetime = bundle.getString("order_datetime");
        this.order_to_company_name = bundle.getString("order_to_company_name");
        this.order_note = bundle.getString("order_note");
        this.billty_number = bundle.getString("billty_number");
        this.transport_name = bundle.getString("transport_name");
        this.transport_number = bundle.getString("transport_number");
        this.tax_detail = bundle.getString("tax_detail");
        this.pdiscount_sum = bundle.getString("pdiscount_sum");
        this.product_level_tax_flag = bundle.getString("product_level_tax_flag");
        this.product_level_discount_flag = bundle.getString("product_level_discount_flag");
        this.tax = bundle.getString("tax");
        this.credit_amount = MFunction.parseDouble(bundle.getString("claim_amount"), 0.00);
        this.due_amount = MFunction.parseDouble(bundle.getString("due_amount"), 0.00);
        // Clearing the flag queues the edited order for the next upload through getUnsincedData.
        this.sync_flag = false;
        this.unix_timestamp = bundle.getLong("unix_timestamp");
    }

    public static Comparator<OrderNew> comparatorDateAsc = new Comparator<OrderNew>() {
        @Override
        public int compare(OrderNew c1, OrderNew c2) {
            return ((Long) c1.getUnixTimestamp()).compareTo(c2.getUnixTimestamp());
        }
    };

    /**
     * The parameters are named in swapped order, so the comparator returns
     * second.compareTo(first). For example, timestamps 100 and 200 give a positive result, which
     * puts 200 first (newest first).
     */
    public static Comparator<OrderNew> comparatorDateDesc = (c2, c1) -> {
        Long p2 = c2.getUnixTimestamp();
        return ((Long) c1.getUnixTimestamp()).compareTo(p2);
    };

    // Descending by numeric order number; non-numeric numbers sort as Long.MAX_VALUE
    public static Comparator<OrderNew> comparatorOrderNo = (c2, c1) -> {
        // For example, comparing "AB" with "12": "AB" stays Long.MAX_VALUE, so 12 compared with
        // MAX is negative and the non-numeric order sorts ahead of numeric ones in this descending
        // order.
        Long p1 = Long.MAX_VALUE;
        try {
            p1 = Long.parseLong(c1.order_no);
        } catch (Exception e) {
        }

        Long p2 = Long.MAX_VALUE;
        try {
            p2 = Long.parseLong(c2.order_no);
        } catch (Exception e) {
        }

        return p1.compareTo(p2);
    };

    // Descending by order id when both have one, otherwise by numeric order number
    public static Comparator<OrderNew> comparatorOrderID = (c2, c1) -> {
        Long p1 = Long.MAX_VALUE;
        Long p2 = Long.MAX_VALUE;
        // If either order lacks an id, both fall back to order_no, even the one that has an id, so
        // the two are always compared on the same kind of key.
        if (c1.order_id != null && c2.order_id != null) {
            p2 = c2.order_id;
            p1 = c1.order_id;
            Log.d("Comparator", "orderId:" + p2 + " 2:" + p1);
        } else {
            try {
                p2 = Long.parseLong(c2.order_no);
            } catch (Exception e) {
            }
            try {
                p1 = Long.parseLong(c1.order_no);
            } catch (Exception e) {
            }
        }
        return p1.compareTo(p2);
    };

    public static List<OrderNew> getUnsincedData() {
        // Sugar stores booleans as 0 or 1, so eq(0) matches orders whose sync_flag is false.
        return Select.from(OrderNew.class).where(Condition.prop("syncflag").eq(0)).list();
    }

    public static List<OrderNew> findByTimestamp(long start, long end) {
        // Both bounds are inclusive; the values are longs concatenated into the SQL, so no quoting
        // is needed.
        String query = "SELECT * FROM ORDER_NEW WHERE unixtimestamp >= " + start + " AND unixtimestamp <= " + end;
        List<OrderNew> list = new ArrayList<>();
        return findWithQuery(OrderNew.class, query);
    }

    public static List<OrderNew> findByEmployeeID(String employeeID) {
        String query = "SELECT * FROM ORDER_NEW WHERE employeeid = ?";
        List<OrderNew> list = new ArrayList<>();
        return findWithQuery(OrderNew.class, query, String.valueOf(employeeID));
    }

    public static String getUnsincedData(boolean returnString) {
        // Only unsynced orders whose client id is null are included. getUnsincedDataHavingClientID
        // covers the non-null ones, so between them every unsynced row is covered exactly once.
        List<OrderNew> tempList = Select.from(OrderNew.class).where(Condition.prop("syncflag").eq(0)).where(Condition.prop("clientid").isNull()).list();
        // An empty result gives "" rather than "[]", so callers can test for emptiness with a
        // string check.
        if (tempList.isEmpty()) {
            return "";
        } else
            return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(tempList);
    }

    public static String getUnsincedDataHavingClientID(boolean returnString) {
        List<OrderNew> tempList = Select.from(OrderNew.class).where(Condition.prop("syncflag").eq(0)).where(Condition.prop("clientid").isNotNull()).list();
        if (tempList.isEmpty()) {
            return "";
        } else
            return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(tempList);
    }

    public static OrderNew findByUniqueID(String uniqueID) {
        List<OrderNew> list = new ArrayList<>();
        // When several rows share the unique id, the first one the query returns is used.
        list = find(OrderNew.class, "uniqueid = ?", uniqueID);
        if (list.isEmpty())
            return null;
        else
            return list.get(0);
    }

    public static OrderNew findOrderByUniqueId(String uniqueId) {
        List<OrderNew> list = new ArrayList<>();
        list = find(OrderNew.class, "uniqueid =?", uniqueId);
        if (list.isEmpty())
            return null;
        else
            return list.get(0);
    }

    public static OrderNew findByOrderID(String orderID) {
        if (orderID == null || TextUtils.isEmpty(orderID))
            return null;
        List<OrderNew> list = new ArrayList<>();
        // The id is bound as a string argument in the query; blank or null input short-circuits to
        // null without running a query.
        list = find(OrderNew.class, "orderid = ?", orderID);
        if (list.isEmpty())
            return null;
        else
            return list.get(0);
    }

    public static OrderNew findByOrderNo(String orderID) {
        if (orderID == null || TextUtils.isEmpty(orderID))
            return null;
        List<OrderNew> list = new ArrayList<>();
        // Despite the parameter name, this matches on the order number column, and it returns the
        // first matching row.
        list = find(OrderNew.class, "orderno = ?", orderID);
        if (list.isEmpty())
            return null;
        else
            return list.get(0);
    }

    public static List<OrderNew> findByClientID(String clientID) {
        List<OrderNew> list = new ArrayList<>();
        // A null id returns an empty mutable list rather than running a query.
        if (clientID == null)
            return list;
        list = find(OrderNew.class, "clientid = ?", clientID);
        return list;
    }

    public static List<OrderNew> findByDate(String mDate) {
        return findWithQuery(OrderNew.class, "SELECT * FROM ORDER_NEW WHERE ORDERDATE = ?", String.valueOf(mDate));
    }

    public static List<OrderNew> findByClientID(String clientID, String unique_id) {
        // When no server client id exists, the lookup falls back to the client's local unique id.
        if (clientID == null)
            return find(OrderNew.class, "clientuniqueid = ?", unique_id);
        if (clientID.isEmpty())
            return find(OrderNew.class, "clientuniqueid = ?", unique_id);
        List<OrderNew> list = new ArrayList<>();
        list = find(OrderNew.class, "clientid = ?", clientID);
        return list;
    }

    public static List<OrderNew> findByClientID(String clientID, String unique_id, String employeeID) {
        // String.valueOf turns a null unique_id or employeeID into the text "null", so the query
        // then matches only rows holding that literal.
        if (clientID == null)
            return findWithQuery(OrderNew.class, "SELECT * FROM ORDER_NEW WHERE clientuniqueid = ? AND employeeid = ?", String.valueOf(unique_id), String.valueOf(employeeID));
        if (clientID.isEmpty())
            return findWithQuery(OrderNew.class, "SELECT * FROM ORDER_NEW WHERE clientuniqueid = ? AND employeeid = ?", String.valueOf(unique_id), String.valueOf(employeeID));
        return findWithQuery(OrderNew.class, "SELECT * FROM ORDER_NEW WHERE clientid = ? AND employeeid = ?", clientID, String.valueOf(employeeID));
    }

    public static List<OrderNew> findByStatus(String statusTitle) {
        List<OrderNew> list = new ArrayList<>();
        list = find(OrderNew.class, "deliverystatus = ?", statusTitle);
        return list;
    }

    public static List<OrderNew> findCurrentEmployeesOrderByDate(String date, String employee_id) {
        // The date is compared as a string, so it must use exactly the same format as the stored
        // order_date.
        return findWithQuery(OrderNew.class, "SELECT * FROM ORDER_NEW WHERE ORDERDATE = ? AND EMPLOYEEID = ?", String.valueOf(date), String.valueOf(employee_id));
    }

    public long getUnixTimestamp() {
        return unix_timestamp;
    }

    @Override
    public long save() {
        // The unique id is generated only once, which keeps it stable across repeated saves and
        // later updateOrder calls.
        if (this.unique_id == null || this.unique_id.isEmpty()) {
            this.unique_id = MFunction.getUID();
        }
        // The pattern requires order_datetime in the form yyyy-MM-dd HH:mm:ss; the comparators
        // that sort by date rely on this value.
        this.unix_timestamp = MFunction.getUnixTimestamp(this.order_datetime, "yyyy-MM-dd HH:mm:ss");
        // The repricing runs before super.save so that the rewritten orderproducts JSON and the
        // discount total are persisted in the same write.
        if (!TextUtils.isEmpty(orderproducts)) {
            pdiscount_sum = String.valueOf(calculatePDiscountAndPTotalAmt(this));
        }
        return super.save();
    }

    /**
     * Parses the product array, adds up the product-level discounts, stores each product's final
     * amount, and then replaces order.orderproducts with the updated list. The cast fails if
     * orderproducts is not a JSON array, and Float.parseFloat throws on a null or non-numeric
     * quantity.
     */
    private double calculatePDiscountAndPTotalAmt(OrderNew order) {
        boolean isProductDiscount = TextUtils.equals(order.product_level_discount_flag, "1");
        boolean isProductTax = TextUtils.equals(order.product_level_tax_flag, "1");
        double pdiscount_sum = 0;
        JsonParser parser = new JsonParser();
        JsonArray jsonarr = (JsonArray) parser.parse(order.orderproducts);
        List<OrderProduct> productList = new ArrayList<>();

        for (JsonElement temp : jsonarr) {
            JsonObject obj = temp.getAsJsonObject();
            OrderProduct orderProduct = new OrderProduct(obj);
            float quantity = Float.parseFloat(orderProduct.quantity);
            Log.i("TAG", "calculatePDiscountAndPTotalAmt: " + quantity);
            if (isProductDiscount) {
                String discountType = orderProduct.pdiscount_type;
                double discount = getProductDiscount(orderProduct);
                // Per-unit discounts are multiplied by quantity, while "oAmt" is one amount for
                // the whole line. For example, with mrp 200, quantity 3 and 10 "%", the per-unit
                // discount is 20 and 60 is added; with 10 "oAmt", only 10 is added.
                if (!"oAmt".equals(discountType)) discount = discount * (double) quantity;
                pdiscount_sum += discount;
            }
            String finalAmount = calculatePFinalAmount(orderProduct, isProductDiscount, isProductTax);
            orderProduct.pfinal_amount = finalAmount;
            productList.add(orderProduct);
        }
        // The list is re-serialized with a plain Gson, without the Expose filter, so each
        // product's pfinal_amount and applied_rate are now part of the stored JSON.
        order.orderproducts = new Gson().toJson(productList);
        return pdiscount_sum;
    }


    /**
     * Computes the line total after the product discount and then adds product taxes on top. It
     * also sets applied_rate, the unit price actually charged, as a side effect on orderProduct.
     */
    private String calculatePFinalAmount(OrderProduct orderProduct, boolean isPDiscount, boolean isProductTax) {
        String tempMrp = orderProduct.mrp;
        float quantity = Float.parseFloat(orderProduct.quantity);
        Log.i("TAG", "calculatePFinalAmount: " + quantity);
        double mrp = 0;
        try {
            mrp = Double.parseDouble(tempMrp);
        } catch (NumberFormatException e) {
            Log.e("NumberFormatException", e.toString());
        }
        double pFinalAmount;
        if (isPDiscount) {
            String discountString = orderProduct.pdiscount;
            String discountTypeString = orderProduct.pdiscount_type;
            int discountType = 0;
            // "%" maps to 0, "Amt" to 1, and any other value, including null and "oAmt", maps to
            // 2, which is a whole-line amount.
            switch (discountTypeString == null ? "" : discountTypeString) {
                case "%":
                    discountType = 0;
                    break;
                case "Amt":
                    discountType = 1;
                    break;

                default:
                    discountType = 2;
                    break;
            }
            double discount = getDiscount(discountString, mrp, discountType);
            // For example, with mrp 200 and quantity 3: a "%" discount of 10 gives 180 × 3 = 540
            // at rate 180; "Amt" 15 gives 185 × 3 = 555; "oAmt" 15 gives 600 − 15 = 585, with the
            // rate kept at 200.
            if (discountType == 2) {
                pFinalAmount = mrp * quantity - discount;
                orderProduct.applied_rate = String.valueOf(mrp);
            } else {
                double mrp_discounted = mrp - discount;
                pFinalAmount = mrp_discounted * quantity;
                orderProduct.applied_rate = String.valueOf(mrp_discounted);
            }


        } else {
            pFinalAmount = mrp * quantity;
            orderProduct.applied_rate = String.valueOf(mrp);
        }

        double totalTax = 0;

        if (isProductTax && !TextUtils.isEmpty(orderProduct.total_tax)) {
            JsonParser parser = new JsonParser();
            JsonArray jsonarr = parser.parse(orderProduct.total_tax).getAsJsonArray();
            for (JsonElement temp : jsonarr) {
                Tax tax = new Gson().fromJson(temp, Tax.class);
                double taxPercent = Double.parseDouble(tax.getPercentage());
                // Each tax percentage applies to the discounted line total, not compounded. For
                // example, 5% and 12% on 540 add 27 and 64.8, so the result is "631.80".
                totalTax += (taxPercent / 100) * pFinalAmount;
            }
        }

        double finalAmount = pFinalAmount + totalTax;
        // String.format with "%.2f" rounds to two decimals and uses the default locale's decimal
        // separator.
        String finalAmountString = String.format("%.2f", finalAmount);
        return finalAmountString;
    }

    /**
     * Type 0 turns a percentage into an amount per unit of mrp; types 1 and 2 return the number as
     * an amount. A null or empty string gives 0, while a non-numeric string throws
     * NumberFormatException.
     */
    private double getDiscount(String discountString, double mrp, int discountType) {
        if (TextUtils.isEmpty(discountString))
            return 0;
        double discount = Double.parseDouble(discountString);
        if (discountType == 0)
            discount = (discount * mrp) / 100;
        return discount;
    }

    /**
     * Returns the per-unit discount for "%" and the raw value for other types. For example, "10"
     * with "%" and mrp "200" gives 20. A null pdiscount or pdiscount_type, or a non-numeric value,
     * gives 0 through the catch blocks.
     */
    private double getProductDiscount(OrderProduct orderProduct) {
        double discount = 0;
        try {
            discount = Double.parseDouble(orderProduct.pdiscount);
            if (orderProduct.pdiscount_type.equals("%")) {
                discount = (discount * Double.parseDouble(orderProduct.mrp)) / 100;
            }
        } catch (NullPointerException e) {
            discount = 0;
        } catch (NumberFormatException ne) {
            discount = 0;
        }
        return discount;
    }

    public Long getOrder_id() {
        return order_id;
    }


    public static String getOrderIdByOrderNum(String ono) {
        String orderNum = null;
        // Returns the server id of the first order with this number as a string, or null when no
        // order matches or the match has no server id yet.
        List<OrderNew> newOrder = Select.from(OrderNew.class).where(Condition.prop("orderno").eq(ono)).list();
        if (newOrder.isEmpty()) {
            return orderNum;
        } else {
            orderNum = newOrder.get(0).order_id == null ? null : newOrder.get(0).order_id.toString();
        }
        return orderNum;
    }

    public static List<String> getAllOrderNo(String clientId, String clientUId) {
        MFunction.getMyPrefVal("employee_id", MyApp.getContext());

        List<String> list = new ArrayList<>();
        // The SQL comes from GeneralUtil; only the first column of each result row is collected.
        String queryStr = GeneralUtil.Companion.getOderQueryStringForReturn(clientId, clientUId);

        CLog.Companion.d(OrderNew.class.getSimpleName(), "query str \n" + queryStr);

        // Opens a separate readable database handle. The cursor is closed before the database, and
        // both must stay closed on this path to release the handle.
        SQLiteDatabase db = new SugarDb(MyApp.getContext()).getReadableDatabase();
        Cursor cursor = db.rawQuery(queryStr, new String[0]);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        db.close();

        return list;
    }

    public void setOrder_id(Long order_id) {
        this.order_id = order_id;
    }

    /**
     * The company setting is a JSON list of delivery status ids that may not be changed again. Any
     * failure to parse it, or any other exception, returns false, which blocks the change.
     */
    public static boolean allowChangingOrderStatusOfOrder(OrderNew order) {
        String orderStatusString = MFunction.getCompanySetting("not_allow_revert_order_status", MyApp.getContext(), "");
        try {
            List<String> orderDelivaryIds = new Gson().fromJson(orderStatusString, new TypeToken<List<String>>() {
            }.getType());
            if (orderDelivaryIds.contains(order.delivery_status_id)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "OrderNew{" +
                "unique_id='" + unique_id + '\'' +
                ", client_id='" + client_id + '\'' +
                ", client_unique_id='" + client_unique_id + '\'' +
                ", client_name='" + client_name + '\'' +
                ", employee_id='" + employee_id + '\'' +
                ", employee_name='" + employee_name + '\'' +
                ", client_company_name='" + client_company_name + '\'' +
                ", order_id=" + order_id +
                ", order_no='" + order_no + '\'' +
                ", tot_amount='" + tot_amount + '\'' +
                ", order_to='" + order_to + '\'' +
                ", order_to_position=" + order_to_position +
                ", tax='" + tax + '\'' +
                ", taxes='" + taxes + '\'' +
                ", discount='" + discount + '\'' +
                ", pdiscount_sum='" + pdiscount_sum + '\'' +
                ", discount_type='" + discount_type + '\'' +
                ", grand_total='" + grand_total + '\'' +
                ", order_note='" + order_note + '\'' +
                ", orderproducts='" + orderproducts + '\'' +
                ", delivery_status='" + delivery_status + '\'' +
                ", delivery_status_id='" + delivery_status_id + '\'' +
                ", delivery_status_color='" + delivery_status_color + '\'' +
                ", delivery_person='" + delivery_person + '\'' +
                ", delivery_date='" + delivery_date + '\'' +
                ", delivery_note='" + delivery_note + '\'' +
                ", delivery_place='" + delivery_place + '\'' +
                ", created_at='" + created_at + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", sync_flag=" + sync_flag +
                ", from_api=" + from_api +
                ", unix_timestamp=" + unix_timestamp +
                ", order_date='" + order_date + '\'' +
                ", transport_name='" + transport_name + '\'' +
                ", transport_number='" + transport_number + '\'' +
                ", billty_number='" + billty_number + '\'' +
                ", product_level_tax_flag='" + product_level_tax_flag + '\'' +
                ", product_level_discount_flag='" + product_level_discount_flag + '\'' +
                ", tax_detail='" + tax_detail + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", delivery_status_update=" + delivery_status_update +
                "', schemes=" + unsync_scheme +
                "} " + super.toString();
    }

    public static String getAllOrder() {
        List<OrderNew> tempList = Select.from(OrderNew.class).list();
        try {
            if (tempList.isEmpty()) {
                return "";
            } else
                return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(tempList);
        }catch (Exception e){
            return tempList.toString();
        }
    }
}
