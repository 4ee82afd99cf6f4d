/*
 * An empty class that declares no fields or methods.
 */
package com.cysario.delta_sales_app.delta_sales_app.lib.utils;

public class Common {
}
