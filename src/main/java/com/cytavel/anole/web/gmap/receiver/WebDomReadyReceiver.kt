/*
 * Runs the given DOM-ready callback for each broadcast received, regardless of its action, after
 * the Sensors Data push auto-track hook.
 */
package com.cytavel.anole.web.gmap.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

/**
 * 网页 DOM 就绪回调
 */
class WebDomReadyReceiver(private val onDomReady: () -> Unit) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        // A throwing callback is caught and printed, so onReceive returns normally.
        try {
            onDomReady()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
