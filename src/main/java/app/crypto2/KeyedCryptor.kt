/*
 * Wraps Rc4Cipher with a fixed key. encrypt Base64-encodes the text, RC4-transforms it, then
 * Base64-encodes the result's bytes. decrypt undoes these steps through Rc4Cipher.decode.
 */
package app.crypto2

import android.util.Base64

class KeyedCryptor(private val key: String) : Cryptor {
    override fun decrypt(src: String): String {
        return Rc4Cipher.decode(key, src)
    }

    override fun encrypt(src: String): String {
        return Base64.encodeToString(
                Rc4Cipher.rc4Transform(key, Base64.encodeToString(src.toByteArray(), Base64.DEFAULT)).toByteArray(),
                Base64.DEFAULT
        )
    }
}
