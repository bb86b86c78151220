package com.cytavel.fmap.protocol.map

/**
 * 地图来源，name 即 IHBFMapSource.viewType()
 */
enum class FMap_Source {
    HB_F_MAP_GMAP
}
