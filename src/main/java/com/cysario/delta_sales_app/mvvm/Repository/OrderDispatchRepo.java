/*
 * OrderDispatchData is a Gson-mapped record of one order dispatch, and each field reads the JSON
 * key named in its SerializedName annotation.
 */
package com.cysario.delta_sales_app.mvvm.Repository;

import com.google.gson.annotations.SerializedName;

public class OrderDispatchRepo
{
    public class OrderDispatchData
    {
        @SerializedName("id")
        public String orderDispatchId;

        @SerializedName("dispatch_date")
        public String dispatchDate;

        @SerializedName("dispatch_to")
        public String dispatchTo;

        @SerializedName("dispatched_by")
        public String dispatchedBy;

        @SerializedName("is_dispatch")
        public int isDispatch;

        @SerializedName("dispatch_code")
        public String dispatchCode;

        /**
         * allowEdit and allowDelete are boxed, so they stay null when the key is absent, while
         * isDispatch keeps 0.
         */
        @SerializedName("allow_edit")
        public Integer allowEdit;

        @SerializedName("allow_delete")
        public Integer allowDelete;


    }
}
