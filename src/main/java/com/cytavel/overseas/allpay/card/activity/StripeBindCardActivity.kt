package com.cytavel.overseas.allpay.card.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import com.cytavel.overseas.allpay.card.R
import com.cytavel.overseas.allpay.card.model.params.StripeBindCardParams
import com.cytavel.overseas.allpay.common.service.PayServiceCallback
import com.cytavel.overseas.allpay.common.utils.localizedString
import com.cytavel.overseas.allpay.platform.model.TPErrorCode
import com.stripe.android.PaymentConfiguration
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult

/**
 * Stripe 绑卡页：用 clientKey 初始化 Stripe，以 clientSecret（SetupIntent）拉起 Stripe 绑卡面板，
 * 结果回调给调用方后关闭。
 */
class StripeBindCardActivity : ComponentActivity() {

    companion object {
        private const val PARAMS_KEY = "params"

        /**
         * Held statically so it survives the activity launch; cleared once the result is delivered.
         */
        private var pendingCallback: PayServiceCallback? = null

        fun start(activity: Activity, params: StripeBindCardParams, callback: PayServiceCallback) {
            val intent = Intent(activity, StripeBindCardActivity::class.java)
            intent.putExtra(PARAMS_KEY, params)
            pendingCallback = callback
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The sheet is created before the page is started, as the Stripe SDK requires.
        val paymentSheet = PaymentSheet(this) { onBindResult(it) }
        val params = intent.getSerializableExtra(PARAMS_KEY) as? StripeBindCardParams
        PaymentConfiguration.init(this, params?.clientKey.orEmpty())
        if (savedInstanceState == null) paymentSheet.presentWithSetupIntent(
            params?.clientSecret.orEmpty(),
            PaymentSheet.Configuration(params?.brand.orEmpty())
        )
    }

    private fun onBindResult(result: PaymentSheetResult) {
        val callback = pendingCallback
        pendingCallback = null
        when (result) {
            is PaymentSheetResult.Completed -> callback?.onData(emptyMap<String, Any>())
            is PaymentSheetResult.Canceled -> callback?.onStatus(TPErrorCode.ERROR_CANCEL, "cancel")
            is PaymentSheetResult.Failed -> callback?.onStatus(
                TPErrorCode.ERROR_OTHER,
                result.error.message ?: localizedString(R.string.oap_edit_card_bind_failed)
            )
        }
        finish()
    }
}
