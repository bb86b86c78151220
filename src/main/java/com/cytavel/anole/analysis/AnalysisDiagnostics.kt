/*
 * Counts failures by kind in a process-wide, thread-safe map and logs a throttled warning that
 * keeps only the error's class name, not its message.
 */
package com.cytavel.anole.analysis

import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

internal object AnalysisDiagnostics {
    private const val TAG = "AnalysisMetric"
    private const val LOG_EVERY = 50L
    /**
     * Counters are never reset, so counts run for the life of the process.
     */
    private val counters = ConcurrentHashMap<String, AtomicLong>()

    /**
     * These are the kind names callers use, but report accepts any string, and each distinct
     * string gets its own counter.
     */
    const val EVENT_REJECTED = "event_rejected"
    const val EVENT_EVICTED = "event_evicted"
    const val LOAD_FAILED = "load_failed"
    const val INITIALIZE_FAILED = "initialize_failed"
    const val PERSIST_FAILED = "persist_failed"
    const val DECODE_FAILED = "decode_failed"
    const val EVENT_PROCESSING_FAILED = "event_processing_failed"
    const val CRASH_PERSIST_FAILED = "crash_persist_failed"
    const val CRASH_RECOVER_FAILED = "crash_recover_failed"

    fun report(kind: String, error: Throwable?) {
        // The ConcurrentMap getOrPut stores a single counter per kind even when first reports
        // race.
        val count = counters.getOrPut(kind) { AtomicLong() }.incrementAndGet()
        // Log the first occurrence and then every LOG_EVERY-th one
        if (count == 1L || count % LOG_EVERY == 0L) {
            Log.w(TAG, "$kind count=$count error=${error?.javaClass?.simpleName ?: "-"}")
        }
    }
}
