/*
 * Treats a device as a tablet when the screen size class is large or extra large, or when the
 * physical diagonal is at least 7 inches; the diagonal is computed from pixel counts and dpi.
 */
package app.pay.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceUtils {
    public static boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        // Example: 1200 by 1920 pixels at 213 dpi gives about 5.63 and 9.01 inches per side, for a
        // diagonal of about 10.6 inches.
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸
        // 大屏布局或屏幕不小于7英寸则视为平板
        if (xlarge || large|| screenInches >= 7.0) {
            return true;
        }
        return false;
    }
}
