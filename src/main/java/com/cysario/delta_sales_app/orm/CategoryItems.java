/*
 * Upserts category items from JSON, keyed by the pair of category id and server item id, so the
 * same item id under another category is stored as a separate row.
 */
package com.cysario.delta_sales_app.orm;

import com.orm.SugarRecord;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItems extends SugarRecord {
    public String category_items_id;
    public String category_id;
    public String name;
    public String status;

    public static long add(JSONObject data){
        CategoryItems categoryItems = new CategoryItems();
        try {
            // An existing row is reused only when both ids match; otherwise a fresh record is
            // filled.
            List<CategoryItems> sg = CategoryItems.findByCatIdAndCatItemId(data.getString("category_id"), data.getString("id"));
            if(sg.size() > 0){
                categoryItems = sg.get(0);
            }
            categoryItems.category_items_id = data.getString("id");
            categoryItems.name = data.getString("name");
            categoryItems.category_id = data.getString("category_id");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Saved even after a JSON error, with whatever fields were set by then; returns the row
        // id.
        return categoryItems.save();
    }

    public static List<CategoryItems> findByCatIdAndCatItemId(String category_id, String category_items_id){
        // Returns the rows of the CategoryItems table matching both ids, or an empty list when
        // none do.
        return CategoryItemRate.find(CategoryItems.class, "categoryid = ? and categoryitemsid = ?", category_id, category_items_id);
    }
}
