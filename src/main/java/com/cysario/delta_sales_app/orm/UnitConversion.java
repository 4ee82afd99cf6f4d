/*
 * Describes one conversion between two units as text: a quantity and unit on one side, and the
 * equivalent quantity and unit on the other. Values are kept as strings, so no arithmetic happens
 * here. reverseConversion builds the opposite direction, and toString renders the pair for
 * display.
 */
package com.cysario.delta_sales_app.orm;

public class UnitConversion{
    private String quantity;
    private String converted_quantity;
    private String unit_type_id;
    private String unit_name;
    private String unit_symbol;
    private String converted_unit_type_id;
    private String converted_unit_name;
    private String converted_unit_symbol;

    public UnitConversion() {
    }

    /**
     * The three source unit fields come before the three converted ones; reverseConversion depends
     * on this order when it passes the sides swapped.
     */
    public UnitConversion(String quantity, String converted_quantity, String unit_type_id, String unit_name,String unit_symbol, String converted_unit_type_id, String converted_unit_name, String converted_unit_symbol) {
        this.quantity = quantity;
        this.converted_quantity = converted_quantity;
        this.unit_type_id = unit_type_id;
        this.unit_name = unit_name;
        this.unit_symbol = unit_symbol;
        this.converted_unit_type_id = converted_unit_type_id;
        this.converted_unit_name = converted_unit_name;
        this.converted_unit_symbol = converted_unit_symbol;
    }

    /**
     * Returns a new object with each source field swapped for its converted counterpart, leaving
     * the argument unchanged. For example, 1 box = 12 pcs becomes 12 pcs = 1 box, and reversing
     * twice restores the original values.
     */
    public static UnitConversion reverseConversion(UnitConversion uC){
        return new UnitConversion(
                uC.getConverted_quantity(),
                uC.getQuantity(),
                uC.getConverted_unit_type_id(),
                uC.getConverted_unit_name(),
                uC.getConverted_unit_symbol(),
                uC.getUnit_type_id(),
                uC.getUnit_name(),
                uC.getUnit_symbol()
        );
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getConverted_quantity() {
        return converted_quantity;
    }

    public void setConverted_quantity(String converted_quantity) {
        this.converted_quantity = converted_quantity;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getConverted_unit_name() {
        return converted_unit_name;
    }

    public void setConverted_unit_name(String converted_unit_name) {
        this.converted_unit_name = converted_unit_name;
    }

    public String getUnit_type_id() {
        return unit_type_id;
    }

    public void setUnit_type_id(String unit_type_id) {
        this.unit_type_id = unit_type_id;
    }

    public String getConverted_unit_type_id() {
        return converted_unit_type_id;
    }

    public void setConverted_unit_type_id(String converted_unit_type_id) {
        this.converted_unit_type_id = converted_unit_type_id;
    }

    public String getUnit_symbol() {
        return unit_symbol;
    }

    public void setUnit_symbol(String unit_symbol) {
        this.unit_symbol = unit_symbol;
    }

    public String getConverted_unit_symbol() {
        return converted_unit_symbol;
    }

    public void setConverted_unit_symbol(String converted_unit_symbol) {
        this.converted_unit_symbol = converted_unit_symbol;
    }

    /**
     * Joins quantity and symbol on each side with " = ", as in "1 box = 12 pcs". A null field
     * prints as "null" through string concatenation.
     */
    public String toString() {
        return getQuantity()+" "+getUnit_symbol()+" = "+getConverted_quantity()+" "+getConverted_unit_symbol();
    }
}
