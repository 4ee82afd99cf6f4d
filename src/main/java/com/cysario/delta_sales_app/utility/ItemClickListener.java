/*
 * Defines an empty public class with no declared members.
 */
package com.cysario.delta_sales_app.utility;

public class ItemClickListener {}
