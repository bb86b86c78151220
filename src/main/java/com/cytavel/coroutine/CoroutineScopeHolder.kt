/*
 * Provides a coroutine scope on the Default dispatcher, backed by a supervisor job optionally
 * linked to a parent, that can be cancelled whole or just emptied of children.
 */
package com.cytavel.coroutine

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

class CoroutineScopeHolder(parent: Job? = null) : CoroutineScope {
    private val job: Job = if (parent == null) SupervisorJob() else SupervisorJob(parent)

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    fun cancel() {
        job.cancel()
    }

    /**
     * Leaves the scope's own job active, so new coroutines can still be launched afterward.
     */
    fun cancelChildren() {
        job.cancelChildren()
    }
}
