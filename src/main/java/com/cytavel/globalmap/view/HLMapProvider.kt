/*
 * Exposes access to a map controller, which may be null.
 */
package com.cytavel.globalmap.view

import com.cytavel.globalmap.map.MapController

interface HLMapProvider {

    /**
     * 获取地图对象
     */
    fun getHLMap(): MapController?
}
