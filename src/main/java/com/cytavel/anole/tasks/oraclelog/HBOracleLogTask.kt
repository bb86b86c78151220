/*
 * Sets up the HBLogOracle event logger when the app starts and then reports lifecycle events
 * through it. init builds the logger config from manifest metadata, account, cache, language,
 * channel and location sources, most of them given as lambdas. It then initialises the logger,
 * logs "appStart", and hooks process-level foreground and background events plus per-activity
 * callbacks. Every event carries the current app_startup flow id from FlowTracker, which is null
 * if that flow was never started or has already ended. The logger must be initialised before any
 * of these callbacks fire, which is why they are registered only after HBLogOracle.init.
 */
package com.cytavel.anole.tasks.oraclelog

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import app.init.Initializer
import account.AccountCache
import com.cytavel.anole.PortalActivity
import com.cytavel.common.utils.AnoleConstants
import com.cytavel.common.utils.HBAppUtils
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.hb.logoracle.HBLogOracle
import com.cytavel.hb.logoracle.service.HBLogOracleConfigBuilder
import com.cytavel.localization.LanguageManager
import com.meituan.android.walle.WalleChannelReader
import location.LocationClient

object HBOracleLogTask : Initializer {

    /**
     * Turns activity lifecycle changes into page-view and destroy events, and ignores callbacks
     * that carry no tracking.
     */
    private class OracleActivityCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}

        /**
         * Logs entry to a page named by the activity's simple class name; onActivityStopped logs
         * the matching exit under the same name.
         */
        override fun onActivityResumed(activity: Activity) {
            // Only activities whose package name is exactly "com.cytavel.anole" produce
            // page-view events.
            if (activity.packageName == "com.cytavel.anole") {
                HBLogOracle.intlPageView(
                    "oho_anole",
                    activity.javaClass.simpleName,
                    null,
                    FlowTracker.getFlowId(FlowTracker.APP_STARTUP_FLOW)
                )
            }
        }

        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {
            if (activity.packageName == "com.cytavel.anole") {
                HBLogOracle.intlPageViewOut(
                    "oho_anole",
                    activity.javaClass.simpleName,
                    null,
                    FlowTracker.getFlowId(FlowTracker.APP_STARTUP_FLOW)
                )
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {
            // Only the destruction of a PortalActivity counts as the app being destroyed, so
            // closing any other activity logs nothing here.
            if (activity.packageName == "com.cytavel.anole" && activity is PortalActivity) {
                HBLogOracle.intlCustomEvent(
                    "oho_anole",
                    "appDestroy",
                    null,
                    FlowTracker.getFlowId(FlowTracker.APP_STARTUP_FLOW)
                )
                // Forces out any buffered events, including appDestroy, while the portal is being
                // torn down.
                HBLogOracle.flush()
            }
        }
    }

    /**
     * Any exception while building the config or initialising stops the rest of the setup, and
     * only its stack trace is printed, so the app keeps running without logging.
     */
    override fun init(context: Application, env: String?) {
        try {
            // Only the exact string "pro" selects production; null or any other value enables
            // debug mode and the test endpoints.
            val isPro = env == "pro"

            // Safely retrieve SAAS configuration
            val meta = try {
                // If the metadata lookup throws or no metadata is present, meta is null and
                // projectName falls back to "".
                context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                ).metaData
            } catch (e: Exception) {
                null
            }

            // adCode 固定为 6
            val adCode = "6"
            val projectName = meta?.getString("com.cytavel.anole.SAAS_H5_PROJECT") ?: ""

            // Each field is given as a lambda rather than a value, so its source is read whenever
            // the builder or logger asks for it.
            val config = HBLogOracleConfigBuilder(context)
                // 从AccountCache中获取userGuid
                .userGuid {
                    // If reading the account fails, for example when no user info is available,
                    // userGuid is reported as "".
                    try {
                        AccountCache.getUserInfo().userId
                    } catch (e: Exception) {
                        ""
                    }
                }
                // 从 SAAS 配置中获取项目名称
                .projectName { projectName }
                .projectVersion {
                    ""
                }
                .projectType {
                    "H5"
                }

                // 从AnoleConstants中获取systemCode
                .systemCode {
                    AnoleConstants.getSystemCode()
                }

                // 从 Hello Cache 中获取 tenantId
                .tenantId {
                    // A missing value or one that is not a String becomes "".
                    HelloCache.getValue("grayscale_tenant_id", HelloCacheDataSpace.HelloCacheDataSpaceTwoWheels) as? String ?: ""
                }

                // 从 HBAppUtils 获取平台版本号
                .platformVersion {
                    HBAppUtils.getVersionName(context) ?: ""
                }

                .platformName {
                    HBAppUtils.getAppName(context)
                }

                .platformType {
                    "Android"
                }

                // 从 LanguageManager 获取语言
                .language {
                    LanguageManager.getLocaleTag()
                }
                // 从 Walle 获取渠道标记, 没有则为 default
                .channelId {
                    // An APK with no channel information reports "default".
                    WalleChannelReader.getChannel(context) ?: "default"

                }

                // cityCode 固定为 4
                .cityCode {
                    "4"
                }

                // 没有 cityName 的来源
                .cityName {
                    ""
                }
                .adCode {
                    adCode
                }
                .longitude {
                    // Longitude and latitude each fetch the last location separately; with no
                    // known location both are "".
                    LocationClient.getLastLocation()?.longitude?.toString() ?: ""
                }
                .latitude {
                    LocationClient.getLastLocation()?.latitude?.toString() ?: ""
                }

                // 请使⽤空字符串
                .ipCity {
                    ""
                }
                // SG 站点配置: pro → 正式地址, 否则 → FAT / UAT
                .with(4, !isPro)
                .reportLogHost(if (isPro) "https://bos.logs.example/maintApi" else "https://fat-bos.logs.example/maintApi")
                // 东南⻲⽇志服务地址
                .gateway(
                    4,
                    if (isPro) "https://oraclelog-sg.logs.example/metrics" else "https://uat-oraclelog-sg-inner.logs.example/metrics"
                )
                .debugMode(!isPro)
                .build()

            // Must run before the first event below, since every later call goes through the
            // configured logger.
            HBLogOracle.init(config)
            HBLogOracle.intlCustomEvent(
                "oho_anole",
                "appStart",
                null,
                FlowTracker.getFlowId(FlowTracker.APP_STARTUP_FLOW)
            )

            // Kept in its own try so that a failure here still lets the activity callbacks below
            // be registered.
            try {
                // ProcessLifecycleOwner sends ON_START and ON_STOP for the app as a whole, not for
                // each activity, so these fire once per trip to the foreground or background.
                ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleObserver {
                    @OnLifecycleEvent(Lifecycle.Event.ON_START)
                    fun onAppToForeground() {
                        HBLogOracle.intlCustomEvent(
                            "oho_anole",
                            "appResume",
                            null,
                            FlowTracker.getFlowId(FlowTracker.APP_STARTUP_FLOW),
                        )
                    }

                    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                    fun onAppToBackground() {
                        HBLogOracle.intlCustomEvent(
                            "oho_anole",
                            "appStop",
                            null,
                            FlowTracker.getFlowId(FlowTracker.APP_STARTUP_FLOW),
                        )
                        // Flushes when the app goes to the background, because the process may be
                        // killed while it is not visible.
                        HBLogOracle.flush()
                    }
                })
            } catch (e: Exception) { }

            // Activities only produce page views for callbacks that come after this registration.
            context.registerActivityLifecycleCallbacks(OracleActivityCallbacks())

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
