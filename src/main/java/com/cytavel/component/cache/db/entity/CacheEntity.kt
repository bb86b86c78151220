/*
 * Describes one cached record for Room's hello_cache table, keyed by main key, sub key and data
 * space name, and holds raw-SQL helpers for tables built from a template. BASETABLE_CREATE_SQL
 * becomes a real statement once the placeholder is replaced with a table name. getData reads that
 * table's rows back as entities, and insertRow writes one entity into it. The template table has
 * no space_name column and its key is main_key and sub_key only.
 */
package com.cytavel.component.cache.db.entity

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.sqlite.db.SupportSQLiteDatabase
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import java.util.Date

@Entity(
    tableName = "hello_cache",
    primaryKeys = ["main_key", "sub_key", "space_name"]
)
data class CacheEntity(
    @ColumnInfo(name = "main_key")
    val mainKey: String, // 缓存主key

    @ColumnInfo(name = "sub_key")
    var subKey: String, // 缓存子key

    @ColumnInfo(name = "space_name")
    var spaceName: String = HelloCacheDataSpace.HelloCacheDataSpaceUndefined.value, // 数据空间名称

    @ColumnInfo(name = "content")
    val content: ContentModel, // 缓存内容

    @ColumnInfo(name = "version")
    var version: Int = 1, // 版本号Int

    @ColumnInfo(name = "last_access_time")
    var lastAccessTime: Date = Date(), // 最后一次更新或者读取时间

    @ColumnInfo(name = "strategy")
    var strategy: MutableList<String> = mutableListOf() // 自定义策略

) {

    /**
     * Three-argument form that puts the record in the undefined space; version, access time and
     * strategy keep their primary defaults.
     */
    constructor(mainKey: String, subKey: String, content: ContentModel) : this(
        mainKey, subKey, HelloCacheDataSpace.HelloCacheDataSpaceUndefined.value, content
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is CacheEntity) return false

        // Every stored field takes part, including lastAccessTime to the millisecond, so two
        // records with the same keys and content are unequal if their access times differ.
        return this.mainKey == other.mainKey && this.subKey == other.subKey && this.spaceName == other.spaceName && this.content == other.content && this.version == other.version && this.lastAccessTime == other.lastAccessTime && this.strategy == other.strategy

    }

    /**
     * Mixes the same fields that equals compares, multiplying by 31 at each step, so equal
     * entities always hash equal.
     */
    override fun hashCode(): Int {
        var result = mainKey.hashCode()
        result = 31 * result + subKey.hashCode()
        result = 31 * result + spaceName.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + version
        result = 31 * result + lastAccessTime.hashCode()
        result = 31 * result + strategy.hashCode()
        return result
    }

    companion object {
        const val BASETABLE_NAME_PLACEHOLDER = ":tablename:"
        const val BASETABLE_CREATE_SQL =
            "CREATE TABLE IF NOT EXISTS $BASETABLE_NAME_PLACEHOLDER (`main_key` TEXT NOT NULL, `sub_key` TEXT NOT NULL, `content` TEXT NOT NULL, `version` INTEGER NOT NULL DEFAULT 1, `last_access_time` INTEGER NOT NULL DEFAULT 0, `strategy` TEXT NOT NULL, PRIMARY KEY(`main_key`, `sub_key`))"

        @Ignore
        fun getData(sdb: SupportSQLiteDatabase, tableName: String): List<CacheEntity> {
            // Columns are read by position, so this relies on select * returning main_key, sub_key
            // and content first, in the order the create template declares them.
            val cursor = sdb.query("select * from $tableName")

            val entities = mutableListOf<CacheEntity>()
            cursor.use {
            while (cursor.moveToNext()) {
                val contentJsonString = cursor.getString(2)
                // The stored text is wrapped as it is, so contentType here is always TYPE_STRING.
                // Version, last_access_time and strategy are not read and take the constructor
                // defaults.
                val contentModel: ContentModel = ContentModel(contentJsonString)

                entities.add(
                    CacheEntity(
                        mainKey = cursor.getString(0),
                        subKey = cursor.getString(1),
                        content = contentModel
                    )
                )
            }
            }
            return entities
        }

        @Ignore
        fun insertRow(sdb: SupportSQLiteDatabase, tableName: String, entity: CacheEntity) {
            val values = ContentValues().apply {
                put("main_key", entity.mainKey)
                put("sub_key", entity.subKey)
                // Stores the ContentModel's toString text, for example ContentModel(contentType =
                // 1, content:5) for an Int 5.
                put("content", entity.content.toString())
                put("version", entity.version)
                // The strategy list is flattened to comma-separated text, so ["a","b"] becomes
                // a,b.
                put("strategy", entity.strategy.joinToString(","))
            }
            // last_access_time is not in the values, so the column default of 0 applies;
            // CONFLICT_REPLACE swaps out any row with the same main_key and sub_key.
            sdb.insert(tableName, SQLiteDatabase.CONFLICT_REPLACE, values)
        }
    }
}
