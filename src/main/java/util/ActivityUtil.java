package util;

import android.app.Activity;

public class ActivityUtil {

    public static boolean isRunning(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
