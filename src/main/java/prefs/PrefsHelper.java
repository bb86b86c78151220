package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named preferences file; the put methods return this helper so writes can be chained.
 */
public class PrefsHelper {

    private final SharedPreferences prefs;

    private PrefsHelper(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PrefsHelper getInstance(Context context, String name) {
        return new PrefsHelper(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /**
     * The app's default preferences file.
     */
    public static PrefsHelper getInstance(Context context) {
        return getInstance(context, context.getPackageName() + "_preferences");
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public PrefsHelper putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
        return this;
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public PrefsHelper putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
        return this;
    }

    public PrefsHelper putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
        return this;
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
