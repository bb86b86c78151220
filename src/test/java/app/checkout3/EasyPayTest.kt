package app.checkout3

import android.app.Activity
import app.analytics.ServiceRegistry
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

    private val session = CheckoutPage.session("EASY_PAY", "GCASH")
    private val page = CheckoutPage()

    @Test
    fun easyPayShowsItsPageInAPopupAndHandsThePagesEventsToTheApp() {
        AppServer.start()
        AppServer.reset()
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
        val webView = { container.webView }
        page.pumpUntil(webView) { container.webView != null }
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
        assertTrue(events.contains("SDK_END_OF_LOADING"))

        // The page's payment result reaches the app's event callback.
        page.publish(webView()!!, "onEventCallback", JSONObject().put("code", "SDK_PAYMENT_SUCCESSFUL"))
        page.pumpUntil(webView) { events.contains("SDK_PAYMENT_SUCCESSFUL") }
        easyPay.destroy()
    }
}
