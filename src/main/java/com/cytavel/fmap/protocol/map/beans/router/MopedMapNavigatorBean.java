package com.cytavel.fmap.protocol.map.beans.router;

import com.cytavel.fmap.protocol.map.beans.polygon.MopedMapPointBean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 导航参数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MopedMapNavigatorBean {
    // 导航终点
    public MopedMapPointBean endPoint;
}
