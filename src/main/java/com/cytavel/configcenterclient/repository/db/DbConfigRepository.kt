/*
 * Stores config center data in a Room database. Module pushes are written in a background
 * transaction. Single values and whole modules are read back synchronously. Computed tweak results
 * are cached against an md5 of their config text. clear() must run before any other call, since it
 * is what assigns the lateinit database. Main-thread queries are allowed, so reads block the
 * calling thread.
 */
package com.cytavel.configcenterclient.repository.db

import android.content.Context
import androidx.room.Room
import app.configcenter.ConfigStore
import com.cytavel.configcenterclient.ConfigLogger
import com.cytavel.configcenterclient.ConfigUtils
import com.cytavel.configcenterclient.CoroutineScopeHolder
import com.cytavel.configcenterclient.abtest.db.TweakCache
import com.cytavel.configcenterclient.containsEntry
import com.cytavel.configcenterclient.core.ModuleItem
import kotlinx.coroutines.launch

class DbConfigRepository(private val context: Context) : ConfigStore {
    /**
     * Set only by clear(). Touching it earlier throws UninitializedPropertyAccessException, and
     * each clear() call replaces it with a newly built instance.
     */
    internal lateinit var configCenterDatabase: ConfigCenterDatabase

    override fun getModuleConfigs(moduleCode: String): Map<String, String> {
        val selectedConfigs = HashMap<String, String>()
        // Flattens the rows into a keyCode to keyValue map. A duplicate keyCode keeps the last
        // row, and an unknown module yields an empty map.
        configCenterDatabase.configItemDao().findAllByModule(moduleCode).forEach { selectedConfigs[it.keyCode] = it.keyValue }
        return selectedConfigs
    }

    override fun getConfig(moduleCode: String, configCode: String): String? {
        return configCenterDatabase.configItemDao().findKeyValue(moduleCode, configCode)
    }

    override fun clear() {
        val makeDbStart = System.currentTimeMillis()
        // Builds the database handle rather than emptying tables; deleteAll() is the method that
        // removes rows.
        configCenterDatabase = Room.databaseBuilder(context.applicationContext, ConfigCenterDatabase::class.java, "configCenter.db").allowMainThreadQueries().build()
        val makeDbEnd = System.currentTimeMillis()
        if (ConfigLogger.isEnabled) {
            ConfigLogger.debug(TAG, " create configCenter database wasted ${makeDbEnd - makeDbStart} million seconds")
        }
    }

    override fun hasConfig(moduleCode: String, configCode: String): Boolean {
        return containsEntry(configCenterDatabase.configItemDao(), moduleCode, configCode)
    }

    override fun updateConfig(moduleCode: String, configCode: String, md5: String, tweakResult: String): Boolean {
        // Stores the tweak result keyed by module and config, together with the md5 it was
        // computed from. Returns true when the insert returns a positive value.
        return configCenterDatabase.abTestDao().insert(TweakCache(moduleCode, configCode, tweakResult, md5)) > 0
    }

    override fun getConfigValue(moduleCode: String, configCode: String, configText: String): String? {
        var tweakValue: String? = null
        // The lookup and the delete of a stale entry share one transaction, so the md5 check and
        // the removal happen as one unit.
        configCenterDatabase.runInTransaction {
            val tweakCache = configCenterDatabase.abTestDao().findByKey(moduleCode, configCode)
            // The cached result is only valid while the md5 of the config text still matches
            if(tweakCache?.md5 == ConfigUtils.md5(configText)) {
                if (ConfigLogger.isEnabled) {
                    ConfigLogger.debug(getTag(), "发现 模块:${moduleCode} - 配置:${configCode} 的计算缓存 =》直接返回实验结果${tweakCache.result}")
                }
                tweakValue = tweakCache.result
            } else {
                // A missing row and a mismatched md5 both leave tweakValue null, and only the
                // mismatch deletes the row. For example, a row stored with the md5 of the old text
                // and queried with new text is removed, and null is returned.
                if(tweakCache != null) {
                    ConfigLogger.debug(getTag(), "缓存失效，删除缓存结果")
                    configCenterDatabase.abTestDao().deleteByKey(moduleCode, configCode)
                }
            }
        }
        if(tweakValue == null) {
            if (ConfigLogger.isEnabled) {
                ConfigLogger.debug(TAG, "未发现 模块:${moduleCode} - 配置:${configCode} 的计算缓存 =》开始实时计算实验条件")
            }
        }
        return tweakValue
    }

    /**
     * Set to true once a load finishes, whether it succeeded or failed. It is never reset to false
     * here.
     */
    @Volatile
    var updating: Boolean = false

    /**
     * The lock covers only launching the coroutine. The method returns before any row is written,
     * and the outcome arrives later through updateListener.
     */
    @Synchronized
    override fun loadModule(moduleInfo: ModuleItem, updateListener: ConfigStore.Callback2) {
        val data = moduleInfo.data
        CoroutineScopeHolder.scope.launch {
            try {
                // All inserts and deletes for one module commit together. An exception rolls the
                // whole batch back and reaches the catch below.
                configCenterDatabase.runInTransaction {
                    val configCenterDao = configCenterDatabase.configItemDao()
                    val moduleDao = configCenterDatabase.moduleItemDao()
                    // A null or empty data list writes nothing, yet onLoaded still fires and
                    // updating becomes true.
                    data?.forEach { item ->
                        item.moduleCode = moduleInfo.moduleCode
                        val keyType = item.keyType
                        // The module row is inserted once per item, so a module with no items gets
                        // no module row written.
                        moduleDao.insert(moduleInfo)

                        // insert and update take the same path, so both rely on the DAO insert for
                        // new and existing rows. Unknown actions are only logged, and only when
                        // logging is enabled.
                        when (item.actionCode) {
                            "delete" -> configCenterDao.delete(item)
                            "insert", "update" -> {
                                ConfigLogger.debug(getTag(), "keyType = $keyType => $item")
                                configCenterDao.insert(item)
                            }
                            else -> if (ConfigLogger.isEnabled) {
                                ConfigLogger.error(getTag(), "")
                            }
                        }
                    }
                    // onLoaded runs inside the transaction, before commit. If it throws, the batch
                    // rolls back and onFailed is called instead.
                    updateListener.onLoaded()
                    updating = true
                }
            } catch (e: Exception) {
                ConfigLogger.error(getTag(), "update module${moduleInfo.moduleCode} failed ")
                e.printStackTrace()
                updating = true
                updateListener.onFailed()
            }

        }
    }

    override fun deleteAll() {
        // Empties every table, including the tweak cache, but keeps the current database instance.
        configCenterDatabase.clearAllTables()
    }

    companion object {
        private var TAG = "DbConfigRepository"

        fun getTag(): String = TAG
    }


    fun getAllModules(): List<ModuleItem> {
        return configCenterDatabase.moduleItemDao().getAll()
    }

}
