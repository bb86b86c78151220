/*
 * Defines integer codes for HTTP failures. Negative values cover local conditions such as no
 * network, timeout, server unavailable, cancellation and unknown errors, and small positive values
 * cover network status.
 */
package com.cytavel.networking.http.core;

public class HttpErrorCodes {

    /**
     * 无网络
     */
    public static final int ERROR_NO_NETWORK = -10001;

    /**
     * 接口调用超时
     */
    public static final int ERROR_TIMEOUT = -10002;

    /**
     * 服务器不可用
     */
    public static final int ERROR_SERVER_UNAVAILABLE = -10003;

    /**
     * 未知异常0
     */
    public static final int ERROR_UNKNOWN = -999999;

    /**
     * Cancellation.
     */
    public static final int ERROR_CANCELED = -2;

    /**
     * 未知异常1
     */
    public static final int ERROR_UNKNOWN_HOST = -999999;

    /**
     * 异常码和网络串状态
     */
    public static final int CODE_NETWORK_ERROR = 101;
    public static final int CODE_CONNECT_FAILED = 102;
    public static final int CODE_SERVER_ERROR = 102;
    public static final int CODE_RETRY_CONNECT = 103;

}
