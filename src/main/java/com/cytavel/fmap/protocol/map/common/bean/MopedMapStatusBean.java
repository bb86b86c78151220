package com.cytavel.fmap.protocol.map.common.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 地图状态参数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MopedMapStatusBean {
}
