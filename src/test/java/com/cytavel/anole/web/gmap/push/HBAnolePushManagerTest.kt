package com.cytavel.anole.web.gmap.push

import android.content.Intent
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import push.notification.NotificationClickHandler

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HBAnolePushManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val calls = mutableListOf<String>()

    // Set up as PortalActivity sets it up.
    private val manager = HBAnolePushManager.newBuilder()
        .registerAction("closeAtomBar", "hbridereo://antom-back*") { calls += "action $it" }
        .onUri { calls += "uri $it" }
        .onFallback { calls += "url $it" }
        .onPushClick { calls += "arrived" }
        .onInterceptor { context, intent -> NotificationClickHandler.handleClickIntent(context, intent) }
        .build()

    @Test
    fun schemeActionsRunAtOnceAndOtherUrisWaitForFlush() {
        manager.handleIntent(Intent().setData(Uri.parse("hbridereo://antom-back?from=pay")), true)
        manager.handleIntent(Intent().setData(Uri.parse("hbridereo://ride/home")), true)
        assertEquals(listOf("action hbridereo://antom-back?from=pay"), calls)

        manager.flushPending()
        manager.flushPending()
        assertEquals("uri hbridereo://ride/home", calls.last())
        assertEquals(2, calls.size)
    }

    @Test
    fun pushUrlWinsOverKeyUrlWaitsForFlushAndTracksTheOpening() {
        SensorsDataAPI.startWithConfigOptions(context, SAConfigOptions("http://127.0.0.1/sa"))
        val tap = Intent().putExtra("key_url", "https://h5.test/home").putExtra("url", "https://h5.test/promo")
            .putExtra("msg_id", "m-1").putExtra("title", "Ride free").putExtra("subtitle", "Today only")
        manager.handleIntent(tap, true)
        assertTrue(calls.isEmpty())
        manager.flushPending()
        assertEquals(listOf("url https://h5.test/promo"), calls)
        val event = SensorsDataAPI.sharedInstance().trackedEvents.last()
        assertEquals("PushClickOpen", event.getString("event"))
        assertEquals("m-1", event.getJSONObject("properties").getString("msg_id"))
        assertEquals("https://h5.test/promo", event.getJSONObject("properties").getString("schema"))

        // No title: the URL is still opened, but nothing is tracked.
        manager.handleIntent(Intent().putExtra("key_url", "https://h5.test/home").putExtra("subtitle", "s"), false)
        assertEquals("url https://h5.test/home", calls.last())
        assertEquals(event.toString(), SensorsDataAPI.sharedInstance().trackedEvents.last().toString())
    }

    @Test
    fun arrivalBroadcastReachesTheManagerWhileRegistered() {
        val broadcasts = LocalBroadcastManager.getInstance(context)
        manager.register(context)
        broadcasts.sendBroadcastSync(Intent("JG_PUSH_ARRIVE_RECEIVER"))
        manager.unregister(context)
        broadcasts.sendBroadcastSync(Intent("JG_PUSH_ARRIVE_RECEIVER"))
        assertEquals(listOf("arrived"), calls)
    }

    @Test
    fun fcmTapIsInterceptedAndHandedToTheClickListener() {
        val opened = mutableListOf<String?>()
        // As GoogleFirebaseManager sets it at start.
        NotificationClickHandler.listener = { _, url, _ -> opened += url }
        assertFalse(manager.intercept(context, Intent().putExtra("url", "https://h5.test/a")))
        assertTrue(manager.intercept(context, Intent().putExtra("google.message_id", "g-1").putExtra("url", "https://h5.test/b")))
        assertEquals(listOf<String?>("https://h5.test/b"), opened)
    }
}
