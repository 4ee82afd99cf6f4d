/*
 * Groups setting key strings as companion-object constants, so callers write SettingKey.NAME
 * without creating an instance; a lookup matches on the string value, not on the constant's name.
 */
package com.cysario.delta_sales_app.dto

class SettingKey {
    companion object {
        const val ORDER_PREFIX = "order_prefix"
        const val INVENTORY = "inventory"
        const val DISPATCH = "dispatch"
        const val CURRENCY_SYMBOL = "currency_symbol"
        const val COMPANY_NAME = "company_name"
        /**
         * Holds the same string as ORDER_PREFIX, so both constants read and write the one setting.
         */
        const val order_prefix = "order_prefix"
        const val order_to = "order_to"
        const val allow_to_change_applied_rate = "allow_to_change_applied_rate"
        const val is_discount_in_percentage = "is_discount_in_percentage"
        const val var_colors = "var_colors"
        const val HAS_TARGET = "has_target"
        const val ENABLE_MAX_VISIT_RADIUS_WITH_CLIENT = "enable_max_visit_radius_with_client"
        const val invoice_logo_path = "invoice_logo_path"
        const val NOT_ALLOW_REVERT_ORDER_STATUS = "not_allow_revert_order_status"
        const val product_level_discount = "product_level_discount"
        const val returns = "returns"
        const val order_with_amt = "order_with_amt"
        /**
         * The employee-level and party-level permission keys are distinct strings, so each is
         * looked up separately.
         */
        const val EMPLOYEE_LEVEL_PRODUCT_PERMISSION = "employee_level_product_permission"
        const val PARTY_LEVEL_PRODUCT_PERMISSION = "party_level_product_permission"
    }
}
