/*
 * Serves A/B experiment assignments from a single shared instance. It keeps a local
 * ExperimentCache, pulls the full experiment set from the server after initialization, and answers
 * each lookup either at once from the cache or through a timed single-experiment request.
 * initialize must run before network lookups work: it sets env, device data, cache and sdk, and
 * only then sets isReady. Before that point, fetchAbTestResult answers with defaults and the
 * synchronous lookup queues its tracking events. Every answer is tracked through ABTestUbt, and
 * failures are reported as feedback on an IO coroutine.
 */
package com.cytavel.abtest.core

import android.content.Context
import app.config.AppConfig
import app.config.AppConfigManager
import abtest.cache.ExperimentCache
import com.cytavel.abtest.core.bean.AbFeedbackRequest
import com.cytavel.abtest.core.bean.AbRequest
import com.cytavel.abtest.core.bean.AbTestErrorInfo
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.abtest.core.bean.AbTestResultSingleRequest
import com.cytavel.abtest.core.bean.AbWaitTrackExperimentInfo
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.bean.SplitKeyTypeEnum
import com.cytavel.abtest.core.net.ExperimentSyncer
import com.cytavel.abtest.core.net.RequestTimer
import com.cytavel.abtest.core.ubt.ABTestUbt
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import log.AppLog
import app.util3.AbTestUtils
import com.cytavel.abtest.core.AbTestUtils as ExperimentHelper

class CytaVelAbTest {
    companion object {
        @JvmStatic
        fun getInstance(): CytaVelAbTest {
            return sharedInstance
        }

        @Deprecated(message = "请使用下面有config参数的init方法,此方法已不兼容")
        @JvmStatic
        fun init(
            context: Context,
            abTestHostOverseasBoolean: Boolean?,
            env: String
        ) {
            // This deprecated overload ignores abTestHostOverseasBoolean and passes env straight
            // through; like the other overload, it does nothing after the first successful
            // initialize.
            getInstance().initialize(context, env)
        }

        @JvmStatic
        fun init(
            context: Context,
            config: AppConfig
        ) {
            // The config is stored before the flavor is read back, so the flavor of the config
            // just set becomes env; a null config or null flavor falls back to "pro".
            AppConfigManager.setConfig(config)
            getInstance().initialize(
                context,
                AppConfigManager.getConfig()?.flavor ?: "pro"
            )
        }

        /**
         * Milliseconds; used as the default wait for fetchAbTestResult and as the fixed wait for
         * getAbTestResultAsync, widened to Long at each use.
         */
        const val DEFAULT_WAIT_MS = 400
        const val REQUEST_TIMEOUT_MS = 5000L
        /**
         * Set as ubtResultType on every Experiment built here from caller defaults, as opposed to
         * one taken from the cache or the server.
         */
        const val CLIENT_CODE = "8"
        const val SOURCE_CODE = "8"

        // 超时错误标识码
        const val TIMEOUT_ERROR_CODE = "10041" //app端超时错误

        /**
         * Created eagerly with the companion, so getInstance always returns this one object and
         * all state below is process-wide.
         */
        private val sharedInstance = CytaVelAbTest()
    }

    private val logTag = "abtest"

    /**
     * Set at the start of initialize, before any setup, so a second init call returns early
     * whichever overload it uses.
     */
    @Volatile
    private var isInitialized = false

    /**
     * Assigned only in initialize; refreshUserSplitKey dereferences it with !!, and its isReady
     * check runs first.
     */
    private var appContext: android.content.Context? = null
    /**
     * Starts as "pro" and can be overwritten by a lookup made before init as well as by
     * initialize.
     */
    private var env: String = "pro"
    private var appVersion: String? = null
    private var deviceId: String? = null
    /**
     * Stays null until initialize; calls made through sdk? before then do nothing and yield null.
     */
    private var sdk: GalileoAbSDK? = null

