package com.cytavel.fmap.protocol.map.beans.router;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 路线绘制参数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MopedMapRouterParams {
}
