/*
 * Keeps thread-safe running totals for the analysis client in eleven AtomicLong counters. Each
 * counter has its own method that adds either one or a batch size and returns the new total.
 * snapshot() reads the counters one after another into an AnalysisStatsSnapshot, so under
 * concurrent updates the values are separate atomic reads, not one instant across all counters.
 */
package com.cytavel.anole.analysis

import java.util.concurrent.atomic.AtomicLong

/**
 * 分析客户端原子计数器。
 */
class AnalysisStats {
    private val accepted = AtomicLong()
    private val rejected = AtomicLong()
    private val evicted = AtomicLong()
    private val flushes = AtomicLong()
    private val sent = AtomicLong()
    private val acknowledged = AtomicLong()
    private val failed = AtomicLong()
    private val retried = AtomicLong()
    private val dead = AtomicLong()
    private val crashRecoveryFailed = AtomicLong()
    private val persistFailed = AtomicLong()

    /**
     * Each get is independent, so a counter bumped mid-snapshot may show the new value while ones
     * read earlier show old ones.
     */
    fun snapshot() = AnalysisStatsSnapshot(
        accepted = accepted.get(),
        rejected = rejected.get(),
        evicted = evicted.get(),
        flushes = flushes.get(),
        sent = sent.get(),
        acknowledged = acknowledged.get(),
        failed = failed.get(),
        retried = retried.get(),
        dead = dead.get(),
        crashRecoveryFailed = crashRecoveryFailed.get(),
        persistFailed = persistFailed.get()
    )

    fun accepted(): Long = accepted.incrementAndGet()
    fun rejected(): Long = rejected.incrementAndGet()
    fun evicted(): Long = evicted.incrementAndGet()
    fun flush(): Long = flushes.incrementAndGet()
    /**
     * Batch counters add the given count as is, so sent(2) followed by sent(3) returns 5.
     */
    fun sent(value: Int): Long = sent.addAndGet(value.toLong())
    fun acknowledged(value: Int): Long = acknowledged.addAndGet(value.toLong())
    fun failed(value: Int): Long = failed.addAndGet(value.toLong())
    fun retried(value: Int): Long = retried.addAndGet(value.toLong())
    fun dead(value: Int): Long = dead.addAndGet(value.toLong())
    fun crashRecoveryFailed(): Long = crashRecoveryFailed.incrementAndGet()
    fun persistFailed(): Long = persistFailed.incrementAndGet()
}
