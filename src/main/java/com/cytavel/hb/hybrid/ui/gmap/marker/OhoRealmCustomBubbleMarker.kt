/*
 * Turns a parameter map into a map marker: Glide loads an icon from the map's "path", a styled
 * text bubble is stacked above the icon in a vertical LinearLayout, and the result goes to a
 * callback. getMarkViewByBitmap draws that layout into a bitmap, while getMarkView hands over the
 * layout itself and answers its listener at most once. Both read the same keys through getString
 * and getInt and convert sizes from dp to pixels with getDp2px. getBitmapFormNetwork just loads
 * one bitmap, and getInfoWindowView supplies no view. AutoService generates the service-loader
 * entry that makes this class discoverable as an HBIInfoWindowView.
 */
package com.cytavel.hb.hybrid.ui.gmap.marker

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.Keep
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.auto.service.AutoService
import com.cytavel.fmap.gmap.api.utils.HBGMapMarkerUtil
import com.cytavel.fmap.protocol.HBFMapActionListener
import com.cytavel.fmap.protocol.HBFMapViewListener
import com.cytavel.fmap.protocol.HBIInfoWindowView
import com.cytavel.fmap.protocol.OnBitmapFormNetworkCallback
import com.cytavel.fmap.protocol.OnMarkViewByBitmapCallback

@AutoService(HBIInfoWindowView::class)
@Keep
class OhoRealmCustomBubbleMarker : HBIInfoWindowView {
    /**
     * The id is a constant, so every instance reports the same one.
     */
    override fun getResId(): String {
        return "oho_realm_custom_callout"
    }

    override fun getInfoWindowView(
        context: Context,
        paramsJson: Map<String, Any>?,
        actionCallback: HBFMapActionListener
    ): View? {
        // No info window is built; every call yields null whatever the parameters.
        return null
    }

