/*
 * A process-wide key-value store held in a companion map, so every caller shares the same entries;
 * get returns null for a missing key.
 */
package com.cysario.delta_sales_app.utility

class MemoryCache {

    companion object {
        private val dataMap: MutableMap<String, Any?> = mutableMapOf()

        fun put(key: String, data: Any) {
            dataMap[key] = data
        }

        operator fun get(key: String): Any? {
            return dataMap[key]
        }

        fun remove(key: String) {
            if (dataMap.containsKey(key))
                dataMap.remove(key)
        }
    }
}
