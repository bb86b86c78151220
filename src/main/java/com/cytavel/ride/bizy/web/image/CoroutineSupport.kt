/*
 * Coroutine scope on the main dispatcher backed by a SupervisorJob, optionally a child of a given
 * parent, so a failing child does not cancel its siblings.
 */
package com.cytavel.ride.bizy.web.image

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

class CoroutineSupport(
    parent: Job? = null
) : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + coroutineJob
    private val coroutineJob: Job =
        if (parent == null) SupervisorJob()
        else SupervisorJob(parent)

    /**
     * Cancels running children but keeps the scope usable for new launches, whereas destroy
     * cancels the job itself.
     */
    fun cancelChildren() {
        coroutineJob.cancelChildren()
    }

    fun destroy() {
        coroutineJob.cancel()
    }
}
