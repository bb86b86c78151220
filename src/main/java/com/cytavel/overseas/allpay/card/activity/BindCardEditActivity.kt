/*
 * Collects card details in an Adyen card form, passes the encrypted fields to a 3DS agreement flow
 * and reports the result. onCreate parses the route rule from a JSON intent extra and closes the
 * screen when it has no client key. Otherwise it sets up the status bar, guide image, card form
 * and click handlers. The card component writes each state change into cardState, which the save
 * button reads. A result map from the launcher counts as a successful bind: it shows a toast,
 * sends an in-app broadcast and closes the screen.
 */
package com.cytavel.overseas.allpay.card.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.lifecycle.Observer

import com.adyen.checkout.card.CardComponent
import com.adyen.checkout.card.CardComponentState
import com.adyen.checkout.card.CardConfiguration
import com.adyen.checkout.card.CardView
import com.adyen.checkout.components.model.paymentmethods.PaymentMethod
import com.adyen.checkout.components.model.payments.request.CardPaymentMethod
import com.adyen.checkout.core.api.Environment
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.overseas.allpay.card.R
import com.cytavel.overseas.allpay.card.model.response.BindRouteData
import com.cytavel.overseas.allpay.common.model.entity.CommonDetailResult
import com.cytavel.common.utils.HBDeviceUtil
import app.util2.JsonUtils
import com.cytavel.overseas.allpay.common.utils.localizedString
import com.cytavel.overseas.allpay.common.view.PayLoading
import com.cytavel.overseas.allpay.hb3ds.model.OAP3dsErrorCode
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIToast
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import threeds.ThreeDsLauncher
import analytics.PayResultCallback
import analytics.bindingcard.BindingCardTracker
import app.core.MapState

class BindCardEditActivity : ComponentActivity() {

    /**
     * Source page taken from the FROM_PAGE extra, or empty when it is absent. It is passed to the
     * page-exposure and button-click tracking calls.
     */
    private var fromPage = ""

    /**
     * Intent extra keys. BIND_ROUTE_RULE carries a JSON string that is parsed into BindRouteData.
     */
    companion object {
        const val BIND_ROUTE_RULE = "bindRouteRule"
        const val FROM_PAGE = "fromPage"
    }

    /**
     * 绑定成功后发送广播
     */
    private fun broadcastBindSuccess() {
        // setPackage limits delivery to receivers inside this app's own package.
        val intent = Intent()
        intent.action = "opa_bind_card_action"
        intent.setPackage(packageName)
        sendBroadcast(intent)
    }

    private val loadingDialog: PayLoading by lazy { PayLoading(this) }

    private var immersionBar: ImmersionBar? = null
    private var bindRouteData: BindRouteData? = null
    /**
     * Latest state emitted by the card component. It stays null until the component emits its
     * first state.
     */
    private var cardState: CardComponentState? = null

    private fun storeCardState(state: CardComponentState?) {
        cardState = state
    }

    /**
     * Runs from a posted runnable, which may execute after the activity has begun closing, so it
     * returns early in that case. It applies 16dp horizontal padding and clears the top and bottom
     * padding.
     */
    private fun applyCardPadding() {
        if (!isFinishing && !isDestroyed) {
            val cardView = findViewById<CardView>(R.id.adyen_card_view)
            val px = HBDeviceUtil.dp2px(this, 16f)
            cardView.setPadding(px, 0, px, 0)
        }
    }

