/*
 * Shares one partial wake lock through a counted acquire and release on a lazily built singleton.
 * acquire creates the lock if needed, takes it only when it is not held and increments the count.
 * When the last holder releases, release frees the lock and drops it, so the next acquire builds a
 * new one.
 */
package com.talrelia.cknetworking.utils;

import android.content.Context;
import android.os.PowerManager;

import java.util.concurrent.atomic.AtomicInteger;

import log.AppLog;

/**
 * 唤醒锁辅助类
 */
public final class WakeLockHelper {
    private static final String TAG = "WakeLockHelper";

    private static final String WAKE_LOCK_TAG = "com.talrelia.cksocketkit.utils.carkey_wake_lock";

    private PowerManager.WakeLock wakeLock;

    /**
     * The counter is increased when the wake lock is acquired and decreased when released.
     */
    private volatile AtomicInteger acquireCount = new AtomicInteger(0);

    /**
     * 获取WakeLock锁。调用 release() 方法释放锁。
     *
     * @param context 环境
     */
    public void acquire(Context context) {
        synchronized (this) {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
            }
            if (wakeLock != null) {
                // The system lock is taken once however many callers acquire; nesting is tracked
                // only by acquireCount.
                if (!wakeLock.isHeld()) {
                    wakeLock.acquire();
                }
                acquireCount.incrementAndGet();
            }
            AppLog.logDebugWithTag(TAG, "acquire: " + acquireCount.toString());
        }
    }

    public void release() {
        synchronized (this) {
            // When the counter is decreased to zero, the wake lock will be released.
            if (acquireCount.get() <= 1) {
                acquireCount.set(0);
                if (wakeLock != null) {
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    wakeLock = null;
                }
            } else {
                acquireCount.decrementAndGet();
            }
            AppLog.logDebugWithTag(TAG, "release: " + acquireCount.toString());
        }
    }

    /**
     * Zeroing first makes release take the final branch, which frees the lock whatever the count
     * was.
     */
    public void releaseAll() {
        acquireCount.set(0);
        release();
    }


    private WakeLockHelper() {

    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily and only once.
     */
    private static final class InstanceHolder {
        private static final WakeLockHelper INSTANCE = new WakeLockHelper();
    }

    public static WakeLockHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
