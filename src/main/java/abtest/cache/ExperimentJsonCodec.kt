/*
 * Converts between the JSON text stored by ExperimentCache and a two-entry map holding an
 * experiment map under DATA_MAP_KEY and a config-version map under CONFIG_VERSION_MAP_KEY. toJson
 * writes each Experiment field by field, skips nullable string and map fields that are null, and
 * leaves out empty maps altogether. fromJson reads back only the fields that are present, so the
 * rest stay at whatever a fresh Experiment holds. Both methods catch exceptions: fromJson then
 * returns null and toJson returns an empty string, which fromJson in turn maps to null. Field
 * names must match between the two methods for a value to round-trip.
 */
package abtest.cache

import com.cytavel.abtest.core.bean.Experiment
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * 负责实验数据的 JSON 序列化与反序列化。
 */
object ExperimentJsonCodec {

    @JvmStatic
    fun fromJson(data: String): ConcurrentHashMap<String, Any>? {
        // Empty input returns null without attempting to parse.
        if (data.isEmpty()) return null

        // Stays null unless parsing succeeds and at least one of the two maps has an entry.
        var result: ConcurrentHashMap<String, Any>? = null

        try {
            val jsonObject = JSONObject(data)
            val dataMapObject = jsonObject.optJSONObject(ExperimentCache.DATA_MAP_KEY) ?: JSONObject()
            // A missing top-level object is read as an empty map.
            val configVersionObject =
                jsonObject.optJSONObject(ExperimentCache.CONFIG_VERSION_MAP_KEY) ?: JSONObject()

            val map = ConcurrentHashMap<String, Experiment>()
            // Outer keys are the map keys written by toJson, and each decoded experiment is stored
            // under that key, not under its experimentId field.
            val keys = dataMapObject.keys()

            while (keys.hasNext()) {
                val key = keys.next()
                val exp = Experiment()
                // getJSONObject throws if an entry is not an object; the catch below then discards
                // the whole decode, including entries already read, and returns null.
                val itemObject = dataMapObject.getJSONObject(key)

                // Each field is copied only when present, so a missing field never throws and
                // leaves the new Experiment's value in place.
                if (itemObject.has("experimentId")) {
                    val str = itemObject.getString("experimentId")
                    exp.experimentId = str
                }
                if (itemObject.has("experimentName")) {
                    exp.experimentName = itemObject.getString("experimentName")
                }
                if (itemObject.has("versionName")) {
                    exp.versionName = itemObject.getString("versionName")
                }
                if (itemObject.has("versionId")) {
                    val str = itemObject.getString("versionId")
                    exp.versionId = str
                }
                if (itemObject.has("timeout")) {
                    exp.timeout = itemObject.getLong("timeout")
                }
                if (itemObject.has("timeToLive")) {
                    exp.timeToLive = itemObject.getLong("timeToLive")
                }
                if (itemObject.has("resultType")) {
                    exp.resultType = itemObject.getString("resultType")
                }
                if (itemObject.has("configVersion")) {
                    val str = itemObject.getString("configVersion")
                    exp.configVersion = str
                }
                if (itemObject.has("localCacheTime")) {
                    exp.localCacheTime = itemObject.getLong("localCacheTime")
                }
                if (itemObject.has("endTime")) {
                    exp.endTime = itemObject.getLong("endTime")
                }
                if (itemObject.has("experimentStatus")) {
                    exp.experimentStatus = itemObject.getInt("experimentStatus")
                }
                if (itemObject.has("stageId")) {
                    exp.stageId = itemObject.getInt("stageId")
                }
                if (itemObject.has("splitKey")) {
                    val str = itemObject.getString("splitKey")
                    exp.splitKey = str
                }
                if (itemObject.has("versionArgs")) {
                    // Every value inside versionArgs is read as a string, and the LinkedHashMap
                    // keeps the order in which keys() returns them.
                    val versionArgsObj = itemObject.getJSONObject("versionArgs")
                    val versionArgs = LinkedHashMap<String, String>()
                    val versionArgsKeys = versionArgsObj.keys()
                    while (versionArgsKeys.hasNext()) {
                        val k = versionArgsKeys.next()
                        val v = versionArgsObj.getString(k)
                        versionArgs[k] = v
                    }
                    exp.versionArgs = versionArgs
                }
                if (itemObject.has("cacheExpireTime")) {
                    exp.cacheExpireTime = itemObject.getString("cacheExpireTime")
                }
                if (itemObject.has("ubtResultType")) {
                    exp.ubtResultType = itemObject.getString("ubtResultType")
                }
                if (itemObject.has("endAppVersion")) {
                    exp.endAppVersion = itemObject.getString("endAppVersion")
                }
                if (itemObject.has("splitKeyType")) {
                    exp.splitKeyType = itemObject.getString("splitKeyType")
                }
                if (itemObject.has("isMetrics")) {
                    // getBoolean and the numeric getters throw when a value cannot be converted,
                    // which aborts the decode like any other exception.
                    exp.isMetrics = itemObject.getBoolean("isMetrics")
                }
                if (itemObject.has("isSync")) {
                    exp.isSync = itemObject.getBoolean("isSync")
                }
                if (itemObject.has("localExperimentResultType")) {
                    exp.localExperimentResultType = itemObject.getInt("localExperimentResultType")
                }
                map[key] = exp
            }

            val configMap = ConcurrentHashMap<String, String>()
            val configKeys = configVersionObject.keys()
            while (configKeys.hasNext()) {
                val k = configKeys.next()
                // optString does not throw, so a single odd version value cannot abort the decode.
                val value = configVersionObject.optString(k)
                configMap[k] = value
            }

            // Nothing cached: report no data
            if (map.isEmpty() && configMap.isEmpty()) {
                return result
            }
            // For example, a file holding only a configVersionMap of {"a":"3"} yields an empty
            // experiment map alongside {"a" to "3"}.
            result = ConcurrentHashMap()
            result[ExperimentCache.DATA_MAP_KEY] = map
            result[ExperimentCache.CONFIG_VERSION_MAP_KEY] = configMap

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    @JvmStatic
    fun toJson(dataMap: ConcurrentHashMap<String, Any>): String {
        // An empty input map returns an empty string rather than "{}".
        if (dataMap.isEmpty()) {
            return ""
        }

        try {
            val jsonObject = JSONObject()

            @Suppress("UNCHECKED_CAST")
            val expMap = dataMap[ExperimentCache.DATA_MAP_KEY] as? ConcurrentHashMap<String, Experiment>

            @Suppress("UNCHECKED_CAST")
            val configVersionMap =
                dataMap[ExperimentCache.CONFIG_VERSION_MAP_KEY] as? ConcurrentHashMap<String, String>

            // An empty map writes no key at all. fromJson reads a missing key back as an empty
            // map.
            if (expMap != null && !expMap.isEmpty()) {
                val expJsonObject = JSONObject()
                for ((key, exp) in expMap) {
                    val expJson = JSONObject()
                    // experimentId, versionId, configVersion, splitKey and all numeric and boolean
                    // fields are put without a null check, unlike the optional string fields.
                    expJson.put("experimentId", exp.experimentId)

                    if (exp.experimentName != null) {
                        expJson.put("experimentName", exp.experimentName)
                    }
                    if (exp.versionName != null) {
                        expJson.put("versionName", exp.versionName)
                    }

                    expJson.put("versionId", exp.versionId)
                    expJson.put("timeout", exp.timeout)
                    expJson.put("timeToLive", exp.timeToLive)

                    if (exp.resultType != null) {
                        expJson.put("resultType", exp.resultType)
                    }

                    expJson.put("configVersion", exp.configVersion)
                    expJson.put("localCacheTime", exp.localCacheTime)
                    expJson.put("endTime", exp.endTime)
                    expJson.put("experimentStatus", exp.experimentStatus)
                    expJson.put("stageId", exp.stageId)
                    expJson.put("splitKey", exp.splitKey)

                    if (exp.versionArgs != null) {
                        val versionArgsObj = JSONObject()
                        // The !! is covered by the null check just above.
                        for ((k, v) in exp.versionArgs!!) {
                            versionArgsObj.put(k, v)
                        }
                        expJson.put("versionArgs", versionArgsObj)
                    }

                    if (exp.cacheExpireTime != null) {
                        expJson.put("cacheExpireTime", exp.cacheExpireTime)
                    }
                    if (exp.ubtResultType != null) {
                        expJson.put("ubtResultType", exp.ubtResultType)
                    }
                    if (exp.endAppVersion != null) {
                        expJson.put("endAppVersion", exp.endAppVersion)
                    }
                    if (exp.splitKeyType != null) {
                        expJson.put("splitKeyType", exp.splitKeyType)
                    }

                    expJson.put("isMetrics", exp.isMetrics)
                    expJson.put("isSync", exp.isSync)
                    expJson.put("localExperimentResultType", exp.localExperimentResultType)
                    // Keyed by the cache's map key, so fromJson restores each entry under the same
                    // key.
                    expJsonObject.put(key, expJson)
                }
                jsonObject.put(ExperimentCache.DATA_MAP_KEY, expJsonObject)
            }

            if (configVersionMap != null && !configVersionMap.isEmpty()) {
                val configJsonObject = JSONObject()
                for ((key, version) in configVersionMap) {
                    configJsonObject.put(key, version)
                }
                jsonObject.put(ExperimentCache.CONFIG_VERSION_MAP_KEY, configJsonObject)
            }

            // Only the sections added above appear, so an all-empty input reaches this point only
            // when both casts failed, and it yields "{}".
            return jsonObject.toString()
        } catch (_: Exception) {
            // Any exception during encoding yields an empty string, the same as an empty input.
            return ""
        }
    }
}
