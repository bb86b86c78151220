package app.pay.util;

import android.content.Context;

import appcontext.AppContext;

/**
 * Utility class for percentage bucketing based on the device storage ID
 */
public class BrightnessUtil {
    /**
     * Map the device storage ID to a stable percentage derived from its MD5 hash
     *
     * @param context android context
     * @return percentage between 0 and 100
     */
    public static int getScreenBrightnessPercent(Context context) {
        String storageId = StorageIdProvider.getStorageId(context);
        String md5Device = StringUtil.md5Hex(storageId);
        // Takes the two hex characters before the last one, giving 0..255; for example "...80f"
        // yields "80" = 128, and 128 * 100 / 255 = 50.
        String lastThreeCharsHex = md5Device.substring(md5Device.length() - 3, md5Device.length() - 1);
        int hexValue = Integer.parseInt(lastThreeCharsHex, 16);
        // Integer division floors; "ff" maps to exactly 100.
        return hexValue * 100 / 255;
    }

    /**
     * Check if the device percentage is within the given value
     *
     * @param percent percentage threshold
     * @return true if the device percentage is less than or equal to given percent
     */
    public static boolean isBrightnessAtMost(int percent) {
        try {
            // 0 and 100 return without reading storage; any failure counts as not within the
            // percentage.
            if (percent == 0) {
                return false;
            } else if (percent == 100) {
                return true;
            } else {
                return BrightnessUtil.getScreenBrightnessPercent(AppContext.getContext()) <= percent;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
