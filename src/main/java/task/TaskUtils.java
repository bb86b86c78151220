/*
 * Schedules runnables on the main thread through one shared handler, or on a new thread. Posting,
 * delayed posting and removal all go through MAIN_HANDLER, so removeCallbacks cancels only
 * runnables that were posted through that handler.
 */
package task;

import android.os.Handler;
import android.os.Looper;

import monitoring.MonitorReporter;

public class TaskUtils {

    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 异步更新UI
     */
    public static void postToMainThread(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    /**
     * 新建线程运行任务
     */
    public static void runOnNewThread(Runnable runnable) {
        // Each call starts a separate thread; no pool is reused.
        new Thread(runnable).start();
    }

    /**
     * 延时作任务操作
     */
    public static void postDelayed(Runnable runnable, long delay) {
        MAIN_HANDLER.postDelayed(runnable, delay);
    }

    /**
     * 移除异步任务
     */
    public static void removeCallbacks(Runnable runnable) {
        try {
            MAIN_HANDLER.removeCallbacks(runnable);
        } catch (Exception e) {
            // Failures are reported to monitoring instead of thrown, so callers can cancel without
            // guarding the call.
            MonitorReporter.reportException("AlipayTaskUtils.removeCallbacks", e);
        }
    }
}
