/*
 * Runs the callback passed in on every broadcast it gets, whatever the action, after handing the
 * broadcast to the Sensors Data push auto-track helper.
 */
package com.cytavel.anole.web.gmap.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

/**
 * 推送到达
 */
class PushArriveReceiver(private val onPushArrive: () -> Unit) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        // Callback exceptions are printed, not rethrown.
        try {
            onPushArrive()
        } catch (e : Exception){
             e.printStackTrace()
        }
    }
}
