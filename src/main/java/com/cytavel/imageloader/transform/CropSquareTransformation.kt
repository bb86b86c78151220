/*
 * Center-crops bitmaps to a square whose side is the smaller of the requested width and height,
 * using Glide's TransformationUtils. The side is stored on each transform and feeds the cache key,
 * equality, hash and string form.
 */
package com.cytavel.imageloader.transform

import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

class CropSquareTransformation : BitmapTransformation() {

    /**
     * Stays 0 until transform has run; key, equals, hashCode and toString use the size from the last
     * transform.
     */
    private var size = 0

    companion object {
        private const val ID = "jp.wasabeef.glide.transformations.CropSquareTransformation.1"
        private const val VERSION = 1
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((ID + size).toByteArray(Key.CHARSET))
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // For a 300x200 target the side is 200, giving a 200x200 center crop.
        size = Math.min(outWidth, outHeight)
        return TransformationUtils.centerCrop(
            pool,
            toTransform,
            size,
            size
        )
    }

    override fun equals(other: Any?): Boolean {
        // Two instances are equal only when their last computed sides match, so two that have not
        // transformed yet compare equal.
        return other is CropSquareTransformation && other.size == size
    }

    override fun hashCode(): Int {
        return -789843280 + size * 10
    }

    override fun toString(): String {
        return "CropSquareTransformation(size=$size)"
    }

}
