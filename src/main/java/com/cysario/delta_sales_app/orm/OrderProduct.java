/*
 * Models one product line of an order, built in one of three ways: from a server JSON object, from
 * an Android Bundle, or from a catalogue Product. The JSON path also looks up the stored Product
 * and, when a variant id is set, that product's variant list to fill the default unit fields. The
 * Bundle path copies those default units as given, and the Product path leaves them unset. The two
 * static comparators sort lines by product name, and toString dumps every field for logging.
 */
package com.cysario.delta_sales_app.orm;

import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

public class OrderProduct {

    /**
     * Sorts A to Z ignoring case by upper-casing both names first, so "apple" and "Banana" compare
     * as "APPLE" < "BANANA" and apple comes first.
     */
    public static Comparator<OrderProduct> comparatorNameAsc = new Comparator<OrderProduct>() {
        @Override
        public int compare(OrderProduct o1, OrderProduct o2) {
            return (o1.getName().toUpperCase()).compareTo(o2.getName().toUpperCase());
        }
    };

    /**
     * Same key as comparatorNameAsc with the operands swapped, giving Z to A order.
     */
    public static Comparator<OrderProduct> comparatorNameDesc = new Comparator<OrderProduct>() {
        @Override
        public int compare(OrderProduct o1, OrderProduct o2) {
            return o2.getName().toUpperCase().compareTo(o1.getName().toUpperCase());
        }
    };

    public String op_id;

    public String company_id;

    public String employee_id;

    public String unique_id;

    public String order_id;

    public String product_id;

    public String product_name;

    public String product_variant_id;

    public String product_variant_name;

    public String variant_colors;

    public String product_variants;

    public String short_desc;

    public String mrp;

    public String unit;

    public String unit_name;

    public String unit_symbol;

    public String default_unit;

    public String default_unit_name;

    public String default_unit_symbol;

    public String rate;

    public String app_rate;


    public String quantity;

    public String amount;

    public String pdiscount;

    public String pdiscount_type;

    public String ptotal_amt;

    public String created_at;

    public String updated_at;

    public String product_tax;

    public String total_discount;

    public String pfinal_amount;

    public String total_tax;

    public String conversion;

    public long unix_timestamp;

    /**
     * When this class goes through Gson, the JSON key "moq" maps to this field, and the JSON
     * constructor below reads the same key by hand.
     */
    @SerializedName("moq")
    public String minimum_order_qty;

    public String discount;

    public String max_discount;

    public boolean sync_flag;

    public String product_code;

    public String applied_rate;

    //empty constructor
    public OrderProduct() {
    }

    /**
     * Every string field read here goes through getStringVal, so a missing key or JSON null
     * becomes "" and never null. op_id, updated_at, total_discount and unix_timestamp are not
     * read, and sync_flag starts false.
     */
    public OrderProduct(JsonObject object) {
        this.unique_id = getStringVal(object, "unique_id");
        this.company_id = getStringVal(object, "company_id");
        this.employee_id = getStringVal(object, "employee_id");
        this.order_id = getStringVal(object, "order_id");
        this.product_id = getStringVal(object, "product_id");
        this.product_name = getStringVal(object, "product_name");

        this.product_variant_name = getStringVal(object, "product_variant_name");
        this.variant_colors = getStringVal(object, "variant_colors");
        this.product_variants = getStringVal(object, "product_variants");
        this.product_variant_id = getStringVal(object, "product_variant_id");

        this.short_desc = getStringVal(object, "short_desc");
        this.mrp = getStringVal(object, "mrp");
        this.unit = getStringVal(object, "unit");
        this.unit_name = getStringVal(object, "unit_name");
        this.unit_symbol = getStringVal(object, "unit_symbol");
        this.applied_rate = getStringVal(object, "applied_rate");

        // Must run after product_id and product_variant_id are assigned, because it reads both.
        // product_variant_id is never null at this point, since getStringVal returns "" for an
        // absent value.
        setDefaultUnits();

        this.rate = getStringVal(object, "rate");
        this.app_rate = getStringVal(object, "app_rate");
        this.quantity = getStringVal(object, "quantity");
        this.pdiscount = getStringVal(object, "pdiscount");
        this.pdiscount_type = getStringVal(object, "pdiscount_type");
        this.amount = getStringVal(object, "amount");
        this.ptotal_amt = getStringVal(object, "ptotal_amt");
        this.created_at = getStringVal(object, "created_at");
        this.total_tax = getStringVal(object, "total_tax");
        this.product_tax = getStringVal(object, "product_tax");
        this.conversion = getStringVal(object, "conversion");
        this.pfinal_amount = getStringVal(object, "pfinal_amount");
        this.product_code = getStringVal(object, "product_code");

        this.minimum_order_qty = getStringVal(object, "moq");
        this.discount = getStringVal(object, "discount");
        this.max_discount = getStringVal(object, "max_discount");
        this.sync_flag = false;
    }

