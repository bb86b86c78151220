package com.cytavel.fmap.protocol.map.beans.polygon;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 判断点是否在多边形内的参数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MopedMapPointIncludeBean {
}
