package com.cytavel.fmap.protocol.map.beans.marker;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 选中或取消选中 mark 点的参数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MopedMapMarkSelectBean {
    // mark 点 id
    public String id;
    // 是否选中
    public boolean isSelect;
}
