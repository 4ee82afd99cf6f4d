/*
 * Unpersisted holder of an item string with integer quantity, rate and discount.
 */
package com.cysario.delta_sales_app.orm;

public class OrderHistDetails
{


    public String item;
    public int quantity;
    public int rate;
    public int discount;
}
