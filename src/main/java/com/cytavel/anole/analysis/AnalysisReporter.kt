package com.cytavel.anole.analysis

import android.content.Context
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * 两轮分析指标上报入口：白名单内的指标进入持久化队列，按批（schema tw-analysis-v1）发送到
 * initialize 给出的地址，按服务端回执确认、重试（RetryPolicy 退避）或丢弃；崩溃事件同步写入崩溃
 * 文件，下次启动时再进入队列。
 */
object AnalysisReporter {
    private const val BATCH_LIMIT = 50
    private const val BATCH_MAX_BYTES = 256 * 1024
    private val JSON = MediaType.parse("application/json; charset=utf-8")

    private val stats = AnalysisStats()

    @Volatile
    private var state: State? = null

    private class State(
        val endpoint: String,
        val context: Map<String, Any?>,
        val queue: AnalysisQueue,
        val crashStore: CrashEventStore,
        val worker: ScheduledExecutorService,
        val client: OkHttpClient,
    )

    @JvmStatic
    @Synchronized
    fun initialize(context: Context, endpoint: String, project: String, env: String) {
        if (state != null) return
        val app = context.applicationContext ?: context
        val dir = File(app.filesDir, "analysis")
        val worker = Executors.newSingleThreadScheduledExecutor { task ->
            Thread(task, "analysis-worker").apply { isDaemon = true }
        }
        val queue = AnalysisQueue(
            store = FileAnalysisQueueStore(File(dir, "queue.dat"), AesQueueFileCipher(app), ::diagnostic),
            persistenceExecutor = worker,
            deferLoad = true,
            onDiagnostic = ::diagnostic,
        )
        val crashStore = CrashEventStore({ File(dir.apply { mkdirs() }, "crash.log") }, onDiagnostic = ::diagnostic)
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
        state = State(
            endpoint,
            mapOf("project" to project, "env" to env, "platform" to "android", "package" to app.packageName),
            queue, crashStore, worker, client
        )
        // The crash file is taken over at once, before a new crash of this run can be appended.
        val crashes = crashStore.readResult()
        if (crashes.status != CrashEventStore.ReadStatus.MISSING) crashStore.clear()
        worker.execute {
            queue.loadPersisted()
            crashes.events.forEach { queue.enqueue(it.copy(state = AnalysisQueueState.QUEUED)) }
            flush()
        }
    }

    /**
     * Queues one metric. Returns false when the reporter is not initialized, the metric is not on
     * the whitelist or the queue refuses it. With [flushNow] a send is started at once; otherwise
     * the event goes out with the next send.
     */
    @JvmStatic
    fun trackJsonAsync(
        metric: String,
        properties: JSONObject?,
        distinctId: String?,
        traceId: String?,
        flushNow: Boolean
    ): Boolean {
        val current = state ?: return false
        val item = newItem(current, metric, properties, distinctId, traceId) ?: return false
        val accepted = current.queue.enqueue(item)
        if (accepted) stats.accepted()
        if (accepted && flushNow) requestFlush()
        return accepted
    }

    /**
     * Writes a crash event straight to the crash file (the process is about to end), to be queued
     * on the next start. Returns whether the record reached the file.
     */
    @JvmStatic
    fun trackCrash(metric: String, properties: JSONObject?, distinctId: String?): Boolean {
        val current = state ?: return false
        val item = newItem(current, metric, properties, distinctId, null) ?: return false
        return current.crashStore.append(item)
    }

    @JvmStatic
    fun stats(): AnalysisStatsSnapshot = stats.snapshot()

    private fun newItem(
        current: State,
        metric: String,
        properties: JSONObject?,
        distinctId: String?,
        traceId: String?
    ): QueuedAnalysisEvent? {
        val domain = AnalysisEventWhitelist.domainOf(metric)
        if (domain == null) {
            stats.rejected()
            return null
        }
        val event = AnalysisEvent(
            metric = metric,
            distinctId = distinctId,
            properties = JSONObjectValues.toMap(properties),
            context = current.context,
            traceId = traceId,
        )
        return QueuedAnalysisEvent(event, domain)
    }

    private fun requestFlush() {
        val current = state ?: return
        current.worker.execute { flush() }
    }

    /**
     * Sends the due events batch by batch on the worker thread until none is left to claim.
     */
    private fun flush() {
        val current = state ?: return
        if (!current.queue.isPersistenceReady()) {
            current.queue.requestLoadRetry()
            return
        }
        while (true) {
            val claimed = current.queue.claim(BATCH_LIMIT, BATCH_MAX_BYTES)
            if (claimed.isEmpty()) return
            stats.flush()
            if (!send(current, claimed)) return
        }
    }

    /**
     * Returns true when the server answered and the next batch may follow; false after a failure
     * that put the batch back for a later retry.
     */
    private fun send(current: State, claimed: List<QueuedAnalysisEvent>): Boolean {
        val ids = claimed.mapTo(LinkedHashSet()) { it.event.eventId }
        val body = RequestBody.create(JSON, AnalysisBatch(claimed).toJsonString())
        val request = Request.Builder().url(current.endpoint).post(body).build()
        stats.sent(claimed.size)
        try {
            current.client.newCall(request).execute().use { response ->
                val code = response.code()
                val text = response.body()?.string().orEmpty()
                if (code == 429 || code >= 500) {
                    retryLater(current, claimed, ids, "http $code")
                    return false
                }
                if (code !in 200..299) {
                    stats.dead(ids.size)
                    current.queue.dead(ids, "http $code")
                    return true
                }
                val ack = try {
                    AckNormalizer.normalize(JSONObject(text))
                } catch (e: Exception) {
                    null
                }
                if (ack == null || !ack.hasEventLists) {
                    stats.acknowledged(ids.size)
                    current.queue.acknowledge(ids)
                    return true
                }
                val acked = ids.intersect(ack.acknowledged)
                val failed = ids.intersect(ack.failed) - acked
                // Events the receipt does not name were not taken by the server either.
                val unanswered = ids - acked - failed
                stats.acknowledged(acked.size)
                current.queue.acknowledge(acked)
                if (failed.isNotEmpty()) {
                    stats.failed(failed.size)
                    if (ack.retryable) {
                        retryLater(current, claimed, failed, "rejected")
                    } else {
                        stats.dead(failed.size)
                        current.queue.dead(failed, "rejected")
                    }
                }
                if (unanswered.isNotEmpty()) retryLater(current, claimed, unanswered, "not acknowledged")
                return (failed.isEmpty() || !ack.retryable) && unanswered.isEmpty()
            }
        } catch (e: IOException) {
            retryLater(current, claimed, ids, e.javaClass.simpleName)
            return false
        }
    }

    private fun retryLater(current: State, claimed: List<QueuedAnalysisEvent>, ids: Set<String>, error: String) {
        stats.retried(ids.size)
        current.queue.retry(ids, error)
        // The next send is planned for when the last of these events is due again.
        val delay = claimed.filter { it.event.eventId in ids }.maxOf { RetryPolicy.delayMs(it.retryCount + 1) }
        current.worker.schedule({ flush() }, delay, TimeUnit.MILLISECONDS)
    }

    private fun diagnostic(code: String, error: Throwable?) {
        when (code) {
            AnalysisDiagnostics.EVENT_REJECTED -> stats.rejected()
            AnalysisDiagnostics.EVENT_EVICTED -> stats.evicted()
            AnalysisDiagnostics.PERSIST_FAILED -> stats.persistFailed()
            AnalysisDiagnostics.CRASH_RECOVER_FAILED -> stats.crashRecoveryFailed()
        }
        AnalysisDiagnostics.report(code, error)
    }
}
