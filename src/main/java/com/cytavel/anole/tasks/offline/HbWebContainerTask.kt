/*
 * Sets up the hybrid web container at app start. It reads the realm and H5 project names from
 * manifest meta-data, starts the image cache and records privacy agreement. It then configures the
 * container with a fixed JSON config, a URL filter, a WebView factory, an asset-backed resource
 * loader and an analytics monitor. Last, it sets the user agent and opens an early connection to
 * the web resource host. Both analytics bridges put the category id and each business field into
 * one JSON object and track it under the event id.
 */
package com.cytavel.anole.tasks.offline

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.WebView
import account.AccountCache
import app.init.Initializer
import app.util2.SystemUtils
import auth.credential.AuthCallback
import app.report.EventReporter as UbtReporter
import com.hb.ride.imagecache.ImageCacheConfig
import com.hb.ride.imagecache.ImageCacheManager
import com.cytavel.anole.analysis.AndroidAnalysisReporter
import com.cytavel.common.utils.HBAppUtils
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.WebViewFactory
import com.cytavel.hb.web.initWebContainer
import com.cytavel.hb.web.offline.OfflineConfig
import com.cytavel.ride.web.base.HBRobustWebView
import org.json.JSONObject

object HbWebContainerTask : Initializer {

    /**
     * Every WebView the container requests is an HBRobustWebView built on the caller's context.
     */
    private val webViewFactory: WebViewFactory = WebViewFactory { context -> createWebView(context) }

    /**
     * Lazy, so the reporter object is created on first use and then reused.
     */
    private val ubtImpl: UbtReporter by lazy {
        object : UbtReporter {
            override fun report(
                eventId: String,
                categoryId: String,
                businessInfo: HashMap<String, String>
            ) {
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("categoryId", categoryId)
                    // Business fields are put after categoryId, so a field named "categoryId"
                    // overwrites it.
                    for ((key : String, value :String ) in businessInfo) {
                        jsonObject.put(key, value)
                    }
                    AndroidAnalysisReporter.track(eventId, jsonObject)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun initImageCache(context: Context) {
        // The two sizes are 20 * 1024 * 1024 = 20,971,520 and 100 * 1024 * 1024 = 104,857,600. The
        // duration is 365 * 24 * 60 * 60 = 31,536,000 as Int, and the 1000L factor then widens it
        // to a Long of 31,536,000,000, which would overflow as an Int.
        ImageCacheManager.init(
            ImageCacheConfig(
                context,
                20 * 1024 * 1024,
                100 * 1024 * 1024,
                365 * 24 * 60 * 60 * 1000L,
                EventReporter()
            )
        )
    }

    override fun init(context: Application, channel: String?) {
        // If the meta-data lookup throws, the result is null and both project names fall back to
        // empty strings.
        val metaData = try {
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
                .metaData
        } catch (ignored: Exception) {
            null
        }
        val realm = metaData?.getString("com.cytavel.anole.SAAS_REALM_PROJECT") ?: ""
        val h5 = metaData?.getString("com.cytavel.anole.SAAS_H5_PROJECT") ?: ""
        initImageCache(context)
        HbWebContainerManager.updatePrivacyAgree(context, true)
        // The same agreement under the app's own flag, which SystemUtils and the interceptors read.
        context.getSharedPreferences(SystemUtils.PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(SystemUtils.PRIVACY_AGREED_KEY, true).apply()
        initWebContainer(context) {
            configureInfo {
                // The user id is read each time the provider is called; if the account cache
                // throws, an empty id is returned.
                setUserGuidProvider {
                    try {
                        AccountCache.getUserInfo().userId
                    } catch (ignored: Exception) {
                        ""
                    }
                }
                // Both offline and offline-map switches are on, with no version or project rules
                // and an empty whitelist. Preload, offscreen pre-raster and network preheat are
                // on, and white-screen detection is off.
                setConfig(
                    """
                {
                  "offline_control": {
                    "master_switch": true,
                    "version_controls": {},
                    "project_controls": {}
                  },
                  "offline_map_control": {
                    "master_switch": true,
                    "version_controls": {},
                    "project_controls": {}
                  },
                  "whitelist": [],
                  "realm_apm_control": {},
                  "preload_WebView": true,
                  "offscreen_PreRaster": true,
                  "enableWhiteDetect": false,
                  "net_preheat": true
                }
            """.trimIndent()
                )
                // The token provider always yields null.
                setTokenProvider {
                    null
                }
                // Without a realm meta-data value, the fixed fallback app name is used.
                setAppName(realm.ifEmpty { "DemoSaasApp_Android" })
                setServerGateway("https://gateway-sg.example/api")
                // A null channel maps to "pro"; any other channel string is passed through
                // unchanged as the env.
                setEnv(if (channel == null) "pro" else channel)
            }
            addBlock { it.apply {
                // Debug is on for every channel but "pro" and null.
                setDebugEnabled(channel != null && channel != "pro")
                setMonitor(ubtImpl)
                addOfflineCallback(OfflineWhitelistPolicy())
                setWvFactory(webViewFactory)
                addSourceLoader(OfflineResourceLoader())
                // Offline caching is turned off at this layer, while prefetch and preload are on.
                setOfflineCacheEnabled(false)
                setPrefetchEnabled(true)
                setPreloadEnabled(true)
            } }
            // Registers the H5 project name read from meta-data.
            registerPackages(h5)
        }
        val manager = HbWebContainerManager
        // The user agent gets the app's agent plus "; webContainer=realm_" followed by the
        // container SDK version.
        manager.setUserAgent(HBAppUtils.getUserAgent(context) + "; webContainer=realm_" + manager.sdkVersion())
        // Warms a connection to the same host that OfflineWhitelistPolicy allows and
        // OfflineResourceLoader serves from.
        manager.preWebConnection(context, "https://m.webres.example/")
    }

    private fun createWebView(context: Context): WebView {
        return HBRobustWebView(context)
    }

    /**
     * Callback handed to ImageCacheConfig; it forwards events to analytics the same way ubtImpl
     * does.
     */
    class EventReporter : AuthCallback {
        override fun onResult(
            eventId: String,
            categoryId: String,
            businessInfo: HashMap<String, String>
        ) {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("categoryId", categoryId)
                for ((key : String, value :String ) in businessInfo) {
                    jsonObject.put(key, value)
                }
                AndroidAnalysisReporter.track(eventId, jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Any URI on the web resource host is allowed, and other URIs defer to the interface default.
     * Every host passes isAllowedHost, and isCacheable keeps the default answer.
     */
    class OfflineWhitelistPolicy : OfflineConfig.UrlFilter {
        override fun isAllowedUri(uri: Uri): Boolean {
            return if ("m.webres.example" == uri.host) {
                true
            } else {
                super.isAllowedUri(uri)
            }
        }

        override fun isAllowedHost(host: String?): Boolean {
            return true
        }

        override fun isCacheable(): Boolean {
            return super.isCacheable()
        }
    }
}
