/*
 * Produces Google map marker icons. loadMarkerIcon picks a source by the marker's zIndex: a
 * drawable resource, a Glide load finished in MarkerViewTarget, or a ready Bitmap. It resizes
 * where needed and hands a BitmapDescriptor to the callback. Resizing uses fixBitmapDensity, which
 * adjusts for two screen densities, or scaleBitmap, which forces a square dp size. The callback
 * may run at once or after an image load, and it is not called on errors or unknown zIndex values.
 */
package com.cytavel.map_base.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import app.map.marker.MapMarker
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

object MarkerUtils {
    /**
     * 获取屏幕密度
     */
    private fun getDensityDpi(context: Context): Int {
        val displayMetrics = context.resources.displayMetrics
        return displayMetrics.densityDpi
    }

    /**
     *
     * 把绘制创建为bitmap
     *
     * @param context
     * @param view 要绘制的 view
     * @return 已绘制了要显示内容的 bitmap
     */
    fun createBitmapFromView(context: Context, view: View): Bitmap {
        // Plain pixel counts passed as measure specs carry no mode bits, so they act as
        // UNSPECIFIED and the view measures to its own wanted size. A view that measures to zero
        // width or height makes createBitmap throw.
        val wm = context.applicationContext
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val width = display.width
        val height = display.height
        view.measure(width, height)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(
            view.width, view.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        val drawable = view.background
        if (drawable != null) drawable.draw(canvas)
        view.draw(canvas)
        return bitmap
    }

    /**
     * Adds 0.5 as a rounding offset but keeps the fraction; for example, 24 dp at density 3 gives
     * 72.5.
     */
    private fun dpToPx(context: Context, dps: Float): Float {
        val scale = context.resources.displayMetrics.density
        return dps * scale + 0.5f
    }

    fun loadMarkerIcon(
        context: Context,
        mBean: MapMarker,
        selected: Boolean = false,
        callback: (bitmapDescriptors: BitmapDescriptor?) -> Unit,
    ) {
        with(mBean) {
            // zIndex selects the icon source. 0 decodes a resource synchronously, 1 loads through
            // Glide asynchronously, and 2 uses a Bitmap already on the marker. Any other value
            // never calls the callback.
            when (zIndex) {
                0 -> {
                    // When selected and height is non-zero, height is used as the resource id;
                    // otherwise iconResId is used.
                    val bitmap = BitmapFactory.decodeResource(
                        context.resources, if (height != 0 && selected) height else iconResId
                    )
                    val bitmapDescriptors =
                        BitmapDescriptorFactory.fromBitmap(fixBitmapDensity(context, bitmap))
                    callback(bitmapDescriptors)
                }

                else -> {
                    when (zIndex) {
                        1 -> {  // 1 网络加载
                            // The load model is snippet when selected and snippet is non-empty,
                            // otherwise title.
                            Glide.with(context)
                                .asBitmap()
                                .load(if (!TextUtils.isEmpty(snippet) && selected) snippet else title)
                                .into(MarkerViewTarget(this,context, selected, callback))
                        }

                        2 -> {  //bitmap 创建
                            try {
                                // bitmap
                                val bitmap = if (selectedIcon != null && selected) selectedIcon
                                else icon
                                val bitmapDescriptors = BitmapDescriptorFactory.fromBitmap(bitmap!!)
                                callback(bitmapDescriptors)
                            } catch (ignore: Exception) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Glide target that turns the loaded bitmap into a descriptor. Only onResourceReady is
     * overridden, so a failed load never reaches the callback.
     */
    class MarkerViewTarget(
        private val marker: MapMarker,
        private val context: Context,
        private val selected: Boolean,
        private val callback: (BitmapDescriptor?) -> Unit,
    ) : SimpleTarget<Bitmap>() {

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // Glide加载完成，生成图标
            try {
                with(marker) {
                    // With colors, the bitmap is scaled to a square of getColor(selected) dp;
                    // without them, only the density fix is applied. Any exception drops the icon
                    // silently.
                    val bitmap =
                        if (hasColors()) scaleBitmap(
                            context,
                            resource,
                            getColor(this@MarkerViewTarget.selected)
                        ) else fixBitmapDensity(
                            context,
                            resource
                        )
                    val bitmapDescriptors = BitmapDescriptorFactory.fromBitmap(bitmap)
                    callback(bitmapDescriptors)
                }
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * 调整bitmap大小 单位：dp
     * @param bitmap
     * @param size 目标尺寸（dp）
     * @return
     */
    fun scaleBitmap(context: Context, bitmap: Bitmap, size: Int): Bitmap {
        // Both sides are scaled to the same target, so the aspect ratio is lost. For example, a
        // 100x50 bitmap with size 24 at density 2 targets 48.5 px, scales by 0.485 and 0.97, and
        // comes out about 48x48.
        val width = bitmap.width
        val height = bitmap.height
        // 2. 确定缩放后的bitmap（确定长宽）
        val wWidth = dpToPx(context, size.toFloat())
        val wHeight = dpToPx(context, size.toFloat())
        val scaleWidth = wWidth * 1.0f / width
        val scaleHeight = wHeight * 1.0f / height
        // 3. 缩放Bitmap
        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
    }


    /**
     * 修复不同分辨率设备Marker图标大小不一致的问题
     *
     * @param bitmap
     * @return
     */
    fun fixBitmapDensity(context: Context, bitmap: Bitmap): Bitmap {
        val densityDpi = getDensityDpi(context)
        val width = bitmap.width
        val height = bitmap.height
        val dW: Int
        val dH: Int
        // Only exactly XHIGH and XXXHIGH are changed. Any other density, XXHIGH included, gets the
        // same bitmap object back.
        when (densityDpi) {
            DisplayMetrics.DENSITY_XHIGH -> {
                // Integer division truncates; for example, a 100x50 bitmap becomes 66x33, a scale
                // of 0.66.
                dW = width * 2 / 3
                dH = height * 2 / 3
            }

            DisplayMetrics.DENSITY_XXXHIGH -> {
                // At XXXHIGH, for example, a 90x60 bitmap grows to 120x80.
                dW = width * 4 / 3
                dH = height * 4 / 3
            }

            else -> return bitmap
        }
        // 缩放尺寸 统一
        val scaleWidth = dW * 1.0f / width
        val scaleHeight = dH * 1.0f / height
        // 3. 缩放Bitmap
        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
    }
}
