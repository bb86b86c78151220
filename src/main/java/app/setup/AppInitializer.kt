/*
 * Sets up app-wide configuration at startup: it builds the anole global config from manifest
 * meta-data and the chosen environment, then initialises the memory cache. The environment
 * defaults to "pro" when none is given, and it decides whether file logging is on.
 */
package app.setup

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import app.init.Initializer
import app.logging.AppLog
import com.cytavel.common.utils.AnoleConstants
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.HelloCacheConfig

object AppInitializer : Initializer {

    override fun init(context: Application, env: String?) {
        initAnoleConfig(context, env ?: "pro")
        initCache(context)
    }

    private fun initCache(application: Application) {
        // The memory cap is 30 * 1024 * 1024 = 31,457,280 bytes.
        val cacheConfig = HelloCacheConfig.Builder()
            .setMaxMemoryCost(30 * 1024 * 1024)
            .build()

        HelloCache.init(application, cacheConfig)
    }


    private fun initAnoleConfig(
        application: Application,
        env: String
    ) {
        // GET_META_DATA is needed for metaData to be filled; metaData is null when the manifest
        // has none, so every key below falls back to an empty string.
        val appInfo: ApplicationInfo = application.packageManager.getApplicationInfo(
            application.packageName,
            PackageManager.GET_META_DATA
        )

        val metaData: Bundle? = appInfo.metaData

        // 初始化anole
        val systemCode: String = metaData?.getString("com.cytavel.anole.SAAS_APP_SYSTEM_CODE") ?: ""
        val h5Domain: String = metaData?.getString("com.cytavel.anole.SAAS_H5_DOMAIN") ?: ""
        val h5Project: String = metaData?.getString("com.cytavel.anole.SAAS_H5_PROJECT") ?: ""
        val h5PagePath: String = metaData?.getString("com.cytavel.anole.SAAS_H5_PAGE_PATH") ?: ""
        // Only webBizName has a fallback for an empty project; the H5 URLs use the raw values,
        // e.g. domain "d", project "p", path "x" gives fatH5Url "d/p/fat/x".
        AnoleConstants.initGlobalConfig(
            config = AnoleConstants.AnoleGlobalConfig(
                webBizName = h5Project.ifEmpty { "AppCytaVelGlobalTempSaas" },
                systemCode = systemCode,
                fatH5Url = "$h5Domain/$h5Project/fat/$h5PagePath",
                uatH5Url = "$h5Domain/$h5Project/uat/$h5PagePath",
                proH5Url = "$h5Domain/$h5Project/$h5PagePath",
                fatApiUrl = "https://fat-api.example/api",
                uatApiUrl = "https://uat-api.example/api",
                proApiUrl = "https://api.example/api"
            )
        )
        AnoleConstants.setupEnv(env)
        // File logging is off only for "pro"; a null env was already mapped to "pro" in init, so
        // it also gets no file output.
        AppLog.setFileOutput("pro" != env)
    }
}
