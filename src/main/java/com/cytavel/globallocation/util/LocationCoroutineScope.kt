/*
 * Gives location work a coroutine scope on Dispatchers.Default with a supervisor job, so one
 * failing child does not cancel the others; cancelChildren leaves the scope usable, while
 * cancelScope cancels the scope's job itself.
 */
package com.cytavel.globallocation.util

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

internal class LocationCoroutineScope(parent: Job? = null) : CoroutineScope {
    private val job = parent?.let { SupervisorJob(it) } ?: SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    fun cancelChildren() {
        job.cancelChildren()
    }

    fun cancelScope() {
        job.cancel()
    }
}
