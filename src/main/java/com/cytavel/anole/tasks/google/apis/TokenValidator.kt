/*
 * Reports the user as logged in when the cached user info has a non-empty token, and a null or
 * empty token means logged out.
 */
package com.cytavel.anole.tasks.google.apis

import android.text.TextUtils
import account.AccountCache
import app.core.RouteCover

class TokenValidator: RouteCover {
    override fun isLoggedIn(): Boolean {
        return !TextUtils.isEmpty(AccountCache.getUserInfo().token)
    }
}
