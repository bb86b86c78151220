package com.cytavel.fmap.protocol.map.common.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 屏幕坐标参数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MopedMapScreenCoordinateBean {
}
