package params

import android.content.Context
import com.cytavel.hb.web.HbWebDynamicConfig
import com.cytavel.hb.web.util.HbWebPrefs

/**
 * 容器运行时参数：初始化状态、调试开关、策略位、动态配置、自定义 UA 与隐私授权。
 * 隐私授权保存在容器的 prefs 中，授权前不带设备 id 查询离线包。
 */
class ContainerParams {
    @Volatile
    private var initialized = false
    @Volatile
    private var debugEnabled = false
    @Volatile
    private var strategy = 0
    @Volatile
    private var dynamicConfig: HbWebDynamicConfig? = null
    @Volatile
    private var customUserAgent: String? = null

    fun markInitialized() {
        initialized = true
    }

    fun isInitialized() = initialized

    fun setDebugEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }

    fun isDebug() = debugEnabled

    fun setStrategy(flags: Int) {
        strategy = flags
    }

    fun getStrategy() = strategy

    fun setDynamicConfig(config: HbWebDynamicConfig?) {
        dynamicConfig = config
    }

    fun getDynamicConfig() = dynamicConfig

    fun setCustomUserAgent(ua: String?) {
        customUserAgent = ua
    }

    fun getCustomUserAgent() = customUserAgent

    fun setPrivacyAgreed(context: Context, agree: Boolean) {
        HbWebPrefs(context).edit { putString(KEY_PRIVACY, agree.toString()) }
    }

    /** The package query carries the device id only after the user agreed to the privacy terms. */
    fun shouldCheckPackage(context: Context): Boolean {
        return HbWebPrefs(context).get(KEY_PRIVACY) == true.toString()
    }

    private companion object {
        const val KEY_PRIVACY = "key_privacy_agree"
    }
}
