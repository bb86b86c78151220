/*
 * Declares two Retrofit POST calls, one sending a CaptureAction and one a ConfirmPayAction as the
 * body, each returning a Call that wraps HiResponse around its data.
 */
package app.payment

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.overseas.allpay.payment.model.api.CaptureAction
import com.cytavel.overseas.allpay.payment.model.api.ConfirmPayAction
import com.cytavel.overseas.allpay.payment.model.response.CaptureData
import com.cytavel.overseas.allpay.payment.model.response.ConfirmPayData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Payment capture and confirmation requests; both require a logged-in user.
 */
interface PaymentApi {

    /**
     * The "." path resolves to the Retrofit base URL, so both methods post to the same endpoint
     * and differ only in body type.
     */
    @MustLogin
    @POST(".")
    fun capture(@Body request: CaptureAction): Call<HiResponse<CaptureData>>

    @MustLogin
    @POST(".")
    fun confirmPay(@Body request: ConfirmPayAction): Call<HiResponse<ConfirmPayData>>
}
