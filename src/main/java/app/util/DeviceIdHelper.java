/*
 * Caches the device id taken from DeviceInfo's user agent after the first successful lookup.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.deviceinfo.DeviceInfo;

public class DeviceIdHelper {
    private static volatile String deviceId;
    private static volatile boolean loading = false;
    private static boolean failed = false;

    public static String getDeviceId(Context context) {
        // After one failed lookup the value stays null and no retry happens; an empty result is
        // retried on the next call.
        if (!TextUtils.isEmpty(deviceId) || failed) {
            return deviceId;
        }
        // A caller arriving during a lookup gets the current value, possibly null, instead of
        // waiting.
        if (loading) {
            return deviceId;
        }
        loading = true;
        try {
            deviceId = DeviceInfo.getInstance(context).getUserAgent();
        } catch (Exception e) {
            // 标识失败
            failed = true;
            e.printStackTrace();
        }

        loading = false;
        return deviceId;
    }

}
