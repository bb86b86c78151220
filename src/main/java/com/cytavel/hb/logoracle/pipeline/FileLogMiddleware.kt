/*
 * Writes each item's bytes to the local file store when enabled and a store exists, then returns
 * the batch unchanged for the next middleware.
 */
package com.cytavel.hb.logoracle.pipeline

import com.cytavel.hb.logoracle.OracleLog
import com.cytavel.hb.logoracle.consumer.file.HBLocalFileStore

/**
 * 文件存储中间件 — 将数据写入本地文件
 *
 * 只写入不修改，通过 fileStore 写入本地文件。
 *
 * @param fileStore 本地文件存储实例，null 时不存储
 * @param enabled 是否启用文件存储
 */
class FileLogMiddleware(
    private val fileStore: HBLocalFileStore?,
    /**
     * 动态切换文件存储开关
     */
    var enabled: Boolean = false
) : DataMiddleware {

    override fun process(batch: List<TransformedData>): List<TransformedData> {
        if (enabled && fileStore != null) {
            // One try covers the whole loop, so a failure stops the remaining items of this batch
            // from being written, is logged, and is never rethrown.
            try {
                for (data in batch) {
                    fileStore.appendToFile(data.bytes)
                }
            } catch (e: Exception) {
                OracleLog.e("FILE", "写入本地文件失败", e)
            }
        }
        return batch
    }
}
