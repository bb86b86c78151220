/*
 * Serializes objects to JSON with two shared Gson instances, one that writes null fields and one
 * that omits them. It also builds request signatures as the MD5 hex of a concatenated string. Both
 * Gson instances are built once, when the object is initialized. The toJson overloads without an
 * includeNulls flag default to writing nulls.
 */
package com.cytavel.globallbs.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.lang.reflect.Type
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

internal object HLGMapUtils {

    private val GSON: Gson? = createGsonBuilder(true).create()
    private val GSON_NO_NULLS: Gson? = createGsonBuilder(false).create()
    private val HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')

    private fun createGsonBuilder(serializeNullsParam: Boolean): GsonBuilder {
        val builder = GsonBuilder()
        if (serializeNullsParam) {
            builder.serializeNulls()
        }
        return builder
    }

    /**
     * MD5加码 生成32位md5码
     */
    private fun encodeMD5(content: String): String {
        try {
            val algorithm = MessageDigest.getInstance("MD5")
            val messageDigest = algorithm.digest(content.toByteArray())
            val hexString = StringBuffer()
            for (b in messageDigest) {
                // Masking with 0xFF turns a signed byte into 0..255, so -1 becomes 255 and gives
                // "ff". One-digit results such as 10 -> "a" are padded to "0a", so the 16 digest
                // bytes give 32 characters.
                var hexStr = (0xFF and b.toInt()).toString(16)
                if (hexStr.length < 2) {
                    hexStr = "0$hexStr"
                }
                hexString.append(hexStr)
            }
            return hexString.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        // Reached only if MD5 is unavailable, in which case the caller gets an empty signature.
        return ""
    }

    /**
     * Hashes arg0Str, timestamp and secretKey joined in that order; for example, "{}", "100" and
     * "k" hash the string "{}100k".
     */
    internal fun getSign(arg0Str: String, secretKey: String, timestamp: String): String {
        val builder = StringBuilder()
        builder.append(arg0Str)
        builder.append(timestamp)
        builder.append(secretKey)

        val mdenc = encodeMD5(builder.toString())
        return mdenc.lowercase(Locale.ENGLISH)
    }

    fun toJson(obj: Any?): String? {
        return toJson(obj, true)
    }

    fun toJson(obj: Any?, includeNulls: Boolean): String? {
        return if (includeNulls) {
            GSON?.toJson(obj)
        } else {
            GSON_NO_NULLS?.toJson(obj)
        }
    }

    fun toJson(src: Any?, typeOfSrc: Type?): String? {
        return toJson(src, typeOfSrc, true)
    }

    fun toJson(src: Any?, typeOfSrc: Type?, includeNulls: Boolean): String? {
        return if (includeNulls) {
            GSON?.toJson(src, typeOfSrc)
        } else {
            GSON_NO_NULLS?.toJson(src, typeOfSrc)
        }
    }


}
