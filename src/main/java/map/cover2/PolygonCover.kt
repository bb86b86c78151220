package map.cover2

import com.cytavel.globalmap.overlay.polygon.HlPolygon
import geo.GeoPoint

/**
 * 带 id 与标签的多边形
 */
class PolygonCover(val id: String, val tag: String, hlPoints: List<GeoPoint>) : HlPolygon(hlPoints.toMutableList())
