/*
 * Listener contract for payment outcomes: subclasses must implement onError and onResultMap, while
 * onSuccess and onCancel default to doing nothing.
 */
package analytics

import com.cytavel.overseas.allpay.common.model.entity.CommonDetailResult

abstract class PayResultCallback {

    open fun onSuccess(result: CommonDetailResult, prePay: Boolean?, type: String?) {}
    abstract fun onError(errorCode: Int, errorMsg: String, prePay: Boolean?, type: String?)
    open fun onCancel(result: CommonDetailResult, prePay: Boolean, type: String?) {}
    abstract fun onResultMap(result: Map<String, Any>, prePay: Boolean, type: String?)
}
