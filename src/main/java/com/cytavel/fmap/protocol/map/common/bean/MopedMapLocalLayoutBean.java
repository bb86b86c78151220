package com.cytavel.fmap.protocol.map.common.bean;

import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 本地注册的自定义 view：resId 为 HBMarkerInfoWindowViewFactory 中注册的 key
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MopedMapLocalLayoutBean {
    // 注册 key
    public String resId;
    // 传给 view 的参数
    public Map<String, Object> paramsJson;
}
