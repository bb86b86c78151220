/*
 * Builds a JSON object that describes the device and environment: terminal and OS type, locale,
 * brand, model, time-zone offset and screen size. The locale is a static field shared by all
 * callers and replaced through setLocale. Any exception while building is reported under the
 * instance id, and null is returned instead.
 */
package app.bridge3;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Calendar;

import monitoring.MonitorReporter;
import app.pay.util.DeviceInfoUtil;

import org.json.JSONObject;

public class EnvInfo {

    /**
     * Shared by every caller; setLocale may set it to null or "", so getDefaultEnvInfo substitutes
     * en_US in those cases.
     */
    public static String locale = "en_US";

    // Offset in minutes from local time to UTC (zone offset plus DST offset, negated)
    public static int getTimeZoneOffset() {
        Calendar calendar = Calendar.getInstance();
        // Fields 15 and 16 are Calendar.ZONE_OFFSET and DST_OFFSET, in milliseconds. For UTC+8
        // with no DST: 28800000 / 60000 = 480, returned as -480.
        return -((calendar.get(15) + calendar.get(16)) / 60000);
    }

    public static JSONObject getDefaultEnvInfo(Context context, String instanceId) {
        try {
            JSONObject envInfo = new JSONObject();
            envInfo.put("terminalType", "APP");
            envInfo.put("locale", TextUtils.isEmpty(locale) ? "en_US" : locale);
            envInfo.put("osType", "ANDROID");
            envInfo.put("deviceBrand", Build.BRAND);
            envInfo.put("deviceModel", Build.MODEL);
            envInfo.put("timeZoneOffset", getTimeZoneOffset());
            envInfo.put("screenWidth", DeviceInfoUtil.getScreenWidth(context));
            envInfo.put("screenHeight", DeviceInfoUtil.getScreenHeight(context));
            return envInfo;
        } catch (Exception e) {
            MonitorReporter.reportExceptionForApp(instanceId, "CheckoutRequestManager getDefaultEnvInfo", e);
            return null;
        }
    }

    public static void setLocale(String newLocale) {
        locale = newLocale;
    }
}
