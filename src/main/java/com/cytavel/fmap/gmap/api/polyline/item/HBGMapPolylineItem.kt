/*
 * Wraps one polyline overlay for the map. The constructor turns the parameters into a
 * PolylineModel and keeps it in hlPolyline: the points, width, color, z-order and dotted flag all
 * go into that model. It also records the parameters and tag through the base class. draw() adds
 * that same model to the HLGMap and removeFromMap() removes it, so both act on the instance built
 * at construction. setParams only replaces the stored parameters and tag; it neither rebuilds nor
 * redraws the line.
 */
package com.cytavel.fmap.gmap.api.polyline.item

import android.content.Context
import android.graphics.Color
import android.text.TextUtils

import com.cytavel.fmap.gmap.api.cache.base.BaseGMapCoverItem
import com.cytavel.fmap.gmap.api.cache.base.GPositionData
import com.cytavel.fmap.gmap.api.utils.HBGMapUtils
import com.cytavel.fmap.protocol.map.beans.polygon.MopedMapPointBean
import com.cytavel.fmap.protocol.map.beans.polyline.MopedMapPolylineParams
import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback
import com.cytavel.globalmap.map.HLGMap
import com.cytavel.globalmap.overlay.polyline.PolylineModel
import geo.GeoPoint
import app.metrics.ZoomState as Dash
import app.metrics.DefaultZoomState as Gap

class HBGMapPolylineItem(context: Context, val mapManager: HLGMap, params: MopedMapPolylineParams) :
    BaseGMapCoverItem<MopedMapPolylineParams>(context, "Polyline", mapManager.googleMap) {

    private var hlPolyline: PolylineModel

    init {
        hlPolyline = formatPoints(params.pointList).apply {
            this.strokeWidth = HBGMapUtils.dp2px(context, params.width.toFloat())
            // A null or empty color keeps the model's default stroke color. A non-empty string
            // that Color.parseColor cannot read throws IllegalArgumentException and aborts
            // construction.
            if (!TextUtils.isEmpty(params.color)) {
                this.strokeColor = Color.parseColor(params.color)
            }
            this.clickable = false
            this.visible = true
            this.zIndex = params.zIndex.toFloat()
            if (params.dottedLine) {
                // dashed line: dashes of 50 separated by gaps of 20
                this.pattern = mutableListOf(Dash(50f), Gap(20f))
            }
        }
        setObject(params)
        setTag(params.tag)
    }

    private fun formatPoints(pointList: List<MopedMapPointBean>? = null) = PolylineModel(
        mutableListOf<GeoPoint>().apply {
            pointList?.forEach {
                // A null pointList yields a model with no points. A point whose latitude or
                // longitude is null throws NullPointerException here.
                add(GeoPoint(it.latitude!!, it.longitude!!))
            }
        }
    )

    override fun setPosition(positionData: Array<out GPositionData>?) {
    }

    override fun isVisible(): Boolean {
        return false
    }

    override fun updateCover(callback: IHBMapApiCallback?) {
    }

    override fun draw() {
        super.draw()
        // The model was fully configured in init, so adding it here needs no further setup.
        mapManager.addItem(hlPolyline)
    }

    fun setParams(params: MopedMapPolylineParams?) {
        setObject(params)
        // A null or empty tag leaves the current tag in place rather than clearing it.
        if (params?.tag != null && !TextUtils.isEmpty(params.tag))
            setTag(params.tag)
    }

    override fun removeFromMap(): Boolean {
        mapManager.removeItem(hlPolyline)
        return true
    }

}
