/*
 * Fetches the latest module configuration from the config center and keeps an update state for
 * each module. updateModules marks the requested codes UPDATING and builds a request from the
 * client info and the versions already stored in the repository. It sends the request through
 * Retrofit inside an IO coroutine. ModuleConfigCallback hands each returned module to
 * saveModuleConfig, and that module's RepositorySyncCallback marks it succeeded or failed once the
 * repository finishes. Requested modules that the response leaves out are marked succeeded at
 * once. Every state change is written to moduleStates; only success or failure also reaches the
 * ConfigCenterManager listeners.
 */
package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.core.ModuleItem
import com.cytavel.configcenterclient.repository.db.DbConfigRepository
import com.cytavel.networking.http.core.HiResponse
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.configcenter.ConfigStore

/**
 * The constructor is private, so getInstance is the only way to create one.
 */
internal class DefaultConfigUpdater private constructor(
    val configuration: ConfigCenterConfig,
    val repository: DbConfigRepository
) : ConfigUpdater {
    /**
     * Keyed by module code. Retrofit and repository callbacks write to it, and getModuleState
     * reads it, so a concurrent map is used.
     */
    private val moduleStates: ConcurrentMap<String, ConfigUpdater.ModuleUpdateState> =
        ConcurrentHashMap<String, ConfigUpdater.ModuleUpdateState>()

    override fun updateModules(moduleCodeArray: Array<String>) {
        updateModulesState(moduleCodeArray, ConfigUpdater.ModuleUpdateState.UPDATING)

        // getAllModules runs on the caller's thread, before any coroutine starts.
        val allModules = repository.getAllModules()
        val modules = ArrayList<ConfigUpdater.BaseModuleInfo>()

        val clientInfo = configuration.clientInfo
        moduleCodeArray.forEach {
            //已经存在则采用已有的appVersion
            val moduleItem = allModules.firstOrNull { item -> item.moduleCode==it}

            // A module already in the repository keeps its stored appVersion and dataVersion; a
            // new one gets the client's appVersion and dataVersion 0. E.g. with client 2.0, stored
            // "home" at 1.2/5 sends ("home","1.2",5) and unknown "pay" sends ("pay","2.0",0).
            val appVersion = moduleItem?.appVersion ?: clientInfo.appVersion
            val dataVersion = moduleItem?.dataVersion ?: 0

            modules.add(ConfigUpdater.BaseModuleInfo(it, appVersion, dataVersion))
        }
        val model = ConfigUpdater.RequestModel(
            clientInfo.appCode,
            clientInfo.platformCode,
            clientInfo.appVersion,
            clientInfo._uuid,
            modules
        )
        loadLatestConfig(configuration.configCenterUrl, model, ModuleConfigCallback(clientInfo, model, moduleCodeArray))
    }

    /**
     * Codes never updated report UN_UPDATED. Otherwise the last state stays until the next update
     * for that code.
     */
    fun getModuleState(moduleCode: String): ConfigUpdater.ModuleUpdateState {
        return moduleStates[moduleCode] ?: ConfigUpdater.ModuleUpdateState.UN_UPDATED
    }

    fun updateModule(moduleCode: String) {
        updateModules(arrayOf(moduleCode))
    }

    private fun reportSyncStatus(moduleCode: String, state: ConfigUpdater.ModuleUpdateState) {
        // Only the two final states notify listeners (true for success, false for failure).
        // UPDATING and the other states stay silent.
        when(state) {
            ConfigUpdater.ModuleUpdateState.UPDATE_SUCCESS -> {
                ConfigCenterManager.findInstance().notifyModuleListeners(moduleCode, true)
            }
            ConfigUpdater.ModuleUpdateState.UPDATE_FAILED -> {
                ConfigCenterManager.findInstance().notifyModuleListeners(moduleCode, false)
            }
            else -> {

            }
        }

    }

    private fun updateModuleState(moduleCode: String, state: ConfigUpdater.ModuleUpdateState) {
        moduleStates[moduleCode] = state
        reportSyncStatus(moduleCode, state)
    }

    private fun updateModulesState(moduleCodes: Array<String>, state: ConfigUpdater.ModuleUpdateState) {
        moduleCodes.forEach {
            moduleStates[it] = state
            reportSyncStatus(it, state)
        }
    }

    private fun loadLatestConfig(url: String, model: ConfigUpdater.RequestModel, callback: ConfigUpdater.UpdateCallback) {

        // enqueue returns right away, so the debug log below runs once the call is queued, and the
        // Retrofit callbacks come later.
        GlobalScope.launch(Dispatchers.IO) {
            val configService = configuration.retrofit.create(ConfigService::class.java)
            configService.fetchConfig(configuration.configCenterUrl, model).enqueue(object : retrofit2.Callback<HiResponse<Map<String, ModuleItem>>> {
                override fun onFailure(call: retrofit2.Call<HiResponse<Map<String, ModuleItem>>>, t: Throwable) {
                    if (ConfigLogger.isEnabled) {
                        ConfigLogger.error(msg = "更新失败 ，exception is =>${t.localizedMessage}")
                    }
                    callback.onFailure(t)
                }

                override fun onResponse(
                    call: retrofit2.Call<HiResponse<Map<String, ModuleItem>>>,
                    response: retrofit2.Response<HiResponse<Map<String, ModuleItem>>>
                ) {
                    // The mapping is: HTTP error gives onFailure(null), an empty body fails, a
                    // body code other than 0 fails, and code 0 passes data to onSuccess.
                    if (response.isSuccessful) {
                        val responseBody = response.body()
                        if (responseBody == null) {
                            callback.onFailure(IllegalStateException("更新失败 ，服务端返回了空结果"))
                        } else {
                            if (responseBody.code == 0) {
                                // With code 0 but null data, onSuccess receives null and every
                                // requested module is marked successful.
                                callback.onSuccess(responseBody.data)
                            } else {
                                callback.onFailure(IllegalStateException("更新失败,服务端返回的结果为 $responseBody"))
                            }
                        }
                    } else {
                        if (ConfigLogger.isEnabled) {
                            ConfigLogger.error(msg = "更新失败 ，response is =>${response.raw()}")
                        }
                        callback.onFailure(null)
                    }
                }
            })
            if (ConfigLogger.isEnabled) {
                ConfigLogger.debug(msg = "开始获取模块配置数据，url为 =>$url 请求体为 => ${model}")
            }
        }
    }




    /**
     * Inner, so it can reach updateModuleState and saveModuleConfig. moduleCodes marks failures;
     * model.modules drives the success diff.
     */
    inner class ModuleConfigCallback(
        private val clientInfo: ClientInfo,
        private val model:ConfigUpdater.RequestModel,
        private val moduleCodes:Array<String>
    ) : ConfigUpdater.UpdateCallback {

        override fun onSuccess(map: Map<String, ModuleItem>?) {
            // Each non-null item is saved asynchronously, and its final state is set later by
            // RepositorySyncCallback, not here.
            map?.forEach { entry ->
                entry.value?.let { item ->
                    saveModuleConfig(entry.key, item, clientInfo, RepositorySyncCallback(entry, item))
                }
            }


            //服务器如果不返回有更新的模块的话，前端该如何知晓已经没有了更新包呢？找出对比请求体和返回结果中的差异
            var unModifyModules = LinkedHashSet<String>()
            // Requested codes missing from the response keys count as unchanged and succeed right
            // away. E.g. requesting [a,b,c] and getting {a} marks b and c now, and a only after
            // its save.
            model.modules.forEach {
                unModifyModules.add(it.moduleCode)
            }
            map?.let {
                it.keys.forEach {
                    unModifyModules.remove(it)
                }
            }

            unModifyModules.forEach { code ->
                updateModuleState(code, ConfigUpdater.ModuleUpdateState.UPDATE_SUCCESS)
            }

        }

        override fun onFailure(e: Throwable?) {
            if (ConfigLogger.isEnabled) {
                ConfigLogger.debug("ConfigCenterManager", "模块配置加载失败")
                e?.printStackTrace()
            }
            // Every requested module is marked failed, whatever the error.
            updateModulesState(moduleCodes,ConfigUpdater.ModuleUpdateState.UPDATE_FAILED)
        }

        inner class RepositorySyncCallback(
            private val entry: Map.Entry<String, ModuleItem>,
            private val item:ModuleItem
        ):ConfigStore.Callback2 {
            override fun onFailed() {
                // A failed sync is reported to listeners as a failure. item.moduleCode equals the entry key
                // here because saveModuleConfig assigns it before saving.
                updateModuleState(item.moduleCode, ConfigUpdater.ModuleUpdateState.UPDATE_FAILED)
                ConfigLogger.warn("ConfigCenterManager", "模块${entry.key}成功获取最新配置数据 =》仓库同步失败")
            }

            override fun onLoaded() {
                if (ConfigLogger.isEnabled) {
                    ConfigLogger.debug("ConfigCenterManager", "模块${entry.key} 成功获取最新配置数据，=》仓库同步成功")
                }
                updateModuleState(item.moduleCode, ConfigUpdater.ModuleUpdateState.UPDATE_SUCCESS)
            }
        }
    }

    /**
     * Runs in CoroutineScopeHolder.scope. It stamps the entry key and the current client
     * appVersion onto the item before loadModule, replacing whatever the server sent for those
     * fields.
     */
    private fun saveModuleConfig(
        moduleCode: String,
        item: ModuleItem,
        clientInfo: ClientInfo,
        syncCallback: ConfigStore.Callback2
    ) {
        CoroutineScopeHolder.scope.launch {
            item.moduleCode = moduleCode
            item.appVersion = clientInfo.appVersion
            repository.loadModule(item, syncCallback)
        }
    }

    companion object {
        @Volatile
        private var instance: DefaultConfigUpdater? = null

        /**
         * Double-checked locking. Once an instance exists, the arguments of later calls are
         * ignored.
         */
        fun getInstance(configuration: ConfigCenterConfig, repository: DbConfigRepository): DefaultConfigUpdater =
            instance ?: synchronized(this) {
                instance ?: DefaultConfigUpdater(
                    configuration,
                    repository
                ).also {
                    instance = it
                }
            }
    }

}
