/*
 * Wraps Android system services for the app: clipboard, dialer, Bluetooth, Wi-Fi, GPS, camera,
 * notification state, settings screens and app launching. Device identifiers (IMEI and subscriber
 * ID) are read only when the user has agreed to privacy terms in shared preferences and
 * READ_PHONE_STATE is granted. Each identifier is cached in the object once found, with a small
 * cap on read attempts. Two notification checks pick a reflective path by API level, and a
 * Timer-backed flag implements press-twice-to-exit.
 */
package com.cytavel.common.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.AppOpsManager
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.hardware.Camera
import android.location.LocationManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.annotation.RequiresApi
import com.yanzhenjie.permission.AndPermission
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicInteger

object HBSystemUtils {

    /**
     * Counts read attempts for the subscriber ID. It is incremented only after the context and
     * permission checks pass, so calls made without permission use no attempts.
     */
    private val retrySubscriberIdCount = AtomicInteger()

    private val retryImeiCount = AtomicInteger()

    /**
     * Cached IMEI; once non-empty it is returned without touching TelephonyManager again.
     */
    private var imei: String? = null

    private var subscriberId: String? = null

    /**
     * Upper bound on identifier read attempts: with 2, the counter values 0 and 1 allow reads, and
     * from value 2 on every call returns "".
     */
    private const val DEFAULT_RETRY_COUNT = 2

    /**
     * Lazily set on the first isAgreePrivacy call with a non-null context, then reused for all
     * later reads.
     */
    private var sp: SharedPreferences? = null

    val SP_APP = "sp_hello_bike_app"
    val KEY_USER_AGREE_PRIVACY = "sp_is_user_agree_privacy"

