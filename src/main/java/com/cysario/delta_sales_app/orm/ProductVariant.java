/*
 * Holds one product variant as text fields, filled from a server JSON record or created bare as a
 * list placeholder. The JSON constructor copies each key into its field through
 * MFunction.getStringVal. It moves the server "id" into variant_id so it stays apart from the
 * local row id that SugarRecord keeps.
 */
package com.cysario.delta_sales_app.orm;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

public class ProductVariant extends SugarRecord {
    public String variant_id;
    public String company_id;
    public String product_id;
    public String variant_colors;
    public  String variant;
    public String mrp;
    public String unit;
    public String unit_name;
    public String unit_symbol;
    public String short_desc;
    public String product_code;

    /**
     * Gson reads and writes this field under the key "moq", the same key the JSON constructor
     * reads.
     */
    @SerializedName("moq")
    public String minimum_order_qty;
    public String discount;
    public String max_discount;

    public ProductVariant(){}


    /**
     * Returns an unsaved row whose only set field is the variant label, meant as the first,
     * placeholder entry of a variant chooser; every other field stays null.
     */
    public static ProductVariant getSpinnerHint(){
        ProductVariant productVariant = new ProductVariant();
        productVariant.variant = "***Select Variant***";
        return productVariant;
    }

    public ProductVariant(JsonObject object){
        variant_id = MFunction.getStringVal(object, "id");
        company_id = MFunction.getStringVal(object, "company_id");
        product_id = MFunction.getStringVal(object, "product_id");
        variant_colors = MFunction.getStringVal(object, "variant_colors");
        variant = MFunction.getStringVal(object, "variant");
        mrp = MFunction.getStringVal(object, "mrp");
        unit = MFunction.getStringVal(object, "unit");
        unit_name = MFunction.getStringVal(object, "unit_name");
        unit_symbol = MFunction.getStringVal(object, "unit_symbol");
        short_desc = MFunction.getStringVal(object, "short_desc");
        product_code = MFunction.getStringVal(object, "product_code");
        minimum_order_qty = MFunction.getStringVal(object, "moq");
        discount = MFunction.getStringVal(object, "discount");
        max_discount = MFunction.getStringVal(object, "max_discount");
    }
}
