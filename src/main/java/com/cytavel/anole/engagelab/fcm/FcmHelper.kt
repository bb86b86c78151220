/*
 * Connects Firebase Cloud Messaging to the app. fetchToken asynchronously gets the current
 * registration token and passes it, or the failure, to a callback. handleMessageIntent recognises
 * an intent opened from an FCM notification, hands its url extra and a copy of its extras to
 * pushListener, and reports the click and the open to the push SDK.
 */
package com.cytavel.anole.engagelab.fcm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.engagelab.privates.push.api.MTPushPrivatesApi
import com.google.firebase.messaging.FirebaseMessaging

object FcmHelper {

    /**
     * The host assigns this before handleMessageIntent runs; while it is null, matching intents
     * are still reported but no callback fires.
     */
    var pushListener: ((Context, url: String?, Bundle?) -> Unit)? = null
    var debugEnabled: Boolean = false

    fun fetchToken(
        error: (exception: Exception?) -> Unit = { ex -> },
        tokenCall: (token: String) -> Unit,
    ) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                error(task.exception)
                return@addOnCompleteListener
            }
            // Get new FCM registration token
            val token = task.result
            tokenCall(token)
        }
    }

    fun handleMessageIntent(context: Context, intent: Intent?): Boolean {
        // An intent counts only if its extras hold a non-empty google.message_id; a null intent,
        // missing extras or an empty id returns false and nothing is reported.
        return if (intent?.extras?.getString("google.message_id")?.isNotEmpty() == true) {
            val bundle = Bundle(intent.extras)
            val url = bundle.getString("url")
            pushListener?.invoke(context, url, bundle)
            MTPushPrivatesApi.reportNotificationClicked(context, intent.extras?.getString("google.message_id"), 8, "")
            MTPushPrivatesApi.reportNotificationOpened(context, intent.extras?.getString("google.message_id"), 8, "")
            true
        } else {
            false
        }

    }
}
