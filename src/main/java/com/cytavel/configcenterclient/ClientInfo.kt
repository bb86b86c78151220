package com.cytavel.configcenterclient

/**
 * ConfigCenter Client Info
 */
data class ClientInfo(
        val appCode: String,
        val platformCode: String,
        val appVersion: String,
        val _uuid: String?,
        val modules: Array<String>
)
