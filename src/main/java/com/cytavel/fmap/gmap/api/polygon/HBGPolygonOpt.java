/*
 * Static helpers that draw, look up and clear polygon covers on a map, keeping each drawn item in
 * a shared HBGMapCache keyed by id. Drawing builds one HBGMapPolygonItem per bean, removes any
 * polygon already cached under the same id from the map, then draws the new item and stores it
 * under that id. Lookups turn the stored bean into JSON and pass it to a callback. Clearing works
 * through the cache, by a list of ids, by tag or for all polygons.
 */
package com.cytavel.fmap.gmap.api.polygon;

import android.content.Context;

import com.cytavel.fmap.gmap.api.cache.HBGMapCache;
import com.cytavel.fmap.gmap.api.cache.base.HBGMapCoverType;
import com.cytavel.fmap.gmap.api.cache.base.IGMapCoverItem;
import com.cytavel.fmap.gmap.api.polygon.item.HBGMapPolygonItem;
import com.cytavel.fmap.protocol.map.beans.polygon.MopedMapCoverBean;
import com.cytavel.fmap.protocol.map.beans.polygon.MopedMapPointIncludeBean;
import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback;
import com.cytavel.globalmap.map.HLGMap;

import java.util.List;
import java.util.UUID;

import app.logging.AppLog;

import app.util2.JsonUtils;

public class HBGPolygonOpt {

    /**
     * 根据id集合清除多边形
     */
    public static void clearPolygonById(HBGMapCache pHBGMapCache, List<String> pIds) {
        if (null != pHBGMapCache) {
            // Only the cache is null-checked, so pIds must be non-null; each id is cleared
            // whatever cover type it holds.
            for (String id : pIds) {
                pHBGMapCache.clearItem(id);
            }
        }
    }

    /**
     * 根据标签清除多边形
     * @param pTag :需要清除的标签类型
     */
    public static void clearPolygonByTag(HBGMapCache pHBGMapCache, String pTag) {
        // There is no null check here, unlike the id and clear-all variants, so the cache must be
        // non-null.
        pHBGMapCache.clearCoverItem(pTag, HBGMapCoverType.COVER_POLYGON);
    }

    /**
     * 清除所有多边形
     */
    public static void clearAllPolygonItem(HBGMapCache pHBGMapCache) {
        if (null != pHBGMapCache) {
            pHBGMapCache.clearAllPolygonItem();
        }
    }

    /**
     * 判断是否处于服务区
     */
    public static void checkServiceAreaRelation(HBGMapCache pHBGMapCache, MopedMapPointIncludeBean pLatlng, IHBMapApiCallback pApiCallback) {

    }

    /**
     * 绘制多个多边形
     */
    public static void drawPolygon(Context pContext, HLGMap pHLGMap, HBGMapCache pHBGMapCache, List<MopedMapCoverBean> pMopedPolygonBeans) {
        // If any argument is null, the call does nothing and gives no log.
        if (null != pContext && null != pHLGMap && null != pHBGMapCache && null != pMopedPolygonBeans) {
            for (MopedMapCoverBean mopedPolygonBean : pMopedPolygonBeans) {
                // An illegal bean (null or empty points) ends the whole call, so for beans [A
                // legal, B empty, C legal] A stays drawn and C is never drawn.
                if (mopedPolygonBean.isLegal()) {
                    String id = mopedPolygonBean.id;
                    if (null == id || id.isEmpty()) {
                        // A missing id is filled with a random UUID and written back into the
                        // caller's bean, so the bean carries the key used in the cache.
                        mopedPolygonBean.id = UUID.randomUUID().toString();
                    }
                    // The cast requires that whatever is cached under this id is a polygon item;
                    // any other cover type there would throw ClassCastException.
                    HBGMapPolygonItem polygonItem = (HBGMapPolygonItem) pHBGMapCache.getCover(mopedPolygonBean.id);
                    if (null != polygonItem) {
                        // The old drawing is taken off the map first, so redrawing the same id
                        // does not leave two polygons showing.
                        polygonItem.removeFromMap();
                    }
                    polygonItem = new HBGMapPolygonItem(pContext, pHLGMap, mopedPolygonBean);
                    polygonItem.draw();
                    // Storing under the same id replaces the old cache entry with the freshly
                    // drawn item.
                    pHBGMapCache.putCover(mopedPolygonBean.id, polygonItem);
                } else {
                    AppLog.debugWithTag("", "经纬度参数不合法！");
                    return;
                }
            }
        }
    }

    /**
     * 根据id获取多边形属性
     * @param pId : 需要获取的多边形id
     */
    public static void getPolygonBeanById(HBGMapCache pHBGMapCache, String pId, IHBMapApiCallback pHBApiCallback) {
        // A missing id and a cover of another type (for example a polyline) both give the callback
        // null.
        IGMapCoverItem coverItem = pHBGMapCache.getCover(pId);
        if (null != coverItem && coverItem instanceof HBGMapPolygonItem) {
            MopedMapCoverBean mopedPolygonBean = ((HBGMapPolygonItem) coverItem).getObject();
            String s = JsonUtils.toJson(mopedPolygonBean);
            pHBApiCallback.onResult(s);
        } else {
            pHBApiCallback.onResult(null);
        }
    }

    /**
     * 除了标签外的所有覆盖物全部清除
     * @param tag          :待保留的覆盖物
     */
    public static void keepPolygonByTag(HBGMapCache pHBGMapCache, String tag) {
        // Items that don't match are only taken off the map here; this method does not call the
        // cache's clear methods for them.
        List<HBGMapPolygonItem> coverForPolygon = pHBGMapCache.getCoverForPolygon();
        for (HBGMapPolygonItem hbgMapPolygonItem : coverForPolygon) {
            // getTag() is dereferenced for every cached polygon, so each must have a non-null tag;
            // matching is exact and case-sensitive.
            if (!hbgMapPolygonItem.getTag().equals(tag)) {
                hbgMapPolygonItem.removeFromMap();
            }
        }
    }
}
