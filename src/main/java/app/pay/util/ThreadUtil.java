package app.pay.util;

import android.os.Looper;

/**
 * Utility class for thread operations
 */
public class ThreadUtil {
    /**
     * Check if current thread is main thread
     *
     * @return true if current thread is main thread
     */
    public static boolean isMainThread() {
        // Compares thread identity, so this is true only on the thread that owns the main Looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
