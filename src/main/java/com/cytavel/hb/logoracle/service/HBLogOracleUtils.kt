/*
 * Small app-level helpers: read-only list wrapping, the application label and version name fetched
 * once and then held in this singleton, and calendar values in the device's default time zone.
 */
package com.cytavel.hb.logoracle.service

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import java.util.Calendar
import java.util.Collections

object HBLogOracleUtils {

    /**
     * Returns null for null input; otherwise a read-only view, so later changes to the backing
     * list still show through.
     */
    fun <T> unmodifiableList(list: List<T>?): List<T>? {
        if (list == null) {
            return null
        }
        return Collections.unmodifiableList(list)
    }

    private var mAppName: String? = null

    /**
     * An empty label is never cached, so this call returns null and the next call asks the package
     * manager again.
     */
    fun getAppName(context: Context): String? {
        if (mAppName != null) {
            return mAppName
        }
        val name = context.packageManager.getApplicationLabel(context.applicationInfo).toString()
        if (!TextUtils.isEmpty(name)) {
            mAppName = name
        }
        return mAppName
    }

    private var mAppVersion: String? = null

    fun getAppVersion(context: Context): String? {
        // A null or empty cached version is looked up again; if the package is not found, the
        // exception is swallowed and the earlier value, possibly null, is returned.
        if (!TextUtils.isEmpty(mAppVersion)) {
            return mAppVersion
        }
        try {
            val packageInfo = context.packageManager
                .getPackageInfo(context.packageName, 0)
            if (packageInfo != null) {
                mAppVersion = packageInfo.versionName
            }
        } catch (ignored: PackageManager.NameNotFoundException) {
        }
        return mAppVersion
    }

    fun hourOfDay(): Int {
        val calendar = Calendar.getInstance()
        return calendar[Calendar.HOUR_OF_DAY]
    }

    /**
     * Gives midnight at the start of today, local time, in epoch milliseconds.
     */
    fun toDayTimeStamp(): Long {
        val instance = Calendar.getInstance()
        instance[Calendar.HOUR_OF_DAY] = 0
        instance[Calendar.MINUTE] = 0
        instance[Calendar.SECOND] = 0
        instance[Calendar.MILLISECOND] = 0
        return instance.timeInMillis
    }

}