    /**
     * Written last in initialize. It gates refreshUserSplitKey, resyncAbTests and network lookups,
     * and decides whether tracking is sent now or queued.
     */
    @Volatile
    private var isReady = false

    /**
     * Created lazily by whichever runs first: the synchronous lookup, initialize or
     * refreshUserSplitKey; initialize may replace it.
     */
    @Volatile
    private var experimentCache: ExperimentCache? = null

    /**
     * Holds the experiment ids already requested in this session; markFirstLoad uses it to flag
     * each id's first request, and the list type allows concurrent callers.
     */
    private val experimentIds = CopyOnWriteArrayList<String>()

    /**
     * 发送错误反馈
     */
    private fun feedbackAbTestErrorResult(
        experimentId: String?,
        errorCode: String,
        errorMsg: String
    ) {
        // A null experimentId becomes "" in the request, but resolveResultEvent receives the
        // original nullable id.
        val feedbackRequest = AbFeedbackRequest(
            experimentId = experimentId ?: "",
            userGuid = AppConfigManager.getConfig()?.anole?.userGuid,
            userNewId = AppConfigManager.getConfig()?.anole?.userNewId,
            ssId = deviceId,
            appVersion = appVersion,
            timestamp = System.currentTimeMillis(),
            failType = errorCode,
            traceInfo = errorMsg,
            failAction = AbTestUtils.resolveResultEvent(experimentId)
        )
        // 异步发送反馈
        GlobalScope.launch(Dispatchers.IO) {
            // The coroutine runs on GlobalScope, so it is not tied to any caller's lifecycle; if
            // sdk is still null, the feedback is dropped.
            sdk?.submitFeedback(feedbackRequest)
        }
    }

    private fun initialize(context: Context, env: String) {
        if (isInitialized) return
        AppLog.logDebugWithTag(logTag, "CytaVelAbTest init")
        isInitialized = true
        appContext = context.applicationContext
        // Captures the env set by a pre-init lookup before it is overwritten. Example: a lookup
        // with "fat" and then init with "pro" gives cacheEnv "fat" against env "pro", so the cache
        // is rebuilt.
        val cacheEnv = this.env
        this.env = env
        // appContext was assigned just above, so these !! reads see the application context.
        appVersion = AbTestUtils.getAppVersionName(appContext!!)
        deviceId = AbTestUtils.getAppSsid(appContext!!)
        // The cache may already exist here, created by getABTestCacheResultWithId before init with
        // the env that call passed. It is rebuilt when that env differs from the init env.
        if (experimentCache == null || cacheEnv != env) {
            experimentCache = ExperimentCache(appContext!!, env)
        }
        // sdk is assigned before the volatile isReady write, so a thread that sees isReady as true
        // also sees sdk set.
        sdk = GalileoAbSDK(env)
        isReady = true
        // init UBT adapter after sdk ready
        ABTestUbt.init(appVersion, env)
        // flush UBT events that were delayed
        ABTestUbt.flush()
        // The full sync starts only after tracking is initialized and the queued events are
        // flushed.
        syncAbTestsWithServer()
    }

