package app.checkout3

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.util.Base64
import android.widget.FrameLayout
import app.analytics.ServiceRegistry
import appserver.AppServer
import com.alipay.ams.component.bridge.BridgeBus
import com.alipay.ams.component.container2.ContainerService
import com.alipay.plus.webview.card.view.H5TransparentActivity
import app.result.PaymentResult
import config.AppConfig
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ProductsTest {

    private val page = CheckoutPage()
    private val events = mutableListOf<String>()
    private lateinit var activity: Activity
    private val browser = ComponentName("com.example.browser", "com.example.browser.Browser")
    private val pageUrl get() = AppServer.url() + "ams/page/checkout.html"

    @Before
    fun setUp() {
        AppServer.start()
        AppServer.reset()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** The options every product takes here: the gateway and the page on AppServer. */
    private fun <T : AppConfig> T.pointedHere(): T = apply {
        setOption("h5Env", "dev")
        setOption("requestHost", AppServer.url() + "ams/gateway")
        setOption("__checkoutUrl__", pageUrl)
        setServiceCallback { eventCode, _ -> events.add(eventCode) }
    }

    /** Checkout takes the product scene its caller sets (its builder sets none). */
    private fun checkoutConfig() = CheckoutConfig().apply { productScene = "CASHIER_PAYMENT" }.pointedHere()

    @Test
    fun checkoutQueriesTheGatewayRendersOnLaunchAndOpensThePopupWhenThePageAsks() {
        AppServer.put("com.ipay.iexpcashier.sdkAction.query", JSONObject().put("success", true).put("actionForm", "{}"))
        val checkout = Checkout.CheckoutBuilder(activity, checkoutConfig()).create()
        checkout.createComponent(activity, CheckoutPage.session("CASHIER_PAYMENT", "GCASH"))

        val webView = { checkout.checkoutBridge.webView }
        page.pumpUntil(webView) { AppServer.received("/ams/gateway").isNotEmpty() }
        assertTrue(shadowOf(webView()).lastLoadedUrl.startsWith("$pageUrl?"))
        assertEquals("com.ipay.iexpcashier.sdkAction.query", AppServer.received("/ams/gateway").single().header("Operation-Type"))

        page.toCheckout(webView()!!, "onLaunch", JSONObject())
        page.pumpUntil(webView) { page.sentToPage.any { it.contains("renderComponent") } }

        page.toCheckout(webView()!!, "showPopup", JSONObject().put("mode", "normal"))
        page.pumpUntil(webView) { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(H5TransparentActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // The app's submit goes to the page.
        checkout.submit("{\"card\":1}")
        page.pumpUntil(webView) { page.sentToPage.last().contains("submitPay") }
        checkout.destroy("test")
    }

    @Test
    fun aBootEventSentAfterThePageAskedForItsNameGoesOutAfterTheStoredOne() {
        val checkout = Checkout.CheckoutBuilder(activity, checkoutConfig()).create()
        checkout.createComponent(activity, CheckoutPage.session("CASHIER_PAYMENT", "GCASH"))
        val bus = checkout.checkoutBridge
        val webView = { bus.webView }
        page.pumpUntil(webView) { webView() != null }
        fun boot(step: String) = bus.sendBridgeEvent(true, BridgeBus.BridgeEvent.createSdkEvent("bootInfo", "{\"step\":\"$step\"}", null))

        boot("first")
        page.toCheckout(webView()!!, "bootInfo", JSONObject())
        page.pumpUntil(webView) { bus.pendingEvents["bootInfo"]!!.triggered }
        boot("second")
        page.pumpUntil(webView) { page.sentToPage.any { it.contains("first") } }
        assertTrue(page.sentToPage.toString(), page.sentToPage.any { it.contains("second") })
        checkout.destroy("test")
    }

    @Test
    fun checkoutMountsItsPageInTheAppsContainer() {
        val container = FrameLayout(activity)
        val checkout = Checkout.CheckoutBuilder(activity, checkoutConfig()).create()
        checkout.mountComponent(activity, null, CheckoutPage.session("CASHIER_PAYMENT", "GCASH", JSONObject().put("v2", true)), container)

        val webView = { checkout.checkoutBridge.webView }
        assertSame(webView(), container.getChildAt(0))
        page.toCheckout(webView()!!, "onLaunch", JSONObject())
        page.pumpUntil(webView) { page.sentToPage.any { it.contains("renderComponent") } }
        checkout.destroy("test")
    }

    @Test
    fun checkoutTakesASessionGivenInBase64() {
        val session = CheckoutPage.session("CASHIER_PAYMENT", "GCASH", JSONObject().put("v2", true).put("memo", "?????"))
        val encoded = Base64.encodeToString(session.toByteArray(), Base64.NO_WRAP)
        assertTrue(encoded, encoded.contains('/') || encoded.contains('+'))
        val container = FrameLayout(activity)
        val checkout = Checkout.CheckoutBuilder(activity, checkoutConfig()).create()
        checkout.mountComponent(activity, null, encoded, container)
        assertEquals(listOf<String>(), events.filter { it.contains("ERROR") })
        assertNotNull(container.getChildAt(0))
        checkout.destroy("test")
    }

    @Test
    fun checkoutSubclassesPreRenderTheirPage() {
        val products = listOf<Pair<String, CheckoutBase>>(
            "VAULTING" to Vaulting.VaultingBuilder(activity, VaultingConfig().pointedHere()).create(),
            "CASHIER_PAYMENT" to CashierPayment.Builder(activity, CashierConfig().pointedHere()).create(),
            "AUTO_DEBIT" to AutoDebitLegacy.Builder(activity, AutoDebitLegacyConfig().pointedHere()).create())
        for ((scene, product) in products) {
            (product as Checkout).createComponent(activity, CheckoutPage.session(scene, "GCASH", JSONObject().put("v2", true)))
            val webView = { product.checkoutBridge.webView }
            page.pumpUntil(webView) { webView() != null }
            assertTrue(scene, shadowOf(webView()).lastLoadedUrl.startsWith("$pageUrl?"))
            product.destroy("test")
        }
    }

    @Test
    fun paymentComponentsLoadTheirPageInTheirContainer() {
        val products = listOf<Pair<String, PaymentComponent>>(
            "ELEMENT_PAYMENT" to PaymentElement.PaymentElementBuilder(activity, AppConfig().pointedHere()).build(),
            "AUTO_DEBIT" to AutoDebit.Builder(activity, AppConfig().pointedHere()).build())
        for ((scene, product) in products) {
            product.createComponent(activity, CheckoutPage.session(scene, "GCASH"))
            val container = ServiceRegistry.getInstance(product.manager.sessionId)
                .getService(ContainerService.serviceName, ContainerService::class.java)
            val webView = { container.webView }
            page.pumpUntil(webView) { webView() != null || events.any { it != "SDK_START_OF_LOADING" } }
            assertEquals(scene, listOf("SDK_START_OF_LOADING"), events)
            assertTrue(scene, shadowOf(webView()).lastLoadedUrl.startsWith("$pageUrl?"))
            product.reset()
            product.destroy()
            events.clear()
        }
    }

    @Test
    fun autoDebitPayOpensThePaymentLinkOfItsSession() {
        val autoDebitPay = AutoDebitPay.Builder(activity, AppConfig().pointedHere()).build()
        val link = "https://wallet.example/authorize?id=1"
        autoDebitPay.createComponent(activity, CheckoutPage.session("AUTO_DEBIT_PAY", "GCASH",
            JSONObject().put("nativeMode", true).put("needsRedirect", true)
                .put("paymentDetail", JSONObject().put("paymentInfo", JSONObject().put("mainUrl", link)))))
        page.pumpUntil({ null }) { shadowOf(activity.application).peekNextStartedActivity() != null }
        assertEquals(link, shadowOf(activity.application).nextStartedActivity.dataString)
        autoDebitPay.destroy()
    }

    @Test
    fun alipayPlusCheckoutHandsThePaymentToTheWalletSheetAndReportsItsEnd() {
        val config = WalletConfiguration(java.util.Locale.US).pointedHere()
        val alipayPlus = AlipayPlusCheckout.Builder(activity, config).build()
        alipayPlus.handleAction(PaymentResult(JSONObject().put("paymentData", "sheet-data")))
        assertEquals(listOf("SDK_PAYMENT_CANCEL"), events)

        // Without sheet data the redirect link of the result is opened: its empty scheme link
        // finds no app, as on a device, and a browser takes the https link.
        shadowOf(activity.application).checkActivities(true)
        shadowOf(activity.packageManager).addActivityIfNotPresent(browser)
        shadowOf(activity.packageManager).addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        alipayPlus.handleAction(PaymentResult(JSONObject().put("normalUrl", "https://wallet.example/pay")))
        assertEquals("https://wallet.example/pay", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun checkoutOpensItsPageForASessionWithoutPaymentDetail() {
        val checkout = Checkout.CheckoutBuilder(activity, checkoutConfig()).create()
        val session = JSONObject(CheckoutPage.session("CASHIER_PAYMENT", "GCASH", JSONObject().put("v2", true)))
        session.remove("paymentDetail")
        checkout.createComponent(activity, session.toString())
        val webView = { checkout.checkoutBridge.webView }
        page.pumpUntil(webView) { webView() != null }
        assertTrue(shadowOf(webView()).lastLoadedUrl.startsWith("$pageUrl?"))
        checkout.destroy("test")
    }

    @Test
    fun alipayPlusCheckoutRedirectsWhenThePaymentDataIsNull() {
        val alipayPlus = AlipayPlusCheckout.Builder(activity, WalletConfiguration(java.util.Locale.US).pointedHere()).build()
        shadowOf(activity.application).checkActivities(true)
        shadowOf(activity.packageManager).addActivityIfNotPresent(browser)
        shadowOf(activity.packageManager).addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        alipayPlus.handleAction(PaymentResult(JSONObject().put("paymentData", JSONObject.NULL).put("normalUrl", "https://wallet.example/pay")))
        assertEquals("https://wallet.example/pay", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun anInvalidSessionIsReportedToTheApp() {
        val checkout = Checkout.CheckoutBuilder(activity, checkoutConfig()).create()
        checkout.createComponent(activity, "not a session")
        assertEquals(listOf("SDK_CREATEPAYMENT_PARAMETER_ERROR"), events)
    }

    @Test
    fun aManifestsImageIsCachedAsItsBytes() {
        val image = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 0xFF.toByte(), 0x00, 0xC3.toByte())
        val imageUrl = AppServer.url() + "ams/page/logo.png"
        AppServer.put("/ams/page/logo.png", image)
        AppServer.put("/ams/page/manifest.json", JSONObject().put("resources", org.json.JSONArray().put(imageUrl)).toString().toByteArray())
        val agent = app.http.HttpAgent.getInstance("ManifestDownloader").apply { setSandbox(true) }
        app.webview.JSBridge.preloadManifest(pageUrl, AppServer.url() + "ams/page/manifest.json", download.DownloadCallback("default", agent, false))
        page.pumpUntil({ null }) { webcache.WebCacheManager.getInstance().get(imageUrl) != null }
        assertArrayEquals(image, webcache.WebCacheManager.getInstance().get(imageUrl).data)
    }
}
