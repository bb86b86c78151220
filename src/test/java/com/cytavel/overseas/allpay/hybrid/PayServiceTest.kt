package com.cytavel.overseas.allpay.hybrid

import android.content.Intent
import android.net.Uri
import appserver.AppServer
import com.cytavel.overseas.allpay.PayRig
import com.cytavel.overseas.allpay.PayRig.answer
import com.cytavel.overseas.allpay.PayRig.launched
import com.cytavel.overseas.allpay.PayRig.runUntil
import com.cytavel.overseas.allpay.PayRig.sent
import com.cytavel.overseas.allpay.platform.adyen3ds.Adyen3dsActionActivity
import com.cytavel.overseas.allpay.platform.googlepay.DirectGooglePayActivity
import com.google.android.gms.wallet.PaymentsClient
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The JS service "PayService": a page's calls run each flow to the answer the page gets back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PayServiceTest {
    private val events = mutableListOf<String>()
    private lateinit var page: PayRig.Page

    private val base = """"locale":"en-US","fromPage":"ride","countryCode":"th","brand":"CytaVel","currencyCode":"THB",
        "tenantId":"t1","adyenMerchantId":"AdyenM","googleMerchantId":"GoogleM""""

    @Before
    fun setUp() {
        PayRig.start(events)
        page = PayRig.Page()
    }

    private fun googlePayToken(token: String) = PaymentsClient.answer(
        JSONObject().put("paymentMethodData", JSONObject().put("tokenizationData", JSONObject().put("token", token))).toString())

    @Test
    fun payWithoutUiConfirmsThenPollsTheOrderUntilPaid() {
        answer("com.alphapay.blue.paymentOrder.confirm", """{"guid":"p1","channel":"B1801","status":"success"}""")
        var polls = 0
        AppServer.on("com.alphapay.blue.paymentOrder.queryOrderVoucher") {
            AppServer.ok(JSONObject().put("orderStatus", if (++polls < 2) "PROCESSING" else "SUCCESS"))
        }

        page.call("PayService", "appleOrGooglePayWithoutUI",
            """{$base,"channel":"B1801","amount":"12.50","mchId":"m1","orders":[{"guid":"o1","amount":"12.50"}]}""")
        runUntil { page.answer() != null }

        val answer = page.answer()!!
        assertEquals(true, answer.getBoolean("result"))
        assertEquals("Payment successful", answer.getString("successMsg"))
        val confirm = sent("com.alphapay.blue.paymentOrder.confirm")
        assertEquals("B1801", confirm.getString("channel"))
        assertEquals("o1", confirm.getJSONArray("vouchers").getJSONObject(0).getString("guid"))
        assertEquals("TH", confirm.getString("userCountryCode"))
        assertEquals("en-US", confirm.getString("locale"))
        assertEquals("p1", sent("com.alphapay.blue.paymentOrder.queryOrderVoucher").getString("payOrderGuid"))
        assertEquals(2, polls)
        assertEquals(listOf("PaymentEnter", "OverseasCashier_GetPayMsg", "OverseasCashier_Pollingpaymentresults", "PaymentResult"), events)
    }

    @Test
    fun anOrderPollAnsweredWithoutDataIsPolledAgain() {
        answer("com.alphapay.blue.paymentOrder.confirm", """{"guid":"p1","channel":"B1801","status":"success"}""")
        var polls = 0
        AppServer.on("com.alphapay.blue.paymentOrder.queryOrderVoucher") {
            AppServer.ok(if (++polls < 2) null else JSONObject().put("orderStatus", "SUCCESS"))
        }

        page.call("PayService", "appleOrGooglePayWithoutUI",
            """{$base,"channel":"B1801","amount":"12.50","mchId":"m1","orders":[{"guid":"o1","amount":"12.50"}]}""")
        runUntil { page.answer() != null }

        assertEquals(true, page.answer()!!.getBoolean("result"))
        assertEquals(2, polls)
    }

    @Test
    fun googlePayChannelGetsTheWalletTokenBeforeConfirmAndAClosedSheetFails() {
        page.call("PayService", "appleOrGooglePayWithoutUI",
            """{$base,"channel":"B2603","amount":"3","mchId":"m1","clientKey":"pk_1","orders":[{"guid":"o1"}]}""")
        launched<DirectGooglePayActivity>()
        runUntil { page.answer() != null }
        assertEquals(false, page.answer()!!.getBoolean("result"))
        assertEquals(99, page.answer()!!.getInt("errorCode"))
        assertEquals(0, AppServer.received("com.alphapay.blue.paymentOrder.confirm").size)

        answer("com.alphapay.blue.paymentOrder.confirm", """{"guid":"p2","channel":"B2603","status":"success"}""")
        answer("com.alphapay.blue.paymentOrder.queryOrderVoucher", """{"orderStatus":"SUCCESS"}""")
        googlePayToken("""{"id":"tok_stripe"}""")
        page.call("PayService", "appleOrGooglePayWithoutUI",
            """{$base,"channel":"B2603","amount":"3","mchId":"m1","clientKey":"pk_1","orders":[{"guid":"o1"}]}""", "cb2")
        launched<DirectGooglePayActivity>()
        runUntil { page.answer()?.optBoolean("result") == true }
        assertEquals("tok_stripe", sent("com.alphapay.blue.paymentOrder.confirm").getString("authPayTokenJson"))
    }

    @Test
    fun preAuthTakesAGooglePayTokenThroughAdyenAndFreezesTheAmount() {
        answer("alphapay.blue.account.agreement.query",
            """{"responseList":[{"paymentInst":"GOOGLE_PAY","signResult":"signed","clientKey":"ck"}]}""")
        answer("com.alphapay.blue.paymentOrder.preAuth", """{"tradeStatus":"SUCCESS"}""")
        googlePayToken("adyen-token")

        page.call("PayService", "appleOrGooglePayPreAuth",
            """{$base,"channel":"ADYEN_GOOGLEPAY_PREAUTH","businessTradeNo":"b1","freezeOrderVoucherNo":"f1","freezeOrderAmount":"20"}""")
        runUntil { AppServer.received("alphapay.blue.account.agreement.query").isNotEmpty() }
        launched<DirectGooglePayActivity>()
        runUntil { page.answer() != null }

        assertEquals(true, page.answer()!!.getBoolean("result"))
        assertEquals("Pre-authorisation successful", page.answer()!!.getString("successMsg"))
        assertEquals("GOOGLE_PAY", sent("alphapay.blue.account.agreement.query").getJSONArray("paymentInsts").getString(0))
        val preAuth = sent("com.alphapay.blue.paymentOrder.preAuth")
        assertEquals("adyen-token", preAuth.getString("authPayTokenJson"))
        assertEquals("B1817", preAuth.getString("channelCode"))
        assertEquals("f1", preAuth.getString("freezeOrderVoucherNo"))
    }

    @Test
    fun signOnlyBindsTheGooglePayTokenAsAnAgreement() {
        answer("alphapay.blue.account.agreement.query",
            """{"responseList":[{"paymentInst":"STRIPE_GOOGLE_PAY","signResult":"unsigned","clientKey":"pk_2"}]}""")
        answer("alphapay.blue.account.add.asyncbindingaccount", """{"status":"2"}""")
        googlePayToken("""{"id":"tok_sign"}""")

        page.call("PayService", "applePayOrGooglePaySign", """{$base,"channel":"STRIPE_GOOGLEPAY_SIGN"}""")
        runUntil { AppServer.received("alphapay.blue.account.agreement.query").isNotEmpty() }
        launched<DirectGooglePayActivity>()
        runUntil { page.answer() != null }

        assertEquals(true, page.answer()!!.getBoolean("result"))
        assertEquals("Subscription successful", page.answer()!!.getString("successMsg"))
        val bind = sent("alphapay.blue.account.add.asyncbindingaccount")
        assertEquals("tok_sign", bind.getString("cardNo"))
        assertEquals("STRIPE_GOOGLE_PAY", bind.getString("paymentInst"))
    }

    @Test
    fun payAndSignRunsTheAdyen3dsRedirectBeforeThePayment() {
        answer("alphapay.blue.account.agreement.query",
            """{"responseList":[{"paymentInst":"GOOGLE_PAY","signResult":"unsigned","clientKey":"ck","mchId":"am"}]}""")
        answer("com.alphapay.blue.paymentOrder.confirm", """{"guid":"p3","channel":"B1811","status":"success",
            "credential":{"mchId":"am","authenticationParams":"{\"type\":\"redirect\",\"url\":\"https://bank.example/3ds\"}"}}""")
        answer("alphapay.blue.account.authentication.query", """{"status":"2"}""")
        answer("com.alphapay.blue.paymentOrder.queryOrderVoucher", """{"orderStatus":"SUCCESS"}""")
        googlePayToken("gp-token")

        page.call("PayService", "appleOrGooglePayAndSign",
            """{$base,"channel":"ADYEN_GOOGLEPAY_PAYANDSIGN","amount":"5","orders":[{"guid":"o5","amount":"5"}]}""")
        runUntil { AppServer.received("alphapay.blue.account.agreement.query").isNotEmpty() }
        launched<DirectGooglePayActivity>()
        runUntil { AppServer.received("com.alphapay.blue.paymentOrder.confirm").isNotEmpty() }
        val threeDs = launched<Adyen3dsActionActivity>()
        assertEquals("https://bank.example/3ds", PayRig.shadowApp().nextStartedActivity.dataString)
        threeDs.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("hbadyenreturn://com.cytavel.anole?redirectResult=rr1")))
        runUntil { page.answer() != null }

        assertEquals(true, page.answer()!!.getBoolean("result"))
        assertEquals("B1811", sent("com.alphapay.blue.paymentOrder.confirm").getString("channel"))
        assertEquals("gp-token", sent("com.alphapay.blue.paymentOrder.confirm").getString("authPayTokenJson"))
        assertEquals("rr1", sent("alphapay.blue.account.authentication.query").getString("redirectResult"))
    }
}
