/*
 * Decides how a routed URI is handled by its scheme, checking in order. Unknown schemes get 403.
 * Registered external-app schemes are launched, giving 200, or are passed on if nothing opens
 * them. http and https get 403, and other known schemes continue via onNext.
 */
package com.cytavel.router

import android.text.TextUtils
import java.net.HttpURLConnection

class RouterInterceptor : RouterInterceptor2() {

    override fun interceptRequest(request: HBUriRequest, callback: RouteCallback) {
        val scheme = request.uri.scheme
        if (!SchemeRouter.isRouterScheme(scheme)) {
            callback.onComplete(HttpURLConnection.HTTP_FORBIDDEN)
            return
        } else if (SchemeRouter.isExtraScheme(scheme)) {
            val isSuccess = SchemeRouter.openExternalApp(request.context, request.uri.toString())
            if (!isSuccess) {
                callback.onNext()
            } else {
                callback.onComplete(HttpURLConnection.HTTP_OK)
            }
            return
        } else if (TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https")) {
            callback.onComplete(HttpURLConnection.HTTP_FORBIDDEN)
            return
        }
        callback.onNext()
    }
}
