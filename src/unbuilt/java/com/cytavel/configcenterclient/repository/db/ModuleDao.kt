/*
 * Room DAO for the modules table that lists all modules, fetches one by moduleCode, and inserts
 * one or many ModuleItem rows.
 */
package com.cytavel.configcenterclient.repository.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.cytavel.configcenterclient.core.ModuleItem

@Dao
interface ModuleDao {
    @Query("select * from modules")
    fun getAllModules(): MutableList<ModuleItem>

    /**
     * Returns null when no module has that code.
     */
    @Query("select * from modules where moduleCode = :moduleKey limit 1")
    fun getModule(moduleKey: String): ModuleItem?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertModule(module: ModuleItem)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertModules(vararg module: ModuleItem)
}
