/*
 * Lazily builds one shared scheduled thread pool of 20 threads behind a holder-class singleton and
 * hands it out through a synchronized getter. shutdown stops the pool at once and clears the
 * reference, so the next getScheduler call builds a fresh pool.
 */
package com.talrelia.cknetworking.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import log.AppLog;

public class TaskScheduler {

    private static final String THREAD_NAME = "GTaskScheduleThread";

    private ScheduledExecutorService scheduler;
    private static class SingletonHolder {
        private static final TaskScheduler INSTANCE = new TaskScheduler();
    }

    public static TaskScheduler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Synchronized so that concurrent first callers create only one pool between them.
     */
    public synchronized ScheduledExecutorService getScheduler() {
        if (this.scheduler == null) {
            this.scheduler = Executors.newScheduledThreadPool(20);
        }
        return this.scheduler;
    }

    public synchronized void shutdown() {
        try {
            if (this.scheduler != null && !this.scheduler.isShutdown()) {
                this.scheduler.shutdownNow();
                this.scheduler = null;
            }
        } catch (Exception ex) {
            AppLog.logErrorWithThrowable(THREAD_NAME, ex);
        }
    }
}
