package com.cytavel

/**
 * Map rendering styles; ordinals follow declaration order, so reordering changes them.
 */
enum class MapDisplayMode {

    /**普通图*/
    NORMAL,

    /**夜间图*/
    STANDARD_NIGHT,

    /**卫星图*/
    SATELLITE,

    /**混合图*/
    HYBRID,

    /**公交图*/
    //公交地图
    BUS
}
