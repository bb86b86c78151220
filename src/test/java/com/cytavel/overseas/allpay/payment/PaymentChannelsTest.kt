package com.cytavel.overseas.allpay.payment

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import app.analytics.ServiceRegistry
import app.callback.ResultHandler
import app.checkout3.CheckoutPage
import app.payment2.PaymentFacade
import com.cytavel.overseas.allpay.PayRig
import com.cytavel.overseas.allpay.PayRig.answer
import com.cytavel.overseas.allpay.PayRig.launched
import com.cytavel.overseas.allpay.PayRig.runUntil
import com.cytavel.overseas.allpay.PayRig.sent
import com.cytavel.overseas.allpay.card.activity.PayMethodManageActivity
import com.cytavel.overseas.allpay.hb3ds.R
import com.cytavel.overseas.allpay.hb3ds.activity.Redirect3dsActivity
import com.cytavel.overseas.allpay.platform.alipay.AlipayOpenSdkActivity
import com.cytavel.overseas.allpay.platform.googlepay.DirectGooglePayActivity
import com.cytavel.overseas.allpay.platform.paypal.HBPaypalActivity
import com.cytavel.ui.app.dialog.v2.HMUIAlertDialog
import com.cytavel.ui.app.dialog.v2.IDialogContentProvider
import com.alipay.ams.component.container2.ContainerService
import com.google.android.gms.wallet.PaymentsClient
import com.paypal.android.paypalwebpayments.PayPalWebCheckoutClient
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Paying an order through each channel the confirm answer selects, from PaymentFacade. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PaymentChannelsTest {
    private val results = mutableListOf<String>()
    private lateinit var page: PayRig.Page

    @Before
    fun setUp() {
        PayRig.start()
        page = PayRig.Page()
    }

    private fun pay(channel: String, confirm: String) {
        answer("com.alphapay.blue.paymentOrder.confirm", confirm)
        PaymentFacade.payWithoutUi(page.activity, mapOf("channel" to channel, "amount" to "9.90", "brand" to "CytaVel",
            "clientKey" to "ck", "mchId" to "m1", "orders" to listOf(mapOf("guid" to "o1", "amount" to "9.90"))),
            object : ResultHandler() {
                override fun onSuccess(result: Map<String, Any?>?) { results += "paid" }
                override fun onFailure(errorCode: Int, errorMessage: String) { results += "failed $errorCode $errorMessage" }
            })
    }

    @Test
    fun payPalApprovalIsCapturedOnTheServer() {
        answer("com.alphapay.blue.paymentOrder.capture", """{"status":"SUCCESS"}""")
        PayPalWebCheckoutClient.approve("payer-1")
        pay("B1601", """{"guid":"pp1","channel":"B1601","status":"success",
            "credential":{"clientId":"cid","channelOrderId":"ord1","innerChannelTradeNo":"in1"}}""")
        launched<HBPaypalActivity>()
        runUntil { results.isNotEmpty() }

        assertEquals(listOf("paid"), results)
        val capture = sent("com.alphapay.blue.paymentOrder.capture")
        assertEquals("pp1", capture.getString("guid"))
        assertEquals("in1", capture.getString("innerChannelTradeNo"))
    }

    @Test
    fun alipayLinkOpensOutsideAndTheOrderIsPolledWhenTheUserComesBack() {
        answer("com.alphapay.blue.paymentOrder.queryOrderVoucher", """{"orderStatus":"SUCCESS"}""")
        pay("B2401", """{"guid":"al1","channel":"B2401","status":"success",
            "credential":{"schemeUrl":"","applinkUrl":"https://alipay.example/pay?o=1"}}""")
        runUntil { PayRig.shadowApp().peekNextStartedActivity() != null }
        assertEquals("https://alipay.example/pay?o=1", PayRig.shadowApp().nextStartedActivity.dataString)

        page.controller.pause().resume()
        runUntil { results.isNotEmpty() }
        assertEquals(listOf("paid"), results)
    }

    @Test
    fun weChatIsFoundThroughTheRouterAndNeedsTheWeChatApp() {
        pay("B2612", """{"guid":"wx1","channel":"B2612","status":"success",
            "credential":{"appId":"wxapp","partnerId":"pa","prepayId":"pr","nonceStr":"n","timeStamp":"1","packageValue":"Sign=WXPay","sign":"s"}}""")
        runUntil { results.isNotEmpty() }
        assertEquals(listOf("failed 99 Payment failed, please try again"), results)
    }

    @Test
    fun tipTopGooglePayRunsTheWebPage3dsAndFinishesOnTheReturnUrl() {
        PaymentsClient.answer("""{"paymentMethodData":{"tokenizationData":{"token":"tt-token"}}}""")
        answer("com.alphapay.blue.paymentOrder.queryOrderVoucher", """{"orderStatus":"SUCCESS"}""")
        pay("B2803", """{"guid":"tt1","channel":"B2803","status":"success",
            "credential":{"authenticationParams":"{\"url\":\"https://acs.example/challenge\"}"}}""")
        launched<DirectGooglePayActivity>()
        val redirect = launched<Redirect3dsActivity>().get()
        val web = redirect.findViewById<ViewGroup>(R.id.webLayout).getChildAt(0) as WebView
        assertEquals("https://acs.example/challenge", shadowOf(web).lastLoadedUrl)

        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "hbtiptopreturn://com.cytavel.anole?status=ok")
        runUntil { results.isNotEmpty() }
        assertEquals(listOf("paid"), results)
        assertEquals("tt-token", sent("com.alphapay.blue.paymentOrder.confirm").getString("authPayTokenJson"))
    }

    @Test
    fun disabledCardOffersToUnbindItInCardManagement() {
        PayRig.startRouter()
        pay("B1801", """{"guid":"d1","status":"fail","payFailCode":"1001","payFailMsg":"This card is blocked"}""")
        runUntil { ShadowDialog.getShownDialogs().any { it is HMUIAlertDialog } }
        val dialog = ShadowDialog.getShownDialogs().first { it is HMUIAlertDialog }
        assertEquals("This card is blocked",
            dialog.window!!.decorView.findViewWithTag<TextView>(IDialogContentProvider.CONTENT_TEXT_TAG).text.toString())
        dialog.window!!.decorView.findViewWithTag<View>(IDialogContentProvider.BUTTON_2_TAG).performClick()

        val manage = PayRig.shadowApp().nextStartedActivity
        assertEquals(PayMethodManageActivity::class.java.name, manage.component!!.className)
        assertEquals("PayError", manage.data!!.getQueryParameter("fromPage"))
    }

    @Test
    fun alipaySdkRunsEasyPayAndItsSuccessfulPaymentPollsTheOrder() {
        answer("com.alphapay.blue.paymentOrder.queryOrderVoucher", """{"orderStatus":"SUCCESS"}""")
        pay("B2402", JSONObject().put("guid", "as1").put("channel", "B2402").put("status", "success")
            .put("credential", JSONObject().put("env", "sandbox")
                .put("sessionData", CheckoutPage.session("EASY_PAY", "GCASH"))).toString())
        launched<AlipayOpenSdkActivity>()

        // EasyPay loads its page; the page reports the payment's end on the SDK's bus.
        val checkoutPage = CheckoutPage()
        val webView = { ServiceRegistry.INSTANCES.values.firstNotNullOfOrNull {
            it.getService(ContainerService.serviceName, ContainerService::class.java)?.webView } }
        checkoutPage.pumpUntil(webView) { webView() != null }
        checkoutPage.publish(webView()!!, "onEventCallback", JSONObject().put("code", "SDK_PAYMENT_SUCCESSFUL"))
        runUntil { results.isNotEmpty() }
        assertEquals(listOf("paid"), results)
    }
}
