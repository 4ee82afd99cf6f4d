/*
 * Gson model for an analytics response: a success flag, a message, and a nested Data object
 * carrying order, collection and sales counters for a party. Gson fills the fields from the JSON
 * keys named in @SerializedName, and the getters and setters only read and write them.
 */
package com.cysario.delta_sales_app.mvvm.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PartiesAnalyticsCounterResponseModel {

    /**
     * Boxed Boolean, so a response without a success key leaves this null, which is different from
     * false.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;

    @SerializedName("data")
    @Expose
    private Data data;

    @SerializedName("message")
    @Expose
    private String message;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Every field is a boxed type, so any key missing from the response reads back as null rather
     * than zero.
     */
    public class Data {

        @SerializedName("total_orders")
        @Expose
        private Integer totalOrders;

        /**
         * Held as text, while the two collection amounts are Double, so callers must parse it
         * before doing arithmetic.
         */
        @SerializedName("total_order_value")
        @Expose
        private String totalOrderValue;

        @SerializedName("total_pending_collection_amount")
        @Expose
        private Double totalPendingCollectionAmount;

        @SerializedName("total_cleared_collection_amount")
        @Expose
        private Double totalClearedCollectionAmount;

        @SerializedName("products_sold")
        @Expose
        private Integer productsSold;

        /**
         * Kept as the raw string from the response; no date parsing happens here.
         */
        @SerializedName("last_visited")
        @Expose
        private String lastVisited;

        public Integer getTotalOrders() {
            return totalOrders;
        }

        public void setTotalOrders(Integer totalOrders) {
            this.totalOrders = totalOrders;
        }

        public String getTotalOrderValue() {
            return totalOrderValue;
        }

        public void setTotalOrderValue(String totalOrderValue) {
            this.totalOrderValue = totalOrderValue;
        }

        public Double getTotalPendingCollectionAmount() {
            return totalPendingCollectionAmount;
        }

        public void setTotalPendingCollectionAmount(Double totalPendingCollectionAmount) {
            this.totalPendingCollectionAmount = totalPendingCollectionAmount;
        }

        public Double getTotalClearedCollectionAmount() {
            return totalClearedCollectionAmount;
        }

        public void setTotalClearedCollectionAmount(Double totalClearedCollectionAmount) {
            this.totalClearedCollectionAmount = totalClearedCollectionAmount;
        }

        public Integer getProductsSold() {
            return productsSold;
        }

        public void setProductsSold(Integer productsSold) {
            this.productsSold = productsSold;
        }

        public String getLastVisited() {
            return lastVisited;
        }

        public void setLastVisited(String lastVisited) {
            this.lastVisited = lastVisited;
        }

    }

}
