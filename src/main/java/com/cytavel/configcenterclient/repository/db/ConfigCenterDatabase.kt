/*
 * Declares the Room database that holds module, config item, module meta and tweak cache tables in
 * one schema at version 1, and exposes the three DAOs the repository reads and writes through.
 */
package com.cytavel.configcenterclient.repository.db

import androidx.room.Database
import androidx.room.RoomDatabase
import app.cache.meta.ModuleMetaInfo
import com.cytavel.configcenterclient.abtest.db.TweakCache
import com.cytavel.configcenterclient.abtest.db.TweakCacheDao
import com.cytavel.configcenterclient.core.ConfigItem
import com.cytavel.configcenterclient.core.ModuleItem

@Database(entities = [ModuleItem::class, ConfigItem::class, ModuleMetaInfo::class, TweakCache::class], version = 1)
internal abstract class ConfigCenterDatabase : RoomDatabase() {
    abstract fun configItemDao(): ConfigItemDao
    abstract fun moduleItemDao(): ModuleDao
    abstract fun abTestDao(): TweakCacheDao
}
