/*
 * Chooses, for each request, between two encryption interceptors and hands the call to one of
 * them. The constructor always builds the static one, but builds the dynamic one only when
 * encryption is enabled. When the config's autoRetry is false, the request goes straight down the
 * chain and neither interceptor runs. Otherwise the dynamic path is taken only if encryption is
 * on, the phone-state permission is granted and the stored privacy-agreement flag is true; in
 * every other case the static one is used.
 */
package com.cytavel.networking.http.core

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.cytavel.networking.crypto.DynamicCryptoInterceptor
import com.cytavel.networking.crypto.StaticCryptoInterceptor
import app.crypto2.AesCryptor
import okhttp3.Interceptor
import okhttp3.Response

class CryptoSwitchInterceptor : Interceptor {
    private val cryptoInterceptor: StaticCryptoInterceptor
    /**
     * Initialised only when cryptoEnabled is true, and intercept reads it only under that same
     * condition, so it is never touched before it has a value.
     */
    private lateinit var dynamicCryptoInterceptor: DynamicCryptoInterceptor
    private val appContext: Context
    private val preferences: SharedPreferences
    private val cryptoEnabled: Boolean

    constructor(
        context: Context,
        secretUrl: String,
        crypto: AesCryptor,
        cryptoEnabled: Boolean
    ) {
        this.cryptoEnabled = cryptoEnabled
        cryptoInterceptor = StaticCryptoInterceptor(crypto)
        appContext = context.applicationContext
        preferences = context.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
        // If encryption is enabled with a null or empty secretUrl, construction fails right away
        // instead of leaving the error to surface on the first request.
        if (cryptoEnabled && TextUtils.isEmpty(secretUrl)) {
            throw IllegalArgumentException("\u52a8\u6001\u5bc6\u94a5\u52a0\u5bc6\u65b9\u6848\u5fc5\u987b\u5728Config\u7c7b\u91cc\u4f20\u5165\u6709\u6548\u7684secretUrl")
        } else if (cryptoEnabled) {
            dynamicCryptoInterceptor = DynamicCryptoInterceptor(context, secretUrl, crypto, cryptoEnabled)
        }
    }

    private fun hasPhonePermission(context: Context): Boolean {
        return com.yanzhenjie.permission.AndPermission.hasPermissions(context, "android.permission.READ_PHONE_STATE")
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!NetworkManager.config.autoRetry) {
            return chain.proceed(chain.request())
        } else {
            val hasPermission = hasPhonePermission(appContext)
            val isUserAgreePrivacy = preferences.getBoolean("sp_is_user_agree_privacy", false)
            return if (cryptoEnabled && hasPermission && isUserAgreePrivacy) {
                dynamicCryptoInterceptor.intercept(chain)
            } else {
                cryptoInterceptor.intercept(chain)
            }
        }
    }
}
