package com.cytavel.fmap.protocol.map.api.func

import android.content.Context
import com.cytavel.fmap.protocol.map.HBMap
import com.cytavel.fmap.protocol.map.beans.location.HBFMapReGeoCodeBean
import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback

/**
 * 功能： 定位、逆地址编码
 */
interface ILocationOptApi {

    /**
     * 逆地址编码
     */
    fun getLocationInfo(
        context: Context,
        map: HBMap,
        requestId: String,
        bean: HBFMapReGeoCodeBean?,
        callback: IHBMapApiCallback
    )

    /**
     * 获取坐标系
     */
    fun getLocationType(
        context: Context,
        map: HBMap,
        requestId: String,
        callback: IHBMapApiCallback
    )
}
