package com.cytavel.overseas.allpay

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.core.MapState
import appserver.AppServer
import com.cytavel.anole.AppEnv
import com.cytavel.anole.tasks.google.apis.GoogleApisSetup
import com.cytavel.networking.http.core.AuthProvider
import com.cytavel.networking.http.core.HttpClientFacade
import com.cytavel.networking.http.core.NetworkConfig
import com.cytavel.router.register.RouterConfig
import com.cytavel.router.register.RouterHolder
import com.cytavel.router.register.RouterInitializer
import com.dalbelio.hybrid.HybridManager
import com.dalbelio.hybrid.control.HybridControl
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Test side of the overseas payments: the pay gateway is the local AppServer, reached at its own
 * host through the Retrofit that the start-up (GoogleApisSetup) hands to MapState; a page calls
 * AppFunctions as the web container lets it; activities that the flow starts are created from the intents it sends.
 */
object PayRig {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** The router as the start-up sets it up, with the app's scheme. */
    fun startRouter() {
        RouterInitializer.initRouter(app, RouterHolder().apply {
            config = object : RouterConfig {
                override fun getScheme() = "cytavel"
                override fun getAuthority() = "app"
            }
        })
    }

    /** Network and payment module set up as at start: the gateway Retrofit and the tracker. */
    fun start(events: MutableList<String>? = null) {
        AppServer.start()
        AppServer.reset()
        HttpClientFacade.init(app, NetworkConfig().apply {
            userInfoProvider = object : AuthProvider {
                override fun getTicket(): String? = "tc"
                override fun getToken(): String? = "tk"
                override fun getClientId(): String? = ""
            }
            platformCode = "78"
            autoRetry = false
            trackEnabled = false
        })
        // the pay gateway's own host (stubs/hosts) on the stand-in's TLS side, set up as at start
        AppServer.startTls()
        AppEnv.appEnv = "pro"
        GoogleApisSetup.init(app, null)
        MapState.circleCover = events?.let { list ->
            object : app.core.Tracker {
                override fun trackPageView(c: String, p: String, m: String, params: Map<String, Any>) { list += p }
                override fun trackButtonClick(c: String, p: String, b: String, params: Map<String, Any>) { list += b }
                override fun trackEvent(c: String, e: String, params: Map<String, Any>) { list += e }
                override fun trackPageIn(i: Boolean, c: String, p: String, params: Map<String, Any>) { list += p }
            }
        }
    }

    /** The data the gateway answers for an action. */
    fun answer(action: String, data: String) = AppServer.put(action, JSONObject(data))

    fun sent(action: String): JSONObject = AppServer.received(action).last().json

    /** A page in a web view, with AppFunctions on it. */
    class Page {
        val controller: ActivityController<FragmentActivity> = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity: FragmentActivity = controller.get()
        val webView = WebView(activity)
        private val control: HybridControl

        init {
            HybridManager.getInstance().init(activity, activity, webView, HybridManager.DEFAULT_FUNC)
            control = shadowOf(webView).getJavascriptInterface(HybridManager.DEFAULT_FUNC) as HybridControl
        }

        fun call(service: String, method: String, params: String, callbackId: String = "cb") {
            control.callNative(JSONObject().put("classMap", service).put("method", method)
                .put("params", JSONObject(params)).put("callbackId", callbackId).toString())
        }

        /** The data of the page's last callBack, or null before the first. */
        fun answer(): JSONObject? {
            val url = shadowOf(webView).lastLoadedUrl ?: return null
            return JSONObject(url.removePrefix("javascript:callBack(").removeSuffix(")")).optJSONObject("data")
        }
    }

    /** Runs the main looper (and its clock) until done() holds, for at most 30 s of clock. */
    fun runUntil(done: () -> Boolean) {
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(5)
        }
        throw AssertionError("the flow did not finish")
    }

    fun shadowApp() = shadowOf(app)

    /** The text of the last toast (the UI library's toast is a TextView). */
    fun toast(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    /** Creates the activity of the next started intent (as the system would). */
    inline fun <reified T : Activity> launched(): ActivityController<T> {
        runUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intent: Intent = shadowOf(app).nextStartedActivity
        check(intent.component?.className == T::class.java.name) { "started ${intent.component}" }
        return Robolectric.buildActivity(T::class.java, intent).setup()
    }
}
