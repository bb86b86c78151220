/*
 * Defines the contract for a config store. It is set up once with init, then reads single values
 * or a whole module's map, and applies module updates whose outcome arrives through
 * UpdateListener. It also stores asynchronously computed results and releases resources with
 * close.
 */
package com.cytavel.configcenterclient.repository

import com.cytavel.configcenterclient.core.ModuleItem

interface ConfigRepository {
    /**
     * 初始化配置仓库
     */
    fun init()

    /**
     * 获取指定配置
     */
    fun getConfig(moduleCode: String, configCode: String): String?

    /**
     * 更新模块配置项(如果模块不存在则新建模块,对模块本身字段的修改可以通过updateModule途径实现)
     */
    fun updateModule(moduleInfo: ModuleItem, listener: UpdateListener)

    /**
     * Returns a module's config codes mapped to values that may be null.
     */
    fun getModuleConfigs(moduleKey: String): Map<String, String?>

    /**
     * 通过异步计算产生的配置结果,一般代表实验策略缓存
     */
    fun calculateConfig(moduleCode: String, configCode: String, exp: String): String?

    fun hasConfig(moduleCode: String, configCode: String): Boolean


    /**
     * 保存异步计算的实验结果
     */
    fun saveTweakResult(moduleCode: String, configCode: String, hash: String, tweakResult: String): Boolean

    fun close()

    /**
     * Callback pair that updateModule uses to report its outcome.
     */
    interface UpdateListener {
        fun onSuccess()
        fun onFailure()
    }
}
