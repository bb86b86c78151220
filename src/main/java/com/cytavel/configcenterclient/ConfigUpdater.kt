/*
 * Defines how module configurations are fetched. updateModules takes module codes, RequestModel
 * and BaseModuleInfo describe the request, and UpdateCallback receives either the modules or the
 * error. ModuleUpdateState tracks each module.
 */
package com.cytavel.configcenterclient

import androidx.annotation.Keep
import com.cytavel.configcenterclient.core.ModuleItem

interface ConfigUpdater {
    /**
     * ConfigCenterManager closes a newly added listener on UPDATE_SUCCESS and opens it on
     * UPDATE_FAILED. The other two states leave the listener waiting.
     */
    enum class ModuleUpdateState {
        UN_UPDATED, UPDATING, UPDATE_FAILED, UPDATE_SUCCESS
    }




    fun updateModules(moduleCodes: Array<String>)

    @Keep
    data class RequestModel(
        /**
         * 应用code
         */
        val appCode: String,

        /**
         * 平台code
         */
        val platformCode: String,

        /**
         * app版本
         */
        val appVersion: String,

        val _uuid: String?,

        /**
         * 模块信息
         */
        val modules: List<BaseModuleInfo>,

        val action:String="user.mobileconfig.getConfig"


        )



    @Keep
    data class BaseModuleInfo constructor(

        /**
         * 模块code
         */
        val moduleCode: String,

        /**
         * oldAppVersion
         */
        val oldAppVersion: String?,

        /**
         * 版本
         */
        val dataVersion: Int
    )



    /**
     * 模块更新请求回调接口
     */
    interface UpdateCallback {
        /**
         * 请求成功
         *
         * @param modules 模块集合
         */
        fun onSuccess(modules: Map<String, ModuleItem>?)

        /**
         * 请求失败
         *
         * @param error
         */
        fun onFailure(error: Throwable?)
    }
}
