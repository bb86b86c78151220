/*
 * Runs a one-shot delay on a fresh single-thread scheduler and hands the expiry to the main
 * thread. There the callback fires only if that scheduler is still the current one. Starting again
 * cancels the previous scheduler first. cancel() and a timeout that fires both shut the scheduler
 * down and drop the callback reference, which the delayed task reads when the delay ends.
 */
package com.syvoro.blelibrary.Utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.SoftReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 处理过程的超时工具
 * <p>
 * 计时结束后，在主线程中通过{@link TimeoutCallback}通知调用者。
 * <p>
 * 注意：{@link #cancel()}会清除回调引用，取消后再次启动计时将不再触发回调。
 *
 * @see #startTimeout(long)
 * @see TimeoutCallback
 */
public class TimeoutTimer {

    //与主线程同步的handler
    private Handler handler = new Handler(Looper.getMainLooper());

    //执行定时任务的线程池
    private ScheduledExecutorService executor;

    /*
     * 超时监听器引用
     * 使用软引用以避免内存泄露
     */
    private SoftReference<TimeoutCallback> callbackRef;

    /**
     * @param listener 超时回调
     */
    public TimeoutTimer(TimeoutCallback listener) {
        // A soft reference lets the callback be reclaimed under memory pressure, and then the
        // delay ends without any callback.
        callbackRef = new SoftReference<>(listener);
    }

    /**
     * 启动超时计时
     *
     * @param duration 超时时间（毫秒）
     */
    public synchronized void startTimeout(long duration) {
        //每次启动定时器，都首先取消定时器，以确保没有并发线程出现
        if (executor != null) {
            cancel();
        }
        final ScheduledExecutorService pool = Executors.newScheduledThreadPool(1);
        executor = pool;
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                // Captured locally so the posted task keeps the reference even if cancel() clears
                // the field before the task runs.
                final SoftReference<TimeoutCallback> ref = callbackRef;
                if (ref == null || ref.get() == null) {
                    pool.shutdown();
                    return;
                }
                //通过handler将回调切换到主线程
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A cancel or restart after posting makes this timeout stale.
                        synchronized (TimeoutTimer.this) {
                            if (executor != pool) {
                                return;
                            }
                        }
                        TimeoutCallback listener = ref.get();
                        if (listener != null) {
                            listener.timeout();
                        }
                        // Ends the one-shot timer by shutting the pool down and clearing both
                        // executor and callbackRef.
                        cancel();
                    }
                });
            }
        }, duration, TimeUnit.MILLISECONDS);
    }

    /**
     * 取消计时（如果正在进行）
     */
    public synchronized void cancel() {
        //清除执行器
        if (executor != null) {
            if (!executor.isShutdown()) {
                // shutdownNow drops a delay still pending, so its task never runs.
                executor.shutdownNow();
            }
            executor = null;
        }
        //取消监听器
        callbackRef = null;
    }

    /**
     * 超时回调
     * <p>
     * <p>回调将在主线程中被调用</p>
     */
    public interface TimeoutCallback {
        /**
         * 超时回调
         */
        void timeout();
    }
}
