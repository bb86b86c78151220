/*
 * Supplies the shared IEventConsumer handling for the concrete converters. handleEvent checks its
 * inputs, asks the subclass whether the event's sourceFrom is wanted, and assembles a fresh map of
 * platform, location, device, network and screen values. It passes that map to convert and stores
 * the result in dataPool. The map is rebuilt for every handled event, so system services and
 * SharedPreferences are queried each time. Each device helper catches its own exceptions and falls
 * back to a fixed string. handleEvent catches the rest, so a failing event is logged and dropped
 * instead of reaching the caller.
 */
package com.cytavel.hb.logoracle.pipeline

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import com.cytavel.hb.logoracle.OracleLog
import com.cytavel.hb.logoracle.service.HBLogOracleInfoProvider
import com.cytavel.hb.logoracle.service.IEventConsumer
import com.cytavel.hb.logoracle.service.model.BaseEventModel
import java.util.UUID

/**
 * 消费者基类。
 *
 * 提取 Provider 方法获取 baseParams，统一构建 TransformedData 并放入 DataPool，
 * 子类只需实现格式转换的 convert() 方法。
 */
abstract class BaseConsumer : IEventConsumer {

    /**
     * Assigned from outside; while it is null, converted data is silently discarded.
     */
    var dataPool: DataPool? = null

    private companion object {
        /**
         * Preferences file and key that hold the persisted SSID value read by getOrCreateSSID.
         */
        private const val PREFS_NAME = "hb_log_oracle_prefs"
        private const val KEY_SSID = "oracle_ssid"
    }

    /**
     * 子类实现：将事件转换为 TransformedData。
     */
    abstract fun convert(event: BaseEventModel, baseParams: Map<String, String>): TransformedData?

    /**
     * 子类实现：判断是否处理此事件类型。
     */
    abstract fun shouldHandle(sourceFrom: Int): Boolean

    /**
     * 统一构建 baseParams Map（平台、位置、设备、网络与屏幕字段）。
     */
    private fun buildBaseParams(context: Context, infoProvider: HBLogOracleInfoProvider): Map<String, String> {
        // Null provider strings become empty, except systemCode, which falls back to "Android".
        // City code, ad code, coordinates and projectType are used as returned, and the Build
        // fields fall back to "-1".
        return hashMapOf(
            // ── 项目平台 ──
            "projectName" to (infoProvider.getProjectName() ?: ""),
            "projectVersion" to (infoProvider.getProjectVersion() ?: ""),
            "platformType" to (infoProvider.getProjectType() ?: ""),
            "systemCode" to (infoProvider.getSystemCode() ?: "Android"),
            "userGuid" to (infoProvider.getUserGuid() ?: ""),
            "channelId" to (infoProvider.getChannelId() ?: ""),

            // ── 用户位置 ──
            "cityCode" to infoProvider.getCityCode(),
            "cityName" to (infoProvider.getCityName() ?: ""),
            "adCode" to infoProvider.getAdCode(),
            "longitude" to infoProvider.getLongitude(),
            "latitude" to infoProvider.getLatitude(),
            "ipCity" to (infoProvider.getIpCity() ?: ""),

            // ── 租户/上下文 ──
            "tenantId" to (infoProvider.getTenantId() ?: ""),

            // ── 平台版本 ──
            "platformVersion" to (infoProvider.getPlatformVersion() ?: ""),
            "platformName" to (infoProvider.getPlatformName() ?: ""),
            "projectType" to infoProvider.platformType(),

            // ── 语言 ──
            "language" to (infoProvider.getLanguage() ?: ""),

            // ── 网络/设备 ──
            "deviceId" to getDeviceId(context),
            "ip" to getLocalIp(context),
            "WANIP" to "",  // 公网 IP 留空
            "ssid" to getOrCreateSSID(context),
            "carrier" to getCarrier(context),
            "network" to getNetworkType(context),
            "os" to "Android",
            "osVersion" to (Build.VERSION.RELEASE ?: "-1"),
            "manufacturer" to (Build.BRAND ?: "-1"),
            "deviceModel" to (Build.MODEL ?: "-1"),

            // ── 屏幕 ──
            "screenWidth" to context.resources.displayMetrics.widthPixels.toString(),
            "screenHeight" to context.resources.displayMetrics.heightPixels.toString()
        )
    }

