/*
 * Keeps per-product rates for a category rate type locally. add and update both look for an
 * existing row by rate type id and product id, plus variant id when one is given. They overwrite
 * that row's fields and save it, creating a new row when none matches. findByCategoryItemsId lists
 * every rate stored for one rate type.
 */
package com.cysario.delta_sales_app.orm;

import com.orm.SugarRecord;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItemRate extends SugarRecord {
    public String category_items_id;
    public String product_id;
    public String variant_id;
    public String rate_name;
    public String status;
    public Double mrp;

    @Override
    public String toString() {
        return "CategoryItemRate{" +
                "category_items_id='" + category_items_id + '\'' +
                ", product_id='" + product_id + '\'' +
                ", variant_id='" + variant_id + '\'' +
                ", rate_name='" + rate_name + '\'' +
                ", mrp=" + mrp +
                '}';
    }

    public static long add(JSONObject data){
        CategoryItemRate categoryItemRate = new CategoryItemRate();
        try {

            // getString throws when a key is absent, so all three keys must be present before any
            // lookup runs.
            String variant_id = data.getString("variant_id");
            String product_id = data.getString("product_id");
            String category_rate_type_id = data.getString("category_rate_type_id");

            List<CategoryItemRate> sg;

            // An empty variant id drops the variant condition. For example, with rate type R1 and
            // product P1, the first row for R1 and P1 is reused whatever its variant.
            if(!variant_id.equals("")){

                sg = CategoryItemRate.find(CategoryItemRate.class, "categoryitemsid = ? and variantid = ? and productid = ?", category_rate_type_id, variant_id, product_id);
            }
            else{
                sg = CategoryItemRate.find(CategoryItemRate.class, "categoryitemsid = ? and productid = ?", category_rate_type_id, product_id);
            }

            if(sg.size() > 0){
                categoryItemRate = sg.get(0);
            }
            // The server's category_rate_type_id is stored in category_items_id, which the lookups
            // and findByCategoryItemsId match on.
            categoryItemRate.category_items_id = data.getString("category_rate_type_id");
            categoryItemRate.product_id = data.getString("product_id");
            categoryItemRate.variant_id = data.getString("variant_id");
            categoryItemRate.mrp = data.getDouble("mrp");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Saved even if a key was missing, possibly as a new, partly filled row; returns the row
        // id.
        return categoryItemRate.save();
    }

    /**
     * Uses the same matching as add but reads the variant from product_variant_id; on any JSON
     * error it saves nothing and returns 0.
     */
    public static long update(JSONObject data){

        try {

            String productVariantId = data.getString("product_variant_id");
            String productId = data.getString("product_id");
            String categogyRateId = data.getString("category_rate_type_id");

            List<CategoryItemRate> sg;

            if(!productVariantId.equals("")){

                sg = CategoryItemRate.find(CategoryItemRate.class, "categoryitemsid = ? and variantid = ? and productid = ?", categogyRateId, productVariantId, productId);
            }
            else{
                sg = CategoryItemRate.find(CategoryItemRate.class, "categoryitemsid = ? and productid = ?", categogyRateId, productId);
            }

            CategoryItemRate categoryItemRate;
            if(sg.size() == 0){
                categoryItemRate = new CategoryItemRate();
                // Only a new row needs the rate type id set here; a matched row already holds it.
                categoryItemRate.category_items_id = categogyRateId;
            }else {
                categoryItemRate = sg.get(0);
            }

            categoryItemRate.product_id = data.getString("product_id");
            categoryItemRate.variant_id = data.getString("product_variant_id");
            categoryItemRate.mrp = data.getDouble("mrp");

            return categoryItemRate.save();

        } catch (JSONException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    public static List<CategoryItemRate> findByCategoryItemsId(String category_items_id){
        return CategoryItemRate.find(CategoryItemRate.class, "categoryitemsid = ?", category_items_id);
    }
}
