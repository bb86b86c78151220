/*
 * Lists four possible connection results: success, failure, retry and timeout.
 */
package com.cytavel.rm.bluetooth.connector

/**
 * 代表连接成功/失败/重试
 */
enum class ConnectStatusEnum {

    /**
     * 成功
     */
    SUCCESS,

    /**
     * 失败
     */
    FAILED,

    /**
     * 重试
     */
    RETRY,

    TIMEOUT;
}
