package com.cytavel.hb.logoracle.pipeline

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * 数据池 — 按 sourceFrom 分桶缓冲，批量定时上传
 *
 * 每个 sourceFrom 独立分桶，同一批次内的数据全部来自同一 sourceFrom，
 * 使 sourceFrom 成为批次级属性。
 */
class DataPool(
    private val batchSize: Int = 10,
    private val flushIntervalMs: Long = 30_000L,
    internal val middlewares: List<DataMiddleware> = emptyList(),
    internal val uploader: DataUploader,
    private val maxBucketSize: Int = 100
) {
    // 核心：按 sourceFrom 分桶，每桶独立缓冲
    internal val buckets = HashMap<Int, MutableList<TransformedData>>()
    /**
     * Guards buckets and inflightSet; every caller of flushBucket must hold it.
     */
    internal val lock = Any()

    // 正在 flush 的 sourceFrom 集合，防止同一 bucket 被并发上传
    internal val inflightSet = HashSet<Int>()

    // 上传串行调度器
    internal val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "oracle-pool").apply { isDaemon = true }
    }

    // 健康度追踪，决定上传间隔的退避策略
    @Volatile
    internal var consecutiveFailures = 0
    @Volatile
    internal var immediateFlushSuspended = false

    // 可变定时器，供动态退避使用
    private var flushFuture: ScheduledFuture<*>? = null
    // Guards flushFuture and timerGeneration.
    private val timerLock = Any()
    private var timerGeneration = 0L
    /**
     * 启动定时 flush
     */
    fun start() {
        // Runs after currentDelay(); a repeat call cancels the pending flush rather than adding a
        // second timer.
        scheduleNextFlush()
    }

    /**
     * 停止定时 flush（保留数据）
     */
    fun stop() {
        synchronized(timerLock) {
            timerGeneration++
            flushFuture?.cancel(false)
            flushFuture = null
        }
    }

    /**
     * 停止定时 flush + 释放 scheduler 线程
     */
    fun destroy() {
        stop()
        // Queued flush tasks are discarded, so data still in buckets stays unsent.
        scheduler.shutdownNow()
    }

    /**
     * 网络恢复后立即 flush 一次并重置退避
     */
    fun onNetworkRecovery() {
        // Reset before rescheduling so the new timer uses the base interval, not the backed-off
        // one.
        consecutiveFailures = 0
        immediateFlushSuspended = false
        scheduleNextFlush()
        // 立即 flush 已积压数据
        scheduler.execute { flushAll() }
    }

    /**
     * 将数据写入缓冲池（按 sourceFrom 分桶）
     * @param data 待上传数据
     */
    fun put(data: TransformedData) {
        synchronized(lock) {
            val sourceFrom = data.sourceFrom
            val bucket = buckets.getOrPut(sourceFrom) { mutableListOf() }
            bucket.add(data)
            // 超出上限时丢弃最旧的数据
            if (bucket.size > maxBucketSize) {
                // The check runs on every put, so drop is normally 1: with maxBucketSize 100, the
                // 101st item evicts the oldest at index 0.
                val drop = bucket.size - maxBucketSize
                for (i in 0 until drop) {
                    bucket.removeAt(0)
                }
            }
            // 该 bucket 达到批量阈值时立即 flush 该 bucket
            if (bucket.size >= batchSize && !immediateFlushSuspended) {
                flushBucket(sourceFrom)
            }
        }
    }

    /**
     * flush 所有待上传桶，每个 bucket 独立 flush
     */
    fun flushAll() {
        synchronized(lock) {
            val hosts = buckets.keys.toList()
            for (sourceFrom in hosts) {
                flushBucket(sourceFrom)
            }
        }
    }

    /**
     * flush 指定 sourceFrom 的桶数据——同一批次内的数据全部来自同一 sourceFrom。
     * 必须在 synchronized(lock) 内调用。
     */
    internal fun flushBucket(sourceFrom: Int) {
        val bucket = buckets[sourceFrom] ?: return
        if (bucket.isEmpty()) return
        // At most one upload per sourceFrom at a time; puts meanwhile just accumulate.
        if (inflightSet.contains(sourceFrom)) return  // 该桶已有上传进行中

        // Up to 50 items from the head, independent of batchSize; a full bucket of 100 needs two
        // uploads.
        val actualBatch = bucket.take(FLUSH_BATCH_SIZE)
        val snapshot = ArrayList(actualBatch)
        // Items are matched by logId, not position, because put can trim the head while the upload
        // runs.
        val snapshotIds = snapshot.map { it.logId }.toHashSet()
        // Marked before execute so a put arriving before the task starts cannot queue a second
        // upload.
        inflightSet.add(sourceFrom)
        scheduler.execute(FlushBucketTask(
            pool = this@DataPool,
            snapshot = snapshot,
            sourceFrom = sourceFrom,
            snapshotIds = snapshotIds
        ))
    }

    private fun currentDelay(): Long {
        // With 30000 ms, failures 0, 1, 2, 3 give 30 s, 60 s, 120 s, 240 s; 8x is the cap.
        val backoffMult = minOf(1 shl consecutiveFailures, MAX_BACKOFF_MULTIPLIER)
        return flushIntervalMs * backoffMult
    }

    private fun scheduleNextFlush() {
        synchronized(timerLock) {
            flushFuture?.cancel(false)
            val gen = ++timerGeneration
            val delay = currentDelay()
            // Each run reschedules itself unless stopped or superseded, so a changed failure count
            // takes effect on the next cycle.
            flushFuture = scheduler.schedule({
                flushAll()
                synchronized(timerLock) {
                    if (gen == timerGeneration) scheduleNextFlush()
                }
            }, delay, TimeUnit.MILLISECONDS)
        }
    }

    companion object {
        private const val DRAIN_INTERVAL_MS = 50L
        private const val MAX_BACKOFF_MULTIPLIER = 8
        // 每次 flush 上传的最大条数
        private const val FLUSH_BATCH_SIZE = 50
    }
}