    private fun syncAbTestsWithServer() {
        // The block builds the request, calls the sdk and turns the outcome into a TimerResult;
        // the callback is attached below, and nothing runs until start().
        val saveTimer = RequestTimer {
            // Sends the per-experiment config versions currently held in the cache; with no cache
            // this is null.
            val cacheHash: Map<String, String>? =
                experimentCache?.getConfigVersions()

            val cacheResponse = AbRequest(
                experimentConfigVersion = cacheHash,
                userGuid = AppConfigManager.getConfig()?.anole?.userGuid,
                userNewId = AppConfigManager.getConfig()?.anole?.userNewId,
                ssId = deviceId,
                appVersion = appVersion,
                timestamp = System.currentTimeMillis()
            )

            // 无file走全量
            cacheResponse.isNewLoad = experimentCache?.hasDataFile() == false

            // With a null sdk the response is null, which falls through to the failure result with
            // an empty message.
            val response = sdk?.fetchExperiments(cacheResponse)

            if (response != null && response.isSuccess) {
                val newExperiments = response.data
                // A successful response with null or empty data still counts as a failure and is
                // reported with error info "15".
                if (newExperiments.isNullOrEmpty()) {
                    val errorInfo = AbTestErrorInfo("15")
                    return@RequestTimer RequestTimer.TimerResult().apply {
                        isSuccess = false
                        message = errorInfo.code
                        detail = errorInfo.message
                    }
                }
                val loopStartTime = System.currentTimeMillis()
                AppLog.logDebugWithTag(logTag, "ab result = ${newExperiments.size}")
                try {
                    // Any exception from the cast or the save is swallowed, so the run still
                    // reports success.
                    experimentCache?.saveExperiments(newExperiments as ArrayList<Experiment>)
                } catch (ignored: Exception) {
                }
                val end = System.currentTimeMillis()
                // Logs the experiment count and the milliseconds spent saving.
                AppLog.logDebugWithTag(logTag, "ab result = ${newExperiments.size}, end = ${end - loopStartTime}");
                return@RequestTimer RequestTimer.TimerResult().apply {
                    isSuccess = true
                }
            }

            // Covers both a non-success response and a null response; a missing code or msg
            // becomes "".
            return@RequestTimer RequestTimer.TimerResult().apply {
                isSuccess = false
                message = (response?.code ?: "").toString()
                detail = response?.msg ?: ""
            }

        }

        // Only failed or null results send feedback; the feedback has no experiment id because the
        // sync covers every experiment.
        saveTimer.setCallback { result ->
            if (result?.isSuccess != true) {
                feedbackAbTestErrorResult(
                    experimentId = null,
                    errorCode = result?.message ?: "",
                    errorMsg = result?.detail ?: ""
                )
            }
        }

        saveTimer.start()
    }

    /**
     * Does nothing before init; otherwise it drops every cached entry whose split key type is
     * USER.
     */
    fun refreshUserSplitKey() {
        if (!isReady) return

        // Recreates the cache with the current env if none exists yet.
        if (experimentCache == null) {
            experimentCache = ExperimentCache(appContext!!, this.env)
        }
        experimentCache?.removeBySplitKeyType(SplitKeyTypeEnum.USER.splitKeyTypeCode);
    }

    /**
     * Answers synchronously from the cache and never starts a network request. It works before
     * init, in which case its tracking events are queued.
     */
    fun getABTestCacheResultWithId(
        context: Context,
        env: String,
        experimentId: String,
        defaultVersionID: String,
        defaultArgs: MutableMap<String, String>? = null,
        trackArgs: MutableMap<String, String>? = null
    ): AbTestResult {
        // 参数验证
        val validationError = ExperimentHelper.validateParams(experimentId, defaultVersionID, defaultArgs)
        // Invalid parameters return the helper's error result with no tracking and no cache
        // access.
        if (validationError != null) {
            return validationError
        }
        // A lookup before init creates the cache with the caller's env and overwrites this.env. A
        // later initialize keeps that cache only when its env matches the init env.
        if (experimentCache == null) {
            // Only the first lookup before init sets env; later calls reuse the existing cache
            // whatever env they pass.
            this.env = env
            experimentCache = ExperimentCache(context.applicationContext, env)
        }
        
        val cachedExperiment = experimentCache!!.getExperiments()[experimentId]
        var experiment: Experiment

        // A hit returns resultType 1 with the cache's dataType. A miss returns resultType 2 with
        // dataType 3 and stores a default Experiment through dispatchExperiment.
        val result = if (cachedExperiment != null) {
            cachedExperiment.markResultTypeFromCache()
            AbTestResult(
                experimentId,
                cachedExperiment.versionId,
                cachedExperiment.versionArgs,
                1
            ).apply {
                this.dataType = cachedExperiment.localExperimentResultType
            }.also {
                experiment = cachedExperiment
            }
        } else {
            AbTestResult(
                experimentId,
                defaultVersionID,
                defaultArgs,
                2
            ).apply {
                this.dataType = 3
            }.also {
                experiment = Experiment(
                    experimentId = experimentId,
                    versionId = defaultVersionID,
                    versionArgs = defaultArgs,
                    ubtResultType = CLIENT_CODE,
                )
                experiment.markResultType(3)
                ExperimentHelper.dispatchExperiment(experiment, experimentCache)
            }
        }

        // Before init, the event is queued; initialize's ABTestUbt.flush sends it once the sdk is
        // ready.
        if (isReady) {
            ABTestUbt.trackExperiment(experiment, trackArgs)
        } else {
            ABTestUbt.addWaitTrack(
                AbWaitTrackExperimentInfo(
                    experiment,
                    trackArgs
                )
            )
        }

        return result
    }

