/*
 * Decides an app version range condition. The subclass supplies the running version, and parse
 * checks it against optional minVersion and maxVersion strings in a JSON object. The outcome is a
 * Boolean TweakCache marked CONDITION_MATCH, so even a false outcome counts as a matched condition
 * for the caller.
 */
package com.cytavel.configcenterclient.abtest

import com.cytavel.configcenterclient.ConfigLogger
import org.json.JSONObject

abstract class AppVersionRangeConditionMatcher : TweakProvider {

    override fun isEnabled(): Boolean {
        return true
    }

    override fun getKey(): String {
        return "versionRange"
    }

    override fun parse(condition: Any): TweakCache {
        // The cast throws ClassCastException when the condition value is not a JSON object.
        val conditionJson = condition as JSONObject

        val res: Boolean?
        val appVersionArray = getAppVersion().split(".")

        val appVersionLength = appVersionArray.size

        // A missing bound comes back as null and leaves that side open; both bounds are inclusive,
        // so version 2.0 passes with minVersion 2.0 and maxVersion 2.0.
        val minVersion = conditionJson.optString("minVersion", null)
        val maxVersion = conditionJson.optString("maxVersion", null)

        // 匹配版本范围
        res = (minVersion == null || compareVersions(getAppVersion(), minVersion) >= 0) && maxVersion?.let { compareVersions(getAppVersion(), maxVersion) <= 0 } != false

        if (ConfigLogger.isEnabled) {
            ConfigLogger.debug(
                "ConfigCenterManager",
                "condition is => $condition,\n AppVersionRangeConditionMatcher 结果 ->$res"
            )
        }

        return TweakCache(res, Tweak.Reason.CONDITION_MATCH)
    }

    abstract fun getAppVersion(): String

    // 判断版本号的方法
    fun compareVersions(version1: String, version2: String): Int {
        // Compares segment by segment as integers, not as text, so 1.10 ranks above 1.9; a
        // non-numeric segment makes toInt throw NumberFormatException.
        if (version1 == version2) return 0

        val parts1 = version1.split(".")
        val parts2 = version2.split(".")

        val minLength = minOf(parts1.size, parts2.size)
        var i = 0
        var diff = 0

        while (i < minLength) {
            diff = parts1[i].toInt() - parts2[i].toInt()
            if (diff != 0) break
            i++
        }

        // 处理长度不同的情况
        if (diff == 0) {
            for (j in i until parts1.size) {
                if (parts1[j].toInt() > 0)
                    return 1
            }
            for (j in i until parts2.size) {
                if (parts2[j].toInt() > 0)
                    return -1
            }
            return 0
        }

        return if (diff > 0) 1 else -1
    }
}
