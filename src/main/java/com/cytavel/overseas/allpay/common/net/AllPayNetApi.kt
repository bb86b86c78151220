package com.cytavel.overseas.allpay.common.net

import android.content.Context
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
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
import com.cytavel.overseas.allpay.common.utils.withLocale

/**
 * All-Pay 网络接口封装。
 */
object AllPayNetApi {
    /**
     * Stateless singleton. Every method builds its own PayApi service and suspends until the
     * response arrives.
     */

    /**
     * 绑卡接口。
     */
    suspend fun bindCard(context: Context, action: BindCardAction): HiResponse<CardInfoBean> {
        val api = ApiServiceFactory.createService(PayApi::class.java)
        // The action is passed through withLocale with the context first, and the request carries
        // that result rather than the raw action.
        return api.bindCard(action.withLocale(context)).awaitHiResponse()
    }

    /**
     * 异步绑卡状态查询。
     */
    suspend fun asyncBindCard(context: Context, action: AsyncBindCardAction): HiResponse<AsyncBindCardStatusData> {
        // A new service is requested on each call; no instance is cached here.
        val api = ApiServiceFactory.createService(PayApi::class.java)
        // Maps to queryAsyncBindCardStatus on PayApi, not to a method named asyncBindCard.
        return api.queryAsyncBindCardStatus(action.withLocale(context)).awaitHiResponse()
    }

    /**
     * 授权结果查询。
     */
    suspend fun queryAuthResult(context: Context, action: QueryAuthResultAction): HiResponse<AuthResultData> {
        val api = ApiServiceFactory.createService(PayApi::class.java)
        return api.queryAuthResult(action.withLocale(context)).awaitHiResponse()
    }

    /**
     * 查询协议。
     */
    suspend fun queryAgreement(context: Context, action: QueryAgreementAction): HiResponse<AgreementData> {
        val api = ApiServiceFactory.createService(PayApi::class.java)
        return api.queryAgreement(action.withLocale(context)).awaitHiResponse()
    }

    /**
     * 查询订单状态。
     */
    suspend fun queryOrderStatus(context: Context, action: QueryOrderStatusAction): HiResponse<OrderStatusData> {
        val api = ApiServiceFactory.createService(PayApi::class.java)
        // Same pattern as above: apply the locale first, then await the response.
        return api.queryOrderStatus(action.withLocale(context)).awaitHiResponse()
    }

    /**
     * 获取支付渠道。
     */
    suspend fun getPayChannel(context: Context, action: GetPayChannelAction): HiResponse<PayChannelData> {
        val api = ApiServiceFactory.createService(PayApi::class.java)
        // Calls getPayChannels, the plural form, on PayApi.
        return api.getPayChannels(action.withLocale(context)).awaitHiResponse()
    }
}
