package com.cytavel.fmap.protocol.map.common.bean;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 图标资源：type 0 本地 drawable(resId)，1 flutter 资源(path)，2 网络图片(path)，3 图片字节(imageByteList)，
 * 4 本地注册的自定义气泡(localLayout)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MopedMapIConBean {
    // 图标类型
    public int type;
    // 本地 drawable id
    public Integer resId;
    // 图标宽
    public Integer width;
    // 图标高
    public Integer height;
    // 图片路径
    public String path;
    // 图片字节
    public List<Integer> imageByteList;
    // 自定义气泡
    public MopedMapLocalLayoutBean localLayout;
}
