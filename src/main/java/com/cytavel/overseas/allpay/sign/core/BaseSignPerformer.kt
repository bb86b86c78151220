/*
 * Resolves a sign type to a payment institution, asks the agreement service whether it is already
 * signed, and answers through one of two callbacks. The work runs in a coroutine on the class
 * scope, with a loading dialog shown only around the request. If the activity is closing when the
 * response comes, no callback fires.
 */
package com.cytavel.overseas.allpay.sign.core

import android.app.Activity
import allpay.api.AgreementApi
import com.cytavel.overseas.allpay.R
import com.cytavel.overseas.allpay.common.utils.isFinishingOrDestroyed
import com.cytavel.overseas.allpay.common.utils.localizedString
import com.cytavel.overseas.allpay.common.view.PayLoading
import com.cytavel.overseas.allpay.sign.model.api.QueryAgreementAction
import com.cytavel.overseas.allpay.sign.model.response.AgreementQuery
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import resolver.PaymentInstResolver

open class BaseSignPerformer {

    /**
     * Launching on the main dispatcher keeps the dialog and both callbacks on the main thread;
     * subclasses may supply another scope.
     */
    open var scope = CoroutineScope(Dispatchers.Main)

    /**
     * 查询当前渠道是否已签约
     */
    open fun queryPFPSignStatus(activity: Activity,
                           signType: String,
                           queryFailed: (errorCode: Int, errorMsg: String) -> Unit,
                           querySuccess: (isSigned: Boolean, query: AgreementQuery) -> Unit) {
        scope.launch {
            // A null institution is turned into an empty string so one check covers both cases,
            // and that failure is reported with code 99 before any dialog or request.
            val paymentInst = PaymentInstResolver.getPaymentInst(signType) ?: ""
            if (paymentInst.isEmpty()) {
                //未匹配到有效的渠道信息
                val errorMsg = activity.localizedString(R.string.oap_sign_core_other_error)
                queryFailed(99, errorMsg)
                return@launch
            }
            val loading = PayLoading(activity)
            loading.showDefaultLoading()
            val action = QueryAgreementAction()
            action.paymentInsts = listOf(paymentInst)
            val response = AgreementApi.queryAgreement(activity, action)
            // If the activity closed during the request, neither callback fires; the loading is
            // still dismissed.
            if (activity.isFinishingOrDestroyed()) {
                loading.dismissLoading()
                return@launch
            }
            loading.dismissLoading()
            // Token errors are checked before the success flag and get a localized message rather
            // than the server's text; a null or empty server message below falls back to the
            // generic error.
            if (response.isTokenError) {
                val errorMsg = activity.localizedString(R.string.oap_common_token_error)
                queryFailed(response.code, errorMsg)
                return@launch
            }
            if (!response.isSuccess) {
                val errorMsg = response.msg ?: ""
                queryFailed(response.code, errorMsg.ifEmpty { activity.localizedString(R.string.oap_sign_core_other_error) })
                return@launch
            }
            // The response may list several institutions; only the one asked for counts, and a
            // missing data block, missing list or missing match all end in code 99.
            val signRecord = response.data?.responseList?.find { it.paymentInst == paymentInst }
            if (signRecord == null) {
                //未返回有效的渠道信息
                val errorMsg = activity.localizedString(R.string.oap_sign_core_other_error)
                queryFailed(99, errorMsg)
                return@launch
            }
            //是否已签约
            val isSigned = signRecord.signResult == "signed"
            querySuccess(isSigned, signRecord)
        }
    }



}
