/*
 * Calls notifyContainerClose on the given WebViewOptions when a broadcast with action
 * ANTOM_CONTAINER_CLOSE arrives, after passing it to the Sensors Data push auto-track helper.
 */
package com.cytavel.anole.web.gmap.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import webcontainer.WebViewOptions

/**
 * 容器关闭事件
 */
class ContainerCloseReceiver(private val options: WebViewOptions) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        // Any other action, or a null intent, is ignored.
        when (intent?.action) {
            "ANTOM_CONTAINER_CLOSE" -> {
                options.notifyContainerClose()
            }
        }
    }

}
