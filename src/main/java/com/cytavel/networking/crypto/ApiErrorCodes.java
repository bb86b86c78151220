/*
 * Holds the error codes for the encryption and request-packing flow. Negative values are local
 * packing failures, and positive values are sign, login and token conditions.
 */
package com.cytavel.networking.crypto;

import org.jetbrains.annotations.NotNull;

/**
 * 存放加解密流程相关的错误码
 */
public final class ApiErrorCodes {

    private ApiErrorCodes() {
    }

    @NotNull
    public static final ApiErrorCodes INSTANCE = new ApiErrorCodes();

    /**
     * 参数有误导致的组包失败
     */
    public static final int ERROR_INVALID_PARAM = -10010;

    /**
     * 上下文不足
     */
    public static final int ERROR_INVALID_STATE = -10011;

    /**
     * 签名服务异常
     */
    public static final int CODE_SIGN_FAILED = 610;

    /**
     * 需要重新登录的错误码
     */
    public static final int CODE_LOGIN_REQUIRED = 611;

    /**
     * Token expired.
     */
    public static final int CODE_TOKEN_EXPIRED = 612;

}
