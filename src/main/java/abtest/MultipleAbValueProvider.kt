package abtest

import com.cytavel.configcenterclient.ConfigLogger
import com.cytavel.configcenterclient.abtest.Tweak
import com.cytavel.configcenterclient.abtest.TweakCache
import com.cytavel.configcenterclient.abtest.TweakProvider
import org.json.JSONObject
import kotlin.random.Random

/**
 * 多组 AB 分流：like ABValue, but with any number of groups ("A", "B", "C", ...), each holding a
 * percent (a fraction) and a value. One draw per call walks the groups in order over the summed
 * percents; a draw past them all gives the last group's value.
 */
class MultipleAbValueProvider : TweakProvider {
    override fun getKey(): String = "MultipleABValue"

    override fun isEnabled(): Boolean = true

    override fun parse(condition: Any): TweakCache {
        condition as JSONObject
        val draw = Random.nextDouble()
        var bound = 0.0
        var value: String? = null
        val groups = condition.keys()
        while (groups.hasNext()) {
            val group = condition.getJSONObject(groups.next())
            value = group.getString("value")
            bound += group.optDouble("percent", 0.0)
            if (draw < bound) break
        }
        ConfigLogger.debug("ConfigCenterManager", "condition is => $condition \n MultipleAbValueProvider 结果 ->$value")
        return TweakCache(value ?: "", Tweak.Reason.CONDITION_MATCH)
    }
}
