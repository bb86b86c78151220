/*
 * JSON-mapped polygon cover: outline points, optional holes, stroke and fill style, layer order,
 * tag and id. getPoints and getHoles convert point beans into HBLatLng arrays for drawing, and
 * isLegal guards the outline.
 */
package com.cytavel.fmap.protocol.map.beans.polygon;

import com.cytavel.fmap.protocol.map.common.bean.HBLatLng;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MopedMapCoverBean {

    // 覆盖物的标记，根据这个标记清除相应的覆盖物
    public String tag;
    // 覆盖物点的集合，不能为空
    public List<MopedMapPointBean> points;
    // 覆盖物的层级，相对于其他覆盖物而言的
    public int zIndex;
    // 覆盖物的轮廓线宽，单位像素
    public int strokeWidth;
    // 轮廓线颜色
    public String strokeColor;
    // 覆盖物的填充颜色
    public String fillColor;
    // 多边形内孔的顶点列表, 如范围内有其他小块的服务区域
    public List<List<MopedMapPointBean>> holes;
    // 多边形的唯一标识id
    public String id;



    public HBLatLng[] getPoints() {
        // An illegal bean yields an empty array, never null, so callers can iterate without a null
        // check.
        if (isLegal()) {
            // One HBLatLng per point, in list order, copying latitude and longitude only.
            HBLatLng[] latlngs = new HBLatLng[points.size()];
            for (int i = 0; i < points.size(); i++) {
                HBLatLng lng = new HBLatLng();
                lng.setLatitude(points.get(i).latitude);
                lng.setLongitude(points.get(i).longitude);
                latlngs[i] = lng;
            }
            return latlngs;
        } else {
            return new HBLatLng[0];
        }
    }

    public boolean isLegal() {
        return points != null && points.size() > 0;
    }

    public List<HBLatLng[]> getHoles() {
        List<HBLatLng[]> aHoles = new ArrayList<>();
        // Null or empty holes give an empty list, never null.
        if (holes == null || holes.isEmpty()) {
            return aHoles;
        }
        HBLatLng[] gHoles = null;
        for (List<MopedMapPointBean> hole : holes) {
            // Null holes and holes with fewer than three points can't enclose an area, so they are
            // skipped without notice: holes sized 2 and 4 give one array of 4.
            if (hole != null && hole.size() >= 3) {
                // A new array for each hole keeps arrays already added to the list from being
                // overwritten.
                gHoles = new HBLatLng[hole.size()];
                for (int i = 0; i < hole.size(); i++) {
                    HBLatLng lng = new HBLatLng();
                    lng.setLatitude(hole.get(i).latitude);
                    lng.setLongitude(hole.get(i).longitude);
                    gHoles[i] = lng;
                }
                aHoles.add(gHoles);
            }
        }
        return aHoles;
    }
}
