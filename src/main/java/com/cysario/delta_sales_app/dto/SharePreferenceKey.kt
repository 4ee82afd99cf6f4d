/*
 * Defines string keys for stored key-value entries as companion constants; an entry is found only
 * under its exact string, so changing a value here leaves entries written under the old string
 * unreachable.
 */
package com.cysario.delta_sales_app.dto

class SharePreferenceKey {
    companion object {
        const val VISIT_SPIN    = "Spinn"
        const val PARTY_ID    = "partyId"
        const val VISIT_DATE    = "DateTime"
        /**
         * VISIT_IMAGE_PATH and IMAGE_PATH_AJ share one string, so a write through either replaces
         * what the other reads.
         */
        const val VISIT_IMAGE_PATH  = "imagePathAj"
        const val IMAGE_PATH_AJ    = "imagePathAj"
        const val IS_VISIT_RUNNING    = "is_visit_running"
        const val PARTY_NAME    = "partyName"
        const val PARTY_COMMENT    = "Comments"
        const val PARTY_UID    = "partyUID"

        const val LOCATION_PRE= "LOCATION_PREF"
        const val DISTANCE_TRAVEL= "DISTANCE_TRAVEL"
        const val PREV_LAT_LNG_ALT= "PRE_LAT"
        const val IS_RESTART= "is_restart"
        const val FETCHED_ALL_PRODUCT= "fetched_all_product"
        const val FETCHED_ALL_CLIENT= "fetched_all_client"
        const val FETCHED_INVOICE_CUSTOM_FIELDS= "FETCHED_INVOICE_CUSTOM_FIELDS"
        const val LAST_TIME_CLIENT_JOB_SCHEDULE= "LAST_TIME_CLIENT_JOB_SCHEDULE"
        const val LOGIN_TIME_ZONE= "login_time_zone"
        const val USER_COMPANY_PERMISSION_FETCH= "USER_COMPANY_PERMISSION_FETCH"
        const val use_nepali_date = "use_nepali_date"
    }
}
