/*
 * Contract for one map overlay item that wraps an entity of type T. The item is given its points,
 * then drawn, updated or removed from the map, and can carry a string tag.
 */
package com.cytavel.fmap.gmap.api.cache.base;

import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback;

/**
 * 覆盖的 基类item
 */
public interface IGMapCoverItem<T> {

    /**
     * 设置覆盖的实体类
     */
    void setObject(T t);

    /**
     * 获取覆盖的实体类
     */
    T getObject();

    /**
     * 设置覆盖点
     */
    void setPosition(GPositionData[] bounds);

    boolean isVisible();
    /**
     * 绘制覆盖物
     */
    void draw();

    void drawWithCallback( IHBMapApiCallback apiCallback);

    /**
     * 更新覆盖物
     */
    void updateCover( IHBMapApiCallback apiCallback);

    /**
     * 移除覆盖物
     */
    boolean removeFromMap();

    void setTag( String tag);

    String getTag();
}
