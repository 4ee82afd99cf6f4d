package com.cysario.delta_sales_app.mvvm.models;

/**
 * One row of the order statistics list: a name, its quantity and the unit shown after it.
 */
public class StatData {
    private String name;
    private String quantity;
    private String unit;

    public StatData(String name, String quantity, String unit) {
        this.name = name;
        this.quantity = quantity;
        this.unit = unit;
    }

    public String getName() {
        return name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getUnit() {
        return unit;
    }
}
