/*
 * Encrypts each OkHttp request with a secret that a SecretManager supplies per call, and decrypts
 * successful responses. When static crypto is required, it hands the call to a
 * StaticCryptoInterceptor built on the same AesCryptor. Two flags on the SecretManager,
 * fingerprintRejected and useStaticCrypto, persist across calls. Once the first is set, later
 * calls get an error response without reaching the network; once the second is set, later calls go
 * straight to the static interceptor. Exceptions from fetchSecret and status codes 611 and 612 set
 * these flags, and other failures are mostly rethrown wrapped in IOException.
 */
package com.cytavel.networking.crypto

import android.app.Application
import android.content.Context
import app.crypto2.AesCryptor
import com.cytavel.networking.crypto.exception.InvalidFingerprintByServerException
import com.cytavel.networking.crypto.exception.InvalidFingerprintException
import com.cytavel.networking.crypto.exception.InvalidSecretException
import com.cytavel.networking.crypto.exception.UseStaticCryptoException
import network.crypto.SecretManager
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class DynamicCryptoInterceptor(
    context: Context, url: String,
    crypto: AesCryptor,
    enableAutoRefresh: Boolean
) : Interceptor {
    /**
     * Built once, on the first intercept call, under a lock, so auto refresh is scheduled at that
     * first call rather than when the interceptor is constructed.
     */
    private val secretHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SecretManager(context.applicationContext as Application, url, crypto).apply {
            if (enableAutoRefresh) {
                scheduleRefresh()
            }
        }
    }

    private val staticInterceptor: StaticCryptoInterceptor = StaticCryptoInterceptor(crypto)

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (getSecretHelper.fingerprintRejected) {
            return getSecretHelper.buildErrorResponse(
                chain,
                InvalidFingerprintException("网络异常，请退出重启app再试试")
            )
        }
        if (getSecretHelper.useStaticCrypto) {
            return staticInterceptor.intercept(chain)
        }
        val secret: String
        try {
            secret = getSecretHelper.fetchSecret(chain)
        } catch (e: InvalidFingerprintByServerException) {
            // The flag is sticky, so every later call is answered by the check at the top of
            // intercept without fetching a secret.
            getSecretHelper.fingerprintRejected = true
            return getSecretHelper.buildErrorResponse(
                chain,
                InvalidFingerprintException("网络异常，请退出重启app再试试")
            )
        } catch (e: UseStaticCryptoException) {
            //标记后续永远使用静态密钥给后台传数据
            getSecretHelper.useStaticCrypto = true
            // The flag is already set, so later calls use static crypto even if this attempt
            // throws.
            try {
                return staticInterceptor.intercept(chain)
            } catch (e1: Throwable) {
                throw IOException(e1)
            }
        } catch (e: InvalidFingerprintException) {
            //用户设备指纹无效，改用静态密钥给后台传数据
            getSecretHelper.useStaticCrypto = true
            try {
                return staticInterceptor.intercept(chain)
            } catch (e1: Throwable) {
                throw IOException(e1)
            }
        } catch (e: InvalidSecretException) {
            // No flag is set here, so the next call tries fetchSecret again.
            return getSecretHelper.buildFallbackErrorResponse(
                chain, e
            )
        } catch (e: Throwable) {
            if (e is IOException) throw e
            throw IOException(e)
        }
        try {
            val response = chain.proceed(getSecretHelper.encryptRequest(request, secret))
            val responseBody = response.body()
            if (response.isSuccessful) {
                return getSecretHelper.decryptResponse(response, secret)
            }
            var errorBody: String? = responseBody?.string()
            // Code 611 sets fingerprintRejected, but this call still ends in the IOException
            // below.
            if (response.code() == 611) {
                errorBody = "invalid device fingerprint"
                getSecretHelper.fingerprintRejected = true
            } else if (response.code() == 610) {
                // Code 610 drops the cached secret, fetches a fresh one and retries exactly once;
                // a failed retry is closed and reported as an invalid secret key.
                getSecretHelper.clearCache()
                val newSecret = getSecretHelper.fetchSecret(chain)
                val newResponse = chain.proceed(getSecretHelper.encryptRequest(request, newSecret))
                if (newResponse.isSuccessful) {
                    return getSecretHelper.decryptResponse(newResponse, newSecret)
                } else {
                    newResponse.close()
                    errorBody = "invalid secret key"
                }
            } else if (response.code() == 612) {
                //标记后续永远使用静态密钥给后台传数据
                getSecretHelper.useStaticCrypto = true
                return staticInterceptor.intercept(chain)
            }
            // For example, status 500 with body x gives the message 500 - x.
            throw IOException(response.code().toString() + " - " + errorBody)
        } catch (e: Throwable) {
            if (e is IOException) throw e
            throw IOException(e)
        }
    }

    private val getSecretHelper: SecretManager
        get() = secretHelper
}
