/*
 * Singleton factory that builds a new signing module on each call from a channel string. The two
 * SIGN codes give CardSignPlatform, the two PREAUTH codes give GPayPreAuthModule, and null or any
 * other string gives null.
 */
package com.cytavel.overseas.allpay.sign.module;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 签约模块工厂：根据 channel 创建对应签约模块
 *
 */
public final class SignModuleFactory {
    @NotNull
    public static final SignModuleFactory INSTANCE = new SignModuleFactory();

    private SignModuleFactory() {
    }

    /**
     * 根据渠道创建签约模块
     * @param channel 渠道编码
     * @return 对应的签约模块或 null
     */
    @Nullable
    public final BaseSignModule createModule(@Nullable String channel) {
        if (channel == null) {
            return null;
        }
        // The match is exact and case-sensitive. Each call returns a fresh instance, so the caller
        // owns the module it gets back.
        switch (channel) {
            case "STRIPE_GOOGLEPAY_SIGN":
            case "ADYEN_GOOGLEPAY_SIGN":
                return new CardSignPlatform();
            case "STRIPE_GOOGLEPAY_PREAUTH":
            case "ADYEN_GOOGLEPAY_PREAUTH":
                return new GPayPreAuthModule();
            default:
                return null;
        }
    }
}
