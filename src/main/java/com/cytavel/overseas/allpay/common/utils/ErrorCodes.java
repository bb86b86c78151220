package com.cytavel.overseas.allpay.common.utils;

/**
 * 统一错误码
 */
public final class ErrorCodes {

    /**
     * 判断是否为“用户取消”
     * @param code 错误码
     * @return 是否取消
     */
    public static final boolean isUserCancelCode(int code) {
        // Only 103 and -10003 count as a user cancel; every other code does not.
        return code == 103 || code == -10003;
    }
}
