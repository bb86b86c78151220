/*
 * Sends each analytics event down two channels: first the Sensors Data SDK, then AnalysisReporter.
 * Each channel sits in its own try block, so an exception in one never stops the other. track
 * hands ordinary events to AnalysisReporter.trackJsonAsync, while trackCrash uses
 * AnalysisReporter.trackCrash. Both paths resolve the distinct ID the same way. Every failure goes
 * through one sampled logger, keyed by which channel and which kind of failure occurred.
 */
package com.cytavel.anole.analysis

import android.util.Log
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONObject

/**
 * 分析事件收口入口，同时上报神策和 AnalysisReporter。
 */
object AndroidAnalysisReporter {
    private const val TAG = "AnalysisMetric"
    private const val LOG_SAMPLE_INTERVAL = 50L
    /**
     * One counter per failure key, created on first use and never reset, so sampling spans the
     * whole process lifetime.
     */
    private val failureCounts = ConcurrentHashMap<String, AtomicLong>()

    /**
     * Prefers the SDK's distinct ID. If the SDK throws, returns null or returns an empty string,
     * it falls back to the non-empty "new_user_id" property, and otherwise yields null.
     */
    private fun resolveDistinctId(properties: JSONObject?): String? {
        return try {
            SensorsDataAPI.sharedInstance().distinctId?.takeIf { it.isNotEmpty() }
        } catch (_: Exception) {
            null
        } ?: properties?.optString("new_user_id")?.takeIf { it.isNotEmpty() }
    }

    private fun logSampled(key: String, message: String, cause: Throwable?) {
        val count = failureCounts.getOrPut(key) { AtomicLong() }.incrementAndGet()
        // Logs the first failure for a key and then every 50th. For example, counts 1, 50 and 100
        // are logged, while 2 to 49 are not.
        if (count == 1L || count % LOG_SAMPLE_INTERVAL == 0L) {
            Log.w(TAG, "$message，sampleCount=$count", cause)
        }
    }

    @JvmStatic
    fun track(eventName: String, properties: JSONObject?) {
        try {
            SensorsDataAPI.sharedInstance().track(eventName, properties)
        } catch (e: Exception) {
            logSampled(
                "sensors_track",
                "神策事件上报失败，event=$eventName，error=${e.javaClass.simpleName}",
                e
            )
        }
        try {
            // A false return means AnalysisReporter declined the event without throwing. It is
            // logged under its own key, apart from exceptions.
            if (!AnalysisReporter.trackJsonAsync(
                    eventName,
                    properties,
                    resolveDistinctId(properties),
                    null,
                    true
                )
            ) {
                logSampled("analysis_rejected", "两轮分析事件未进入处理队列，event=$eventName", null)
            }
        } catch (e: Exception) {
            logSampled(
                "analysis_track",
                "两轮分析事件入队失败，event=$eventName，error=${e.javaClass.simpleName}",
                e
            )
        }
    }

    @JvmStatic
    fun trackCrash(eventName: String, properties: JSONObject?) {
        try {
            SensorsDataAPI.sharedInstance().track(eventName, properties)
        } catch (e: Exception) {
            logSampled(
                "sensors_crash",
                "崩溃事件神策上报失败，event=$eventName，error=${e.javaClass.simpleName}",
                e
            )
        }
        try {
            // A false result here is sampled separately from thrown errors, under the
            // crash-specific rejected key.
            if (!AnalysisReporter.trackCrash(eventName, properties, resolveDistinctId(properties))) {
                logSampled("analysis_crash_rejected", "崩溃事件未能落盘，event=$eventName", null)
            }
        } catch (e: Exception) {
            logSampled(
                "analysis_crash",
                "崩溃事件分析通道失败，event=$eventName，error=${e.javaClass.simpleName}",
                e
            )
        }
    }
}
