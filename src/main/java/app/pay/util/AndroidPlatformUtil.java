package app.pay.util;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Reads remote config entries meant for this platform.
 */
public class AndroidPlatformUtil {

    /**
     * An entry without a platform is for every platform; otherwise its list must name Android.
     */
    public static boolean isAndroidPlatform(String platform) {
        return TextUtils.isEmpty(platform) || platform.toLowerCase().contains("android");
    }

    public static boolean matchesPlatform(String platform) {
        return isAndroidPlatform(platform);
    }

    /**
     * The text at config.first.second.third; the default when any level is missing.
     */
    public static String getJsonString(JSONObject config, String first, String second, String third, String defaultValue) {
        JSONObject a = config == null ? null : config.optJSONObject(first);
        JSONObject b = a == null ? null : a.optJSONObject(second);
        if (b == null || !b.has(third)) {
            return defaultValue;
        }
        return b.optString(third, defaultValue);
    }
}
