/*
 * Supplies one shared executor for blocking work, reached through instance. With a
 * SynchronousQueue nothing waits in line: each task takes an idle thread or a new one is made, so
 * on 4 cores 8 threads stay and extras end after 60 s idle.
 */
package com.cytavel.thread.pool

import android.content.Context
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmField

class HelloIOThreadExecutor private constructor() : ThreadPoolExecutor(
    CPU_COUNT * 2, Int.MAX_VALUE, 60L, TimeUnit.SECONDS,
    SynchronousQueue(), PoolThreadFactory()) {
    // The shared pool ignores shutdown requests
    override fun shutdown() {}
    override fun shutdownNow(): MutableList<Runnable> {
        return ArrayList<Runnable>()
    }
    companion object {
        @JvmField
        val CPU_COUNT = Runtime.getRuntime().availableProcessors()
        /**
         * lazy synchronizes by default, so racing first reads of instance still build one pool.
         */
        private val threadPoolShare = lazy { HelloIOThreadExecutor() }
        val instance: HelloIOThreadExecutor
            get() = threadPoolShare.value
    }
    fun initialize(context: Context) {}
}
