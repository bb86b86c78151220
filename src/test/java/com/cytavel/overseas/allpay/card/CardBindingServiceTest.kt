package com.cytavel.overseas.allpay.card

import com.cytavel.overseas.allpay.PayRig
import com.cytavel.overseas.allpay.PayRig.launched
import com.cytavel.overseas.allpay.PayRig.runUntil
import com.cytavel.overseas.allpay.card.activity.StripeBindCardActivity
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The JS service "OverseasAllPay": ppayBindCard reaches the router's CardBindingService. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CardBindingServiceTest {
    private val events = mutableListOf<String>()
    private lateinit var page: PayRig.Page

    @Before
    fun setUp() {
        PayRig.start(events)
        PayRig.startRouter()
        page = PayRig.Page()
    }

    private fun bindCard(paymentInst: String, callbackId: String) = page.call("OverseasAllPay", "ppayBindCard",
        """{"locale":"en-US","tenantId":"t1","fromPage":"wallet","brand":"CytaVel","paymentInst":"$paymentInst",
        "params":{"clientKey":"pk_1","clientSecret":"seti_1_secret"}}""", callbackId)

    @Test
    fun stripeCardIsBoundOnTheStripeScreenAndAClosedSheetIsCancelled() {
        PaymentSheet.answer(PaymentSheetResult.Completed)
        bindCard("STRIPE", "cb1")
        launched<StripeBindCardActivity>()
        runUntil { page.answer() != null }
        assertEquals(true, page.answer()!!.getBoolean("result"))
        assertEquals("seti_1_secret", PaymentSheet.presented.last())
        assertEquals(listOf("BindCardEnter", "BindCardExit"), events)

        bindCard("STRIPE", "cb2")
        launched<StripeBindCardActivity>()
        runUntil { page.answer()?.optBoolean("result", true) == false }
        assertEquals(301, page.answer()!!.getInt("errorCode"))
    }

    @Test
    fun onlyStripeIsBoundAndAMissingPaymentInstIsAParamsError() {
        bindCard("ADYEN", "cb1")
        runUntil { page.answer() != null }
        assertEquals(20, page.answer()!!.getInt("errorCode"))
        assertEquals("The card could not be added", page.answer()!!.getString("errorMsg"))

        bindCard("", "cb2")
        runUntil { page.answer()?.getInt("errorCode") == 11 }
        assertEquals("Parameter error", page.answer()!!.getString("errorMsg"))
        assertNull(PayRig.shadowApp().nextStartedActivity)
    }
}
