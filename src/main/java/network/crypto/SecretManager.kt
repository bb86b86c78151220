/*
 * Obtains, caches and refreshes a per-device secret, and uses it to encrypt outgoing OkHttp
 * requests and decrypt responses. fetchSecret takes an interceptor chain and returns the cached
 * secret, decrypted by crypto. If none is cached, it posts the device fingerprint to secretUrl and
 * stores the reply in SecretStore; scheduleRefresh updates the same store in the background once
 * expiry is near. encryptRequest and decryptResponse take that plaintext secret, and the two error
 * builders turn a caught exception into a synthetic HTTP 200 JSON reply. The cache holds the
 * secret only in crypto-encrypted form, alongside its fingerprint hash, version and expiry.
 */
package network.crypto

import android.app.Application
import android.os.AsyncTask
import android.text.TextUtils
import app.crypto2.AesCryptor
import app.fingerprint.FingerprintManager
import com.cytavel.devicefingerprint.entity.Fingerprint
import com.cytavel.networking.crypto.exception.InvalidFingerprintByServerException
import com.cytavel.networking.crypto.exception.InvalidFingerprintException
import com.cytavel.networking.crypto.exception.InvalidSecretException
import com.cytavel.networking.crypto.exception.UseStaticCryptoException
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

internal class SecretManager(context: Application, private val secretUrl: String, private val crypto: AesCryptor) {
    companion object {
        /**
         * Set by each constructor call, so it refers to the most recently created manager, and it
         * is null until one exists.
         */
        var instance: SecretManager? = null

        const val DEV_TAG: String = "secretdev"
        const val CODE_KEY: String = "code"
        const val MSG_KEY: String = "msg"
        const val DATA_KEY: String = "data"
        const val SECRET_KEY_FIELD: String = "key"
        const val KEY_VERSION_FIELD: String = "key-version"
        const val FINGERPRINT_HASH_FIELD: String = "fingerprint-hash"
        const val FINGERPRINT_FIELD: String = "fingerprint"
        const val EXPIRED_FIELD: String = "expired"
        const val REFRESH_FIELD: String = "refresh"

        /**
         * 43200 seconds is 12 hours; scheduleRefresh fetches only once fewer seconds than this
         * remain before the cached expiry.
         */
        const val REFRESH_THRESHOLD_SECONDS = 43200

        val JSON_MEDIA_TYPE: MediaType = MediaType.get("application/json; charset=UTF-8")
    }

    init {
        // Initializers run in declaration order, so this assignment happens before cache,
        // fingerprint and fetcher below are set.
        SecretManager.instance = this
    }

    val cache: SecretStore = SecretStore(context)
    var fingerprint: Fingerprint = FingerprintManager.getFingerprint(context)
    var fetcher: SecretFetcher = SecretFetcher(secretUrl, crypto, fingerprint.fingerprint, cache)

    /**
     * Set from the background refresh thread, so both flags use synchronized accessors on this
     * instance.
     */
    var fingerprintRejected: Boolean = false
        @Synchronized get
        @Synchronized set

    var useStaticCrypto: Boolean = false
        @Synchronized get
        @Synchronized set

