/*
 * Rate-limits tips through a dedicated preference file. For each tip, an int under key counts how
 * often it was shown, and a long under timeKey holds the last show time in milliseconds. The check
 * methods decide from these values; the shouldShow variants also write the count back, resetting
 * it to 0 once its window has passed. None of the check methods updates the time, so showing a tip
 * must be followed by incrementTipCountAndTime or the time-based checks never see it as shown.
 */
package app.util2;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;

import prefs.PrefsHelper;

public class TipUtils {
    
    public static final String PREFS_NAME = "sp_hellbike_tip";
    
    public static void clearTips(Context context){
        PrefsHelper.getInstance(context, PREFS_NAME).clear();
    }

    /**
     * Deletes both the count and the timestamp for one tip, so the next check treats it as never
     * shown.
     */
    public static void recordTip(Context context, String key, String timeKey) {

        PrefsHelper.getInstance(context, PREFS_NAME).remove(key);
        PrefsHelper.getInstance(context, PREFS_NAME).remove(timeKey);
    }
    
    public static boolean isTipCountBelow(Context context, String key, int threshold) {
        // A missing count reads as 0.
        int count = PrefsHelper.getInstance(context, PREFS_NAME).getInt(key, 0);
        return (count < threshold);
    }

    public static boolean shouldShowTip(Context context, String key, String timeKey, int tipCount, int sameTipCount, int tipDaysCount) {
        int count = PrefsHelper.getInstance(context, PREFS_NAME).getInt(key, 0);
        long lastShowTime = PrefsHelper.getInstance(context, PREFS_NAME).getLong(timeKey, 0);
        // A timestamp of 0 means never shown, so the tip is allowed and the count is stored as is.
        if (lastShowTime > 0) {
            long curTime = System.currentTimeMillis();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            String formatLast = format.format(lastShowTime);
            String formatCur = format.format(curTime);
            // Same calendar day in the default time zone: the tip is allowed while the count is
            // below tipCount.
            if (formatLast.equalsIgnoreCase(formatCur)) {
                if (count >= tipCount) {
                    return false;
                }
            } else {

                // Counts whole elapsed 24-hour periods, truncated, so 47 hours gives 1. With
                // tipDaysCount 7 and sameTipCount 5, a count of 5 last shown 3 days ago returns
                // false. If it was last shown 10 days ago, the count is reset to 0 and the tip is
                // allowed.
                long days = (curTime - lastShowTime) / (1000 * 3600 * 24);

                if (days <= tipDaysCount) {
                    if (count >= sameTipCount) {
                        return false;
                    }
                } else {
                    count = 0;
                }
            }
        }

        PrefsHelper.getInstance(context, PREFS_NAME).putInt(key, count);
        return true;
    }

    public static boolean shouldShowTipWeekly(Context context, String key, String timeKey, int tipCount, int sameTipCount, int tipDaysCount) {
        int count = PrefsHelper.getInstance(context, PREFS_NAME).getInt(key, 0);
        long lastShowTime = PrefsHelper.getInstance(context, PREFS_NAME).getLong(timeKey, 0);
        if (lastShowTime > 0) {
            long curTime = System.currentTimeMillis();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            String formatLast = format.format(lastShowTime);
            String formatCur = format.format(curTime);

            int lastWeek = Integer.parseInt(formatLast);
            int currentWeek = Integer.parseInt(formatCur);

            // Uses seven elapsed days rather than calendar weeks. Past that, the tipDaysCount
            // window applies as in shouldShowTip, and if tipDaysCount is below 7 the count is
            // always reset.
            if ((curTime - lastShowTime) / (1000 * 3600 * 24) < 7) {
                if (count >= tipCount) {
                    return false;
                }
            } else {
                long days = (curTime - lastShowTime) / (1000 * 3600 * 24);

                if (days <= tipDaysCount) {
                    if (count >= sameTipCount) {
                        return false;
                    }
                } else {
                    count = 0;
                }
            }
        }

        PrefsHelper.getInstance(context, PREFS_NAME).putInt(key, count);
        return true;
    }

    /**
     * 同一天只展示一次，且最多展示 maxTipCount 次
     */
    public static boolean canShowTipDefault(Context context, String key, String timeKey, int maxTipCount){
        // Passes false, so the once-per-calendar-day rule applies.
        return canShowTip(context, key, timeKey, maxTipCount, false);
    }

    public static boolean canShowTip(Context context, String key, String timeKey, int maxTipCount, boolean repeateable){
        int count = PrefsHelper.getInstance(context, PREFS_NAME).getInt(key, 0);
        // The count cap is checked first, even when repeateable is true.
        if(count>=maxTipCount){ //更多弹出次数
            return false;
        }

        //跳过时间检测，可以重复
        if(repeateable){
            return true;
        }

        long lastShowTime = PrefsHelper.getInstance(context, PREFS_NAME).getLong(timeKey, 0);
        if (lastShowTime > 0) {
            long curTime = System.currentTimeMillis();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            String formatLast = format.format(lastShowTime);
            String formatCur = format.format(curTime);
            // A tip already shown on today's calendar date is refused, however few hours ago that
            // was.
            if(formatLast.equalsIgnoreCase(formatCur)){
                return false;
            }
        }
        return true;

    }

    /**
     * 同一天最多只展示 tipCountLimit 次
     */
    public static boolean shouldShowTipDaily(Context context, String key, String timeKey, int tipCountLimit) {
        int count = PrefsHelper.getInstance(context, PREFS_NAME).getInt(key, 0);
        long lastShowTime = PrefsHelper.getInstance(context, PREFS_NAME).getLong(timeKey, 0);
        if (lastShowTime > 0) {
            long curTime = System.currentTimeMillis();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            String formatLast = format.format(lastShowTime);
            String formatCur = format.format(curTime);
            // With tipCountLimit 3, a check after three recorded shows on the same day returns
            // false. The first check on a new day stores 0 and allows the tip.
            if (formatLast.equalsIgnoreCase(formatCur)) {
                if (count >= tipCountLimit) {
                    return false;
                }
            } else {
                //每天清理一次
                count = 0;
            }
        }

        PrefsHelper.getInstance(context, PREFS_NAME).putInt(key, count);
        return true;
    }

    public static void incrementTipCountAndTime(Context context, String key, String timeKey){
        int count = PrefsHelper.getInstance(context, PREFS_NAME).getInt(key, 0);
        // Records an actual show as the count plus one and the current time, which is what the day
        // and window checks above measure from.
        PrefsHelper.getInstance(context, PREFS_NAME).putInt(key, count+1).putLong(timeKey, System.currentTimeMillis());

    }

    public static void incrementTipCount(Context context, String key){
            int count = PrefsHelper.getInstance(context, PREFS_NAME).getInt(key, 0);
        // Leaves the timestamp untouched, so day and window checks still measure from the previous
        // recorded show.
        PrefsHelper.getInstance(context, PREFS_NAME).putInt(key, count+1);
    }
}
