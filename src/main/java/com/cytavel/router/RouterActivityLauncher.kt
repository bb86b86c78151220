package com.cytavel.router

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import com.sankuai.waimai.router.components.ActivityLauncher
import com.sankuai.waimai.router.core.UriRequest

/**
 * Starts the activity a route resolved to. A context that is not an Activity needs NEW_TASK; an
 * intent nothing resolves ends the route with 404.
 */
class RouterActivityLauncher : ActivityLauncher {
    override fun startActivity(request: UriRequest, intent: Intent): Int {
        val context = request.context
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent)
            UriRequest.CODE_SUCCEED
        } catch (e: ActivityNotFoundException) {
            UriRequest.CODE_NOT_FOUND
        }
    }
}
