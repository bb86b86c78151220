package com.cytavel.fmap.protocol.map.beans.polyline;

import com.cytavel.fmap.protocol.map.beans.polygon.MopedMapPointBean;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 线段参数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MopedMapPolylineParams {
    // 线段的唯一标识id
    public String id;
    // 覆盖物的标签
    public String tag;
    // 线段的点
    public List<MopedMapPointBean> pointList;
    // 线宽，单位 dp
    public double width;
    // 线颜色
    public String color;
    // 层级
    public int zIndex;
    // 是否虚线
    public boolean dottedLine;
}
