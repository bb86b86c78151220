/*
 * Holds the scheme lists the router checks and turns loose URLs into loadable ones. defaultSchemes
 * is fixed, while extraSchemes can change at runtime through registerScheme and clearExtraSchemes.
 * Such changes alter both isExtraScheme and isRouterScheme, and so what RouterInterceptor lets
 * through or launches.
 */
package com.cytavel.router

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import java.util.Locale

object SchemeRouter {

    private val defaultSchemes = hashSetOf(
        "http",
        "https",
        "cytavel",
        "wm_router",
        "alipays",
        "androidamap",
        "weixin",
        "tel"
    )

    // Schemes that are opened in an external app
    private val extraSchemes = hashSetOf(
        "tbopen"
    )

    fun normalizeUrl(url: String): String {
        if (TextUtils.isEmpty(url)) {
            return url
        }

        val uri: Uri = Uri.parse(url)
        val scheme = uri.scheme
        for (routerScheme in defaultSchemes) {
            if (TextUtils.equals(scheme, routerScheme)) {
                return url
            }
        }
        if (scheme == null && uri.authority == null) {
            return "https://$url"
        }
        return uri.buildUpon().scheme("https").build().toString()
    }

    fun isRouterScheme(scheme: String?): Boolean {
        for (routerScheme in defaultSchemes) {
            if (TextUtils.equals(routerScheme, scheme)) {
                return true
            }
        }
        return isExtraScheme(scheme)
    }

    fun isExtraScheme(scheme: String?): Boolean {
        if (TextUtils.isEmpty(scheme)) {
            return false
        }
        // The scheme is lowercased before lookup, so "TBOPEN" matches. A null or empty scheme is
        // never extra.
        return extraSchemes.contains(scheme?.lowercase(Locale.getDefault()))
    }

    fun openExternalApp(context: Context, url: String): Boolean {
        try {
            val uri: Uri = Uri.parse(url)
            if (isExtraScheme(uri.scheme)) {
                val intent = Intent()
                intent.setAction(Intent.ACTION_VIEW)
                intent.setData(uri)

                // The app is only started when some activity resolves the intent; otherwise false
                // is returned so the caller can fall back.
                val hasTargetInstalled =
                    context.packageManager.queryIntentActivities(intent, 65536).size > 0
                if (hasTargetInstalled) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
                return hasTargetInstalled
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun registerScheme(scheme: String) {
        extraSchemes.add(scheme)
    }

    fun clearExtraSchemes() {
        extraSchemes.clear()
    }
}
