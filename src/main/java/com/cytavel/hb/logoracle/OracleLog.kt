/*
 * Formats debug output for the SDK. Every method goes through d or e, which return at once unless
 * the current HBLogOracle config has debugMode set to true. When it is set, they prefix the
 * message with a bracketed stage tag and hand it to OracleLogger.
 */
package com.cytavel.hb.logoracle

import com.cytavel.hb.logoracle.service.model.BaseEventModel
import com.cytavel.hb.logoracle.service.model.IntlEventModel

internal object OracleLog {
    /**
     * Returns false before init because config is still null, so nothing is printed until init
     * runs with debugMode enabled.
     */
    fun isEnabled() = HBLogOracle.config?.debugMode == true

    // 通用日志，阶段标签
    fun d(stage: String, msg: String) {
        if (!isEnabled()) return
        OracleLogger.d("[$stage] $msg")
    }

    fun e(stage: String, msg: String, e: Throwable? = null) {
        if (!isEnabled()) return
        OracleLogger.e("[$stage] $msg", e)
    }

    // 事件入队
    fun event(event: BaseEventModel) {
        val logId = event.logId
        // Falls back to the class's simple name when the event is not an IntlEventModel or its
        // eventId is null.
        val eventId = (event as? IntlEventModel)?.eventId ?: event.javaClass.simpleName
        // Prints "-" when the event has no pointId entry in its detail properties.
        val pointId = (event as? IntlEventModel)?.detailProperties?.get("pointId") ?: "-"
        d("EVENT", "eventId=$eventId pointId=$pointId logId=$logId")
    }

    // 上传请求
    fun uploadRequest(url: String, count: Int) {
        d("UPLOAD", "POST $url  count=$count")
    }

    // 上传响应的内容
    fun uploadResponse(url: String, count: Int, message: String, body: String?) {
    }

    // 上传成功
    fun uploadSuccess(url: String, count: Int, cost: Long) {
        d("RESULT", "✓ 成功 count=$count cost=${cost}ms url=$url")
    }

    // 上传失败
    fun uploadFailure(url: String, count: Int, error: String) {
        d("RESULT", "✗ 失败 count=$count error=$error url=$url")
    }

    // 上传异常
    fun uploadError(url: String, count: Int, error: Throwable) {
    }

    // 缓存池 flush
    fun poolFlush(size: Int, capacity: Int) {
    }

    // 定时器触发
    fun poolTimer() {
    }

    // 写入内存池
    fun poolPut(size: Int, capacity: Int) {
    }

    // 消费者发送了多少条
    fun consumed(consumerName: String, count: Int, logId: String, position: Int) {
    }

    // 消费者跳过
    fun consumerSkip(consumerName: String, reason: String) {
    }
}
