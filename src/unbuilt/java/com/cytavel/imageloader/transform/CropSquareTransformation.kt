package com.cytavel.imageloader.transform

import android.graphics.Bitmap
import com.bumptech.glideMock.load.c_2
import com.bumptech.glideMock.load.engine.bitmap_recycle.e_2
import com.bumptech.glideMock.load.resource.bitmap.b0_2
import com.bumptech.glideMock.load.resource.bitmap.h_2
import java.security.MessageDigest

class CropSquareTransformation : h_2() {

    /**
     * Stays 0 until c has run; key, equals, hashCode and toString use the size from the last
     * transform.
     */
    private var size = 0

    companion object {
        private const val ID = "jp.wasabeef.glide.transformations.CropSquareTransformation.1"
        private const val VERSION = 1
    }

    override fun a(messageDigest: MessageDigest) {
        // The cache key includes size, so each square size is cached separately.
        messageDigest.update((ID + size).toByteArray(c_2.b))
    }

    override fun c(
        pool: e_2,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // Square side is the smaller target dimension, e.g. 300x200 gives 200x200.
        size = Math.min(outWidth, outHeight)
        return b0_2.b(
            pool,
            toTransform,
            size,
            size
        )
    }

    override fun equals(other: Any?): Boolean {
        return other is CropSquareTransformation && other.size == size
    }

    override fun hashCode(): Int {
        // For example, size 200 gives -789843280 + 2000.
        return -789843280 + size * 10
    }

    override fun toString(): String {
        return "CropSquareTransformation(size=$size)"
    }

}
