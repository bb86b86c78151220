/*
 * Describes one analytics event and renders it as a JSON object tagged with the schema version and
 * a domain that the caller passes in. eventTime and eventId are defaulted at construction, so each
 * instance gets the current time and a fresh UUID unless the caller supplies them.
 */
package com.cytavel.anole.analysis

import org.json.JSONObject
import java.util.UUID

data class AnalysisEvent(
    val metric: String,
    val distinctId: String? = null,
    val properties: Map<String, Any?> = emptyMap(),
    val context: Map<String, Any?> = emptyMap(),
    val traceId: String? = null,
    val eventTime: Long = System.currentTimeMillis(),
    val eventId: String = UUID.randomUUID().toString()
) {
    fun toJson(domain: String): JSONObject {
        val json = JSONObject()
            .put("event_id", eventId)
            .put("schema_version", SCHEMA_VERSION)
            .put("metric", metric)
            .put("event_time", eventTime)
            .put("domain", domain)
            .put("distinct_id", distinctId ?: "")
            .put("properties", JsonValueNormalizer.toJsonObject(properties))
            .put("context", JsonValueNormalizer.toJsonObject(context))
        // trace_id is left out when null or empty, whereas a null distinctId is written as an
        // empty string.
        traceId?.takeIf { it.isNotEmpty() }?.let { json.put("trace_id", it) }
        return json
    }

    fun toJsonString(domain: String): String = toJson(domain).toString()

    companion object {
        // AnalysisBatch also writes this value into its batch envelope.
        const val SCHEMA_VERSION = "tw-analysis-v1"
    }
}
