/*
 * Keeps one process-wide configuration manager. It owns a database-backed repository, one store
 * per module, experiment providers keyed by name, and listeners waiting on module updates. init
 * must run before findInstance. applyConfiguration then stores the configuration, registers the
 * built-in and supplied matchers, and asks the updater to fetch the configured modules. Until a
 * configuration is applied, the updater is null: update requests do nothing, isModuleUpdated is
 * false and new listeners are opened at once.
 */
package com.cytavel.configcenterclient

import abtest.MultipleAbValueProvider
import android.annotation.SuppressLint
import android.content.Context
import com.cytavel.configcenterclient.abtest.ABValueConditionMatcher
import com.cytavel.configcenterclient.abtest.AbTweaksImpl
import com.cytavel.configcenterclient.abtest.AbTestTweakProvider
import com.cytavel.configcenterclient.abtest.PercentConditionMatcher
import com.cytavel.configcenterclient.abtest.TweakProvider
import com.cytavel.configcenterclient.repository.db.DbConfigRepository
import com.cytavel.configcenterclient.repository.db.DbModuleConfigAccessor
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

class ConfigCenterManager(private val context: Context) {
    lateinit var repository: DbConfigRepository


    val initMessage = "ConfigCenterManager init,"
    private lateinit var configuration: ConfigCenterConfig


    /**
     * 未设置配置时为null
     */
    private val configUpdater: DefaultConfigUpdater?
        get() = if (this::configuration.isInitialized) {
            // Fetched from DefaultConfigUpdater.getInstance on every read, with the current
            // configuration and repository. It stays null until applyConfiguration has set the
            // configuration.
            DefaultConfigUpdater.getInstance(configuration, repository)
        } else {
            null
        }


    /**
     * 初始化仓库
     */
    private fun initRepository() {
        repository = DbConfigRepository(context)
        // Runs from the init block, so clear is called each time a manager is built, including
        // after releaseInstance and a fresh init.
        repository.clear()
    }


    /**
     * abTest管理
     */
    private val abTests: ConcurrentMap<String, TweakProvider> = ConcurrentHashMap()


    /**
     * 模块监听集合
     */
    private val moduleListeners: ConcurrentMap<String, MutableList<ConfigLifecycle>> = ConcurrentHashMap()

    init {
        initRepository()
    }



    /**
     * 模块仓库
     */
    private var moduleRepositories = mutableMapOf<String, ConfigStore>()


    /**
     * This is lazy, so the store is created on first use. By then moduleRepositories, which is
     * assigned only after the init block, and repository both exist. Later reads return the same
     * provider.
     */
    val abTweaks: com.cytavel.configcenterclient.TweakProvider by lazy {
        AbTweaksImpl(context, "abTest", getModuleRepository("abTest"))
    }


    val greyTweaks: BooleanTweakProvider by lazy {
        AbTestTweakProvider(context, "grayRelease", getModuleRepository("grayRelease"))
    }


    companion object {


        const val TAG = "ConfigCenterManager"

        @SuppressLint("StaticFieldLeak")
        private var instance: ConfigCenterManager? = null

        @JvmStatic
        var enabled: Boolean = true

        val logger:JsonParser=GsonJsonParser()
        @JvmStatic
        fun init(context: Context){
            // Only the first call creates a manager. Later calls keep it and ignore their context.
            if(instance==null) {
                synchronized(ConfigCenterManager::class.java) {
                    instance = ConfigCenterManager(context)
                }
            }
        }

        @JvmStatic
        @Deprecated("这个方法过时了，业务线不要自己去初始化;")
        fun initWithConfig(context: Context,config:ConfigCenterConfig){
        }



        @JvmStatic
        fun findInstance():ConfigCenterManager{
            // Throws until init has created the instance.
            if (instance == null) {
                throw RuntimeException("调用getInstance()方法之前必须调用init 方法初始化ConfigCenterManager")
            }
            return instance!!
        }


        /**
         * 释放单例
         */
        fun releaseInstance() {
            // After this, findInstance throws until init builds a new manager, which clears the
            // repository again.
            instance = null
        }


        @JvmStatic
        fun buildGatewayUrl(proTag:String, envTag:String): String {
            // Equal tags give the production host. Otherwise envTag becomes a host prefix, so
            // proTag "pro" with envTag "test" gives a host starting with "test-".
            return if(proTag!=envTag){
                "https://$envTag-mobileconfig-gateway.vendor.example/api"
            }else{
                "https://mobileconfig-gateway.vendor.example/api"
            }
        }


    }



