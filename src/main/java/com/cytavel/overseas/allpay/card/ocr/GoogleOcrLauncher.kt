/*
 * Runs the Google Play services Wallet payment card recognition flow for an Activity and reports
 * the scanned card number and expiry through callbacks. launch shows a loading dialog and asks the
 * lazily built PaymentsClient for a recognition intent. When that request succeeds, the intent is
 * started with startIntentSenderForResult using the caller's requestCode. The host Activity must
 * forward its matching onActivityResult here, where the result is parsed or one of the companion
 * error codes is reported through onFailed. The asynchronous listeners check whether the Activity
 * is finishing before touching the dialog or calling back.
 */
package com.cytavel.overseas.allpay.card.ocr

import android.app.Activity
import android.content.Intent
import com.google.android.gms.wallet.PaymentCardRecognitionIntentRequest
import com.google.android.gms.wallet.PaymentCardRecognitionIntentResponse
import com.google.android.gms.wallet.PaymentCardRecognitionResult
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import com.cytavel.overseas.allpay.common.utils.LogUtils
import com.cytavel.overseas.allpay.common.utils.isFinishingOrDestroyed
import com.cytavel.overseas.allpay.common.view.PayLoading

/**
 * Google Wallet OCR 扫描启动器
 *
 * 封装 PaymentsClient 初始化、Intent 获取与请求发送流程：
 * 1. 获取用于卡片识别的 Intent
 * 2. 发送识别请求跳转到 Google Wallet 拍照识别卡片
 * 3. 在 onActivityResult 中解析结果
 */
internal class GoogleOcrLauncher(
    private val activity: Activity,
    /** 由调用方传入的识别请求 requestCode */
    private val requestCode: Int,
    private val onResult: (number: String?, expMonth: Int?, expYear: Int?) -> Unit,
    private val onFailed: (code: Int, message: String?) -> Unit,
) {

    /**
     * Created on first use in launch, bound to the activity and fixed to the production Wallet
     * environment.
     */
    private val paymentsClient: PaymentsClient by lazy {
        val walletOptions = Wallet.WalletOptions.Builder()
            .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
            .build()
        Wallet.getPaymentsClient(activity, walletOptions)
    }

    /**
     * 发起拍照识别流程
     */
    fun launch() {
        // Shown before the asynchronous request and passed to both listeners, which dismiss it
        // only while the activity is still alive.
        val payLoading = PayLoading(activity).apply {
            showDefaultLoading()
        }
        // The default request carries no extra options, and the listeners run asynchronously after
        // launch has already returned.
        paymentsClient.getPaymentCardRecognitionIntent(PaymentCardRecognitionIntentRequest.getDefaultInstance())
            .addOnSuccessListener { onIntentSenderResponse(payLoading, it) }
            .addOnFailureListener { onRecognitionFailure(payLoading, it) }
    }

    /**
     * 处理onActivityResult回调
     * RESULT_OK时解析识别结果，否则触发失败回调
     *
     * @param resultCode 跳转后的结果
     * @param data  跳转后的数据，包含识别结果
     */
    fun onActivityResult(resultCode: Int, data: Intent?) {
        // Any non-OK code, including the user backing out with RESULT_CANCELED, is reported as
        // ERROR_CANCELED with the code in the message.
        if (resultCode != Activity.RESULT_OK) {
            LogUtils.error("ocr canceled or failed, resultCode=$resultCode", TAG)
            onFailed.invoke(ERROR_CANCELED, "resultCode=$resultCode")
            return
        }
        // A null data intent yields a null result, which then falls through to the empty-PAN
        // failure below.
        val result = data?.let {
            PaymentCardRecognitionResult.getFromIntent(it)
        }
        val pan = result?.pan
        if (pan.isNullOrEmpty()) {
            LogUtils.error("ocr pan is empty", TAG)
            onFailed.invoke(ERROR_PAN_EMPTY, "pan is empty")
            return
        }
        // Expiry is optional: month and year are passed as null when no date was recognized, so
        // onResult may receive a number without an expiry.
        val month = result?.creditCardExpirationDate?.month
        val year = result?.creditCardExpirationDate?.year
        // 卡号只记录末四位
        LogUtils.debug("ocr success pan=****${pan.takeLast(4)} month=$month year=$year", TAG)
        onResult.invoke(pan, month, year)
    }

    /**
     * 获取识别 Intent 成功：页面已结束时直接返回，否则关闭 loading 并跳转到识别页
     */
    private fun onIntentSenderResponse(payLoading: PayLoading, response: PaymentCardRecognitionIntentResponse?) {

        // A finishing activity gets no callback and the scanner is not started; the loading dialog
        // is left as it is.
        if (activity.isFinishingOrDestroyed()) {
            return
        }
        payLoading.dismissLoading()
        try {
            val intentSender = response
                ?.paymentCardRecognitionPendingIntent
                ?.intentSender
            if (intentSender == null) {
                LogUtils.error("intentSender is null", TAG)
                onFailed.invoke(ERROR_INTENT_SENDER, "intentSender is null")
                return
            }
            LogUtils.debug("start OCR activity  ---", TAG)
            // A null options bundle and zero flags start the PendingIntent as is; the result
            // returns to the activity's onActivityResult with requestCode, which must be forwarded
            // to onActivityResult here.
            activity.startIntentSenderForResult(
                intentSender,
                requestCode,
                null,
                0,
                0,
                0
            )
        } catch (e: Exception) {
            // Launch exceptions such as IntentSender.SendIntentException reuse
            // ERROR_INTENT_SENDER, so callers cannot tell them apart from a null sender.
            LogUtils.warn("startIntentSenderForResult failed: ${e.message}")
            onFailed.invoke(ERROR_INTENT_SENDER, e.message)
        }
    }

    /**
     * 获取识别 Intent 失败：页面未结束时关闭 loading 并回调失败
     */
    private fun onRecognitionFailure(
        payLoading: PayLoading,
        it: Exception
    ) {
        // Logged before the lifecycle check, so the failure is recorded even when no callback
        // follows.
        LogUtils.error("getPaymentCardRecognitionIntent failed: ${it.message}", TAG)

        if (activity.isFinishingOrDestroyed()) {
            return
        }
        payLoading.dismissLoading()
        onFailed.invoke(ERROR_RECOGNITION_FAILED, it.message)
    }


    /**
     * The public codes 201 to 204 reach callers through onFailed, letting them tell a user cancel
     * apart from a Wallet or intent failure.
     */
    companion object {
        private const val TAG = "OCR"

        //  Google wallet OCR 相关错误码
        const val ERROR_RECOGNITION_FAILED = 201
        const val ERROR_INTENT_SENDER = 202
        const val ERROR_CANCELED = 203
        const val ERROR_PAN_EMPTY = 204
    }

}
