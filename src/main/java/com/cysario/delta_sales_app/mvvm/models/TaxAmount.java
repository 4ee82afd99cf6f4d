package com.cysario.delta_sales_app.mvvm.models;

/**
 * A tax label such as "VAT(13.0%)" with the amount summed over the order lines.
 */
public class TaxAmount {
    private String name;
    private double amount;

    public TaxAmount(String name, double amount) {
        this.name = name;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public double getAmount() {
        return amount;
    }
}
