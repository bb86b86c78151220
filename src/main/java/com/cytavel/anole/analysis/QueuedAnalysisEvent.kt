/*
 * Pairs an analysis event with its queue state and retry bookkeeping, and can cache the serialized
 * JSON payload with its UTF-8 byte size.
 */
package com.cytavel.anole.analysis

internal data class QueuedAnalysisEvent(
    val event: AnalysisEvent,
    val domain: String,
    val state: AnalysisQueueState = AnalysisQueueState.QUEUED,
    val retryCount: Int = 0,
    val nextAttemptAt: Long = 0L,
    val lastError: String? = null,
    val serializedPayload: String? = null,
    val serializedPayloadBytes: Int? = null
) {
    /**
     * Builds JSON from the event only when no payload is cached.
     */
    fun payloadJson(): String =
        serializedPayload ?: event.toJson(domain).toString()

    fun payloadByteSize(): Int =
        serializedPayloadBytes ?: payloadJson().toByteArray(Charsets.UTF_8).size
}
