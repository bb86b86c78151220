/*
 * Handles Flutter and native push requests from FlutterBoost in the same way. It reads the page
 * name, arguments and request code, then lets registered interceptors claim the route. If none
 * claims it, it opens HBRideFlutterHostActivity on that page, using the topmost activity as
 * context and falling back to the application context.
 */
package com.cytavel.anole.flutter.platform

import android.app.Activity
import android.app.Application
import android.content.Context
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostDelegate
import com.idlefish.flutterboost.FlutterBoostRouteOptions

/**
 * @description 基础路由托管
 */
class FlutterRouteDelegate(private val application: Application) : FlutterBoostDelegate {

    override fun pushFlutterRoute(options: FlutterBoostRouteOptions?) = routeToPage(options)

    override fun pushNativeRoute(options: FlutterBoostRouteOptions?) = routeToPage(options)

    private fun routeToPage(options: FlutterBoostRouteOptions?) {
        // With null options the page name is empty and the request code is 0, so the page opens
        // without asking for a result.
        val pageName = options?.pageName() ?: ""
        val arguments = options?.arguments()
        val requestCode = options?.requestCode() ?: 0
        // 默认非透明打开新页面
        val resultMap = mutableMapOf<String, Any>("opaque" to (options?.opaque() ?: true))

        // 拦截器拦截
        val context = currentContext() ?: application.applicationContext
        // firstOrNull stops at the first interceptor that returns true, so later ones are never
        // called. With no interceptors registered, the route is never claimed.
        val isIntercepted = FlutterBoostRegistry.getInterceptors()
            .firstOrNull {
                it.intercept(context, pageName, arguments, requestCode, resultMap)
            } != null

        // 页面跳转
        if (!isIntercepted) {
            // A result is asked for only when the code is positive and the context is an Activity.
            // For example, code 5 with no current activity falls back to the application context
            // and starts the page plainly, so no result comes back.
            if (requestCode > 0 && context is Activity) {
                FlutterNavigation.startActivityForResult(
                    context,
                    HBRideFlutterHostActivity::class.java,
                    pageName,
                    arguments,
                    requestCode
                )
            } else {
                FlutterNavigation.startActivity(
                    context,
                    HBRideFlutterHostActivity::class.java,
                    pageName,
                    arguments
                )
            }
        }
    }

    /**
     * 获取当前最上层的Activity
     */
    private fun currentContext(): Context? = FlutterBoost.instance().currentActivity()
}
