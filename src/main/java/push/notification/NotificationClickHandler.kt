/*
 * Turns a notification-click Intent into a listener callback plus click and open reports through
 * MTPushPrivatesApi, and returns whether the intent was handled.
 */
package push.notification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.engagelab.privates.push.api.MTPushPrivatesApi

/**
 * 推送点击分发器。
 */
object NotificationClickHandler {

    var listener: ((context: Context, pushUrl: String?, extras: Bundle) -> Unit)? = null
    var clickEnabled: Boolean = false

    fun handleClickIntent(context: Context, intent: Intent?): Boolean {
        if (intent == null) return false

        val messageId = intent.extras?.getString("google.message_id")
        // Intents without a non-empty google.message_id return false, with no callback and no
        // report.
        if (messageId.isNullOrEmpty()) return false

        // The listener gets a copy of the extras; with no listener set, both reports are still
        // sent.
        val extras = Bundle(intent.extras)
        val url = extras.getString("url")
        listener?.invoke(context, url, extras)

        MTPushPrivatesApi.reportNotificationClicked(
            context,
            intent.extras?.getString("google.message_id"),
            8,
            ""
        )
        MTPushPrivatesApi.reportNotificationOpened(
            context,
            intent.extras?.getString("google.message_id"),
            8,
            ""
        )
        return true
    }
}
