/*
 * Turns a Bitmap into Base64 text of its PNG bytes and back again. decodeBitmap returns null when
 * the text or the bytes can't be decoded.
 */
package com.cytavel.component.cache.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log
import java.io.ByteArrayOutputStream

internal object BitmapCodec {

    internal fun encodeBitmap(bitmap: Bitmap): String? {
        ByteArrayOutputStream().let {
            // PNG is lossless, so the quality value 100 does not change the bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            val bytes = it.toByteArray()
            log(bytes.size.toString())
            return Base64.encodeToString(bytes, Base64.DEFAULT)
        }
    }

    fun log(msg: String): BitmapCodec {
        Log.d("HelloCache", msg)
        return this
    }

    internal fun decodeBitmap(content: String?): Bitmap? {
        try {
            val bytes = Base64.decode(content, Base64.DEFAULT)
            // decodeByteArray returns null for bytes that are not an image.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            e.message
        }
        return null
    }
}
