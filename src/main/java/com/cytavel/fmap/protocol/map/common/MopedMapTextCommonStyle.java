/*
 * JSON-mapped text style for marker labels. Its getters replace missing lists with new empty ones
 * and a non-positive size with 13.
 */
package com.cytavel.fmap.protocol.map.common;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 通用文字属性描述
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MopedMapTextCommonStyle {
    //文字大小
    public int textSize;

    // 文字加粗字段
    public List<Integer> boldBounds;

    //字体颜色集合
    public List<String> colorLists;

    //字体颜色范围
    public List<String> colorTextBounds;

    public List<Integer> getBoldBounds() {
        // A null field gets a new list that isn't stored, so adding to it leaves the bean
        // unchanged.
        return (null == boldBounds) ? new ArrayList<>() : boldBounds;
    }

    public List<String> getColorLists() {
        return (null == colorLists) ? new ArrayList<String>() : colorLists;
    }

    public List<String> getColorTextBounds() {
        return (null == colorTextBounds) ? new ArrayList<String>() : colorTextBounds;
    }

    public int getTextSize() {
        // A size of 0 or -2 gives 13; a size of 16 stays 16.
        return (textSize <= 0) ? 13 : textSize;
    }
}