    /**
     * 获取运营商名称（极端安全，失败返回空字符串）
     */
    @SuppressLint("MissingPermission")
    private fun getCarrier(context: Context): String {
        return try {
            // A missing telephony service or operator name gives an empty string.
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            tm?.networkOperatorName ?: ""
        } catch (e: Exception) { "" }
    }

    /**
     * 获取 SSID（持久化在 SharedPreferences 中，不存在时生成 UUID）
     */
    private fun getOrCreateSSID(context: Context): String {
        return try {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            var ssid = prefs.getString(KEY_SSID, null)
            // A missing or empty stored value is replaced by a random UUID and saved
            // asynchronously with apply, so later calls return the same value.
            if (ssid.isNullOrEmpty()) {
                ssid = UUID.randomUUID().toString()
                prefs.edit().putString(KEY_SSID, ssid).apply()
            }
            ssid
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 获取 DeviceId（极端安全，失败返回空字符串）
     */
    @SuppressLint("HardwareIds")
    private fun getDeviceId(context: Context): String {
        return try {
            // Reads ANDROID_ID, and a null result becomes an empty string.
            Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            ) ?: ""
        } catch (e: Exception) { "" }
    }

    /**
     * 获取本地 IP（极端安全，失败返回空字符串）
     * 只取一次 ipAddress，避免多次读取产生的数据竞态
     */
    @Suppress("DEPRECATION")
    private fun getLocalIp(context: Context): String {
        return try {
            val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
                ?: return ""
            val info = wm.connectionInfo
            // The address is read once into a local, so all four octets come from the same value.
            val ipRaw = info.ipAddress
            // Zero means no address and is reported as empty. Otherwise the lowest byte is the
            // first octet, so 0x0100A8C0 becomes 192.168.0.1.
            if (ipRaw == 0) return ""
            "${ipRaw and 0xFF}.${(ipRaw shr 8) and 0xFF}." +
            "${(ipRaw shr 16) and 0xFF}.${(ipRaw shr 24) and 0xFF}"
        } catch (e: Exception) { "" }
    }

    /**
     * 获取网络类型（极端安全，失败返回 "UNKNOWN"）
     * 使用 NetworkCapabilities API
     */
    @SuppressLint("MissingPermission")
    private fun getNetworkType(context: Context): String {
        return try {
            // No connectivity service gives "UNKNOWN", while no active network or no capabilities
            // gives "NONE".
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return "UNKNOWN"
            val network = cm.activeNetwork ?: return "NONE"
            val caps = cm.getNetworkCapabilities(network) ?: return "NONE"
            // Transports are checked in order, so a network reporting both Wi-Fi and cellular is
            // labelled "WIFI".
            when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "MOBILE"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
                else -> "UNKNOWN"
            }
        } catch (e: Exception) { "UNKNOWN" }
    }

    // ────────────────── IEventConsumer 实现 ──────────────────

    override fun handleEvent(provider: HBLogOracleInfoProvider?, context: Context?, model: BaseEventModel?) {
        // Any null argument ends handling silently, with nothing logged.
        if (context == null || model == null || provider == null) return
        // The gate runs before buildBaseParams, so unwanted events cost no system-service or
        // preference reads.
        if (!shouldHandle(model.sourceFrom)) return

        try {
            val baseParams = buildBaseParams(context, provider)
            // A null result from convert, such as for a model of the wrong subtype, stores
            // nothing.
            val data = convert(model, baseParams) ?: return

            dataPool?.put(data)
        } catch (e: Exception) {
            // Logs under the CONSUMER tag with the concrete subclass name, so failures from the
            // domestic and international consumers can be told apart.
            OracleLog.e("CONSUMER", "${this.javaClass.simpleName} 处理失败", e)
        }
    }
}
