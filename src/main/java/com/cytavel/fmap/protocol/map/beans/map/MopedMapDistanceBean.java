package com.cytavel.fmap.protocol.map.beans.map;

import com.cytavel.fmap.protocol.map.beans.polygon.MopedMapPointBean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 两点距离参数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MopedMapDistanceBean {
    // 起点
    public MopedMapPointBean startPoint;
    // 终点
    public MopedMapPointBean endPoint;

    public boolean isLegal() {
        return startPoint != null && endPoint != null;
    }
}
