/*
 * Sends A/B test exposure events through HiUbt and batches exception records for experiments
 * flagged as non-metric. Callers pass an Experiment to trackExperiment, which either builds an
 * exposure property map at once or has the IO executor append a record to the ExceptionInfoStore
 * cache. That cache is reported as one abnormal event when its newest record is from another day
 * or it holds at least 100 records. Experiments can also be queued with addWaitTrack and later
 * pushed through trackExperiment by flush. init must run first, since until then the tracker is
 * null and exception records are dropped.
 */
package com.cytavel.abtest.core.ubt

import android.util.Log
import abtest.cache.ExceptionInfoJson
import abtest.cache.ExceptionInfoStore
import app.util2.JsonUtils
import app.util3.AbTestUtils
import com.cytavel.abtest.core.bean.AbExceptionInfo
import com.cytavel.abtest.core.bean.AbWaitTrackExperimentInfo
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.hiubt.HiUbt
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.PointEventBuilder
import com.cytavel.thread.pool.HelloIOThreadExecutor
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Abtest ubt 相关类，处理 ubt 事件
 */
object ABTestUbt {
    /**
     * Stamped into every exception record; each init call replaces it.
     */
    private var userId: String? = null
    @Volatile
    private var tracker: ExceptionInfoStore? = null

    fun init(applicationId: String?, env: String) {
        userId = applicationId
        // Only the first init creates the store, so a later call with another env keeps the first
        // store.
        if (tracker == null) {
            tracker = ExceptionInfoStore(env)
        }
    }

    /**
     * A thread-safe list, because addWaitTrack can run on any thread while flushWaitList drains
     * the list on the IO executor.
     */
    private val waitTrackExperimentList: CopyOnWriteArrayList<AbWaitTrackExperimentInfo> by lazy { CopyOnWriteArrayList() }
    /**
     * Cache size at or above which exception records are reported even within the same day.
     */
    private const val MAX_EXPOSE_COUNT = 100
    /**
     * Keys the SDK sets itself; custom metrics with these names cannot overwrite them and are
     * reported separately as conflicts.
     */
    private val reservedKeys = arrayListOf(
        "experiment_id", "version_id", "ab_stage",
        "split_key", "ab_cache_expire_time",
        "ab_error_code", "galileo_isSync",
        "galileo_retain_one", "galileo_retain_two",
        "galileo_retain_three", "galileo_retain_four",
        "galileo_retain_five", "galileo_conflict_metrics",
        "ab_data_source"
    )

    private fun isReservedKey(key: String): Boolean {
        return reservedKeys.contains(key)
    }

    /**
     * Builds the exposure event for metric experiments; a null experiment sends nothing.
     */
    private fun reportExperiment(experiment: Experiment?, customMetrics: Map<String, String>?) {
        try {
            experiment?.let {
                val properties = hashMapOf<String, String>()
                properties["ab_stage"] = it.stageId.toString()

                properties["experiment_id"] = it.experimentId
                properties["version_id"] = it.versionId

                properties["split_key"] = it.splitKey
                properties["ab_error_code"] = it.ubtResultType ?: ""
                // 命中的缓存的到期时间
                properties["ab_cache_expire_time"] = it.cacheExpireTime ?: ""
                // 是否为同步结果
                properties["galileo_isSync"] = if (it.isSync == false) "0" else "1"
                // 返回值来源
                properties["ab_data_source"] = it.localExperimentResultType.toString()

                // For example, customMetrics {"page":"home","version_id":"v9"} adds page=home,
                // keeps the experiment's own version_id and sends {"version_id":"v9"} as JSON
                // under galileo_conflict_metrics.
                if (!customMetrics.isNullOrEmpty()) {
                    // 以下字段不允许复写
                    val reservedData = hashMapOf<String, String>()
                    // 可以复写的 标签
                    val customLabel = hashMapOf<String, String>()
                    customMetrics.entries.forEach { entry ->
                        if (isReservedKey(entry.key)) {
                            reservedData[entry.key] = entry.value
                        } else {
                            customLabel[entry.key] = entry.value
                        }
                    }
                    if (customLabel.isNotEmpty()) {
                        properties.putAll(customLabel)
                    }
                    if (reservedData.isNotEmpty()) {
                        // 发送冲突的实验数据
                        val conflictDataStr = JsonUtils.toJson(reservedData)
                        properties["galileo_conflict_metrics"] = conflictDataStr
                    }
                }

                // 正常数据统计
                sendGalileoEvent(properties)
            }
        } catch (e: Exception) {
            // 吃掉这个异常并上报
            HiUbt.getInstance().trackEvent(CustomUbtEvent("reportNormalUbt: ${e.message}", "ab_exception_info"))
        }
    }
    /**
     * Runs on the IO executor; the current experiment's record is appended on every path, but only
     * after any earlier records have been reported and cleared.
     */
    private fun reportUbt(experiment: Experiment?) {
        try {
            experiment?.let {
                val localCacheData = tracker?.cache
                if (localCacheData.isNullOrEmpty()) {
                    tracker?.addExperimentInfo(ABTestUbt.createExceptionInfo(it.experimentId))
                    return
                }
                // The newest record's timestamp decides the day; with 100 records from today the
                // cache is reported, cleared, and then restarts with this one record.
                if (!shouldReport(localCacheData[localCacheData.size - 1].currentTime, localCacheData.size)) {
                    tracker?.addExperimentInfo(ABTestUbt.createExceptionInfo(it.experimentId))
                    return
                }
                reportExceptions(localCacheData)
                tracker?.clearCache()
                tracker?.addExperimentInfo(ABTestUbt.createExceptionInfo(it.experimentId))
            }
        } catch (e: Exception) {
            // 吃掉这个异常并上报
            HiUbt.getInstance().trackEvent(CustomUbtEvent("reportUbt: ${e.message}", "ab_exception_info"))
        }
    }

