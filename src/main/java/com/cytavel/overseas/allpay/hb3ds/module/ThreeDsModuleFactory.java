package com.cytavel.overseas.allpay.hb3ds.module;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 3DS 模块工厂：根据 channel 创建对应 3DS 模块
 *
 */
public final class ThreeDsModuleFactory {
    @NotNull
    public static final ThreeDsModuleFactory INSTANCE = new ThreeDsModuleFactory();

    private ThreeDsModuleFactory() {
    }

    /**
     * 根据渠道创建对应 3DS 模块
     * @param channel 渠道
     * @return 对应的 3DS 模块或 null
     */
    @Nullable
    public final Base3dsModule createModule(@Nullable String channel) {
        // A null or unlisted channel returns null, and each match creates a new module.
        if (channel == null) {
            return null;
        }
        // Matching is exact and case-sensitive; two channels share the same module type.
        switch (channel) {
            case "ADYEN":
            case "GOOGLE_PAY":
                return new Adyen3dsModule();
            case "TIPTOPPAY_GOOGLE_PAY":
                return new Redirect3dsModule();
            default:
                return null;
        }
    }
}
