package cache2

import android.content.Context
import com.cytavel.component.cache.db.CacheDatabase

/**
 * 组件初始化入口
 * 初始化缓存数据库
 */
object CacheInitializer {

    /**
     * 初始化缓存组件
     * @param context 上下文
     */
    fun initialize(context: Context) {
        // All cache setup is delegated to CacheDatabase.getDatabase; nothing else happens here.
        CacheDatabase.getDatabase(context)
    }
}
