/*
 * Screen pixel position of the map control, read from JSON with unknown fields ignored.
 */
package com.cytavel.fmap.protocol.map.beans.map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MopedMapPixelBean {

    // 地图控件在屏幕上的横坐标，单位像素点
    public int x;
    // Y 地图控件在屏幕上的纵坐标，单位像素点
    public int y;
}
