/*
 * Maps queued events to and from JSON records. Encode stores the event as a nested JSON string
 * beside the queue fields. Decode rebuilds the event from fields in that payload, using top-level
 * fields when they are missing. A null record, bad payload, missing metric or event_id, or unknown
 * state throws IllegalArgumentException.
 */
package com.cytavel.anole.analysis

import org.json.JSONException
import org.json.JSONObject

internal object QueuedEventCodec {
    @Throws(JSONException::class)
    fun encode(item: QueuedAnalysisEvent): JSONObject =
        JSONObject()
            .put("payload_json", item.payloadJson())
            .put("domain", item.domain)
            .put("state", item.state.name)
            .put("retry_count", item.retryCount)
            .put("next_attempt_at", item.nextAttemptAt)
            .put("last_error", item.lastError.orEmpty())

    fun decode(json: JSONObject?): QueuedAnalysisEvent {
        requireNotNull(json) { "队列记录不是 JSON 对象" }
        // An empty payload_json leaves payload null, so every event field below is read from the
        // top level.
        val payloadJson = json.optString("payload_json").takeIf { it.isNotEmpty() }
        val payload = payloadJson?.let {
            try {
                JSONObject(it)
            } catch (error: Exception) {
                throw IllegalArgumentException("payload_json 不是合法 JSON", error)
            }
        }
        val metric = payload?.optString("metric").takeIf { !it.isNullOrEmpty() }
            ?: json.optString("metric").takeIf { it.isNotEmpty() }
            ?: throw IllegalArgumentException("队列记录缺少 metric")
        val eventId = payload?.optString("event_id").takeIf { !it.isNullOrEmpty() }
            ?: json.optString("event_id").takeIf { it.isNotEmpty() }
            ?: throw IllegalArgumentException("队列记录缺少 event_id")
        val event = AnalysisEvent(
            metric = metric,
            distinctId = (payload?.optString("distinct_id") ?: json.optString("distinct_id"))
                .takeIf { it.isNotEmpty() },
            properties = JSONObjectValues.toMap(payload?.optJSONObject("properties") ?: json.optJSONObject("properties")),
            context = JSONObjectValues.toMap(payload?.optJSONObject("context") ?: json.optJSONObject("context")),
            traceId = (payload?.optString("trace_id") ?: json.optString("trace_id"))
                .takeIf { it.isNotEmpty() },
            eventTime = payload?.optLong("event_time") ?: json.optLong("event_time"),
            eventId = eventId
        )
        val state = try {
            // An empty or unknown state name makes valueOf fail, and it is rethrown with context.
            AnalysisQueueState.valueOf(json.optString("state"))
        } catch (error: IllegalArgumentException) {
            throw IllegalArgumentException("队列记录状态非法", error)
        }
        return QueuedAnalysisEvent(
            event = event,
            domain = json.optString("domain").ifEmpty { payload?.optString("domain").orEmpty() },
            state = state,
            retryCount = json.optInt("retry_count"),
            nextAttemptAt = json.optLong("next_attempt_at"),
            lastError = json.optString("last_error").takeIf { it.isNotEmpty() },
            serializedPayload = payloadJson,
            serializedPayloadBytes = payloadJson?.toByteArray(Charsets.UTF_8)?.size
        )
    }
}
