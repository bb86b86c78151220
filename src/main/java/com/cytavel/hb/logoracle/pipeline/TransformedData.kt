/*
 * Carries one log record's serialized bytes with its source bits and id; records compare by logId
 * alone.
 */
package com.cytavel.hb.logoracle.pipeline

/**
 * 上报数据载体（透传，不做字段组装）。
 *
 * [bytes] 为完整 LoggerModel 字节，交由 [DataUploader] 发送。
 *
 * 以 [logId] 判等去重。
 */
data class TransformedData(
    val sourceFrom: Int,
    val logId: String,
    val bytes: ByteArray,
) {
    /**
     * Two records with the same logId but different bytes or sourceFrom are equal, so a set keeps
     * only the first one added.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TransformedData) return false
        return logId == other.logId
    }

    override fun hashCode(): Int = logId.hashCode()

    override fun toString(): String =
        "TransformedData(sourceFrom=$sourceFrom, logId=$logId, bytes=${bytes.contentToString()})"
}
