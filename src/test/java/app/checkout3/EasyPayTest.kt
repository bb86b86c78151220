package app.checkout3

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.webkit.WebView
import app.analytics.ServiceRegistry
import appserver.AppServer
import com.alipay.ams.component.container2.ContainerService
import com.alipay.ams.component.tracker.EventTracker
import com.alipay.plus.webview.card.view.H5TransparentActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import monitoring.Monitor
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import ui.dialog.TipDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EasyPayTest {

    private val session = CheckoutPage.session("EASY_PAY", "GCASH")
    private val page = CheckoutPage()

    private val events = mutableListOf<String>()
    private lateinit var activity: Activity

    /**
     * EasyPay as AlipayOpenSdkActivity starts it in release (prod env: the SDK's gateway and log
     * upload hosts lead to AppServer's TLS side through stubs/hosts), with the page URL option here.
     */
    @Before
    fun setUp() {
        AppServer.start()
        AppServer.startTls()
        AppServer.reset()
        // The app's crash handler, as Android's runtime always has one.
        Thread.setDefaultUncaughtExceptionHandler(appHandler)
    }

    private fun startEasyPay(session: String = this.session): EasyPay {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        EasyPay.preload(activity.applicationContext)
        val config = EasyPayConfig().apply {
            setOption("__checkoutUrl__", AppServer.url() + "ams/page/easypay.html")
            setServiceCallback { eventCode, _ -> events.add(eventCode) }
        }
        val easyPay = EasyPay.EasyPayBuilder(activity, config).build()
        easyPay.createComponent(activity, session)
        return easyPay
    }

    private fun pageOf(easyPay: EasyPay): () -> WebView? {
        val container = ServiceRegistry.getInstance(easyPay.manager.sessionId)
            .getService(ContainerService.serviceName, ContainerService::class.java)
        page.pumpUntil({ container.webView }) { container.webView != null }
        return { container.webView }
    }

    @Test
    fun easyPayShowsItsPageInAPopupAndHandsThePagesEventsToTheApp() {
        AppServer.put("com.ipay.iexpcashier.cashier.submitPayByPaymentSession",
            JSONObject().put("paymentStatus", "PROCESSING"))
        val easyPay = startEasyPay()
        val webView = pageOf(easyPay)
        assertTrue(shadowOf(webView()).lastLoadedUrl.startsWith(AppServer.url() + "ams/page/easypay.html?"))
        assertEquals(listOf("SDK_START_OF_LOADING"), events)

        // The page launches; the submit result is then rendered into it.
        page.publish(webView()!!, "onLaunch", JSONObject())
        page.pumpUntil(webView) { page.sentToPage.any { it.contains("renderComponent") } }
        val submit = AppServer.received("/ams/gateway")
            .single { it.header("Operation-Type") == "com.ipay.iexpcashier.cashier.submitPayByPaymentSession" }
        assertEquals(session, JSONObject(submit.body.removeSurrounding("[", "]")).getString("paymentSessionData"))
        assertTrue(page.sentToPage.first { it.contains("renderComponent") }.contains("PROCESSING"))

        // The page asks to be shown: the popup activity opens on the pre-rendered page.
        page.publish(webView()!!, "showPopup", JSONObject().put("mode", "normal"))
        page.pumpUntil(webView) { shadowOf(activity).peekNextStartedActivity() != null }
        val popup = shadowOf(activity).nextStartedActivity
        assertEquals(H5TransparentActivity::class.java.name, popup.component!!.className)
        assertEquals(shadowOf(webView()).lastLoadedUrl, popup.getStringExtra("url"))
        // Started as the system would, the popup screen shows the pre-rendered page.
        val screen = Robolectric.buildActivity(H5TransparentActivity::class.java, popup).setup().get()
        page.pumpUntil(webView) { webView()!!.rootView === screen.window.decorView }
        assertTrue(events.contains("SDK_END_OF_LOADING"))

        // The page's payment result reaches the app's event callback.
        page.publish(webView()!!, "onEventCallback", JSONObject().put("code", "SDK_PAYMENT_SUCCESSFUL"))
        page.pumpUntil(webView) { events.contains("SDK_PAYMENT_SUCCESSFUL") }
        easyPay.destroy()
    }

    @Test
    fun theSdksLogsAreUploadedWhenEasyPayEnds() {
        val easyPay = startEasyPay()
        pageOf(easyPay)
        easyPay.destroy()
        page.pumpUntil({ null }) { AppServer.received("/loggw/logUpload.do").isNotEmpty() }
        val logs = JSONArray(AppServer.received("/loggw/logUpload.do").first().body)
        assertEquals("YOUR_LOG_APP_ID_PROD", logs.getJSONObject(0).getString("appId"))
    }

    @Test
    fun thePagesBusActionsAndJsPluginsAreAnswered() {
        val easyPay = startEasyPay()
        val webView = pageOf(easyPay)
        /** The next script the SDK sends to the page after the call. */
        fun answer(call: () -> Unit): String {
            val before = page.sentToPage.size
            call()
            page.pumpUntil(webView) { page.sentToPage.size > before }
            return page.sentToPage.last()
        }
        fun bus(action: String, data: JSONObject) = page.call(webView()!!, "busPublish",
            JSONObject().put("actionName", action).put("data", data.toString()))

        // getOption answers the app's option.
        val option = answer { bus("getOption", JSONObject().put("key", "__checkoutUrl__")) }
        assertTrue(option, option.contains("getOption") && option.contains("easypay.html"))

        // showLoading and dismissLoading show and hide the SDK's loading dialog.
        bus("showLoading", JSONObject())
        page.pumpUntil(webView) { ShadowDialog.getLatestDialog()?.isShowing == true }
        bus("dismissLoading", JSONObject())
        page.pumpUntil(webView) { ShadowDialog.getLatestDialog()?.isShowing == false }

        // showCommonDialog shows a tip dialog; its button answers the page.
        bus("showCommonDialog", JSONObject().put("title", "Note").put("message", "Try again").put("confirm", "OK"))
        page.pumpUntil(webView) { ShadowDialog.getLatestDialog() is TipDialog }
        val tip = ShadowDialog.getLatestDialog() as TipDialog
        assertEquals("Try again", tip.subtitle.text.toString())
        assertTrue(answer { tip.confirmButton.performClick() }.contains("showCommonDialog"))

        // The JS plugins: global data is kept for the page, canIUse knows the registered APIs.
        answer { page.call(webView()!!, "setGlobalData", JSONObject().put("dataKey", "k").put("data", "v1")) }
        val data = answer { page.call(webView()!!, "getGlobalData", JSONObject().put("dataKey", "k")) }
        assertTrue(data, data.contains("v1"))
        val canIUse = answer { page.call(webView()!!, "canIUse", JSONObject().put("funcName", "busPublish")) }
        assertTrue(canIUse, canIUse.contains("true"))
        easyPay.destroy()
    }

    @Test
    fun theSdksCrashTrackingStandsBeforeTheAppsCrashHandlerWhileEasyPayLives() {
        val easyPay = startEasyPay()
        pageOf(easyPay)
        assertNotSame(appHandler, Thread.getDefaultUncaughtExceptionHandler())
        easyPay.destroy()
        assertSame(appHandler, Thread.getDefaultUncaughtExceptionHandler())
    }


    @Test
    fun thePageOpensThePaymentAppAndTheSecureBrowser() {
        // A wallet app for its scheme and Chrome for https, as installed on a device.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).checkActivities(true)
        for ((component, scheme) in listOf(ComponentName("com.example.wallet", "com.example.wallet.Pay") to "gcash",
                ComponentName("com.android.chrome", "com.example.Browser") to "https")) {
            shadowOf(app.packageManager).addActivityIfNotPresent(component)
            shadowOf(app.packageManager).addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW)
                .apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme(scheme) })
        }
        val easyPay = startEasyPay()
        val webView = pageOf(easyPay)

        page.publish(webView()!!, "openSecurityBrowser", JSONObject().put("redirectUrl", "https://wallet.example/verify"))
        page.pumpUntil(webView) { shadowOf(app).peekNextStartedActivity() != null }
        val tab = shadowOf(app).nextStartedActivity
        assertEquals("https://wallet.example/verify", tab.dataString)
        assertEquals("com.android.chrome", tab.`package`)
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"))

        page.publish(webView()!!, "onRedirect", JSONObject().put("schemeUrl", "gcash://pay?id=1")
            .put("normalUrl", "https://wallet.example/pay?id=1"))
        page.pumpUntil(webView) { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("gcash://pay?id=1", shadowOf(app).nextStartedActivity.dataString)
        easyPay.destroy()
    }

    @Test
    fun aPayPayReturnLoadsOnlyAPageOfTheCashiersHostIntoTheContainer() {
        // The container tracks each URL it is asked to load that it has not pre-rendered.
        val loads = mutableListOf<EventTracker>()
        Monitor.addMonitor("a3753.b101271.c388217.d631945") { loads.add(it) }
        val easyPay = startEasyPay(CheckoutPage.session("EASY_PAY", "PAYPAY"))
        pageOf(easyPay)
        fun returnTo(url: String) = Uri.parse("merchant://pay").buildUpon().appendQueryParameter("paypayRedirectUrl", url)
            .appendQueryParameter("one_time_token", "t1").build()
            .also { assertTrue(easyPay.isSupportedUri(it)); easyPay.handleUri(it) }
        returnTo("https://elsewhere.example/pay")
        assertEquals(0, loads.size)
        returnTo(AppServer.url() + "ams/page/easypay.html?step=paypay")
        assertEquals(1, loads.size)
        Monitor.removeMonitor("a3753.b101271.c388217.d631945")
        easyPay.destroy()
    }

    companion object {
        private val appHandler = Thread.UncaughtExceptionHandler { _, _ -> }
    }
}
