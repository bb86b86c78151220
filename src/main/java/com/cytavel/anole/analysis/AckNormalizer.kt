/*
 * Turns an acknowledgement JSON payload into a NormalizedAck and accepts several key spellings and
 * several shapes of id list. normalize takes the first present key for each list. toEventIdSet
 * unpacks an array, a single object or a scalar, and collectEventIds pulls one id from each
 * element and drops blanks.
 */
package com.cytavel.anole.analysis

import org.json.JSONArray
import org.json.JSONObject

internal object AckNormalizer {
    fun normalize(payload: JSONObject): NormalizedAck {
        // Keys are tried in this order, and the first one present wins, so
        // {"acked":[],"ack":["a"]} yields no acked ids.
        val ackedKeys = arrayOf("acked_event_ids", "ackedEventIds", "acked", "ack")
        val failedKeys = arrayOf("failed_event_ids", "failedEventIds", "failed")
        val acked = findFirstValue(payload, ackedKeys)
        val failed = findFirstValue(payload, failedKeys)
        // hasEventLists is true whenever either key is present, even when both id sets come out
        // empty.
        return NormalizedAck(
            acknowledged = toEventIdSet(acked),
            failed = toEventIdSet(failed),
            hasEventLists = acked != null || failed != null,
            retryable = payload.optBoolean("retryable", false)
        )
    }

    private fun findFirstValue(payload: JSONObject, keys: Array<String>): Any? {
        for (key in keys) {
            if (payload.has(key)) return payload.opt(key)
        }
        return null
    }

    private fun toEventIdSet(value: Any?): Set<String> {
        // A linked set keeps first-seen order and drops duplicates, so ["a","b","a"] gives a, b.
        val ids = linkedSetOf<String>()
        when (value) {
            is JSONArray -> {
                for (i in 0 until value.length()) {
                    collectEventIds(value.opt(i), ids)
                }
            }
            is JSONObject -> collectEventIds(value, ids)
            is String, is Number -> collectEventIds(value, ids)
        }
        return ids
    }

    private fun collectEventIds(value: Any?, ids: MutableSet<String>) {
        // Numbers are stringified, so 42 becomes "42"; booleans, JSON nulls and nested arrays add
        // nothing.
        when (value) {
            is JSONObject -> {
                // optString returns an empty string for a missing key, so the lookup falls through
                // event_id, eventId and id, and it skips an element that has none of them.
                val id = value.optString("event_id")
                    .ifEmpty { value.optString("eventId") }
                    .ifEmpty { value.optString("id") }
                if (id.isNotEmpty()) ids += id
            }
            is String, is Number -> value.toString().takeIf { it.isNotEmpty() }?.let { ids += it }
        }
    }
}
