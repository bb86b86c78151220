/*
 * Lookup contract used by the config-center invocation; a null result is passed unchanged to the
 * caller.
 */
package com.cytavel.sparrow_invocation.configcenter

/**
 * @Desc  配置中心处理  flutter <-> Native 格式一致：{moduleCode:xxx,key:xx}
 */
interface SparrowConfigCenterService {
    fun getString(moduleCode: String, code: String): String?
    fun allKeyValues(moduleCode: String): Map<String, String>?
}
