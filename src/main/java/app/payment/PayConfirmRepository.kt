package app.payment

import android.content.Context
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.overseas.allpay.common.net.ApiServiceFactory
import com.cytavel.overseas.allpay.common.utils.withLocale
import com.cytavel.overseas.allpay.payment.model.api.CaptureAction
import com.cytavel.overseas.allpay.payment.model.api.ConfirmPayAction
import com.cytavel.overseas.allpay.payment.model.response.CaptureData
import com.cytavel.overseas.allpay.payment.model.response.ConfirmPayData

/**
 * 确认支付与确认扣款
 */
internal object PayConfirmRepository {

    suspend fun confirm(context: Context, action: ConfirmPayAction): HiResponse<ConfirmPayData> {
        return ApiServiceFactory.createService(PaymentApi::class.java).confirmPay(action.withLocale(context)).awaitHiResponse()
    }

    suspend fun capture(context: Context, params: CaptureAction): HiResponse<CaptureData> {
        return ApiServiceFactory.createService(PaymentApi::class.java).capture(params.withLocale(context)).awaitHiResponse()
    }
}
