package com.cytavel.fmap.protocol.map.common.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 矩形区域
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MopedMapRectangleBean {
    public int startX;
    public int startY;
    public int endX;
    public int endY;
}
