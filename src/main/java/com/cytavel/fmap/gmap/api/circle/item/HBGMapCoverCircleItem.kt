/*
 * Wraps one circle described by MopedMapCircleParams as a map cover. The constructor builds a
 * HighlightCircle with dp values converted to pixels and optional colors, and stores the params
 * and their tag. draw adds the circle through HLGMap and removeFromMap takes it off again.
 * Position and update calls do nothing, and isVisible always returns false.
 */
package com.cytavel.fmap.gmap.api.circle.item

import android.content.Context
import android.graphics.Color

import com.cytavel.fmap.gmap.api.cache.base.BaseGMapCoverItem
import com.cytavel.fmap.gmap.api.cache.base.GPositionData
import com.cytavel.fmap.protocol.map.beans.circle.MopedMapCircleParams
import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback
import com.cytavel.globalmap.map.HLGMap
import com.cytavel.globalmap.overlay.circle.HighlightCircle

import geo.GeoPoint

import com.cytavel.common.utils.HBDeviceUtil

class HBGMapCoverCircleItem(context: Context, val mapManager: HLGMap, params: MopedMapCircleParams) :
    BaseGMapCoverItem<MopedMapCircleParams>(context, "circle", mapManager.googleMap) {

    private val hlCircle: HighlightCircle

    init {
        // params.center must be non-null. Radius and stroke width are converted to pixels with
        // HBDeviceUtil.
        hlCircle = HighlightCircle(
            GeoPoint(params.center!!.latitude, params.center!!.longitude),
            HBDeviceUtil.dp2px(context, params.radius.toFloat()).toDouble()
        )

        // Only a positive width is applied, so a width of zero or less keeps the HighlightCircle
        // default.
        if (params.strokeWidth > 0) {
            hlCircle.strokeWidth = HBDeviceUtil.dp2px(context, params.strokeWidth).toFloat()
        }
        // Color.parseColor throws IllegalArgumentException for a non-empty string it cannot parse,
        // and this stops construction of the item.
        if (!params.strokeColor.isNullOrEmpty()) {
            hlCircle.strokeColor = Color.parseColor(params.strokeColor)
        }
        if (!params.fillColor.isNullOrEmpty()) {
            hlCircle.fillColor = Color.parseColor(params.fillColor)
        }
        hlCircle.clickable = false
        hlCircle.visible = true
        hlCircle.setScale(params.zIndex)
        setObject(params)
        // Replaces the default tag "circle" from the base class with the tag in params.
        setTag(params.tag)
    }

    override fun draw() {
        super.draw()
        mapManager.addItem(hlCircle)
    }

    override fun setPosition(positionData: Array<out GPositionData>?) {

    }

    override fun removeFromMap(): Boolean {
        mapManager.removeItem(hlCircle)
        return true
    }

    override fun isVisible(): Boolean {
        return false
    }

    override fun updateCover(apiCallback: IHBMapApiCallback?) {

    }
}