    // Takes the default units from the product, or from the matching variant when one is set
    private void setDefaultUnits() {
        // The product's own units are copied first, so they remain the result whenever any of the
        // early returns below is taken.
        Product product = Product.findByProductID(this.product_id);
        this.default_unit = product.unit;
        this.default_unit_name = product.unit_name;
        this.default_unit_symbol = product.unit_symbol;

        // An empty variant id means the line is for the base product, so its units stand.
        if (this.product_variant_id.isEmpty()) {
            return;
        }

        if (product.product_variants == null || product.product_variants.isEmpty()) {
            return;
        }

        // The product stores its variants as a JSON text array, which is parsed on every call.
        // Entries that are not objects are skipped by the loop.
        JsonElement elements = new JsonParser().parse(product.product_variants);

        if (elements.isJsonNull()) {
            return;
        }

        JsonArray element = elements.getAsJsonArray();
        for (JsonElement ele : element) {
            if (ele.isJsonObject()) {
                JsonObject object = ele.getAsJsonObject();
                ProductVariant productVariant = new ProductVariant(object);
                // The first variant whose id matches wins. For example, a product in "kg" with
                // variant "7" in "g" gives this line a default unit of "g" when product_variant_id
                // is "7".
                if (productVariant.variant_id.equals(this.product_variant_id)) {
                    this.default_unit = productVariant.unit;
                    this.default_unit_name = productVariant.unit_name;
                    this.default_unit_symbol = productVariant.unit_symbol;
                    return;
                }

            }
        }
    }
    // constructor

    public OrderProduct(Bundle bunlde) {
        // Unlike the JSON path, any key absent from the bundle leaves its field null, and the
        // default units are taken from the bundle instead of being looked up. product_code is not
        // read.
        this.unique_id = bunlde.getString("unique_id");
        this.company_id = bunlde.getString("company_id");
        this.employee_id = bunlde.getString("employee_id");
        this.order_id = bunlde.getString("order_id");
        this.product_id = bunlde.getString("product_id");
        this.product_name = bunlde.getString("product_name");
        this.short_desc = bunlde.getString("short_desc");
        this.product_variant_id = bunlde.getString("product_variant_id");
        this.product_variant_name = bunlde.getString("product_variant_name");
        this.product_variants = bunlde.getString("product_variants");
        this.variant_colors = bunlde.getString("variant_colors");
        this.applied_rate = bunlde.getString("applied_rate");
        this.mrp = bunlde.getString("mrp");
        this.unit = bunlde.getString("unit");
        this.unit_name = bunlde.getString("unit_name");
        this.unit_symbol = bunlde.getString("unit_symbol");
        this.default_unit = bunlde.getString("default_unit");
        this.default_unit_name = bunlde.getString("default_unit_name");
        this.default_unit_symbol = bunlde.getString("default_unit_symbol");

        this.rate = bunlde.getString("rate");
        // Quantity comes from the "changeInValue" key, not "quantity".
        this.quantity = bunlde.getString("changeInValue");
        this.pdiscount = bunlde.getString("pdiscount");
        this.pdiscount_type = bunlde.getString("pdiscount_type");
        this.amount = bunlde.getString("amount");
        this.ptotal_amt = bunlde.getString("ptotal_amt");
        this.created_at = bunlde.getString("created_at");
        this.total_tax = bunlde.getString("total_tax");
        this.app_rate = bunlde.getString("app_rate");
        this.product_tax = bunlde.getString("product_tax");
        this.conversion = bunlde.getString("conversion");
        this.pfinal_amount = bunlde.getString("pfinal_amount");

        this.minimum_order_qty = bunlde.getString("moq");
        this.discount = bunlde.getString("discount");
        this.max_discount = bunlde.getString("max_discount");

        this.sync_flag = false;
    }

