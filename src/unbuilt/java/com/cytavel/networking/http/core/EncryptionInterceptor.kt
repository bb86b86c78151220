/*
 * OkHttp interceptor that hands each request to one of two crypto interceptors, dynamic or static.
 * Construction validates the setup and builds the dynamic interceptor only when dynamic mode is
 * on. Each request then checks the global retry flag, a permission check and a stored
 * privacy-consent flag to pick which one runs.
 */
package com.cytavel.networking.http.core

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.cytavel.library.encrypt.Crypto
import com.cytavel.networking.crypto.CryptoInterceptor
import com.cytavel.networking.crypto.StaticCryptoInterceptor
import com.yanzhenjie.permission.b_2
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

internal class EncryptionInterceptor(context: Context, secretUrl: String, crypto: Crypto, private val dynamicEnabled: Boolean) : Interceptor {

    private val prefs: SharedPreferences = context.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
    private val appContext = context.applicationContext
    /**
     * Initialized only when dynamicEnabled is true, and intercept reads it only under that same
     * condition, so it is never read uninitialized.
     */
    private lateinit var dynamicCryptoInterceptor: CryptoInterceptor
    private val staticCrypto = StaticCryptoInterceptor(crypto)

    init {
        // A dynamic setup with an empty secretUrl fails here with IllegalArgumentException, rather
        // than on the first request.
        if (dynamicEnabled && TextUtils.isEmpty(secretUrl)) {
            throw IllegalArgumentException("动态密钥加密方案必须在Config类里传入有效的secretUrl")
        }
        if (dynamicEnabled) {
            dynamicCryptoInterceptor = CryptoInterceptor(context, secretUrl, crypto, dynamicEnabled)
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // When the global config's retryEnabled is false, the request proceeds unchanged and
        // neither crypto interceptor runs.
        if (!RetrofitManager.config.retryEnabled) {
            return chain.proceed(chain.request())
        }
        val hasPermission = hasPhoneStatePermission(appContext)
        val isAgreedPP = prefs.getBoolean("sp_is_user_agree_privacy", false)
        // All three conditions are needed for dynamic crypto. A missing consent key reads as
        // false, so with dynamicEnabled true and no stored consent the static interceptor handles
        // the request.
        return if (dynamicEnabled && hasPermission && isAgreedPP) {
            dynamicCryptoInterceptor.intercept(chain)
        } else {
            staticCrypto.intercept(chain)
        }
    }

    /**
     * 是否有“电话”权限
     */
    private fun hasPhoneStatePermission(context: Context): Boolean {
        return b_2.b(context, Manifest.permission.READ_PHONE_STATE)
    }
}
