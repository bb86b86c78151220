/*
 * Builds a route's map info window from a key-value map by inflating a layout and filling its
 * distance, duration and navigation labels. An iconType of "bicycle" swaps the bubble icon for a
 * riding drawable sized in dp, and hides the time label when the duration is blank. Through
 * getText, missing keys or a null map become empty strings, so those labels show empty text.
 * getMarkView supplies no marker view and reports null to its listener.
 */
package com.cytavel.hb.hybrid.ui.gmap.marker

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import com.google.auto.service.AutoService
import com.cytavel.fmap.protocol.HBFMapActionListener
import com.cytavel.fmap.protocol.HBFMapViewListener
import com.cytavel.fmap.protocol.HBIInfoWindowView
import com.cytavel.hb.hybrid.ui.gmap.R

@Keep
@AutoService(HBIInfoWindowView::class)
class RouteInfoWindowView : HBIInfoWindowView {

    private companion object {
        const val KEY_ICON_TYPE = "iconType"
        const val ICON_TYPE_BICYCLE = "bicycle"
        const val RIDING_ICON_WIDTH_DP = 18
        const val RIDING_ICON_MARGIN_DP = 4
    }

    @SuppressLint("InflateParams")
    override fun getInfoWindowView(
        context: Context,
        paramsJson: Map<String, Any>?,
        actionCallback: HBFMapActionListener
    ): View? {
        val root = LayoutInflater.from(context).inflate(R.layout.hbg_route_info_window, null) ?: return null
        val isRiding = isRidingIcon(paramsJson.getText(KEY_ICON_TYPE))

        root.findViewById<ImageView>(R.id.hbg_iv_bubble_icon)?.let { iconView ->
            if (!isRiding) {
                return@let
            }

            val params = iconView.layoutParams
            // Resizing needs margin params; if the layout gives plain LayoutParams, the icon keeps
            // its default image and size.
            val marginParams = params as? ViewGroup.MarginLayoutParams ?: return@let
            iconView.setImageResource(R.drawable.hbg_route_bubble_ride)

            // Dp values are scaled by screen density and truncated; for example, 18 dp at density
            // 2.75 is 49.5, stored as 49 px.
            val widthPx = context.dp(RIDING_ICON_WIDTH_DP)
            marginParams.width = widthPx
            marginParams.height = widthPx
            marginParams.marginEnd = context.dp(RIDING_ICON_MARGIN_DP)
            iconView.layoutParams = marginParams
        }

        root.findViewById<TextView?>(R.id.hbg_tv_distance)?.let {
            it.text = paramsJson.getText("distance")
        }

        val duration = paramsJson.getText("duration")
        root.findViewById<TextView?>(R.id.hbg_tv_time)?.let {
            // Only riding routes hide the label; a non-riding route with a blank duration still
            // shows it with empty text.
            if (shouldHideDuration(isRiding, duration)) {
                it.visibility = View.GONE
            } else {
                it.text = duration
            }
        }

        root.findViewById<TextView?>(R.id.hbg_tv_navi)?.let {
            it.text = paramsJson.getText("naviText")
        }

        return root
    }

    override fun getMarkView(
        context: Context,
        map: Map<String, Any>?,
        listener: HBFMapViewListener,
        actionListener: HBFMapActionListener?
    ) {
        listener.getViewCallback(null)
    }

    internal fun shouldHideDuration(isRiding: Boolean, duration: String?): Boolean {
        return isRiding && duration.isNullOrBlank()
    }

    internal fun isRidingIcon(iconType: String?): Boolean {
        return iconType == ICON_TYPE_BICYCLE
    }

    private fun Map<String, Any?>?.getText(key: String): String {
        // toString lets any value type be shown; a null map, an absent key and a null value all
        // give an empty string.
        return this?.get(key)?.toString().orEmpty()
    }

    private fun Context.dp(value: Int): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        value.toFloat(),
        resources.displayMetrics
    ).toInt()

    override fun getResId(): String = "route_info_window"
}
