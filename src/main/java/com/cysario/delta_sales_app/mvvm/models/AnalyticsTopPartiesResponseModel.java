/*
 * Holds a parsed ranking reply: a success flag, a message, and a Data block of party names with
 * their order sums and collection sums. Fields are boxed with getters only, so an absent key reads
 * as null.
 */
package com.cysario.delta_sales_app.mvvm.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Server reply of top-parties: the parties with the largest order and collection sums.
 */
public class AnalyticsTopPartiesResponseModel {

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

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Parallel lists: orderSum[i] belongs to clientName[i], collectionSum[i] to clientNameForCollection[i].
     */
    public static class Data {

        /**
         * A separate name list from clientNameForCollection, because the parties ranked by order
         * sum and those ranked by collection sum need not be the same or in the same order.
         */
        @SerializedName("client_name")
        @Expose
        private List<String> clientName;

        /**
         * Double precision, so a sum like 1234567.89 keeps its cents.
         */
        @SerializedName("order_sum")
        @Expose
        private List<Double> orderSum;

        @SerializedName("client_name_for_collection")
        @Expose
        private List<String> clientNameForCollection;

        @SerializedName("collection_sum")
        @Expose
        private List<Double> collectionSum;

        public List<String> getClientName() {
            return clientName;
        }

        public List<Double> getOrderSum() {
            return orderSum;
        }

        public List<String> getClientNameForCollection() {
            return clientNameForCollection;
        }

        public List<Double> getCollectionSum() {
            return collectionSum;
        }
    }
}
