/*
 * Card binding entry point, registered with the router as CardBindingService. bindCard reads
 * paymentInst and fromPage from the params map and records an enter event. It then either fails at
 * once or starts the Stripe bind screen with a BindCardCallback, which later calls back into
 * exitWithFailed or exitWithSuccess. Both exit methods record the exit event and log before
 * invoking the caller's callback.
 */
package com.cytavel.overseas.allpay.card.service

import android.app.Activity
import analytics.bindingcard.BindCardTracker
import com.cytavel.overseas.allpay.card.R
import com.cytavel.overseas.allpay.card.activity.StripeBindCardActivity
import com.cytavel.overseas.allpay.card.model.params.StripeBindCardParams
import com.cytavel.overseas.allpay.common.service.CardBindingService
import com.cytavel.overseas.allpay.common.service.PayServiceCallback
import com.cytavel.overseas.allpay.common.utils.LogUtils
import com.cytavel.overseas.allpay.common.utils.isFinishingOrDestroyed
import com.cytavel.overseas.allpay.common.utils.localizedString
import com.sankuai.waimai.router.annotation.RouterService

@RouterService(interfaces = [CardBindingService::class])
class BindCardServiceImpl : CardBindingService {
    override fun bindCard(
        activity: Activity,
        params: Map<String, Any>,
        callback: PayServiceCallback
    ) {
        // A finishing activity returns here with no tracking and no callback at all.
        if (activity.isFinishingOrDestroyed()) return
        // Missing or non-String values become empty strings; for example, paymentInst = 5 is
        // treated as absent.
        val paymentInst = params["paymentInst"] as? String ?: ""
        val fromPage = params["fromPage"] as? String ?: ""

        //  入口埋点上报
        BindCardTracker.INSTANCE.trackBindCardEnter(fromPage, paymentInst)

        // An empty paymentInst fails with code 11 before any screen opens, although the enter
        // event above has already been tracked.
        if (paymentInst.isEmpty()) {
            exitWithFailed(callback, fromPage, paymentInst, 11, activity.localizedString(R.string.oap_common_params_error))
            return
        }
        val bindCardCallback = BindCardCallback(activity, this, callback, fromPage, paymentInst)

        // Matching is case-sensitive: only exactly "STRIPE" opens a screen, and any other value
        // fails with code 20.
        when (paymentInst) {
            "STRIPE" -> {
                val stripeBindCardParams = StripeBindCardParams.fromMap(params)
                // The wrapper, not the raw callback, is passed to the screen, so exit tracking
                // always happens and results are dropped once the activity ends.
                StripeBindCardActivity.start(activity, stripeBindCardParams, bindCardCallback)
            }

            else -> {
                exitWithFailed(callback, fromPage, paymentInst, 20, activity.localizedString(R.string.oap_edit_card_bind_failed))
            }
        }

    }

    /**
     * Public so that BindCardCallback can route results here; the tracker receives the code as a
     * string, so 11 becomes "11".
     */
    fun exitWithFailed(callback: PayServiceCallback, fromPage: String, paymentInst: String, code: Int, msg: String) {
        BindCardTracker.INSTANCE.trackBindCardExit(fromPage, paymentInst, false, code.toString(), msg)
        LogUtils.info("bindCard($paymentInst) onFailed code:$code msg:$msg--->")
        callback.onStatus(code, msg)
    }

    /**
     * Success is tracked with a null code and message, and the result map is passed through
     * unchanged.
     */
    fun exitWithSuccess(callback: PayServiceCallback, map: Map<String, Any>, fromPage: String, paymentInst: String) {
        BindCardTracker.INSTANCE.trackBindCardExit(fromPage, paymentInst, true, null, null)
        LogUtils.info("bindCard($paymentInst)  onSuccess--->")
        callback.onData(map)
    }

}