    /**
     * Copies only the catalogue fields. The variant fields are set to "", the same value the JSON
     * path gives for an absent variant. Rate, quantity, amounts and default units stay null until
     * set elsewhere.
     */
    public OrderProduct(Product product) {
        this.product_id = product.product_id;
        this.product_name = product.product_name;
        this.short_desc = product.short_desc;
        this.product_variant_id = "";
        this.product_variant_name = "";
        this.product_variants = "";
        this.variant_colors = "";
        this.mrp = product.mrp;
        this.unit = product.unit;
        this.unit_name = product.unit_name;
        this.unit_symbol = product.unit_symbol;
        this.sync_flag = false;
    }

    public String getName() {
        return product_name;
    }

    /**
     * Returns "" both when the key is absent and when its value is JSON null. Otherwise it returns
     * the element's string form, so {"mrp": 12.5} gives "12.5".
     */
    private String getStringVal(JsonObject object, String key) {
        if (!object.has(key)) {
            return "";
        }
        JsonElement element_obj = object.get(key);
        if (!element_obj.isJsonNull()) {
            return element_obj.getAsString();
        }
        return "";
    }

    @Override
    public String toString() {
        // Covers every field except the catalogue fields product_code, minimum_order_qty, discount
        // and max_discount.
        return "OrderProduct{" +
                "op_id='" + op_id + '\'' +
                ", company_id='" + company_id + '\'' +
                ", employee_id='" + employee_id + '\'' +
                ", unique_id='" + unique_id + '\'' +
                ", order_id='" + order_id + '\'' +
                ", product_id='" + product_id + '\'' +
                ", product_name='" + product_name + '\'' +
                ", product_variant_id='" + product_variant_id + '\'' +
                ", product_variant_name='" + product_variant_name + '\'' +
                ", variant_colors='" + variant_colors + '\'' +
                ", product_variants='" + product_variants + '\'' +
                ", short_desc='" + short_desc + '\'' +
                ", mrp='" + mrp + '\'' +
                ", unit='" + unit + '\'' +
                ", unit_name='" + unit_name + '\'' +
                ", unit_symbol='" + unit_symbol + '\'' +
                ", default_unit='" + default_unit + '\'' +
                ", default_unit_name='" + default_unit_name + '\'' +
                ", default_unit_symbol='" + default_unit_symbol + '\'' +
                ", rate='" + rate + '\'' +
                ", app_rate='" + app_rate + '\'' +
                ", quantity='" + quantity + '\'' +
                ", amount='" + amount + '\'' +
                ", pdiscount='" + pdiscount + '\'' +
                ", pdiscount_type='" + pdiscount_type + '\'' +
                ", ptotal_amt='" + ptotal_amt + '\'' +
                ", created_at='" + created_at + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", product_tax='" + product_tax + '\'' +
                ", total_discount='" + total_discount + '\'' +
                ", pfinal_amount='" + pfinal_amount + '\'' +
                ", total_tax='" + total_tax + '\'' +
                ", conversion='" + conversion + '\'' +
                ", unix_timestamp=" + unix_timestamp +
                ", sync_flag=" + sync_flag +
                ", applied_rate='" + applied_rate + '\'' +
                '}';
    }
}
