/*
 * Room DAO over the configs table, keyed by moduleCode and keyCode, with single-value lookups,
 * per-module listing, and insert, update and delete of ConfigItem rows.
 */
package com.cytavel.configcenterclient.repository.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.cytavel.configcenterclient.core.ConfigItem

@Dao
interface ConfigDao{
    /**
     * Returns null when no row matches the module and key pair.
     */
    @Query("select keyValue from configs where moduleCode = :moduleCode and keyCode = :configCode")
    fun getConfigValue(moduleCode: String, configCode: String): String?

    @Query("select * from configs where moduleCode = :moduleCode")
    fun getConfigs(moduleCode: String): List<ConfigItem>

    /**
     * REPLACE means saving a row whose primary key already exists overwrites that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(user: ConfigItem)

    @Update
    fun update(config: ConfigItem)

    @Delete
    fun delete(config: ConfigItem)

    /**
     * Returns the number of rows changed; 0 means no such config existed, and no row is created.
     */
    @Query("UPDATE configs SET keyValue = :value WHERE moduleCode = :moduleCode AND keyCode = :configCode")
    fun updateValue(moduleCode: String, configCode: String, value: String): Int

    @Query("select keyType from configs where moduleCode = :moduleCode and keyCode = :configCode")
    fun getKeyType(moduleCode: String, configCode: String):String?
}
