package com.cytavel.imageloader

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.widget.ImageView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.transform.BlurTransformation
import com.cytavel.imageloader.transform.CropSquareTransformation
import com.cytavel.ui.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RobolectricConfig
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(application = android.app.Application::class)
class ImageRequestTest {

    private fun options(scale: Config.SCALE, corners: Int = 0) =
        ImageOptions.Builder().withScale(scale).withCornersRadius(corners).toUriRequest("https://img.example/a.png").build()

    @Test
    fun scaleAndCornersBecomeGlideTransforms() {
        assertEquals(RequestOptions().transform(FitCenter(), RoundedCorners(8)), options(Config.SCALE.FIT_CENTER, 8))
        assertEquals(RequestOptions.fitCenterTransform(), options(Config.SCALE.FIT_CENTER))
        assertEquals(RequestOptions().transform(CenterCrop(), RoundedCorners(8)), options(Config.SCALE.CENTER_CROP, 8))
        // a circle ignores the corners
        assertEquals(RequestOptions.bitmapTransform(CircleCrop()), options(Config.SCALE.CIRCLE_CORP, 8))
        assertEquals(RequestOptions().transform(CropSquareTransformation()), options(Config.SCALE.SQUARE_CROP))
    }

    @Test
    fun blurIsAppliedToTheCroppedAndRoundedImage() {
        val options = ImageOptions.Builder().withScale(Config.SCALE.CENTER_CROP).withCornersRadius(8).withBlurRadius(5)
            .toUriRequest("https://img.example/a.png").build()
        fun key(t: Transformation<*>?) = MessageDigest.getInstance("SHA-256").also { t!!.updateDiskCacheKey(it) }.digest().toList()
        assertEquals(key(MultiTransformation(CenterCrop(), RoundedCorners(8), BlurTransformation(5))), key(options.transformations[Bitmap::class.java]))
    }

    @Test
    @Suppress("DEPRECATION")
    fun theOlderBuilderKeepsTheOptionsItIsGiven() {
        val request = ImageRequest.Builder("https://img.example/a.png").withPlaceholder(R.drawable.hmui_pop_icon_alert)
            .withErrorRes(R.drawable.hmui_pop_icon_success).withScale(Config.SCALE.FIT_CENTER).withCornersRadius(8).withLoopCount(1).build()
        assertEquals(listOf(R.drawable.hmui_pop_icon_alert, R.drawable.hmui_pop_icon_success, Config.SCALE.FIT_CENTER, 1),
            listOf(request.placeholder, request.errorRes, request.scale, request.loopCount))
        assertEquals(RequestOptions().transform(FitCenter(), RoundedCorners(8)), request.build())
    }

    @Test
    fun requestKeepsItsResourceAndTheOptionsPlaceholderApart() {
        val request = ImageOptions.Builder().withPlaceholder(R.drawable.hmui_pop_icon_alert).withCacheOnly(true)
            .toResourceRequest(R.drawable.hmui_pop_icon_success)
        assertEquals(R.drawable.hmui_pop_icon_success, request.imageRes)
        assertEquals(R.drawable.hmui_pop_icon_alert, request.placeholder)
        assertTrue(request.isCacheOnly)
    }

    @Test
    fun loaderPutsTheImageIntoItsView() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = ImageView(activity)
        activity.setContentView(view)
        ImageLoader.load(ImageRequest.fromRes(R.drawable.hmui_pop_icon_success), view)
        val end = System.currentTimeMillis() + 5000
        while (view.drawable == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertNotNull(view.drawable)
    }
}
