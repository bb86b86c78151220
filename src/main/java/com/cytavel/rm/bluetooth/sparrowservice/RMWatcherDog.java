/*
 * One-shot timer: startWatch replaces any running timer with a fresh single-thread executor, and
 * after the delay the callback's timeout() runs on the main looper. stopWatch shuts the executor
 * down and clears it. A timeout already posted but not yet run is dropped if its executor is no
 * longer current.
 */
package com.cytavel.rm.bluetooth.sparrowservice;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RMWatcherDog {

    private ScheduledExecutorService watchDogExecutor;
    private TimeoutCallback callback;
    private Handler postHandler = new Handler(Looper.getMainLooper());

    public RMWatcherDog(TimeoutCallback callback) {
        this.callback = callback;
    }

    public synchronized void startWatch(long timeout) {
        if (watchDogExecutor != null) {
            stopWatch();
        }
        // A new executor per timer gives each scheduled task an identity to compare with
        // watchDogExecutor.
        final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        watchDogExecutor = executor;
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    postHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (RMWatcherDog.this) {
                                if (watchDogExecutor != executor) {
                                    return;
                                }
                                // Stopping inside the lock before calling out lets timeout() start
                                // a new watch.
                                stopWatch();
                            }
                            if (callback != null) {
                                callback.timeout();
                            }
                        }
                    });
                }
            }
        }, timeout, TimeUnit.MILLISECONDS);
    }

    public synchronized void stopWatch() {
        if (watchDogExecutor != null) {
            if (!watchDogExecutor.isShutdown()) {
                // shutdownNow cancels a delay still pending, so its timeout is never posted.
                watchDogExecutor.shutdownNow();
            }
            watchDogExecutor = null;

        }
    }

    public interface TimeoutCallback {
        void timeout();
    }
}
