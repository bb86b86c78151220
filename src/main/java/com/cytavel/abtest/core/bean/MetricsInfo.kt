/*
 * Collects string metrics keyed by MetricsKeys.key; a repeated key overwrites the earlier value,
 * and get returns the live map, so later puts show through.
 */
package com.cytavel.abtest.core.bean

class MetricsInfo {

    private  val infos: MutableMap<String, String> = mutableMapOf()

    fun put(key: MetricsKeys, value: String) {
        infos[key.key] = value
    }

    internal fun get(): Map<String, String> {
        return infos;
    }
}