    /**
     * Converts each value with toString; sendPairsEvent uses it to turn its pairs into event
     * properties.
     */
    @Suppress("IMPLICIT_CAST_TO_ANY")
    private fun pairsToMap(pairs: Array<out Pair<String, Any>>): HashMap<String, String> =
        hashMapOf<String, String>().apply {
            pairs.forEach { pair ->
                pair.second?.let {
                    put(pair.first, it.toString())
                }
            }
        }

    private fun sendAbnormalEvent(properties: HashMap<String, String>) {
        PointEventBuilder("triggerExpose_galileo_ab_abnormal", "market").apply {
            putAllBusinessInfo(properties)
        }.run {
            postEvent(this)
        }
    }

    /**
     * 统计错误bean类
     */
    private fun reportExceptions(list: List<AbExceptionInfo>?) {
        list?.let {
            try {
                val property = hashMapOf<String, String>()
                // Records are serialized without their timestamps into one "experiments" property
                // and sent as a market-category abnormal event.
                property["experiments"] = ExceptionInfoJson.toJsonNoTime(it)
                sendAbnormalEvent(property)
            } catch (e: Exception) {
                // 吃掉这个异常并上报
                HiUbt.getInstance().trackEvent(CustomUbtEvent("reportExceptionUbt: ${e.message}", "ab_exception_info"))
            }
        }
    }


    /**
     * reportExperiment ends here; sendPairsEvent posts the same event name and category from pairs
     * instead of a map.
     */
    fun sendGalileoEvent(properties: HashMap<String, String>) {

        Log.d("fhpfhp", properties.toString())
        PointEventBuilder("triggerExpose_galileo_ab", "platform").apply {
            putAllBusinessInfo(properties)
        }.run {
            postEvent(this)
        }
    }

    fun sendPairsEvent(vararg properties: Pair<String, String>) {
        PointEventBuilder("triggerExpose_galileo_ab", "platform").apply {
            putAllBusinessInfo(pairsToMap(properties))
        }.run {
            postEvent(this)
        }
    }


    private fun postEvent(eventBuilder: PointEventBuilder) {
        HiUbt.getInstance().trackEventObject(eventBuilder)
    }

    /**
     * 加入等待埋点的实验，调用 flush 时统一上报
     */
    fun addWaitTrack(waitTrackExperimentInfo: AbWaitTrackExperimentInfo) {
        waitTrackExperimentList.add(waitTrackExperimentInfo)
    }

    /**
     * Iterates a snapshot of the CopyOnWriteArrayList, so removing inside the loop is allowed and
     * items added meanwhile wait for the next flush; if one item throws, it and the rest stay
     * queued.
     */
    private fun flushWaitList() {
        try {
            kotlin.run {
                waitTrackExperimentList.forEach {
                    trackExperiment(it.experiment, it.customMetrics)
                    waitTrackExperimentList.remove(it)
                }
            }
        } catch (e: Exception) {
            // 吃掉这个异常并上报
            HiUbt.getInstance().trackEvent(CustomUbtEvent("updateWaitUbtList: ${e.message}", "ab_exception_info"))
            e.printStackTrace()
        }
    }


    /**
     * isMetrics exactly false routes to the exception cache on a background thread; null or true
     * sends the exposure event synchronously on the caller's thread.
     */
    fun trackExperiment(experiment: Experiment?, customMetrics: Map<String, String>?) {
        experiment?.apply {
            if (isMetrics != null && isMetrics == false) {
                // 在子线程中处理异常信息
                HelloIOThreadExecutor.instance.execute {
                    reportUbt(this)
                }
            } else {
                // 直接计入 ubt 中
                reportExperiment(this, customMetrics)
            }
        }
    }


    fun flush() {
        // Skips posting a task when nothing is queued.
        if(waitTrackExperimentList.isEmpty()){
            return
        }
        HelloIOThreadExecutor.instance.execute {
            flushWaitList()
        }
    }

    // 跨天或缓存数量达到上限时上报
    private fun shouldReport(cacheTime: Long?, maxExposeCount: Int): Boolean {
        // A null time is checked as 0; a different day reports regardless of the count.
        return if (!AbTestUtils.isSameDay(cacheTime ?: 0)) {
            true
        } else maxExposeCount >= MAX_EXPOSE_COUNT
    }

    /**
     * Uses the current time and the userId set by init, which is null before init runs.
     */
    private fun createExceptionInfo(experimentId: String): AbExceptionInfo =
        AbExceptionInfo(experimentId, System.currentTimeMillis(), userId)
}
