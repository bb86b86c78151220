/*
 * Receives a broadcast for one HBRideWebFragment, reports it to PushAutoTrackHelper, logs it, and
 * tells the fragment to stop its loading animation.
 */
package com.cytavel.ride.bizy.web.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

class WebDomReadyReceiver(private val f: HBRideWebFragment) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        try {
            Log.d("HBRideWebFragment_log", "WebDomReadyReceiver")
            // Any exception thrown here is caught and ignored, so onReceive never throws.
            f.stopLoadingAnim()
        } catch (e: Exception) {

        }
    }

}
