/*
 * Callback contract for payment services: onStatus reports a numeric status with a message, and
 * onData delivers a result map. The four status constants are declared twice, as interface fields
 * and inside StatusCodes, which is reachable through the CODES singleton, so callers can use
 * either form and get the same values.
 */
package com.cytavel.overseas.allpay.common.service;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * - onStatus(status, message)
 * - onData(map)
 */
public interface PayServiceCallback {
    int STATUS_OK = 10;
    int STATUS_PENDING = 11;
    int STATUS_FAILED = 20;
    int STATUS_UNKNOWN = 99;

    void onStatus(int status, @NotNull String message);

    void onData(@NotNull Map<String, ? extends Object> data);

    public static final class StatusCodes {
        public static final int STATUS_OK = 10;
        public static final int STATUS_PENDING = 11;
        public static final int STATUS_FAILED = 20;
        public static final int STATUS_UNKNOWN = 99;

        static final StatusCodes INSTANCE = new StatusCodes();

        private StatusCodes() {}
    }

    @NotNull
    PayServiceCallback.StatusCodes CODES = StatusCodes.INSTANCE;
}
