/*
 * Keeps the product catalogue as Sugar ORM records filled from server JSON, and rebuilds products
 * for order and variant screens. Persisted fields hold catalogue data; fields marked @Ignore hold
 * per-line values such as quantity, amount and variant name, which are set on in-memory copies and
 * never stored. Variant lists and order-line strings become Product objects by looking each
 * product up with findByProductID and overwriting the line-specific fields. getUnsincedData
 * serializes rows whose syncflag is 0, while the JSON constructor sets sync_flag true.
 */
package com.cysario.delta_sales_app.orm;

import android.text.TextUtils;
import android.util.Log;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Product extends SugarRecord {


    /**
     * Both name comparators upper-case before comparing, so "apple" and "Apple" are equal; the
     * second one swaps its arguments for descending order.
     */
    public static Comparator<Product> comparatorNameAsc = new Comparator<Product>() {
        @Override
        public int compare(Product c1, Product c2) {
            return c1.getName().toUpperCase().compareTo(c2.getName().toUpperCase());
        }
    };
    public static Comparator<Product> comparatorNameDesc = new Comparator<Product>() {
        @Override
        public int compare(Product c1, Product c2) {
            return c2.getName().toUpperCase().compareTo(c1.getName().toUpperCase());
        }
    };
    public String product_id, company_id, product_name, category_id, category_name, brand,
            brand_name, mrp, unit, unit_name, unit_symbol, updated_at, s_d_price, d_price, r_price,
            short_desc, details, image, image_path, status, created_at,
            star_product, product_tax, conversion,product_code,discount,max_discount;
    /**
     * Gson reads and writes this field under the key "moq", while the JSON constructor fills it
     * from "minimum_order_qty".
     */
    @SerializedName("moq")
    public String minimum_order_qty;
    public String stock_value;
    @Ignore
    public String amount;
    @Ignore
    public double changeInValue = 0.0;

    /**
     * Holds the product_variants value that the JSON constructor reads through
     * MFunction.getArrayVal.
     */
    public String product_variants = null;
    public String variant;
    @Ignore
    public String variant_name = "";
    @Ignore
    public String reason_of_return = "";
    @Ignore
    public String mfg_date = "";
    @Ignore
    public String batch;
    @Ignore
    public String quantity;
    @Ignore
    public String expiry_date = "";
    @Ignore
    public String return_reason_name = "";

    public boolean sync_flag;

    public Product() {

    }


    public Product(JsonObject j) {
        // Every field except product_variants goes through the private getStringVal, so absent or
        // null keys become "".
        this.product_id = getStringVal(j, "id");
        this.company_id = getStringVal(j, "company_id");
        this.category_id = getStringVal(j, "category_id");
        this.product_name = getStringVal(j, "product_name");
        this.category_name = getStringVal(j, "category_name");
        this.brand = getStringVal(j, "brand");
        this.brand_name = getStringVal(j, "brand_name");
        this.variant = getStringVal(j, "variant");
        this.star_product = getStringVal(j, "star_product");
        product_variants = MFunction.getArrayVal(j, "product_variants");
        this.mrp = getStringVal(j, "mrp");
        this.unit = getStringVal(j, "unit");
        this.unit_name = getStringVal(j, "unit_name");
        this.unit_symbol = getStringVal(j, "unit_symbol");
        this.r_price = getStringVal(j, "r_price");
        this.s_d_price = getStringVal(j, "s_d_price");
        this.d_price = getStringVal(j, "d_price");
        this.short_desc = getStringVal(j, "short_desc");
        this.details = getStringVal(j, "details");
        this.image = getStringVal(j, "image");
        this.image_path = getStringVal(j, "image_path");
        this.status = getStringVal(j, "status");
        this.created_at = getStringVal(j, "created_at");
        this.sync_flag = true;
        this.product_tax = getStringVal(j, "product_tax");
        this.conversion = getStringVal(j, "conversion");
        this.product_code = getStringVal(j, "product_code");
        this.minimum_order_qty = getStringVal(j, "minimum_order_qty");
        this.discount = getStringVal(j, "discount");
        this.max_discount = getStringVal(j, "max_discount");

    }

    /**
     * Expands a map whose values are JSON arrays of variants into one Product per variant. The map
     * is consumed: each entry is removed through the iterator after use, so the caller's map ends
     * up empty. Removing through the iterator rather than the map keeps the loop valid.
     */
    public static List<Product> GetVarientAsProduct(HashMap<String, String> map) {
        List<Product> res = new ArrayList<Product>();
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            res.addAll(getProduct(pair));
            it.remove(); // avoids a ConcurrentModificationException
        }
        return res;
    }

    private static List<Product> getProduct(Map.Entry pair) {
        List<Product> products = new ArrayList<>();
        JsonArray JsonArrayProduct = new JsonArray();
        // The entry value must be a JSON array string; anything else makes getAsJsonArray throw.
        JsonArrayProduct = new JsonParser().parse((String) pair.getValue()).getAsJsonArray();
        Log.i("ProductVarient", JsonArrayProduct.toString());
        for (JsonElement e : JsonArrayProduct) {
            if (!e.isJsonNull() && e.isJsonObject()) {
                JsonObject varientObject = e.getAsJsonObject();
                String productId = MFunction.getStringVal(varientObject, "product_id");
                // findByProductID never returns null, so an unknown product_id still yields a
                // blank Product that receives the variant fields below.
                Product p = Product.findByProductID(productId);
                p.variant_name = MFunction.getStringVal(varientObject, "variant");
                p.changeInValue=0;
                // variant holds the variant's own id and variant_name holds its label; the unit
                // fields are replaced by the variant's unit.
                p.variant = MFunction.getStringVal(varientObject, "id");
                p.unit = MFunction.getStringVal(varientObject, "unit");
                p.unit_name = MFunction.getStringVal(varientObject, "unit_name");
                p.unit_symbol = MFunction.getStringVal(varientObject, "unit_symbol");
                products.add(p);
            }
        }
        return products;
    }

    /**
     * Parses the same JSON twice, once as order lines and once as products, and pairs the results
     * by index, so element i of both lists comes from the same JSON object. Each product takes its
     * quantity from the order line and has star_product, amount and changeInValue reset.
     */
    public static List<Product> getProductsByOrderProductsStr(String str) {
        Gson gson = new Gson();
        List<OrderProduct> b = gson.fromJson(str, new TypeToken<List<OrderProduct>>() {
        }.getType());
        List<Product> c = gson.fromJson(str, new TypeToken<List<Product>>() {
        }.getType());
        for (int i = 0; i < b.size(); i++) {
            OrderProduct op = b.get(i);
            Product p = c.get(i);
            p.quantity = op.quantity;
            p.star_product = "0";
            p.amount = "";
            p.changeInValue = 0;
            // an order line carries no category or brand (OrderProduct keeps neither): the catalogue's
            Product catalogued = findByProductID(op.product_id);
            p.category_name = catalogued.category_name;
            p.brand_name = catalogued.brand_name;
            // Variant fields are copied only when the order line names a variant id; otherwise the
            // values Gson read are kept.
            if (!TextUtils.isEmpty(op.product_variant_id)) {
                p.variant_name = op.product_variant_name;
                p.variant = op.product_variant_id;
            }
        }
        return c;
    }


    /**
     * An unknown id gives a new unsaved Product with every field at its default, never null;
     * findByProductIDOrNull is the way to detect a miss.
     */
    public static Product findByProductID(String product_id) {
        List<Product> product = new ArrayList<>();
        product = find(Product.class, "productid = ?", product_id);
        if (product.isEmpty())
            return new Product();
        else
            return product.get(0);
    }

    public static Product findByProductIDOrNull(String product_id) {
        List<Product> product = new ArrayList<>();
        product = find(Product.class, "productid = ?", product_id);
        if (product.isEmpty())
            return null;
        else
            return product.get(0);
    }

    public static List<Product> getAllProducts() {
        List<Product> product = new ArrayList<>();
        String[] queryParams = new String[]{"Active"};
        // Matches the exact string "Active".
        product = find(Product.class, "status = ? ", queryParams);
        return product;
    }

    public static void productDelete(String product_id) {
        // Logs how many rows deleteAll removed.
        Log.d("deleteProduct: ", "delete:" + deleteAll(Product.class, "productid = ? ", product_id));
    }

    /**
     * Deletes each row of the category one by one; the result is true whatever was found.
     */
    public static boolean removeAllProductByCatId(String category_id) {
        List<Product> product = new ArrayList<>();
        product = find(Product.class, "categoryid = ? ", category_id);
        for (Product p : product) {
            p.delete();
        }
        return true;
    }

    public static boolean updateStatusOfProductByCatId(String category_id, String new_status) {
        List<Product> product = new ArrayList<>();
        product = find(Product.class, "categoryid = ? ", category_id);
        // Each row is deleted, then its status is changed and it is saved again; the method
        // returns true in every case.
        for (Product p : product) {
            p.delete();
            p.status = new_status;
            p.save();
        }
        return true;
    }

    /**
     * Looks up each id separately and keeps the input order. A repeated id adds its row twice, an
     * unknown id adds nothing, and an id whose lookup throws is skipped. A null list gives an
     * empty list.
     */
    public static List<Product> getProductBasesOnClient(ArrayList<String> curprdt) {
        List<Product> product = new ArrayList<>();
        Log.d("Product", "@fetchData started fetching size initial:" + product.size());
        if (product.size() > 0)
            product.clear();
        if (curprdt == null)
            return product;
        for (String prdtId : curprdt) {
            try {
                product.addAll(find(Product.class, "productid = ?", prdtId));
            } catch (Exception e) {
            }

        }

        if (product.isEmpty())
            return product;
        return product;

    }

    public static boolean hasNodata() {
        List<Product> product = new ArrayList<>();
        // LIMIT 0, 1 reads at most one row, which is enough to tell whether any active product
        // exists.
        String query = "SELECT *  FROM product WHERE status = 'Active' LIMIT 0, 1";
        product = findWithQuery(Product.class, query);
        if (product.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns a JSON array string of every row whose syncflag is 0; when there is no such row the
     * result is "[]".
     */
    public static String getUnsincedData(boolean fromSugar) {

        List<Product> products = Select.from(Product.class).where(Condition.prop("syncflag").eq(0)).list();
        Gson gson = new Gson();
        String js = gson.toJson(products);
        return js;

    }

    public String getName() {
        return this.product_name;
    }

    /**
     * A missing key and a JSON null both give ""; any other element is read with getAsString.
     */
    private String getStringVal(JsonObject j, String key) {
        if (!j.has(key))
            return "";
        JsonElement jelm = j.get(key);
        if (!jelm.isJsonNull()) {
            return jelm.getAsString();
        }
        return "";
    }


    public void setStockValue(String stock_value) {
        this.stock_value = stock_value;
    }

    @Override
    public String toString() {
        // Includes the @Ignore fields and ends with SugarRecord's own toString.
        return "Product{" +
                "product_id='" + product_id + '\'' +
                ", company_id='" + company_id + '\'' +
                ", product_name='" + product_name + '\'' +
                ", category_id='" + category_id + '\'' +
                ", category_name='" + category_name + '\'' +
                ", brand='" + brand + '\'' +
                ", brand_name='" + brand_name + '\'' +
                ", product_variants='" + product_variants + '\'' +
                ", variant='" + variant + '\'' +
                ", mrp='" + mrp + '\'' +
                ", unit='" + unit + '\'' +
                ", stock_value='" + stock_value + '\'' +
                ", unit_name='" + unit_name + '\'' +
                ", unit_symbol='" + unit_symbol + '\'' +
                ", s_d_price='" + s_d_price + '\'' +
                ", d_price='" + d_price + '\'' +
                ", r_price='" + r_price + '\'' +
                ", short_desc='" + short_desc + '\'' +
                ", details='" + details + '\'' +
                ", image='" + image + '\'' +
                ", image_path='" + image_path + '\'' +
                ", status='" + status + '\'' +
                ", created_at='" + created_at + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", sync_flag=" + sync_flag +
                ", star_product='" + star_product + '\'' +
                ", product_tax='" + product_tax + '\'' +
                ", conversion='" + conversion + '\'' +
                ", changeInValue=" + changeInValue +
                ", variant_name='" + variant_name + '\'' +
                ", reason_of_return='" + reason_of_return + '\'' +
                ", mfg_date='" + mfg_date + '\'' +
                ", batch='" + batch + '\'' +
                ", expiry_date='" + expiry_date + '\'' +
                ", return_reason_name='" + return_reason_name + '\'' +
                "} " +
                super.toString();
    }
}