    override fun getBitmapFormNetwork(
        context: Context,
        imgPath: String,
        callback: OnBitmapFormNetworkCallback
    ) {
        // An empty path returns without calling the callback, so the caller gets no answer in that
        // case.
        if (TextUtils.isEmpty(imgPath)) return

        try {
            // The try only covers starting the request; the bitmap arrives later in
            // onResourceReady, and a failed load does not reach the callback.
            Glide.with(context)
                .asBitmap()
                .load(imgPath)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        callback.bitmapReady(resource)
                    }

                    // The target keeps no reference to the bitmap, so clearing needs no cleanup
                    // here.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getMarkViewByBitmap(context: Context, map: Map<String, Any>?, callback: OnMarkViewByBitmapCallback) {
        // The interface's default implementation runs first, then this override builds its own
        // bitmap.
        super.getMarkViewByBitmap(context, map, callback)
        // A null map returns without ever calling the callback.
        if (map == null) {
            return
        }
        try {
            // A missing "path" makes getString throw NullPointerException, which is caught and
            // printed below, so the callback never fires.
            val path = getString(map, "path", true)
            val content = map["content"]?.toString() ?: ""
            // Colour strings are passed unparsed to BubbleStyle, defaulting to "#FFFFFF".
            val color = map["color"]?.toString() ?: "#FFFFFF"
            // fontSize defaults to 10 and feeds the bubble's textSize; the other sizes default
            // to 0.
            val fontSize: Int = getInt(map, "fontSize", 10)
            // getInt accepts an Int, any other Number or a numeric String, so 12, 12.7 and "12"
            // all give 12, while "abc" gives 0.
            val borderRadius: Int = getInt(map, "borderRadius")
            val borderWidth: Int = getInt(map, "borderWidth")
            val borderColor = map["borderColor"]?.toString() ?: "#FFFFFF"
            val bgColor = map["bgColor"]?.toString() ?: "#FFFFFF"
            val padding: Int = getInt(map, "padding")
            val iconWidth: Int = getInt(map, "iconWidth")
            val iconHeight: Int = getInt(map, "iconHeight")
            Glide.with(context)
                .asBitmap()
                .load(path)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // Vertical orientation with centre gravity puts the bubble above the icon,
                        // both centred horizontally.
                        val container = LinearLayout(context)
                        container.orientation = LinearLayout.VERTICAL
                        container.gravity = Gravity.CENTER
                        val bubbleView = SimpleBubbleView(context, null)
                        // All sizes are converted from dp to pixels here, and both arrow
                        // dimensions are fixed at 0.0.
                        val bubbleStyle = BubbleStyle(
                            content = content,
                            color = color,
                            textSize = getDp2px(fontSize),
                            arrowWidth = 0.0,
                            arrowHeight = 0.0,
                            cornerRadius = getDp2px(borderRadius),
                            borderWidth = getDp2px(borderWidth),
                            borderColor = borderColor,
                            bgColor = bgColor,
                            padding = getDp2px(padding),
                            display = "",
                            textAlign = ""
                        )
                        bubbleView.setBubbleStyle(bubbleStyle)
                        container.addView(bubbleView)

                        val iconView = ImageView(context)
                        // The icon is scaled only when both sizes are non-zero; iconWidth 24 with
                        // iconHeight 0 leaves the loaded bitmap at its own size.
                        if (iconWidth != 0 && iconHeight != 0) {
                            iconView.setImageBitmap(
                                HBGMapMarkerUtil.zoomBitmap(
                                    context,
                                    resource,
                                    getDp2px(iconWidth),
                                    getDp2px(iconHeight)
                                )
                            )
                        } else {
                            iconView.setImageBitmap(resource)
                        }
                        container.addView(iconView)
                        // Before measuring, measuredWidth and measuredHeight are 0, and a spec of
                        // 0 means UNSPECIFIED, so the container takes the natural size of its
                        // content. layout then sets width and height, which stay 0 without it, and
                        // createBitmap rejects a zero size.
                        container.measure(container.measuredWidth, container.measuredHeight)
                        container.layout(0, 0, container.measuredWidth, container.measuredHeight)
                        // ARGB_8888 keeps the transparency around the bubble and costs 4 bytes per
                        // pixel, so a 100x60 px marker uses 24,000 bytes.
                        val bitmap = Bitmap.createBitmap(
                            container.width,
                            container.height,
                            Bitmap.Config.ARGB_8888
                        )
                        val canvas = Canvas(bitmap)
                        container.draw(canvas)
                        callback.bitmapReady(bitmap)
                    }


                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun getMarkView(
        context: Context,
        map: Map<String, Any>?,
        listener: HBFMapViewListener,
        actionListener: HBFMapActionListener?
    ) {
        // The flag is shared by deliverOnce and the Glide target. Whether the map is null, an
        // exception is thrown, the load fails or it succeeds, the listener is answered at most
        // once.
        var isBack = false
        fun deliverOnce(view: View?) {
            if (isBack) return //=true,禁止二次引用
            isBack = true
            listener.getViewCallback(view)
        }

        try {
            if (map == null) {
                deliverOnce(null)
                return
            }
            // Unlike getMarkViewByBitmap, a missing "path" reaches the catch below and the
            // listener receives null.
            val path = getString(map, "path", true)
            val content = map["content"]?.toString() ?: ""
            val color = map["color"]?.toString() ?: "#FFFFFF"
            val fontSize: Int = getInt(map, "fontSize", 10)
            val borderRadius: Int = getInt(map, "borderRadius")
            val borderWidth: Int = getInt(map, "borderWidth")
            val borderColor = map["borderColor"]?.toString() ?: "#FFFFFF"
            val bgColor = map["bgColor"]?.toString() ?: "#FFFFFF"
            val padding: Int = getInt(map, "padding")
            val iconWidth: Int = getInt(map, "iconWidth")
            val iconHeight: Int = getInt(map, "iconHeight")
            Glide.with(context)
                .asBitmap()
                .load(path)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        val container = LinearLayout(context)
                        container.orientation = LinearLayout.VERTICAL
                        container.gravity = Gravity.CENTER

                        val bubbleView = SimpleBubbleView(context, null)
                        val bubbleStyle = BubbleStyle(
                            content = content,
                            color = color,
                            textSize = getDp2px(fontSize),
                            arrowWidth = 0.0,
                            arrowHeight = 0.0,
                            cornerRadius = getDp2px(borderRadius),
                            borderWidth = getDp2px(borderWidth),
                            borderColor = borderColor,
                            bgColor = bgColor,
                            padding = getDp2px(padding),
                            display = "",
                            textAlign = ""
                        )
                        bubbleView.setBubbleStyle(bubbleStyle)
                        container.addView(bubbleView)

                        val iconView = ImageView(context)
                        if (iconWidth != 0 && iconHeight != 0) {
                            iconView.setImageBitmap(
                                HBGMapMarkerUtil.zoomBitmap(
                                    context,
                                    resource,
                                    getDp2px(iconWidth),
                                    getDp2px(iconHeight)
                                )
                            )
                        } else {
                            iconView.setImageBitmap(resource)
                        }

                        container.addView(iconView)
                        // The layout is delivered without being measured, laid out or drawn, so
                        // sizing is left to the receiver.
                        deliverOnce(container)
                    }

                    // A failed load reports null, so the listener is not left waiting.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        deliverOnce(null)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })

        } catch (e: java.lang.Exception) {
            // An exception while reading the parameters or starting the request reports null;
            // deliverOnce drops this if an answer was already sent.
            deliverOnce(null)
        }
    }

    /**
     * It uses the system display metrics rather than the context's, and toInt truncates: at
     * density 2.75, 10 dp gives 27.5 and then 27 px.
     */
    fun getDp2px(value: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            value.toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
    }

    /**
     * It draws a view at its unconstrained natural size, using the same measure, layout and draw
     * sequence as getMarkViewByBitmap.
     */
    private fun getBitmap(view: View): Bitmap {
        view.measure(view.measuredWidth, view.measuredHeight)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        val bitmap = Bitmap.createBitmap(
            view.width, view.height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    private fun getString(map: Map<String, Any>, key: String, nullError: Boolean = false, default: String=""): String {
        // The elvis branch either throws or returns early, so value is always non-null below; a
        // missing key gives default when nullError is false, and 5 becomes "5".
        val value: Any = map[key] ?: if (nullError) {
            throw NullPointerException("OhoRealmCustomBubbleMarker getString error,key: [$key]")
        } else {
            return default
        }
        return value.toString()
    }

    private fun getInt(
        maps: Map<String, Any?>,
        key: String,
        default: Int = 0
    ): Int {
        // Only the String branch writes this variable; Int and other Number values return
        // directly, and any other type, such as Boolean, yields the default.
        var defatultValue = default
        maps[key]?.let {
            if(it is Int){
                return it
            }

            // toInt truncates toward zero, so 3.9 gives 3.
            if(it is Number){
                return it.toInt()
            }

            if(it is String){
                try {
                   // "12" parses to 12, but "12.5" throws NumberFormatException, which is printed
                   // while the default is kept.
                   defatultValue = it.toInt()
                }catch (e: java.lang.Exception){
                    e.printStackTrace()
                }
            }
        }
        return defatultValue
    }
}
