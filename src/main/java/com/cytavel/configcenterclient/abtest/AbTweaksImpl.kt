/*
 * Resolves A/B tweak values for one module from JSON config strings read through a ConfigStore.
 * Boolean lookups go through an in-memory map, a state check, a GUID white list, a stored result
 * in ConfigCenterManager's repository and finally TweakFactory condition parsing. Matched results
 * are written back with the MD5 of the config. String lookups skip the state and white-list steps
 * but share the repository step. The grouped boolean lookup adds a per-key flag in a private
 * SharedPreferences file that can return true early.
 */
package com.cytavel.configcenterclient.abtest

import android.content.Context
import android.content.SharedPreferences
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ConfigLogger
import com.cytavel.configcenterclient.ConfigStore
import com.cytavel.configcenterclient.ConfigUtils
import com.cytavel.configcenterclient.UserGuidManager
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * 提供一些AB能力相关的api
 */
internal class AbTweaksImpl(
    private val context: Context,
    private val moduleCode: String,
    private val accessor: ConfigStore
) :
    com.cytavel.configcenterclient.TweakProvider {

    companion object AbTweaksCompanion {
        private val tag = "AbTweaksImpl"
        fun getTag(): String {
            return tag
        }
    }

    /**
     * Flags live in their own private preferences file and read as false when never written.
     */
    private fun readFlag(key: String): Boolean {
        val flagSp: SharedPreferences =
            context.getSharedPreferences("config_center_ab_incremental_cache", Context.MODE_PRIVATE)
        return flagSp.getBoolean(key, false)
    }

    /**
     * apply updates the in-memory preferences at once, so a following readFlag sees the new value.
     */
    private fun writeFlag(key: String, value: Boolean) {
        val flagSp: SharedPreferences =
            context.getSharedPreferences("config_center_ab_incremental_cache", Context.MODE_PRIVATE)
        val editor = flagSp.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    /**
     * Returns a true match when any white-list entry equals the current user GUID. It returns null
     * so the caller keeps resolving when the list is missing or empty, or when the GUID is null. A
     * non-string entry throws ClassCastException.
     */
    private fun matchWhiteList(str: String): BooleanTweak? {
        val map = JSONObject(str)
        val whiteList = map.optJSONArray("whiteList")
        if (whiteList != null) {
            val size = whiteList.length()
            if (size > 0) {
                for (i in 0 until size) {
                    val item: String = whiteList.get(i) as String

                    val myGuid = UserGuidManager.getUserGuid()

                    if (myGuid != null && myGuid == item) {
                        return BooleanTweak(true, Tweak.Reason.CONDITION_MATCH)
                    }
                }
            }
        }

        return null
    }

    /**
     * A missing config yields the default with CONDITION_LACK, and an empty one yields
     * DefaultBooleanTweak; neither is cacheable. A missing state field throws from getString, and
     * a non-numeric state throws from toInt.
     */
    private fun resolveBooleanTweak(keyCode: String, defaultValue: Boolean): Tweak<Boolean> {
        val str = accessor.getString(keyCode, null)
        if (str != null) {
            if (str.isEmpty()) {
                return DefaultBooleanTweak(defaultValue)
            }
            ConfigUtils.warnMainThreadCall("AbTweaksImpl.getBooleanTweak", keyCode)
            val map = JSONObject(str)
            val stateStr = map.getString("state")
            val state = stateStr.toInt()

            // Unset and off states return fixed results before the white list is read, so
            // white-listed users get these results too.
            if (TweakStatus.getUnset() == state) {
                return BooleanTweak(false, Tweak.Reason.CONDITION_MATCH)
            }

            if (TweakStatus.getOff() == state) {
                return BooleanTweak(true, Tweak.Reason.CONDITION_MATCH)
            }
            matchWhiteList(str)?.let {
                return it
            }
            // Only the on state reaches the repository; any other number returns false with
            // UN_EXCEPT_ERROR.
            when (state) {
                TweakStatus.getOn() -> {
                    // A non-empty stored result wins over re-evaluating the condition, so a random
                    // A/B draw stays the same once it is stored.
                    val kvDao = ConfigCenterManager.findInstance().repository
                    // get tweak result from cache
                    kvDao.getConfigValue(moduleCode, keyCode, str)?.let { result ->
                        if (result.isNotEmpty()) {
                            ConfigLogger.info(
                                "getBooleanTweak",
                                "从缓存中获取${keyCode}的结果$result"
                            )

                            return TweakCache(
                                result,
                                Tweak.Reason.CONDITION_MATCH
                            ).asBooleanTweak()
                        }
                    }

                    // Only a CONDITION_MATCH result is stored, keyed by module and key together
                    // with the MD5 of the whole config string.
                    val condition = map.getJSONObject("condition")
                    return TweakFactory.parseCondition(condition, defaultValue).asBooleanTweak()
                        .also { tweak ->
                            if (tweak.reason() == Tweak.Reason.CONDITION_MATCH) {
                                // cache tweak result
                                kvDao.updateConfig(
                                    moduleCode,
                                    keyCode,
                                    ConfigUtils.md5(str),
                                    tweak.get().toString()
                                )
                            }
                        }
                }
                else -> {
                    return BooleanTweak(false, Tweak.Reason.UN_EXCEPT_ERROR)
                }
            }
        } else {
            return BooleanTweak(defaultValue, Tweak.Reason.CONDITION_LACK)
        }
    }

    /**
     * In-memory results keyed by keyCode alone; nothing in this class removes entries.
     */
    val tweakCache: ConcurrentHashMap<String, Tweak<Boolean>> =
        ConcurrentHashMap()

    override fun getBooleanTweak(keyCode: String, defaultValue: Boolean): Tweak<Boolean> {
        // The map is used only while ConfigCenterManager.enabled is true; otherwise every call
        // resolves again and overwrites the entry. Results of any reason are stored,
        // CONDITION_LACK defaults included, so a later call with another defaultValue gets the
        // first result.
        if (tweakCache[keyCode] != null && ConfigCenterManager.enabled) {
            return tweakCache[keyCode]!!
        } else {
            val resolveTweak = resolveBooleanTweak(keyCode, defaultValue)
            tweakCache[keyCode] = resolveTweak
            return resolveTweak
        }
    }

    /**
     * A missing config yields the default with CONDITION_LACK. Otherwise a non-empty stored result
     * is returned before TweakFactory.parseTweak runs. No in-memory map, state check or white list
     * applies here.
     */
    override fun getStringTweak(keyCode: String, defaultValue: String): Tweak<String> {
        ConfigUtils.warnMainThreadCall("AbTweaksImpl.getStringTweak", keyCode)
        return accessor.getString(keyCode, null)?.let { str ->
            val kvDao = ConfigCenterManager.findInstance().repository

            // get tweak result from cache
            val cachedResult = kvDao.getConfigValue(moduleCode, keyCode, str)
            cachedResult?.let { result ->
                if (result.isNotEmpty()) {
                    ConfigLogger.info(getTag(), "getStringTweak 从缓存中获取结果$result")
                    return TweakCache(
                        result,
                        Tweak.Reason.CONDITION_MATCH
                    ).asStringTweak()
                }
            }

            // resolve tweak
            TweakFactory.parseTweak(str, defaultValue).also { tweak ->
                if (tweak.reason() == Tweak.Reason.CONDITION_MATCH) {

                    // cache tweak result
                    kvDao.updateConfig(
                        moduleCode,
                        keyCode,
                        ConfigUtils.md5(str),
                        tweak.get()
                    )
                }
                ConfigLogger.info(getTag(), "getStringTweak $keyCode  result $cachedResult")
            }
        } ?: StringTweak(defaultValue, Tweak.Reason.CONDITION_LACK)
    }

    /**
     * The moduleCode parameter hides the class field: it selects the module repository and the
     * flag key. getBooleanTweak still resolves through this instance's own module and accessor.
     */
    override fun getBooleanTweakWithGroup(
        keyCode: String,
        moduleCode: String,
        incrementalKeyCode: String,
        defaultValue: Boolean
    ): Tweak<Boolean> {
        // Read from the module named by the parameter, with false as the fallback.
        val musiconic =
            ConfigCenterManager.findInstance().getModuleRepository(moduleCode)
                .getBoolean(incrementalKeyCode, false)
        val incremental = readIncrementalFlag(moduleCode, keyCode)
        // Both the stored flag and the module value must be true to return a match without
        // resolving. For module home and key newUi, the flag key is "home:newUi".
        if (incremental) {
            if (musiconic!!) {
                return TweakCache(true, Tweak.Reason.CONDITION_MATCH).asBooleanTweak()
            }
        }
        // Only a matched result rewrites the flag, so a later lack or error leaves the last
        // matched value in place.
        return getBooleanTweak(keyCode, defaultValue).apply {
            if (isCacheable()) {
                writeIncrementalFlag(moduleCode, keyCode, get())
            }
        }
    }

    private fun readIncrementalFlag(moduleCode: String, keyCode: String): Boolean {
        val key = "$moduleCode:$keyCode"
        return readFlag(key)
    }

    private fun writeIncrementalFlag(moduleCode: String, keyCode: String, result: Boolean) {
        val key = "$moduleCode:$keyCode"
        writeFlag(key, result)
    }

}
