/*
 * Declares the marker operations a map implementation must support: incremental drawing, update,
 * selection, removal, keeping and lookup. The existing drawMark comment defines the merge rule by
 * id; the other methods address markers either by id or by a shared tag, and every one of them
 * reports back only through the callback.
 */
package com.cytavel.fmap.protocol.map.api.func

import android.content.Context
import com.cytavel.fmap.protocol.map.HBMap
import com.cytavel.fmap.protocol.map.beans.marker.MopedMapMarkBean
import com.cytavel.fmap.protocol.map.beans.marker.MopedMapMarkSelectBean
import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback

/**
 * 功能：地图API - - Marker
 */
interface IMarkerOptApi {

    /**
     * 增量绘制 Mark点
     *    1、传入的集合中，id 是新 ID 时，则本次直接新增，并且按照集合顺序绘制。
     *    2、传入的集合中，id 是已经存在的 ID 时，则本次更新属性信息，不改变绘制优先级
     *    3、之前绘制的流程中没有在这次绘制的集合中 ID 命中的则保留
     */
    fun drawMark(context: Context, map: HBMap, requestId: String, markers: List<MopedMapMarkBean>?, mapCallback: IHBMapApiCallback)

    /**
     * 根据 ID 更新 Marker
     */
    fun updateMarkerByTag(context: Context, map: HBMap, requestId: String, bean: MopedMapMarkBean?, mapCallback: IHBMapApiCallback)

    /**
     * Selection and per-marker unselection take a nullable MopedMapMarkSelectBean, while
     * unSelectMark takes none and so does not name a marker.
     */
    fun selectMarkById(context: Context, map: HBMap, requestId: String, bean: MopedMapMarkSelectBean?, mapCallback: IHBMapApiCallback)

    fun unSelectMark(context: Context, map: HBMap, requestId: String, mapCallback: IHBMapApiCallback)

    fun unSelectMarkById(context: Context, map: HBMap, requestId: String, markerBoxBean: MopedMapMarkSelectBean?, mapCallback: IHBMapApiCallback)

    fun clearAllMarkerItem(context: Context, map: HBMap, requestId: String, mapCallback: IHBMapApiCallback)

    fun clearMarkByTag(context: Context, map: HBMap, requestId: String, tag: String, mapCallback: IHBMapApiCallback)

    /**
     * clearMarkById takes a list of ids, so several markers can be removed in one request; the
     * tag-based clear and keep take a single tag.
     */
    fun clearMarkById(context: Context, map: HBMap, requestId: String, uuids: List<String>, mapCallback: IHBMapApiCallback)

    fun keepMarkerByTag(context: Context, map: HBMap, requestId: String, tag: String, mapCallback: IHBMapApiCallback)

    /**
     * getHasShowMarker is keyed by a tag, not an id, whereas getMarkerById looks up one id.
     */
    fun getHasShowMarker(context: Context, map: HBMap, requestId: String, tag: String, mapCallback: IHBMapApiCallback)

    fun getMarkerById(context: Context, map: HBMap, requestId: String, markerId: String, mapCallback: IHBMapApiCallback)
}
