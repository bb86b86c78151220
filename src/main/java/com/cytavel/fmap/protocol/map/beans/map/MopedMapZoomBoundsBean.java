package com.cytavel.fmap.protocol.map.beans.map;

import com.cytavel.fmap.protocol.map.beans.polygon.MopedMapPointBean;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 缩放可视范围参数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MopedMapZoomBoundsBean {
    // 需要显示在可视范围内的点
    public List<MopedMapPointBean> points;
    // 顶部边距
    public int topPadding;

    public boolean isLegal() {
        return points != null && points.size() > 0;
    }
}
