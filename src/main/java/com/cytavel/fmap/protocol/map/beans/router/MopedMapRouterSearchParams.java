package com.cytavel.fmap.protocol.map.beans.router;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 路线计算参数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MopedMapRouterSearchParams {
}
