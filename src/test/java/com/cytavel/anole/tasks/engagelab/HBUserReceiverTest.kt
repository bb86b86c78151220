package com.cytavel.anole.tasks.engagelab

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.anole.PortalActivity
import com.cytavel.common.utils.AnoleConstants
import com.cytavel.common.utils.HBAnoleCacheUtils
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.HelloCacheConfig
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.engagelab.privates.common.component.MTCommonReceiver
import com.engagelab.privates.core.api.MTCorePrivatesApi
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HBUserReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun deliver(callback: String, message: Bundle) {
        MTCommonReceiver.send(
            app, Intent().putExtra(MTCommonReceiver.EXTRA_CALLBACK, callback).putExtra(MTCommonReceiver.EXTRA_MESSAGE, message)
        )
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun registrationAtStartThenAPushIsShownAndItsTapOpensThePortal() {
        // What the start-up sets before any push can arrive: the H5 URLs, the cache, analytics.
        AnoleConstants.initGlobalConfig(AnoleConstants.AnoleGlobalConfig("web", "sys", "", "", "https://h5.test/home", "", "", ""))
        HelloCache.init(app, HelloCacheConfig.Builder().setMaxMemoryCost(30 * 1024 * 1024).build())
        SensorsDataAPI.startWithConfigOptions(app, SAConfigOptions("http://127.0.0.1/sa"))
        var arrivals = 0
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) { arrivals++ }
        }, IntentFilter("JG_PUSH_ARRIVE_RECEIVER"))

        // As CytaVelApp runs it; the SDK then reports the connection to the receiver.
        PushRegistrationTask.init(app, "pro")
        shadowOf(Looper.getMainLooper()).idle()
        val registrationId = MTCorePrivatesApi.getRegistrationId(app)
        assertTrue(registrationId.isNotEmpty())
        assertEquals(registrationId, HBAnoleCacheUtils.getString("hb_push_registrationId", ""))
        assertEquals(registrationId, app.getSharedPreferences("hb_registrationId", 0).getString("registrationId", null))

        val message = Bundle().apply {
            putString("messageId", "m-7"); putInt("notificationId", 7); putString("channelId", "rides")
            putString("title", "Ride free"); putString("content", "Today only")
            putBundle("extras", Bundle().apply { putString("url", "https://h5.test/promo") })
        }
        deliver(MTCommonReceiver.NOTIFICATION_ARRIVED, message)

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val notification = notifications.getNotification(7)
        assertEquals("Ride free", shadowOf(notification).contentTitle)
        assertEquals("Today only", shadowOf(notification).contentText)
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(PortalActivity::class.java.name, tap.component?.className)
        assertEquals("https://h5.test/home", tap.getStringExtra("key_url"))
        assertEquals("https://h5.test/promo", tap.getStringExtra("url"))
        assertEquals("m-7", tap.getStringExtra("msg_id"))
        val tracked = SensorsDataAPI.sharedInstance().trackedEvents.last()
        assertEquals("PushReceive", tracked.getString("event"))
        assertEquals("https://h5.test/promo", tracked.getJSONObject("properties").getString("schema"))
        assertEquals(true, HelloCache.getBoolean("HB_HAS_NEW_PUSH_MESSAGE", HelloCacheDataSpace.HelloCacheDataSpaceTwoWheels, false))
        assertEquals(1, arrivals)

        // A tap reported by the SDK opens the portal on top of the task.
        deliver(MTCommonReceiver.NOTIFICATION_CLICKED, message)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(PortalActivity::class.java.name, opened.component?.className)
        assertEquals("https://h5.test/promo", opened.getStringExtra("url"))
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
