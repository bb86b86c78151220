package app.core;

import java.util.Locale;

import androidx.annotation.Nullable;

/**
 * 支付模块的语言配置：由宿主通过 MapState.coverManager 注入
 */
public interface LocaleConfig {
    Locale getLocale();

    /**
     * 外部提供的多语言文案，没有时返回 null
     */
    @Nullable
    String getTranslation(Locale locale, String key);
}
