/*
 * Room row for one collection type, stored in table CollectionTypes with id as its key.
 */
package com.cysario.delta_sales_app.model.roomdb.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class CollectionTypes(
    @PrimaryKey val id: Int,
    val include_in_credit:  Int,
    val name: String,
    val status: String
)
