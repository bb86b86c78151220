/*
 * Signs strings with HMAC-SHA1 and returns the MAC as lowercase hex. The key is read again on
 * every sign call. If the algorithm is missing or the key is rejected, hmacSha1 yields an empty
 * array, and the signature is then an empty string.
 */
package app.crypto2

import android.content.res.AssetManager
import com.cytavel.library.encrypt.NativeCipher
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

class HmacSigner(private val assets: AssetManager) : Signer {

    private fun toHex(bs: ByteArray):String {
        val sb = StringBuilder()
        for (b in bs) {
            // Masking with 0xFF maps negative bytes into 0–255, so -1 gives "ff". A one-digit
            // result is padded with a leading zero, so 10 gives "0a", and every byte becomes two
            // characters.
            val hex = Integer.toHexString(b.toInt() and 0xFF)
            if (hex.length < 2) {
                sb.append(0)
            }
            sb.append(hex)
        }
        return sb.toString()
    }

    private fun hmacSha1(data:String, key:String) =
            try {
                val signingKey = SecretKeySpec(key.toByteArray(), "HmacSHA1")
                val mac = Mac.getInstance("HmacSHA1")
                mac.init(signingKey)
                mac.doFinal(data.toByteArray())
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                "".toByteArray()
            } catch (e: InvalidKeyException) {
                e.printStackTrace()
                "".toByteArray()
            }

    override fun signJson(jsonObj:JSONObject):String {
        return sign(jsonObj.toString())
    }

    override fun sign(string:String): String {
        // The signing key is read through the native library from the assets.
        val signKey = String(NativeCipher.decodeAsset("".toByteArray(), assets))
        // A SHA-1 MAC is 20 bytes, so a successful signature is 40 hex characters.
        return toHex(hmacSha1(string, signKey))
    }
}
