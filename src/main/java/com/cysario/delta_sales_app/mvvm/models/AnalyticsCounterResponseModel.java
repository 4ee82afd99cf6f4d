/*
 * Holds a parsed performance summary: a success flag, a message, and a Data block of counters and
 * amounts. There are no setters, so values come only from JSON parsing.
 */
package com.cysario.delta_sales_app.mvvm.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server reply of count-parameters: the performance counters of an employee for a date range.
 */
public class AnalyticsCounterResponseModel {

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
     * Boxed fields: a key missing from the JSON stays null.
     */
    public static class Data {

        @SerializedName("total_orders")
        @Expose
        private Integer totalOrders;

        @SerializedName("total_zero_orders")
        @Expose
        private Integer totalZeroOrders;

        /**
         * Declared as String although it is an amount: a JSON number such as 1520.5 arrives as the
         * text "1520.5", and callers must parse it before doing arithmetic.
         */
        @SerializedName("total_order_value")
        @Expose
        private String totalOrderValue;

        /**
         * Declared as Double, unlike the String-typed order value and cleared collection, so the
         * two amount kinds need different handling when shown.
         */
        @SerializedName("total_pending_collection_amount")
        @Expose
        private Double totalPendingCollectionAmount;

        /**
         * String like totalOrderValue, so a numeric reply is kept verbatim as text.
         */
        @SerializedName("total_cleared_collection_amount")
        @Expose
        private String totalClearedCollectionAmount;

        @SerializedName("total_expense")
        @Expose
        private Double totalExpense;

        /**
         * Integer fields reject fractional JSON numbers: a value like 12.5 makes Gson's parse
         * throw instead of rounding.
         */
        @SerializedName("present_days")
        @Expose
        private Integer presentDays;

        @SerializedName("leaves")
        @Expose
        private Integer leaves;

        @SerializedName("scheduled_effective_calls")
        @Expose
        private Integer scheduledEffectiveCalls;

        @SerializedName("unscheduled_effective_calls")
        @Expose
        private Integer unscheduledEffectiveCalls;

        @SerializedName("total_target_clients")
        @Expose
        private Integer totalTargetClients;

        @SerializedName("parties_added")
        @Expose
        private Integer partiesAdded;

        /**
         * String, so any form the server sends, numeric or formatted, is kept unchanged.
         */
        @SerializedName("average_working_hours")
        @Expose
        private String averageWorkingHours;

        /**
         * Double, so an average like 1234.5678 keeps its decimals, and rounding for display is
         * left to the caller.
         */
        @SerializedName("average_order_value")
        @Expose
        private Double averageOrderValue;

        public Integer getTotalOrders() {
            return totalOrders;
        }

        public Integer getTotalZeroOrders() {
            return totalZeroOrders;
        }

        public String getTotalOrderValue() {
            return totalOrderValue;
        }

        public Double getTotalPendingCollectionAmount() {
            return totalPendingCollectionAmount;
        }

        public String getTotalClearedCollectionAmount() {
            return totalClearedCollectionAmount;
        }

        public Double getTotalExpense() {
            return totalExpense;
        }

        public Integer getPresentDays() {
            return presentDays;
        }

        public Integer getLeaves() {
            return leaves;
        }

        public Integer getScheduledEffectiveCalls() {
            return scheduledEffectiveCalls;
        }

        public Integer getUnscheduledEffectiveCalls() {
            return unscheduledEffectiveCalls;
        }

        public Integer getTotalTargetClients() {
            return totalTargetClients;
        }

        public Integer getPartiesAdded() {
            return partiesAdded;
        }

        public String getAverageWorkingHours() {
            return averageWorkingHours;
        }

        public Double getAverageOrderValue() {
            return averageOrderValue;
        }
    }
}
