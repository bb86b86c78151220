/*
 * Groups queued events for one upload and writes them inside a JSON envelope.
 */
package com.cytavel.anole.analysis

import org.json.JSONObject

internal data class AnalysisBatch(
    val events: List<QueuedAnalysisEvent>,
    val batchId: String = events.firstOrNull()?.event?.eventId.orEmpty()
) {
    fun toJsonString(): String {
        // Each payload is spliced in as-is, not re-parsed.
        val eventPayloads = events.joinToString(",") { it.payloadJson() }
        return "{\"schema_version\":${JSONObject.quote(AnalysisEvent.SCHEMA_VERSION)}," +
            "\"batch_id\":${JSONObject.quote(batchId)}," +
            "\"events\":[$eventPayloads]}"
    }
}
