/*
 * Random rollout: the condition is read as a fraction and compared with a fresh uniform draw in
 * [0, 1), so 0.3 gives true on about 30% of calls. A value of 1 or more always passes, 0 or less
 * never does, and every call draws again.
 */
package com.cytavel.configcenterclient.abtest

import com.cytavel.configcenterclient.ConfigLogger
import kotlin.random.Random

/**
 * 随机命中概率
 * */
class PercentConditionMatcher : TweakProvider {
    override fun getKey(): String = "percent"

    override fun isEnabled(): Boolean = true

    override fun parse(condition: Any): TweakCache {
        val res: Boolean?
        val percent = condition.toString().toFloat()
        res = Random.nextFloat() < percent
        if (ConfigLogger.isEnabled) {
            ConfigLogger.debug(
                "ConfigCenterManager",
                "PercentConditionMatcher 分配结果 ->$res"
            )
        }
        return TweakCache(res, Tweak.Reason.CONDITION_MATCH)
    }
}
