/*
 * Supplies app-level helpers: a user-agent fragment, a source id, a generated install identifier,
 * a version name with environment suffixes removed, numeric version comparison, the app label, and
 * a guarded Activity finish. getUserAgent builds on getVersionName, which cleans the value from
 * HBVersionUtils. getAppIdentify creates its identifier once and reads it from HelloCache on later
 * calls. The other methods stand alone and share no state.
 */
package com.cytavel.common.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import java.util.UUID
import kotlin.jvm.JvmStatic

object HBAppUtils {

    @JvmStatic
    fun getUserAgent(context: Context?): String {
        // The version part comes from getVersionName, so environment suffixes are already removed;
        // a null version name appears as the text "null".
        return "; app=easybike; newapp=cytavelAnole; version=${getVersionName(context)}"
    }

    fun getSourceId(context: Context?): String {
        return HBVersionUtils.getSourceId(context)
    }

    /**
     * 获取APPIdentify
     */
    fun getAppIdentify(context: Context?): String {
        // The identifier is read from the two-wheels data space; an empty or null value means none
        // has been stored yet.
        var appIdentify = HelloCache.getString("SP_APP_IDENTIFY", HelloCacheDataSpace.HelloCacheDataSpaceTwoWheels, "")
        if (TextUtils.isEmpty(appIdentify)) {
            val uuid = UUID.randomUUID().toString()
            // A 36-character UUID with its four hyphens removed gives a 32-character hex string,
            // which is stored so later calls return the same value.
            appIdentify = uuid.replace("-", "")
            HelloCache.putObject("SP_APP_IDENTIFY", HelloCacheDataSpace.HelloCacheDataSpaceTwoWheels, appIdentify)
        }
        return appIdentify ?: ""
    }

    @JvmStatic
    fun getVersionName(context: Context?): String? {
        val versionName = HBVersionUtils.getVersionName(context)
        // Each suffix is removed wherever it appears, so "5.2.0_uat" becomes "5.2.0"; a null
        // version name stays null.
        return versionName?.replace("_dev", "")
            ?.replace("_uat", "")
            ?.replace("_vuat", "")
            ?.replace("_fat", "")
    }

    /**
     * 比较两个版本号
     *
     * @param version1 版本1 例如：1.1.0
     * @param version2 版本2 例如：1.0.0
     * @return 1，0，-1
     */
    fun compareVersion(version1: String, version2: String): Int {
        // Identical strings return 0 without parsing; otherwise every segment read must parse as
        // an Int, or toInt throws NumberFormatException.
        if (version1 == version2) return 0

        val newVersionArr = version1.split(".")
        val oldVersionArr = version2.split(".")

        val minLength = Math.min(newVersionArr.size, oldVersionArr.size)
        var diff = 0
        var newVerNum = 0;
        var oldVerNum = 0;
        // The shared positions are compared left to right, and the first difference decides:
        // "1.10" vs "1.9" gives 10 - 9 = 1, so the result is 1.
        loop@ for (i in 0 until minLength) {
            newVerNum = newVersionArr[i].toInt()
            oldVerNum = oldVersionArr[i].toInt()
            diff = newVerNum - oldVerNum
            if (diff != 0) {
                break@loop;
            }
        }
        if (diff != 0) {
            if (diff > 0) {
                return 1;
            } else {
                return -1;
            }
        } else {
            // When the shared positions are equal, a longer version wins only if an extra segment
            // is above zero, so "1.2.0" vs "1.2" returns 0.
            for (i in minLength until newVersionArr.size) {
                newVerNum = newVersionArr[i].toInt()
                if (newVerNum > 0) {
                    return 1;
                }
            }
            for (i in minLength until oldVersionArr.size) {
                oldVerNum = oldVersionArr[i].toInt()
                if (oldVerNum > 0) {
                    return -1;
                }
            }
        }
        return 0;
    }

    /**
     * 获取应用程序名称
     */
    fun getAppName(context: Context): String {
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            // The label is read from its resource id, so a label set only as literal text with no
            // resource would not resolve here.
            val labelRes = packageInfo.applicationInfo.labelRes
            return context.resources.getString(labelRes)
        } catch (e: PackageManager.NameNotFoundException) {
            // 找不到包信息时返回空字符串
        }

        return ""
    }

    // 销毁指定Activity
    fun finishActivity(activity: Activity?) {
        if (activity == null) return
        // The method returns early only when the Activity is both finishing and destroyed; in any
        // other state finish() is called.
        if (activity.isFinishing && activity.isDestroyed) {
            return
        } else {
            activity.finish()
        }
    }

}
