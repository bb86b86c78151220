/*
 * JSON-mapped description of a point marker: position, icons for the default, normal and selected
 * states, text and text style, info-window and animation options, and attached data. Jackson skips
 * unknown fields. cloneBean copies a subset of another bean into this one, and isLegal checks the
 * coordinates.
 */
package com.cytavel.fmap.protocol.map.beans.marker;

import com.cytavel.fmap.protocol.map.common.MopedMapTextCommonStyle;
import com.cytavel.fmap.protocol.map.common.bean.MopedMapIConBean;
import com.cytavel.fmap.protocol.map.common.bean.MopedMapRectangleBean;

import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MopedMapMarkBean {

    // 点覆盖物的唯一标识id
    public String id;
    // 覆盖物的标签，根据这个值来进行覆盖物的分类清除
    public String tag;
    // 点覆盖物展示的文字
    public String text;
    // 点覆盖物文字展示的最大行数
    public int maxTextLine;
    // 点覆盖物默认状态的图片资源
    public MopedMapIConBean defaultIconPath;
    // 点覆盖物正常状态的图片资源
    public MopedMapIConBean iconPath;
    // 点覆盖物选中状态的图片资源
    public MopedMapIConBean selectedIconPath;
    // 高德的简化版本，是网络url 或者本地的drawable图片id
    public MopedMapIConBean customInfoWindow;
    // 高德的简化版本，最简版infowindow的高宽
    public MopedMapRectangleBean customInfoWindowClickArea;
    // 气泡背景图片资源
    public MopedMapIConBean infoWindowBgIcon;
    // 点纬度
    public double lat;
    // 点经度
    public double lng;
    // 点覆盖物图片坐标系的x轴的比例，取值范围 [0,1]
    public float anchorX;
    // 点覆盖物图片坐标系的y轴的比例，取值范围 [0,1]
    public float anchorY;
    // 点覆盖物是否可点击
    public boolean isClickable;
    // 点覆盖物是否展示弹出窗体
    public boolean isInfoWindowEnable;
    // 点覆盖物的对象
    public Map<String, Object> obj;
    // 点覆盖物的绑定数据
    public Map<String,?> dataBundle;
    // 是否显示点覆盖物的动画
    public boolean isShowAnim;
    // 点覆盖物动画的类型
    public String animType = "fmap_marker_anim_default";
    // 点覆盖物文字的样式
    public MopedMapTextCommonStyle textStyle;
    // 点覆盖物的层级
    public float zIndex;

    // 点覆盖物是否被选中
    public boolean isSelected;

    /**
     * 复制对象属性
     */
    public MopedMapMarkBean cloneBean(MopedMapMarkBean pBean) {
        // A null source returns null and leaves this bean unchanged.
        if (null == pBean) {
            return null;
        }
        // id, customInfoWindow, customInfoWindowClickArea, infoWindowBgIcon, dataBundle, animType,
        // textStyle and zIndex are not copied and keep this bean's values. The reference fields
        // that are copied share the same objects as the source.
        this.tag = pBean.tag;
        this.text = pBean.text;
        this.maxTextLine = pBean.maxTextLine;
        this.defaultIconPath = pBean.defaultIconPath;
        this.iconPath = pBean.iconPath;
        this.selectedIconPath = pBean.selectedIconPath;
        this.lat = pBean.lat;
        this.lng = pBean.lng;
        this.anchorX = pBean.anchorX;
        this.anchorY = pBean.anchorY;
        this.isInfoWindowEnable = pBean.isInfoWindowEnable;
        this.isClickable = pBean.isClickable;
        this.isShowAnim = pBean.isShowAnim;
        this.isSelected = pBean.isSelected;
        this.obj = pBean.obj;
        // Returns this bean, filled in, so the call can be chained.
        return this;
    }

    public MopedMapIConBean getIconPath() {
        return iconPath;
    }

    public boolean isLegal() {
        // Accepts only lat >= 0 and lng >= 0: lat 22.5 with lng -0.1 is rejected, while 0, 0
        // passes.
        return lat >= 0 && lng >= 0;
    }
}
