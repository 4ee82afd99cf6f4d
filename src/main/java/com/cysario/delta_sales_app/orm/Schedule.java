/*
 * Plain holder of a month, address and date; it does not extend SugarRecord, so it is never stored
 * as a row.
 */
package com.cysario.delta_sales_app.orm;

public class Schedule {
    public String month;
    public String address;
    public String date;
}
