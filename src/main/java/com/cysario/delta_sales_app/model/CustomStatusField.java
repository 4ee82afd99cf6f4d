package com.cysario.delta_sales_app.model;

/**
 * One status option of a custom module's Status field: its name and its colour (hex text).
 */
public class CustomStatusField {
    private String name;
    private String color;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public String toString() {
        return name;
    }
}
