/*
 * Builds non-daemon, normal-priority threads named from an optional prefix, a pool tag and a
 * per-factory counter.
 */
package com.cytavel.thread.pool

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class PoolThreadFactory : ThreadFactory {
    private val poolNumber = AtomicInteger(1)
    private val threadNumber = AtomicInteger(1)
    private var namePrefix: String? = ""
    private val group: ThreadGroup

    @JvmOverloads
    constructor(name: String? = "") {
        namePrefix = name
        val sm = System.getSecurityManager()
        group = if (sm != null) sm.threadGroup else Thread.currentThread().threadGroup

        // poolNumber is new for each factory, so the tag is always hello-pool-1-thread-; name "io"
        // gives first thread iohello-pool-1-thread-1, and a null name puts the text null in front.
        val defaultPrefix = "hello-pool-${poolNumber.andIncrement}-thread-"
        namePrefix = namePrefix + defaultPrefix
    }

    override fun newThread(runnable: Runnable?): Thread? {
        val thread = Thread(group, runnable, namePrefix + threadNumber.andIncrement,0L)
        // A new thread inherits daemon status and priority from the creating thread, so both are
        // reset here.
        if (thread.isDaemon) thread.isDaemon = false
        if (thread.priority != Thread.NORM_PRIORITY) thread.priority = Thread.NORM_PRIORITY
        return thread
    }
}
