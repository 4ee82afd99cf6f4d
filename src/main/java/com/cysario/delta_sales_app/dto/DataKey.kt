/*
 * Shared string constants: dispatch status values such as "Pending", plus keys for update events,
 * custom forms and location checks. CUSTOM_FORM_UPDATE_SINGLE and CUSTOM_FORM_UPDATE hold
 * different values, so the sender and the receiver must use the same constant.
 */
package com.cysario.delta_sales_app.dto

class DataKey {
    companion object {
      const val is_warehouse: String = "is_warehouse"
      const val SHOULD_CHECK_LOCATION: String = "SHOULD_CHECK_LOCATION"
      const val DISPATCH_STATUS_PENDING: String = "Pending"
      const val DISPATCH_STATUS_PARTIAL: String = "Partial"
      const val DISPATCH_STATUS_FULLY_DISPATCH: String = "Fully Dispatched"
      const val DISPATCH_STATUS_DISPATCH: String = "Dispatched"
      const val UPDATE_DISPATCH_LIST: String = "UPDATE_DISPATCH_LIST"
      const val UPDATE_DISPATCH_DETAIL: String = "UPDATE_DISPATCH_DETAIL"
      const val CUSTOM_FORM_ADDED: String = "CUSTOM_FORM_ADDED"
      const val CUSTOM_FORM_UPDATE_SINGLE: String = "CUSTOM_FORM_UPDATE"
      const val CUSTOM_FORM_UPDATE: String = "update_custom_module_form"
      const val CUSTOM_FORM_DELETE: String = "CUSTOM_FORM_DELETE"
    }
}
