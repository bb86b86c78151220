/*
 * Stores cache entries as database rows through a data access object, as the disk side of the
 * cache contract. A put builds an entity from the key, sub-key, space value, wrapped content,
 * version and strategies. A null value turns the put into a delete. Reads look up the entry by
 * key, sub-key and space, check its version, and write the entity back through insert to refresh
 * its last access time. Clearing either falls back to clearAll or passes the strategy to the data
 * access object's strategy delete.
 */
package com.cytavel.component.cache

import android.content.Context
import com.cytavel.component.cache.contract.DataBaseCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.component.cache.db.CacheDatabase
import com.cytavel.component.cache.db.dao.CacheDao
import com.cytavel.component.cache.db.entity.CacheEntity
import com.cytavel.component.cache.db.entity.ContentModel
import com.cytavel.component.cache.utils.BitmapCodec
import java.util.Date

class DatabaseCache(context: Context, cacheConfig: HelloCacheConfig):DataBaseCache {
    override lateinit var context : Context
    override lateinit var cacheConfig : HelloCacheConfig

    var dao: CacheDao

    init {
        this.context = context
        this.cacheConfig = cacheConfig
        dao = CacheDatabase.getDatabase(context).cacheDao()
    }

    override fun putValue(key: String,
                          spaceName: HelloCacheDataSpace,
                          value: Any?,
                          extInfo: (() -> HelloCacheExtInfo?)?): Boolean {

        // A null value means removal, so the result reports whether a row was deleted, not whether
        // anything was stored.
        if (value == null) {
            return removeValue(key,spaceName, extInfo)
        } else {
            val extParm = extInfo?.invoke()?: HelloCacheExtInfo()

            // insert into database
            val content = ContentModel(value)
            // A version of -1 means no version was set, and it is stored as 1. For example, -1 is
            // stored as 1 and 3 is stored as 3.
            val versionNum = if (extParm!!.version == -1) 1 else extParm!!.version
            val entity = CacheEntity(key,extParm!!.subKey,spaceName.value,content,versionNum,strategy = extParm!!.strategies)
            val rowId = dao.insert(entity)
            BitmapCodec.log("insert db rowId: ${rowId}")

            // The put counts as successful only when insert returns a positive row id.
            return rowId > 0
        }
    }

    override fun containsValue(key: String,
                               spaceName: HelloCacheDataSpace,
                               extInfo: (() -> HelloCacheExtInfo?)?): Boolean {
        // This reuses getValue, so a version mismatch counts as absent. A hit also rewrites
        // lastAccessTime as a side effect.
        val obj = getValue(key,spaceName, extInfo)
        return obj != null
    }

    override fun getValue(key: String,
                          spaceName: HelloCacheDataSpace,
                          extInfo: (() -> HelloCacheExtInfo?)?): Any? {
        val extParm = extInfo?.invoke()?: HelloCacheExtInfo()

        val entity = dao.getEntity(key,extParm.subKey,spaceName.value)?:return null
        var result: Any? = null
        // A requested version of -1 accepts any stored version. Otherwise the versions must match:
        // asking for 2 when the row holds 1 returns null.
        if (extParm!!.version == -1 || (extParm!!.version == entity.version)) {

            entity.lastAccessTime = Date()
            // update lastAccessTime
            dao.insert(entity)

            result = entity.content?.content
        }
        return result
    }


    override fun removeValue(key: String,
                             spaceName: HelloCacheDataSpace,
                             extInfo: (() -> HelloCacheExtInfo?)?): Boolean {

        val extParm = extInfo?.invoke()?: HelloCacheExtInfo()
        val rowNumers = dao.deleteEntity(key,extParm!!.subKey,spaceName.value)
        BitmapCodec.log("removeValue db rowNumers: ${rowNumers}")
        return rowNumers > 0
    }

    override fun clearAll() {
        dao.deleteAll()
    }

    override fun clearSpace(strategy: String?) {
        // A null or empty strategy clears through clearAll. Any other strategy deletes only by
        // that strategy.
        if (strategy == null || strategy.isEmpty()) {
            clearAll()
        } else {
            dao.deleteByStrategy(strategy)
        }
    }

    override fun getAll(): List<CacheEntity> {
        return dao.getAll()
    }
}
