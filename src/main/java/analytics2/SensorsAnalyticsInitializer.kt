/*
 * Configures and starts the analytics SDK each time init is called, through the shared instance
 * because the constructor is private. Whether AppEnv.appEnv equals "pro" decides both the
 * collection project and whether SDK logging is on. The SDK is started before the install event is
 * tracked, because sharedInstance is read only after startWithConfigOptions.
 */
package analytics2

import android.app.Application
import app.init.Initializer
import com.cytavel.anole.AppEnv
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

/**
 * 神策Analytics SDK 初始化器
 * 负责初始化和配置神策数据分析SDK
 */
class SensorsAnalyticsInitializer private constructor() : Initializer {

    /**
     * 初始化神策Analytics SDK
     * 
     * @param context 应用程序实例
     * @param extra 扩展参数
     */
    override fun init(context: Application, extra: String?) {
        // 设置神策配置
        val sensorsUrl = "https://tracking.example/sa?project=${if (AppEnv.appEnv == "pro") "production" else "default"}"
        // Any environment other than "pro" reports to the default project and has logging enabled.
        val options = SAConfigOptions(
            sensorsUrl
        )
        options.setAutoTrackEventType(15)
            .enableLog(AppEnv.appEnv != "pro")
            .enableJavaScriptBridge(true)
            .enableTrackAppCrash()
            .enableHeatMap(true)
            .enableTrackPageLeave(true, false)


        SensorsDataAPI.startWithConfigOptions(context, options)
        try {
            // A failure while tracking the install is printed and swallowed, so init still returns
            // normally.
            SensorsDataAPI.sharedInstance().trackAppInstall()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * 单例实例
         */
        val instance = SensorsAnalyticsInitializer()
    }
}
