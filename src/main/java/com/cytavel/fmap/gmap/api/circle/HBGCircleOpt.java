/*
 * Static helpers that draw a circle overlay from circle parameters, look a circle up in the cover
 * cache and return its entity as JSON, and clear it from the cache by id. drawCircle registers the
 * drawn item under circleParams.id, and that id is the key the lookup and clear methods later
 * expect.
 */
package com.cytavel.fmap.gmap.api.circle;

import android.content.Context;

import com.cytavel.fmap.gmap.api.cache.HBGMapCache;
import com.cytavel.fmap.gmap.api.cache.base.HBGMapCoverType;
import com.cytavel.fmap.gmap.api.cache.base.IGMapCoverItem;
import com.cytavel.fmap.gmap.api.circle.item.HBGMapCoverCircleItem;
import com.cytavel.fmap.protocol.map.beans.circle.MopedMapCircleParams;
import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback;
import com.cytavel.globalmap.map.HLGMap;

import app.util2.JsonUtils;

public class HBGCircleOpt {



    /**
     * 应用层 调用这个方法
     * 调用该方法，会将circleParams 对应的信息展示对地图上起来
     * @param circleParams 实体类对象
     */
    public static void drawCircle(Context the2Activity, HLGMap map, HBGMapCache coverCache, MopedMapCircleParams circleParams){
        // Null parameters create no item and touch neither the map nor the cache.
        if (circleParams == null) {
            return;
        }

        HBGMapCoverCircleItem coverCircleItem = new HBGMapCoverCircleItem(the2Activity, map, circleParams);
        coverCircleItem.draw();

        // The item is cached only after draw() has run, under the params id, so a later lookup by
        // that same id finds it.
        coverCache.putCover(circleParams.id, coverCircleItem);
    }

    public static void getCircleBeanById(HBGMapCache coverCache,String id,  IHBMapApiCallback apiCallback){
        IGMapCoverItem temp = coverCache.getCover(id);
        // An empty slot, or an item of another cover type under this id, both yield onResult(null)
        // rather than an error.
        if (temp != null && (temp instanceof HBGMapCoverCircleItem)) {
            HBGMapCoverCircleItem tmp = (HBGMapCoverCircleItem)temp;
            apiCallback.onResult(JsonUtils.toJson(tmp.getObject()));
        }else{
            apiCallback.onResult(null);
        }
    }

    /**
     * 应用层调用
     */
    public static void clearCircleByTag(HBGMapCache coverCache,String circleId){
        // circleId is passed as the cache key, together with the circle cover type.
        coverCache.clearCoverItem(circleId, HBGMapCoverType.COVER_CIRCLE);
    }

}
