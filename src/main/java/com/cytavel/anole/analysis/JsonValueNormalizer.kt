package com.cytavel.anole.analysis

import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns the Kotlin values of an event's maps into values a JSONObject can hold: maps become
 * objects, collections and arrays become arrays, null becomes JSON null, and anything that is not
 * a string, number or boolean is written as its toString().
 */
internal object JsonValueNormalizer {
    fun toJsonObject(values: Map<*, *>): JSONObject {
        val json = JSONObject()
        for ((key, value) in values) {
            json.put(key.toString(), normalize(value))
        }
        return json
    }

    private fun normalize(value: Any?): Any = when (value) {
        null -> JSONObject.NULL
        is JSONObject, is JSONArray, is String, is Boolean -> value
        is Number -> if (value is Double && (value.isNaN() || value.isInfinite())) value.toString() else value
        is Map<*, *> -> toJsonObject(value)
        is Collection<*> -> JSONArray().apply { value.forEach { put(normalize(it)) } }
        is Array<*> -> JSONArray().apply { value.forEach { put(normalize(it)) } }
        else -> value.toString()
    }
}
