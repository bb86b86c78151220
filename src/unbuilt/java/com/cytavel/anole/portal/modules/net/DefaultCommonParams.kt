package com.cytavel.anole.portal.modules.net

import account.AccountCache
import com.cytavel.networking.http.core.AuthProvider

internal class DefaultCommonParams : AuthProvider {
    /**
     * Values are read from AccountCache at each call, never kept here.
     */
    override fun getToken(): String? = AccountCache.userInfo.token
    override fun getTicket(): String? = AccountCache.userInfo.ticket
    override fun getClientId(): String? = ""
}
