/*
 * Runs a task in a loop on a coroutine scope, pausing between runs for a delay from an optional
 * provider or else a default. start launches the loop and replaces any running one; cancel stops
 * it, while dispose cancels the whole scope when it is a LocationCoroutineScope.
 */
package com.cytavel.globallocation.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 定位相关定时器，协程实现
 */
internal class HLGLocationTimer(
        private val defaultDelay: Long = 0L,
        private val coroutineScope: CoroutineScope = LocationCoroutineScope(),
        private var task: (() -> Unit)? = null
) {

    private var job: Job? = null

    private var delayProvider: (() -> Long)? = null

    private var suspendBlock: (suspend () -> Unit)? = null

    private fun resolveDelay(): Long {
        val d = delayProvider?.invoke()
        // A null, zero or negative provider result falls back to defaultDelay, so provider 0 with
        // default 500 gives 500.
        return if (d != null && d > 0L) d else defaultDelay
    }

    fun setTask(block: () -> Unit) {
        this.task = block
    }

    fun dispose() {
        (coroutineScope as? LocationCoroutineScope)?.cancelScope()
        job = null
    }

    fun setDelayProvider(block: () -> Long) {
        delayProvider = block
    }

    fun start(immediate: Boolean = false) {
        if (job?.isActive == true) {
            job?.cancel()
        }
        job = coroutineScope.launch {
            // When immediate is false, the loop waits one resolved delay before the first run.
            if (!immediate) {
                val firstDelay = resolveDelay()
                if (firstDelay > 0L) delay(firstDelay)
            }
            while (true) {
                // A set suspend block takes the place of task; task runs only while no suspend
                // block is set.
                suspendBlock?.invoke() ?: run {
                    task?.invoke()
                }
                val delay = resolveDelay()
                if (delay > 0L) {
                    delay(delay)
                } else {
                    // A resolved delay of zero or less ends the loop after the current run, so
                    // default 0 with no provider runs the task once.
                    break
                }
            }
        }
    }

    fun cancel() {
        job?.cancel()
        job = null
    }

    fun setSuspendBlock(block: suspend () -> Unit) {
        this.suspendBlock = block
    }

    fun startImmediately() {
        start(true)
    }

    fun isRunning(): Boolean {
        return job?.isActive == true
    }
}
