/*
 * Room queries for the collection type table: inserting, updating, listing ordered by name and
 * deleting rows.
 */
package com.cysario.delta_sales_app.model.roomdb.entity

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface CollectionTypesDao {
    /**
     * Uses Room's default ABORT strategy, so inserting an existing id throws, while saveAll
     * replaces that row.
     */
    @Insert
    fun save(cieList:CollectionTypes)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveAll(cieList:List<CollectionTypes>)

    @Update
    fun update(collectionType: CollectionTypes)

    @Update
    fun update(collectionType:List<CollectionTypes>)

    /**
     * LIKE without wildcards works as a case-insensitive equality in SQLite, so 'Active' also
     * matches.
     */
    @Query("SELECT * FROM collectiontypes where status like 'active' order by name")
    fun getAllActive(): List<CollectionTypes>

    //Get all active types plus the one with the given id
    @Query("SELECT * FROM collectiontypes where status like 'active' or id=:id order by name")
    fun getAllActiveOrOfId(id:Int): List<CollectionTypes>

    @Query("SELECT * FROM collectiontypes order by name")
    fun getAll(): List<CollectionTypes>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM collectiontypes where id=:id limit 1")
    fun getById(id:Int): CollectionTypes?


    @Query("DELETE FROM collectiontypes")
    fun deleteAll()

    @Query("DELETE FROM collectiontypes where id=:id")
    fun deleteOfId(id:Int)


}
