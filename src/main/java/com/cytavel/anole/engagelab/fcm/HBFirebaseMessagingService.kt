/*
 * Turns an FCM message into a system notification. The "MTMessageExtra" extra is parsed by Gson
 * into FcmPushBean. A PendingIntent to PortalActivity is built carrying the URL and tracking
 * fields, and the notification is posted under an id taken from msg_id. After posting, it records
 * the receive with SensorsDataAPI, sets a cached new-push flag and sends a local broadcast.
 * PushAutoTrackHelper calls wrap PendingIntent creation and notify. Deleted messages are reported
 * to MTPushPrivatesApi.
 */
package com.cytavel.anole.engagelab.fcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.engagelab.privates.push.api.MTPushPrivatesApi
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.NotificationParams
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import account.AccountCache
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.anole.PortalActivity
import com.cytavel.anole.R
import com.cytavel.anole.engagelab.fcm.bean.FcmPushBean
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONObject

/**
 * Firebase Messaging服务，用于处理FCM推送消息
 */
class HBFirebaseMessagingService : FirebaseMessagingService() {
    @JvmField
    val logTag = "FCMService"
    private val gson = Gson()
    /**
     * The four-thread pool is created only on the first read of networkIoExecutor, which happens
     * only in dispatchNotificationParams.
     */
    private val networkIoExecutorLazy = lazy { Executors.newScheduledThreadPool(4) }
    private val networkIoExecutor: ExecutorService get() = networkIoExecutorLazy.value

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        if (FcmHelper.debugEnabled) {
            Log.d(logTag, "onNewToken: token")
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // Everything sits in one try, so a missing extra, bad JSON or a posting error only logs
        // and drops this message, and no later step runs.
        try {
            // The !! throws when the intent has no extras, and the outer catch handles it.
            val data = remoteMessage.toIntent().getExtras()!!.getString("MTMessageExtra")
            val mFcmBean: FcmPushBean = gson.fromJson(data, FcmPushBeanTypeToken().type)
            val pushId = mFcmBean.msg_id
            // notifyId is both the PendingIntent request code and the notification id. Two
            // messages with msg_id 42 therefore share one notification, and FLAG_UPDATE_CURRENT
            // refreshes its intent extras. A null msg_id puts every such message under id 0.
            val notifyId = pushId ?: 0
            val extras = mFcmBean.n_extras
            // msgId comes from n_extras, not the top-level msg_id, and is used only as a tracking
            // field.
            val msgId = extras?.msg_id
            val nTitle = mFcmBean.n_title
            val nContent = mFcmBean.n_content
            val nChannelId = mFcmBean.n_channel_id
            val nextraInfo = mFcmBean.n_extras
            val nUrl: String? = nextraInfo?.url
            val gMapWebHybridActivityClass = PortalActivity::class.java
            // A tap opens PortalActivity with the URL from n_extras, which may be null, and
            // the tracking fields below.
            val appIntent = Intent(this, gMapWebHybridActivityClass)
            appIntent.putExtra("key_url", nUrl)
            val bundle = Bundle()
            bundle.putString(
                "new_user_id",
                AccountCache.getUserInfo().userId
            )
            bundle.putString("msg_id", msgId)
            bundle.putString("title", nTitle)
            bundle.putString("subtitle", nContent)
            appIntent.putExtras(bundle)
            // This stays null if creation throws; the notification is then posted with no tap
            // action.
            var appPIntent: PendingIntent? = null
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            try {
                // From Android S a PendingIntent must state its mutability, hence FLAG_IMMUTABLE
                // there; older versions get only FLAG_UPDATE_CURRENT.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // PushAutoTrackHelper is called before and after getActivity with the same
                    // arguments, so it sees both the intent and the PendingIntent made from it.
                    PushAutoTrackHelper.hookIntentGetActivity(
                        this,
                        notifyId,
                        appIntent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    appPIntent = PendingIntent.getActivity(
                        this,
                        notifyId,
                        appIntent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    PushAutoTrackHelper.hookPendingIntentGetActivity(
                        appPIntent,
                        this,
                        notifyId,
                        appIntent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                } else {
                    PushAutoTrackHelper.hookIntentGetActivity(
                        this,
                        notifyId,
                        appIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    appPIntent = PendingIntent.getActivity(
                        this,
                        notifyId,
                        appIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    PushAutoTrackHelper.hookPendingIntentGetActivity(
                        appPIntent,
                        this,
                        notifyId,
                        appIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                }
            } catch (exception: Exception) {
                Log.e(logTag, exception.toString())
            }
            val notificationBuilder: Notification.Builder
            // From O a notification needs a channel. Creating a channel whose id already exists
            // does not add a second one, so doing it on each message keeps one channel per
            // n_channel_id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder = Notification.Builder(this, nChannelId)
                val notificationChannel = NotificationChannel(
                    nChannelId,
                    "engageLab_notify",
                    NotificationManager.IMPORTANCE_HIGH
                )
                manager.createNotificationChannel(notificationChannel)
            } else {
                notificationBuilder = Notification.Builder(this)
            }
            val appNotification = notificationBuilder.setAutoCancel(true)
                .setContentTitle(nTitle)
                .setContentText(nContent)
                .setContentIntent(appPIntent)
                .setSmallIcon(R.mipmap.hello_bike_ic_launcher)
                .build()
            // The notification is posted before tracking, so trackPushReceive, which swallows its
            // own exceptions, cannot stop it.
            manager.notify(notifyId, appNotification)

            PushAutoTrackHelper.onNotify(manager, notifyId, appNotification)

            trackPushReceive(msgId, nTitle, nContent, nUrl,"PushReceive")

            // 标记有新的推送消息
            HelloCache.saveBoolean(
                "HB_HAS_NEW_PUSH_MESSAGE",
                HelloCacheDataSpace.HelloCacheDataSpaceTwoWheels,
                true
            )

            // 通知推送到达
            val arriveIntent = Intent()
            arriveIntent.action = "JG_PUSH_ARRIVE_RECEIVER"
            // LocalBroadcastManager delivers only to receivers registered for
            // "JG_PUSH_ARRIVE_RECEIVER" inside this app's process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(arriveIntent)
        } catch (e: Exception) {
            Log.e(logTag, "onMessageReceived failed", e)
        }
    }


    override fun onDeletedMessages() {
        super.onDeletedMessages()
        if (FcmHelper.debugEnabled) {
            Log.d(logTag, "onDeletedMessages: ")
        }
        // The deletion is forwarded to MTPushPrivatesApi on every call, whether or not debug
        // logging is on.
        MTPushPrivatesApi.reportNotificationDeleted(
            this, "",
            8, ""
        )
    }

    /**
     * 处理FCM通知
     */
    private fun dispatchNotificationParams(params: NotificationParams) {
        NotificationDispatcher.dispatch(this, params, networkIoExecutor)
    }

    /**
     * The subclass keeps FcmPushBean as a type argument that Gson can read at runtime.
     */
    private class FcmPushBeanTypeToken : TypeToken<FcmPushBean>()

    /**
     * Builds the event properties from the device id, user id and message fields. JSONObject.put
     * with a null value removes the key, so null fields are left out. Any failure is dropped
     * without logging.
     */
    private fun trackPushReceive(msgId: String?,nTitle:String?,nContent:String?,nUrl:String?,eventName:String) {
        try {
            val deviceId = AccountCache.getClientId()
            val userId = AccountCache.getUserInfo().userId
            val properties = JSONObject()
            properties.put("udid", deviceId)
            properties.put("new_user_id", userId)
            properties.put("msg_id", msgId)
            properties.put("title", nTitle)
            properties.put("subtitle", nContent)
            properties.put("schema", nUrl)
            //埋点参数
            SensorsDataAPI.sharedInstance()
                .track(eventName, properties)
        } catch (e: Exception) {
        }
    }

}
