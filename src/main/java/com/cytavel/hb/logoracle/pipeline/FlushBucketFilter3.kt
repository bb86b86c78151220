/*
 * Tests whether an item belongs to its FlushBucketTask's upload snapshot by looking up the item's
 * logId in the task's snapshotIds.
 */
package com.cytavel.hb.logoracle.pipeline

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

// 判断数据是否在本次上传快照中
internal class FlushBucketFilter3(
    private val task: FlushBucketTask,
    private val success: Ref.BooleanRef
) : Lambda<Boolean>(1),
    (TransformedData) -> Boolean {
    override fun invoke(it: TransformedData): Boolean {
        return task.snapshotIds.contains(it.logId)
    }
}
