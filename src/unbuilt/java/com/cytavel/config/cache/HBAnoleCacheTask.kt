/*
 * Single object whose init passes the context to CacheDatabase.Companion.init; HBAnoleConfigModule
 * calls it during application creation.
 */
package com.cytavel.config.cache

import android.content.Context
import com.cytavel.component.cache.db.CacheDatabase

object HBAnoleCacheTask {

    /**
     * 初始化缓存数据库
     */
    fun init(context: Context) {
        CacheDatabase.Companion.init(context)
    }

}
