/*
 * Declares byte-array encryption and decryption for queue files; implementations choose the
 * algorithm and key, and the @Throws lists expose these checked exceptions to Java callers.
 */
package com.cytavel.anole.analysis

import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

/**
 * 队列文件加密契约。
 */
interface QueueFileCipher {
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun encrypt(plain: ByteArray): ByteArray

    /**
     * Unlike encrypt, decrypt may also throw InvalidAlgorithmParameterException, so callers must
     * handle that case as well.
     */
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun decrypt(data: ByteArray): ByteArray
}
