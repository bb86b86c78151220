/*
 * Receives a link intent, forwards it and finishes at once, acting as a pass-through screen. URIs
 * whose path contains "/zero2/callback" go to PortalActivity with the URI attached. Any other
 * intent, including one without data, starts the app's launcher activity carrying the same data
 * URI when there is one.
 */
package com.cytavel.anole

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Window
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

class HelloRideSchemeActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A failure while setting the window feature or theme is only printed, so routing still
        // happens.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setTheme(android.R.style.Theme_DeviceDefault_Light)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        routeIntent()
    }

    @SensorsDataInstrumented
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        PushAutoTrackHelper.onNewIntent(this, intent)
    }

    private fun routeIntent() {
        val data = intent.data
        // A path such as "/zero2/callback/pay" matches because contains is used. Null data or a
        // null path gives false.
        if (isCallbackPath(data)) {
            PortalActivity.Companion.launch(this, "", data)
        } else {
            val launcherIntent = packageManager.getLaunchIntentForPackage(packageName)
            val original = intent.data
            // The URI is copied only when both the incoming data and the launcher intent exist.
            if (original != null && launcherIntent != null) {
                launcherIntent.data = original
            }
            startActivity(launcherIntent)
        }
        // finish runs after both branches, so this activity never stays on the back stack.
        finish()
    }

    private fun isCallbackPath(uri: Uri?): Boolean {
        return uri?.path?.contains(CALLBACK_PATH) == true
    }

    companion object {
        private const val CALLBACK_PATH = "/zero2/callback"
    }
}
