/*
 * Singleton lookup from payment channel codes to provider name strings. Several codes can share
 * one provider, and a null or unlisted code gives null.
 */
package com.cytavel.overseas.allpay.common.utils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 支付渠道到 Provider 名称映射。
 */
public final class PaymentChannelMapper {
    @NotNull
    public static final PaymentChannelMapper INSTANCE = new PaymentChannelMapper();

    private PaymentChannelMapper() {}

    @Nullable
    public final String toProviderName(@Nullable String channelCode) {
        if (channelCode == null) {
            return null;
        }
        // Matching is exact and case-sensitive, so "b1501" or " B1501" falls to the default and
        // gives null.
        switch (channelCode) {
            case "B1501":
            case "B1502":
                return "alipayintl";
            case "B2605":
            case "B2603":
                return "stripe";
            case "B2803":
                return "tiptoppay";
            default:
                return null;
        }
    }
}
