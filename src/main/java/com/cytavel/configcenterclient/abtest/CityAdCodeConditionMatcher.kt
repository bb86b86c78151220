/*
 * Matches a JSON array of region codes against the province and city codes supplied by a subclass.
 * The matcher is enabled when either code is present. parse reports CONDITION_LACK when both are
 * missing, and otherwise a Boolean CONDITION_MATCH result.
 */
package com.cytavel.configcenterclient.abtest

import com.cytavel.configcenterclient.ConfigLogger
import org.json.JSONArray

/**
 * 城市 adcode 匹配
 * */
abstract class CityAdCodeConditionMatcher : TweakProvider {
    override fun getKey(): String = "inCitys"

    override fun isEnabled(): Boolean = getProvinceCode().isNullOrEmpty().not() || getCityCode().isNullOrEmpty().not()

    abstract fun getCityCode(): String?

    abstract fun getProvinceCode(): String?

    private fun containsCity(city: String?, citysConfig: JSONArray): Boolean {
        // Uses exact string equality in a linear scan, so an empty array never matches.
        for (i in 0 until citysConfig.length()) {
            if (citysConfig.getString(i) == city) {
                return true
            }
        }
        return false
    }


    override fun parse(condition: Any): TweakCache {
        val res: Boolean?

        val citysConfig: JSONArray = condition as JSONArray

        if (getProvinceCode().isNullOrEmpty() && getCityCode().isNullOrEmpty()) {
            return TweakCache(false, Tweak.Reason.CONDITION_LACK)
        } else {
            // An entry matches either the province code alone or the province code followed by the
            // city code: with province 44 and city 01, entries 44 and 4401 both match.
            res =
                containsCity(getProvinceCode(), citysConfig) || containsCity(
                    getProvinceCode().orEmpty() + getCityCode(), citysConfig
                )
        }

        if (ConfigLogger.isEnabled) {
            ConfigLogger.debug(
                "ConfigCenterManager",
                "condition is => $condition \n CityAdCodeConditionMatcher 结果 ->$res"
            )
        }
        return TweakCache(res, Tweak.Reason.CONDITION_MATCH)
    }
}
