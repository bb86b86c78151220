package com.cytavel.fmap.protocol.map.beans.map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 热力图参数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MopedMapHeatmapBean {
}
