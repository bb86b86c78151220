/*
 * Sets up the application process. attachBaseContext gives WebView a per-process data directory
 * before anything else runs. onCreate starts the "app_startup" flow and runs the module
 * initializers, but only in the main process. All initializers share the environment tag stored in
 * AppEnv.appEnv, which is resolved right after EnvInitializer.init and must be set before any
 * later step reads it. The low-memory and terminate callbacks are passed on to the portal module
 * and the log oracle.
 */
package com.cytavel.anole

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.webkit.WebView
import analytics2.SensorsAnalyticsInitializer
import app.sdk.init.EnvInitializer
import app.setup.AppInitializer
import util.ProcessNameResolver
import com.cytavel.anole.analysis.AnalysisReporter
import com.cytavel.anole.portal.HBAnolePortalModule
import com.cytavel.anole.tasks.engagelab.PushRegistrationTask
import com.cytavel.anole.tasks.imageUpload.ImageUploadTask
import com.cytavel.anole.tasks.offline.HbWebContainerTask
import com.cytavel.anole.tasks.oraclelog.FlowTracker
import com.cytavel.anole.tasks.oraclelog.HBOracleLogTask
import com.cytavel.anole.tasks.ubt.UbtInitializer
import com.cytavel.hb.logoracle.HBLogOracle
import com.cytavel.ride.api.HBRideNetClient
import com.cytavel.router.register.RouterConfig
import com.cytavel.router.register.RouterHolder
import com.cytavel.router.register.RouterInitializer
import poi.PoiSearchInitializer
import startup.PostInitializer

class CytaVelApp : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so the data directory suffix is fixed before any
        // WebView can be created in this process, which WebView.setDataDirectorySuffix requires.
        configureWebViewProcess()
    }

    override fun onCreate() {
        super.onCreate()

        // 仅主进程：开始启动流程追踪并初始化各模块
        if (currentProcessName() == "com.cytavel.anole") {
            FlowTracker.startFlow("app_startup")
            initAnalytics()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        HBAnolePortalModule.onLowMemory(this)
    }

    override fun onTerminate() {
        super.onTerminate()
        HBLogOracle.flush()
    }

    private fun initAnalytics() {
        EnvInitializer.init(this, null)
        // RouterInitializer and every init call below it read AppEnv.appEnv, so this assignment
        // must stay ahead of them.
        AppEnv.appEnv = EnvInitializer.resolveEnvTag("pro")
        AppInitializer.init(this, AppEnv.appEnv)
        RouterInitializer.initRouter(this, RouterHolder().apply { config = AppRouterConfig })

        // Only a case-insensitive "pro" (for example "PRO") selects the first endpoint. Any other
        // tag, including an empty one, selects the second.
        val oraclelogUrl = if (AppEnv.appEnv.equals("pro", ignoreCase = true)) {
            "https://metric-sg.example/event/metric"
        } else {
            "https://uat-metric-sg.example/event/metric"
        }
        // A failure while setting up the reporter is only logged, so the remaining initializers
        // still run.
        try {
            AnalysisReporter.initialize(this, oraclelogUrl, "android_bike_global", AppEnv.appEnv)
        } catch (e: Exception) {
            android.util.Log.w("AnalysisMetric", "分析模块初始化失败，继续启动宿主", e)
        }

        UbtInitializer.init(this, AppEnv.appEnv)
        HBOracleLogTask.init(this, AppEnv.appEnv)
        HbWebContainerTask.init(this, AppEnv.appEnv)
        HBAnolePortalModule.onApplicationCreate(this, AppEnv.appEnv)
        HBRideNetClient.init(this, AppEnv.appEnv)
        SensorsAnalyticsInitializer.instance.init(this, AppEnv.appEnv)
        ImageUploadTask.init(this, AppEnv.appEnv)
        PoiSearchInitializer.instance.init(this, AppEnv.appEnv)
        PushRegistrationTask.init(this, AppEnv.appEnv)
        PostInitializer.init(this, AppEnv.appEnv)
    }

    /**
     * The app's own router links: cytavel://app/<path> (SchemeRouter takes the scheme in-app).
     */
    private object AppRouterConfig : RouterConfig {
        override fun getScheme(): String = "cytavel"
        override fun getAuthority(): String = "app"
    }

    /**
     * Below API 28 nothing is changed. From API 28 on, every process whose name differs from the
     * package name gets its own process name as the suffix, so no two processes share one WebView
     * data directory.
     */
    private fun configureWebViewProcess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val process = getProcessName()
            if (packageName != process) {
                WebView.setDataDirectorySuffix(process)
            }
        }
    }

    /**
     * On API 28 and above the platform returns the name directly. Older versions look it up from
     * the current pid through ProcessNameResolver.
     */
    private fun currentProcessName(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getProcessName()
        } else {
            ProcessNameResolver.resolve(this, Process.myPid())
        }
    }
}
