/*
 * Holds error codes; the interceptor checks response codes 610, 611 and 612 against these.
 */
package com.cytavel.networking.crypto

object CryptoErrorCodes {
    const val SERVER_FINGERPRINT_ERROR = -10010
    const val SECRET_ERROR = -10011
    const val FINGERPRINT_INVALID_CODE = 611
    const val SECRET_INVALID_CODE = 610
    const val USE_STATIC_CRYPTO_CODE = 612
}
