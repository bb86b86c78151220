package com.cytavel.anole.engagelab.fcm

import android.app.NotificationManager
import android.content.Intent
import com.cytavel.anole.PortalActivity
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.HelloCacheConfig
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.google.firebase.messaging.FirebaseMessagingService
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HBFirebaseMessagingServiceTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun deliver(extra: String) {
        val message = Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtra("MTMessageExtra", extra)
        Robolectric.buildService(HBFirebaseMessagingService::class.java, message).create().startCommand(0, 1)
    }

    @Test
    fun messageExtraBecomesANotificationThatOpensThePortalAtItsUrl() {
        HelloCache.init(app, HelloCacheConfig.Builder().setMaxMemoryCost(30 * 1024 * 1024).build())
        SensorsDataAPI.startWithConfigOptions(app, SAConfigOptions("http://127.0.0.1/sa"))
        deliver("""{"n_channel_id":"fcm","msg_id":12,"n_title":"Ride free","n_content":"Today only",
            "n_extras":{"msg_id":"m-12","url":"https://h5.test/promo"}}""")

        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(12)
        assertEquals("Ride free", shadowOf(notification).contentTitle)
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(PortalActivity::class.java.name, tap.component?.className)
        assertEquals("https://h5.test/promo", tap.getStringExtra("key_url"))
        assertEquals("m-12", tap.getStringExtra("msg_id"))
        assertEquals("PushReceive", SensorsDataAPI.sharedInstance().trackedEvents.last().getString("event"))
        assertEquals(true, HelloCache.getBoolean("HB_HAS_NEW_PUSH_MESSAGE", HelloCacheDataSpace.HelloCacheDataSpaceTwoWheels, false))
    }

    @Test
    fun unreadableMessageShowsNothing() {
        deliver("not json")
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
    }

    @Test
    fun aLaterPushUnderTheSameIdOpensItsOwnUrl() {
        HelloCache.init(app, HelloCacheConfig.Builder().setMaxMemoryCost(30 * 1024 * 1024).build())
        SensorsDataAPI.startWithConfigOptions(app, SAConfigOptions("http://127.0.0.1/sa"))
        deliver("""{"n_channel_id":"fcm","msg_id":7,"n_title":"First","n_content":"One",
            "n_extras":{"msg_id":"m-1","url":"https://h5.test/first"}}""")
        deliver("""{"n_channel_id":"fcm","msg_id":7,"n_title":"Second","n_content":"Two",
            "n_extras":{"msg_id":"m-2","url":"https://h5.test/second"}}""")

        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(7)
        assertEquals("Second", shadowOf(notification).contentTitle)
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals("https://h5.test/second", tap.getStringExtra("key_url"))
        assertEquals("m-2", tap.getStringExtra("msg_id"))
    }
}
