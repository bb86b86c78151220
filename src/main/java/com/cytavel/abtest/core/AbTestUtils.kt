/*
 * Shared A/B test helpers that check request arguments, build error results, pick result type
 * codes and save experiments to a cache. createErrorExperiment reports a failure to the caller's
 * callback. It then passes a fallback Experiment to dispatchExperiment, which saves it to the
 * ExperimentCache on the IO thread pool. markFirstLoad relies on a thread-safe list owned by the
 * caller. The object itself holds no state.
 */
package com.cytavel.abtest.core

import abtest.cache.ExperimentCache
import com.cytavel.abtest.core.bean.AbTestErrorInfo
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.thread.pool.HelloIOThreadExecutor
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

object AbTestUtils {

    /** 处理各种错误情况 */
    @JvmStatic
    fun createErrorExperiment(
        cache: ExperimentCache?,
        async: Boolean,
        callback: (AbTestResult) -> Unit,
        experimentId: String,
        defaultVersionID: String,
        bizParams: Map<String, String>?,
        timeTaken: Long,
        dataType: Int,
        message: String?
    ): Experiment? {
        // Only the synchronous path builds anything; when async is true nothing is called back or
        // saved, and null is returned.
        if (!async) {
            val result = AbTestResult(
                experimentId, defaultVersionID, bizParams, 2,
                AbTestErrorInfo().setErrorInfo(dataType.toString(), message))
            result.dataType = 3
            callback.invoke(result)

            val experiment = Experiment(experimentId, null, null,
                defaultVersionID, timeTaken, 0, null,
                "8", "", 0, 0, 0, 0,
                "", bizParams, null, null, null, null)
            experiment.markResultType(3)

            // Saving runs on a background thread, so the cache may receive this experiment after
            // the method has already returned it.
            dispatchExperiment(experiment, cache)
            return experiment
        }
        return null
    }

    @JvmStatic
    fun validateParams(
        experimentId: String, defaultVersionID: String,
        bizParams: Map<String, String>? = null
    ): AbTestResult? {
        // The id is checked first, so when both values are empty the result carries code 11, not
        // 12.
        if (experimentId.isEmpty()) {
            val output = AbTestResult(
                experimentId, defaultVersionID, bizParams, 2, AbTestErrorInfo("11")
            )
            output.dataType = 3
            return output
        }
        if (defaultVersionID.isEmpty()) {
            val output = AbTestResult(
                experimentId, defaultVersionID, bizParams, 2, AbTestErrorInfo("12")
            )
            output.dataType = 3
            return output
        }
        return null
    }

    @JvmStatic
    fun markFirstLoad(
        experimentId: String,
        isNewLoadList: CopyOnWriteArrayList<String>
    ): Boolean {
        // addIfAbsent is atomic, so when callers race on a new id only one of them gets true; the
        // contains check just returns early for ids already present.
        if (isNewLoadList.contains(experimentId)) return false
        return isNewLoadList.addIfAbsent(experimentId)
    }

    @JvmStatic
    fun firstNonNull(first: Experiment?, second: Experiment?): Experiment? {
        return first ?: second
    }

    @JvmStatic
    fun resolveResultType(experiment: Experiment?, cache: Experiment?, defaultVersionID: String): String {
        var errorCode = "99"
        if (null == experiment) {
            return "8"
        }
        if (experiment.resultType.isNullOrBlank()) {
            return "99"
        }
        // Example: resultType "5" returns "5". "-1" with versionId equal to defaultVersionID
        // returns "8". "-1" with any other version returns cache.ubtResultType, or "99" when the
        // cache or that field is null.
        if (experiment.resultType != "-1") {
            return experiment.resultType ?: errorCode
        }
        if (experiment.versionId == defaultVersionID) {
            return "8"
        }
        if (cache != null) {
            cache.ubtResultType?.also { errorCode = it }
        }

        return errorCode
    }

    @JvmStatic
    fun dispatchExperiment(experiment: Experiment, cache: ExperimentCache?) {
        HelloIOThreadExecutor.instance.execute { notifyListener(experiment, cache) }
    }

    private fun notifyListener(experiment: Experiment, cache: ExperimentCache?) {
        val experiments = ArrayList<Experiment>()
        experiments.add(experiment)
        // With a null cache the experiment is not stored anywhere.
        cache?.saveExperiments(experiments)
    }
}
