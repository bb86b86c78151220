/*
 * Drives the shared part of a 3DS authentication flow. A subclass launches its channel in start,
 * and the outcome goes to callback through callBackSuccess, callBackFailed or callbackUnknown,
 * each of which unregisters the lifecycle watcher, calls back and then clears callback.
 * queryAuthResult asks the server for the final result behind a loading view and routes the answer
 * through handleSuccess or handleError, which record it with ThreeDsTracker before calling back.
 * While that query runs, the requesting flag makes every callback method return early.
 * watchActivity registers an ActivityWatcher on the host's application so that subclasses hear
 * when the host resumes.
 */
package com.cytavel.overseas.allpay.hb3ds.module

import android.app.Activity
import android.app.Application
import android.content.Context
import analytics.AnalyticsCallback
import com.cytavel.overseas.allpay.common.R
import com.cytavel.overseas.allpay.common.model.api.QueryAuthResultAction
import com.cytavel.overseas.allpay.common.model.entity.CommonDetailResult
import com.cytavel.overseas.allpay.common.model.response.AuthResultData
import com.cytavel.overseas.allpay.common.net.AllPayNetApi
import com.cytavel.overseas.allpay.common.utils.ForegroundMonitor
import com.cytavel.overseas.allpay.common.utils.LogUtils
import com.cytavel.overseas.allpay.common.utils.isFinishingOrDestroyed
import com.cytavel.overseas.allpay.common.utils.localizedString
import app.util2.JsonUtils
import com.cytavel.overseas.allpay.common.view.PayLoading
import com.cytavel.overseas.allpay.hb3ds.model.entity.OAP3dsEntity
import com.cytavel.overseas.allpay.hb3ds.utils.ErrorCodeMapper
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import payment.threeds.ThreeDsTracker

abstract class Base3dsModule {
    /**
     * Cleared after each delivered result, so one callback gets at most one outcome;
     * queryAuthResult reads null as "result already delivered".
     */
    var callback: AnalyticsCallback? = null
    var entity: OAP3dsEntity? = null

    /**
     * Created lazily by showLoading and dropped by dismissLoading.
     */
    private var loadingView: PayLoading? = null

    /**
     * Held weakly; once the application is collected, unregisterLifecycle only clears the watcher
     * field.
     */
    private var applicationRef: WeakReference<Application>? = null
    private var lifecycleCallbacks: ForegroundMonitor? = null

    /**
     * True while queryAuthResult has a request in flight; results from elsewhere are dropped
     * during that time.
     */
    private val requesting = AtomicBoolean(false)

    fun dismissLoading() {
        loadingView?.dismissLoading()
        loadingView = null
    }

    /**
     * Ignored while a query is running; the lifecycle watcher is removed before the callback
     * fires.
     */
    fun callBackSuccess(data: Map<String, Any>) {
        if (requesting.get()) return
        unregisterLifecycle()

        LogUtils.d("Base3dsModule callBackSuccess data=${JsonUtils.toJson(data)}")
        callback?.onEvent(data)
        callback = null
    }

    fun callBackFailed(errorCode: Int, errorMsg: String) {
        if (requesting.get()) return

        LogUtils.i("Base3dsModule callBackFailed errorCode=$errorCode errorMsg=$errorMsg")
        unregisterLifecycle()
        callback?.onError(errorCode, errorMsg)
        callback = null
    }

    /**
     * Reports an outcome that is neither success nor failure through onComplete.
     */
    fun callbackUnknown() {
        if (requesting.get()) return

        LogUtils.i("Base3dsModule callbackUnknown")
        unregisterLifecycle()
        callback?.onComplete()
        callback = null
    }

    protected fun trackQueryAuthResult(
        success: Boolean,
        errorCode: String? = null,
        errorMsg: String? = null,
        institutionCode: String? = null,
        institutionMsg: String? = null,
    ) {
        // Does nothing when no entity is set.
        this.entity?.let {
            ThreeDsTracker.trackResult(
                it,
                success,
                errorCode,
                errorMsg,
                institutionCode,
                institutionMsg
            )
        }
    }

    protected fun trackSDKResult(
        success: Boolean,
        errorCode: Int? = null,
        errorMsg: String? = null,
    ) {
        // Wraps the SDK outcome in a CommonDetailResult before passing it to the tracker with the
        // entity.
        this.entity?.let {
            ThreeDsTracker.trackTokenRequest(
                CommonDetailResult().apply {
                    setSuccess(success)
                    setErrorCode(errorCode)
                    setErrorMsg(errorMsg)
                },
                it
            )
        }
    }

