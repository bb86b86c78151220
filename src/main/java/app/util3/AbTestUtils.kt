/*
 * Helpers for experiment handling: a calendar-day comparison of a timestamp against today, the
 * app's version name, a persisted random id, timeout clamping and the choice of result event name.
 * isSameDay builds a fresh formatter and delegates to dayDiff, while getAppSsid keeps its state in
 * preferences.
 */
package app.util3

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.hiubt.HiUbt
import com.cytavel.hiubt.event.CustomUbtEvent
import prefs.PrefsHelper
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object AbTestUtils {
    private const val DATE_PATTERN = "yyyy-MM-dd"
    /**
     * Rounds both the given instant and now down to local midnight by formatting and re-parsing
     * with the day-only pattern, then divides the gap by the milliseconds in a day. Yesterday at
     * 15:00 gives -86400000 / 86400000 = -1, and a later instant today gives 0. On a
     * ParseException the event is tracked and 0 is returned, so isSameDay then reports true.
     */
    private fun dayDiff(format: SimpleDateFormat, dayOfTimeStamp: Long): Int {
        var days = 0
        try {
            val date = Date(dayOfTimeStamp)
            val strDate = format.format(date)
            val cmpDate = format.parse(strDate)
            val nowDate = Date()
            val nowStr = format.format(nowDate)
            val todayDate = format.parse(nowStr)
            val mills = cmpDate.time - todayDate.time
            val mm: Long = 1000
            val dayCount = mills / (mm * 3600 * 24)
            days = dayCount.toInt()
        } catch (e: ParseException) {
            HiUbt.getInstance()
                .trackEvent(
                    CustomUbtEvent(
                        "dataCompare: " + e.message,
                        "ab_exception_info"
                    )
                )
        }
        return days
    }

    /**
     * 获取app 版本名称
     */
    @JvmStatic
    fun getAppVersionName(context: Context?): String {
        var packageInfo: PackageInfo? = null
        try {
            val packageManager = context!!.packageManager
            packageInfo = packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
        }
        // A failed package lookup leaves packageInfo null, so the result is the literal unknown.
        return if (packageInfo != null) {
            packageInfo.versionName + ""
        } else "unknown"
    }

    @JvmStatic
    fun getAppSsid(context: Context): String? {
        // The id is created once and stored under sp_app_ssid, and later calls return the stored
        // value. A fresh id is a UUID with its four dashes stripped, leaving 32 hex characters.
        var ssid = PrefsHelper.getInstance(context).getString("sp_app_ssid")
        if (TextUtils.isEmpty(ssid)) {
            ssid = UUID.randomUUID().toString()
            ssid = ssid.replace("-", "")
            PrefsHelper.getInstance(context)
                .putString(
                    "sp_app_ssid",
                    ssid
                )
        }
        return ssid
    }

    @JvmStatic
    fun clampTimeout(timeout: Long = 400, testUnit: Experiment? = null): Long {
        var current = timeout
        if (current < 0L) {
            current = 400L
        } else if (current > 5000L) {
            current = 5000L
        }
        // A positive experiment timeout overrides the clamped value and is not itself bounded:
        // 8000 with no experiment gives 5000, and -1 gives 400, but an experiment timeout of 7000
        // gives 7000.
        if (testUnit != null && testUnit.timeout > 0) {
            current = testUnit.timeout
        }
        return current
    }

    fun isSameDay(dateMillis: Long): Boolean {
        val simpleDateFormat = SimpleDateFormat(DATE_PATTERN, Locale.getDefault())
        return dayDiff(simpleDateFormat, dateMillis) == 0
    }

    @JvmStatic
    fun resolveResultEvent(experimentName: String?): String {
        return if (experimentName == null) {
            "get.ab.batch.result"
        } else "get.ab.single.result"
    }
}
