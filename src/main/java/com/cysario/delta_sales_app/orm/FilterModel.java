package com.cysario.delta_sales_app.orm;

import java.util.List;

/**
 * One party-list filter kept in Preferences.filters: its title, the options and the options
 * selected. The INDEX_ constants are the map keys, in the order ActivityClientFilter reads them.
 */
public class FilterModel {
    public static final int INDEX_SORT = 0;
    public static final int INDEX_PARTY_TYPE = 1;
    public static final int INDEX_BUSINESS_TYPE = 2;
    public static final int INDEX_CITIES = 3;
    public static final int INDEX_BEATS = 4;
    public static final int INDEX_MORE = 5;

    private String name;
    private List<String> values;
    private List<String> selected;

    public FilterModel(String name, List<String> values, List<String> selected) {
        this.name = name;
        this.values = values;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public List<String> getValues() {
        return values;
    }

    public List<String> getSelected() {
        return selected;
    }

    public void setSelected(List<String> selected) {
        this.selected = selected;
    }
}