    private fun setupListeners() {
        // 保存按钮点击事件
        findViewById<TextView>(R.id.save_btn).setOnClickListener { v ->
            val paymentMethod = cardState?.data?.paymentMethod as CardPaymentMethod?
            if (paymentMethod == null) {
                HMUIToast.showDefault(this, localizedString(R.string.oap_edit_card_content_not_valid))
                // The click is reported to the analytics helper on both the early-return path and
                // the normal path.
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return@setOnClickListener
            }
            BindingCardTracker.trackButtonClick(fromPage)
            bindCard(paymentMethod)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        // 返回按钮点击事件
        findViewById<HMUITopBarNew>(R.id.title_bar).setOnLeftClickListener {
            finish()
        }
    }

    private fun loadGuideImage() {
        com.bumptech.glide.Glide.with(this)
            .load("https://cdn.example/overseas_pay_guide_info.png")
            .into(findViewById<ImageView>(R.id.guide_tip_iv))


        // The card form is created here, so in onCreate it is built after the status bar and
        // before the listeners.
        setupCardComponent()
    }

    private fun initStatusBar() {
        // The reference is kept so that onDestroy can release it.
        immersionBar = ImmersionBar.with(this).transparentStatusBar()
            .titleBar(findViewById(R.id.title_bar))
            .keyboardEnable(true)
            .navigationBarColor(R.color.oap_white).apply {
                init()
            }
    }

    private fun bindCard(cardPaymentMethod: CardPaymentMethod) {
        // The card fields are the values the component has already encrypted. clientKey and
        // paymentInst can be null if bindRouteData lacks them.
        val params = mapOf(
            "clientKey" to bindRouteData?.clientKey,
            "paymentInst" to bindRouteData?.paymentInst,
            "cardNo" to cardPaymentMethod.encryptedCardNumber,
            "expiryYear" to cardPaymentMethod.encryptedExpiryYear,
            "expiryMonth" to cardPaymentMethod.encryptedExpiryMonth,
            "cvv" to cardPaymentMethod.encryptedSecurityCode,
            "holderName" to cardPaymentMethod.holderName,
            "loadingText" to localizedString(R.string.oap_edit_card_bind_ing),
            "source" to "绑卡"
        )

        ThreeDsLauncher.startAgreement(
            this,
            params,
            object : PayResultCallback() {
                // On this path the code only records tracking; the screen stays open and no toast
                // is shown.
                override fun onSuccess(
                    result: CommonDetailResult,
                    need3dsJump: Boolean?,
                    errorStep: String?
                ) {
                    BindingCardTracker.trackGetBindMsg(
                        result.success,
                        result.errorCode,
                        result.errorMsg,
                        need3dsJump,
                        errorStep
                    )
                }

                override fun onError(
                    errorCode: Int,
                    errorMsg: String,
                    need3dsJump: Boolean?,
                    errorStep: String?
                ) {
                    val result = CommonDetailResult()
                    result.success = false
                    result.errorCode = errorCode
                    result.errorMsg = errorMsg
                    BindingCardTracker.trackOpenResult(result, need3dsJump, errorStep)
                    // This local shadows the errorMsg parameter. With QUERY_AUTH_FAILED and an
                    // empty message, the generic failure text is shown; with the message "x", "x"
                    // is shown. Any other code shows the generic text whatever the message says.
                    val errorMsg = when (errorCode) {
                        OAP3dsErrorCode.QUERY_AUTH_FAILED -> {
                            if (errorMsg.isNullOrEmpty())
                                localizedString(R.string.oap_edit_card_bind_failed) else errorMsg
                        }

                        else -> {
                            localizedString(R.string.oap_edit_card_bind_failed)
                        }
                    }
                    HMUIToast.showDefault(this@BindCardEditActivity, errorMsg)
                }

                override fun onCancel(
                    result: CommonDetailResult,
                    need3dsJump: Boolean,
                    errorStep: String?
                ) {
                    BindingCardTracker.trackBindMsgResult(result, need3dsJump, errorStep)
                }

                // This callback is the only one that treats the bind as successful and closes the
                // screen.
                override fun onResultMap(
                    data: Map<String, Any>,
                    need3dsJump: Boolean,
                    errorStep: String?
                ) {
                    val result = CommonDetailResult()
                    result.success = true
                    BindingCardTracker.trackOpenResult(result, need3dsJump, errorStep)
                    HMUIToast.showDefault(
                        this@BindCardEditActivity,
                        localizedString(R.string.oap_edit_card_bind_success)
                    )
                    // The broadcast goes out before finish, so listeners learn of the bind as this
                    // screen closes.
                    broadcastBindSuccess()
                    finish()
                }
            })
    }

    private fun setupPlaceholder() {

    }

    private fun setupCardComponent() {
        val clientKey = bindRouteData?.clientKey
        // Without a client key the form is never built, so cardState stays null and every save
        // attempt shows the invalid-content toast.
        if (clientKey.isNullOrEmpty()) return

        // Null codes and empty strings are dropped, and a missing list gives an empty list. For
        // example, ["visa", null, ""] becomes ["visa"].
        val cardOrgCodes = bindRouteData?.cardOrgList?.mapNotNull { it.cardOrgCode }
            ?.filter { it.isNotEmpty() }
            .orEmpty()

        // MapState.isEnabled selects the LIVE environment; otherwise TEST is used.
        val environment = if (MapState.isEnabled) {
            Environment.LIVE
        } else {
            Environment.TEST
        }

        // Because the holder name is required, the form collects holderName for the bind params.
        // The store-payment option is hidden.
        val cardConfiguration = CardConfiguration.Builder(this, clientKey)
            .setEnvironment(environment)
            .setHolderNameRequired(true)
            .setShowStorePaymentField(false)
            .build()

        val paymentMethod = PaymentMethod().apply {
            type = "scheme"
            brands = cardOrgCodes
        }

        val cardComponent = CardComponent.PROVIDER
            .get(this, paymentMethod, cardConfiguration) as CardComponent

        findViewById<CardView>(R.id.adyen_card_view).apply {
            attach(cardComponent, this@BindCardEditActivity)
            // The observer is bound to this activity's lifecycle, so state updates stop once it is
            // destroyed.
            cardComponent.observe(this@BindCardEditActivity, Observer { state -> storeCardState(state) })
            // The padding is posted so that it runs after attach has finished setting up the view.
            post {
                applyCardPadding()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.oap_activity_bind_card_edit)

        val bindRuleStr = intent.getStringExtra(BIND_ROUTE_RULE) ?: ""
        fromPage = intent.getStringExtra(FROM_PAGE) ?: ""
        // A missing extra is parsed as an empty string. The check below handles both a null result
        // and a missing key.
        bindRouteData = JsonUtils.fromJson(bindRuleStr, BindRouteData::class.java)

        if (bindRouteData?.clientKey.isNullOrEmpty()) {
            finish()
            return
        }

        // Setup runs only after the client-key check passes.
        initStatusBar()
        loadGuideImage()
        setupListeners()
        setupPlaceholder()

        // Paired with the false exposure event in onDestroy. onDestroy also sends that event after
        // an early finish, when no true event was sent.
        BindingCardTracker.trackPageExpose(true, fromPage)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the status-bar setup made in initStatusBar. Its reference is null when onCreate
        // exited early.
        immersionBar?.destroy()
        BindingCardTracker.trackPageExpose(false, fromPage)
    }
}
