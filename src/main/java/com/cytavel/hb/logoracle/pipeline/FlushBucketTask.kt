package com.cytavel.hb.logoracle.pipeline

import kotlin.jvm.internal.Ref

/**
 * 上传一个桶的快照：先经过中间件，再交给上传器。成功（或中间件处理后无需上传）时从桶中移除快照里的数据，
 * 并再次 flush 该桶以继续排空；失败时数据留在桶中，累计失败次数拉长定时 flush 的间隔，并暂停满批即传，
 * 直到下一次成功或网络恢复。
 */
internal class FlushBucketTask(
    val pool: DataPool,
    val snapshot: List<TransformedData>,
    val sourceFrom: Int,
    val snapshotIds: Set<String>
) : Runnable {

    override fun run() {
        val success = Ref.BooleanRef()
        var batch: List<TransformedData>? = snapshot
        try {
            for (middleware in pool.middlewares) {
                batch = middleware.process(batch ?: break)
            }
            val toUpload = batch
            success.element = toUpload.isNullOrEmpty() || pool.uploader.upload(sourceFrom, toUpload)
        } catch (e: Exception) {
            success.element = false
        }
        synchronized(pool.lock) {
            pool.inflightSet.remove(sourceFrom)
            if (success.element) {
                pool.consecutiveFailures = 0
                pool.immediateFlushSuspended = false
                pool.buckets[sourceFrom]?.removeAll(FlushBucketFilter1(this, success))
                if (!pool.buckets[sourceFrom].isNullOrEmpty()) {
                    pool.scheduler.execute(FlushBucketRunnable2(this, success))
                }
            } else {
                pool.consecutiveFailures++
                pool.immediateFlushSuspended = true
            }
        }
    }
}
