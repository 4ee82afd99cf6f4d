/*
 * Describes one filter of a list screen as a mutable holder. Its name and selection flags are
 * fixed at construction, while the value lists and the optional custom date range are replaced
 * through setters.
 */
package com.cysario.delta_sales_app.mvvm.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One filter of a list screen: its values, the selected and default-selected values, the value
 * that stands for all, and for date filters the custom range. Passed to ActivityFilter as JSON.
 */
public class FilterModel {
    /**
     * Only the constructor sets the name and the three fields below it.
     */
    private String name;
    private boolean singleSelectable;
    private boolean searchable;
    /**
     * Names the entry in values that means no restriction.
     */
    private String allSelectionFieldName;
    /**
     * Starts as an empty list, so getters return an empty list rather than null unless a setter is
     * given null.
     */
    private List<String> values = new ArrayList<>();
    private List<String> selected = new ArrayList<>();
    private List<String> defaultSelected = new ArrayList<>();
    /**
     * Stays null for filters without a custom date range.
     */
    private CustomDateFilter customDateFilter;

    public FilterModel(String name, boolean singleSelectable, boolean searchable, String allSelectionFieldName) {
        this.name = name;
        this.singleSelectable = singleSelectable;
        this.searchable = searchable;
        this.allSelectionFieldName = allSelectionFieldName;
    }

    public String getName() {
        return name;
    }

    public boolean isSingleSelectable() {
        return singleSelectable;
    }

    public boolean isSearchable() {
        return searchable;
    }

    public String getAllSelectionFieldName() {
        return allSelectionFieldName;
    }

    public List<String> getValues() {
        return values;
    }

    /**
     * Keeps the list passed in rather than a copy, so later changes to that list show up in this
     * filter.
     */
    public void setValues(List<String> values) {
        this.values = values;
    }

    public List<String> getSelected() {
        return selected;
    }

    /**
     * Same as setValues: the given list object itself becomes the selection.
     */
    public void setSelected(List<String> selected) {
        this.selected = selected;
    }

    public List<String> getDefaultSelected() {
        return defaultSelected;
    }

    public void setDefaultSelected(List<String> defaultSelected) {
        this.defaultSelected = defaultSelected;
    }

    public CustomDateFilter getCustomDateFilter() {
        return customDateFilter;
    }

    public void setCustomDateFilter(CustomDateFilter customDateFilter) {
        this.customDateFilter = customDateFilter;
    }

    /**
     * The value (e.g. "Custom") that opens a date-range picker, with the range picked
     * (yyyy-MM-dd).
     */
    public static class CustomDateFilter {
        private String fieldName;
        /**
         * Both dates stay null until the range is picked.
         */
        private String startDate;
        private String endDate;

        public CustomDateFilter(String fieldName) {
            this.fieldName = fieldName;
        }

        public String getFieldName() {
            return fieldName;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }
    }
}
