package com.cytavel.anole.analysis

import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads a JSONObject back into plain Kotlin values: nested objects become maps, arrays become
 * lists and JSON null becomes null. A null object gives an empty map.
 */
internal object JSONObjectValues {
    fun toMap(json: JSONObject?): Map<String, Any?> {
        if (json == null) return emptyMap()
        val result = LinkedHashMap<String, Any?>()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            result[key] = toValue(json.opt(key))
        }
        return result
    }

    private fun toValue(value: Any?): Any? = when (value) {
        null, JSONObject.NULL -> null
        is JSONObject -> toMap(value)
        is JSONArray -> (0 until value.length()).map { toValue(value.opt(it)) }
        else -> value
    }
}
