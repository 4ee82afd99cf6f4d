/*
 * Upserts a product category received as JSON into the local table, matching on the server id
 * stored in category_id.
 */
package com.cysario.delta_sales_app.orm;

import com.orm.SugarRecord;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Category extends SugarRecord {
    public String category_id;
    public String name;
    public String status;
    public Double default_rate;

    @Override
    public String toString() {
        return "Category{" +
                "category_id='" + category_id + '\'' +
                ", category_name='" + name + '\'' +
                ", category_status='" + status + '\'' +
                ", default_rate=" + default_rate +
                "} "+super.toString();
    }

    public static long add(JSONObject data){
        Category category = new Category();
        try {
            // Reuses the first stored row with this id, so repeated adds update that row rather
            // than duplicate it.
            List<Category> sg = Category.find(Category.class, "categoryid = ?", data.getString("id"));
            if(sg.size() > 0){
                category = sg.get(0);
            }
            category.category_id = data.getString("id");
            category.name = data.getString("name");
            category.status = data.getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // save runs even after a JSON error, storing whatever fields were assigned before the
        // missing key; it returns the row id.
        return category.save();
    }
}
