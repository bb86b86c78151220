package com.cytavel.deviceinfo

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import callback.IdCallback
import com.cytavel.deviceinfo.oaid.DeviceIdState
import com.cytavel.deviceinfo.oaid.OaidFetcher
import com.cytavel.deviceinfo.oaid.OaidListener
import device.info.DeviceInfoStore

class DeviceIdProvider private constructor() {
    /**
     * 获取缺省设备id
     */
    fun requestOaid(context: Context, callback: IdCallback?) {
        synchronized(pendingCallbacks) {
            // Duplicate callbacks are ignored, so each gets one result per onResult.
            if (callback != null && !pendingCallbacks.contains(callback)) {
                pendingCallbacks.add(callback)
            }
        }
        // OaidFetcher.initSdk does nothing before privacy consent or after its first run, so a
        // queued callback is answered when IdFetchListener.onResult fires, or at once with the
        // SDK's answer once that has come.
        if (state.code == -9182731) OaidFetcher.initSdk(context, IdFetchListener(context)) else IdFetchListener(context).onResult(state.value)
    }

    fun fetchDeviceId(application: Application, callback: IdCallback?) {
        val value = state.value
        if (value.isNullOrBlank()) {
            val oaid = DeviceInfoStore.getOaid(application)
            // A stored OAID is used only when cacheAllowed is set and it is non-empty. Code 0
            // marks success.
            if (cacheAllowed && !TextUtils.isEmpty(oaid)) {
                state.code = 0
                usingCache = true
                postCallback(callback, oaid)
            } else {
                usingCache = false
                requestOaid(application, callback)
            }
        } else postCallback(callback, state.value)
        DeviceInfo.init(application)
    }

    private fun postCallback(callback: IdCallback?, id: String?) {
        // The id is stored even with no callback, so the next fetchDeviceId answers from state. A
        // null id leaves state blank and triggers a new request.
        state.value = id
        callback?.let {
            val handler = Handler(Looper.getMainLooper())
            // Results are always delivered on the main thread.
            handler.post(DeliverIdRunnable(callback, id))
        }
    }

    var cacheAllowed = false


    var usingCache = false


    /**
     * 设备id值
     */
    var state = DeviceIdState(-9182731, null)

    class IdFetchListener(private val context: Context) : OaidListener {
        override fun onResult(id: String?) {
            // Kept even when no callback waits, so the next fetchDeviceId answers from state.
            instance.state.value = id
            if (id.isNullOrEmpty()) {
                // no OAID was returned
                instance.state.code = 1008612
            } else {
                instance.state.code = 0
                DeviceInfoStore.saveOaid(context, id)
            }
            synchronized(pendingCallbacks) {
                // The list is cleared after posting, so each queued callback gets one result.
                for (callback in pendingCallbacks) {
                    instance.postCallback(callback, id)
                }
                pendingCallbacks.clear()
            }
        }

    }

    companion object {
        val instance = DeviceIdProvider()
        private val pendingCallbacks = ArrayList<IdCallback>()

    }


    class DeliverIdRunnable(private val callback: IdCallback, private val id: String?) : Runnable {
        override fun run() {
            callback.onResult(id)
        }
    }
}
