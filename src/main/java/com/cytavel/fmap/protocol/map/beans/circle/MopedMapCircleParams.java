package com.cytavel.fmap.protocol.map.beans.circle;

import com.cytavel.fmap.protocol.map.beans.polygon.MopedMapPointBean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 圆形覆盖物参数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MopedMapCircleParams {
    // 圆的唯一标识id
    public String id;
    // 覆盖物的标签，根据这个值来进行覆盖物的分类清除
    public String tag;
    // 圆心
    public MopedMapPointBean center;
    // 半径
    public double radius;
    // 轮廓线宽
    public float strokeWidth;
    // 轮廓线颜色
    public String strokeColor;
    // 填充颜色
    public String fillColor;
    // 层级
    public float zIndex;
}
