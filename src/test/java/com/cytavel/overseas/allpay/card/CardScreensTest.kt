package com.cytavel.overseas.allpay.card

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import appserver.AppServer
import com.adyen.checkout.card.CardView
import com.adyen.checkout.components.model.payments.request.CardPaymentMethod
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.overseas.allpay.PayRig
import com.cytavel.overseas.allpay.PayRig.answer
import com.cytavel.overseas.allpay.PayRig.launched
import com.cytavel.overseas.allpay.PayRig.runUntil
import com.cytavel.overseas.allpay.PayRig.sent
import com.cytavel.overseas.allpay.card.R
import com.cytavel.overseas.allpay.card.activity.BindCardEditActivity
import com.cytavel.overseas.allpay.card.activity.PayMethodManageActivity
import com.cytavel.overseas.allpay.card.vm.PayMethodManageVM
import com.cytavel.overseas.allpay.platform.adyen3ds.Adyen3dsActionActivity
import com.cytavel.router.HBRouter
import com.cytavel.ui.widget.HMUIStateView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Card management: the payment-methods page (router path), the card form and its 3DS binding. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CardScreensTest {

    @Before
    fun setUp() {
        PayRig.start()
        PayRig.startRouter()
    }

    private fun openPaymentMethods(): PayMethodManageActivity {
        HBRouter.navigateUrl(PayRig.app, "cytavel://app/pay_method_manage?fromPage=PayError")
        return launched<PayMethodManageActivity>().get()
    }

    @Test
    fun cardPageOpensTheCardFormWhichBindsTheCardThroughAdyen3ds() {
        answer("com.alphapay.blue.getCardInfo", """{"dslUrl":"https://dsl.example/cards"}""")
        val manage = openPaymentMethods()
        val cube = manage.findViewById<MagicBoxLayout>(R.id.magic_view)
        runUntil { cube.url != null }
        assertEquals("https://dsl.example/cards", cube.url)
        assertEquals("PayError", cube.params["fromPage"])
        assertEquals(View.VISIBLE, cube.visibility)

        cube.callNative(mapOf("method" to "openBindCardEditPage", "params" to mapOf("fromPage" to "PayError",
            "bindingRouteData" to mapOf("paymentInst" to "ADYEN", "clientKey" to "ck", "cardOrgList" to listOf(mapOf("cardOrgCode" to "VISA"))))))
        val form = launched<BindCardEditActivity>().get()
        val card = form.findViewById<CardView>(R.id.adyen_card_view).component
        assertEquals(listOf("VISA"), card.paymentMethod.brands)

        form.findViewById<TextView>(R.id.save_btn).performClick()
        assertEquals("Please check the card details", PayRig.toast())

        answer("alphapay.blue.account.add.asyncbindingaccount", """{"status":"1","mchId":"am",
            "authenticationParams":"{\"type\":\"redirect\",\"url\":\"https://bank.example/3ds\"}"}""")
        answer("alphapay.blue.account.authentication.query", """{"status":"2"}""")
        answer("alphapay.blue.account.agreement.query", """{"responseList":[{"paymentInst":"ADYEN","signResult":"signed"}]}""")
        card.enter(CardPaymentMethod("enc-number", "enc-month", "enc-year", "enc-cvc", "Ann Lee"))
        form.findViewById<TextView>(R.id.save_btn).performClick()
        launched<Adyen3dsActionActivity>()
            .newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("hbadyenreturn://com.cytavel.anole?redirectResult=rr2")))
        runUntil { form.isFinishing }

        assertEquals("Card added", PayRig.toast())
        val bind = sent("alphapay.blue.account.add.asyncbindingaccount")
        assertEquals("enc-number", bind.getString("cardNo"))
        assertEquals("Ann Lee", bind.getString("holderName"))
        assertEquals("hbadyenreturn://com.cytavel.anole", bind.getString("returnUrl"))
        assertEquals("rr2", sent("alphapay.blue.account.authentication.query").getString("redirectResult"))
        assertTrue(PayRig.shadowApp().broadcastIntents.any { it.action == "opa_bind_card_action" })
    }

    @Test
    fun failedCardPageShowsTheRetryStateAndAnUnbindIsAnnounced() {
        AppServer.on("com.alphapay.blue.getCardInfo") { AppServer.fail(500, "busy") }
        val manage = openPaymentMethods()
        val state = manage.findViewById<HMUIStateView>(R.id.state_view)
        runUntil { state.visibility == View.VISIBLE }
        assertEquals(View.GONE, manage.findViewById<MagicBoxLayout>(R.id.magic_view).visibility)

        answer("com.alphapay.blue.getCardInfo", """{"dslUrl":"https://dsl.example/cards"}""")
        AppServer.on("com.alphapay.blue.getCardInfo", AppServer.stored())
        state.findViewById<View>(com.cytavel.ui.R.id.fillBtn).performClick()
        val cube = manage.findViewById<MagicBoxLayout>(R.id.magic_view)
        runUntil { cube.url != null }

        cube.callNative(mapOf("method" to "onUnbindCardSuccess", "params" to mapOf("cardGuid" to "c1")))
        val unbind = PayRig.shadowApp().broadcastIntents.last()
        assertEquals("opa_unbind_card_action", unbind.action)
        assertEquals("c1", unbind.getStringExtra("cardGuid"))
    }

    @Test
    fun anEarlierErrorStateKeepsItsOwnCodeAndMessage() {
        AppServer.on("com.alphapay.blue.getCardInfo") { AppServer.fail(500, "busy") }
        val manage = openPaymentMethods()
        val state = ViewModelProviders.of(manage).get(PayMethodManageVM::class.java).state
        runUntil { state.value?.code == 500 }
        val first = state.value!!

        AppServer.on("com.alphapay.blue.getCardInfo") { AppServer.fail(501, "down") }
        manage.findViewById<HMUIStateView>(R.id.state_view).findViewById<View>(com.cytavel.ui.R.id.fillBtn).performClick()
        runUntil { state.value?.code == 501 }
        assertEquals(500, first.code)
        assertEquals("busy", first.message)
    }
}
