package com.cysario.delta_sales_app.mvvm.models;

import com.google.gson.annotations.SerializedName;

/**
 * One tax of an order or order line, stored as JSON {"id", "name", "percent"} in taxes/total_tax.
 */
public class Tax {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("percent")
    private String percentage;

    public Tax(String id, String name, String percentage) {
        this.id = id;
        this.name = name;
        this.percentage = percentage;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPercentage() {
        return percentage;
    }
}
