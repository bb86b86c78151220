/*
 * Parses a decimal string into a Double rounded to two places, returning null instead of throwing
 * for null, empty or unparsable input.
 */
package com.cytavel.overseas.allpay.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

/**
 * 金额处理工具
 */
public final class AmountUtils {
    /**
     * 使用 BigDecimal 对金额进行四舍五入（两位小数，HALF_UP）。
     */
    @Nullable
    public static final Double parseRoundedAmount(@Nullable String value) {
        if (value == null || value.length() == 0) {
            return null;
        }
        try {
            BigDecimal d = StringsKt.toBigDecimalOrNull(value);
            if (d == null) {
                return null;
            }
            // HALF_UP works on the exact decimal before the conversion to double: "2.345" becomes
            // 2.35, "-2.345" becomes -2.35, and "7" becomes 7.00 and then 7.0.
            BigDecimal rounded = d.setScale(2, RoundingMode.HALF_UP);
            return rounded != null ? rounded.doubleValue() : null;
        } catch (Exception ignored) {
            return null;
        }
    }
}
