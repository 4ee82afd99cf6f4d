/*
 * Holds one price (mrp) for a product, optionally a variant, under a custom rate that it links to
 * through custom_rate_id. The static helpers save items one at a time, delete every item of one
 * rate, and look items up by rate id alone or together with product id and variant id.
 */
package com.cysario.delta_sales_app.orm;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.util.List;

public class CustomRateItem extends SugarRecord {
    /**
     * Gson fills this field from the JSON key rate_id, while the queries below refer to its column
     * as customrateid.
     */
    @SerializedName("rate_id")
    public String custom_rate_id="";
    public String product_id="";

    public String variant_id="";
    public String mrp="";
    public String created_at="";
    public String updated_at="";

    public static void saveAll(List<CustomRateItem> items) {
        for (CustomRateItem item : items) {
            item.save();
        }
    }

    /**
     * Deletes each matching row separately, so a rate id with no items does nothing.
     */
    public static void deleteAllByCustomRateId(String custom_rate_id) {
        for(CustomRateItem item : getAllByCustomRateId(custom_rate_id)) {
            item.delete();
        }
    }

    public static List<CustomRateItem> getAllByCustomRateId(String customRateId) {
        return find(CustomRateItem.class, "customrateid = ?", customRateId);
    }

    /**
     * Any query exception is printed and swallowed, so null means either no match or a failed
     * query; with several matches the first row is returned.
     */
    public static CustomRateItem getByRateIdAndProductId(String customRateId, String productId) {
        try {
            List<CustomRateItem> customRateItems = find(CustomRateItem.class, "customrateid = ? and productid = ?", customRateId, productId);
            if (customRateItems.size() > 0) {
                return customRateItems.get(0);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as the two-key lookup but also requires the variant id, so an item stored with an empty
     * variant_id only matches when "" is passed.
     */
    public static CustomRateItem getByRateIdAndProductIdAndVariantId(String customRateId, String productId, String variantId) {
        try {
            List<CustomRateItem> customRateItems = find(CustomRateItem.class, "customrateid = ? and productid = ? and variantid = ?", customRateId, productId, variantId);
            if (customRateItems.size() > 0) {
                return customRateItems.get(0);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
