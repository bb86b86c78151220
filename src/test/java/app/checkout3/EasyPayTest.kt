package app.checkout3

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import app.analytics.ServiceRegistry
import app.webview.EventBus
import appserver.AppServer
import com.alipay.ams.component.container2.ContainerService
import com.alipay.plus.webview.card.view.H5TransparentActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EasyPayTest {

    private val session = JSONObject()
        .put("paymentSessionConfig", JSONObject()
            .put("productScene", "EASY_PAY").put("paymentMethodType", "GCASH")
            .put("paymentMethodCategoryType", "WALLET").put("productSceneVersion", "1.0"))
        .put("paymentDetail", JSONObject()
            .put("paymentMethod", JSONObject().put("type", "GCASH").put("pmt", "WALLET")))
        .toString()

    private val sentToPage = mutableListOf<String>()

    /** Runs the main looper task by task, keeping each script the SDK sends to the page. */
    private fun pumpUntil(webView: () -> WebView?, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        val looper = shadowOf(Looper.getMainLooper())
        while (!done()) {
            while (!looper.isIdle) {
                looper.runOneTask()
                webView()?.let { shadowOf(it).lastEvaluatedJavascript }?.let {
                    if (sentToPage.lastOrNull() != it) sentToPage.add(it)
                }
            }
            check(System.currentTimeMillis() < end) { "timed out; sent to page: $sentToPage" }
            Thread.sleep(20)
        }
    }

    /** What the checkout page does: publish an event on the SDK's bus through the JS bridge. */
    private fun publish(webView: WebView, event: String, data: JSONObject) {
        val message = JSONObject().put("func", "busPublish").put("msgType", "call").put("clientId", "p-$event")
            .put("param", JSONObject().put("actionName", event)
                .put("data", JSONObject().put("context", JSONObject().put("event", event).put("data", data)).toString()))
        (shadowOf(webView).getJavascriptInterface(EventBus.INTERFACE_NAME) as EventBus.PageInterface)
            .postMessage(message.toString())
    }

    @Test
    fun easyPayShowsItsPageInAPopupAndHandsThePagesEventsToTheApp() {
        AppServer.start()
        AppServer.put("com.ipay.iexpcashier.cashier.submitPayByPaymentSession",
            JSONObject().put("paymentStatus", "PROCESSING"))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val events = mutableListOf<String>()

        // As AlipayOpenSdkActivity starts it, with the gateway and page URL options pointing here.
        EasyPay.preload(activity.applicationContext)
        val config = EasyPayConfig().apply {
            setOption("sandbox", "true")
            setOption("h5Env", "dev")
            setOption("requestHost", AppServer.url() + "ams/gateway")
            setOption("__checkoutUrl__", AppServer.url() + "ams/page/easypay.html")
            setServiceCallback { eventCode, _ -> events.add(eventCode) }
        }
        val easyPay = EasyPay.EasyPayBuilder(activity, config).build()
        easyPay.createComponent(activity, session)

        val container = ServiceRegistry.getInstance(easyPay.manager.sessionId)
            .getService(ContainerService.serviceName, ContainerService::class.java)
        val page = { container.webView }
        pumpUntil(page) { container.webView != null }
        assertTrue(shadowOf(page()).lastLoadedUrl.startsWith(AppServer.url() + "ams/page/easypay.html?"))
        assertEquals(listOf("SDK_START_OF_LOADING"), events)

        // The page launches; the submit result is then rendered into it.
        publish(page()!!, "onLaunch", JSONObject())
        pumpUntil(page) { sentToPage.any { it.contains("renderComponent") } }
        val submit = AppServer.received("/ams/gateway").single()
        assertEquals("com.ipay.iexpcashier.cashier.submitPayByPaymentSession", submit.header("Operation-Type"))
        assertEquals(session, JSONObject(submit.body.removeSurrounding("[", "]")).getString("paymentSessionData"))
        assertTrue(sentToPage.first { it.contains("renderComponent") }.contains("PROCESSING"))

        // The page asks to be shown: the popup activity opens on the pre-rendered page.
        publish(page()!!, "showPopup", JSONObject().put("mode", "normal"))
        pumpUntil(page) { shadowOf(activity).peekNextStartedActivity() != null }
        val popup = shadowOf(activity).nextStartedActivity
        assertEquals(H5TransparentActivity::class.java.name, popup.component!!.className)
        assertEquals(shadowOf(page()).lastLoadedUrl, popup.getStringExtra("url"))
        assertTrue(events.contains("SDK_END_OF_LOADING"))

        // The page's payment result reaches the app's event callback.
        publish(page()!!, "onEventCallback", JSONObject().put("code", "SDK_PAYMENT_SUCCESSFUL"))
        pumpUntil(page) { events.contains("SDK_PAYMENT_SUCCESSFUL") }
        easyPay.destroy()
    }
}
