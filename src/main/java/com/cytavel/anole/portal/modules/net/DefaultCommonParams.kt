/*
 * Gives the HTTP layer its auth values, reading token and ticket from AccountCache's user info on
 * every call.
 */
package com.cytavel.anole.portal.modules.net

import account.AccountCache
import com.cytavel.networking.http.core.AuthProvider

internal class DefaultCommonParams : AuthProvider {
    override fun getToken(): String? = AccountCache.getUserInfo().token
    override fun getTicket(): String? = AccountCache.getUserInfo().ticket
    override fun getClientId(): String? = ""
}
