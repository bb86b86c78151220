package com.cytavel.fmap.protocol.map.beans.polygon;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 经纬度点
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MopedMapPointBean {
    // 纬度
    public double latitude;
    // 经度
    public double longitude;
}
