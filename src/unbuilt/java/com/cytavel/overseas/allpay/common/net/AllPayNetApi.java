/*
 * Singleton that wraps PayApi calls as suspending functions. Each method gets a PayApi service
 * from ApiServiceFactory, stamps the action with the context's locale through
 * ActionLocaleKt.withLocale, and passes the resulting call to KotlinExtensions.awaitHiResponse
 * with the caller's Continuation. The methods share no state and can be called in any order. The
 * Object return follows Kotlin's suspend convention: it is either the HiResponse or a suspension
 * marker, with the result delivered later through the Continuation.
 */
package com.cytavel.overseas.allpay.common.net;

import android.content.Context;

import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.networking.http.core.KotlinExtensions;
import com.cytavel.overseas.allpay.common.model.api.AsyncBindCardAction;
import com.cytavel.overseas.allpay.common.model.api.BindCardAction;
import com.cytavel.overseas.allpay.common.model.api.GetPayChannelAction;
import com.cytavel.overseas.allpay.common.model.api.QueryAgreementAction;
import com.cytavel.overseas.allpay.common.model.api.QueryAuthResultAction;
import com.cytavel.overseas.allpay.common.model.api.QueryOrderStatusAction;
import com.cytavel.overseas.allpay.common.model.response.AgreementData;
import com.cytavel.overseas.allpay.common.model.response.AsyncBindCardStatusData;
import com.cytavel.overseas.allpay.common.model.response.AuthResultData;
import com.cytavel.overseas.allpay.common.model.response.CardInfoBean;
import com.cytavel.overseas.allpay.common.model.response.OrderStatusData;
import com.cytavel.overseas.allpay.common.model.response.PayChannelData;
import com.cytavel.overseas.allpay.common.utils.ActionLocaleKt;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * All-Pay 网络接口封装。
 */
public final class AllPayNetApi {
    @NotNull
    public static final AllPayNetApi INSTANCE = new AllPayNetApi();

    private AllPayNetApi() {}

    /**
     * 绑卡接口。
     */
    @Nullable
    public final Object bindCard(@NotNull Context context, @NotNull BindCardAction action, @NotNull Continuation<? super HiResponse<CardInfoBean>> continuation) {
        // A service is requested from the factory on every call instead of being held in a field.
        PayApi api = ApiServiceFactory.INSTANCE.createService(PayApi.class);
        // withLocale runs before the PayApi call, so the request is built from the locale-stamped
        // action.
        return KotlinExtensions.awaitHiResponse(api.bindCard(ActionLocaleKt.withLocale(action, context)), continuation);
    }

    /**
     * 异步绑卡状态查询。
     */
    @Nullable
    public final Object asyncBindCard(@NotNull Context context, @NotNull AsyncBindCardAction action, @NotNull Continuation<? super HiResponse<AsyncBindCardStatusData>> continuation) {
        PayApi api = ApiServiceFactory.INSTANCE.createService(PayApi.class);
        // Maps to PayApi.queryAsyncBindCardStatus, so the response is the asynchronous bind
        // status, AsyncBindCardStatusData, not a new binding.
        return KotlinExtensions.awaitHiResponse(api.queryAsyncBindCardStatus(ActionLocaleKt.withLocale(action, context)), continuation);
    }

    /**
     * 授权结果查询。
     */
    @Nullable
    public final Object queryAuthResult(@NotNull Context context, @NotNull QueryAuthResultAction action, @NotNull Continuation<? super HiResponse<AuthResultData>> continuation) {
        PayApi api = ApiServiceFactory.INSTANCE.createService(PayApi.class);
        // Same three steps as bindCard; only the PayApi method and the response type differ.
        return KotlinExtensions.awaitHiResponse(api.queryAuthResult(ActionLocaleKt.withLocale(action, context)), continuation);
    }

    /**
     * 查询协议。
     */
    @Nullable
    public final Object queryAgreement(@NotNull Context context, @NotNull QueryAgreementAction action, @NotNull Continuation<? super HiResponse<AgreementData>> continuation) {
        PayApi api = ApiServiceFactory.INSTANCE.createService(PayApi.class);
        // Locale stamping applies here too, so callers pass the unstamped action.
        return KotlinExtensions.awaitHiResponse(api.queryAgreement(ActionLocaleKt.withLocale(action, context)), continuation);
    }

    /**
     * 查询订单状态。
     */
    @Nullable
    public final Object queryOrderStatus(@NotNull Context context, @NotNull QueryOrderStatusAction action, @NotNull Continuation<? super HiResponse<OrderStatusData>> continuation) {
        PayApi api = ApiServiceFactory.INSTANCE.createService(PayApi.class);
        // Same three steps as bindCard, returning OrderStatusData.
        return KotlinExtensions.awaitHiResponse(api.queryOrderStatus(ActionLocaleKt.withLocale(action, context)), continuation);
    }

    /**
     * 获取支付渠道。
     */
    @Nullable
    public final Object getPayChannel(@NotNull Context context, @NotNull GetPayChannelAction action, @NotNull Continuation<? super HiResponse<PayChannelData>> continuation) {
        PayApi api = ApiServiceFactory.INSTANCE.createService(PayApi.class);
        // Maps to the plural PayApi.getPayChannels; the response type is PayChannelData.
        return KotlinExtensions.awaitHiResponse(api.getPayChannels(ActionLocaleKt.withLocale(action, context)), continuation);
    }
}
