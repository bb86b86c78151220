package com.cytavel.hb.web.view

import android.app.Application
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.anole.tasks.offline.HbWebContainerTask
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.R
import com.cytavel.hb.web.WebContainerConsts
import com.cytavel.hb.web.log.RealmLogActivity
import com.cytavel.hb.web.log.RealmLogger
import com.cytavel.hb.web.obnolix.core.RealmHybridKernelBridge
import com.cytavel.hb.web.obnolix.core.WebNativeHybridLayout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

/**
 * The container's WebView as the start sets it up for a non-"pro" channel (debug on). The container
 * and its log start once per process, as in the app, so the log screen's test runs first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OhoWebViewDebugAndKernelTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** A page's WebView over the native-view layer, as the screens host it. */
    private fun openWebView(): Pair<WebNativeHybridLayout, WebView> {
        // the debug overlay's FPS counter asks for every next frame: frames come only as the clock moves
        ShadowChoreographer.setPaused(true)
        HbWebContainerTask.init(app, "uat")
        waitFor { HbWebContainerManager.offline() != null }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val layout = WebNativeHybridLayout(activity)
        activity.setContentView(layout)
        layout.attachHost(object : WebNativeHybridLayout.HostInterface {
            override fun createWebView() = HbWebContainerManager.obtainWebView(activity)
            override fun getLifecycle() = activity.lifecycle
        })
        val webView = layout.getWebView()!!
        waitFor { webView.isAttachedToWindow }
        return layout to webView
    }

    /** Every log line the screen lists, bound the way its list binds them. */
    private fun shownLines(screen: RealmLogActivity): List<String> {
        val adapter = screen.findViewById<RecyclerView>(R.id.recyclerView).adapter!!
        return (0 until adapter.itemCount).map { i ->
            val holder = adapter.createViewHolder(screen.findViewById(R.id.recyclerView), 0)
            adapter.bindViewHolder(holder, i)
            holder.itemView.findViewById<TextView>(R.id.tvTag).text.toString() +
                holder.itemView.findViewById<TextView>(R.id.tvContent).text
        }
    }

    @Test
    fun debugOverlayOpensTheLogScreenWhichListsAndRefreshesTheContainerLog() {
        val (_, webView) = openWebView()
        RealmLogger.info("PageTest", "first entry")
        val log = File(WebContainerConsts.getCacheDirectory(app), "1.log")
        waitFor { log.readText().contains("first entry") }

        webView.findViewById<View>(R.id.btnLog).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(RealmLogActivity::class.java.name, intent.component!!.className)
        assertNotNull(app.packageManager.resolveActivity(intent, 0))
        val screen = Robolectric.buildActivity(RealmLogActivity::class.java, intent).setup().get()
        assertFalse(screen.isFinishing)
        assertTrue(shownLines(screen).any { it.endsWith("PageTest:first entry") })

        RealmLogger.warn("PageTest", "second entry")
        waitFor { log.readText().contains("second entry") }
        val buttons = ArrayList<View>()
        screen.window.decorView.findViewsWithText(buttons, "refresh", View.FIND_VIEWS_WITH_TEXT)
        buttons.single().performClick()
        assertTrue(shownLines(screen).any { it.endsWith("PageTest:second entry") })
    }

    @Test
    fun pageCallOnRealmHybridKernelBridgeReachesTheNativeLayerAndAnswers() {
        val (layout, webView) = openWebView()
        webView.loadUrl("https://m.webres.example/index.html")
        // the container loads the page once its remote package check has answered
        waitFor { webView.url != null }
        val bridge = shadowOf(webView).getJavascriptInterface("realmHybridKernelBridge") as RealmHybridKernelBridge
        fun call(method: String, params: JSONObject, callbackId: String) {
            bridge.callNative(JSONObject().put("method", method).put("params", params.toString())
                .put("callbackId", callbackId).toString())
            // a frame lets the posted call past the layout pass that a new native view asks for
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }

        val rect = JSONObject("{\"x\":0,\"y\":0,\"width\":300,\"height\":300}")
        call("createNativeView", JSONObject().put("viewId", "k1").put("viewType", "OhoHybridOcr").put("rect", rect.toString()), "")
        assertNotNull(layout.findViewWithTag<View>("k1"))
        call("updateNativeView", JSONObject().put("viewId", "k1").put("data", JSONObject().put("method", "setRoi")
            .put("params", JSONObject("{\"x\":0.1,\"y\":0.2,\"width\":0.5,\"height\":0.3}")).toString()), "kb1")
        val url = shadowOf(webView).lastEvaluatedJavascript
        val answer = JSONObject(url.removePrefix("javascript:callBack(").removeSuffix(")"))
        assertEquals(0, answer.getInt("code"))
        assertEquals("kb1", answer.getString("callbackId"))
    }
}
