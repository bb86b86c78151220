/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding and signs strings by handing them to an
 * HmacSigner. The AES key text comes from NativeCipher on each call, and the same key bytes also
 * serve as the IV. Ciphertext travels as Base64 text. encrypt, decrypt and sign catch every
 * exception and return an empty string instead of throwing. buildSignedParams signs the text
 * together with a fresh timestamp and random nonce, so each map it returns carries a different
 * signature.
 */
package app.crypto2

import android.content.res.AssetManager
import android.util.Base64
import com.cytavel.library.encrypt.NativeCipher
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

/**
 * useAltKey only picks the mode argument given to NativeCipher when fetching the AES key: true
 * passes 0, false passes 1.
 */
class AesCryptor @JvmOverloads constructor(assetManager: AssetManager, private val useAltKey:Boolean = false) : Signer, Cryptor {

    /**
     * Built from the same AssetManager; sign, signJson and buildSignedParams all go through it.
     */
    private val signer: HmacSigner = HmacSigner(assetManager)

    // The key doubles as the IV.
    private fun aesEncrypt(data:String, key:String):ByteArray {
        var result:ByteArray
        try {
            // The key's UTF-8 bytes are both the AES key and the IV, and a CBC IV must be exactly
            // 16 bytes. Any other length makes init throw an exception that these catches don't
            // handle, so it reaches the catch in encrypt.
            val thisKey = SecretKeySpec(key.toByteArray(), "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, thisKey, IvParameterSpec(key.toByteArray()))
            result = cipher.doFinal(data.toByteArray())
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            // An empty array here becomes an empty string after Base64 encoding in encrypt.
            result = "".toByteArray()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
            result = "".toByteArray()
        }
        return result
    }

    private fun aesDecrypt(bytes:ByteArray, key:String):ByteArray {
        try {
            val thisKey = SecretKeySpec(key.toByteArray(), "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, thisKey, IvParameterSpec(key.toByteArray()))
            // Wrong padding or a wrong key makes doFinal throw. That exception isn't caught here
            // and ends in decrypt's catch, which returns "".
            return cipher.doFinal(bytes)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }
        return "".toByteArray()
    }

    override fun signJson(jsonObj:JSONObject):String {
        return sign(jsonObj.toString())
    }

    override fun sign(string:String):String {
        return try {
            signer.sign(string)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    override fun encrypt(src:String): String {
        return try {
            val key = String(NativeCipher.encode("".toByteArray(), if (useAltKey) 0 else 1))
            // Base64.DEFAULT wraps lines and adds a trailing newline. decrypt decodes with the
            // same flag, so it accepts this output.
            Base64.encodeToString(aesEncrypt(src, key), Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun buildSignedParams(string:String): Map<String, String> {
        val timeStamp = System.currentTimeMillis()
        val nonce = UUID.randomUUID().toString()
        // The parts are joined with no separator, for example "abc" + "1000" + nonce. A verifier
        // needs the original string, which isn't in the returned map, plus the timestamp and nonce
        // values to rebuild it.
        val signature = sign(string + timeStamp.toString() + nonce)
        val result = HashMap<String, String>()
        result.put("chaos", "true")
        result.put("timestamp", timeStamp.toString())
        result.put("nonce", nonce)
        result.put("signature", signature)
        return result
    }

    override fun decrypt(src: String): String {
        try {
            val encryptedData = Base64.decode(src, Base64.DEFAULT)
            // decrypt gets its key from NativeCipher.decode, while encrypt uses
            // NativeCipher.encode. Both must yield the same key text for a value to round-trip.
            val key = String(NativeCipher.decode("".toByteArray(), if (useAltKey) 0 else 1))
            return String(aesDecrypt(encryptedData, key))
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }
}
