/*
 * Lets a caller take over a route before default navigation; returning true stops
 * FlutterRouteDelegate from opening the page and skips any later interceptors.
 */
package com.cytavel.anole.flutter.platform

import android.content.Context

interface RouteInterceptor {

    fun intercept(
        context: Context,
        pageName: String,
        arguments: Map<String, Any?>?,
        requestCode: Int,
        result: Map<String, Any>
    ): Boolean
}
