/*
 * Declares six POST calls, each taking a request action as its body and returning a Call of
 * HiResponse wrapping the matching response data. All six share the path "." and the MustLogin
 * marker, so the URL alone does not tell them apart; only the body type and content differ.
 * Instances come from ApiServiceFactory.createService(PayApi::class.java). Nothing is sent until
 * the caller executes or enqueues the returned Call.
 */
package com.cytavel.overseas.allpay.common.net

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.overseas.allpay.common.model.api.AsyncBindCardAction
import com.cytavel.overseas.allpay.common.model.api.BindCardAction
import com.cytavel.overseas.allpay.common.model.api.GetPayChannelAction
import com.cytavel.overseas.allpay.common.model.api.QueryAgreementAction
import com.cytavel.overseas.allpay.common.model.api.QueryAuthResultAction
import com.cytavel.overseas.allpay.common.model.api.QueryOrderStatusAction
import com.cytavel.overseas.allpay.common.model.response.AgreementData
import com.cytavel.overseas.allpay.common.model.response.AsyncBindCardStatusData
import com.cytavel.overseas.allpay.common.model.response.AuthResultData
import com.cytavel.overseas.allpay.common.model.response.CardInfoBean
import com.cytavel.overseas.allpay.common.model.response.OrderStatusData
import com.cytavel.overseas.allpay.common.model.response.PayChannelData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface PayApi {
    /**
     * Under Retrofit, "." resolves against the base URL. With a base ending in a slash, the
     * request goes to that base path itself.
     */
    @POST(".")
    @MustLogin
    fun queryOrderStatus(@Body request: QueryOrderStatusAction): Call<HiResponse<OrderStatusData>>

    @POST(".")
    @MustLogin
    fun queryAsyncBindCardStatus(@Body request: AsyncBindCardAction): Call<HiResponse<AsyncBindCardStatusData>>

    @POST(".")
    @MustLogin
    fun queryAgreement(@Body request: QueryAgreementAction): Call<HiResponse<AgreementData>>

    @POST(".")
    @MustLogin
    fun getPayChannels(@Body request: GetPayChannelAction): Call<HiResponse<PayChannelData>>

    @POST(".")
    @MustLogin
    fun bindCard(@Body request: BindCardAction): Call<HiResponse<CardInfoBean>>

    @POST(".")
    @MustLogin
    fun queryAuthResult(@Body request: QueryAuthResultAction): Call<HiResponse<AuthResultData>>

}
