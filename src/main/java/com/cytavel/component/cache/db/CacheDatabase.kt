/*
 * Defines the Room database holding the CacheEntity table, with converters for its content, date
 * and string-list columns. Callers get one lazily built instance per process through getDatabase.
 */
package com.cytavel.component.cache.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.cytavel.component.cache.db.converter.ContentConverter
import com.cytavel.component.cache.db.converter.DateConverter
import com.cytavel.component.cache.db.converter.StringListConverter
import com.cytavel.component.cache.db.dao.CacheDao
import com.cytavel.component.cache.db.entity.CacheEntity

/**
 * Changing CacheEntity's schema needs a higher version and a migration, or Room fails when opening
 * the existing file.
 */
@Database(entities = [CacheEntity::class], version = 1, exportSchema = false)
@TypeConverters(ContentConverter::class, DateConverter::class, StringListConverter::class)
internal abstract class CacheDatabase: RoomDatabase() {
    abstract fun cacheDao(): CacheDao

    companion object {
        @Volatile private var instance: CacheDatabase? = null
        fun getDatabase(context: Context): CacheDatabase {
            // Double-checked locking: the volatile field lets later calls skip the lock, and the
            // second check stops two racing threads from building two databases.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }
        //绕过查询线程检查
        private fun buildDatabase(context: Context): CacheDatabase {
            // Using the application context keeps this long-lived singleton from holding a
            // shorter-lived Context.
            return Room.databaseBuilder(context.applicationContext,
                CacheDatabase::class.java, "CacheRoom.db"
            ).allowMainThreadQueries()
                .build()
        }
    }
}
