package com.cytavel.fmap.protocol.map.beans.map;

import com.cytavel.fmap.protocol.map.beans.polygon.MopedMapPointBean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 更新地图状态参数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MopedMapUpdateParamsBean {
    // 是否缩放到默认级别
    public boolean isZoomDefaultLevel;
    // 缩放级别
    public int zoomLevel;
    // 是否移动到当前位置
    public boolean isMoveToCurrPoint;
    // 移动到的点
    public MopedMapPointBean point;
}
