/*
 * Sends a named method, with optional arguments, over the channel given by channelId.
 */
package com.cytavel.fmap.protocol.map.listener

/**
 * 发送方法到flutter，外部容许触发事件
 */
interface IHBFMapSendActionToFlutter {
    fun doAction(channelId: Double, method: String)
    fun doAction(channelId: Double, method: String, args: Any?)
}
