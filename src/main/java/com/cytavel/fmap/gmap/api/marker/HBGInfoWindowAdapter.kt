/*
 * Builds a custom info-window view for the currently selected marker on the Google map. It reads
 * the bean from the shared selectGMarker rather than from the marker argument. Only custom windows
 * of type 4 that carry a local layout are accepted. That layout is then inflated by
 * HBMarkerInfoWindowViewFactory with its JSON parameters.
 */
package com.cytavel.fmap.gmap.api.marker

import android.content.Context
import android.view.View
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.cytavel.fmap.gmap.api.marker.item.selectGMarker
import com.cytavel.fmap.protocol.HBFMapActionListener
import com.cytavel.fmap.protocol.HBMarkerInfoWindowViewFactory
import com.cytavel.fmap.protocol.map.beans.marker.MopedMapMarkBean

/**
 * 地图marker点击气泡view的初始化和数据更新
 * */
class HBGInfoWindowAdapter (private val context: Context) : GoogleMap.InfoWindowAdapter {
    override fun getInfoWindow(marker: Marker): View? {
        // 获取当前点击的marker对应的自定义气泡数据
        val markerItem = selectGMarker
        // A missing selection, a null bean, a missing custom window, another type or a missing
        // layout all return null. Google Maps then falls back to getInfoContents.
        val bean = markerItem?.getObject() as MopedMapMarkBean? ?: return null

        val info = bean.customInfoWindow ?: return null
        if(info.type != 4) {
            return null
        }

        val layout = info.localLayout ?: return null
        val layoutID = layout.resId
        // 初始化气泡view
        return HBMarkerInfoWindowViewFactory.getInfoWindowView(context, layoutID, layout.paramsJson, object : HBFMapActionListener {
            // Each action from the window view replaces the bean's dataBundle. Later readers of
            // the bean therefore see the map from the most recent action.
            override fun onActionCallback(data: Map<String, Any>) {
                // 更新相应的数据bundle
                bean.dataBundle = data
            }
        })
    }

    /**
     * Because this also returns null, Google Maps uses its default info window whenever
     * getInfoWindow returns null.
     */
    override fun getInfoContents(marker: Marker): View? {
        return null
    }
}
