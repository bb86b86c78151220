package com.cytavel.globallbs.model.directions

/**
 * 矩形区域
 */
data class GDirectionsBounds(
    var northEast: GDirectionPoints?= null,
    var southWest: GDirectionPoints?= null,
)
