/*
 * Base for endpoint providers: subclasses supply url and the failure handler, and may override the
 * default URL and crypto config.
 */
package com.cytavel.networking.http.core

import android.Manifest
import android.os.Handler
import android.os.Looper
import com.yanzhenjie.permission.AndPermission
import com.talrelia.cknetworking.utils.NetworkUtils

abstract class UrlTestProvider {
    private var handler = Handler(Looper.getMainLooper())

    @Volatile
    private var error = false

    abstract fun url(): String

    open fun defaultUrl(): String {
        return url()
    }

    @Synchronized
    fun onUrlTestFailed(failedUrl: String) {
        // The check runs on the main thread, and only with phone-state permission and a connected
        // network; the error flag is never reset, so onTestFailed runs at most once per instance.
        handler.post {
            if (AndPermission.hasPermissions(NetworkManager.context, Manifest.permission.READ_PHONE_STATE)
                && NetworkUtils.isNetworkConnected(NetworkManager.context)
            ) {
                if (error) {
                    return@post
                }
                error = true

                onTestFailed()
            }
        }
    }

    open fun customCryptoConfig(): CryptoConfig? {
        return null
    }

    /**
     * 探测失败了,如果 定义了定制化接口交给定制化接口处理，只处理一次
     **/
    abstract fun onTestFailed()

    class CryptoConfig() {
        var enabled: Boolean = true // 加解密开关
    }
}
