/*
 * Callback base whose result, error and completion hooks all do nothing, so subclasses override
 * only the ones they need.
 */
package callback

import com.cytavel.overseas.allpay.common.model.entity.CommonDetailResult

abstract class ResultCallback {
    open fun onResult(result: CommonDetailResult) {}
    open fun onError(errorCode: Int, errorMsg: String) {}
    open fun onComplete() {}
}
