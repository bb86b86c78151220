package com.cytavel.anole.engagelab.fcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.cytavel.anole.R
import com.google.firebase.messaging.NotificationParams
import java.util.concurrent.ExecutorService

/**
 * 展示FCM通知消息：标题和正文在传入的线程池上组装并发出。
 */
object NotificationDispatcher {

    fun dispatch(context: Context, params: NotificationParams, executor: ExecutorService) {
        executor.execute {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(
                    NotificationChannel("engageLab_notify", "engageLab_notify", NotificationManager.IMPORTANCE_HIGH)
                )
                Notification.Builder(context, "engageLab_notify")
            } else {
                Notification.Builder(context)
            }
            val notification = builder.setAutoCancel(true)
                .setContentTitle(params.getString("gcm.n.title"))
                .setContentText(params.getString("gcm.n.body"))
                .setSmallIcon(R.mipmap.hello_bike_ic_launcher)
                .build()
            manager.notify(System.currentTimeMillis().toInt(), notification)
        }
    }
}
