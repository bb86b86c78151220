/*
 * Callback interface that delivers a single string message to its implementer.
 */
package com.cytavel.helloscan

/**
 * 描述：消息监听器
 */
interface MessageListener {

    fun onMessage(s: String)
}
