/*
 * Asks the identifier SDK for the OAID once per process, after privacy consent, and relays the
 * answer to an OaidListener. initSdk starts the SDK with an IdentifierCallback, which turns a
 * missing supplier or an empty OAID into null, and an exception while starting is also reported as
 * null. Calls made before consent, or after the first start, return without ever calling their
 * listener.
 */
package com.cytavel.deviceinfo.oaid

import android.content.Context
import android.util.Log
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import app.util2.SystemUtils

/**
 * Description: 请求缺省设备id的类
 */
class OaidFetcher {
    /**
     * 发起oaid请求
     */
    fun requestOaid(context: Context?, oaidListener: OaidListener) {
        SdkInitializer.initSdk(context, oaidListener)
    }

    private var initRequested = false

    /**
     * 缺省设备id请求结果回调
     */
    class IdentifierCallback(private val context: Context?, private val listener: OaidListener) : IIdentifierListener {
        override fun OnSupport(isSupport: Boolean, idSupplier: IdSupplier?) {
            Log.d(IdentifierCallback::class.java.simpleName, "oaid return value: $isSupport")
            if (idSupplier == null) {
                listener.onResult(null)
            }else if (idSupplier.oaid.isNullOrEmpty()){
                listener.onResult(null)
            }else{
                listener.onResult(idSupplier.oaid)
            }
        }
    }

    companion object SdkInitializer{
        @Volatile
        private var sdkInitialized = false

        private val pendingListeners = ArrayList<OaidListener>()

        /**
         * 初始化 SDK
         */
        fun initSdk(context: Context?, oaidListener: OaidListener) {
            // This unlocked check is a fast path; the volatile flag is checked again under the
            // lock, so two threads cannot both start the SDK.
            if (sdkInitialized) {
                return
            }
            if (!SystemUtils.isPrivacyAgreed(context)) {
                return
            }
            synchronized(pendingListeners){
                if (!sdkInitialized) {
                    try {
                        MdidSdkHelper.InitSdk(context, true, IdentifierCallback(context, oaidListener))
                    } catch (e: Exception) {
                        oaidListener.onResult(null)
                    }
                    // Set even after an exception, so a failed start is never retried.
                    sdkInitialized = true
                    return
                }
            }

        }
    }


}
