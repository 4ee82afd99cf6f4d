/*
 * Declares the Room database with the collection type and invoice field tables, and exposes one
 * DAO for each. Room generates the implementation.
 */
package com.cysario.delta_sales_app.model.roomdb.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.cysario.delta_sales_app.model.roomdb.entity.CollectionTypes
import com.cysario.delta_sales_app.model.roomdb.entity.CollectionTypesDao
import com.cysario.delta_sales_app.model.roomdb.entity.CustomizeInvoiceFieldsDao
import com.cysario.delta_sales_app.model.roomdb.entity.CustomizeInvoiceFieldsEntity

/**
 * Version 1 with schema export off, so changing either entity's columns needs a version bump and a
 * migration.
 */
@Database(entities = [CollectionTypes::class, CustomizeInvoiceFieldsEntity::class], version = 1, exportSchema = false)
abstract class AppDb : RoomDatabase() {
    abstract fun getCollectionDto(): CollectionTypesDao
    abstract fun getCustomizeInvoiceDao(): CustomizeInvoiceFieldsDao
}
