/*
 * Base for sign modules: a subclass overrides pay(), runs async work on scope and finishes through
 * callbackFailed or callbackSuccess. Both finishers hide the loading dialog and deliver to
 * callback once. A single PayLoading is shared by showLoading and hideLoading.
 */
package com.cytavel.overseas.allpay.sign.module

import android.app.Activity
import android.content.Context
import com.cytavel.overseas.allpay.common.model.entity.CommonDetailResult
import com.cytavel.overseas.allpay.common.model.entity.QueryResultInfo
import com.cytavel.overseas.allpay.common.view.PayLoading
import callback.ResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

abstract class BaseSignModule {
    /**
     * 回调
     */
    var callback: ResultCallback? = null
    /**
     * 额外的数据，用于传递
     */
    var extraParams: Map<String, Any?>? = null
    /**
     * 渠道
     */
    open var channel: String? = null
    /**
     * loading
     */
    private var loading: PayLoading? = null

    /**
     * Each instance creates its own scope on Dispatchers.Main, so coroutines launched here run on
     * the main thread.
     */
    var scope = CoroutineScope(Dispatchers.Main)

    fun hideLoading() {
        loading?.dismissLoading()
        loading = null
    }

    /**
     * An existing PayLoading is reused, so a new context takes effect only after hideLoading has
     * cleared it.
     */
    fun showLoading(context: Context, msg: String? = null) {
        if (loading == null) {
            loading = PayLoading(context)
        }
        loading?.showLoading(msg, false)
    }

    open fun pay(activity: Activity) {

    }

    /**
     * Sends onError and then a failed onResult, then clears callback so any later finisher call
     * reaches no one; callbackSuccess follows the same order with onComplete.
     */
    open fun callbackFailed(code: Int, errorMsg: String, info: QueryResultInfo? = null) {
        hideLoading()
        callback?.onError(code, errorMsg)
        val result = CommonDetailResult()
        result.success = false
        result.errorCode = code
        result.errorMsg = errorMsg
        result.queryInfo = info
        callback?.onResult(result)
        callback = null
    }

    open fun callbackSuccess(info: QueryResultInfo? = null) {
        hideLoading()
        callback?.onComplete()
        val result = CommonDetailResult()
        result.success = true
        result.queryInfo = info
        callback?.onResult(result)
        callback = null
    }
}
