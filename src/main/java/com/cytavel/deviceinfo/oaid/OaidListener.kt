package com.cytavel.deviceinfo.oaid

/**
 * 缺省设备id请求结果，不支持或获取失败时为null
 */
interface OaidListener {
    fun onResult(id: String?)
}
