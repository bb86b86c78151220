/*
 * Blurs each loaded bitmap for Glide by copying it to a mutable ARGB_8888 bitmap, running the
 * RenderScript intrinsic blur with the given radius over it, and writing the result back into that
 * copy. A fresh RenderScript context and its allocations are created and destroyed within every
 * transform call.
 */
package com.cytavel.imageloader.transform

import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.cytavel.imageloader.AppContextProvider
import java.security.MessageDigest

class BlurTransformation(private val radius: Int) : BitmapTransformation() {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The radius is part of the cache key, so blurs of different strength are cached
        // separately.
        messageDigest.update("blur transformation $radius".toByteArray())
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // The copy is mutable so the blurred pixels can be written back, and ARGB_8888 matches the
        // U8_4 element the blur works on.
        val resultBitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true)
        val renderScript =
            RenderScript.create(AppContextProvider.getAppContext())
        val blurInputAllocation =
            Allocation.createFromBitmap(renderScript, resultBitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SCRIPT)
        val blurOutputAllocation = Allocation.createTyped(renderScript, blurInputAllocation.type)
        val scriptIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))

        scriptIntrinsic.setInput(blurInputAllocation)
        scriptIntrinsic.setRadius(radius.toFloat())
        scriptIntrinsic.forEach(blurOutputAllocation)

        blurOutputAllocation.copyTo(resultBitmap)
        scriptIntrinsic.destroy()
        blurInputAllocation.destroy()
        blurOutputAllocation.destroy()
        renderScript.destroy()

        return resultBitmap
    }
}
