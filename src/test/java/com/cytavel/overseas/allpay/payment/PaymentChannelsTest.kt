package com.cytavel.overseas.allpay.payment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import app.analytics.ServiceRegistry
import app.callback.ResultHandler
import app.checkout3.CheckoutPage
import app.payment2.PaymentFacade
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.overseas.allpay.PayRig
import com.cytavel.overseas.allpay.PayRig.answer
import com.cytavel.overseas.allpay.PayRig.launched
import com.cytavel.overseas.allpay.PayRig.runUntil
import com.cytavel.overseas.allpay.PayRig.sent
import com.cytavel.overseas.allpay.card.activity.PayMethodManageActivity
import com.cytavel.overseas.allpay.hb3ds.R
import com.cytavel.overseas.allpay.hb3ds.activity.Redirect3dsActivity
import com.cytavel.overseas.allpay.platform.alipay.AlipayOpenSdkActivity
import com.cytavel.overseas.allpay.platform.alipay.AlipayReturnActivity
import com.cytavel.overseas.allpay.platform.googlepay.DirectGooglePayActivity
import com.cytavel.overseas.allpay.platform.paypal.HBPaypalActivity
import com.cytavel.overseas.wechatpay.activity.OAPWXPayActivity
import com.cytavel.ui.app.dialog.v2.HMUIAlertDialog
import com.cytavel.ui.app.dialog.v2.IDialogContentProvider
import com.alipay.ams.component.container2.ContainerService
import com.google.android.gms.wallet.PaymentsClient
import com.paypal.android.paypalwebpayments.PayPalWebCheckoutClient
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.json.JSONObject
import pay.config.PaySession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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

        // The payer comes back through the return link, whose landing page closes over the payment.
        page.controller.pause()
        val back = Intent(Intent.ACTION_VIEW, Uri.parse("hbalipayreturn://com.cytavel.anole?o=1"))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        val landing = PayRig.app.packageManager.resolveActivity(back, 0)!!.activityInfo
        assertEquals(AlipayReturnActivity::class.java.name, landing.name)
        assertTrue(Robolectric.buildActivity(AlipayReturnActivity::class.java, back).setup().get().isFinishing)
        page.controller.resume()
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
    fun weChatsPayAnswerComesInThroughItsEntryActivityAsTheResultBroadcast() {
        PaySession.INSTANCE.sessionToken = "wxapp" // kept by the platform when it sent the request
        val codes = mutableListOf<Int>()
        LocalBroadcastManager.getInstance(PayRig.app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) { codes += intent.getIntExtra("errCode", 1) }
        }, IntentFilter("com.cytavel.overseas.wechatpay.result"))
        // WeChat answers the app's <package>.wxapi.WXPayEntryActivity through the SDK's channel.
        val resp = Bundle().apply {
            PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL }.toBundle(this)
            putString("wx_token_key", "com.tencent.mm.openapi.token")
        }
        MMessageActV2.send(PayRig.app, MMessageActV2.Args().apply {
            targetPkgName = PayRig.app.packageName
            targetClassName = "${PayRig.app.packageName}.wxapi.WXPayEntryActivity"
            content = "weixin://sendresp?appid=wxapp"
            bundle = resp
        })
        val intent = PayRig.shadowApp().nextStartedActivity
        assertEquals(OAPWXPayActivity::class.java.name,
            PayRig.app.packageManager.getActivityInfo(intent.component!!, 0).targetActivity)

        val entry = Robolectric.buildActivity(OAPWXPayActivity::class.java, intent).setup().get()
        assertEquals(listOf(BaseResp.ErrCode.ERR_USER_CANCEL), codes)
        assertTrue(entry.isFinishing)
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
    fun failedConfirmWithAnotherCodeFailsWithoutStartingTheChannel() {
        pay("B1601", """{"guid":"f1","channel":"B1601","status":"fail","payFailCode":"2002","payFailMsg":"Insufficient funds"}""")
        runUntil { results.isNotEmpty() }
        assertEquals(listOf("failed 99 Insufficient funds"), results)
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
