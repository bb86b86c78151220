package com.cytavel.anole.analysis

/**
 * 对外暴露的分析上报统计快照。
 */
data class AnalysisStatsSnapshot(
    val accepted: Long,
    val rejected: Long,
    val evicted: Long,
    val flushes: Long,
    val sent: Long,
    val acknowledged: Long,
    val failed: Long,
    val retried: Long,
    val dead: Long,
    val crashRecoveryFailed: Long,
    val persistFailed: Long
)
