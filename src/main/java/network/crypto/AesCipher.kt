/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding. The password's bytes are
 * used as both key and IV, and ciphertext travels as Base64 without line breaks. Both methods
 * print any exception and then return an empty string.
 */
package network.crypto

import android.util.Base64
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AesCipher {
    companion object AesHelper {
        /**
         * AES加密
         *
         * @param content 明文
         * @param password 密钥
         * @return 加密的字符串
         */
        fun encrypt(content: String, password: String): String {
            try {
                // The key bytes must be an AES key size (16, 24 or 32 bytes), and the same bytes
                // must also form a 16-byte CBC IV. So only a password that encodes to 16 bytes
                // passes init; any other length ends in the empty-string return.
                val keySpec = SecretKeySpec(password.toByteArray(), "AES")
                val byteContent = content.toByteArray(charset("utf-8"))
                // 初始化
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                cipher.init(Cipher.ENCRYPT_MODE, keySpec,
                    IvParameterSpec(password.toByteArray()))
                // 加密
                val result = cipher.doFinal(byteContent)
                return Base64.encodeToString(result, Base64.NO_WRAP)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return ""
        }

        /**
         * AES解密
         *
         * @param content 待解密内容
         * @param password 密钥
         * @return 解密之后的数据
         */
        fun decrypt(content: String, password: String): String {
            try {
                val keySpec = SecretKeySpec(password.toByteArray(), "AES")
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                cipher.init(Cipher.DECRYPT_MODE, keySpec,
                    IvParameterSpec(password.toByteArray()))

                // Input must be the NO_WRAP Base64 text that encrypt produced with the same
                // password. A different password usually fails the padding check and yields "".
                val result = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP))
                return String(result, Charset.forName("utf-8"))
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return ""
        }
    }
}
