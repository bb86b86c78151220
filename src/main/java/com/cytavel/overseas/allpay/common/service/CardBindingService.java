/*
 * Contract for binding a card from an Activity using a parameter map, with results reported
 * through PayServiceCallback.
 */
package com.cytavel.overseas.allpay.common.service;

import android.app.Activity;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface CardBindingService {
    void bindCard(@NotNull Activity activity, @NotNull Map<String, ? extends Object> params, @NotNull PayServiceCallback callback);
}