    /**
     * 查询鉴权结果
     */
    fun queryAuthResult(activity: Activity, redirectResult: String?) {
        // A fresh scope on the main dispatcher that nothing cancels when the activity goes away,
        // so the activity state is checked again after the request.
        CoroutineScope(Dispatchers.Main).launch {
            // A null callback means a result was already delivered, so no query is made.
            if (callback == null) {
                LogUtils.i("queryAuthResult callback null maybe has result")
                return@launch
            }
            if (requesting.get()) {
                LogUtils.i("queryAuthResult  isRequestStatusIng ignore")
                return@launch
            }
            LogUtils.d("queryAuthResult ---->")
            // Set before the request so that callBack calls from other paths are suppressed until
            // this outcome is known.
            requesting.set(true)

            showLoading(activity)

            val action = QueryAuthResultAction()
            action.mchId = this@Base3dsModule.entity?.mchId
            action.redirectResult = redirectResult
            val response = AllPayNetApi.queryAuthResult(activity, action)

            // If the host finished during the request, the flag is cleared and the loading
            // reference dropped without dismissing; no result is reported and callback stays set.
            if (activity.isFinishingOrDestroyed()) {
                requesting.set(false)
                loadingView = null
                return@launch
            }

            dismissLoading()

            // Nullable, so a missing payload still lets the error paths pass null institution
            // fields.
            val entity = response.getData() as AuthResultData?
            if (response.isTokenError()) {
                // The flag must be cleared before handleError, because callBackFailed returns
                // early while it is set.
                requesting.set(false)
                handleError(
                    response.getCode().toString(),
                    activity.localizedString(R.string.oap_common_token_error),
                    entity?.institutionCode,
                    entity?.institutionMsg
                )
                return@launch
            }
            if (!response.isSuccess()) {
                requesting.set(false)
                handleError(
                    response.getCode().toString(),
                    response.getMsg() ?: "",
                    entity?.institutionCode,
                    entity?.institutionMsg
                )
                return@launch
            }
            // Only status "2" counts as success; a null entity also lands here, with empty code
            // and message. Past this check entity is non-null.
            if (entity?.status != "2") {
                requesting.set(false)
                handleError(
                    entity?.errorCode ?: "",
                    entity?.errorMessage ?: "",
                    entity?.institutionCode,
                    entity?.institutionMsg,
                )
                return@launch
            }

            // Cleared first, for the same reason as above, or callBackSuccess would drop the
            // result.
            requesting.set(false)
            handleSuccess(
                entity.institutionCode,
                entity.institutionMsg
            )
        }
    }

    /**
     * Reuses the existing view if one is already showing.
     */
    fun showLoading(context: Context, loadingText: String? = null) {
        if (loadingView == null) {
            loadingView = PayLoading(context)
        }
        loadingView?.showLoading(loadingText, false)
    }

    /**
     * 处理结果成功
     */
    private fun handleSuccess(
        institutionCode: String?,
        institutionMsg: String?,
    ) {
        trackQueryAuthResult(
            success = true,
            institutionCode = institutionCode,
            institutionMsg = institutionMsg,
        )

        callBackSuccess(emptyMap())
    }

    /**
     * 处理结果失败
     */
    private fun handleError(
        errorCode: String,
        errorMsg: String,
        institutionCode: String?,
        institutionMsg: String?,
    ) {
        trackQueryAuthResult(
            success = false,
            errorCode = errorCode,
            errorMsg = errorMsg,
            institutionCode = institutionCode,
            institutionMsg = institutionMsg,
        )

        // The string code, from the response or the entity, is turned into an int by
        // ErrorCodeMapper.
        callBackFailed(
            errorCode = ErrorCodeMapper.parseQueryAuthCode(errorCode),
            errorMsg = errorMsg
        )
    }

    /** 拉起本渠道的 3DS 认证 */
    abstract fun start(activity: Activity)

    /**
     * Empty by default; ActivityWatcher calls onHostResumed on host resume, while onHostDetached
     * has no caller in this class.
     */
    open fun onHostResumed(activity: Activity) {}
    open fun onHostDetached(activity: Activity) {}

    /**
     * Replaces any previous watcher, so the module keeps at most one registered watcher.
     */
    fun watchActivity(hostActivity: Activity) {
        applicationRef = WeakReference(hostActivity.application)
        if (lifecycleCallbacks != null) {
            unregisterLifecycle()
        }

        lifecycleCallbacks = ActivityWatcher(hostActivity, this)
        applicationRef?.get()?.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    /**
     * Called by every callback method, by watchActivity before it re-registers, and when the host
     * is destroyed.
     */
    fun unregisterLifecycle() {
        applicationRef?.get()?.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        lifecycleCallbacks = null
    }

    /** 宿主生命周期监听器 */
    private class ActivityWatcher(
        private val hostActivity: Activity,
        private val module: Base3dsModule,
    ) : ForegroundMonitor(hostActivity) {

        override fun onTrackedResumed() {
            super.onTrackedResumed()
            // Runs after the base class has handled the resume.
            module.onHostResumed(hostActivity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            super.onActivityDestroyed(activity)
            // Only destruction of the watched host removes the callbacks; other activities are
            // ignored.
            if (activity == hostActivity) {
                module.unregisterLifecycle()
            }
        }
    }
}
