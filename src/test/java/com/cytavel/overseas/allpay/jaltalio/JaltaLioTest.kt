package com.cytavel.overseas.allpay.jaltalio

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callback.ResultHandler
import app.payment2.PaymentFacade
import com.cytavel.overseas.allpay.PayRig
import com.cytavel.overseas.allpay.PayRig.answer
import com.cytavel.overseas.allpay.PayRig.runUntil
import com.cytavel.overseas.allpay.PayRig.sent
import com.cytavel.overseas.allpay.R
import com.cytavel.overseas.allpay.card.activity.PayMethodManageActivity
import com.cytavel.overseas.allpay.common.view.BottomLoadingDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The cashier sheet: the channels of the order, the chosen one paid, the link to card management. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class JaltaLioTest {
    private val results = mutableListOf<String>()
    private val callback = object : ResultHandler() {
        override fun onSuccess(result: Map<String, Any?>?) { results += "paid ${result?.get("successMsg")}" }
        override fun onFailure(errorCode: Int, errorMessage: String) { results += "failed $errorCode $errorMessage" }
    }
    private lateinit var sheet: Dialog

    @Before
    fun openSheet() {
        PayRig.start()
        PayRig.startRouter()
        answer("com.alphapay.blue.getPayChannel", """{"channelList":[
            {"channelCode":"B000","payChannel":"Add a card"},
            {"channelCode":"B1801","payChannel":"Card","clientKey":"ck","cardInfoList":[{"cardNo":"4242","cardOrg":"VISA","bindCardGuid":"c1"}]},
            {"channelCode":"B2612","payChannel":"WeChat Pay"}]}""")
        val page = PayRig.Page()
        PaymentFacade.openJaltaLio(page.activity, mapOf("amount" to "8.00", "scene" to "consume", "brand" to "CytaVel",
            "fromPage" to "home", "orders" to listOf(mapOf("guid" to "o9")), "extra" to null), callback)
        runUntil { ShadowDialog.getShownDialogs().any { it is BottomLoadingDialog && it.isShowing } }
        sheet = ShadowDialog.getShownDialogs().first { it is BottomLoadingDialog }
        runUntil { rows().childCount == 3 }
    }

    private fun rows() = sheet.findViewById<RecyclerView>(R.id.channelRv)

    private fun row(i: Int) = rows().getChildAt(i)

    @Test
    fun listsTheChannelsAndPaysTheDefaultCard() {
        assertEquals("8.00", sheet.findViewById<TextView>(R.id.amount_tv).text.toString())
        assertEquals("VISA(4242)", row(1).findViewById<TextView>(R.id.channel_name_tv).text.toString())
        assertEquals(View.VISIBLE, row(0).findViewById<ImageView>(R.id.link_iv).visibility)
        assertTrue(row(1).findViewById<ImageView>(R.id.check_iv).isSelected)
        assertEquals("com.alphapay.blue.getPayChannel", PayRig.sent("com.alphapay.blue.getPayChannel").getString("action"))
        assertEquals("o9", sent("com.alphapay.blue.getPayChannel").getJSONArray("voucherNos").getString(0))

        answer("com.alphapay.blue.paymentOrder.confirm", """{"guid":"p9","channel":"B1801","status":"success"}""")
        answer("com.alphapay.blue.paymentOrder.queryOrderVoucher", """{"orderStatus":"SUCCESS"}""")
        sheet.findViewById<View>(R.id.pay_btn).performClick()
        runUntil { results.isNotEmpty() }

        assertEquals(listOf("paid Payment successful"), results)
        assertEquals("c1", sent("com.alphapay.blue.paymentOrder.confirm").getString("bindCardGuid"))
        assertFalse(sheet.isShowing)
    }

    @Test
    fun addCardRowOpensCardManagementAndClosingTheSheetCancels() {
        row(2).performClick()
        runUntil { row(2).findViewById<ImageView>(R.id.check_iv).isSelected }
        assertFalse(row(1).findViewById<ImageView>(R.id.check_iv).isSelected)

        row(0).performClick()
        val manage = PayRig.shadowApp().nextStartedActivity
        assertEquals(PayMethodManageActivity::class.java.name, manage.component!!.className)
        assertEquals("JaltaLio", manage.data!!.getQueryParameter("fromPage"))

        sheet.findViewById<View>(R.id.close_iv).performClick()
        assertEquals(listOf("failed 10 Payment cancelled"), results)
    }

    @Test
    fun aSecondStartWhileTheSheetIsOpenLeavesTheFirstCallerItsResult() {
        val component = JaltaLioComponent(PayRig.Page().activity)
        component.startJaltaLio(mapOf("amount" to "5.00", "scene" to "consume", "orders" to listOf(mapOf("guid" to "o5"))), callback)
        runUntil { ShadowDialog.getShownDialogs().count { it is BottomLoadingDialog && it.isShowing } == 2 }
        val second = ShadowDialog.getShownDialogs().last { it is BottomLoadingDialog }
        component.startJaltaLio(mapOf("amount" to "7.00", "scene" to "consume", "orders" to listOf(mapOf("guid" to "o7"))),
            object : ResultHandler() {
                override fun onSuccess(result: Map<String, Any?>?) { results += "other paid" }
                override fun onFailure(errorCode: Int, errorMessage: String) { results += "other failed $errorCode" }
            })
        second.findViewById<View>(R.id.close_iv).performClick()
        assertEquals(listOf("failed 10 Payment cancelled"), results)
    }
}