    private fun hasPermission(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        // Identifier reads need both the stored privacy consent and the runtime phone-state
        // permission.
        val isAgreePrivacy = isAgreePrivacy(context)
        return AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE) && isAgreePrivacy
    }

    /**
     * 用通知开关查询方法
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private fun isEnableV19(context: Context): Boolean {
        val mAppOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val appInfo = context.applicationInfo
        val pkg = context.applicationContext.packageName
        val uid = appInfo.uid

        try {
            val appOpsClass = Class.forName(AppOpsManager::class.java.name)
            val checkOpNoThrowMethod = appOpsClass.getMethod(
                "checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                String::class.java
            )
            val opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION")

            // The field is static, so the object passed to get is ignored and the static op code
            // is read.
            val value = opPostNotificationValue.get(Int::class.java) as Int

            // Calls the hidden checkOpNoThrow(op, uid, package); only MODE_ALLOWED counts as
            // enabled, and any reflection failure yields false.
            return checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) as Int == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            return false
        }
    }

    private fun isEnableV26(context: Context): Boolean {
        val appInfo = context.applicationInfo
        val pkg = context.applicationContext.packageName
        val uid = appInfo.uid

        try {
            val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Fetches the hidden getService method to reach the backing notification service
            // object, then asks it per package and uid.
            val method = mNotificationManager.javaClass.getDeclaredMethod("getService")
            method.isAccessible = true
            val iNotificationManager = method.invoke(mNotificationManager)
            val method2 = iNotificationManager.javaClass.getDeclaredMethod(
                "areNotificationsEnabledForPackage", String::class.java,
                Integer.TYPE
            )
            method2.isAccessible = true
            return method2.invoke(iNotificationManager, pkg, uid) as Boolean
        } catch (e: Exception) {
            // On this path a reflection failure reports notifications as enabled, unlike
            // isEnableV19, which reports false.
            return true
        }
    }

    /**
     * Description:复制文本到剪切板
     */
    fun CopyTextToClipboard(context: Context, text: String?): Boolean {
        return try {
            (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("Label", text))
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

    }

    /**
     * Description:跳转到拨打电话界面
     */
    fun callSysTel(context: Context, tel: String) {
        val telPhoneUri = Uri.parse("tel:$tel")
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        context.startActivity(Intent(Intent.ACTION_DIAL, telPhoneUri))
    }

    /**
     * Description:获取蓝牙适配器
     */
    fun getBlueToothAdapter(context: Context): BluetoothAdapter? {
        // The adapter can be null on devices without Bluetooth, which isBlueToothEnable checks.
        return (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    }

    /**
     * Description:获取IMEI号
     */
    @SuppressLint("MissingPermission")
    fun getImei(context: Context?): String? {
        if (!TextUtils.isEmpty(imei)) {
            return imei
        }
        // Example with permission granted but the read yielding nothing: the first call (counter
        // 0) and second call (counter 1) try and return null, and the third call (counter 2)
        // returns "".
        if (context != null && (hasPermission(context) && retryImeiCount.getAndIncrement() < DEFAULT_RETRY_COUNT)) {
            try {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // From API 26 the imei property is used; older releases fall back to deviceId.
                // Exceptions leave the cache as it was.
                imei = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) tm.imei else tm.deviceId
            } catch (ignore: Exception) {
            }

        } else {
            // Returned when the context is null, consent or permission is missing, or the attempts
            // are used up.
            return ""
        }

        return imei
    }

    /**
     * Description:获取手机的imsi
     */
    @SuppressLint("MissingPermission")
    fun getSubscriberId(context: Context?): String? {
        if (!TextUtils.isEmpty(subscriberId)) {
            return subscriberId
        }
        // Same gating and attempt cap as getImei, with its own counter.
        if (context != null && (hasPermission(context) && retrySubscriberIdCount.getAndIncrement() < DEFAULT_RETRY_COUNT)) {
            try {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                subscriberId = tm.subscriberId
            } catch (ignore: Exception) {
            }

        } else {
            return ""
        }
        return subscriberId
    }

    /**
     * 获取targetSdkVersion
     */
    fun getTargetSdkVersion(context: Context): Int {
        var targetSdkVersion = 0
        try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            // Stays 0 if the app's own package cannot be found.
            targetSdkVersion = info.applicationInfo.targetSdkVersion
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return targetSdkVersion
    }

    /**
     * Description:获取WIFI状态
     */
    fun getWifiEnabled(context: Context): Boolean {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return wifiManager.isWifiEnabled
    }

    /**
     * Description:获取连接WIFI的名字
     */
    fun getWifiSSID(context: Context): String? {
        try {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // With Wi-Fi off, or on any exception, the method falls through and returns "".
            if (wifiManager.isWifiEnabled) {
                // 获取已连接的ssid
                return wifiManager.connectionInfo.ssid
            }
        } catch (e: Exception) {
        }

        return ""
    }

    fun isAgreePrivacy(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        if (sp == null) {
            sp = context.getSharedPreferences(SP_APP, Context.MODE_PRIVATE)
        }
        // A missing key reads as not agreed.
        return sp?.getBoolean(KEY_USER_AGREE_PRIVACY, false) ?: false
    }

    /**
     * Description:指定包名的进行是否安装
     *
     */
    fun isAppInstalled(context: Context, packageName: String): Boolean {
        val pm = context.packageManager

        // 获取所有已安装程序的包信息
        val installedPackages = pm.getInstalledPackages(0)

        val pName = ArrayList<String>()


        // Collects every installed package name, then checks membership with an exact string
        // match.
        for (i in installedPackages.indices) {
            val pn = installedPackages[i].packageName
            pName.add(pn)
        }

        return pName.contains(packageName)
    }

    /**
     * Description:获取蓝牙是否开启
     */
    @SuppressLint("MissingPermission")
    fun isBlueToothEnable(context: Context): Boolean {
        val blueToothAdapter = getBlueToothAdapter(context)
        return blueToothAdapter != null && blueToothAdapter.isEnabled
    }

    /**
     * Description:检测摄像头权限
     */
    fun isCameraGranted(context: Context?): Boolean {
        try {
            // Opens the default camera and releases it at once; any exception or a null camera
            // means false. The context argument is not read.
            val camera = Camera.open()
            if (camera != null) {
                camera.release()
                return true
            }
        } catch (ignore: Exception) {
        }

        return false
    }

    private var tExit: Timer? = null
    internal var isExit = false

    /**
     * 双击退出应用
     */
    fun isFinishApp(exit: (Boolean) -> Unit) {
        // First press sets the flag, replaces any running timer and reports false; a second press
        // within 2000 ms reports true.
        if (!isExit) {
            isExit = true
            tExit?.cancel()
            tExit = Timer()
            val task = object : TimerTask() {
                override fun run() {
                    // Runs on the Timer's own thread and re-arms the first-press path after the
                    // delay.
                    isExit = false
                }
            }
            tExit?.schedule(task, 2000)
            exit.invoke(false)
        } else {
            exit.invoke(true)
        }
    }

    /**
     * Description:判断GPS是否打开
     */
    fun isGpsEnable(context: Context): Boolean {
        try {
            val locationManager = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * 用户是否开启了通知开关
     *
     * @param context
     * @return true：已打开 false：关闭
     */
    fun isNotificationEnabled(context: Context): Boolean {
        // API 26 and later use the NotificationManager service path; earlier releases use
        // AppOpsManager.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            isEnableV26(context)
        } else {
            isEnableV19(context)
        }
    }

    fun jumpToSystemPermissionSettingPage(context: Context) {
        val intent = Intent()
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // A "package:" URI selects this app's details page in system settings.
        intent.data = Uri.fromParts("package", context.packageName, null)
        context.startActivity(intent)
    }

    /**
     * 打开通知栏设置
     */
    fun openNotificationSetting(context: Context) {
        val intent = Intent()
        // From API 26 this opens the app details page; below that it opens notification settings,
        // passing the package name and uid as the extras "app_package" and "app_uid".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", context.packageName, null)
        } else {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra("app_package", context.packageName)
            intent.putExtra("app_uid", context.applicationInfo.uid)
        }
        context.startActivity(intent)
    }

    /**
     * 跳转到系统设置页
     */
    fun skipAppProperty(context: Context) {
        try {
            // If the system settings activity cannot be started, the exception is only printed.
            context.startActivity(Intent(Settings.ACTION_SETTINGS))
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }

    }

    /**
     * 打开Apk启动应用
     */
    fun startAPP(context: Context, packageName: String?, bundle: Bundle?) {
        try {
            val packageManager = context.packageManager
            // A null package name throws here and ends in the catch block, as does any start
            // failure. A package with no launch intent does nothing.
            val intent = packageManager.getLaunchIntentForPackage(packageName!!)
            if (intent != null) {
                if (bundle != null) {
                    // The bundle's extras are copied onto the launch intent only when a bundle is
                    // given.
                    intent.putExtras(bundle)
                }
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
