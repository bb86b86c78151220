/*
 * Keeps a bounded in-memory list of analysis events that callers enqueue, claim in byte-limited
 * batches, and then acknowledge, retry or mark dead, while mirroring the whole list to a store.
 * Each change runs under `lock` and may produce a full snapshot through takeBatch. That snapshot
 * goes to submitPersist outside the lock, where a single drain loop writes only the newest pending
 * snapshot and fires its accumulated callbacks. Failed saves and failed loads are retried on a
 * scheduler, with capped attempts. Until loadPersisted succeeds, claim returns nothing and no
 * snapshot is written, so memory-only state never overwrites the store.
 */
package com.cytavel.anole.analysis

import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * maxSize counts only non-DEAD events; persistThreshold is how many non-forced enqueues pass
 * between snapshots; with deferLoad true, loadPersisted or requestLoadRetry must run before claim
 * returns anything.
 */
internal class AnalysisQueue(
    private val store: AnalysisQueueStore,
    private val maxSize: Int = 200,
    private val now: () -> Long = { System.currentTimeMillis() },
    private val persistenceExecutor: Executor? = null,
    private val persistThreshold: Int = 1,
    deferLoad: Boolean = false,
    private val onDiagnostic: (code: String, throwable: Throwable?) -> Unit = { _, _ -> },
    retryScheduler: ScheduledExecutorService? = null,
) {
    companion object {
        const val DEFAULT_MAX_AGE_MS = 86_400_000L
        private const val MAX_PERSIST_ATTEMPTS = 5
        private const val MAX_LOAD_RETRIES = 8

        /**
         * Runs work on the calling thread, so without a persistenceExecutor saves and loads block
         * the caller.
         */
        private val DIRECT_EXECUTOR = Executor { it.run() }
        /**
         * Lives in the companion, so every queue without its own scheduler shares this one daemon
         * thread, which does not keep the JVM alive.
         */
        private val DEFAULT_RETRY_SCHEDULER: ScheduledExecutorService =
            ScheduledThreadPoolExecutor(1) { task -> Thread(task, "analysis-persistence-retry").apply { isDaemon = true } }
    }

    private val lock = Any()
    private val events = ArrayList<QueuedAnalysisEvent>()
    // Guards read-modify-write of pendingRequest so concurrent submissions and failed-save merges
    // never drop each other's callbacks.
    private val callbackLock = Object()
    private val pendingRequest = AtomicReference<PersistRequest?>(null)
    // True while a drain loop or a scheduled retry is outstanding, so at most one writer touches
    // the store at a time.
    private val persistScheduled = AtomicBoolean(false)
    private val persistAttempts = AtomicInteger(0)
    private val loadAttempts = AtomicInteger(0)
    private val loadScheduled = AtomicBoolean(false)
    private val retryScheduler = retryScheduler
        ?: (persistenceExecutor as? ScheduledExecutorService)
        ?: DEFAULT_RETRY_SCHEDULER
    // loaded and loadFailed are read and written only under `lock`.
    private var loaded = false
    private var loadFailed = false
    private var batchCounter = 0

    init {
        if (!deferLoad) {
            loadPersisted()
        }
    }

    // DEAD events stay in the list until the next enqueue prunes them, and they never count toward
    // capacity.
    private fun activeCount(): Int = events.count { it.state != AnalysisQueueState.DEAD }

    fun enqueue(item: QueuedAnalysisEvent): Boolean {
        var request: List<QueuedAnalysisEvent>? = null
        var accepted = true
        synchronized(lock) {
            // A duplicate eventId is ignored but still reported as accepted, and no snapshot is
            // taken.
            if (events.any { it.event.eventId == item.event.eventId }) return@synchronized
            events.removeAll {
                if (it.state == AnalysisQueueState.DEAD) {
                    onDiagnostic("event_evicted", null)
                    true
                } else {
                    false
                }
            }
            // 只有 QUEUED 且已到重试时间的事件才能被新事件顶替；
            // 其他状态以及尚未到时间的事件都受保护。
            while (activeCount() >= maxSize) {
                val evictIndex = events.indexOfFirst {
                    it.state == AnalysisQueueState.QUEUED && it.nextAttemptAt <= now()
                }
                if (evictIndex < 0) {
                    onDiagnostic("event_rejected", null)
                    accepted = false
                    return@synchronized
                }
                events.removeAt(evictIndex)
                onDiagnostic("event_evicted", null)
            }
            events += item
            // Not forced: with persistThreshold 3, only every third accepted enqueue yields a
            // snapshot.
            request = takeBatch(force = false)
        }
        request?.let { submitPersist(it) }
        return accepted
    }

    fun claim(limit: Int, maxBytes: Int): List<QueuedAnalysisEvent> {
        var request: List<QueuedAnalysisEvent>? = null
        val result = synchronized(lock) {
            // Before a successful load nothing is handed out, because claimed state could not be
            // persisted yet.
            if (!loaded || loadFailed) {
                return@synchronized emptyList()
            }
            val claimed = ArrayList<QueuedAnalysisEvent>(limit)
            // 按字节上限预留：初始 2 字节，每条事件额外 128 字节
            var used = 2
            for (index in events.indices) {
                val event = events[index]
                if (claimed.size >= limit) break
                if (event.state != AnalysisQueueState.QUEUED ||
                    event.nextAttemptAt > now()
                ) {
                    continue
                }
                val reserveBytes = event.payloadByteSize() + 128
                if (claimed.isNotEmpty() && used + reserveBytes > maxBytes) continue
                // Replacing the list entry with the IN_FLIGHT copy is what stops later claims from
                // handing the same event out again.
                claimed += event.copy(state = AnalysisQueueState.IN_FLIGHT).also {
                    events[index] = it
                }
                used += reserveBytes
            }
            if (claimed.isNotEmpty()) {
                request = takeBatch(force = true)
            }
            claimed
        }
        request?.let { submitPersist(it) }
        return result
    }

    fun acknowledge(ids: Set<String>) {
        if (ids.isEmpty()) return
        val requests = synchronized(lock) {
            // Unknown ids are ignored, but a snapshot is still forced.
            events.removeAll { it.event.eventId in ids }
            takeBatch(force = true)
        }
        requests?.let { submitPersist(it) }
    }

    fun retry(ids: Set<String>, error: String, baseDelayMs: Long = 0L, maxAgeMs: Long = DEFAULT_MAX_AGE_MS) {
        val requests = synchronized(lock) {
            val nowMs = now()
            val updated = events.map { event ->
                if (event.event.eventId in ids) {
                    // retryCount grows even when the event expires below.
                    val nextRetry = event.retryCount + 1
                    // eventTime 不会被重试改写，因此单条事件的存活窗口始终以"产生时刻"
                    // 为基准，不会被重试拖长。
                    if (nowMs - event.event.eventTime > maxAgeMs) {
                        onDiagnostic("event_evicted", null)
                        event.copy(
                            state = AnalysisQueueState.DEAD,
                            retryCount = nextRetry,
                            lastError = "expired: $error",
                        )
                    } else {
                        event.copy(
                            state = AnalysisQueueState.QUEUED,
                            retryCount = nextRetry,
                            nextAttemptAt = nowMs + maxOf(baseDelayMs, RetryPolicy.delayMs(nextRetry)),
                            lastError = error,
                        )
                    }
                } else {
                    event
                }
            }
            events.clear()
            events += updated
            takeBatch(force = true)
        }
        requests?.let { submitPersist(it) }
    }

    // retryCount and nextAttemptAt stay unchanged; the DEAD entries are persisted and dropped from
    // memory on the next enqueue.
    fun dead(ids: Set<String>, error: String) {
        val requests = synchronized(lock) {
            val updated = events.map { event ->
                if (event.event.eventId in ids) {
                    onDiagnostic("event_evicted", null)
                    event.copy(state = AnalysisQueueState.DEAD, lastError = error)
                } else event
            }
            events.clear()
            events += updated
            takeBatch(force = true)
        }
        requests?.let { submitPersist(it) }
    }

    fun loadPersisted() {
        // Reading happens outside `lock` so a slow store does not block enqueue or claim.
        val persisted = try {
            store.load().map {
                // Claims that were never acknowledged before the snapshot was saved become
                // claimable again.
                if (it.state == AnalysisQueueState.IN_FLIGHT) {
                    it.copy(state = AnalysisQueueState.QUEUED)
                } else it
            }
        } catch (error: Exception) {
            // Only a queue that never loaded is marked failed, so a late failing retry cannot
            // disable a working queue.
            synchronized(lock) { if (!loaded) loadFailed = true }
            onDiagnostic("load_failed", error)
            scheduleLoadRetry()
            return
        }
        loadAttempts.set(0)
        val merged = synchronized(lock) {
            // 幂等保护：重试任务抢跑或重复投递时，后续调用不得把当前竞争者刚
            // claim/acknowledge 过的内存状态回退到旧磁盘快照。
            if (loaded) return@synchronized null
            loaded = true
            loadFailed = false
            val memoryIds = events.mapTo(HashSet(events.size)) { it.event.eventId }
            // On an id clash the memory copy wins; disk events come first, so they are the first
            // eviction candidates here and in enqueue.
            val restored = persisted.filterNot { it.event.eventId in memoryIds } + events
            events.clear()
            events += restored
            // 合并磁盘与内存中的事件后可能超出上限，需立即恢复。
            evictToCapacity()
            takeBatch(force = true)
        }
        merged?.let { submitPersist(it) }
    }

    // Does nothing once loaded; otherwise loads on persistenceExecutor, or inline when there is
    // none.
    fun requestLoadRetry() {
        synchronized(lock) {
            if (loaded && !loadFailed) return
        }
        try {
            (persistenceExecutor ?: DIRECT_EXECUTOR).execute { loadPersisted() }
        } catch (rejected: RejectedExecutionException) {
            onDiagnostic("load_failed", rejected)
        }
    }

    // onComplete gets false at once when not loaded; otherwise it gets true after a save, or false
    // once save attempts run out.
    fun persistNow(onComplete: (Boolean) -> Unit = {}) {
        val request = synchronized(lock) { takeBatch(force = true) }
        if (request != null) {
            submitPersist(request, onComplete)
        } else {
            onComplete(false)
        }
    }

    // Resetting the counter lets a persist cycle that gave up start over, but only if a snapshot
    // is still pending.
    fun requestPersistenceRetry() {
        persistAttempts.set(0)
        if (pendingRequest.get() != null) schedulePersist()
    }

    private fun takeBatch(force: Boolean): List<QueuedAnalysisEvent>? {
        if (!loaded || loadFailed) return null
        // Example: persistThreshold 0 is coerced to 1, so 1 < 1 is false and every enqueue
        // snapshots.
        if (!force && ++batchCounter < persistThreshold.coerceAtLeast(1)) return null
        batchCounter = 0
        return events.toList()
    }

    private fun submitPersist(snapshot: List<QueuedAnalysisEvent>, onComplete: ((Boolean) -> Unit)? = null) {
        // 以最新快照替换待写请求，并保留尚未回调的 callback。
        synchronized(callbackLock) {
            val current = pendingRequest.get()
            // Each snapshot is the full list, so the older snapshot is dropped and only its
            // callbacks are carried forward.
            val callbacks = current?.callbacks.orEmpty() + listOfNotNull(onComplete)
            pendingRequest.set(PersistRequest(snapshot, callbacks))
            persistAttempts.set(0)
        }
        schedulePersist()
    }

    private fun evictToCapacity() {
        while (activeCount() > maxSize) {
            val index = events.indexOfFirst { it.state == AnalysisQueueState.QUEUED }
            if (index < 0) return
            events.removeAt(index)
            onDiagnostic("event_evicted", null)
        }
    }

    private fun schedulePersist() {
        // 常态下所有 pending request 都会被唯一的 drain 循环消费。若队列饱和或线程提前退出造成
        // 任务被拒绝，会按退避重新调度，避免请求和需要触发的回调永久滞留。
        if (!persistScheduled.compareAndSet(false, true)) return
        try {
            (persistenceExecutor ?: DIRECT_EXECUTOR).execute {
                while (true) {
                    // getAndSet claims the request, so a snapshot submitted during a save is
                    // picked up by the next iteration.
                    val request = pendingRequest.getAndSet(null) ?: break
                    val ok = savePersistRequest(request)
                    if (ok) {
                        persistAttempts.set(0)
                        request.callbacks.forEach { it(true) }
                    } else {
                        // 保存失败：将请求并回待写队列，并按退避重试。
                        mergePendingRequest(request)
                        break
                    }
                }
                persistScheduled.set(false)
                // Covers a request submitted after the last getAndSet but before the flag cleared,
                // whose own schedulePersist failed the compareAndSet; after a failed save the
                // attempt count is nonzero, so the backoff retry handles it instead.
                if (pendingRequest.get() != null && persistAttempts.get() == 0) schedulePersist()
            }
        } catch (rejected: RejectedExecutionException) {
            persistScheduled.set(false)
            onDiagnostic("persist_failed", rejected)
            schedulePersistRetry()
        }
    }

    // Only Exception is caught, so Errors thrown by the store propagate out of the drain loop.
    private fun savePersistRequest(request: PersistRequest): Boolean = try {
        store.save(request.snapshot)
        true
    } catch (error: Exception) {
        onDiagnostic("persist_failed", error)
        false
    }

    private fun mergePendingRequest(request: PersistRequest) {
        synchronized(callbackLock) {
            val current = pendingRequest.get()
            pendingRequest.set(
                PersistRequest(
                    snapshot = current?.snapshot ?: request.snapshot,
                    callbacks = request.callbacks + (current?.callbacks.orEmpty()),
                ),
            )
        }
        schedulePersistRetry()
    }

    private fun schedulePersistRetry() {
        val attempt = persistAttempts.incrementAndGet()
        // After 5 failed attempts the callbacks get false, but the snapshot stays pending until
        // the next submitPersist or requestPersistenceRetry.
        if (attempt > MAX_PERSIST_ATTEMPTS) {
            val callbacks = synchronized(callbackLock) {
                val current = pendingRequest.get()
                current?.let { pendingRequest.set(it.copy(callbacks = emptyList())) }
                current?.callbacks.orEmpty()
            }
            callbacks.forEach { it(false) }
            return
        }
        val delay = RetryPolicy.delayMs(attempt)
        try {
            // The task clears the flag itself, so its compareAndSet succeeds even if the failing
            // drain loop has not cleared it yet.
            retryScheduler.schedule({ persistScheduled.set(false); schedulePersist() }, delay, TimeUnit.MILLISECONDS)
        } catch (rejected: RejectedExecutionException) {
            onDiagnostic("persist_failed", rejected)
            persistScheduled.set(false)
        }
    }

    private fun scheduleLoadRetry() {
        if (!loadScheduled.compareAndSet(false, true)) return
        val attempt = loadAttempts.incrementAndGet()
        // loadAttempts resets only after a successful read, so past 8 attempts every later failure
        // gives up at once, including one triggered by requestLoadRetry.
        if (attempt > MAX_LOAD_RETRIES) {
            loadScheduled.set(false)
            return
        }
        val delay = RetryPolicy.delayMs(attempt)
        try {
            retryScheduler.schedule({
                // The flag is cleared before loading so that a failing load can schedule the next
                // attempt.
                loadScheduled.set(false)
                loadPersisted()
            }, delay, TimeUnit.MILLISECONDS)
        } catch (rejected: RejectedExecutionException) {
            loadScheduled.set(false)
            onDiagnostic("load_failed", rejected)
        }
    }

    fun isPersistenceReady(): Boolean = synchronized(lock) { loaded && !loadFailed }

    fun size(): Int = synchronized(lock) { activeCount() }

    // callbacks accumulate across superseded and merged requests until one save succeeds or
    // attempts run out.
    private data class PersistRequest(
        val snapshot: List<QueuedAnalysisEvent>,
        val callbacks: List<(Boolean) -> Unit>,
    )
}
