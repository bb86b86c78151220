/*
 * Notifies that the user is logged out or the token expired.
 */
package com.cytavel.networking.http.core.callback

/**
 * 用户token过期或未登录回调
 */
interface LoginCallback : BaseCallback {
    fun notLoginOrTokenInvalid()
}
