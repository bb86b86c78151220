/*
 * Tracks the first app activation and the first start of each day in the shared preferences file
 * sp_hiubt. Each method reads the stored value, writes the new one with apply, and returns true
 * only on the call that changed it. Activation returns true once ever; the daily check returns
 * true again once the formatted date changes.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SessionTracker {

    private static final String APP_ACTIVATED_KEY = "app_activated";
    private static final String TODAY_START_KEY = "today_start";

    /**
     * Formats dates as year-month-day, so two calls on the same local calendar day yield the same
     * string and the daily check returns false on the second.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    public static boolean markAppActivated(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("sp_hiubt", 0);
        if (!preferences.getBoolean(APP_ACTIVATED_KEY, false)) {
            preferences.edit().putBoolean(APP_ACTIVATED_KEY, true).apply();
            return true;
        }
        return false;
    }

    public static boolean recordDailyStart(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("sp_hiubt", 0);
        String todayStart = preferences.getString(TODAY_START_KEY, null);
        String today = DATE_FORMAT.format(new Date());
        // A missing stored value reads as null, which never equals the formatted date, so the
        // first call ever returns true.
        if (!today.equals(todayStart)) {
            preferences.edit().putString(TODAY_START_KEY, today).apply();
            return true;
        }
        return false;
    }
}
