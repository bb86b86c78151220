/*
 * Builds a string that identifies the app's signing certificates. Each certificate is hashed with
 * SHA-1 and Base64-encoded, and the hashes are joined with SEPARATOR; a package lookup failure or
 * a missing algorithm returns an empty string.
 */
package app.signature

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import androidx.annotation.VisibleForTesting
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object AppSignature {
    const val SEPARATOR = ":"

    @JvmStatic
    @Suppress("DEPRECATION")
    fun computeSignature(ctx: Context): String {
        return try {
            val sigInfo = ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_SIGNATURES)
            val signatures = sigInfo.signatures!!
            val res = StringBuilder()

            val md = MessageDigest.getInstance("SHA1")
            for (sign in signatures) {
                md.update(sign.toByteArray())
                // digest() resets md, so each certificate is hashed on its own rather than
                // together with the previous ones. Flag 0 is Base64.DEFAULT, which ends each
                // encoded hash with a line break.
                res.append(Base64.encodeToString(md.digest(), 0))
                res.append(SEPARATOR)
            }
            // Drops the trailing separator, so two certificates give "h1:h2".
            if (res.isNotEmpty()) {
                res.setLength(res.length - 1)
            }
            res.toString()
        } catch (ex: PackageManager.NameNotFoundException) {
            ""
        } catch (ex: NoSuchAlgorithmException) {
            ""
        }
    }

    @JvmStatic
    @VisibleForTesting
    fun clearForTesting() {
    }
}
