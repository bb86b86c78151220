/*
 * Static helpers that draw, look up and clear polyline covers, storing each HBGMapPolylineItem in
 * a shared HBGMapCache under its params id. Lookups turn the stored params into JSON for a
 * callback, and clearing works by a list of ids or by tag.
 */
package com.cytavel.fmap.gmap.api.polyline;

import android.content.Context;

import com.cytavel.fmap.gmap.api.cache.HBGMapCache;
import com.cytavel.fmap.gmap.api.cache.base.HBGMapCoverType;
import com.cytavel.fmap.gmap.api.cache.base.IGMapCoverItem;
import com.cytavel.fmap.gmap.api.polyline.item.HBGMapPolylineItem;
import com.cytavel.fmap.protocol.map.beans.polyline.MopedMapPolylineParams;
import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback;
import com.cytavel.globalmap.map.HLGMap;

import java.util.List;

import app.util2.JsonUtils;

public class HBGPolylineOpt {

    /**
     * 根据id集合清除线段
     */
    public static void clearPolylineById(HBGMapCache pHBGMapCache, List<String> pIds) {
        // Only the cache is null-checked, so pIds must be non-null.
        if (null != pHBGMapCache) {
            for (String id : pIds) {
                pHBGMapCache.clearItem(id);
            }
        }
    }

    /**
     * 绘制线段
     */
    public static void drawPolyline(Context pContext,
                                    HLGMap pHLGMap,
                                    HBGMapCache pHBGMapCache,
                                    MopedMapPolylineParams params) {
        // No argument is checked and params.id is used as given, so callers must pass non-null
        // arguments and supply the id themselves.
        HBGMapPolylineItem item = new HBGMapPolylineItem(pContext, pHLGMap, params);
        // The item is cached before draw() runs, so it is registered under its id even while
        // drawing.
        pHBGMapCache.putCover(params.id, item);
        item.draw();
    }

    /**
     * 根据id获取线段属性
     * @param pId          :线段id
     */
    public static void getPolylineBeanById(HBGMapCache pHBGMapCache, String pId, IHBMapApiCallback pHBApiCallback) {
        IGMapCoverItem coverItem = pHBGMapCache.getCover(pId);
        // A missing id and a cover of another type (for example a polygon) both give the callback
        // null.
        if (null != coverItem && coverItem instanceof HBGMapPolylineItem) {
            MopedMapPolylineParams mopedPolygonBean = ((HBGMapPolylineItem) coverItem).getObject();
            String s = JsonUtils.toJson(mopedPolygonBean);
            pHBApiCallback.onResult(s);
        } else {
            pHBApiCallback.onResult(null);
        }
    }

    /**
     * 根据标签type清除线段
     * @param pTag         :待清除的覆盖物
     */
    public static void clearPolylineByTag(HBGMapCache pHBGMapCache, String pTag) {
        // The pHBGMapCache argument must be non-null because no check is made.
        pHBGMapCache.clearCoverItem(pTag, HBGMapCoverType.COVER_POLYLINE);
    }
}
