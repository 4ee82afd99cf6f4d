/*
 * Two static maps, keyed by integer, hold filter models shared across the whole app process.
 */
package com.cysario.delta_sales_app.orm;

import java.util.HashMap;

public abstract class Preferences {

    public static HashMap<Integer, FilterModel> filters = new HashMap<>();
    public static HashMap<Integer, ActivityFilterModel> filtersAcitivity = new HashMap<>();
}
