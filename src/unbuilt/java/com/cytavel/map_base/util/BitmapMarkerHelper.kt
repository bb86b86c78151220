/*
 * Turns marker data into map BitmapDescriptors, scales bitmaps by screen density or by a dp size,
 * and renders views into bitmaps. toBitmapDescriptor uses the marker's getOffsetX value to choose
 * where the bitmap comes from, then passes the descriptor to a callback. For values 0 and 2 the
 * callback runs at once; for 1 it runs after Glide finishes loading. Both scaling helpers end in
 * createScaleBitmap, which takes target pixel sizes rather than scale factors.
 */
package com.cytavel.map_base.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.cytavel.map_base.api.marker.bean.MarkerBean

object BitmapMarkerHelper {

    /**
     * Values of getOffsetX other than 0, 1 and 2 match no branch, so the callback is never called
     * and callers must not wait on it.
     */
    fun toBitmapDescriptor(context:Context, marker:MarkerBean,isSelected:Boolean = false,callback:(BitmapDescriptor)-> Unit) {
        when (marker.getOffsetX()) {
            0 -> {
                // When isSelected is true and getColor is nonzero, getColor is used as the
                // drawable resource id; otherwise getOffsetY is used.
                val bitmap = BitmapFactory.decodeResource(context.resources,  if (marker.getColor() != 0 && isSelected){
                    marker.getColor()
                }else{
                    marker.getOffsetY()
                })
                val sk = scaleBitmapForDensity(context,bitmap)
                val fromBitmap = BitmapDescriptorFactory.fromBitmap(sk)
                callback(fromBitmap)
            }
            1 -> {
                // When selected, a non-empty getSnippet is loaded; otherwise getTitle is loaded.
                // Exceptions inside onResourceReady are swallowed, so the callback may never fire.
                Glide.with(context).asBitmap().load(if(!TextUtils.isEmpty(marker.getSnippet())&& isSelected) { marker.getSnippet() }else{marker.getTitle()}).into(object : SimpleTarget<Bitmap>(){
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        try {
                            // Scales to a square whose sides are getIconRes(isSelected) dp,
                            // instead of scaling by density.
                            val fromBitmap = if(marker.hasIconResources()) {//一些特殊的大小固定了
                                BitmapDescriptorFactory.fromBitmap(scaleBitmapDp(context,resource,marker.getIconRes(isSelected)))
                            }else {
                                BitmapDescriptorFactory.fromBitmap(scaleBitmapForDensity(context, resource))
                            }
                            callback(fromBitmap)
                        }catch (ignore:Exception){

                        }

                    }

                })
            }
            2 -> {
                try {
                    // The !! throws when the chosen icon is null; the catch below swallows that,
                    // so the callback is skipped.
                    val fromBitmap =
                        BitmapDescriptorFactory.fromBitmap((if (marker.getSelectedIcon()!=null&& isSelected) marker.getSelectedIcon() else {  marker.getIcon()})!!)
                    callback(fromBitmap)
                }catch (ignore:Exception){

                }
            }
        }
    }


    /**
     * 按照dp设置bitmap-像素级别
     */
    fun scaleBitmapDp(context:Context,bitmap:Bitmap,width:Int) :Bitmap{
        // dpToPx adds 0.5, so 24 dp at density 2.0 gives 48.5 px on both sides, whatever the
        // source aspect ratio.
        val size = 1.0f * dpToPx(context, width.toFloat())
        return   createScaleBitmap(bitmap,size,size)
    }

    /**
     * 按照设备密度设置bitmap
     */
    fun scaleBitmapForDensity(context: Context,bitmap: Bitmap):Bitmap{
        // Only xhdpi and xxxhdpi are rescaled: a 90 px wide bitmap becomes 60 px at xhdpi and 120
        // px at xxxhdpi. The integer division runs before the Float conversion, so a width of 100
        // gives 66 at xhdpi.
        return when (getDensityDpi(context)) {
            DisplayMetrics.DENSITY_XHIGH -> createScaleBitmap(bitmap,bitmap.width * 2 / 3 * 1.0f,bitmap.height * 2 / 3 * 1.0f)
            DisplayMetrics.DENSITY_XXXHIGH -> createScaleBitmap(bitmap,bitmap.width * 4 / 3 * 1.0f,bitmap.height * 4 / 3 * 1.0f)
            else -> bitmap
        }
    }

    private fun createScaleBitmap(bitmap: Bitmap, xscale: Float, yscale:Float): Bitmap {
        val matrix = Matrix()
        // Turns target sizes into scale factors, so a target of 60 over a width of 90 gives about
        // 0.667; bilinear filtering is on.
        matrix.postScale(xscale/bitmap.width, yscale/bitmap.height)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }


    private fun getDensityDpi(context: Context): Int {
        val displayMetrics = context.resources.displayMetrics
        return displayMetrics.densityDpi
    }

    private fun dpToPx(context: Context, dpValue: Float): Float {
        val scale = context.resources.displayMetrics.density
        return dpValue * scale + 0.5f
    }


    fun captureView(context: Context,view:View): Bitmap? {
        val wm = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        // The display size is passed straight in as measure specs, and layout at the origin sets
        // view.width and view.height before the bitmap is sized; a view that measures to zero
        // makes createBitmap throw.
        view.measure(display.width, display.height)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val b: Bitmap = Bitmap.createBitmap(
            view.width,
            view.height,
            Bitmap.Config.ARGB_8888
        )
        val c = Canvas(b)
        val drawable = view.background
        if (drawable != null) {
            drawable.draw(c)
        }
        view.draw(c)
        return b
    }

}
