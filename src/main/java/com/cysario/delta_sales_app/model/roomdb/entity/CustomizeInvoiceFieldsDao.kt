/*
 * Bulk replace, read and clear access to stored invoice field settings.
 */
package com.cysario.delta_sales_app.model.roomdb.entity

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CustomizeInvoiceFieldsDao {
    /**
     * A row whose id already exists is overwritten, so saving the same list twice leaves one row
     * per id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveAll(cieList:List<CustomizeInvoiceFieldsEntity>)

    @Query("SELECT * FROM CustomizeInvoiceFieldsEntity order by id desc")
    fun getAll(): List<CustomizeInvoiceFieldsEntity>

    @Query("DELETE FROM CustomizeInvoiceFieldsEntity")
    fun deleteAll()

}
