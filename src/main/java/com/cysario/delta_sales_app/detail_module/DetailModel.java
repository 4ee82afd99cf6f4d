/*
 * One immutable label and value pair, shown as one row by DetailAdapter.
 */
package com.cysario.delta_sales_app.detail_module;

public class DetailModel {
    public final String title;
    public final String detail;

    public DetailModel(String title, String detail) {
        this.title = title;
        this.detail = detail;
    }
}
