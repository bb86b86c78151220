/*
 * Reads the host app's label and target SDK through PackageManager, falling back to "" or -1 when
 * the lookup throws.
 */
package com.cytavel.overseas.allpay.common.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

object AppInfoUtils {
    fun getAppName(context: Context): String {
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            return packageInfo.loadLabel(packageManager).toString()
        } catch (e: Throwable) {
        }
        // Any Throwable is swallowed without logging, unlike getTargetSdkVersion, which prints its
        // stack trace.
        return ""
    }

    fun getTargetSdkVersion(context: Context): Int {
        var targetSdkVersion = -1
        try {
            val pm = context.packageManager
            val ai = pm.getApplicationInfo(
                context.packageName,
                0
            )
            targetSdkVersion = ai.targetSdkVersion
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return targetSdkVersion
    }

    fun isSdkAtLeast(context: Context, sdk: Int): Boolean {
        // True only when both the app's target SDK and the running device reach sdk. A failed
        // lookup yields -1, which makes the result false for any sdk of 0 or more.
        return getTargetSdkVersion(context) >= sdk && Build.VERSION.SDK_INT >= sdk
    }
}