    // 使用默认环境从缓存获取
    fun getCachedAbTestResultDefaultEnv(
        context: Context,
        experimentId: String,
        defaultVersionID: String,
        defaultArgs: MutableMap<String, String>? = null,
        trackArgs: MutableMap<String, String>? = null
    ): AbTestResult {
        // Passes the current env field: the init env, the env of an earlier pre-init lookup, or
        // "pro".
        return getABTestCacheResultWithId(
            context,
            env,
            experimentId,
            defaultVersionID,
            defaultArgs,
            trackArgs
        )
    }

    /**
     * 获取 AB 测试结果
     * 缓存有效时直接返回缓存数据，否则向服务器请求
     */
    fun fetchAbTestResult(
        experimentId: String,
        defaultVersionID: String,
        timeoutMs: Long = DEFAULT_WAIT_MS.toLong(),
        defaultArgs: MutableMap<String, String>? = null,
        requestArgs: MutableMap<String, String>? = null,
        trackArgs: MutableMap<String, String>? = null,
        callback: (AbTestResult) -> Unit
    ) {
        // 参数验证
        val validationError = ExperimentHelper.validateParams(experimentId, defaultVersionID, defaultArgs)
        // The callback runs on the calling thread, and no request or tracking follows.
        if (validationError != null) {
            callback(validationError)
            return
        }

        // Before init, the answer is the caller's default with resultType 2, dataType 3 and error
        // info "14"; nothing is tracked.
        if (!isReady || experimentCache == null) {
            callback(
                AbTestResult(
                    experimentId,
                    defaultVersionID,
                    defaultArgs,
                    2,
                    AbTestErrorInfo("14")
                ).apply {
                    this.dataType = 3
                })
            return
        }

        // 当前会话第一次请求,不走缓存
        val isExperimentFirstLoad =
            ExperimentHelper.markFirstLoad(experimentId, experimentIds)
        // markFirstLoad runs before the cache read, so the first request for an id in a session
        // gets isExperimentFirstLoad true.
        val cached = experimentCache!!.getExperiments()[experimentId]
        cached?.markResultTypeFromCache()
        // A clamped timeout of 0 skips the network: the caller gets the default, and a default
        // Experiment is written to the cache.
        val clampedTimeout = AbTestUtils.clampTimeout(timeoutMs, cached)
        if (clampedTimeout == 0L) {
            callback(
                AbTestResult(
                    experimentId = experimentId,
                    versionId = defaultVersionID,
                    args = defaultArgs,
                    resultType = 2
                ).apply { this.dataType = 3 }
            )
            Experiment(
                experimentId = experimentId,
                versionId = defaultVersionID,
                timeout = clampedTimeout,
                versionArgs = defaultArgs,
                ubtResultType = CLIENT_CODE
            ).also { experiment ->
                experiment.markResultType(3)
                ExperimentHelper.dispatchExperiment(experiment, experimentCache)
            }
            return
        }

        // A cached entry that is not expired for this load state is returned at once as resultType
        // 1 and tracked.
        if (cached != null && !cached.isExperimentExpire(isExperimentFirstLoad)) {
            callback(
                AbTestResult(
                    experimentId = experimentId,
                    versionId = cached.versionId,
                    args = cached.versionArgs,
                    resultType = 1
                ).apply {
                    this.dataType = cached.localExperimentResultType
                })
            cached?.let { ABTestUbt.trackExperiment(it,trackArgs)}
            return
        } else if (cached != null && cached.isSync == false){
            callback(
                AbTestResult(
                    experimentId = experimentId,
                    versionId = cached.versionId,
                    args = cached.versionArgs,
                    resultType = 1
                ).apply {
                    this.dataType = cached.localExperimentResultType
                })
            cached?.let { ABTestUbt.trackExperiment(it,trackArgs)}
            return
        }
        // The syncer receives the user and device identifiers read at call time.
        val requestTimer = ExperimentSyncer(
            sdk,
            deviceId, AppConfigManager.getConfig()?.anole?.userGuid,
            AppConfigManager.getConfig()?.anole?.userNewId, appVersion
        )
        // After clampedTimeout the block answers with the cached entry, or with a default that is
        // then cached, always with error info "13", and it sends timeout feedback. The listener
        // below skips its own callback when timeoutOccurred is true.
        requestTimer.setCallbackWithDelay(clampedTimeout) {
            if (cached != null) {
                AbTestResult(
                    experimentId = experimentId,
                    versionId = cached.versionId,
                    args = cached.versionArgs,
                    resultType = 1,
                    error = AbTestErrorInfo("13")
                ).also {
                    it.dataType = cached.localExperimentResultType
                    callback(it)
                }
                ABTestUbt.trackExperiment(cached, trackArgs)
            } else {
                callback(
                    AbTestResult(
                        experimentId = experimentId,
                        versionId = defaultVersionID,
                        args = defaultArgs,
                        resultType = 2,
                        error = AbTestErrorInfo("13")
                    ).apply { this.dataType = 3 }
                )
                Experiment(
                    experimentId = experimentId,
                    versionId = defaultVersionID,
                    timeout = clampedTimeout,
                    versionArgs = defaultArgs,
                    ubtResultType = CLIENT_CODE
                ).also { experiment ->
                    experiment.markResultType(3)
                    ExperimentHelper.dispatchExperiment(experiment, experimentCache)
                    ABTestUbt.trackExperiment(experiment, trackArgs)
                }
            }
            feedbackAbTestErrorResult(experimentId = experimentId, TIMEOUT_ERROR_CODE, "请求超时")

        }
        // With no cached entry, the request carries cacheTime 0 and an empty version and config
        // version.
        requestTimer.requestExperiment(
            AbTestResultSingleRequest(
                experimentId = experimentId,
                cacheTime = cached?.localCacheTime ?: 0L,
                cacheVersion = cached?.versionId ?: "",
                customVariable = requestArgs,
                defaultArgs = defaultArgs,
                isNewLoad = isExperimentFirstLoad,
                configVersion = cached?.configVersion ?: ""
            ),
            object : ExperimentSyncer.ResultListener {
                // A null experiment with no timeout sends feedback "15"; in both cases the cached
                // entry is used as the fallback.
                override fun onSuccess(experiment: Experiment?, timeoutOccurred: Boolean) {

                    val errorMessage = AbTestErrorInfo("15").message ?: ""
                    var resolvedExperiment = experiment
                    if (resolvedExperiment == null) {

                        if (!timeoutOccurred) {
                            //没有超时, 响应了, 但是没找到实验, 报错
                            feedbackAbTestErrorResult(
                                experimentId = experimentId,
                                errorCode = "15",
                                errorMsg = errorMessage
                            )
                        }

                        resolvedExperiment = cached
                    } else {
                        // A server experiment's ubtResultType is derived from how it compares with
                        // the cached entry and the caller's default version.
                        resolvedExperiment.ubtResultType =
                            ExperimentHelper.resolveResultType(
                                resolvedExperiment,
                                cached,
                                defaultVersionID
                            )
                    }
                    // With neither a server nor a cached experiment, the helper builds an error
                    // experiment, and it is tracked only if the request did not time out.
                    if (resolvedExperiment == null) {
                        val errorExperiment = ExperimentHelper.createErrorExperiment(
                            experimentCache,
                            timeoutOccurred,
                            callback,
                            experimentId,
                            defaultVersionID,
                            defaultArgs,
                            clampedTimeout,
                            "15".toIntOrNull() ?: 0,
                            errorMessage
                        )
                        if (errorExperiment != null && !timeoutOccurred) {
                            ABTestUbt.trackExperiment(errorExperiment, trackArgs)
                        }
                        return
                    }
                    // 未超时时回调结果并缓存实验
                    if (!timeoutOccurred) {
                        // A timely server answer is resultType 0; it is tracked and then written
                        // to the cache through dispatchExperiment.
                        AbTestResult(
                            experimentId = resolvedExperiment.experimentId,
                            versionId = resolvedExperiment.versionId,
                            args = resolvedExperiment.versionArgs,
                            resultType = 0
                        ).also {
                            it.dataType = resolvedExperiment.localExperimentResultType
                            callback(it)
                        }
                        ABTestUbt.trackExperiment(resolvedExperiment, trackArgs)
                        ExperimentHelper.dispatchExperiment(resolvedExperiment, experimentCache)
                    }
                }

                // Feedback is sent even when the request timed out, using the numeric code as a
                // string and a fixed message when none is given.
                override fun onFailure(
                    errorCode: Int,
                    errorMessage: String?,
                    timeoutOccurred: Boolean
                ) {
                    ExperimentHelper.createErrorExperiment(
                        experimentCache,
                        timeoutOccurred,
                        callback,
                        experimentId,
                        defaultVersionID,
                        defaultArgs,
                        clampedTimeout,
                        errorCode,
                        errorMessage
                    )?.also { errorExperiment ->
                        if (!timeoutOccurred) {
                            ABTestUbt.trackExperiment(errorExperiment, trackArgs)
                        }
                    }
                    feedbackAbTestErrorResult(
                        experimentId = experimentId,
                        errorCode = errorCode.toString(),
                        errorMsg = errorMessage ?: "abtest分流获取失败"
                    )
                }
            })
    }

    /**
     * 带超时的 AB 测试结果获取方法
     */
    fun getAbTestResultWithTimeout(
        experimentId: String,
        defaultVersionID: String,
        timeoutMs: Long,
        callback: (AbTestResult) -> Unit
    ) {
        // Passes only the timeout, so defaultArgs, requestArgs and trackArgs are null.
        fetchAbTestResult(
            experimentId = experimentId,
            defaultVersionID = defaultVersionID,
            timeoutMs = timeoutMs,
            callback = callback
        )
    }

    /**
     * 异步获取 AB 测试结果的回调接口
     */
    fun getAbTestResultAsync(
        experimentId: String,
        defaultVersionID: String,
        callback: (AbTestResult) -> Unit
    ) {
        // Always waits DEFAULT_WAIT_MS (400 ms) at most, with no default args.
        fetchAbTestResult(
            experimentId = experimentId,
            defaultVersionID = defaultVersionID,
            timeoutMs = DEFAULT_WAIT_MS.toLong(),
            callback = callback
        )
    }

    // 重新请求AB分流接口
    fun resyncAbTests() {
        // Does nothing before init; after it, this runs the same full sync that initialize starts.
        if (!isReady) return
        syncAbTestsWithServer()
    }
}