    /**
     * 应用配置并注册实验
     */
    fun applyConfiguration(config: ConfigCenterConfig) {
        this.configuration=config
        ConfigLogger.isEnabled = config.enabled

        val percentTest: TweakProvider = PercentConditionMatcher()
        val variantTest: TweakProvider = ABValueConditionMatcher()
        val multipleTest: TweakProvider = MultipleAbValueProvider()

        abTests[percentTest.key] = percentTest
        abTests[variantTest.key] = variantTest
        abTests[multipleTest.key] = multipleTest


        // Supplied matchers are stored after the built-ins, so one with a built-in's key replaces
        // it. The configuration is already set above, so configUpdater is non-null for the update
        // call below.
        for (matcher in config.conditionMatchers) {
            abTests[matcher.key] = matcher
        }

        // 启动初始化更新任务
        configUpdater!!.updateModules(config.clientInfo.modules)


    }


    /**
     * @param moduleCode 模块key
     */
     fun updateModule(moduleCode: String) {
        // Does nothing before a configuration is applied.
        configUpdater?.updateModules(arrayOf(moduleCode))
    }


    /**
     * @param moduleCode 模块名
     * @param moduleConfigListener lifecycle
     */
     fun addModuleListener(moduleCode:String, moduleConfigListener: ConfigLifecycle) {
        //缓存moduleConfigListener
        var list: MutableList<ConfigLifecycle>? = moduleListeners[moduleCode]
        if (list == null) {
            synchronized(moduleListeners) {
                list = ArrayList()
                moduleListeners[moduleCode] = list!!
            }
        }
        list!!.add(moduleConfigListener)

        //初始化的时，直接调用一次回调
        configUpdater?.apply {
            // The listener is told the current state at once: close on UPDATE_SUCCESS, open on
            // UPDATE_FAILED. While the state is UN_UPDATED or UPDATING it gets no call now and
            // waits in the list for notifyModuleListeners.
            when (getModuleState(moduleCode)) {
                ConfigUpdater.ModuleUpdateState.UPDATE_SUCCESS ->                      //关闭模块
                    moduleConfigListener.close()

                ConfigUpdater.ModuleUpdateState.UPDATE_FAILED ->                      //模块更新失败
                    moduleConfigListener.open()

                else -> {}
            }
        } ?: kotlin.run {
            // There is no configuration yet, so the listener is opened now, though it also stays
            // registered.
            moduleConfigListener.open()
        }


    }



    /**
     * 根据key获取实验配置
     *
     * @param name key
     */
    fun findAbTest(name: String): TweakProvider? {
        return abTests[name]
    }




    /**
     * 某个模块的仓库
     */
    fun getModuleRepository(moduleCode:String): ConfigStore {
        var store: ConfigStore? = synchronized(moduleRepositories) { moduleRepositories[moduleCode] }
        if (store == null) {
            // Checked again inside the lock, so concurrent callers for the same module share one
            // DbModuleConfigAccessor, which every later call returns.
            synchronized(moduleRepositories) {
                store = moduleRepositories[moduleCode]
                if (store == null) {
                    val accessor = DbModuleConfigAccessor(moduleCode, repository)
                    val previous = moduleRepositories.put(moduleCode, accessor)
                    store = accessor
                }
            }
        }
        return store!!
    }


    /**
     * @param moduleCode 模块key
     */
    fun isModuleUpdated(moduleCode: String): Boolean {
        // False without a configuration, and for any state other than UPDATE_SUCCESS.
        return configUpdater?.run {
            getModuleState(moduleCode) == ConfigUpdater.ModuleUpdateState.UPDATE_SUCCESS
        }?:run {
            false
        }

    }


    fun notifyModuleListeners(moduleCode:String, isDisabled: Boolean) {
        val list = moduleListeners[moduleCode]
        if (list != null) {
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val listener = iterator.next()
                // Each listener is removed before it is called. A notification therefore reaches a
                // listener once, and the module's list is empty afterwards.
                iterator.remove()

                if (isDisabled) {
                    listener.close()
                } else {
                    listener.open()
                }
            }
        }
    }


    /**
     * 根据key移除 moduleListener
     *
     * @param moduleConfigListener listener
     */
     fun removeModuleListener(moduleCode: String, moduleConfigListener: ConfigLifecycle) {
        val list = moduleListeners[moduleCode]
        if (list != null) {
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                // Compared with equals, and the loop keeps going, so every matching entry is
                // removed, not only the first.
                if (iterator.next() == moduleConfigListener) {
                    iterator.remove()
                }
            }
        }
    }



    /**
     * 清除所有缓存内容
     */
    fun clearCache() {
        val configCenterDatabase = repository.configCenterDatabase
        // Clears every table of the repository's database, not just one module's data.
        configCenterDatabase.clearAllTables()
    }

}
