/*
 * Hashes bytes or strings with SHA-256, returning raw digest bytes or a 64-character lowercase hex
 * string.
 */
package crypto

import java.security.MessageDigest

object Sha256Hasher {

    /**
     *
     * 支持sha256算法
     *
     */

    private const val ALGORITHM = "SHA-256"
    private val digest = MessageDigest.getInstance(ALGORITHM)

    fun digestBytes(byteArray: ByteArray): ByteArray {
        // The one shared digest holds state, so each call locks it and resets it before hashing.
        return synchronized(digest) { with(digest) {
            reset()
            update(byteArray)
            digest()
        } }
    }

    fun digestString(string: String): String {
        val byteArray = string.toByteArray()
        val hashString = digestBytes(byteArray)
        return hashString.joinToString("") { "%02x".format(it) }
    }

}
