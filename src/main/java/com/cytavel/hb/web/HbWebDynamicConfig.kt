/*
 * Parses a JSON config string once, at construction, into switches for offline packages,
 * map-related offline projects, WebView preloading, white detection, offscreen pre-raster, network
 * preheating and an APM url/md5 pair, then answers lookups from those fields. Both offline
 * sections go through resolveBizSwitch, which returns a section-wide switch and reports
 * per-project overrides through a callback into two maps. Getters check a per-project entry first
 * and fall back to the section-wide switch, or to a fixed default when the key was absent. A parse
 * failure is printed and swallowed, leaving whatever was set before it.
 */
package com.cytavel.hb.web

import org.json.JSONObject

class HbWebDynamicConfig(appVersionCode: String, configJson: String) {

    /**
     * Section-wide fallbacks; they stay true when the JSON is invalid or the section is missing.
     */
    private var offlineEnabled = true
    private var offlineMapEnabled = true

    private val offlineBizControl by lazy { HashMap<String, Boolean>() }
    /**
     * Keyed by view type, then project; the constructor writes entries only under "HbAMap".
     */
    private val hybridMapBizControl by lazy { HashMap<String, HashMap<String, Boolean>>() }
    /**
     * Null means the key was absent, so isPreloadWebView falls back to the container strategy
     * flag.
     */
    private var preloadWebView: Boolean? = null
    private var whiteDetectEnabled = false
    private var offscreenPreRaster: Boolean? = null
    private var netPreheat: Boolean? = null

    private var realmApmUrl: String? = null
    private var realmApmMd5: String? = null

    init {
        try {
            val configObj = JSONObject(configJson)
            offlineEnabled = resolveBizSwitch(appVersionCode, configObj, "offline_control") { projectKey, enabled ->
                offlineBizControl[projectKey] = enabled
            }
            // 地图相关业务统一记录在 "HbAMap" 下
            offlineMapEnabled = resolveBizSwitch(appVersionCode, configObj, "offline_map_control") { projectKey, enabled ->
                val mapControl = hybridMapBizControl
                (mapControl.getOrPut<String, HashMap<String, Boolean>>("HbAMap") { HashMap<String, Boolean>() })
                        .put(projectKey, enabled)
            }
            // The has() checks keep an absent key from overwriting the default, while a present
            // but non-boolean value still becomes false through optBoolean.
            if (configObj.has("preload_WebView")) {
                preloadWebView = configObj.optBoolean("preload_WebView")
            }
            if (configObj.has("enableWhiteDetect")) {
                whiteDetectEnabled = configObj.optBoolean("enableWhiteDetect")
            }
            if (configObj.has("offscreen_PreRaster")) {
                offscreenPreRaster = configObj.optBoolean("offscreen_PreRaster")
            }
            if (configObj.has("net_preheat")) {
                netPreheat = configObj.optBoolean("net_preheat")
            }
            if (configObj.has("realm_apm_control")) {
                val ret = configObj.optJSONObject("realm_apm_control")
                if (ret != null) {
                    realmApmUrl = ret.optString("url")
                    realmApmMd5 = ret.optString("md5")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only viewType "HbAMap" can match a stored entry; any other view type, a null bizName or an
     * unlisted project returns the map section switch.
     */
    fun isBizEnabledForView(viewType: String, bizName: String?): Boolean {
        if (bizName == null) {
            return offlineMapEnabled
        }
        val mapControl = hybridMapBizControl
        val bizEnabled = mapControl[viewType]?.get(bizName)
        return bizEnabled ?: offlineMapEnabled
    }

    fun isOfflineBizEnabled(biz: String): Boolean {
        return offlineBizControl[biz] ?: offlineEnabled
    }

    fun isPreloadWebView() = preloadWebView ?: HbWebContainerStrategy.isStrategyEnabled(HbWebContainerStrategy.FLAG_BIT_2)

    fun isWhiteDetectEnabled(): Boolean {
        return whiteDetectEnabled
    }

    fun getRealmApmPair(): Pair<String?, String?> {
        return realmApmUrl to realmApmMd5
    }

    fun isOffscreenPreRaster(): Boolean {
        return offscreenPreRaster ?: false
    }

    fun isNetPreheat(): Boolean {
        return netPreheat ?: false
    }

    private fun resolveBizSwitch(
        appVersionCode: String,
        configObj: JSONObject,
        configKey: String,
        setMapControlData: (String, Boolean) -> Unit
    ): Boolean {
        // A missing or non-object section enables everything and records no overrides.
        val bizSection = configObj.optJSONObject(configKey) ?: return true
        val masterSwitch = bizSection.optBoolean("master_switch", true)

        val versionControls = bizSection.optJSONObject("version_controls")
        val versionSwitch = versionControls?.let {
            try {
                // getBoolean throws when this version has no entry, and that becomes null so the
                // master switch applies. For example, master_switch false with version_controls
                // {"512": true} gives true for version 512 and false for 513.
                val switchObj = it.getBoolean(appVersionCode)
                switchObj
            } catch (e: Exception) {
                null
            }
        }

        val projectControls = bizSection.optJSONObject("project_controls")
        if (projectControls != null) {

            val projectKeyIterator: Iterator<String> = projectControls.keys()

            while (projectKeyIterator.hasNext()) {
                val projectKey = projectKeyIterator.next()
                val projectInnerObject = projectControls.optJSONObject(projectKey)
                if (projectInnerObject != null) {
                    // Projects without an entry for the current version are not recorded, so their
                    // lookups fall back to the returned section switch.
                    if (false != projectInnerObject?.has(appVersionCode)) {
                        val projectInnerSwitch = projectInnerObject?.optBoolean(appVersionCode, true)
                        setMapControlData(projectKey, projectInnerSwitch ?: true)
                    }
                }
            }
        }
        return versionSwitch ?: masterSwitch
    }
}
