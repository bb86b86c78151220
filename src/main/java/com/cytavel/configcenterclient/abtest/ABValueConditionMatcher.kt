/*
 * Picks an A/B value by random draw. The condition's A branch carries percent, the chance of
 * choosing A's value. Otherwise B's value is returned, always as a condition match.
 */
package com.cytavel.configcenterclient.abtest

import com.cytavel.configcenterclient.ConfigLogger
import org.json.JSONObject
import kotlin.random.Random

class ABValueConditionMatcher : TweakProvider {
    override fun getKey(): String = "ABValue"

    override fun isEnabled(): Boolean = true

    override fun parse(condition: Any): TweakCache {
        condition as JSONObject
        val greyA = condition.getJSONObject("A")
        val greyB = condition.getJSONObject("B")
        val percent = greyA.getDouble("percent")
        // nextDouble lies in [0, 1), so with percent 0.3 a draw of 0.25 picks A and 0.7 picks B. A
        // percent of 1 or more always picks A.
        val value = if (Random.nextDouble() < percent) {
            greyA.getString("value")
        } else {
            greyB.getString("value")
        }
        ConfigLogger.debug("ConfigCenterManager", "condition is => $condition \n ABValueConditionMatcher 结果 ->$value")
        return TweakCache(value, Tweak.Reason.CONDITION_MATCH)
    }

}
