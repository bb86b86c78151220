/*
 * Encrypts each request with a negotiated secret from SecretManager and decrypts the response.
 * Where that can't be done, it falls back to StaticCryptoInterceptor or returns a built error
 * response. Two flags on the manager are checked first: the invalid-fingerprint flag returns an
 * inner error without sending anything, and the static-crypto flag passes the chain to the static
 * interceptor. Otherwise a secret is obtained, the request is encrypted and sent, and the response
 * code decides whether to retry with a new secret, switch to static crypto, or throw. Other
 * failures come out as IOException.
 */
package com.cytavel.networking.crypto

import android.app.Application
import android.content.Context
import com.cytavel.library.encrypt.Crypto
import com.cytavel.networking.crypto.exception.InvalidFingerprintByServerException
import com.cytavel.networking.crypto.exception.InvalidFingerprintException
import com.cytavel.networking.crypto.exception.InvalidSecretException
import com.cytavel.networking.crypto.exception.UseStaticCryptoException
import com.cytavel.networking.crypto.secret.SecretManager
import java.io.IOException
import kotlin.LazyThreadSafetyMode
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 使用动态协商的秘钥算法进行加解密的拦截器
 */
class CryptoInterceptor(
    context: Context,
    url: String,
    crypto: Crypto,
    enableColdStartup: Boolean
) : Interceptor {

    /**
     * Created on first access under a lock, so concurrent first calls share one SecretManager;
     * with enableColdStartup, refreshIfNeeded runs once on the thread that gets there first.
     */
    private val lazyCryptoHandler: SecretManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val instance = SecretManager(context.applicationContext as Application, url, crypto)
        if (enableColdStartup) {
            instance.refreshIfNeeded()
        }
        instance
    }

    private val staticInterceptor: StaticCryptoInterceptor = StaticCryptoInterceptor(crypto)

    private val handler: SecretManager
        get() {
            return lazyCryptoHandler
        }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (handler.isInvalidFingerprint()) {
            return handler.buildInnerErrorResponse(
                chain, InvalidFingerprintException("网络异常，请退出重启app再试试")
            )
        } else if (handler.isUseStaticCrypto()) {
            return staticInterceptor.intercept(chain)
        }

        val secret: String
        try {
            // A server-reported fingerprint failure sets the invalid flag, so later calls fail at
            // the top; UseStaticCrypto and InvalidFingerprint both move this request and all later
            // ones to static crypto.
            secret = handler.obtainSecret(chain)
        } catch (e: InvalidFingerprintByServerException) {
            handler.setInvalidFingerprint(true)
            return handler.buildInnerErrorResponse(
                chain, InvalidFingerprintException("网络异常，请退出重启app再试试")
            )
        } catch (e: UseStaticCryptoException) {
            handler.setUseStaticCrypto(true)
            return try {
                staticInterceptor.intercept(chain)
            } catch (t: Throwable) {
                throw IOException(t)
            }
        } catch (e: InvalidFingerprintException) {
            handler.setUseStaticCrypto(true)
            return try {
                staticInterceptor.intercept(chain)
            } catch (t: Throwable) {
                throw IOException(t)
            }
        } catch (e: InvalidSecretException) {
            // An invalid secret yields an outer error response and changes no flag, so the next
            // request tries again.
            return handler.buildOuterErrorResponse(chain, e)
        } catch (e: Throwable) {
            throw if (e is IOException) e else IOException(e)
        }

        try {
            val encryptRequest = handler.encryptRequest(request, secret)
            val response = chain.proceed(encryptRequest)
            val responseBody = response.body()
            if (response.d()) {
                return handler.decryptResponse(response, secret)
            } else {
                var errorMessage = responseBody?.string()
                // Code 611 marks the fingerprint invalid for all later calls and throws with a
                // fixed message.
                if (response.code() == CryptoErrorCodes.FINGERPRINT_INVALID_CODE) {
                    handler.setInvalidFingerprint(true)
                    errorMessage = "invalid device fingerprint"
                } else if (response.code() == CryptoErrorCodes.SECRET_INVALID_CODE) {
                    // 清除秘钥缓存, 再拿一次秘钥来, 如果再失败, 则返回错误信息
                    handler.clearSecret()
                    // Only one retry is made: if d() is false again, the new response is closed
                    // and an IOException is thrown.
                    val newSecret = handler.obtainSecret(chain)
                    val newEncryptRequest = handler.encryptRequest(request, newSecret)
                    val newResponse = chain.proceed(newEncryptRequest)
                    if (newResponse.d()) {
                        return handler.decryptResponse(newResponse, newSecret)
                    }
                    newResponse.close()
                    errorMessage = "invalid secret key"
                } else if (response.code() == CryptoErrorCodes.USE_STATIC_CRYPTO_CODE) {
                    // Code 612 switches to static crypto and sends the chain's original request
                    // through the static interceptor.
                    handler.setUseStaticCrypto(true)
                    return staticInterceptor.intercept(chain)
                }
                // Responses with 611, with 610 after a failed retry, and with any other code end
                // here; errorMessage holds the raw body text unless it was replaced above.
                throw IOException(
                    "${response.code()} - $errorMessage"
                )
            }
        } catch (t: Throwable) {
            throw if (t is IOException) t else IOException(t)
        }
    }

}
