/*
 * Integer codes marking where experiment data came from: server, server cache, user fallback cache
 * or user fallback, with -1 for unknown.
 */
package com.cytavel.abtest.core.bean

/**
 * abtest local_data type
 */
object LocalExperimentTypes {

    /**
     * server数据
     */
    const val TYPE_SERVER_DATA = 0

    /**
     * server的缓存数据
     */
    const val TYPE_SERVER_CACHE_DATA = 1

    /**
     * 用户兜底缓存数据
     */
    const val TYPE_USER_CACHE_DATA = 2

    /**
     * 用户兜底数据
     */
    const val TYPE_USER_DATA = 3

    /**
     * 未知
     */
    const val TYPE_UNKNOWN = -1

    /**
     * Any code not listed here, -1 included, maps to the unknown label.
     */
    fun toMsg(type: Int): String {
        return when(type) {
            TYPE_SERVER_DATA -> "server数据"
            TYPE_SERVER_CACHE_DATA -> "server缓存数据"
            TYPE_USER_CACHE_DATA -> "用户兜底缓存"
            TYPE_USER_DATA -> "用户兜底数据"
            else -> "未知"
        }
    }
}
