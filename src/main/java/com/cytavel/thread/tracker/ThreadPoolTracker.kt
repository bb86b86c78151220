/*
 * Samples the shared pool's sizes and the process-wide thread count at fixed times and hands each
 * sample to the listener; scheduleReports posts one ReportTask per delay, and each task calls
 * reportStats when it fires.
 */
package com.cytavel.thread.tracker

import android.content.Context
import android.os.Handler
import com.cytavel.thread.pool.HelloIOThreadExecutor

// 内部类实现 Runnable

class ThreadPoolTracker(var listener: TrackerCallback? = null) {
    /**
     * Seconds after scheduleReports: twelve samples, the last one nine minutes later.
     */
    private val delays = arrayOf(0, 1, 3, 5, 10, 30, 60, 90, 120, 180, 360, 540)
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the tracker must be
     * built on a Looper thread and reports run there.
     */
    private val handler = Handler()

    private class ReportTask(
        private val delay: Int,
        private val tracker: ThreadPoolTracker,
        private val context: Context
    ) : Runnable {
        override fun run() {
            try {
                // Exceptions from sampling or the listener are swallowed so they never escape onto
                // the Looper thread.
                tracker.reportStats(context, delay)
            } catch (ignored: Exception) {
            }
        }
    }

    private fun reportStats(context: Context, delay: Int) {
        val stats = ThreadPoolStats()
        val allStacks = Thread.getAllStackTraces()
        // Counts every live thread in the process, not only pool threads.
        stats.threadCount = allStacks.size
        val pool = HelloIOThreadExecutor.instance

        with(stats) {
            corePoolSize = pool.corePoolSize
            activeCount = pool.activeCount
            poolSize = pool.poolSize
            this.delay = delay
        }
        listener?.onResult(stats)
    }

    fun scheduleReports(context: Context) {
        for (delay in delays) {
            // Each call posts all twelve again, and each posted task holds this tracker and the
            // context until it runs.
            handler.postDelayed(ReportTask(delay, this, context), delay * 1000L)
        }
    }
}
