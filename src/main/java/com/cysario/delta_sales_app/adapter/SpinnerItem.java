/*
 * Holds one numeric id and display name pair for a spinner row; toString returns the name, which
 * is null until setItemName has been called.
 */
package com.cysario.delta_sales_app.adapter;

/**
 * One id/name entry of the activity type and priority spinners.
 */
public class SpinnerItem {
    private int itemId;
    private String itemName;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /**
     * ArrayAdapter shows each item's toString, so this override is what puts the name on the row.
     */
    @Override
    public String toString() {
        return itemName;
    }
}
