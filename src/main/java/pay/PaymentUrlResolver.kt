/*
 * Picks a payment redirect URL in a fixed order. A non-empty 3DS return URL for the mapped method
 * wins, then the configured label for either Alipay method, and otherwise null.
 */
package pay

import android.app.Activity
import app.core.MapState
import com.cytavel.overseas.allpay.hb3ds.utils.OAP3dsParamsUtil

object PaymentUrlResolver {
    fun resolveRedirectUrl(activity: Activity, payMethod: String?): String? {
        val adyenMethod = PayErrorMapper.mapAdyenMethod(payMethod)
        val returnUrl = OAP3dsParamsUtil.getReturnUrl(activity, adyenMethod)
        if (!returnUrl.isNullOrEmpty()) {
            return returnUrl
        }
        val paymentMethod = PayErrorMapper.mapPaymentMethod(payMethod)
        if (paymentMethod == "ALIPAY_APM_API" || paymentMethod == "ALIPAY_APM_SDK") {
            // This is null when MapState.config is unset.
            return MapState.config?.label
        }
        return null
    }
}
