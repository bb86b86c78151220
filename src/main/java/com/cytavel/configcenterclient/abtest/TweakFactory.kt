/*
 * Evaluates a JSON tree of A/B conditions into a string tweak. parseCondition looks up the matcher
 * registered under propName and lets it decide the node, descending into son only while the node
 * matched and came out true. A missing or disabled matcher, or a non-match reason, yields the
 * caller's default, and parseTweak turns any Boolean outcome back into that default.
 */
package com.cytavel.configcenterclient.abtest

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ConfigLogger
import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * 适配条件判断，返回一个TweakCache
 *　对于需要命中才会判断的条件，当命中才会判断，未命中则忽略，对于不需要命中才会判断的条件立即进行判断，未命中直接返回兜底
 * */
internal class TweakFactory {


    companion object {

        @JvmStatic
        fun parseTweak(strOrigin: String?, defOrigin: String): Tweak<String> {
            // A null or empty config returns the default tagged UN_EXCEPT_ERROR, while malformed
            // JSON or a missing condition object makes org.json throw JSONException.
            if (strOrigin == null || strOrigin.isEmpty()) {
                return StringTweak(defOrigin, Tweak.Reason.UN_EXCEPT_ERROR)
            }

            val condition = JSONObject(strOrigin)

            val conditionJson = condition.getJSONObject("condition")
            val res = parseCondition(conditionJson, defOrigin)
            return if (res.isBoolean()) {
                // 兜底值引用回去
                StringTweak(defOrigin, res.reason)
            } else {
                // 分配结果
                res.asStringTweak()
            }
        }


        @JvmStatic
        fun parseCondition(condition: JSONObject, defOrigin: Any): TweakCache {
            var res: TweakCache

            val propName = condition.getString("propName")
            val hasSon = condition.has("son")
            val configCenter = ConfigCenterManager.findInstance()
            val tweakMatcher = configCenter.findAbTest(propName)
            if (tweakMatcher == null) {
                // The default must be a Boolean or String, or the TweakCache constructor throws.
                return TweakCache(defOrigin, Tweak.Reason.CONDITION_LACK)
            }
            val enabled = tweakMatcher.isEnabled()

            if (!enabled) {
                if (ConfigLogger.isEnabled) {
                    ConfigLogger.warn(
                        "ConfigCenterManager",
                        "实验条件 => $propName ,由于客户端缺少实验参数，直接返回默认值，条件内容 => ${condition["value"]}"
                    )
                }
                return TweakCache(defOrigin, Tweak.Reason.CONDITION_LACK)
            }

            val conditionValue = condition["value"]

            res = tweakMatcher.parse(conditionValue)

            // A matched node that comes out false keeps Boolean false and stops, so parseTweak
            // answers with the default. When percent 0.3 rolls true and a son exists, the son is
            // evaluated and its result replaces this one.
            if (res.reason == Tweak.Reason.CONDITION_MATCH) {
                // 命中条件

                if (hasSon && res.isTrueValue()) {

                    // 继续向下求值，顺便把兜底值引用回去
                    val nextCondition = condition.getJSONObject("son")

                    res = parseCondition(nextCondition, defOrigin)

                }

            } else {
                // 未命中条件，设置为兜底值
                res.value = defOrigin
            }

            return res
        }


    }
}
