package app.pay.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen facts the checkout pages are given: orientation, size in pixels, density, and the
 * visible height in dp (the screen less the status bar).
 */
public class DeviceInfoUtil {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getScreenDensity(Context context) {
        return metrics(context).density;
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * metrics(context).density);
    }

    public static int pxToDp(Context context, float px) {
        return Math.round(px / metrics(context).density);
    }

    public static float getScreenHeightDp(Context context) {
        return metrics(context).heightPixels / metrics(context).density;
    }

    /**
     * The screen height less the status bar, in dp.
     */
    public static float getVisibleHeight(Activity activity) {
        DisplayMetrics metrics = metrics(activity);
        return (metrics.heightPixels - statusBarHeight(activity)) / metrics.density;
    }

    public static float getPortraitVisibleHeight(Activity activity) {
        return getVisibleHeight(activity);
    }

    /**
     * In landscape the status bar is hidden, so the whole height is visible.
     */
    public static float getLandscapeVisibleHeight(Activity activity) {
        return getFullHeight(activity);
    }

    public static float getFullHeight(Activity activity) {
        DisplayMetrics metrics = metrics(activity);
        return metrics.heightPixels / metrics.density;
    }

    private static int statusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
