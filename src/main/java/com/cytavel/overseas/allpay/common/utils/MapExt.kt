/*
 * Map helpers that skip null or empty-string values on insert, and copy untyped maps keeping only
 * String values or String keys.
 */
package com.cytavel.overseas.allpay.common.utils

fun MutableMap<String, in String>.putIfNotEmpty(key: String, value: String?) {
    if (value?.isNotEmpty() == true) {
        this[key] = value
    }
}

fun MutableMap<String, in Any>.putIfValueNotEmpty(key: String, value: Any?) {
    if (value == null) {
        return
    }
    // Only Strings are checked for emptiness. Empty collections or 0 are still put.
    when (value) {
        is String -> {
            if (value.isNotEmpty()) {
                put(key, value)
            }
        }
        else -> put(key, value)
    }
}

/**
 * Returns a new map. A null receiver gives an empty map, and entries with a non-String key or
 * value, including null values, are dropped.
 */
fun Map<*, *>?.filterStringValues(): Map<String, String> {
    val result = mutableMapOf<String, String>()
    if (this != null) {
        for ((key, value) in this) {
            if (key is String && value is String) {
                result[key] = value
            }
        }
    }
    return result
}

/**
 * Unlike filterStringValues, null values are kept here.
 */
fun Map<*, *>?.filterStringKeys(): Map<String, Any?> {
    val result = mutableMapOf<String, Any?>()
    if (this != null) {
        for ((key, value) in this) {
            if (key is String) {
                result[key] = value
            }
        }
    }
    return result
}
