package com.cytavel.fmap.gmap.api.cache

import com.cytavel.fmap.gmap.api.cache.base.HBGMapCoverType
import com.cytavel.fmap.gmap.api.cache.base.IGMapCoverItem
import com.cytavel.fmap.gmap.api.circle.item.HBGMapCoverCircleItem
import com.cytavel.fmap.gmap.api.marker.item.HBGMapMarkerItem
import com.cytavel.fmap.gmap.api.polygon.item.HBGMapPolygonItem
import com.cytavel.fmap.gmap.api.polyline.item.HBGMapPolylineItem

/**
 * 覆盖物缓存：按 id 存放地图上的 marker、polygon、polyline、circle，清除时同时从地图移除
 */
class HBGMapCache {

    private val covers: MutableMap<String, IGMapCoverItem<*>> = LinkedHashMap()

    fun getCover(id: String?): IGMapCoverItem<*>? {
        return covers[id ?: return null]
    }

    fun putCover(id: String, item: IGMapCoverItem<*>) {
        covers[id] = item
    }

    /**
     * 按 id 移除
     */
    fun clearItem(id: String?) {
        covers.remove(id ?: return)?.removeFromMap()
    }

    /**
     * 按标签移除某一类覆盖物
     */
    fun clearCoverItem(tag: String, type: HBGMapCoverType) {
        removeIf { typeOf(it) == type && it.tag == tag }
    }

    fun getCoverForTag(tag: String): List<IGMapCoverItem<*>> {
        return covers.values.filter { it.tag == tag }
    }

    fun getCoverForMarker(): List<HBGMapMarkerItem> {
        return covers.values.filterIsInstance<HBGMapMarkerItem>()
    }

    fun getCoverForPolygon(): List<HBGMapPolygonItem> {
        return covers.values.filterIsInstance<HBGMapPolygonItem>()
    }

    fun clearAllMarkerItem() {
        removeIf { it is HBGMapMarkerItem }
    }

    fun clearAllPolygonItem() {
        removeIf { it is HBGMapPolygonItem }
    }

    fun clearAll() {
        removeIf { true }
    }

    private fun removeIf(predicate: (IGMapCoverItem<*>) -> Boolean) {
        val iterator = covers.values.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (predicate(item)) {
                iterator.remove()
                item.removeFromMap()
            }
        }
    }

    private fun typeOf(item: IGMapCoverItem<*>): HBGMapCoverType {
        return when (item) {
            is HBGMapMarkerItem -> HBGMapCoverType.COVER_MARKER
            is HBGMapPolygonItem -> HBGMapCoverType.COVER_POLYGON
            is HBGMapPolylineItem -> HBGMapCoverType.COVER_POLYLINE
            is HBGMapCoverCircleItem -> HBGMapCoverType.COVER_CIRCLE
            else -> HBGMapCoverType.COVER_ALL
        }
    }
}
