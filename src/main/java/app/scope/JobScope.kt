package app.scope

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

/**
 *
 * 控制整个协程域的 scope ， 可以控制 scope的 cancel
 *
 */
class JobScope(parentJob: Job? = null) : CoroutineScope {

    private val job: Job = parentJob?.let { SupervisorJob(it) } ?: SupervisorJob()

    /**
     * 取消 job 下的所有子协程，job 本身不取消
     */
    fun cancelScope() {
        job.cancelChildren()
    }

    /**
     * 控制 协程域 job 的 cancel
     */
    fun cancelJob() {
        job.cancel()
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
}
