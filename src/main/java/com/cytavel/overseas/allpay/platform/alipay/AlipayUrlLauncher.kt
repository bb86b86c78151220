/*
 * Opens an Alipay payment by handing URLs from the platform params to the system. It tries
 * schemeUrl, then applinkUrl, then normalUrl, and stops at the first one that launches.
 */
package com.cytavel.overseas.allpay.platform.alipay

import android.app.Activity
import android.content.Intent
import android.net.Uri
import pay.config.PaymentPlatform

class AlipayUrlLauncher : PaymentPlatform() {

    private fun tryOpen(activity: Activity, url: String?): Boolean {
        // Null or empty URLs are skipped without an attempt.
        if (url.isNullOrEmpty()) return false
        return try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // NEW_TASK lets the target start outside this activity's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override fun start(activity: Activity) {
        val schemeUrl = params?.get("schemeUrl") as? String
        val applinkUrl = params?.get("applinkUrl") as? String
        val normalUrl = params?.get("normalUrl") as? String

        // any short-circuits, so later URLs are not tried once one starts. For example, a missing
        // schemeUrl falls through to applinkUrl.
        val opened = listOf(schemeUrl, applinkUrl, normalUrl).any { tryOpen(activity, it) }
        if (!opened) {
            // Only failure is reported here. A successful launch sends no result from this class.
            notifyFailure(304, "All URLs failed to open")
        }
    }
}