    fun scheduleRefresh() {
        val minDeltaTime = SecretManager.REFRESH_THRESHOLD_SECONDS
        val secretExpired = cache.secretExpired

        // Expiry is compared in epoch seconds: an expiry at now+3600 gives a delta of 3600, below
        // 43200, so a refresh starts, while now+86400 skips it.
        val delta = secretExpired - System.currentTimeMillis() / 1000
        if (delta < minDeltaTime) {
            AsyncTask.execute {
                val targetFingerprint = try {
                    // Server rejections arrive as exceptions and only set a flag, so no cache
                    // entry is written.
                    fetcher.fetch()
                } catch (e: InvalidFingerprintByServerException) {
                    fingerprintRejected = true
                    return@execute
                } catch (e: UseStaticCryptoException) {
                    useStaticCrypto = true
                    return@execute
                }

                if (TextUtils.isEmpty(targetFingerprint)) {
                    return@execute
                }

                try {
                    val responseJSON = JSONObject(targetFingerprint)
                    // Only a zero code counts as success; any other code leaves the cache
                    // untouched.
                    if (responseJSON.getInt(SecretManager.CODE_KEY) != 0) {
                        return@execute
                    }

                    val data = responseJSON.getJSONObject(SecretManager.DATA_KEY)
                    val secret = data.getString(SecretManager.SECRET_KEY_FIELD)
                    val fingerprintHash = data.getString(SecretManager.FINGERPRINT_HASH_FIELD)
                    // Unlike in fetchSecret, expired is required here; if it is absent, getLong
                    // throws and the catch below drops the whole update.
                    val expired = data.getLong(SecretManager.EXPIRED_FIELD)
                    val secretVersion = data.getString(SecretManager.KEY_VERSION_FIELD)

                    val editor = cache.edit()
                    // The secret is stored encrypted with crypto, and fetchSecret decrypts it on
                    // read.
                    editor.putSecret(crypto.encrypt(secret))
                            .putFingerprintHash(fingerprintHash)
                            .putSecretExpired(expired)
                            .putSecretVersion(secretVersion)
                            .commit()
                } catch (e: Throwable) {
                    // Any parse or store failure is printed and swallowed, leaving the previous
                    // cache as it was.
                    e.printStackTrace()
                }
            }
        }
    }

    fun decryptResponse(response: Response, secret: String): Response {
        // Reads the whole body into memory; the !! throws if the response has no body.
        val body: String = response.body()?.string()!!
        return response.newBuilder()
                .body(body.run {
                    AesCipher.decrypt(body, secret)
                }.run {
                    ResponseBody.create(SecretManager.JSON_MEDIA_TYPE, this)
                })
                .build()
    }

    fun encryptRequest(request: Request, secret: String): Request {
        // The plaintext body must be attached as the request's String tag, and the cast fails if
        // no such tag is present.
        val originBodyText: String = request.tag(String::class.java) as String
        val encryptedBodyText: String = originBodyText.run {
            AesCipher.encrypt(this, secret)
        }
        val secretHash = cache.fingerprintHash
        val secretVersion = cache.secretVersion

        val requestBuilder = request.newBuilder()
        // Signing headers are computed from the plaintext, not from the ciphertext that is sent.
        for (entry in crypto.buildSignedParams(originBodyText)) {
            requestBuilder.header(entry.key, entry.value)
        }
        requestBuilder.header(SecretManager.FINGERPRINT_HASH_FIELD, secretHash)
        requestBuilder.header(SecretManager.KEY_VERSION_FIELD, secretVersion)
        return requestBuilder.apply {
            // post replaces the body and sets the method to POST, whatever the original method
            // was.
            post(RequestBody.create(SecretManager.JSON_MEDIA_TYPE, encryptedBodyText))
        }.build()
    }

