package com.cytavel.anole.tasks.configcenter

import android.app.Application
import android.content.pm.PackageManager
import app.init.Initializer
import com.cytavel.configcenterclient.ClientInfo
import com.cytavel.configcenterclient.ConfigCenterConfig
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.abtest.AppVersionRangeConditionMatcher
import okhttp3.HttpUrl
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 配置中心初始化：opens the config centre's database and fetches the modules the app reads
 * ("Platform" for the UBT flow limits, "abTest" and "grayRelease" for the tweaks) from the gateway
 * of the env tag. It runs before the UBT set-up, which reads the flow limits.
 */
object ConfigCenterTask : Initializer {
    private const val PRO_TAG = "pro"
    private val MODULES = arrayOf("Platform", "abTest", "grayRelease")

    override fun init(context: Application, args: String?) {
        apply(context, ConfigCenterManager.buildGatewayUrl(PRO_TAG, args ?: PRO_TAG))
    }

    /**
     * Initializes the config centre against the given gateway address and starts the module fetch.
     */
    fun apply(context: Application, configCenterUrl: String) {
        ConfigCenterManager.init(context)
        val appVersion = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
        val systemCode = try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.getString("com.cytavel.anole.SAAS_APP_SYSTEM_CODE") ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
        val url = HttpUrl.get(configCenterUrl)
        val retrofit = Retrofit.Builder()
            .baseUrl(url.newBuilder().encodedPath("/").build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val appVersionMatcher = object : AppVersionRangeConditionMatcher() {
            override fun getAppVersion(): String = appVersion
        }
        ConfigCenterManager.findInstance().applyConfiguration(
            ConfigCenterConfig(
                retrofit = retrofit,
                conditionMatchers = listOf(appVersionMatcher),
                clientInfo = ClientInfo(systemCode, "78", appVersion, null, MODULES),
                configCenterUrl = configCenterUrl
            )
        )
    }
}
