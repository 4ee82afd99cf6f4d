/*
 * Stores a named custom rate as a Sugar ORM row, with helpers to save a batch row by row and to
 * fetch or delete one by its numeric ORM id given as a string.
 */
package com.cysario.delta_sales_app.orm;

import com.orm.SugarRecord;

import java.util.List;

public class CustomRate extends SugarRecord {
    public String name="";
    public String created_at="";
    public String updated_at="";

    public static void saveAll(List<CustomRate> items) {
        for (CustomRate item : items) {
            item.save();
        }
    }

    /**
     * The id must parse as a long, otherwise NumberFormatException is thrown before any lookup.
     */
    public static void deleteCustomRateById(String id) {
            findById(CustomRate.class, Long.parseLong(id)).delete();
    }

    public static CustomRate getCustomRateById(String id) {
        CustomRate customRate = findById(CustomRate.class, Long.parseLong(id));
        return customRate;
    }
}
