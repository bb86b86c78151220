/*
 * Singleton wrapper that exposes two suspend-style calls to Java. Each call builds the AllPayApi
 * service, adds locale from the context to the action, then awaits the request through
 * KotlinExtensions with the caller's continuation. The Object return follows Kotlin's convention
 * of returning either the result or a suspension marker.
 */
package allpay.api;

import android.content.Context;

import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.networking.http.core.KotlinExtensions;
import com.cytavel.overseas.allpay.common.net.ApiServiceFactory;
import com.cytavel.overseas.allpay.common.utils.ActionLocaleKt;
import com.cytavel.overseas.allpay.sign.model.api.PreAuthAction;
import com.cytavel.overseas.allpay.sign.model.api.QueryAgreementAction;
import com.cytavel.overseas.allpay.sign.model.response.AgreementData;
import com.cytavel.overseas.allpay.sign.model.response.PreAuthData;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AgreementApi {
    @NotNull
    public static final AgreementApi instance = new AgreementApi();

    private AgreementApi() {
    }

    @Nullable
    public final Object preAuth(@NotNull Context context, @NotNull PreAuthAction action, @NotNull Continuation<? super HiResponse<PreAuthData>> continuation) {
        // A fresh service is requested from the factory on every call rather than cached here.
        AllPayApi service = ApiServiceFactory.INSTANCE.createService(AllPayApi.class);
        // The action returned by withLocale, not the one passed in, is what gets sent.
        PreAuthAction action2 = ActionLocaleKt.withLocale(action, context);
        return KotlinExtensions.awaitHiResponse(service.preAuthorize(action2), continuation);
    }

    @Nullable
    public final Object queryAgreement(@NotNull Context context, @NotNull QueryAgreementAction action, @NotNull Continuation<? super HiResponse<AgreementData>> continuation) {
        AllPayApi service = ApiServiceFactory.INSTANCE.createService(AllPayApi.class);
        QueryAgreementAction action2 = ActionLocaleKt.withLocale(action, context);
        return KotlinExtensions.awaitHiResponse(service.queryAgreement(action2), continuation);
    }
}
