package com.cytavel.networking.http.core

/**
 * 描述 登陆信息
 */

interface AuthInfoProvider {
    /**
     * 用户的访问令牌
     */
    val token: String

    /**
     * 用户的刷新令牌
     */
    val ticket: String?

    /**
     * 应用程序的客户ID
     */
    val clientId: String
}
