package com.cytavel.hb.logoracle.service

import android.app.Application
import java.util.concurrent.Executor

/**
 * SDK 的统一配置载体。
 * - [app]：必填，应用 Application。
 * - [infoProvider]：必填，SDK 通过它获取消费方公共参数。
 * - [executor]：可选，SDK 内部使用的执行器。
 * - [config]：配置值，默认 0。
 * - [gatewayMap]：按 sourceFrom bit 掩码匹配的网关 Map（key 可多选位），默认为空。
 * - [debugMode]：调试模式，默认关闭。
 * - [reportLogHost]：可选的日志上报域名。
 */
class HBLogOracleConfig(
    val app: Application,
    val infoProvider: HBLogOracleInfoProvider,
    val executor: Executor? = null,
    val config: Int = 0,
    val gatewayMap: Map<Int, String> = emptyMap(),
    val debugMode: Boolean = false,
    val reportLogHost: String? = null
)
