/*
 * Supplies screen and device measurements: display size and density, unit conversions between dp,
 * sp and px, the Android ID, and system bar heights. Most methods read the Context's
 * DisplayMetrics directly. The bar-height methods first look up a framework dimen resource by
 * name. If that lookup fails, they fall back to reflection on the internal dimen class, and then
 * to a fixed pixel default. isHasNavigationBar combines the display's usable and real sizes with
 * getNavigationBarHeight.
 */
package com.cytavel.common.utils

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.TypedValue

object HBDeviceUtil {

    fun getDeviceSize(ctx: Context): Point {
        val dm = ctx.resources.displayMetrics
        val pt = Point()
        pt.x = dm.widthPixels
        pt.y = dm.heightPixels
        return pt
    }

    fun getDensity(ctx: Context): Int {
        val densityLevel: Int
        val density = ctx.resources.displayMetrics.density
        // The float density is bucketed downward, so 2.75 gives 2 and 1.5 gives 1.
        densityLevel = when {
            // >= 480 density == 3
            density >= 3 -> 3
            // >= 320 density == 2
            density >= 2 -> 2
            // >= 240 density == 1
            else -> 1
        }
        return densityLevel
    }

    /**
     * 获取屏幕的宽
     * @param context
     * @return
     */
    fun  getDeviceWidth(context:Activity): Int {
        val dm = DisplayMetrics()
        context.windowManager.defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }

    /**
     * 获取屏幕的高
     * @param context
     * @return
     */

    fun  getDeviceHeight(context:Activity): Int {
        val dm = DisplayMetrics()
        context.windowManager.defaultDisplay.getMetrics(dm)
        return dm.heightPixels
    }

    /**
     * 以720x1280为基准的缩放比例
     * @return
     */
    fun getAutoSize(context: Context): Float {
        val ds = getDeviceSize(context)
        val dw = ds.x
        val dh = ds.y
        // Each axis is scaled against the 720x1280 baseline, and the smaller factor is returned so
        // that content fits both axes: 1080x2340 gives 1.5 and about 1.83, so the result is 1.5.
        val sWidth = dw / 720f
        val sHeight = dh / 1280f
        return if (sWidth > sHeight) {
            sHeight
        } else sWidth
    }

    fun dp2px(context: Context, dpVal: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.resources.displayMetrics).toInt()
    }

    fun sp2px(context: Context, spVal: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, context.resources.displayMetrics).toInt()
    }

    fun px2dp(context: Context, pxVal: Float): Int {
        val scale = context.resources.displayMetrics.density
        // The result is truncated rather than rounded: 31px at density 2 gives 15.
        return (pxVal / scale).toInt()
    }

    fun px2sp(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.scaledDensity
        // Adding 0.5 before truncation rounds to the nearest value: 31px at scaledDensity 2 gives
        // 15.5 + 0.5 = 16.
        return (pxValue / scale + 0.5f).toInt()
    }

    fun getAndroidID(context: Context): String {
        var rtnVal  = ""

        // A null from Settings becomes an empty string, so callers always get a non-null value.
        rtnVal = Settings.Secure.getString(context.contentResolver, "android_id")?:""

        return rtnVal
    }

    /**
     * 判断是否显示导航栏
     */
    fun isHasNavigationBar(activity: Activity):Boolean {
        var hasNavigationBar = false

        val point1 = Point()
        val point2 = Point()

        // getSize gives the area available to the app, while getRealSize gives the full display
        // including system decorations.
        activity.windowManager.defaultDisplay.getSize(point1)
        activity.windowManager.defaultDisplay.getRealSize(point2)

        // If both sizes match, nothing is hidden and the result stays false. Otherwise the bar
        // height is added to the app height and checked against the real height: 1920 + 120
        // against a real 2040 gives true.
        if (!point2.equals(point1)) {
            point1.y += getNavigationBarHeight(activity)
            hasNavigationBar = point2.y >= point1.y
        }

        return hasNavigationBar
    }

    /**
     * 获取NavigationBar的高度
     */
    fun getNavigationBarHeight(context: Context):Int {
        val resources = context.resources
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")

        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            // This fallback reads the same dimen through reflection, and its default of 48 is used
            // directly as a pixel count.
            getNavigationBarHeightByAndroid(context,"com.android.internal.R\$dimen", "navigation_bar_height", 48)
        }
    }

    /**
     * 获取状态栏的高度
     */
    fun getStatusBarHeight(context: Context):Int {
        val resources = context.resources
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")

        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            getNavigationBarHeightByAndroid(context, "com.android.internal.R\$dimen", "status_bar_height", 50)
        }
    }

    /**
     * Despite its name, this method also serves getStatusBarHeight. It reads an int resource id
     * from a public field of the named class and resolves that id to a pixel offset.
     */
    private fun getNavigationBarHeightByAndroid(context: Context, className: String, fieldName: String, defValue: Int):Int {
        var result = defValue

        try {
            val clazz = Class.forName(className)
            val obj = clazz.newInstance()
            val field = clazz.getField(fieldName)
            // The field's value is converted through its string form, so any non-integer value
            // throws here and is handled by the catch below.
            val resourceId = Integer.parseInt(field.get(obj).toString())

            result = context.resources.getDimensionPixelOffset(resourceId)
        } catch (e:Exception) {
            // 反射失败时使用默认值
        }

        // If any step throws (a missing class or field, failed instantiation, a bad id), the
        // caller's default is returned unchanged.
        return result
    }
}