    @Throws(
        InvalidFingerprintException::class,
        InvalidSecretException::class,
        InvalidFingerprintByServerException::class,
        UseStaticCryptoException::class
    )
    fun fetchSecret(chain: Interceptor.Chain): String {
        val cacheSecret = cache.secret

        // A non-empty cached secret skips the network call; clearCache empties it to force a
        // fetch.
        if (!TextUtils.isEmpty(cacheSecret)) {
            return crypto.decrypt(cacheSecret)
        }

        if (TextUtils.isEmpty(fingerprint.fingerprint)) {
            throw InvalidFingerprintException("get invalid fingerprint from sdk")
        }

        val secretVersion = cache.secretVersion

        val originSecretBody = JSONObject()
                .put(SecretManager.FINGERPRINT_FIELD, fingerprint.fingerprint)
                .put(SecretManager.KEY_VERSION_FIELD, secretVersion)
                .toString()
        val requestBuilder = Request.Builder()
                .url(secretUrl)
        // As in encryptRequest, signing uses the plaintext JSON while the body carries its
        // crypto-encrypted form.
        for (entry in crypto.buildSignedParams(originSecretBody)) {
            requestBuilder.header(entry.key, entry.value)
        }
        val encryptedSecretBody = crypto.encrypt(originSecretBody)
        val postSecretReq = requestBuilder.apply {
            post(RequestBody.create(SecretManager.JSON_MEDIA_TYPE, encryptedSecretBody))
        }.build()

        // chain.proceed sends this new request through the rest of the interceptor chain instead
        // of the caller's request.
        return chain.proceed(postSecretReq).run {

            // HTTP statuses 611 and 612 are checked before the body is read, and each maps to one
            // of the two server-driven exceptions.
            if (this.code() == 611) {
                throw InvalidFingerprintByServerException("invalid fingerprint by server")
            } else if (this.code() == 612) {
                throw UseStaticCryptoException("use static crypto by server")
            }

            val secretResponseBody = this.body()?.string()

            if (this.body() == null || TextUtils.isEmpty(secretResponseBody)) {
                throw InvalidSecretException("get invalid secret from server")
            }

            val decryptedResponseBody = crypto.decrypt(secretResponseBody!!)

            val data: JSONObject = JSONObject(decryptedResponseBody).apply {

                // A non-zero code throws before the try below; malformed JSON here raises
                // JSONException rather than InvalidSecretException.
                if (getInt(SecretManager.CODE_KEY) != 0) {
                    throw InvalidSecretException("get invalid secret from server")
                }
            }

            try {
                val secretJson = data.getJSONObject(SecretManager.DATA_KEY)

                val secret = secretJson.getString(SecretManager.SECRET_KEY_FIELD)
                val fingerprintHash = secretJson.getString(SecretManager.FINGERPRINT_HASH_FIELD)
                // A missing expired field keeps the expiry already cached instead of failing.
                val expired: Long = if (secretJson.has(SecretManager.EXPIRED_FIELD)) {
                    secretJson.getLong(SecretManager.EXPIRED_FIELD)
                } else {
                    cache.secretExpired
                }
                val keyVersion = secretJson.getString(SecretManager.KEY_VERSION_FIELD)

                cache.edit().putSecret(crypto.encrypt(secret))
                        .putFingerprintHash(fingerprintHash)
                        .putSecretExpired(expired)
                        .putSecretVersion(keyVersion)
                        .commit()

                secret
            } catch (e: Exception) {
                throw InvalidSecretException("get invalid secret from server")
            }
        }
    }

    /**
     * Builds a synthetic response, so the caller receives an HTTP 200 whose JSON body holds code
     * -10010 and the exception message instead of an exception.
     */
    fun buildErrorResponse(chain: Interceptor.Chain, e: Exception): Response {
        val request = chain.request()
        val startTime: Long = System.currentTimeMillis()
        var message: String = "unknow error"
        if (!TextUtils.isEmpty(e.message)) {
            // A null or empty message keeps the default text.
            message = "" + e.message
        }
        val errorBody = JSONObject().apply {
            put(SecretManager.CODE_KEY, -10010)
            put(SecretManager.MSG_KEY, message)
        }.toString()
        val contentType = SecretManager.JSON_MEDIA_TYPE
        val body = ResponseBody.create(contentType, errorBody)
        return Response.Builder().protocol(Protocol.HTTP_1_1)
                .header("inner_start_time", startTime.toString())
                .body(body).request(request).message(message).code(200).build()
    }

    /**
     * Has the same shape as buildErrorResponse and differs only in code -10011, so callers can
     * tell the two paths apart by code.
     */
    fun buildFallbackErrorResponse(chain: Interceptor.Chain, e: Exception): Response {
        val request = chain.request()
        val startTime: Long = System.currentTimeMillis()
        var message: String = "unknow error"
        if (!TextUtils.isEmpty(e.message)) {
            message = "" + e.message
        }
        val errorBody = JSONObject().apply {
            put(SecretManager.CODE_KEY, -10011)
            put(SecretManager.MSG_KEY, message)
        }.toString()
        val contentType = SecretManager.JSON_MEDIA_TYPE
        val body = ResponseBody.create(contentType, errorBody)
        return Response.Builder().protocol(Protocol.HTTP_1_1)
                .header("inner_start_time", startTime.toString())
                .body(body).request(request).message(message).code(200).build()
    }

    fun clearCache() {
        // Only the secret is blanked; the fingerprint hash, version and expiry stay, so
        // fetchSecret sends the cached version on its next request.
        cache.saveSecret("")
    }
}
