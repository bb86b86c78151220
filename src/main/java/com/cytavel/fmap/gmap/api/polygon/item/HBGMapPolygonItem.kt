/*
 * Wraps one MopedMapCoverBean as an HlPolygon overlay that BaseGMapCoverItem can track, draw and
 * remove through the HLGMap manager. The bean is converted once at construction: its points become
 * the outline, qualifying holes are attached, and style values are copied only when set, otherwise
 * the HlPolygon defaults stand. draw adds the polygon to the manager, removeFromMap takes it off,
 * and setVisible toggles it in place. Position updates, cover updates and point tests do nothing,
 * and isPointInclude always returns false.
 */
package com.cytavel.fmap.gmap.api.polygon.item

import android.content.Context
import android.graphics.Color
import android.text.TextUtils

import com.google.android.gms.maps.model.LatLng
import com.cytavel.fmap.gmap.api.cache.base.BaseGMapCoverItem
import com.cytavel.fmap.gmap.api.cache.base.GPositionData
import com.cytavel.fmap.protocol.map.beans.polygon.MopedMapCoverBean
import com.cytavel.fmap.protocol.map.beans.polygon.MopedMapPointBean
import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback
import com.cytavel.globalmap.map.HLGMap
import com.cytavel.globalmap.overlay.polygon.HlPolygon
import geo.GeoPoint

/*
  * @description:    闭包覆盖物；支持不规则绘制
  **/
class HBGMapPolygonItem(
    context: Context,
    val mapManager: HLGMap,
    coverBean: MopedMapCoverBean
) : BaseGMapCoverItem<MopedMapCoverBean>(context, "Polygon", mapManager.googleMap),
    IGMapCoverPolygonG {

    /**
     * Property initializers run before the init block, so the polygon is fully styled before
     * setObject and tag are applied. The bean is read only here, and later changes to it do not
     * reach the overlay.
     */
    private var hlPolygon: HlPolygon = formatPoints(coverBean.points).apply {
        // holes with fewer than three points are skipped
        val holeList = mutableListOf<List<GeoPoint>>()
        coverBean.holes?.forEach {
            if (it != null && it.size >= 3) {
                holeList.add(it.map { b -> GeoPoint(b.latitude, b.longitude) })
            }
        }
        if (holeList.isNotEmpty())
            holes = holeList
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
        // aborts construction; "#FF0000" parses normally.
        if (!TextUtils.isEmpty(coverBean.strokeColor))
            strokeColor = Color.parseColor(coverBean!!.strokeColor)
        // Zero or negative widths keep the HlPolygon default; a strokeWidth of 3 becomes 3.0f.
        if (coverBean.strokeWidth > 0)
            strokeWidth = coverBean!!.strokeWidth.toFloat()
        if (!TextUtils.isEmpty(coverBean.fillColor))
            fillColor = Color.parseColor(coverBean!!.fillColor)
        // A zIndex of 0 leaves the default unchanged; any other value, negative ones included, is
        // applied.
        if (coverBean.zIndex != 0)
            zIndex = coverBean!!.zIndex.toFloat()
        // Taps on this polygon are not delivered as clicks.
        clickable = false
    }

    init {
        setObject(coverBean)
        // Runs after setObject, so tag ends up as coverBean.tag even when that tag is empty,
        // overriding the emptiness check in setObject.
        tag = coverBean.tag
    }

    //点转化
    private fun formatPoints(points: List<MopedMapPointBean>? = null): HlPolygon {
        // A null points list gives a polygon with no vertices rather than an error.
        return HlPolygon(mutableListOf<GeoPoint>().apply {
            points?.forEach {
                add(GeoPoint(it.latitude, it.longitude))
            }
        })
    }

    override fun updateCover(callback: IHBMapApiCallback?) {}

    override fun draw() {
        super.draw()
        mapManager.addItem(hlPolygon)
    }

    override fun setPosition(positionData: Array<out GPositionData>?) {

    }

    override fun isPointInclude(latLng: LatLng?): Boolean {
        return false
    }

    private var visible: Boolean = true
    override fun setVisible(visible: Boolean) {
        this.visible = visible
        // The flag and the overlay are set together, so isVisible reports the last value given
        // here, starting from true.
        hlPolygon.visible = visible
    }

    override fun isVisible(): Boolean {
        return visible
    }

    override fun removeFromMap(): Boolean {
        // Always reports true, whether or not the manager actually held the polygon.
        mapManager.removeItem(hlPolygon)
        return true
    }

    override fun setObject(bean: MopedMapCoverBean?) {
        super.setObject(bean)
        if (bean != null && !TextUtils.isEmpty(bean.tag)) {
            tag = bean.tag
        }
    }
}
