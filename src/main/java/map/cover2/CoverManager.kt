package map.cover2

import android.content.Context
import app.map.polygon.PolygonOverlay
import com.cytavel.map_base.HBGMapContainView
import java.util.UUID
import mapdata.GeoTrack

/**
 * PolygonCover 物体管理器
 */
class CoverManager(val context: Context, private val mapView: HBGMapContainView) {
    /**
     * 添加新的 PolygonCover 物体
     */
    fun addCovers(list: List<GeoTrack>?) {
        if (list.isNullOrEmpty()) return
        // Without a map manager the whole batch is dropped, not deferred.
        val overlayContext = mapView.mapManager ?: return

        for (polygon in list) {
            // Assigns the id on the passed GeoTrack itself, so the caller sees the generated id
            // afterwards.
            if (polygon.id.isEmpty()) polygon.id = UUID.randomUUID().toString() /*分配id*/

            /*如果当前 polygon id 的物体已存在, 跳过...*/
            val existOverlay = mapView.coverCache.getItem<PolygonOverlay>(polygon.id)
            if (existOverlay != null) {
                // An existing id is skipped, not updated; a changed track with the same id is
                // ignored.
                continue
            }
            val overlay = PolygonOverlay(
                context = context,
                mapManager = overlayContext,
                polygonBean = polygon
            )
            mapView.coverCache.putItem(polygon.id, overlay) /*添加对象到 Cover 缓存管理*/
            overlay.addToMap()
        }
    }

    /**
     * 按 id 移除 PolygonCover 物体
     */
    fun removeCovers(ids: List<String>) {
        ids.forEach { _id ->
            mapView.coverCache.removeById(_id) /*移除 Cover */
        }
    }

    /**
     * 刷新 Tag 标签的 PolygonCover 集合
     */
    fun refreshCovers(tag: String, existList: ArrayList<String>, coverType: String) {
        mapView.coverCache.removeByTagExcept(tag, existList, coverType)
    }

    /**
     *  移除 Cover 集合
     */
    fun clearCovers() {
        mapView.coverCache.removePolygons()
    }

    /**
     * 移除外层 Polygon
     * @param tag 遮罩标签
     */
    fun removePolygon(tag: String) {
        // Only the tag varies; the type is always "cover.polygon".
        mapView.coverCache.removeByTag(tag, "cover.polygon")
    }
}
