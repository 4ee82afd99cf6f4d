/*
 * Holds one parsed analytics reply: a success flag, a message, and a Data block of dates with the
 * order value on each. Fields are boxed and read-only, so an absent key leaves its getter
 * returning null.
 */
package com.cysario.delta_sales_app.mvvm.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Server reply of get-order-value(-for-parties): order value per date.
 */
public class AnalyticsOrderValueResponse {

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
     * Parallel lists: values[i] is the order value on dates[i].
     */
    public static class Data {

        @SerializedName("dates")
        @Expose
        private List<String> dates;

        /**
         * Float values hold about seven significant digits, so a value of 1234567.89 comes back as
         * 1234567.875.
         */
        @SerializedName("values")
        @Expose
        private List<Float> values;

        public List<String> getDates() {
            return dates;
        }

        public List<Float> getValues() {
            return values;
        }
    }
}
