/*
 * Enumerates Bluetooth lifecycle events, each with a numeric code grouped by hundreds (1xx scan,
 * 2xx connect, 3xx disconnect, 4xx read, 5xx write, 6xx and 7xx device cache and MTU) and an
 * optional readable description.
 */
package com.cytavel.rm.bluetooth.event

import androidx.annotation.Keep

@Keep
enum class RideBluetoothGlobalEvent(val code: Int, val describe: String? = null) {
    /**
     * 扫描事件数据段
     */

    SCAN_START(100, "开始扫描"),
    SCAN_STOP(101, "停止扫描"),
    SCAN_FIND(102, "扫描成功"),
    SCAN_TIMEOUT(103, "扫描超时"),
    SCAN_FAILED(104, "扫描失败"),
    SCANNER_ON_ATTACH(105, "扫描者装载"),
    SCANNER_ON_DETACH(106, "扫描者分离"),
    /**
     * 链接 事件数据段
     */
    CONNECT_SUCCESS(200, "连接成功"),
    CONNECT_FAILED(201, "连接失败"),
    CONNECT_TIME_OUT(202, "连接超时"),
    CONNECT_RETRY(203, "重试连接"),
    CONNECT_RETRY_TIME_OUT(204, "重试连接超时"),
    CONNECT_RETRY_SUCCESS(205, "重试连接成功"),
    CONNECT_RETRY_FAILED(206, "重试连接失败"),
    CONNECT_START(207, "开始连接"),

    /**
     * 断联 事件数据段
     */
    DISCONNECT(300, "断开连接"),
    DISCONNECT_CLOSE(301, "断开连接,回调后，调用close"),
    /**
     * 读事件数据段
     */
    PRE_READ(400, "准备读数据"),
    READ_SUCCESS(401, "读数据成功"),
    READ_FAILED(402, "读数据失败"),

    /**
     * 写事件数据段
     */
    PRE_WRITE(500, "准备写数据"),
    WRITE_SUCCESS(501, "写数据成功"),
    WRITE_FAILED(502, "写数据失败"),
    WRITE_ING(503, "写数据中"),

    /**
     * 设备连接状态事件
     */
    USE_CACHE_DEVICE(601, "使用已连接或二级缓存的设备连接"),
    /**
     * 发起mtu协商
     */
    MTU_REQUEST(701, "发起mtu协商"),
    /**
     * 系统 mtu变化
     */
    MTU_CHANGED(702, "系统onMtuChanged事件"),


    LOGGER(999, "debug log");

    /**
     * True only for the three read-stage events; the poster checks this together with isWriteFlow
     * to decide whether the read/write UUID extra is attached.
     */
    fun isReadFlow(): Boolean {
        return (this == PRE_READ || this == READ_SUCCESS || this == READ_FAILED)
    }

    fun isWriteFlow(): Boolean {
        return this == PRE_WRITE || this == WRITE_SUCCESS || this == WRITE_FAILED || this == WRITE_ING
    }
}
