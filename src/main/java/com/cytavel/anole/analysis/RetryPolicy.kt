/*
 * Backoff delay: 0 ms with no retries, then 1000 ms doubled for each further retry, capped at
 * 60000 (for example, 3 retries give 4000 ms).
 */
package com.cytavel.anole.analysis

object RetryPolicy {
    private const val baseDelayMs = 1_000L
    private const val maxDelayMs = 60_000L

    fun delayMs(retryCount: Int): Long {
        if (retryCount <= 0) return 0
        val steps = (retryCount - 1).coerceAtMost(6)
        var delay = baseDelayMs
        repeat(steps) { delay = (delay * 2).coerceAtMost(maxDelayMs) }
        return delay
    }
}
