package com.cytavel.map_base

/**
 * 埋点上报接口
 *
 */
interface EventReporter {
    /**
     * 上报一个事件
     * @param key 事件key
     * @param params 事件参数
     */
    fun report(key: String, params: Map<*, *>?)
}
