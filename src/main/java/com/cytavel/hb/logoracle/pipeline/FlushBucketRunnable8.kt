/*
 * Takes the pool lock and calls flushBucket again for the task's sourceFrom, because flushBucket
 * must run under that lock.
 */
package com.cytavel.hb.logoracle.pipeline

import kotlin.jvm.internal.Ref

// 加锁后再次 flush 该桶
internal class FlushBucketRunnable8(
    private val task: FlushBucketTask,
    private val success: Ref.BooleanRef
) : Runnable {
    override fun run() {
        synchronized(task.pool.lock) { task.pool.flushBucket(task.sourceFrom) }
    }
}
