/*
 * Fetches a secret from secretUrl by POSTing a JSON body with the fingerprint, a refresh flag and
 * the stored key version. The body is encrypted by crypto and sent with headers that crypto
 * derives from the plain body, and the reply text is decrypted. Two server status codes become
 * exceptions the caller must handle. Any other failure is only printed, and the method continues
 * with whatever text was read, usually none, returning "".
 */
package network.crypto

import android.text.TextUtils
import app.crypto2.AesCryptor
import com.cytavel.networking.crypto.exception.InvalidFingerprintByServerException
import com.cytavel.networking.crypto.exception.UseStaticCryptoException
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class SecretFetcher(val secretUrl: String, val crypto: AesCryptor, val fingerprint: String, val prefs: SecretStore) {

    @Throws(InvalidFingerprintByServerException::class, UseStaticCryptoException::class)
    fun fetch(): String {
        val output = StringBuilder()
        var url: URL? = null
        var connection: HttpURLConnection? = null
        try {
            url = URL(secretUrl)
            connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.useCaches = false
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            connection.setRequestProperty("Accept", "application/json")
            val body = JSONObject()
            body.put("fingerprint", fingerprint)
            body.put("refresh", true)
            body.put("key-version", prefs.secretVersion)
            val bodyStr = body.toString()
            // The signed headers are derived from the plain JSON text, not from the encrypted body
            // that is sent. setRequestProperty overwrites, so a returned Content-Type or Accept
            // header replaces the one set above.
            val headers = crypto.buildSignedParams(bodyStr)
            for ((key, value) in headers) {
                connection.setRequestProperty(key, value)
            }
            val wr = DataOutputStream(connection.outputStream)
            val bodyEncrypted = crypto.encrypt(bodyStr)
            // writeBytes sends only the low eight bits of each char, so the encrypted body goes
            // out unchanged only if it is plain ASCII text.
            wr.writeBytes(bodyEncrypted)
            wr.flush()
            wr.close()
            // Reading responseCode sends the request and waits for the reply, bounded by the
            // 10-second timeouts set above.
            val httpCode = connection.responseCode
            // These codes are checked before the body is read, because getInputStream throws for
            // status codes of 400 and above.
            if (httpCode == 611) {
                throw InvalidFingerprintByServerException("invalid fingerprint by server")
            }
            if (httpCode == 612) {
                throw UseStaticCryptoException("use static crypto by server")
            }
            val reader = BufferedReader(InputStreamReader(
                    connection.inputStream))
            while (true) {
                val line = reader.readLine()
                if (line == null) {
                    reader.close()
                    break
                } else {
                    // Each line is followed by '\r' in place of its original terminator, so a
                    // one-line reply "abc" becomes "abc\r" before decrypt.
                    output.append(line).append('\r')
                }
            }
        } catch (e: Throwable) {
            // The two server-signalled exceptions are thrown again as new instances, while finally
            // still disconnects. Any other throwable, including a timeout, stops here.
            e.printStackTrace()
            if (e is InvalidFingerprintByServerException) {
                throw InvalidFingerprintByServerException("invalid fingerprint by server")
            } else if (e is UseStaticCryptoException) {
                throw UseStaticCryptoException("use static crypto by server")
            }
        } finally {
            connection?.disconnect()
        }
        // Empty output, whether nothing was read or a failure came before reading, reaches the
        // last line and returns "". A failed decrypt also returns "".
        if (!TextUtils.isEmpty(output)) {
            try {
                return crypto.decrypt(output.toString());
            } catch (e: Throwable) {
                e.printStackTrace()
                return ""
            }
        }
        return output.toString()
    }
}
