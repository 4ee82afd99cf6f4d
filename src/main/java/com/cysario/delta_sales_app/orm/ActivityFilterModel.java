/*
 * Describes one activity-list filter: a name, its options and the chosen options. As a Sugar
 * record it stores only the name as a column, because both lists are marked to be skipped.
 */
package com.cysario.delta_sales_app.orm;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.ArrayList;
import java.util.List;

/**
 * One activity-list filter (assigned to, assigned by, type, priority): its values and the values
 * selected. Kept in Preferences.filtersAcitivity under the INDEX_ keys.
 */
public class ActivityFilterModel extends SugarRecord {
    public static final int INDEX_ASSIGNEDTO = 0;
    public static final int INDEX_ASSIGNEDBY = 1;
    public static final int INDEX_TYPE = 2;
    public static final int INDEX_PRIORITY = 3;

    private String name;
    @Ignore
    private List<String> values;
    @Ignore
    private List<String> selected;

    /**
     * Sugar builds loaded rows through this no-argument constructor, so such records have a name
     * but null lists until they are set.
     */
    public ActivityFilterModel() {
    }

    public ActivityFilterModel(String name, List<String> values, List<String> selected) {
        this.name = name;
        this.values = values;
        // A null selection becomes an empty list here. setSelected, by contrast, stores whatever
        // it is given, null included.
        this.selected = selected == null ? new ArrayList<String>() : selected;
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
