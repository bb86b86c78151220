package app.core;

import androidx.annotation.Nullable;

/**
 * 支付模块的国家/租户配置：由宿主通过 MapState.overlayCover 注入
 */
public interface Country {
    String getTenantId();

    String getCountryCode();

    String getCurrency();

    String getCurrencySymbol();

    String getGooglePayMerchantId();

    String getAdyenMerchantId();

    @Nullable
    String getGuid();
}
